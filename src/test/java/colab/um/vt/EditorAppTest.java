package colab.um.vt;

import colab.store.BasicPropertiesQuery;
import colab.store.ColabResourceLocation;
import colab.um.AppTestCase;
import colab.um.JColab;
import colab.um.draw.JdEditor;
import colab.um.draw.JdNode;
import colab.um.xml.nanoxml.XMLElement;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The editor job in the room: draw a stock with an inflow and an outflow, an auxiliary and a
 * constant linked by relations with the palette and the mouse, specify them, save the model,
 * close it and open it again.
 */
public class EditorAppTest extends AppTestCase {

  private static JvtEditor ed;

  /** Picks a palette tool and presses at (x1,y1), releases at (x2,y2) on the canvas. */
  private static void draw(String tool, int x1, int y1, int x2, int y2) {
    JdEditor e = ed.getEditor();
    button(e, tool + "TB").doClick();
    Component c = ((JScrollPane) e.getComponent(1)).getViewport().getView();
    c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, 0, x1, y1, 1, false, MouseEvent.BUTTON1));
    c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, x2, y2, 1, false, MouseEvent.BUTTON1));
  }

  private static void specify(String label, String name, String expr) {
    Hashtable<String, Object> h = new Hashtable<String, Object>();
    h.put("label", name);
    h.put("expr", expr);
    h.put("unit", "?");
    ed.setFigureProperties(label, h);
  }

  /** Waits for the program's dialog, types the text if any and presses the button. */
  private static void answer(String text, String button) throws Exception {
    for (int i = 0; i < 100; i++, Thread.sleep(100))
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isShowing()) {
          onEdt(() -> {
            if (text != null) ((JTextField) find((Container) w, JTextField.class::isInstance)).setText(text);
            button((Container) w, button).doClick();
          });
          return;
        }
    fail("no dialog");
  }

  private static String[] lines(String xml) {
    String[] s = xml.split("\n");
    Arrays.sort(s);
    return s;
  }

  public void testDrawSpecifySaveOpen() throws Exception {
    startRoom("-noStatus");
    ed = (JvtEditor) tool("JvtEditor");
    final String[] saved = new String[1];
    onEdt(() -> {
      // A stop time typed, or Start pressed, with no model open is not applied.
      JTextField stop = (JTextField) ed.getColabComponents().get(0);
      stop.setText("5");
      stop.postActionEvent();
      button(ed, "start").doClick();
      button(ed, "editorNew").doClick();
      draw("stock", 264, 208, 264, 208);
      draw("aux", 404, 98, 404, 98);
      draw("aux", 144, 98, 144, 98);
      draw("constant", 564, 78, 564, 78);
      draw("flow", 94, 208, 264, 208);
      draw("flow", 264, 208, 464, 208);
      draw("relation", 144, 98, 171, 208);
      draw("relation", 404, 98, 372, 208);
      draw("relation", 564, 78, 404, 98);
      draw("relation", 264, 208, 404, 98);
      specify("stock1", "S", "100");
      specify("aux1", "out", "k*S");
      specify("aux2", "in", "0");
      specify("constant1", "k", "0.1");
      JdEditor e = ed.getEditor();
      assertTrue(e.getUserMessage(), e.checkModel());
      Vector<String> linked = e.getModel().getLinkedVariablesTo((JdNode) e.getModel().getObjectOfName("out"), false);
      assertTrue(linked + "", linked.contains("S") && linked.contains("k"));
      assertFalse(e.checkExpr("out", "k*S*zz", linked, true));
      assertEquals("Error in 'zz': unkown symbol.", e.getUserMessage());
      String xml = e.getModelXML();
      assertTrue(xml, xml.contains("<initial>100</initial>") && xml.contains("<inflow>in</inflow>") && xml.contains("<outflow>out</outflow>"));
    });
    SwingUtilities.invokeLater(() -> button(ed, "editorSave").doClick());
    answer("decay", "OK");
    onEdt(() -> saved[0] = ed.getEditor().getModelXML());
    // a name with an ampersand is saved as well, and the editor's status still reads
    SwingUtilities.invokeLater(() -> button(ed, "editorSave").doClick());
    answer("R&D", "OK");
    onEdt(() -> {
      assertNotNull(JColab.catchedResourceManager.getColabResource(new BasicPropertiesQuery("R&D", "colabModel", ColabResourceLocation.FROM_CONFIGURATION, "")));
      new XMLElement().parseString(ed.getStatus());
    });
    SwingUtilities.invokeLater(() -> button(ed, "editorClose").doClick());
    answer(null, "Yes");
    onEdt(() -> {
      assertNull(ed.getModel());
      ed.getEnvironment().loadColabResource(new BasicPropertiesQuery("decay", "colabModel", ColabResourceLocation.FROM_CONFIGURATION, "open"), true);
      assertEquals("decay", ed.getModel().getName());
      assertEquals(Arrays.asList(lines(saved[0])), Arrays.asList(lines(ed.getEditor().getModelXML())));
      draw("aux", 300, 300, 300, 300);
      ed.getEditor().selectObject("k", false);
      assertFalse(ed.getEditor().checkModel());
      assertEquals("aux1 is not specified.", ed.getEditor().getUserMessage());
      assertEquals("aux1", ed.wSpec.getLastVarName());
    });
  }
}
