/*
 * Lets the user choose how the map splits its rectangles. The choice is stored as its index in the
 * option list, 0 or 1.
 */
package de.melvalio.inf.dbis.basex.gui.dialog;

import de.melvalio.inf.dbis.basex.Props;
import de.melvalio.inf.dbis.basex.gui.BaseXWin;
import de.melvalio.inf.dbis.basex.gui.View;

import java.util.Arrays;

import javax.swing.JOptionPane;

/** Chooses the layout of the map. */
public final class DialogMapLayout {
  /** Constructor. */
  public DialogMapLayout() {
    final String[] l = { "Alternating per level", "Along the longer side" };
    // The stored setting indexes the options, so it must be 0 or 1.
    final Object o = JOptionPane.showInputDialog(BaseXWin.get(), "Split the rectangles:",
        "Map Layout", JOptionPane.QUESTION_MESSAGE, null, l, l[Props.NUM.MAPLAYOUT.prop]);
    if(o == null) return;
    Props.NUM.MAPLAYOUT.prop = Arrays.asList(l).indexOf(o);
    View.notifyUpdate();
  }
}
