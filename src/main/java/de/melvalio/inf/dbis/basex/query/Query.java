/*
 * Holds the context node set of one database and runs queries on it: XPath, context changes and
 * the text search. Nodes are pre values, which index data.nodes, and results are XNodes in the
 * order found. For a document whose root element is named xmlfs, find hands over to the
 * file-system search.
 */
package de.melvalio.inf.dbis.basex.query;

import de.melvalio.inf.dbis.basex.data.Data;
import de.melvalio.inf.dbis.basex.data.XNodes;

import java.util.ArrayList;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** Queries on a database: XPath, the search and the context. */
public final class Query {
  /** Database. */
  public final Data data;
  /** Context nodes. */
  public XNodes context = new XNodes(0);
  /** File-system search; set only for an xmlfs document. */
  public QueryFS queryfs;

  /** Constructor. */
  public Query(final Data d) {
    data = d;
    final Node root = d.doc.getDocumentElement();
    // queryfs stays null for any other document.
    if(root != null && root.getNodeName().equals("xmlfs")) queryfs = new QueryFS(d);
  }

  /** Evaluates an XPath query on each context node. */
  public Object xpath(final String xpath) throws Exception {
    final XPathExpression expr;
    try {
      expr = XPathFactory.newInstance().newXPath().compile(xpath);
    } catch(final XPathExpressionException ex) {
      // A compile error becomes an exception naming the query.
      throw new Exception("Bad XPath: " + xpath);
    }
    final ArrayList<Integer> res = new ArrayList<Integer>();
    for(final int c : context.pre) {
      final NodeList nl;
      try {
        // If the result is not a node set, the string value for this context node is returned at
        // once, and the remaining context nodes are not evaluated.
        nl = (NodeList) expr.evaluate(data.nodes[c], XPathConstants.NODESET);
      } catch(final XPathExpressionException ex) {
        return expr.evaluate(data.nodes[c]);
      }
      for(int i = 0; i < nl.getLength(); i++) {
        // Nodes with no pre value (-1) are dropped. Duplicates found from several context nodes
        // are kept.
        final int p = data.pre(nl.item(i));
        if(p != -1) res.add(p);
      }
    }
    return nodes(res);
  }

  /** Changes the context: ".." to the parents, "/" to the root, else an XPath query. */
  public void cd(final String arg) throws Exception {
    final ArrayList<Integer> res = new ArrayList<Integer>();
    if(arg.equals("..")) {
      // max keeps the root at 0 where parent gives -1. Context nodes sharing a parent add it more
      // than once.
      for(final int c : context.pre) res.add(Math.max(0, data.parent(c)));
    } else if(arg.equals("/") || arg.length() == 0) {
      res.add(0);
    } else {
      final Object o = xpath(arg);
      // A failed query or an empty result throws before the context is changed.
      if(!(o instanceof XNodes) || ((XNodes) o).size == 0) throw new Exception("No nodes found.");
      context = (XNodes) o;
      return;
    }
    context = nodes(res);
  }

  /** Searches the context in the syntax of the window's help text. */
  public XNodes find(final String search) {
    if(queryfs != null) return queryfs.find(context, search);
    String s = search.trim();
    int type = Node.TEXT_NODE;
    boolean names = false;
    // "<name>" searches element names. The length check keeps a lone "<" as plain text.
    if(s.length() > 1 && s.startsWith("<") && s.endsWith(">")) {
      s = s.substring(1, s.length() - 1).trim();
      names = true;
      type = Node.ELEMENT_NODE;
    }
    // "@" searches attributes: their values, or their names inside angle brackets.
    if(s.startsWith("@")) {
      s = s.substring(1).trim();
      type = Node.ATTRIBUTE_NODE;
    }
    // A leading "=" asks for an exact value and only applies to value searches.
    final boolean eq = !names && s.startsWith("=");
    if(eq) s = s.substring(1).trim();
    s = s.toLowerCase();

    final ArrayList<Integer> res = new ArrayList<Integer>();
    // An empty search term returns an empty set.
    for(int c = 0; c < context.size && s.length() != 0; c++) {
      final int p = context.pre[c];
      // A subtree occupies pre values p to p + size - 1, so p = 4 with size 3 covers 4, 5 and 6,
      // including p itself.
      for(int q = p; q < p + data.size[p]; q++) {
        final Node n = data.nodes[q];
        if(n.getNodeType() != type) continue;
        // Both sides are lower-cased and values are trimmed, so the match ignores case and
        // surrounding white space.
        final String v = (names ? n.getNodeName() : n.getNodeValue().trim()).toLowerCase();
        if(eq ? v.equals(s) : v.contains(s)) res.add(q);
      }
    }
    return nodes(res);
  }

  /** Returns a node set. */
  static XNodes nodes(final ArrayList<Integer> list) {
    // The list is copied in order without sorting or removing duplicates.
    final int[] pres = new int[list.size()];
    for(int i = 0; i < pres.length; i++) pres[i] = list.get(i);
    return new XNodes(pres);
  }
}
