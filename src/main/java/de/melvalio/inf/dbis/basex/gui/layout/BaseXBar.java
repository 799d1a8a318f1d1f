/*
 * A vertical scroll bar that repaints the given panel on each value change, so a panel painting
 * from the bar's value follows it.
 */
package de.melvalio.inf.dbis.basex.gui.layout;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JScrollBar;

/** A vertical scroll bar that repaints its panel. */
public final class BaseXBar extends JScrollBar {
  /** Constructor. */
  public BaseXBar(final BaseXPanel panel) {
    super(VERTICAL);
    addAdjustmentListener(new AdjustmentListener() {
      public void adjustmentValueChanged(final AdjustmentEvent e) {
        panel.repaint();
      }
    });
  }
}
