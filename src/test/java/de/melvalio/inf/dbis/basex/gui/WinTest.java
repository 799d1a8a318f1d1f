package de.melvalio.inf.dbis.basex.gui;

import static org.junit.Assert.*;

import de.melvalio.inf.dbis.basex.Props;
import de.melvalio.inf.dbis.basex.data.XNodes;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/** Tests the window, started as the program starts it. */
public final class WinTest {
  /** Window. */
  private static BaseXWin win;

  /** Starts the window and creates a database. */
  @BeforeClass
  public static void start() throws Exception {
    final File xml = new File(System.getProperty("user.home"), "lib.xml");
    xml.getParentFile().mkdirs();
    Files.write(xml.toPath(), "<lib><b><a>Ann</a></b><b><a>Bob</a><a>Ann Lee</a></b></lib>".
        getBytes());
    BaseXWin.main(new String[0]);
    win = BaseXWin.get();
    Props.BOOL.MMEMORY.prop = false;
    run("create " + xml);
  }

  /** Runs a command in the window and waits for it. */
  private static void run(final String cmd) throws Exception {
    win.execute(cmd, false);
    Thread.sleep(300);
    while(win.busy) Thread.sleep(50);
  }

  /** A search shows its hits in the results label and the text view. */
  @Test
  public void search() throws Exception {
    run("find ann");
    assertEquals("2 Hit(s)", win.results.getText());
    assertEquals("Ann Lee", win.textview.lines[1]);
    assertTrue(win.filter.isEnabled());
  }

  /** Filtering adds a history entry; back and forward restore context and input. */
  @Test
  public void history() throws Exception {
    run("load lib; show //b");
    win.commands.setText("//b");
    win.filter.doClick();
    assertEquals(1, View.hist);
    assertEquals(2, View.query.context.size);
    assertFalse(win.filter.isEnabled());
    View.notifyHist(false);
    assertEquals(0, View.hist);
    assertEquals(1, View.maxhist);
    assertEquals("//b", win.commands.getText());
    assertEquals(0, View.query.context.pre[0]);
    View.notifyHist(true);
    assertEquals(2, View.query.context.size);
  }

  /** A mark made in the tree or the map reaches the other views; a double click zooms in. */
  @Test
  public void mark() throws Exception {
    run("load lib");
    final ViewTree tree = new ViewTree();
    tree.refresh();
    tree.tree.expandRow(0);
    tree.tree.setSelectionRow(1);
    assertTrue(new XNodes(1).sameAs(View.marked));
    assertTrue(win.filter.isEnabled());

    final ViewMap map = new ViewMap();
    map.setSize(400, 300);
    map.paintComponent(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB).getGraphics());
    final int[] r = map.rects.get(map.rects.size() - 1);
    final int x = r[2] + r[4] / 2, y = r[3] + r[5] / 2;
    map.dispatchEvent(new MouseEvent(map, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false));
    assertTrue(new XNodes(r[0]).sameAs(View.marked));
    map.dispatchEvent(new MouseEvent(map, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 2, false));
    assertTrue(new XNodes(r[0]).sameAs(View.context));
  }
}
