/*
 * Draws the context nodes as nested rectangles whose areas follow subtree sizes, and lets the
 * mouse show a node's path, mark it or make it the new context. paintComponent rebuilds the rects
 * list only when the panel size differs from lw and lh, and refresh zeroes lw to force that.
 * Layout adds each parent before its children, so rect, which searches the list from its end,
 * finds the innermost hit.
 */
package de.melvalio.inf.dbis.basex.gui;

import de.melvalio.inf.dbis.basex.Props;
import de.melvalio.inf.dbis.basex.data.Data;
import de.melvalio.inf.dbis.basex.data.XNodes;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;

import org.w3c.dom.Node;

/** A tree map of the context: rectangles are split among the children by subtree size. */
public final class ViewMap extends View {
  /** Rectangles in painting order: pre, level, x, y, width, height. */
  final ArrayList<int[]> rects = new ArrayList<int[]>();
  /** Size the rectangles were laid out for. */
  private int lw, lh;

  /** Constructor. */
  public ViewMap() {
    super(GUIColors.MODE.DOWN);
    final MouseAdapter ma = new MouseAdapter() {
      @Override
      public void mouseMoved(final MouseEvent e) {
        final int[] r = rect(e.getX(), e.getY());
        // A blank path replaces the old one when the pointer is over no rectangle.
        BaseXWin.get().setPath(r == null ? " " : query.data.path(r[0]));
      }
      @Override
      public void mouseClicked(final MouseEvent e) {
        final int[] r = rect(e.getX(), e.getY());
        if(r == null) return;
        // A double click makes the node the new context, while a single click only marks it.
        if(e.getClickCount() > 1) {
          notifyContext(new XNodes(r[0]));
        } else {
          marked = new XNodes(r[0]);
          notifyMark(ViewMap.this);
          repaint();
        }
      }
    };
    addMouseListener(ma);
    addMouseMotionListener(ma);
  }

  @Override
  void refresh() {
    // A zero width never equals the panel width, so the next paint lays the rectangles out again.
    lw = 0;
  }

  /** Returns the innermost rectangle at a point. */
  int[] rect(final int x, final int y) {
    // Searching backwards finds a child before its parent. Without a query, i starts at -1 and
    // null is returned.
    for(int i = query == null ? -1 : rects.size() - 1; i >= 0; i--) {
      final int[] r = rects.get(i);
      if(x >= r[2] && y >= r[3] && x < r[2] + r[4] && y < r[3] + r[5]) return r;
    }
    return null;
  }

  /** Lays out nodes in a rectangle, split by their subtree sizes. */
  private void layout(final int[] pres, final int level, final int x, final int y, final int w,
      final int h) {
    final Data data = query.data;
    long all = 0;
    // all is the total of the subtree sizes. Using long keeps sum * w from overflowing.
    for(final int p : pres) all += data.size[p];
    // With MAPLAYOUT 0, even levels split horizontally and odd levels split vertically. Any other
    // value splits along the longer side.
    final boolean hor = Props.NUM.MAPLAYOUT.prop == 0 ? level % 2 == 0 : w > h;
    long sum = 0;
    for(final int p : pres) {
      // Both edges come from running sums, so rounding never adds up and the pieces tile exactly.
      // For sizes 1 and 3 on a width of 100, the pieces are 0..25 and 25..100.
      final int a = (int) (sum * (hor ? w : h) / all);
      sum += data.size[p];
      final int b = (int) (sum * (hor ? w : h) / all);
      final int rx = hor ? x + a : x, ry = hor ? y : y + a;
      final int rw = hor ? b - a : w, rh = hor ? h : b - a;
      // Pieces under 3 pixels are dropped with their whole subtree, and their share stays empty.
      if(rw < 3 || rh < 3) continue;
      rects.add(new int[] { p, level, rx, ry, rw, rh });
      // children fill the rectangle, below the name unless names are dissolved
      final int top = Props.BOOL.GUIDISSOLVE.prop ? 2 : 15;
      final int[] cs = data.children(p);
      // Children are inset by 2 pixels on each side and by top from above. They are only laid out
      // if room remains.
      if(cs.length != 0 && rw > 6 && rh > top + 4) layout(cs, level + 1, rx + 2, ry + top,
          rw - 4, rh - top - 2);
    }
  }

  @Override
  protected void paintComponent(final Graphics g) {
    super.paintComponent(g);
    if(query == null) return;
    if(lw != getWidth() || lh != getHeight()) {
      lw = getWidth();
      lh = getHeight();
      rects.clear();
      layout(context.pre, 0, 0, 0, lw, lh);
    }
    final Data data = query.data;
    for(final int[] r : rects) {
      // binarySearch needs marked.pre in ascending order.
      final boolean mark = Arrays.binarySearch(marked.pre, r[0]) >= 0;
      // Levels deeper than 7 share the last depth colour.
      g.setColor(mark ? GUIColors.mark : GUIColors.map[Math.min(r[1], 7)]);
      g.fillRect(r[2], r[3], r[4], r[5]);
      g.setColor(Color.gray);
      g.drawRect(r[2], r[3], r[4] - 1, r[5] - 1);
      g.setColor(mark ? Color.white : Color.black);
      final short t = data.nodes[r[0]].getNodeType();
      final boolean named = t == Node.ELEMENT_NODE || t == Node.DOCUMENT_NODE;
      // Rectangles lower than 14 pixels get no label. Elements and documents are labelled unless
      // names are dissolved. Other nodes are labelled only as leaves (size 1) with the preview on.
      if(r[5] < 14 || (named ? Props.BOOL.GUIDISSOLVE.prop : data.size[r[0]] > 1 ||
          !Props.BOOL.GUIMAPPREVIEW.prop)) continue;
      // The clipped copy keeps the label inside its rectangle and is disposed after drawing.
      final Graphics c = g.create(r[2], r[3], r[4], r[5]);
      c.drawString(data.label(r[0]), 3, 12);
      c.dispose();
    }
  }
}
