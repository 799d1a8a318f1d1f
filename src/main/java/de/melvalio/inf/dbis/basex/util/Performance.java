package de.melvalio.inf.dbis.basex.util;

/** Measures times. */
public final class Performance {
  /** Start time. */
  private long time = System.nanoTime();

  /** Returns the time since creation or the last call. */
  public String getTimer() {
    final long t = System.nanoTime();
    final String s = (t - time) / 10000 / 100.0 + " ms";
    time = t;
    return s;
  }
}
