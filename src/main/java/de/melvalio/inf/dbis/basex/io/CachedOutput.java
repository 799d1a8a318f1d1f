package de.melvalio.inf.dbis.basex.io;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** An output stream that keeps at most a given number of bytes. */
public final class CachedOutput extends ByteArrayOutputStream {
  /** Maximum number of bytes. */
  public final int max;

  /** Constructor. */
  public CachedOutput(final int m) {
    max = m;
  }

  /** Empties the output. */
  public void init() {
    reset();
  }

  /** Returns the bytes held. */
  public byte[] getBytes() {
    return toByteArray();
  }

  /** Prints a string. */
  public void print(final String s) {
    final byte[] b = s.getBytes(StandardCharsets.UTF_8);
    write(b, 0, b.length);
  }

  @Override
  public synchronized void write(final byte[] b, final int o, final int l) {
    super.write(b, o, Math.max(0, Math.min(l, max - count)));
  }
}
