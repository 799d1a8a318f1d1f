package de.melvalio.inf.dbis.basex.gui;

import de.melvalio.inf.dbis.basex.Props;

import java.awt.Color;
import java.awt.Cursor;

/** The colours and cursors of the window. */
public final class GUIColors {
  /** Panel modes. */
  public enum MODE {
    /** Raised and sunken panels. */
    UP, DOWN
  }
  /** Hand cursor. */
  public static final Cursor CURSORHAND = new Cursor(Cursor.HAND_CURSOR);
  /** Wait cursor. */
  public static final Cursor CURSORWAIT = new Cursor(Cursor.WAIT_CURSOR);
  /** Arrow cursor. */
  public static final Cursor CURSORARROW = new Cursor(Cursor.DEFAULT_CURSOR);

  /** Background of raised panels. */
  public static Color back;
  /** Background of sunken panels. */
  public static Color text;
  /** Marked nodes. */
  public static Color mark;
  /** Map rectangles by level. */
  public static Color[] map = new Color[8];

  /** Private constructor. */
  private GUIColors() { }

  /** Derives the colours from {@link Props.NUM#GUICOLOR}. */
  public static void init() {
    final Color c = new Color(Props.NUM.GUICOLOR.prop);
    back = mix(c, 0.25);
    text = mix(c, 0.06);
    mark = new Color(0xE04040);
    for(int l = 0; l < map.length; l++) map[l] = mix(c, 0.9 - l * 0.11);
  }

  /** Mixes a colour with white. */
  private static Color mix(final Color c, final double f) {
    return new Color((int) (255 - (255 - c.getRed()) * f), (int) (255 - (255 - c.getGreen()) * f),
        (int) (255 - (255 - c.getBlue()) * f));
  }
}
