/*
 * Shows a non-modal window with a step title, an info line, an optional progress bar and a Stop
 * button. A running task shows its state through setProgress and polls stopped. The button calls
 * change, which sets the volatile flag so another thread can see it.
 */
package de.melvalio.inf.dbis.basex.gui.dialog;

import de.melvalio.inf.dbis.basex.gui.BaseXWin;
import de.melvalio.inf.dbis.basex.gui.layout.BaseXButton;
import de.melvalio.inf.dbis.basex.gui.layout.BaseXLabel;

import java.awt.GridLayout;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.EmptyBorder;

/** Shows the progress of a build, with a Stop button. */
public final class DialogStatus extends JDialog implements DialogListener {
  /** Title of the step. */
  private final BaseXLabel title = new BaseXLabel(" ");
  /** Info. */
  private final BaseXLabel info = new BaseXLabel(" ");
  /** Progress bar. */
  private final JProgressBar bar = new JProgressBar(0, 1000);
  /** Stop flag. */
  private volatile boolean stopped;

  /** Constructor. */
  public DialogStatus(final String t, final boolean progress) {
    // The window is non-modal, so the main window stays usable while it shows.
    super(BaseXWin.get(), t, false);
    final JPanel p = new JPanel(new GridLayout(0, 1, 0, 5));
    p.setBorder(new EmptyBorder(10, 10, 10, 10));
    p.add(title);
    p.add(info);
    if(progress) p.add(bar);
    p.add(new BaseXButton("Stop", this));
    add(p);
    // The window is taller when it holds the progress bar.
    setSize(350, progress ? 170 : 140);
    setLocationRelativeTo(getOwner());
    setVisible(true);
  }

  /** Tells if Stop was pressed. */
  public boolean stopped() {
    return stopped;
  }

  /** Shows the progress. */
  public void setProgress(final String t, final String i, final double v) {
    title.setText(t);
    info.setText(i);
    // v is a fraction from 0 to 1 on the bar's 0..1000 range, so 0.25 gives 250.
    bar.setValue((int) (v * 1000));
  }

  @Override
  public void change(final String cmd) {
    // Any command from the button counts as Stop. The flag is never reset.
    stopped = true;
  }

  @Override
  public void close() { }

  @Override
  public void cancel() { }
}
