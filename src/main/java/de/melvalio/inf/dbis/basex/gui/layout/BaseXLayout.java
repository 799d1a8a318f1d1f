package de.melvalio.inf.dbis.basex.gui.layout;

import java.awt.Dimension;

import javax.swing.JComponent;

/** Layout helpers. */
public final class BaseXLayout {
  /** Private constructor. */
  private BaseXLayout() { }

  /** Sets the preferred width of a component. */
  public static void setWidth(final JComponent comp, final int w) {
    comp.setPreferredSize(new Dimension(w, comp.getPreferredSize().height));
  }

  /** Sets the preferred height of a component. */
  public static void setHeight(final JComponent comp, final int h) {
    comp.setPreferredSize(new Dimension(comp.getPreferredSize().width, h));
  }
}
