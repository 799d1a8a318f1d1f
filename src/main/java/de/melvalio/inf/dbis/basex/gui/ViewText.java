/*
 * Shows UTF-8 text as lines in the text font, starting at the line the scroll bar gives. setText
 * replaces the lines and scrolls back to the top. Each paint fits the bar to the current height.
 */
package de.melvalio.inf.dbis.basex.gui;

import de.melvalio.inf.dbis.basex.Props;
import de.melvalio.inf.dbis.basex.gui.layout.BaseXBar;

import java.awt.Font;
import java.awt.Graphics;
import java.nio.charset.StandardCharsets;

/** A view of text, scrolled by its bar. */
public final class ViewText extends View {
  /** Scroll bar. */
  private final BaseXBar bar;
  /** Lines. */
  String[] lines = {};

  /** Constructor. */
  public ViewText(final BaseXBar b, final GUIColors.MODE m) {
    super(m);
    bar = b;
  }

  /** Sets the text. */
  public void setText(final byte[] t) {
    // Tabs become two spaces, and lines are split at newline characters only.
    lines = new String(t, StandardCharsets.UTF_8).replace("\t", "  ").split("\n");
    bar.setValue(0);
    repaint();
  }

  @Override
  void refresh() {
  }

  @Override
  protected void paintComponent(final Graphics g) {
    super.paintComponent(g);
    g.setFont(new Font(Props.TEXT.MONOFONT.prop, Font.PLAIN, 13));
    final int fh = g.getFontMetrics().getHeight();
    // vis counts the whole lines that fit, minus one spare, and is at least 1.
    final int vis = Math.max(1, getHeight() / fh - 1);
    // The value is clamped so the last page stays full. With 50 lines and 20 visible, it is at
    // most 30.
    bar.setValues(Math.min(bar.getValue(), Math.max(0, lines.length - vis)), vis, 0,
        lines.length);
    g.setColor(getForeground());
    // Drawing stops after the last line or one line below the panel.
    for(int l = bar.getValue(), y = fh + 4; l < lines.length && y < getHeight() + fh; l++) {
      g.drawString(lines[l], 6, y);
      y += fh;
    }
  }
}
