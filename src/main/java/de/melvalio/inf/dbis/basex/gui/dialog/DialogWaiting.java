package de.melvalio.inf.dbis.basex.gui.dialog;

import de.melvalio.inf.dbis.basex.gui.BaseXWin;
import de.melvalio.inf.dbis.basex.gui.layout.BaseXLabel;

import javax.swing.JDialog;

/**
 * A small "Please wait..." window, created hidden.
 */
public final class DialogWaiting extends JDialog {
  /**
   * Constructor.
   * @param win window
   */
  public DialogWaiting(final BaseXWin win) {
    super(win, "Please wait...", false);
    final BaseXLabel l = new BaseXLabel("Please wait...");
    l.setBorder(10, 20, 10, 20);
    add(l);
    setSize(200, 80);
    setLocationRelativeTo(win);
  }
}
