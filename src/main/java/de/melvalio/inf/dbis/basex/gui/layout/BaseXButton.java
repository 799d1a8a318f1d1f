package de.melvalio.inf.dbis.basex.gui.layout;

import de.melvalio.inf.dbis.basex.gui.dialog.DialogListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/** A button. */
public final class BaseXButton extends JButton {
  /** Constructor of an image button. */
  public BaseXButton(final ImageIcon icon) {
    super(icon);
  }

  /** Constructor of a text button; a click calls the listener's change with its action command. */
  public BaseXButton(final String t, final DialogListener l) {
    super(t);
    addActionListener(new ActionListener() {
      public void actionPerformed(final ActionEvent e) {
        l.change(getActionCommand());
      }
    });
  }

  /** Sets the tooltip. */
  public void setToolTip(final String t) {
    setToolTipText(t == null ? null : "<html>" + t + "</html>");
  }
}
