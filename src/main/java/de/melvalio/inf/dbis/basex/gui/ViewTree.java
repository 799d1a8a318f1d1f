/*
 * Serves the context nodes and their descendants to a JTree by being its own TreeModel. Each tree
 * node is the Integer pre value of a node, under a hidden root of -1 whose children are the
 * context nodes. Child lists are built on first request and cached in the children map, and
 * refresh clears that map and resets the model so the tree reloads. Selecting rows marks the
 * selected nodes for the other views, and marked nodes are drawn in the mark colour.
 */
package de.melvalio.inf.dbis.basex.gui;

import de.melvalio.inf.dbis.basex.Props;
import de.melvalio.inf.dbis.basex.data.Data;
import de.melvalio.inf.dbis.basex.data.XNodes;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.w3c.dom.Node;

/** A tree of the context nodes and their descendants; selected nodes are marked. */
public final class ViewTree extends View implements TreeModel {
  /** Root object, above the context nodes. */
  private static final Integer ROOT = -1;
  /** Children of the nodes shown. */
  private final HashMap<Integer, ArrayList<Integer>> children =
    new HashMap<Integer, ArrayList<Integer>>();
  /** Tree. */
  final JTree tree = new JTree(this);

  /** Constructor. */
  public ViewTree() {
    super(GUIColors.MODE.DOWN);
    setLayout(new BorderLayout());
    // The root is hidden but handles are shown, so the context nodes appear as top-level rows that
    // can be expanded.
    tree.setRootVisible(false);
    tree.setShowsRootHandles(true);
    tree.setCellRenderer(new DefaultTreeCellRenderer() {
      @Override
      public Component getTreeCellRendererComponent(final JTree t, final Object v,
          final boolean s, final boolean e, final boolean l, final int r, final boolean f) {
        super.getTreeCellRendererComponent(t, v, s, e, l, r, f);
        final int p = (Integer) v;
        // The root -1 has no node, so it keeps the default text.
        if(p >= 0) setText(View.query.data.label(p));
        if(Arrays.binarySearch(marked.pre, p) >= 0) setForeground(GUIColors.mark);
        return this;
      }
    });
    tree.addTreeSelectionListener(new TreeSelectionListener() {
      public void valueChanged(final TreeSelectionEvent e) {
        final TreePath[] paths = tree.getSelectionPaths();
        // The array is null when the selection is cleared, and the marks then stay as they were.
        if(paths == null) return;
        final int[] pre = new int[paths.length];
        // The last component of each path is the pre value of the selected node.
        for(int i = 0; i < pre.length; i++) pre[i] = (Integer) paths[i].getLastPathComponent();
        marked = new XNodes(pre);
        notifyMark(ViewTree.this);
        tree.repaint();
      }
    });
    add(new JScrollPane(tree));
  }

  @Override
  void refresh() {
    children.clear();
    // Setting null first makes the second call a real change of model, so the tree rebuilds its
    // rows from the cleared cache.
    tree.setModel(null);
    tree.setModel(this);
  }

  /** Returns the children of a node. */
  private ArrayList<Integer> children(final Object o) {
    // Keys are the Integer objects the tree passes back, so a node's list is built only once until
    // refresh.
    ArrayList<Integer> list = children.get(o);
    if(list != null) return list;
    list = new ArrayList<Integer>();
    final int p = (Integer) o;
    // Without a query, an empty list is returned and not cached.
    if(query == null) return list;
    // The hidden root lists the context nodes.
    if(p == -1) {
      for(final int c : context.pre) list.add(c);
    } else {
      final Data data = query.data;
      for(final int c : data.children(p)) {
        // With TREESKIP on, text children are left out.
        if(!Props.BOOL.TREESKIP.prop || data.nodes[c].getNodeType() != Node.TEXT_NODE) {
          list.add(c);
        }
      }
    }
    children.put((Integer) o, list);
    return list;
  }

  @Override
  public Object getRoot() {
    return ROOT;
  }

  @Override
  public Object getChild(final Object parent, final int index) {
    return children(parent).get(index);
  }

  @Override
  public int getChildCount(final Object parent) {
    return children(parent).size();
  }

  @Override
  public boolean isLeaf(final Object node) {
    // A node whose only children are skipped text nodes counts as a leaf.
    return getChildCount(node) == 0;
  }

  @Override
  public int getIndexOfChild(final Object parent, final Object child) {
    // indexOf compares Integer values with equals, so a boxed child from the tree is found.
    return children(parent).indexOf(child);
  }

  /**
   * This model fires no events. Changes reach the tree only through refresh.
   */
  @Override
  public void valueForPathChanged(final TreePath path, final Object value) { }

  @Override
  public void addTreeModelListener(final TreeModelListener l) { }

  @Override
  public void removeTreeModelListener(final TreeModelListener l) { }
}
