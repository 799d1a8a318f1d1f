package de.melvalio.inf.dbis.basex.data;

import de.melvalio.inf.dbis.basex.Props;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.ArrayList;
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

/**
 * A database: a document and a pre-order numbering of its nodes. Pre 0 is the document node,
 * attributes follow their element, then its children.
 */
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

  /**
   * Constructor.
   * @param n name
   * @param d document
   */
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

  /**
   * Numbers a node and its descendants.
   * @param n node
   * @param list nodes
   */
  private void number(final Node n, final ArrayList<Node> list) {
    pres.put(n, list.size());
    list.add(n);
    final NamedNodeMap atts = n.getAttributes();
    for(int a = 0; atts != null && a < atts.getLength(); a++) number(atts.item(a), list);
    for(Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
      if(c.getNodeType() != Node.DOCUMENT_TYPE_NODE) number(c, list);
    }
  }

  /**
   * Returns the pre number of a node.
   * @param n node
   * @return pre number, or -1 if the node is no part of the database
   */
  public int pre(final Node n) {
    final Integer p = pres.get(n);
    return p == null ? -1 : p;
  }

  /**
   * Returns the pre number of the parent of a node.
   * @param p pre number
   * @return parent, or -1 for the document node
   */
  public int parent(final int p) {
    final Node n = nodes[p];
    return pre(n.getNodeType() == Node.ATTRIBUTE_NODE ?
        ((org.w3c.dom.Attr) n).getOwnerElement() : n.getParentNode());
  }

  /**
   * Returns a short label of a node.
   * @param p pre number
   * @return label
   */
  public String label(final int p) {
    final Node n = nodes[p];
    switch(n.getNodeType()) {
      case Node.DOCUMENT_NODE: return name;
      case Node.ELEMENT_NODE: return n.getNodeName();
      case Node.ATTRIBUTE_NODE: return "@" + n.getNodeName() + "=\"" + n.getNodeValue() + "\"";
      default: return n.getNodeValue().trim();
    }
  }

  /**
   * Returns the path of a node.
   * @param p pre number
   * @return path
   */
  public String path(final int p) {
    String path = "";
    for(int q = p; q > 0; q = parent(q)) {
      final short t = nodes[q].getNodeType();
      path = "/" + (t == Node.ELEMENT_NODE ? nodes[q].getNodeName() : t ==
        Node.ATTRIBUTE_NODE ? "@" + nodes[q].getNodeName() : "text()") + path;
    }
    return name + path;
  }

  /**
   * Serializes nodes.
   * @param pre pre numbers
   * @param out output
   * @param max number of bytes after which no more nodes are written
   * @throws Exception exception
   */
  public void serialize(final int[] pre, final OutputStream out, final int max)
      throws Exception {
    final Transformer tr = transformer(true);
    final StringWriter sw = new StringWriter();
    for(final int p : pre) {
      if(sw.getBuffer().length() >= max) break;
      final Node n = nodes[p];
      if(n.getNodeType() == Node.ELEMENT_NODE || n.getNodeType() == Node.DOCUMENT_NODE) {
        tr.transform(new DOMSource(n), new StreamResult(sw));
      } else {
        sw.write(n.getNodeType() == Node.ATTRIBUTE_NODE ? label(p).substring(1) :
          n.getNodeValue());
      }
      sw.write('\n');
    }
    out.write(sw.toString().getBytes("UTF-8"));
  }

  /**
   * Writes the document to a file.
   * @param file file
   * @throws Exception exception
   */
  public void write(final File file) throws Exception {
    OutputStream out = new FileOutputStream(file);
    if(Props.BOOL.BLOCKSTORAGE.prop) out = new BufferedOutputStream(out, 4096);
    try {
      transformer(false).transform(new DOMSource(doc), new StreamResult(out));
    } finally {
      out.close();
    }
  }

  /**
   * Returns a serializer.
   * @param indent indent the output
   * @return serializer
   * @throws Exception exception
   */
  private static Transformer transformer(final boolean indent) throws Exception {
    final Transformer tr = TransformerFactory.newInstance().newTransformer();
    tr.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, indent ? "yes" : "no");
    tr.setOutputProperty(OutputKeys.INDENT, indent ? "yes" : "no");
    tr.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
    return tr;
  }

  /**
   * Returns the folder of a stored database.
   * @param db name
   * @return folder
   */
  public static File dir(final String db) {
    return new File(Props.TEXT.DBPATH.prop, db);
  }

  /**
   * Stores the database in its folder.
   * @throws Exception exception
   */
  public void store() throws Exception {
    final File dir = dir(name);
    if(!dir.isDirectory() && !dir.mkdirs()) throw new Exception("Could not create " + dir);
    write(new File(dir, DOC));
  }

  /**
   * Opens a stored database.
   * @param db name
   * @return database
   * @throws Exception exception
   */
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

  /**
   * Parses XML; no external DTD is loaded, whitespace-only text is dropped.
   * @param in input
   * @return document
   * @throws Exception exception
   */
  public static Document parse(final InputStream in) throws Exception {
    final DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    f.setCoalescing(true);
    final Document d = f.newDocumentBuilder().parse(in);
    strip(d);
    return d;
  }

  /**
   * Drops whitespace-only text nodes.
   * @param n node
   */
  private static void strip(final Node n) {
    Node c = n.getFirstChild();
    while(c != null) {
      final Node next = c.getNextSibling();
      if(c.getNodeType() == Node.TEXT_NODE && c.getNodeValue().trim().length() == 0) {
        n.removeChild(c);
      } else {
        strip(c);
      }
      c = next;
    }
  }
}
