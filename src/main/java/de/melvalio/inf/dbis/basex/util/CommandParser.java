package de.melvalio.inf.dbis.basex.util;

import de.melvalio.inf.dbis.basex.Command;

/** Splits an input into commands separated by semicolons. */
public final class CommandParser {
  /** Commands. */
  private final String[] cmds;
  /** Current command. */
  private int c = -1;
  /** Command word and arguments. */
  private String[] curr;

  /** Constructor. */
  public CommandParser(final String in) {
    cmds = in.split(";");
  }

  /** Moves to the next non-empty command. */
  public boolean next() {
    while(++c < cmds.length) {
      curr = cmds[c].trim().split("\\s+", 2);
      if(curr[0].length() != 0) return true;
    }
    return false;
  }

  /** Returns the typed command, or null when the word is unknown or window-only. */
  public Command command() {
    for(final Command cmd : Command.values()) {
      if(cmd.args != null && cmd.name().equalsIgnoreCase(curr[0])) return cmd;
    }
    return null;
  }

  /** Returns the arguments of the command. */
  public String arguments() {
    return curr.length > 1 ? curr[1].trim() : "";
  }

  /** Returns the command word as typed. */
  public String commandAsString() {
    return curr[0];
  }
}
