package de.melvalio.inf.dbis.basex.data;

/** A query value. */
public abstract class XValue {
  /** Number of items. */
  public int size;
}
