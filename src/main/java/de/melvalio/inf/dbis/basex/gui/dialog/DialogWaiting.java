/*
 * A small non-modal window with a "Please wait..." label, centred on the main window. The
 * constructor leaves it hidden, so the caller must make it visible.
 */
package de.melvalio.inf.dbis.basex.gui.dialog;

import de.melvalio.inf.dbis.basex.gui.BaseXWin;
import de.melvalio.inf.dbis.basex.gui.layout.BaseXLabel;

import javax.swing.JDialog;

/** A small "Please wait..." window, created hidden. */
public final class DialogWaiting extends JDialog {
  /** Constructor. */
  public DialogWaiting(final BaseXWin win) {
    super(win, "Please wait...", false);
    add(new BaseXLabel("  Please wait...  "));
    setSize(200, 80);
    setLocationRelativeTo(win);
  }
}
