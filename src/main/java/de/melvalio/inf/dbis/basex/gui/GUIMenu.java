/*
 * Builds the window's menu bar from the rows of GUIText.MENUS, where each row is a menu name
 * followed by pairs of a command name and a label. Every item sends its command to the window
 * through win.execute. Commands that have an on/off state become check-box items. The items are
 * kept in a list so that refresh can later set their ticks from the current settings and enable
 * Export only while a database is open.
 */
package de.melvalio.inf.dbis.basex.gui;

import de.melvalio.inf.dbis.basex.Command;
import de.melvalio.inf.dbis.basex.Props;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/** The menu bar, holding every command of the window. */
public final class GUIMenu extends JMenuBar {
  /** Window. */
  private final BaseXWin win;
  /** Menu entries. */
  private final ArrayList<AbstractButton> items = new ArrayList<AbstractButton>();

  /** Constructor. */
  public GUIMenu(final BaseXWin w) {
    win = w;
    for(final String[] m : GUIText.MENUS) {
      final JMenu menu = new JMenu(m[0]);
      // From index 1, entries come in pairs of command name and label. A "-" separator is paired
      // with an empty string, so the step of two skips that as well.
      for(int i = 1; i < m.length; i += 2) {
        if(m[i].equals("-")) {
          menu.addSeparator();
          continue;
        }
        // Command.valueOf throws for an unknown name, so every non-separator entry must match an
        // enum constant exactly.
        final Command cmd = Command.valueOf(m[i]);
        final JMenuItem item = flag(cmd) == null ? new JMenuItem(m[i + 1]) :
          new JCheckBoxMenuItem(m[i + 1]);
        if(cmd == Command.GUIFULL) item.setAccelerator(KeyStroke.getKeyStroke("F11"));
        if(cmd == Command.GUIMENUON) item.setAccelerator(KeyStroke.getKeyStroke("F12"));
        // The enum name is stored so that refresh can turn the item back into its command.
        item.setActionCommand(m[i]);
        item.addActionListener(new ActionListener() {
          public void actionPerformed(final ActionEvent e) {
            win.execute(cmd);
          }
        });
        items.add(item);
        menu.add(item);
      }
      add(menu);
    }
  }

  /** Returns the state of a switch. */
  private Boolean flag(final Command cmd) {
    switch(cmd) {
      case GUIMENUON: return Props.BOOL.GUIMENU.prop;
      case GUIBUTTONSON: return Props.BOOL.GUIBUTTONS.prop;
      case GUIINPUTON: return Props.BOOL.GUIINPUT.prop;
      case GUISTATUSON: return Props.BOOL.GUISTATUS.prop;
      case GUIRESULTSON: return Props.BOOL.GUIRESULTS.prop;
      case GUITREEON: return Props.BOOL.GUITREE.prop;
      case GUIMAPON: return Props.BOOL.GUIMAP.prop;
      case VERBOSE: return Props.allInfo;
      // Full screen counts as on while the window is not visible.
      case GUIFULL: return !win.isVisible();
      case GUIDISNAMES: return Props.BOOL.GUIDISSOLVE.prop;
      case GUITREESKIP: return Props.BOOL.TREESKIP.prop;
      case GUIPREVIEWON: return Props.BOOL.GUIMAPPREVIEW.prop;
      case MAINMEM: return Props.BOOL.MMEMORY.prop;
      case BLOCKTABLE: return Props.BOOL.BLOCKSTORAGE.prop;
      // A null result marks a command without a switch, so it gets a plain item and refresh leaves
      // its selection alone.
      default: return null;
    }
  }

  /** Shows the switches and disables what needs an open database. */
  public void refresh() {
    for(final AbstractButton item : items) {
      final Command cmd = Command.valueOf(item.getActionCommand());
      final Boolean f = flag(cmd);
      if(f != null) item.setSelected(f);
      if(cmd == Command.EXPORT) item.setEnabled(View.query != null);
    }
  }
}
