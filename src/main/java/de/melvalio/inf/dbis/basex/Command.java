package de.melvalio.inf.dbis.basex;

/** The commands: typed ones, with their arguments and help, and those of the window only. */
public enum Command {
  /** Typed commands. */
  CREATE("file", "Creates a database."),
  LOAD("name", "Opens a database."),
  DROP("name", "Deletes a database."),
  EXPORT("file", "Exports the database."),
  IMPORTFS("name [path]", "Imports a folder tree."),
  CD("xpath | .. | /", "Changes the context."),
  FIND("search", "Searches the context."),
  SHOW("xpath", "Runs an XPath query."),
  INFO("", "Shows information."),
  HELP("", "Shows this help."),
  MAINMEM("", "Switches main-memory mode."),
  BLOCKTABLE("", "Switches block storage."),
  EXIT("", "Leaves the program."),
  QUIT("", "Leaves the program."),
  /** Window commands. */
  GUIMODE, GUIBUTTONSON, GUIDELETE, GUIFULL, GUIMAPLAYOUT, GUICOLORS, GUIMAPON,
  GUIDISNAMES, GUIMENUON, GUITREESKIP, GUIMONOFONT, GUIPREVIEWON, GUIRESULTSON,
  GUISTATUSON, GUIINPUTON, GUITREEON, VERBOSE;

  /** Argument hint; null for window commands. */
  public final String args;
  /** Help text. */
  public final String help;

  /** Constructor of a window command. */
  Command() { this(null, null); }

  /** Constructor of a typed command. */
  Command(final String a, final String h) {
    args = a;
    help = h;
  }

  /** Tells if the command opens or closes a database. */
  public boolean creating() {
    return this == CREATE || this == LOAD || this == IMPORTFS || this == DROP;
  }

  /** Tells if the command updates the data (none does yet). */
  public boolean updating() {
    return false;
  }

  /** Tells if the command prints a result. */
  public boolean printing() {
    return this == FIND || this == SHOW || this == INFO || this == HELP;
  }

  @Override
  public String toString() {
    return name().toLowerCase();
  }
}
