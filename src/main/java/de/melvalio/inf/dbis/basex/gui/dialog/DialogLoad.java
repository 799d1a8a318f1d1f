package de.melvalio.inf.dbis.basex.gui.dialog;

import de.melvalio.inf.dbis.basex.Props;
import de.melvalio.inf.dbis.basex.gui.BaseXWin;

import java.io.File;
import java.util.Arrays;

import javax.swing.JOptionPane;

/** Chooses a database to open. */
public final class DialogLoad {
  /** Chosen database. */
  private final String db;

  /** Constructor. */
  public DialogLoad(final BaseXWin win) {
    db = choose(win, "Open Database");
  }

  /** Returns the chosen database. */
  public String db() {
    return db;
  }

  /** Lets the user choose one of the databases. */
  static String choose(final BaseXWin win, final String title) {
    final String[] dbs = new File(Props.TEXT.DBPATH.prop).list();
    if(dbs == null || dbs.length == 0) {
      JOptionPane.showMessageDialog(win, "No databases found.", title,
          JOptionPane.INFORMATION_MESSAGE);
      return null;
    }
    Arrays.sort(dbs);
    return (String) JOptionPane.showInputDialog(win, "Database:", title,
        JOptionPane.QUESTION_MESSAGE, null, dbs, dbs[0]);
  }
}
