package de.melvalio.inf.dbis.basex.util;

/** Builds messages. */
public final class Info {
  /** Private constructor. */
  private Info() { }

  /** Replaces each % of the text by the next argument. */
  public static String get(final String text, final Object... args) {
    final StringBuilder sb = new StringBuilder();
    int a = 0;
    for(final char ch : text.toCharArray()) {
      if(ch == '%' && a < args.length) sb.append(args[a++]);
      else sb.append(ch);
    }
    return sb.toString();
  }
}
