package de.melvalio.inf.dbis.basex.data;

import de.melvalio.inf.dbis.basex.Props;
import de.melvalio.inf.dbis.basex.io.CachedOutput;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/** A database: a document and its nodes in pre-order, attributes before the children. */
public final class Data {
  /** Name of the stored document in a database folder. */
  private static final String DOC = "doc.xml";
  /** Database name. */
  public final String name;
  /** Document. */
  public final Document doc;
  /** Nodes by pre number. */
  public final Node[] nodes;
  /** Subtree sizes by pre number, the node itself included. */
  public final int[] size;
  /** Pre numbers of the nodes. */
  private final IdentityHashMap<Node, Integer> pres = new IdentityHashMap<Node, Integer>();

  /** Constructor. */
  public Data(final String n, final Document d) {
    name = n;
    doc = d;
    final ArrayList<Node> list = new ArrayList<Node>();
    number(d, list);
    nodes = list.toArray(new Node[list.size()]);
    size = new int[nodes.length];
    for(int p = nodes.length - 1; p >= 0; p--) {
      size[p]++;
      final int par = parent(p);
      if(par >= 0) size[par] += size[p];
    }
  }

  /** Numbers a node and its descendants, dropping whitespace-only text. */
  private void number(final Node n, final ArrayList<Node> list) {
    pres.put(n, list.size());
    list.add(n);
    if(n.getNodeType() == Node.ATTRIBUTE_NODE) return;
    final NamedNodeMap atts = n.getAttributes();
    for(int a = 0; atts != null && a < atts.getLength(); a++) number(atts.item(a), list);
    for(Node c = n.getFirstChild(), next; c != null; c = next) {
      next = c.getNextSibling();
      final short t = c.getNodeType();
      if(t == Node.TEXT_NODE && c.getNodeValue().trim().length() == 0) n.removeChild(c);
      else if(t != Node.DOCUMENT_TYPE_NODE) number(c, list);
    }
  }

  /** Returns the pre number of a node. */
  public int pre(final Node n) {
    final Integer p = pres.get(n);
    return p == null ? -1 : p;
  }

  /** Returns the pre number of the parent of a node. */
  public int parent(final int p) {
    final Node n = nodes[p];
    return pre(n.getNodeType() == Node.ATTRIBUTE_NODE ?
        ((org.w3c.dom.Attr) n).getOwnerElement() : n.getParentNode());
  }

  /** Returns the pre numbers of the children of a node, attributes first. */
  public int[] children(final int p) {
    final int[] cs = new int[size[p]];
    int n = 0;
    for(int c = p + 1; c < p + size[p]; c += size[c]) cs[n++] = c;
    return Arrays.copyOf(cs, n);
  }

  /** Returns a short label of a node. */
  public String label(final int p) {
    final Node n = nodes[p];
    switch(n.getNodeType()) {
      case Node.DOCUMENT_NODE: return name;
      case Node.ELEMENT_NODE: return n.getNodeName();
      case Node.ATTRIBUTE_NODE: return "@" + n.getNodeName() + "=\"" + n.getNodeValue() + "\"";
      default: return n.getNodeValue().trim();
    }
  }

  /** Returns the path of a node. */
  public String path(final int p) {
    String path = "";
    for(int q = p; q > 0; q = parent(q)) {
      final short t = nodes[q].getNodeType();
      path = "/" + (t == Node.ELEMENT_NODE ? nodes[q].getNodeName() : t ==
        Node.ATTRIBUTE_NODE ? "@" + nodes[q].getNodeName() : "text()") + path;
    }
    return name + path;
  }

  /** Serializes nodes until the output is full. */
  public void serialize(final int[] pre, final CachedOutput out) throws Exception {
    final Transformer tr = transformer(true);
    for(int i = 0; i < pre.length && out.size() < out.max; i++) {
      final Node n = nodes[pre[i]];
      if(n.getNodeType() == Node.ELEMENT_NODE || n.getNodeType() == Node.DOCUMENT_NODE) {
        tr.transform(new DOMSource(n), new StreamResult(out));
      } else {
        out.print((n.getNodeType() == Node.ATTRIBUTE_NODE ? label(pre[i]).substring(1) :
          n.getNodeValue()) + "\n");
      }
    }
  }

  /** Writes the document to a file. */
  public void write(final File file) throws Exception {
    OutputStream out = new FileOutputStream(file);
    if(Props.BOOL.BLOCKSTORAGE.prop) out = new BufferedOutputStream(out, 4096);
    try {
      transformer(false).transform(new DOMSource(doc), new StreamResult(out));
    } finally {
      out.close();
    }
  }

  /** Returns a serializer. */
  private static Transformer transformer(final boolean indent) throws Exception {
    final Transformer tr = TransformerFactory.newInstance().newTransformer();
    tr.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, indent ? "yes" : "no");
    tr.setOutputProperty(OutputKeys.INDENT, indent ? "yes" : "no");
    tr.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
    return tr;
  }

  /** Returns the folder of a stored database. */
  public static File dir(final String db) {
    return new File(Props.TEXT.DBPATH.prop, db);
  }

  /** Stores the database in its folder. */
  public void store() throws Exception {
    dir(name).mkdirs();
    write(new File(dir(name), DOC));
  }

  /** Opens a stored database. */
  public static Data open(final String db) throws Exception {
    final File file = new File(dir(db), DOC);
    if(!file.exists()) throw new Exception("Database '" + db + "' not found.");
    InputStream in = new FileInputStream(file);
    if(Props.BOOL.BLOCKSTORAGE.prop) in = new BufferedInputStream(in, 4096);
    try {
      return new Data(db, parse(in));
    } finally {
      in.close();
    }
  }

  /** Parses XML without loading an external DTD. */
  public static Document parse(final InputStream in) throws Exception {
    final DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    f.setCoalescing(true);
    return f.newDocumentBuilder().parse(in);
  }
}
