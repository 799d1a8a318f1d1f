/*
 * Lets the user pick the window colour, starting from the stored one. On OK, it stores the colour,
 * rebuilds the GUI colours, repaints the window and tells the views to update.
 */
package de.melvalio.inf.dbis.basex.gui.dialog;

import de.melvalio.inf.dbis.basex.Props;
import de.melvalio.inf.dbis.basex.gui.BaseXWin;
import de.melvalio.inf.dbis.basex.gui.GUIColors;
import de.melvalio.inf.dbis.basex.gui.View;

import java.awt.Color;

import javax.swing.JColorChooser;

/** Chooses the colour of the window. */
public final class DialogColors {
  /** Constructor. */
  public DialogColors() {
    final Color c = JColorChooser.showDialog(BaseXWin.get(), "Colors",
        new Color(Props.NUM.GUICOLOR.prop));
    if(c == null) return;
    // The mask drops the alpha bits and keeps the 24-bit RGB value.
    Props.NUM.GUICOLOR.prop = c.getRGB() & 0xFFFFFF;
    GUIColors.init();
    BaseXWin.get().repaint();
    View.notifyUpdate();
  }
}
