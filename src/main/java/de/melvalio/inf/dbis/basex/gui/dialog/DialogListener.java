package de.melvalio.inf.dbis.basex.gui.dialog;

/** Listens to a dialog or button. */
public interface DialogListener {
  /** Called on a change. */
  void change(String cmd);

  /** Called when the dialog is closed. */
  void close();

  /** Called when the dialog is cancelled. */
  void cancel();
}
