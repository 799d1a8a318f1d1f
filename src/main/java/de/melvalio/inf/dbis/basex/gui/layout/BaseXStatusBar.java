package de.melvalio.inf.dbis.basex.gui.layout;

import java.awt.BorderLayout;

/** The status bar: a message and the path of a node. */
public final class BaseXStatusBar extends BaseXPanel {
  /** Message. */
  private final BaseXLabel text = new BaseXLabel(" ");
  /** Path. */
  private final BaseXLabel path = new BaseXLabel(" ");

  /** Constructor. */
  public BaseXStatusBar() {
    setLayout(new BorderLayout());
    text.setBorder(2, 5, 2, 5);
    path.setBorder(2, 5, 2, 5);
    add(text, BorderLayout.CENTER);
    add(path, BorderLayout.EAST);
  }

  /** Sets the message. */
  public void setText(final String t) {
    text.setText(t.replace('\n', ' '));
  }

  /** Sets the path. */
  public void setPath(final String p) {
    path.setText(p);
  }
}
