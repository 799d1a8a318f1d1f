package de.melvalio.inf.dbis.basex.gui.layout;

import de.melvalio.inf.dbis.basex.gui.GUIColors;

import java.awt.Color;

import javax.swing.JPanel;

/** A panel, raised or sunken. */
public class BaseXPanel extends JPanel {
  /** Mode; null for the default background. */
  private final GUIColors.MODE mode;

  /** Constructor. */
  public BaseXPanel() {
    this(null);
  }

  /** Constructor. */
  public BaseXPanel(final GUIColors.MODE m) {
    mode = m;
  }

  @Override
  public Color getBackground() {
    return mode == null ? super.getBackground() : mode == GUIColors.MODE.UP ? GUIColors.back :
      GUIColors.text;
  }
}
