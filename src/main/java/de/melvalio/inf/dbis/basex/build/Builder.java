package de.melvalio.inf.dbis.basex.build;

import de.melvalio.inf.dbis.basex.data.Data;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** Builds the document of a new database, from an XML file or a folder tree. */
public final class Builder {
  /** Stop flag. */
  private volatile boolean stop;
  /** Title. */
  private volatile String title = "";
  /** Info. */
  private volatile String info = "";
  /** Bytes read and in all. */
  private volatile long read, length;

  /** Stops the build. */
  public void stop() {
    stop = true;
  }

  /** Returns the title of the running step. */
  public String title() {
    return title;
  }

  /** Returns what is being read. */
  public String info() {
    return info;
  }

  /** Returns the progress. */
  public double value() {
    return length == 0 ? 0 : (double) read / length;
  }

  /** Parses an XML file. */
  public Document parse(final File file) throws Exception {
    title = "Parsing " + file.getName() + "...";
    length = file.length();
    final InputStream in = new FilterInputStream(new FileInputStream(file)) {
      @Override
      public int read(final byte[] b, final int o, final int l) throws IOException {
        if(stop) throw new IOException("Stopped.");
        final int r = super.read(b, o, l);
        if(r > 0) {
          read += r;
          info = read / 1024 + " of " + length / 1024 + " KB";
        }
        return r;
      }
    };
    try {
      return Data.parse(in);
    } finally {
      in.close();
    }
  }

  /** Scans folder trees into an xmlfs document. */
  public Document scan(final File... roots) throws Exception {
    title = "Importing file system...";
    final Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    final Element root = doc.createElement("xmlfs");
    doc.appendChild(root);
    for(final File f : roots) {
      if(!f.isDirectory()) throw new Exception("Folder not found: " + f);
      root.appendChild(dir(doc, f));
    }
    return doc;
  }

  /** Scans a folder. */
  private Element dir(final Document doc, final File dir) throws Exception {
    if(stop) throw new Exception("Stopped.");
    info = dir.getPath();
    final Element e = doc.createElement("dir");
    e.setAttribute("name", dir.getName().length() == 0 ? dir.getPath() : dir.getName());
    final File[] files = dir.listFiles();
    if(files == null) return e;
    for(final File f : files) {
      if(f.isDirectory() && !Files.isSymbolicLink(f.toPath())) {
        e.appendChild(dir(doc, f));
      } else {
        final Element fe = doc.createElement("file");
        fe.setAttribute("name", f.getName());
        fe.setAttribute("size", "" + f.length());
        e.appendChild(fe);
      }
    }
    return e;
  }
}
