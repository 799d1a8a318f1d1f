package de.melvalio.inf.dbis.basex.gui.layout;

import javax.swing.JSplitPane;

/**
 * A split pane.
 */
public final class BaseXSplit extends JSplitPane {
  /**
   * Constructor.
   * @param o orientation, a {@link JSplitPane} constant
   * @param n number of the split
   */
  public BaseXSplit(final int o, final int n) {
    super(o, true);
    setName("split" + n);
    setBorder(null);
  }
}
