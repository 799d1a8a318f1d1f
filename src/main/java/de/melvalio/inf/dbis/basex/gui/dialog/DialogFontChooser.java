/*
 * Offers the installed font families with the current text font preselected. A chosen family
 * becomes the font of the text views, which are then told to update.
 */
package de.melvalio.inf.dbis.basex.gui.dialog;

import de.melvalio.inf.dbis.basex.Props;
import de.melvalio.inf.dbis.basex.gui.BaseXWin;
import de.melvalio.inf.dbis.basex.gui.View;

import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

/** Chooses the font of the text views. */
public final class DialogFontChooser {
  /** Constructor. */
  public DialogFontChooser() {
    final Object f = JOptionPane.showInputDialog(BaseXWin.get(), "Font of the text views:",
        "Fonts", JOptionPane.QUESTION_MESSAGE, null, GraphicsEnvironment.
        getLocalGraphicsEnvironment().getAvailableFontFamilyNames(), Props.TEXT.MONOFONT.prop);
    // The dialog returns null when cancelled, and the stored font stays unchanged.
    if(f == null) return;
    Props.TEXT.MONOFONT.prop = f.toString();
    View.notifyUpdate();
  }
}
