package de.melvalio.inf.dbis.basex.query;

import de.melvalio.inf.dbis.basex.data.Data;
import de.melvalio.inf.dbis.basex.data.XNodes;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** The file-system search of the window's help text; all conditions must hold. */
public final class QueryFS {
  /** Largest file size. */
  public long max;
  /** Database. */
  private final Data data;

  /** Constructor. */
  QueryFS(final Data d) {
    data = d;
    for(final Node n : d.nodes) max = Math.max(max, size(n));
  }

  /** Returns the size of a file. */
  private static long size(final Node n) {
    return n.getNodeName().equals("file") ? Long.parseLong(((Element) n).getAttribute("size")) : -1;
  }

  /** Finds files and folders under the context. */
  XNodes find(final XNodes ctx, final String search) {
    // operators are joined with their words; a plain word gets a space as its operator
    final ArrayList<String> conds = new ArrayList<String>();
    for(final String t : search.trim().replaceAll("([=~.<>])\\s+", "$1").split("\\s+")) {
      if(t.length() == 0 || "=~.<>".contains(t)) continue;
      conds.add("=~.<>".indexOf(t.charAt(0)) != -1 ? t : " " + t);
    }
    final ArrayList<Integer> res = new ArrayList<Integer>();
    for(int c = 0; c < ctx.size && !conds.isEmpty(); c++) {
      final int p = ctx.pre[c];
      for(int q = p; q < p + data.size[p]; q++) {
        final Node n = data.nodes[q];
        if(n instanceof Element && n.getNodeName().matches("file|dir") && matches(n, conds)) {
          res.add(q);
        }
      }
    }
    return Query.nodes(res);
  }

  /** Tells if a file or folder meets all conditions. */
  private static boolean matches(final Node n, final ArrayList<String> conds) {
    final String name = ((Element) n).getAttribute("name").toLowerCase();
    final long size = size(n);
    for(final String cond : conds) {
      final char o = cond.charAt(0);
      final String v = cond.substring(1).toLowerCase();
      final boolean ok;
      if(o == '<' || o == '>') {
        long s;
        try { s = Long.parseLong(v); } catch(final NumberFormatException ex) { return false; }
        ok = size != -1 && (o == '<' ? size < s : size > s);
      } else {
        ok = o == '=' ? name.equals(v) : o == '.' ? name.endsWith("." + v) :
          o == '~' ? distance(name, v) <= Math.max(1, v.length() / 4) : name.contains(v);
      }
      if(!ok) return false;
    }
    return true;
  }

  /** Returns the edit distance of two strings. */
  private static int distance(final String a, final String b) {
    int[] d = new int[b.length() + 1];
    for(int j = 0; j <= b.length(); j++) d[j] = j;
    for(int i = 1; i <= a.length(); i++) {
      final int[] e = new int[b.length() + 1];
      e[0] = i;
      for(int j = 1; j <= b.length(); j++) {
        e[j] = Math.min(Math.min(e[j - 1], d[j]) + 1,
            d[j - 1] + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1));
      }
      d = e;
    }
    return d[b.length()];
  }
}
