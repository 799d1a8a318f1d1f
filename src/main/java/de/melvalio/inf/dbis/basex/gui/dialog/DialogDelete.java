/*
 * Lets the user choose a database from the database folder and runs a drop command on it.
 * Cancelling does nothing.
 */
package de.melvalio.inf.dbis.basex.gui.dialog;

import de.melvalio.inf.dbis.basex.Command;
import de.melvalio.inf.dbis.basex.gui.BaseXWin;

/** Chooses a database and deletes it. */
public final class DialogDelete {
  /** Constructor. */
  public DialogDelete(final BaseXWin win) {
    final String db = DialogLoad.choose(win, "Delete Database");
    if(db != null) win.execute(Command.DROP + " " + db, false);
  }
}
