package de.melvalio.inf.dbis.basex.gui.dialog;

import de.melvalio.inf.dbis.basex.Props;
import de.melvalio.inf.dbis.basex.gui.BaseXWin;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/** Asks for the name and the folder of a file-system import. */
public final class DialogImportFS {
  /** Shows the dialog and keeps the input in the settings. */
  public boolean ok() {
    final JTextField name = new JTextField(Props.TEXT.IMPORTFSDB.prop);
    final JTextField path = new JTextField(Props.TEXT.FILEPATH.prop);
    final JCheckBox all = new JCheckBox("Import all file systems", Props.BOOL.FSIMPORTALL.prop);
    final Object[] msg = { "Database name:", name, "Folder:", path, all };
    if(JOptionPane.showConfirmDialog(BaseXWin.get(), msg, "Import File System",
        JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) return false;
    Props.TEXT.IMPORTFSDB.prop = name.getText().trim();
    Props.TEXT.FILEPATH.prop = path.getText().trim();
    Props.BOOL.FSIMPORTALL.prop = all.isSelected();
    return true;
  }
}
