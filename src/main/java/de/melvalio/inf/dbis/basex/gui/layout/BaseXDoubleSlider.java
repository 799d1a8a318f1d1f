package de.melvalio.inf.dbis.basex.gui.layout;

import de.melvalio.inf.dbis.basex.gui.BaseXWin;
import de.melvalio.inf.dbis.basex.gui.GUIColors;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** A slider with two knobs for a range of sizes: four positions per power of two. */
public final class BaseXDoubleSlider extends BaseXPanel {
  /** Width of the bar. */
  private static final int W = 150;
  /** Positions of the knobs. */
  public int currMin, currMax;
  /** Smallest and largest size. */
  public long min, max;
  /** Number of positions. */
  private int pos = 1;
  /** Dragged knob: 0 none, 1 lower, 2 upper. */
  private int drag;

  /** Constructor. */
  public BaseXDoubleSlider() {
    setPreferredSize(new Dimension(W + 150, 24));
    setOpaque(false);
    final MouseAdapter ma = new MouseAdapter() {
      @Override
      public void mousePressed(final MouseEvent e) {
        final int p = position(e.getX());
        drag = Math.abs(p - currMin) <= Math.abs(p - currMax) && p <= currMax ? 1 : 2;
        mouseDragged(e);
      }
      @Override
      public void mouseDragged(final MouseEvent e) {
        final int p = position(e.getX());
        if(drag == 1) currMin = Math.min(p, currMax);
        else if(drag == 2) currMax = Math.max(p, currMin);
        repaint();
      }
      @Override
      public void mouseReleased(final MouseEvent e) {
        if(drag != 0) BaseXWin.get().execute();
        drag = 0;
      }
    };
    addMouseListener(ma);
    addMouseMotionListener(ma);
  }

  /** Sets the range to the largest size; the knobs go to both ends. */
  public void setRange(final long size) {
    pos = (int) Math.ceil(Math.log(Math.max(2, size)) / Math.log(2) * 4);
    min = 0;
    max = (long) Math.pow(2, (double) pos / 4);
    currMin = 0;
    currMax = pos;
    repaint();
  }

  /** Returns the position at a coordinate. */
  private int position(final int x) {
    return Math.max(0, Math.min(pos, Math.round((x - 5) * (float) pos / W)));
  }

  @Override
  protected void paintComponent(final Graphics g) {
    super.paintComponent(g);
    final int a = 5 + currMin * W / pos, b = 5 + currMax * W / pos;
    g.setColor(GUIColors.map[3]);
    g.fillRect(5, 10, W, 4);
    g.setColor(GUIColors.mark);
    g.fillRect(a, 10, b - a, 4);
    g.fillRect(a - 3, 4, 6, 16);
    g.fillRect(b - 3, 4, 6, 16);
    g.setColor(getForeground());
    g.drawString((currMin == 0 ? 0 : (long) Math.pow(2, currMin / 4d)) + " - " +
        (long) Math.pow(2, currMax / 4d) + " Bytes", W + 15, 17);
  }
}
