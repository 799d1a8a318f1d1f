/*
 * Builds and runs the single main window: a frame holding a menu, a tool bar, a navigation and
 * input row, a content area that arranges text, info, tree and map views in splitters, and a
 * status bar, each shown or hidden according to Props flags. Buttons, key presses, menu commands
 * and the input field are turned into command strings for execute(String, boolean), which runs
 * them one request at a time on worker threads against the shared BaseXCore. Results go to the
 * output cache, the text and info views, the status bar and the hit label, and View notifications
 * update the marked nodes and the context. Window bounds, divider positions and toggles live in
 * Props, and finish writes them back on close. build runs a create or import on its own thread
 * while a second thread feeds progress into a status dialog.
 */
package de.melvalio.inf.dbis.basex.gui;

import de.melvalio.inf.dbis.basex.BaseXCore;
import de.melvalio.inf.dbis.basex.Command;
import de.melvalio.inf.dbis.basex.Props;
import de.melvalio.inf.dbis.basex.data.XNodes;
import de.melvalio.inf.dbis.basex.data.XValue;
import de.melvalio.inf.dbis.basex.gui.dialog.DialogColors;
import de.melvalio.inf.dbis.basex.gui.dialog.DialogCreate;
import de.melvalio.inf.dbis.basex.gui.dialog.DialogDelete;
import de.melvalio.inf.dbis.basex.gui.dialog.DialogFontChooser;
import de.melvalio.inf.dbis.basex.gui.dialog.DialogImportFS;
import de.melvalio.inf.dbis.basex.gui.dialog.DialogListener;
import de.melvalio.inf.dbis.basex.gui.dialog.DialogLoad;
import de.melvalio.inf.dbis.basex.gui.dialog.DialogMapLayout;
import de.melvalio.inf.dbis.basex.gui.dialog.DialogStatus;
import de.melvalio.inf.dbis.basex.gui.dialog.DialogWaiting;
import de.melvalio.inf.dbis.basex.gui.layout.BaseXBar;
import de.melvalio.inf.dbis.basex.gui.layout.BaseXButton;
import de.melvalio.inf.dbis.basex.gui.layout.BaseXDoubleSlider;
import de.melvalio.inf.dbis.basex.gui.layout.BaseXLabel;
import de.melvalio.inf.dbis.basex.gui.layout.BaseXLayout;
import de.melvalio.inf.dbis.basex.gui.layout.BaseXPanel;
import de.melvalio.inf.dbis.basex.gui.layout.BaseXSplit;
import de.melvalio.inf.dbis.basex.gui.layout.BaseXStatusBar;
import de.melvalio.inf.dbis.basex.io.CachedOutput;
import de.melvalio.inf.dbis.basex.query.Query;
import de.melvalio.inf.dbis.basex.util.CommandParser;
import de.melvalio.inf.dbis.basex.util.Info;
import de.melvalio.inf.dbis.basex.util.Performance;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.filechooser.FileFilter;

/**
 * The graphical interface for BaseX.
 *
 */
public final class BaseXWin extends JFrame implements GUIText {
  /** Instance of this graphical user interface. */
  private static BaseXWin instance;

  /** Reference to the BaseX server. */
  BaseXCore srv = new BaseXCore();

  /** Storage for the server output. */
  CachedOutput textcache = new CachedOutput(1024 * 2048);

  /** Status panel. */
  BaseXStatusBar status;
  /** Last executed command. */
  String last = "";

  /** Text view. */
  ViewText textview;
  /** Info view. */
  ViewText infoview;

  /** Command input. */
  ViewTextField commands;

  /** First split. */
  BaseXSplit split1;
  /** Second split. */
  BaseXSplit split2;
  /** Third split. */
  BaseXSplit split3;

  /** Slider. */
  BaseXDoubleSlider slider;
  /** Filter button. */
  BaseXButton filter;

  /** Busy flag. */
  volatile boolean busy;
  /** Incremental query counter. */
  volatile int nr;

  /** Full Screen Frame. */
  private JFrame fullscr;
  /** General top panel. */
  private BaseXPanel top;
  /** Main control panel. */
  private BaseXPanel control;
  /** Content panel. */
  private BaseXPanel content;

  /** Text panel. */
  private BaseXPanel text;
  /** Info panel. */
  private BaseXPanel info;
  /** Map panel. */
  private ViewMap map;
  /** Tree panel. */
  private ViewTree tree;

  /** Menu panel. */
  private GUIMenu menu;
  /** Stored menu height. */
  private int menuHeight;
  /** Main buttons. */
  private GUIToolBar buttonPanel;

  /** Button Panel. */
  private BaseXPanel buttons;
  /** Input panel. */
  private Box input;
  /** Go back button. */
  private BaseXButton back;
  /** One level up button. */
  private BaseXButton up;
  /** Go forward button. */
  private BaseXButton forward;
  /** Input mode label. */
  private BaseXLabel mode;
  /** Number of Hits information. */
  BaseXLabel results;

  /** Waiting information. */
  DialogWaiting busyDialog;

