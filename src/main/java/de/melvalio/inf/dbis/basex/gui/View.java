package de.melvalio.inf.dbis.basex.gui;

import de.melvalio.inf.dbis.basex.data.XNodes;
import de.melvalio.inf.dbis.basex.gui.layout.BaseXPanel;
import de.melvalio.inf.dbis.basex.query.Query;

import java.util.ArrayList;

/** A view on the open database. The static methods tell every view of a change. */
public abstract class View extends BaseXPanel {
  /** Size of the history. */
  private static final int MAXHIST = 20;
  /** Registered views. */
  private static final ArrayList<View> VIEWS = new ArrayList<View>();
  /** Query on the open database; null if none is open. */
  public static Query query;
  /** Context nodes. */
  public static XNodes context = new XNodes(0);
  /** Marked nodes. */
  public static XNodes marked = new XNodes();
  /** Current history entry. */
  public static int hist;
  /** Last history entry. */
  public static int maxhist;
  /** Input belonging to each history entry. */
  public static String[] cmdHist = new String[MAXHIST];
  /** Context of each history entry. */
  private static XNodes[] ctxHist = new XNodes[MAXHIST];

  /** Constructor. */
  protected View(final GUIColors.MODE m) {
    super(m);
    VIEWS.add(this);
  }

  /** Shows the current context, or nothing if no database is open. */
  abstract void refresh();

  /** Starts with a new query, or with none. */
  public static void notifyInit(final Query q, final View v) {
    query = q;
    marked = new XNodes();
    context = q != null ? q.context : new XNodes(0);
    hist = 0;
    maxhist = 0;
    ctxHist[0] = context;
    cmdHist[0] = "";
    refresh(v, true);
  }

  /** Sets a new context and adds it to the history. */
  public static void notifyContext(final XNodes nodes) {
    if(query == null || nodes == null || nodes.size == 0 || nodes.sameAs(context)) return;
    // a full history drops its last entry
    if(hist + 1 < MAXHIST) hist++;
    maxhist = hist;
    ctxHist[hist] = nodes;
    cmdHist[hist] = "";
    setContext(nodes);
  }

  /** Moves through the history. */
  public static void notifyHist(final boolean forward) {
    final int h = hist + (forward ? 1 : -1);
    if(query == null || h < 0 || h > maxhist) return;
    hist = h;
    BaseXWin.get().commands.setText(cmdHist[h]);
    setContext(ctxHist[h]);
  }

  /** Sets the context of the query and the views. */
  private static void setContext(final XNodes nodes) {
    context = nodes;
    query.context = nodes;
    marked = new XNodes();
    refresh(null, true);
  }

  /** Shows the marked nodes. */
  public static void notifyMark(final View v) {
    refresh(v, false);
  }

  /** Shows changed settings. */
  public static void notifyUpdate() {
    refresh(null, true);
  }

  /** Refreshes the views and the window's controls. */
  private static void refresh(final View v, final boolean all) {
    for(final View view : VIEWS) {
      if(view == v) continue;
      if(all) view.refresh();
      view.repaint();
    }
    BaseXWin.get().refreshControls();
  }
}
