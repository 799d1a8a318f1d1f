package de.melvalio.inf.dbis.basex.data;

import java.util.Arrays;

/**
 * A set of nodes, given by their pre numbers in document order.
 */
public final class XNodes extends XValue {
  /** Pre numbers, sorted, with no duplicates. */
  public int[] pre;

  /**
   * Constructor.
   * @param p pre numbers in any order
   */
  public XNodes(final int... p) {
    final int[] s = p.clone();
    Arrays.sort(s);
    int n = 0;
    for(int i = 0; i < s.length; i++) if(n == 0 || s[i] != s[n - 1]) s[n++] = s[i];
    pre = Arrays.copyOf(s, n);
    size = n;
  }

  /**
   * Tells if the value holds the same nodes.
   * @param v value
   * @return result
   */
  public boolean sameAs(final XValue v) {
    return v instanceof XNodes && Arrays.equals(pre, ((XNodes) v).pre);
  }
}
