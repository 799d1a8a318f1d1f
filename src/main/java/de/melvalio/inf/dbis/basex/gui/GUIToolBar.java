package de.melvalio.inf.dbis.basex.gui;

import de.melvalio.inf.dbis.basex.Command;
import de.melvalio.inf.dbis.basex.gui.dialog.DialogListener;
import de.melvalio.inf.dbis.basex.gui.layout.BaseXButton;
import de.melvalio.inf.dbis.basex.gui.layout.BaseXDoubleSlider;
import de.melvalio.inf.dbis.basex.gui.layout.BaseXPanel;

import java.awt.FlowLayout;

/** The buttons of the most used commands, and the size slider. */
public final class GUIToolBar extends BaseXPanel implements DialogListener {
  /** Window. */
  private final BaseXWin win;
  /** Export button. */
  private BaseXButton export;
  /** Largest file size the slider was set for. */
  private long max = -1;

  /** Constructor. */
  public GUIToolBar(final BaseXWin w) {
    win = w;
    setLayout(new FlowLayout(FlowLayout.LEFT));
    for(int i = 0; i < GUIText.BUTTONS.length; i += 3) {
      final BaseXButton b = new BaseXButton(GUIText.BUTTONS[i + 1], this);
      b.setActionCommand(GUIText.BUTTONS[i]);
      b.setToolTip(GUIText.BUTTONS[i + 2]);
      if(GUIText.BUTTONS[i].equals("EXPORT")) export = b;
      add(b);
    }
    w.slider = new BaseXDoubleSlider();
    w.slider.setVisible(false);
    add(w.slider);
  }

  /** Enables the buttons and shows the slider for a file-system database. */
  public void refresh() {
    export.setEnabled(View.query != null);
    final boolean fs = View.query != null && View.query.queryfs != null;
    if(fs && View.query.queryfs.max != max) {
      max = View.query.queryfs.max;
      win.slider.setRange(max);
    }
    win.slider.setVisible(fs);
  }

  @Override
  public void change(final String cmd) {
    win.execute(Command.valueOf(cmd));
  }

  @Override
  public void close() { }

  @Override
  public void cancel() { }
}
