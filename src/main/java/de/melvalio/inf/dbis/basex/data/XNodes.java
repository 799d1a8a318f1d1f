package de.melvalio.inf.dbis.basex.data;

import java.util.Arrays;
import java.util.stream.IntStream;

/** A set of nodes, given by their pre numbers in document order. */
public final class XNodes extends XValue {
  /** Pre numbers, sorted, with no duplicates. */
  public int[] pre;

  /** Constructor. */
  public XNodes(final int... p) {
    pre = IntStream.of(p).sorted().distinct().toArray();
    size = pre.length;
  }

  /** Tells if the value holds the same nodes. */
  public boolean sameAs(final XValue v) {
    return v instanceof XNodes && Arrays.equals(pre, ((XNodes) v).pre);
  }
}
