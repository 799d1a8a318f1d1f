/*
 * A split pane with continuous layout and no border, named "split" plus the given number.
 */
package de.melvalio.inf.dbis.basex.gui.layout;

import javax.swing.JSplitPane;

/** A split pane. */
public final class BaseXSplit extends JSplitPane {
  /** Constructor. */
  public BaseXSplit(final int o, final int n) {
    super(o, true);
    setName("split" + n);
    setBorder(null);
  }
}
