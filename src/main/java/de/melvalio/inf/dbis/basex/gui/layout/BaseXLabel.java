package de.melvalio.inf.dbis.basex.gui.layout;

import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

/**
 * A label.
 */
public final class BaseXLabel extends JLabel {
  /**
   * Constructor.
   * @param t text
   */
  public BaseXLabel(final String t) {
    super(t);
  }

  /**
   * Sets an empty border.
   * @param t top
   * @param l left
   * @param b bottom
   * @param r right
   */
  public void setBorder(final int t, final int l, final int b, final int r) {
    setBorder(new EmptyBorder(t, l, b, r));
  }
}
