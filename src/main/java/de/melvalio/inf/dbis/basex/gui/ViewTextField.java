package de.melvalio.inf.dbis.basex.gui;

import de.melvalio.inf.dbis.basex.Props;

import javax.swing.JTextField;

/** The input line. */
public final class ViewTextField extends JTextField {
  /** Constructor: the text of the last session comes back. */
  public ViewTextField() {
    super(Props.TEXT.INPUT.prop);
  }

  /** Keeps the text in the current history entry. */
  public void store() {
    View.cmdHist[View.hist] = getText();
  }

  /** Keeps the text for the next start. */
  public void finish() {
    Props.TEXT.INPUT.prop = getText();
  }
}
