package de.melvalio.inf.dbis.basex;

import static org.junit.Assert.*;

import de.melvalio.inf.dbis.basex.build.Builder;
import de.melvalio.inf.dbis.basex.util.CommandParser;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Tests the typed commands, as the window's execute(String, boolean) runs them. */
public final class CoreTest {
  /** Temporary folder. */
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  /** Core. */
  private final BaseXCore core = new BaseXCore();
  /** XML file. */
  private File xml;

  /** Creates an XML file and a fresh database folder. */
  @Before
  public void init() throws Exception {
    Props.TEXT.DBPATH.prop = tmp.newFolder("db").getPath();
    Props.BOOL.MMEMORY.prop = false;
    Props.BOOL.BLOCKSTORAGE.prop = false;
    xml = new File(tmp.getRoot(), "lib.xml");
    Files.write(xml.toPath(), ("<lib>\n <book id='b1'><t>XML</t><a>Ann</a></book>\n" +
      " <book id='b2'><t>Trees</t><a>Bob Ann</a></book>\n</lib>").getBytes());
  }

  /** Runs the commands of an input as the window does; returns the success of the last. */
  private boolean run(final String input) {
    final CommandParser cp = new CommandParser(input);
    boolean ok = true;
    while(cp.next() && ok) {
      final Command cmd = cp.command();
      ok = cmd != null && core.process(cmd, cp.arguments());
    }
    return ok;
  }

  /** Checks the number of hits of each search. */
  private void hits(final String[] searches, final int... counts) {
    for(int i = 0; i < counts.length; i++) {
      assertTrue(run("find " + searches[i]));
      assertEquals(searches[i], counts[i], core.getValue().size);
    }
  }

  /** The parser splits commands and rejects unknown and window-only words. */
  @Test
  public void parser() {
    final CommandParser cp = new CommandParser(" FIND  ann ; ;guimode;foo x");
    assertTrue(cp.next() && cp.command() == Command.FIND && cp.arguments().equals("ann"));
    assertTrue(cp.next() && cp.command() == null);
    assertTrue(cp.next() && cp.command() == null && cp.commandAsString().equals("foo"));
    assertFalse(cp.next());
    assertFalse(run("create " + xml + "; foo; find ann"));
  }

  /** Settings are written and read back. */
  @Test
  public void props() {
    new File(System.getProperty("user.home")).mkdirs();
    Props.TEXT.INPUT.prop = "a b";
    Props.writeProps();
    Props.TEXT.INPUT.prop = "";
    Props.readProps();
    assertEquals("a b", Props.TEXT.INPUT.prop);
  }

  /** The search syntax of the help text, under the context. */
  @Test
  public void find() {
    assertTrue(run("create " + xml));
    hits(new String[] { "=ann", "@ b", "@=b2", "<BOOK>", "<@id>", "", "<x", "ann" },
        1, 2, 1, 2, 2, 0, 0, 2);
    assertEquals("Ann\nBob Ann\n", core.getResult());
    assertTrue(run("cd //book[2]; find ann"));
    assertEquals("Bob Ann\n", core.getResult());
    hits(new String[] { "ann", "<book>" }, 1, 1);
    assertTrue(run("cd .."));
    hits(new String[] { "<book>" }, 2);
    assertFalse(run("cd //nothing"));
  }

  /** XPath gives nodes or the value of another result; a bad query fails. */
  @Test
  public void show() {
    assertFalse(run("show //a"));
    assertEquals("No database opened.", core.getInfo());
    assertTrue(run("create " + xml + "; show //book/@id"));
    assertEquals("id=\"b1\"\nid=\"b2\"\n", core.getResult());
    assertTrue(run("show count(//book)"));
    assertNull(core.getValue());
    assertEquals("2", core.getResult());
    assertFalse(run("show //["));
    assertTrue(core.getInfo().startsWith("Bad XPath"));
  }

  /** Export, drop, load and their errors. */
  @Test
  public void databases() throws Exception {
    assertFalse(run("create " + tmp.getRoot() + "/none.xml"));
    assertTrue(run("create " + xml));
    final File out = new File(tmp.getRoot(), "out.xml");
    assertTrue(run("export " + out + "; drop lib"));
    assertNull(core.getQuery());
    assertFalse(run("load lib"));
    assertFalse(run("drop lib"));
    Props.BOOL.BLOCKSTORAGE.prop = true;
    assertTrue(run("create " + out + "; load out; find <a>"));
    assertTrue(core.getInfo().contains("Hits: 2"));
    assertTrue(run("mainmem; create " + xml));
    assertFalse(new File(Props.TEXT.DBPATH.prop, "lib").exists());
    assertTrue(run("info; help"));
    assertTrue(core.getResult().contains("importfs name [path]\n    Imports"));
  }

  /** A stopped build fails. */
  @Test(expected = IOException.class)
  public void stop() throws Exception {
    final Builder b = new Builder();
    b.stop();
    b.parse(xml);
  }

  /** A folder tree and the file-system search, as the size slider sends it. */
  @Test
  public void importfs() throws Exception {
    final File root = tmp.newFolder("fs");
    new File(root, "docs").mkdir();
    Files.write(new File(root, "docs/report.txt").toPath(), new byte[3000]);
    Files.write(new File(root, "docs/notes.TXT").toPath(), new byte[10]);
    Files.write(new File(root, "report.xml").toPath(), new byte[100]);
    assertFalse(run("importfs"));
    assertEquals("No database name given.", core.getInfo());
    assertTrue(run("importfs fs " + root));
    assertEquals(3000, core.getQuery().queryfs.max);
    hits(new String[] { "report", "= docs", "~ reprot.txt", ". txt", "<50", "> 50",
      "report >0 <2048", ". txt >100", "=" }, 2, 1, 1, 2, 1, 2, 1, 1, 0);
    assertTrue(run("cd //dir[@name='docs']"));
    hits(new String[] { "report" }, 1);
  }
}
