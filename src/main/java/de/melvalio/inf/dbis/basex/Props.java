package de.melvalio.inf.dbis.basex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/** The settings of the program, kept in one properties file in the home folder. */
public final class Props {
  /** Home folder. */
  private static final String HOME = System.getProperty("user.home");
  /** Settings file. */
  private static final File FILE = new File(HOME, ".xmldb.properties");
  /** Info view shown. */
  public static boolean info;
  /** Verbose query info. */
  public static boolean allInfo;

  /** Number settings. */
  public enum NUM {
    /** Window position and size. */
    GUIX(20), GUIY(20), GUIW(1000), GUIH(700),
    /** Input mode: 0 = Search, 1 = XPath, 2 = Command. */
    GUIMODE(0),
    /** Splitter positions. */
    GUISPLITA(350), GUISPLITB(250), GUISPLITC(200),
    /** Window colour (RGB). */
    GUICOLOR(0x8CA0C8),
    /** Map layout: 0 = alternating, 1 = along the longer side. */
    MAPLAYOUT(0);
    /** Value. */
    public int prop;
    /** Constructor. */
    NUM(final int p) { prop = p; }
  }

  /** Boolean settings. */
  public enum BOOL {
    /** Window switches. */
    GUIMAX(false), GUIMENU(true), GUIBUTTONS(true), GUIINPUT(true),
    GUISTATUS(true), GUITREE(true), GUIMAP(true), GUIRESULTS(true),
    /** View switches. */
    GUIDISSOLVE(false), GUIMAPPREVIEW(false), TREESKIP(false),
    /** Storage switches. */
    MMEMORY(false), BLOCKSTORAGE(false), FSIMPORTALL(false);
    /** Value. */
    public boolean prop;
    /** Constructor. */
    BOOL(final boolean p) { prop = p; }
  }

  /** Text settings. */
  public enum TEXT {
    /** Fonts. */
    FONT("SansSerif"), MONOFONT("Monospaced"),
    /** Last folder, file-system import name, databases folder. */
    FILEPATH(HOME), IMPORTFSDB("xmlfs"), DBPATH(HOME + File.separator + "xmldb"),
    /** Input line. */
    INPUT("");
    /** Value. */
    public String prop;
    /** Constructor. */
    TEXT(final String p) { prop = p; }
  }

  /** Private constructor. */
  private Props() { }

  /** Reads the settings; missing entries keep their defaults. */
  public static void readProps() {
    final Properties p = new Properties();
    try {
      final InputStream in = new FileInputStream(FILE);
      try { p.load(in); } finally { in.close(); }
    } catch(final Exception ex) {
      return;
    }
    for(final NUM n : NUM.values()) {
      n.prop = Integer.parseInt(p.getProperty(n.name(), "" + n.prop));
    }
    for(final BOOL b : BOOL.values()) {
      b.prop = Boolean.parseBoolean(p.getProperty(b.name(), "" + b.prop));
    }
    for(final TEXT t : TEXT.values()) t.prop = p.getProperty(t.name(), t.prop);
  }

  /** Writes the settings. */
  public static void writeProps() {
    final Properties p = new Properties();
    for(final NUM n : NUM.values()) p.setProperty(n.name(), "" + n.prop);
    for(final BOOL b : BOOL.values()) p.setProperty(b.name(), "" + b.prop);
    for(final TEXT t : TEXT.values()) p.setProperty(t.name(), t.prop);
    try {
      final OutputStream out = new FileOutputStream(FILE);
      try { p.store(out, null); } finally { out.close(); }
    } catch(final Exception ex) {
      ex.printStackTrace();
    }
  }
}
