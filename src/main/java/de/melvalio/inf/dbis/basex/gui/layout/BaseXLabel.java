/*
 * A JLabel with a shortcut for setting an empty border from top, left, bottom and right insets.
 */
package de.melvalio.inf.dbis.basex.gui.layout;

import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

/** A label. */
public final class BaseXLabel extends JLabel {
  /** Constructor. */
  public BaseXLabel(final String t) {
    super(t);
  }

  /** Sets an empty border. */
  public void setBorder(final int t, final int l, final int b, final int r) {
    setBorder(new EmptyBorder(t, l, b, r));
  }
}
