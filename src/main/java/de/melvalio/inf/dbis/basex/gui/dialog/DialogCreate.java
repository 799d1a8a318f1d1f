/*
 * Asks for confirmation before a database is created and shows whether main memory and block
 * storage are on. ok is true only when the OK button is pressed.
 */
package de.melvalio.inf.dbis.basex.gui.dialog;

import de.melvalio.inf.dbis.basex.Props;
import de.melvalio.inf.dbis.basex.gui.BaseXWin;

import javax.swing.JOptionPane;

/** Confirms the creation of a database. */
public final class DialogCreate {
  /** Tells if the user confirms. */
  public boolean ok() {
    return JOptionPane.showConfirmDialog(BaseXWin.get(), "Create the database?\n\nMain memory: " +
        (Props.BOOL.MMEMORY.prop ? "ON" : "OFF") + "\nBlock storage: " +
        (Props.BOOL.BLOCKSTORAGE.prop ? "ON" : "OFF"), "Create Database",
        JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION;
  }
}