  /**
   * Default constructor.
   */
  private BaseXWin() {
    // set the window title and position
    setTitle("BaseX 3.00 [DBIS 2005/06]");
    setIconImage(getImage("icon"));
    // The stored bounds are the last non-maximised geometry, because finish saves them only when
    // the window is not maximised.
    setBounds(
        Props.NUM.GUIX.prop,
        Props.NUM.GUIY.prop,
        Props.NUM.GUIW.prop,
        Props.NUM.GUIH.prop);
    // Maximising after setBounds keeps the stored bounds as the size the window returns to when it
    // is restored.
    if(Props.BOOL.GUIMAX.prop) setExtendedState(JFrame.MAXIMIZED_BOTH);

    // main panel
    top = new BaseXPanel(GUIColors.MODE.UP);
    top.setLayout(new BorderLayout());

    // main control panel
    control = new BaseXPanel();
    control.setLayout(new BorderLayout());
    control.setBorder(new EmptyBorder(0, 5, 0, 5));

    // menu panel
    menu = new GUIMenu(this);
    // The menu is added here only when its flag is set; later toggles resize it rather than remove
    // it (see updateControl).
    if(Props.BOOL.GUIMENU.prop) control.add(menu, BorderLayout.NORTH);

    // button panel
    Font font = new Font(Props.TEXT.FONT.prop, Font.BOLD, 15);
    buttons = new BaseXPanel();
    buttons.setLayout(new BorderLayout());

    // add buttons
    buttonPanel = new GUIToolBar(this);
    buttons.add(buttonPanel, BorderLayout.WEST);
    results = new BaseXLabel(" ");
    results.setFont(font);
    // The fixed width keeps the hit label from resizing the tool bar as the counts change.
    BaseXLayout.setWidth(results, 150);
    results.setBorder(0, 0, 0, 7);
    results.setHorizontalAlignment(JLabel.RIGHT);
    buttons.add(results, BorderLayout.EAST);
    if(Props.BOOL.GUIBUTTONS.prop) control.add(buttons, BorderLayout.CENTER);

    // input panel
    input = new Box(BoxLayout.X_AXIS);
    input.setBorder(new EmptyBorder(5, 0, 0, 0));

    // add navigation buttons
    back = new BaseXButton(getIcon("back"));
    back.addActionListener(new ActionListener() {
      public void actionPerformed(final ActionEvent e) {
        // notifyHist(false) steps back in the view history and notifyHist(true) steps forward,
        // matching the Alt+Left and Alt+Right keys below.
        View.notifyHist(false);
      }
    });
    input.add(back);
    up = new BaseXButton(getIcon("up"));
    up.addActionListener(new ActionListener() {
      public void actionPerformed(final ActionEvent e) {
        // Runs quietly (explicit false), so a failure appears in the status bar instead of a
        // dialog.
        execute(Command.CD + " ..", false);
      }
    });
    input.add(up);
    forward = new BaseXButton(getIcon("forward"));
    forward.addActionListener(new ActionListener() {
      public void actionPerformed(final ActionEvent e) {
        View.notifyHist(true);
      }
    });
    input.add(forward);
    input.add(new BaseXLabel(" "));

    // Mode numbers map to labels as 0 Search, 1 XPath, anything else Command;
    // execute(Command.GUIMODE) uses the same mapping when it cycles the mode.
    mode = new BaseXLabel(Props.NUM.GUIMODE.prop == 0 ? "Search" :
      Props.NUM.GUIMODE.prop == 1 ? "XPath" : "Command");
    mode.setFont(font);
    mode.setBorder(0, 4, 0, 10);
    mode.setCursor(GUIColors.CURSORHAND);
    mode.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(final MouseEvent e) {
        execute(Command.GUIMODE);
      }
    });
    input.add(mode);

    BaseXPanel p = new BaseXPanel();
    p.setLayout(new FlowLayout());
    p.setBorder(new EmptyBorder(0, 0, 0, 0));
    p.setPreferredSize(new Dimension(100, 10));

    commands = new ViewTextField();
    commands.addActionListener(new ActionListener() {
      public void actionPerformed(final ActionEvent e) {
        // Enter runs the text as a command only in Command mode, and with explicit true, so a
        // failure pops up a dialog. In the other modes the key listener has already run the query,
        // so Enter only makes the marked nodes the new context.
        String cmd = commands.getText().trim();
        if(Props.NUM.GUIMODE.prop == 2) execute(cmd, true);
        else View.notifyContext(View.marked);
      }
    });
    commands.addKeyListener(new KeyAdapter() {
      @Override
      public void keyReleased(final KeyEvent e) {
        // When a database is open, Alt+Left/Right move through history, Alt+Up goes one level up
        // and Alt+Home changes to "/". Any Alt combination returns here, so it never starts a
        // search.
        Query query = srv.getQuery();
        if(query != null) {
          final int code = e.getKeyCode();
          if(e.isAltDown()) {
            final boolean l = code == KeyEvent.VK_LEFT;
            final boolean r = code == KeyEvent.VK_RIGHT;
            if(l || r) View.notifyHist(r);
            if(code == KeyEvent.VK_UP) {
              execute(Command.CD + " ..", false);
            } else if(code == KeyEvent.VK_HOME) {
              execute(Command.CD + " /", false);
            }
            return;
          }
        }

        // Command mode waits for Enter and ignores single key releases.
        if(Props.NUM.GUIMODE.prop == 2) return;
        String cmd = commands.getText().trim();
        // Releases that leave the text unchanged, such as arrows or Shift, are skipped so the same
        // query is not run twice.
        if(cmd.equals(last)) return;

        // input prefixed with '!' is executed as a command
        if(cmd.startsWith("!")) {
          // "!info" runs the command "info". A lone "!" runs nothing but is still remembered in
          // last.
          if(cmd.length() > 1) execute(cmd.substring(1), false);
        } else if(query != null) {
          // Search mode prefixes "find" and XPath mode prefixes "show", so typing "abc" in Search
          // mode runs "find abc". Without an open database nothing runs, but last is still
          // updated.
          execute((
              Props.NUM.GUIMODE.prop == 0 ? "find" : "show") + " " +
                cmd, false);
        }
        last = cmd;
      }
    });
    input.add(commands);

    input.add(new BaseXLabel("  "));
    filter = new BaseXButton("Filter", new DialogListener() {
      public void change(final String cmd) {
        // The listener's change callback acts only when nodes are marked: it stores the current
        // input and makes the marked nodes the context. close and cancel do nothing.
        if(View.marked.size != 0) {
          commands.store();
          View.notifyContext(View.marked);
        }
      }
      public void close() {
      }
      public void cancel() {
      }
    });
    filter.setToolTip("Press on the button to<br>" +
        "filter the marked XML nodes.");
    input.add(new BaseXLabel("  "));
    input.add(filter);
    input.add(new BaseXLabel(" "));

    // The input row is added only when its flag is set; GUIINPUTON and fullscreen add or remove it
    // later.
    if(Props.BOOL.GUIINPUT.prop) control.add(input, BorderLayout.SOUTH);
    top.add(control, BorderLayout.NORTH);

    // content panel
    content = new BaseXPanel();
    content.setLayout(new BorderLayout());
    // setContentBorder counts the components of control, so it must run after the menu, buttons
    // and input row have been added.
    setContentBorder();
    top.add(content, BorderLayout.CENTER);

    // text panel
    text = new BaseXPanel();
    text.setLayout(new BorderLayout());
    // Each text pane is paired with its own scroll bar, which is built on the panel and handed to
    // the view.
    BaseXBar scroll = new BaseXBar(text);
    textview = new ViewText(scroll, GUIColors.MODE.DOWN);
    text.add(textview, BorderLayout.CENTER);
    text.add(scroll, BorderLayout.EAST);
    // info panel
    info = new BaseXPanel();
    info.setLayout(new BorderLayout());
    scroll = new BaseXBar(info);
    infoview = new ViewText(scroll, GUIColors.MODE.UP);
    info.add(infoview, BorderLayout.CENTER);
    info.add(scroll, BorderLayout.EAST);

    // create components with delayed initialization
    tree = new ViewTree();
    map = new ViewMap();
    // panel splitters
    split1 = new BaseXSplit(1, 1);
    split2 = new BaseXSplit(0, 2);
    split3 = new BaseXSplit(0, 3);

    // status bar
    status = new BaseXStatusBar();
    if(Props.BOOL.GUISTATUS.prop) top.add(status, BorderLayout.SOUTH);

    // The windowClosing listener runs before the exit-on-close action, so finish can save settings
    // before the process ends.
    setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(final WindowEvent e) {
        finish();
      }
    });

    // show window
    add(top);
    setVisible(true);
    commands.requestFocus();
    // updatePanel runs after the frame is shown, so the splitters it reads and positions are
    // already laid out.
    updatePanel();
    busyDialog = new DialogWaiting(this);
  }

  /**
   * Finishes the GUI and updates the modified properties.
   */
  void finish() {
    // The menu flag is saved as true, so the next start shows the menu even if it was hidden, for
    // example in full screen.
    Props.BOOL.GUIMENU.prop = true;
    Props.BOOL.GUIMAX.prop = getExtendedState() == JFrame.MAXIMIZED_BOTH;
    // Divider positions are saved whatever the state; size and position only when the window is
    // not maximised.
    Props.NUM.GUISPLITA.prop = split1.getDividerLocation();
    Props.NUM.GUISPLITB.prop = split2.getDividerLocation();
    Props.NUM.GUISPLITC.prop = split3.getDividerLocation();
    if(!Props.BOOL.GUIMAX.prop) {
      Props.NUM.GUIW.prop = getWidth();
      Props.NUM.GUIH.prop = getHeight();
      Props.NUM.GUIX.prop = getX();
      Props.NUM.GUIY.prop = getY();
    }
    commands.finish();
    // Properties are written before dispose, while the component values read above are still
    // current.
    Props.writeProps();
    dispose();
  }

  /**
   * Sets the cursor.
   * @param c cursor id
   */
  public void cursor(final Cursor c) {
    // Skips setCursor when the cursor is already in place, since execute calls this from worker
    // threads on every request.
    if(getCursor() != c) setCursor(c);
  }

  /**
   * Executes a GUI command.
   * @param cmd command
   */
  void execute(final Command cmd) {
    // GUI-only commands are handled here and return. MAINMEM and BLOCKTABLE break instead, so
    // after their notice the command is still sent to the core below. Any command not listed goes
    // straight to quiet execution.
    switch(cmd) {
      case MAINMEM:
        JOptionPane.showMessageDialog(this,
            Info.get(MEMORYINFO, Props.BOOL.MMEMORY.prop ? "OFF" : "ON"),
            "Information", JOptionPane.INFORMATION_MESSAGE);
        break;
      case BLOCKTABLE:
        JOptionPane.showMessageDialog(this,
            Info.get(STORAGEINFO, Props.BOOL.BLOCKSTORAGE.prop ? "OFF" : "ON"),
            "Information", JOptionPane.INFORMATION_MESSAGE);
        break;
      case CREATE:
        create();
        return;
      case EXPORT:
        export();
        return;
      case GUIBUTTONSON:
        // The pattern is the same for every toggle: flip the Props flag, then apply it. Layout
        // flags go through updateControl or updatePanel; display flags only call
        // View.notifyUpdate.
        Props.BOOL.GUIBUTTONS.prop = !Props.BOOL.GUIBUTTONS.prop;
        updateControl(buttons, Props.BOOL.GUIBUTTONS.prop, BorderLayout.CENTER);
        return;
      case GUIDELETE:
        new DialogDelete(this);
        return;
      case GUIFULL:
        // A null full-screen frame means windowed mode, so this toggles between the two.
        fullscreen(fullscr == null);
        return;
      case GUIMODE:
        // Cycles 0 to 1 to 2 and back to 0. The field is cleared because text typed for one mode
        // rarely suits the next.
        Props.NUM.GUIMODE.prop = (Props.NUM.GUIMODE.prop + 1) % 3;
        commands.setText("");
        mode.setText(Props.NUM.GUIMODE.prop == 0 ? "Search" :
          Props.NUM.GUIMODE.prop == 1 ? "XPath" : "Command");
        return;
      case GUIMAPLAYOUT:
        new DialogMapLayout();
        return;
      case GUICOLORS:
        new DialogColors();
        return;
      case GUIMAPON:
        Props.BOOL.GUIMAP.prop = !Props.BOOL.GUIMAP.prop;
        updatePanel();
        return;
      case GUIDISNAMES:
        Props.BOOL.GUIDISSOLVE.prop = !Props.BOOL.GUIDISSOLVE.prop;
        View.notifyUpdate();
        return;
      case GUIMENUON:
        Props.BOOL.GUIMENU.prop = !Props.BOOL.GUIMENU.prop;
        updateControl(menu, Props.BOOL.GUIMENU.prop, BorderLayout.NORTH);
        return;
      case GUITREESKIP:
        Props.BOOL.TREESKIP.prop = !Props.BOOL.TREESKIP.prop;
        View.notifyUpdate();
        return;
      case GUIMONOFONT:
        new DialogFontChooser();
        return;
      case GUIPREVIEWON:
        Props.BOOL.GUIMAPPREVIEW.prop = !Props.BOOL.GUIMAPPREVIEW.prop;
        View.notifyUpdate();
        return;
      case GUIRESULTSON:
        Props.BOOL.GUIRESULTS.prop = !Props.BOOL.GUIRESULTS.prop;
        updatePanel();
        return;
      case GUISTATUSON:
        Props.BOOL.GUISTATUS.prop = !Props.BOOL.GUISTATUS.prop;
        // The status bar sits in top rather than control, so it is added and removed here directly
        // instead of through updateControl.
        if(!Props.BOOL.GUISTATUS.prop) top.remove(status);
        else top.add(status, BorderLayout.SOUTH);
        top.validate();
        return;
      case GUIINPUTON:
        Props.BOOL.GUIINPUT.prop = !Props.BOOL.GUIINPUT.prop;
        updateControl(input, Props.BOOL.GUIINPUT.prop, BorderLayout.SOUTH);
        return;
      case GUITREEON:
        Props.BOOL.GUITREE.prop = !Props.BOOL.GUITREE.prop;
        updatePanel();
        return;
      case HELP:
        // This default text is shown when no database is open; with one open, the text depends on
        // the input mode.
        String help = "Welcome!\n" +
          "If this is the first time you use BaseX, then:\n" +
          "- start off with \"File -> Create Database\"\n" +
          "- select any XML file from your disk\n" +
          "- confirm the next dialog window and\n" +
          "- press \"Help\" again...";
        if(srv.getQuery() != null) {
          if(Props.NUM.GUIMODE.prop == 2) {
            // In Command mode the core supplies its own command help, and each "\n    " becomes ":
            // ", so a "name" line followed by an indented description turns into "name:
            // description".
            srv.process(cmd, "");
            help = "Textual Commands in the 'Command Input' Mode:\n" +
              srv.getResult().replaceAll("\n    ", ": ");
          } else if(Props.NUM.GUIMODE.prop == 1) {
            help = "You can use the text field\n" +
              "to enter your XPath queries.\n";
          } else if(srv.getQuery().queryfs == null) {
            help = "Just type something in the text field to search in your XML<br>" +
              "document. The following inputs are supported:<br>" +
              "&nbsp;<table cellspacing=0 cellpadding=0>" +
              "<tr><td>...</td><td>Find text nodes</td></tr>" +
              "<tr><td>=...</td><td>Find exact text nodes</td></tr>" +
              "<tr><td>@ ...</td><td>Find attribute values</td></tr>" +
              "<tr><td>@=</td><td>Find exact attribute values</td></tr>" +
              "<tr><td>&lt;...&gt;</td><td>Find tags</td></tr>" +
              "<tr><td>&lt;@...&gt;&nbsp; &nbsp; </td><td>Find attributes</td></tr>" +
              "</table>";
          } else {
            help = "Just type something in the text field to search in your\n" +
              "XMLFS document. The following inputs are supported:<br>" +
              "&nbsp;<table cellspacing=0 cellpadding=0>" +
              "<tr><td>...</td><td>Find any files &amp; directories</td></tr>" +
              "<tr><td>= ...</td><td>Find exact names</td></tr>" +
              "<tr><td>~ ...</td><td>Find approximate names</td></tr>" +
              "<tr><td>. ...</td><td>Find file extensions</td></tr>" +
              "<tr><td>&lt; ...</td><td>Find files smaller than the specified size </td></tr>" +
              "<tr><td>&gt; ...&nbsp; &nbsp; </td><td>Find files larger than the specified size</td></tr>" +
              "</table>";
          }
        }
        // JOptionPane renders the string as HTML, so newlines become <br> and every table cell
        // gets the same small font.
        help = help.replaceAll("\n", "<br>");
        help = help.replaceAll("<td>", "<td><font size=3>");
        JOptionPane.showMessageDialog(this, "<html><font size=3>" + help +
            "</font></html>", "BaseX Help", JOptionPane.INFORMATION_MESSAGE);
        return;
      case IMPORTFS:
        importFS();
        return;
      case INFO:
        // INFO runs synchronously on the calling thread and shows the core's result directly, not
        // through the worker-thread path of execute(String, boolean).
        srv.process(cmd, "");
        JOptionPane.showMessageDialog(this, srv.getResult(),
            "BaseX Help", JOptionPane.INFORMATION_MESSAGE);
        return;
      case LOAD:
        final String db = new DialogLoad(this).db();
        // A null name means the load dialog was cancelled.
        if(db == null) return;
        execute(cmd + " " + db, false);
        return;
      case VERBOSE:
        // Verbose mode sets both info flags together; updatePanel reads Props.info to decide
        // whether the info pane is shown.
        Props.allInfo = !Props.allInfo;
        Props.info = Props.allInfo;
        updatePanel();
        return;
    }
    // execute command quietly
    execute(cmd.toString(), false);
  }

  /**
   * Creates a new database.
   */
  private void create() {
    JFileChooser fc = new JFileChooser(Props.TEXT.FILEPATH.prop);
    fc.setDialogTitle("Create Database");
    fc.addChoosableFileFilter(new XMLFilter());
    final int approved = fc.showOpenDialog(this);
    // The chooser's directory is stored even when the dialog is cancelled, so the next chooser
    // opens where the user left off.
    Props.TEXT.FILEPATH.prop = fc.getCurrentDirectory().toString();
    if(approved != JFileChooser.APPROVE_OPTION) return;

    // get file path
    String file = fc.getSelectedFile().getPath();
    // The options dialog can still abort the process after a file has been chosen.
    if(!new DialogCreate().ok()) return;
    build("Create Database", Command.CREATE, file);
  }

  /**
   * Exports a database to an XML document.
   */
  private void export() {
    JFileChooser fc = new JFileChooser(Props.TEXT.FILEPATH.prop);
    fc.setDialogTitle("Export Database");
    fc.addChoosableFileFilter(new XMLFilter());
    final int approved = fc.showSaveDialog(this);
    Props.TEXT.FILEPATH.prop = fc.getCurrentDirectory().toString();
    if(approved != JFileChooser.APPROVE_OPTION) return;

    // get file path
    String file = fc.getSelectedFile().getPath();
    // Export goes through the normal command queue, unlike create and import, which use build.
    execute(Command.EXPORT + " " + file, false);
  }

  /**
   * Imports the file system.
   */
  private void importFS() {
    if(!new DialogImportFS().ok()) return;

    // With FSIMPORTALL the argument is only the database name; otherwise the stored path follows
    // it after a space, e.g. name "fs" and path "/home" give "fs /home".
    String path = Props.BOOL.FSIMPORTALL.prop ? "" : " " + Props.TEXT.FILEPATH.prop;
    build("Import Filesystem", Command.IMPORTFS, Props.TEXT.IMPORTFSDB.prop + path);
  }

  /**
   * Builds a new database or imports a file system.
   * @param title dialog title
   * @param cmd build command
   * @param arg argument
   */
  void build(final String title, final Command cmd, final String arg) {
    // The status dialog is told whether the operation is a database creation.
    final DialogStatus wait = new DialogStatus(title, cmd == Command.CREATE);

    // Views are cleared before the build starts, so none of them reads the data being replaced.
    View.notifyInit(null, null);
    new Thread() {
      @Override
      public void run() {
        // The build runs on its own thread, outside the busy flag that serialises execute(String,
        // boolean).
        boolean ok = srv.process(cmd, arg);
        final String inf = srv.getInfo();
        wait.dispose();
        // Success shows the core's info in the status bar; failure shows it in a warning dialog.
        // Either way the views are reinitialised with whatever query the core now holds.
        if(ok) status.setText("OK. " + inf);
        else JOptionPane.showMessageDialog(BaseXWin.this, inf, "Warning",
            JOptionPane.WARNING_MESSAGE);
        View.notifyInit(srv.getQuery(), null);
        textview.setText(inf.getBytes());
      }
    }.start();
    new Thread() {
      @Override
      public void run() {
        // Polls every 50 ms: passes a stop request from the dialog on to the builder, ends once
        // the worker has disposed the dialog, and skips progress updates until a builder exists.
        try {
          while(true) {
            Thread.sleep(50);
            if(wait.stopped() && srv.builder != null) srv.builder.stop();
            if(!wait.isVisible()) break;
            if(srv.builder == null) continue;
            wait.setProgress(srv.builder.title(),  srv.builder.info(),
                srv.builder.value());
          }
        } catch(Exception e) {
          e.printStackTrace();
        }
      }
    }.start();
  }

  /**
   * Executes the search query, restricted by the slider range.
   */
  public void execute() {
    // Combines the input text with the slider's size range into one find query.
    String cmd = commands.getText().trim();

    Query query = srv.getQuery();
    if(query == null) return;

    // Slider positions are on a log scale of quarter powers of two, so the size is 2^(pos/4).
    // Positions 40 and 80 give 1024 and 1048576, and "abc" becomes "find abc >1024 <1048576". A
    // lower bound of 1 (position 0) is turned into 0.
    long mn = (long) Math.pow(2, (double) slider.currMin / 4);
    long mx = (long) Math.pow(2, (double) slider.currMax / 4);
    if(mn == 1) mn = 0;
    // The size bounds are appended only when they differ from the slider's min and max fields.
    if(mn != slider.min || mx != slider.max) cmd += " >" + mn + " <" + mx;
    // Shares last with the key listener, so an unchanged query is not run again.
    if(cmd.equals(last)) return;
    last = cmd;
    execute("find " + cmd, false);
  }

  /**
   * Executes the specified query. Outputs are written to a local
   * {@link CachedOutput} object.
   * @param command command
   * @param explicit user interaction
   */
  public void execute(final String command, final boolean explicit) {
    // Every call gets the next request number. A thread still waiting gives up once a newer
    // request exists (n < nr). If 5, 6 and 7 queue behind a running command, 5 and 6 see nr = 7
    // and quit, and only 7 runs.
    final int n = ++nr;
    new Thread() {
      @Override
      public void run() {
        while(true) {
          // Testing and setting busy inside the lock lets only one command sequence run at a time;
          // the others poll every 100 ms.
          synchronized(BaseXWin.this) {
            if(!busy) {
              busy = true;
              break;
            }
          }
          try { Thread.sleep(100); } catch(Exception ex) { }
          // only current queries are possible
          if(n < nr) return;
        }

        status.setText("OK. Please wait...");
        // A command string may hold several commands; they run in order and stop at the first
        // unknown or failing one.
        final CommandParser cp = new CommandParser(command);

        XValue value = null;
        String inf = null;
        boolean ok = true;
        // The output cache is reset per request, so text from all commands in this string
        // accumulates and older output is dropped.
        textcache.init();
        // The previous cursor is remembered so it can be restored after the wait cursor.
        final Cursor cursor = getCursor();
        cursor(GUIColors.CURSORWAIT);

        try {
          while(cp.next() && ok) {
            final Command cmd = cp.command();
            final String arg = cp.arguments();

            ok = cmd != null;
            if(!ok) {
              // An unknown command ends the loop with a message that includes the unparsed command
              // name.
              inf = Info.get("Unknown command '%'.", cp.commandAsString());
              break;
            }

            if(cmd == Command.EXIT || cmd == Command.QUIT) {
              finish();
              return;
            }

            // Creating commands clear the views before running and reinitialise them with the new
            // query afterwards. Updating commands refresh the views, and CD moves them to the new
            // context.
            if(cmd.creating()) View.notifyInit(null, null);
            final Performance perf = new Performance();

            ok = srv.process(cmd, arg);
            value = srv.getValue();
            final Query query = srv.getQuery();

            if(cmd.creating()) {
              View.notifyInit(query, null);
              refreshControls();
            } else if(cmd.updating()) {
              View.notifyUpdate();
            } else if(cmd == Command.CD) {
              View.notifyContext(query != null ? query.context : null);
            }

            // Output is collected only while the text view is valid. Failing or non-printing
            // commands add the info text to the cache only when the info view cannot show it;
            // printing commands add their result.
            if(textview.isValid()) {
              if(!ok || !cmd.printing()) {
                if(!infoview.isValid()) srv.getInfo(textcache);
              } else {
                srv.getResult(textcache);
              }
            }

            // The hit message is built only for successful commands that return a value. Node
            // results replace the marked nodes only if they differ, and never for creating
            // commands or CD, which change the context instead.
            if(ok && value != null) {
              inf = Info.get("% Hit(s) found in %.", value.size,
                  perf.getTimer());
              if(value instanceof XNodes && !View.marked.sameAs(value) &&
                  !cmd.creating() && cmd != Command.CD) {
                View.marked = (XNodes) value;
                View.notifyMark(null);
              }
            }

            // The info view, when valid, shows each command's info. Otherwise the first info
            // collected is kept for the status bar.
            if(infoview.isValid()) {
              infoview.setText(srv.getInfo().getBytes());
            } else if(inf == null) {
              inf = srv.getInfo();
            }
          }
        } catch(Exception ex) {
          // catch any exceptions that may occur
          inf = Info.get("Could not execute command \"%\"", command);
          ok = false;
          ex.printStackTrace();
        }

        // The text view changes only on success, so a failed request leaves the previous output
        // visible.
        if(ok) textview.setText(textcache.getBytes());

        if(inf != null) {
          // Explicit requests that fail show a dialog. All other results go to the status bar and
          // the hit label, which is cleared when there is no value.
          if(explicit && !ok) {
            JOptionPane.showMessageDialog(BaseXWin.this, inf,
                ok ? "Information" : "Warning",
                ok ? JOptionPane.INFORMATION_MESSAGE :
                  JOptionPane.WARNING_MESSAGE);
          } else {
            status.setText((ok ? "OK. " : "") + inf);
            results.setText(value == null ? "" : value.size + " Hit(s)");
          }
        }

        // reset cursor
        cursor(cursor != GUIColors.CURSORWAIT ? cursor : GUIColors.CURSORARROW);
        View.query = srv.getQuery();
        // busy is cleared last, after View.query is set, so the next waiting thread sees the
        // finished state.
        busy = false;
      }
    }.start();
  }

  /**
   * Sets the borders of the content panel.
   */
  private void setContentBorder() {
    // The etched frame is kept while control holds anything beyond a menu with zero preferred
    // height. With only a hidden menu (n = 1, h = 0), or no components at all, the content loses
    // its border.
    final int n = control.getComponents().length;
    final double h = menu.getPreferredSize().getHeight();
    if(n != 0 && (n != 1 || h != 0)) {
      // set etched border
      content.setBorder(new CompoundBorder(new EmptyBorder(5, 5, 5, 5),
          new EtchedBorder()));
    } else {
      // remove etched border as soon as there are no components left
      content.setBorder(new EmptyBorder(0, 0, 0, 0));
    }
  }

  /**
   * Updates the visibility of a control panel.
   * @param comp component to be updated
   * @param show show or hide component
   * @param layout layout
   */
  private void updateControl(final JComponent comp, final boolean show,
      final String layout) {
    // The menu is never removed: it is hidden by shrinking its height to 0, and its height is
    // remembered on hide so that showing it restores the same size. The other panels are removed
    // and added again.
    if(comp == menu) {
      if(!show) menuHeight = menu.getHeight();
      final int s = show ? menuHeight : 0;
      BaseXLayout.setHeight(menu, s);
      menu.setSize(menu.getWidth(), s);
    } else {
      if(!show) control.remove(comp);
      else control.add(comp, layout);
    }
    setContentBorder();
    top.validate();
    refreshControls();
  }

  /**
   * Updates the panel visibility and borders.
   */
  private void updatePanel() {
    // t = tree, r = result text, i = info, m = map; these four flags decide which splitters are
    // used.
    boolean t = Props.BOOL.GUITREE.prop;
    boolean r = Props.BOOL.GUIRESULTS.prop;
    boolean m = Props.BOOL.GUIMAP.prop;
    boolean i = Props.info;

    // Current divider positions are saved before rebuilding; only positive values are kept, so a
    // splitter that is not shown does not overwrite its stored position.
    int s1 = split1.getDividerLocation();
    int s2 = split2.getDividerLocation();
    int s3 = split3.getDividerLocation();
    if(s1 > 0) Props.NUM.GUISPLITA.prop = s1;
    if(s2 > 0) Props.NUM.GUISPLITB.prop = s2;
    if(s3 > 0) Props.NUM.GUISPLITC.prop = s3;

    content.removeAll();

    // With the map on, it takes the right side of split1 and the other panes share the left. A
    // tree goes above the text panes in split2, and text and info share split3 when both are on.
    // E.g. tree, result and map on with info off gives split2 (tree over text) to the left of the
    // map.
    if(m && (r || t || i)) {
      // map panel is active
      if(t && (r || i)) {
        if(r && i) {
          split3.setTopComponent(text);
          split3.setBottomComponent(info);
          split2.setBottomComponent(split3);
        } else {
          split2.setBottomComponent(r ? text : info);
        }
        split2.setTopComponent(tree);
        split1.setLeftComponent(split2);
      } else if(t) {
        split1.setLeftComponent(tree);
      } else if(r && i) {
        split2.setTopComponent(text);
        split2.setBottomComponent(info);
        split1.setLeftComponent(split2);
      } else {
        split1.setLeftComponent(r ? text : info);
      }
      split1.setRightComponent(map);
      content.add(split1);
    } else if(m) {
      content.add(map);
    } else if(t && (r || i)) {
      // tree panel active
      if(r && i) {
        split3.setTopComponent(text);
        split3.setBottomComponent(info);
        split2.setBottomComponent(split3);
      } else {
        split2.setBottomComponent(r ? text : info);
      }
      split2.setTopComponent(tree);
      content.add(split2);
    } else if(t) {
      content.add(tree);
    } else if(r && i) {
      split2.setTopComponent(text);
      split2.setBottomComponent(info);
      content.add(split2);
    } else if(r || i) {
      content.add(r ? text : info);
    }

    // The stored positions are applied again after the splitters have been filled anew.
    split1.setDividerLocation(Props.NUM.GUISPLITA.prop);
    split2.setDividerLocation(Props.NUM.GUISPLITB.prop);
    split3.setDividerLocation(Props.NUM.GUISPLITC.prop);
    
    content.validate();
    refreshControls();
    repaint();

    // restore divider settings; will get lost during resize operations
    SwingUtilities.invokeLater(new Thread() {
      @Override
      public void run() {
        boolean x = Props.NUM.GUISPLITA.prop != split1.getDividerLocation();
        boolean y = Props.NUM.GUISPLITB.prop != split2.getDividerLocation();
        boolean z = Props.NUM.GUISPLITC.prop != split3.getDividerLocation();
        if(x) split1.setDividerLocation(Props.NUM.GUISPLITA.prop);
        if(y) split2.setDividerLocation(Props.NUM.GUISPLITB.prop);
        if(z) split3.setDividerLocation(Props.NUM.GUISPLITC.prop);
      }
    });
  }

  /**
   * Refreshes menu and button panels.
   */
  void refreshControls() {
    menu.refresh();
    buttonPanel.refresh();
    // View.hist indexes cmdHist. Back is enabled when h > 0 and forward when h < maxhist; the
    // tooltips show the neighbouring history entry, with an empty entry shown as "back" or
    // "forward".
    int h = View.hist;
    boolean b = h > 0;
    boolean f = h < View.maxhist;
    back.setEnabled(b);
    String bt = b ? View.cmdHist[h - 1] : null;
    if(b && bt.equals("")) bt = "back";
    back.setToolTip(bt);
    forward.setEnabled(f);
    String ft = f ? View.cmdHist[h + 1] : null;
    if(f && ft.equals("")) ft = "forward";
    forward.setToolTip(ft);
    // Up is disabled only when the context is exactly one node with pre value 0.
    boolean u = View.context.size != 1 || View.context.pre[0] != 0;
    up.setToolTip(u ? "one level up" : null);
    up.setEnabled(u);
    // Filter is enabled only when nodes are marked, which is also the only case its callback acts
    // on.
    filter.setEnabled(View.marked.size != 0);
  }

  /**
   * Sets the database path in the status bar.
   * @param path database path
   */
  void setPath(final String path) {
    status.setPath(path);
  }

  /**
   * Returns the passed image object.
   * @param name file name
   * @return image
   */
  static Image getImage(final String name) {
    // Images are loaded from "img/<name>.png" relative to this class. A missing image prints a
    // message and returns null, which getIcon passes on.
    final String path = "img/" + name + ".png";
    final URL url = BaseXWin.class.getResource(path);
    if(url != null) return new Panel().getToolkit().createImage(url);
    System.err.println("Image not found: %." + GUIToolBar.class.getResource("") + path);
    return null;
  }

  /**
   * Returns the passed image icon.
   * @param name file name
   * @return image
   */
  ImageIcon getIcon(final String name) {
    final Image image = getImage(name);
    return image == null ? null : new ImageIcon(image);
  }

  /**
   * Toggles the full screen mode.
   * @param full full screen
   */
  public void fullscreen(final boolean full) {
    // When not full and the menu is hidden, only the menu is restored. Entering full screen hides
    // it, so the first GUIFULL toggle in full screen brings the menu back and the second leaves
    // full screen.
    if(!full && !Props.BOOL.GUIMENU.prop) {
      Props.BOOL.GUIMENU.prop = true;
      updateControl(menu, true, BorderLayout.NORTH);
    } else if(full == (fullscr == null)) {
      if(full) {
        updateControl(menu, false, BorderLayout.NORTH);
        control.remove(buttons);
        control.remove(input);
        top.remove(status);

        // The flags are cleared so the menus and toggles report the controls as hidden while in
        // full screen.
        Props.BOOL.GUIMENU.prop = false;
        Props.BOOL.GUIBUTTONS.prop = false;
        Props.BOOL.GUIINPUT.prop = false;
        Props.BOOL.GUISTATUS.prop = false;
        remove(top);
        fullscr = new JFrame();
        fullscr.setIconImage(getImage("icon"));
        fullscr.setUndecorated(true);
        fullscr.setLayout(new BorderLayout());
        fullscr.add(top);
      } else {
        fullscr.remove(top);
        fullscr.dispose();
        fullscr = null;

        updateControl(menu, true, BorderLayout.NORTH);
        // A panel is added back only if its flag is still off; one whose flag was switched on
        // during full screen is already in place.
        if(!Props.BOOL.GUIBUTTONS.prop) control.add(buttons, BorderLayout.CENTER);
        if(!Props.BOOL.GUIINPUT.prop) control.add(input, BorderLayout.SOUTH);
        if(!Props.BOOL.GUISTATUS.prop) top.add(status, BorderLayout.SOUTH);

        Props.BOOL.GUIMENU.prop = true;
        Props.BOOL.GUIBUTTONS.prop = true;
        Props.BOOL.GUIINPUT.prop = true;
        Props.BOOL.GUISTATUS.prop = true;
        add(top);
      }
      setContentBorder();
      refreshControls();

      // Passing the new frame enters exclusive full-screen mode; passing null when leaving returns
      // the screen to windowed mode.
      GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().
        setFullScreenWindow(fullscr);

      // The main frame stays hidden while the full-screen frame shows its content.
      setVisible(!full);
    }
  }

  /**
   * Returns the single instance of this class.
   * @return created window
   */
  public static BaseXWin get() {
    // The window is created on first use and reused afterwards.
    if(instance == null) instance = new BaseXWin();
    return instance;
  }

  /**
   * Main method, launching the GUI.
   * @param args command-line arguments
   */
  public static void main(final String[] args) {
    try {
      // Properties and colours are loaded before the window is built, because the constructor
      // reads them.
      Props.readProps();
      GUIColors.init();
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      UIDefaults defaults = UIManager.getDefaults();
      final Font font = new Font(Props.TEXT.FONT.prop, Font.PLAIN, 13);
      // Every key in the UI list gets the configured plain font, so Swing widgets match the
      // configured text font.
      for(final String ui : UI) defaults.put(ui, font);
      ToolTipManager.sharedInstance().setDismissDelay(20000);
      // speed up window resizing
      Toolkit.getDefaultToolkit().setDynamicLayout(true);
    } catch(Exception e) {
      // A failure during setup is only printed; the window still starts with the defaults.
      e.printStackTrace();
    }
    // start the gui
    get();
  }

  /**
   * Inner class for filtering XML files.
   */
  static class XMLFilter extends FileFilter {
    @Override
    public boolean accept(final File file) {
      // Directories are accepted so the chooser can navigate into them. The extension check
      // ignores case, so "Data.XML" also matches.
      return file.isDirectory() || file.getName().toLowerCase().
          endsWith(".xml");
    }
    @Override
    public String getDescription() {
      return "XML Documents (*.xml)";
    }
  }
}
