/*
 * Tests drive two rooms of one developer desktop, running every Swing step on the event thread
 * through the inherited onEdt helper. rooms() starts the leader's room and returns it with the
 * second user's room. The tests cover three things: the light buttons hand the leadership over;
 * text typed in the leader's editor stop field shows in the follower's editor; and a graph point
 * the leader presses gets the same value in the follower's graph.
 */
package colab.um;

import colab.all.vt.JColabWindow;
import colab.um.tools.JTools;
import colab.um.vt.JvtEditor;
import colab.um.vt.JvtEditorSpec;
import colab.um.vt.swing.JColabChart;
import colab.um.vt.swing.JColabTextField;

import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;

import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYDataset;

/**
 * Two users in the developer desktop: the second asks for the leadership and gets it, and the
 * leader's windows and stop field show in the follower's room.
 */
public class CollaborationAppTest extends AppTestCase {

    public void testLeadershipTransfer() throws Exception {
        final BaseColabLocation[] rooms = rooms();
        onEdt(() -> {
            BaseColabLocation leader = rooms[0];
            BaseColabLocation follower = rooms[1];
            // Before the handover, only the leader may open the editor.
            assertFalse(button(follower, "editor").isEnabled());
            // The follower's press only asks for the leadership and turns the leader's light
            // yellow. The icons are compared by description because they are separate ImageIcon
            // objects.
            button(follower, "light").doClick();
            assertEquals(JTools.getSysResourceImageIcon("ControlToolYellow").getDescription(),
                    ((ImageIcon) button(leader, "light").getIcon()).getDescription());
            // The leader's press grants the request. After it the roles, the enabled editor button
            // and the resizable editor window all swap between the rooms.
            button(leader, "light").doClick();
            assertTrue(follower.isLeader());
            assertFalse(leader.isLeader());
            assertFalse(button(leader, "editor").isEnabled());
            assertTrue(button(follower, "editor").isEnabled());
            assertFalse(((JColabWindow) leader.getVisualTools().get("JvtEditor")).isResizable());
            assertTrue(((JColabWindow) follower.getVisualTools().get("JvtEditor")).isResizable());
        });
    }

    public void testLeaderEditorMirrored() throws Exception {
        final BaseColabLocation[] rooms = rooms();
        final JvtEditor editor = (JvtEditor) rooms[0].getVisualTools().get("JvtEditor");
        final JvtEditor other = (JvtEditor) rooms[1].getVisualTools().get("JvtEditor");
        // The stop field is the first colab component of the leader's editor.
        final JColabTextField stop = (JColabTextField) editor.getColabComponents().get(0);
        onEdt(() -> {
            button(rooms[0], "editor").doClick();
            button(editor, "editorNew").doClick();
        });
        // the follower's editor, shown as the leader's, may take the focus first
        for (int i = 0; i < 50 && !stop.isFocusOwner(); i++) {
            // requestFocus does not take effect at once, so it is asked again each round until the
            // field owns the focus. That is at most 50 tries 100 ms apart, about 5 seconds.
            onEdt(stop::requestFocus);
            Thread.sleep(100);
        }
        onEdt(() -> {
            stop.selectAll();
            // The follower's field must show "42" within this same event-thread task.
            stop.replaceSelection("42");
            assertTrue(other.isVisible());
            assertEquals("42", ((JColabTextField) other.getColabComponents().get(0)).getText());
        });
    }

    /** A point the leader moves in a relation graph takes the same value in the follower's smaller graph. */
    public void testGraphPointMirrored() throws Exception {
        final BaseColabLocation[] rooms = rooms();
        final ChartPanel[] panels = new ChartPanel[2];
        // cChart is private, so each editor's chart is read from its wSpec by reflection.
        final Field chart = JvtEditorSpec.class.getDeclaredField("cChart");
        chart.setAccessible(true);
        final JColabChart[] charts = new JColabChart[2];
        for (int i = 0; i < 2; i++)
            charts[i] = (JColabChart) chart.get(((JvtEditor) rooms[i].getVisualTools().get("JvtEditor")).wSpec);
        onEdt(() -> {
            for (int i = 0; i < 2; i++) {
                JColabChart c = charts[i];
                c.createInitGraph();
                // The leader's graph is 400 by 300 and the follower's is 250 by 200, so the value
                // must not depend on pixel size.
                c.setSize(400 - 150 * i, 300 - 100 * i);
                c.doLayout();
                panels[i] = all(c, ChartPanel.class).get(0);
                // Painting once into an offscreen image makes the panel compute its data area,
                // which the pixel conversions below need.
                panels[i].paint(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB).getGraphics());
            }
            XYPlot p = panels[0].getChart().getXYPlot();
            Rectangle2D a = panels[0].getScreenDataArea();
            // x is the pixel of the third point of series 0 in dataset 1; y is a quarter of the
            // way down the data area.
            int x = (int) p.getDomainAxis().valueToJava2D(p.getDataset(1).getXValue(0, 2), a, p.getDomainAxisEdge());
            int y = (int) (a.getY() + a.getHeight() / 4);
            charts[0].mousePressed(new MouseEvent(panels[0], MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false));
            XYDataset other = panels[1].getChart().getXYPlot().getDataset(1);
            // The value under y on the leader's range axis is what both graphs' third point must
            // now hold, to 1e-9.
            double moved = p.getRangeAxis().java2DToValue(y, a, p.getRangeAxisEdge());
            assertEquals(moved, p.getDataset(1).getYValue(0, 2), 1e-9);
            assertEquals(moved, other.getYValue(0, 2), 1e-9);
        });
    }

    /** The leader's room and the other user's, which the menu command "user" opens once. */
    private static BaseColabLocation[] rooms() throws Exception {
        final BaseColabLocation leader = startRoom("-developer");
        onEdt(() -> {
            // Only when the desktop holds just the leader's frame does the first menu item open
            // the other user, so calling rooms() again adds no further room.
            if (leader.getDesktopPane().getAllFrames().length == 1) {
                leader.getColabApplet().getJMenuBar().getMenu(0).getItem(0).doClick();
            }
        });
        JInternalFrame[] frames = leader.getDesktopPane().getAllFrames();
        // Of the two frames, the one that is not the leader is the follower.
        return new BaseColabLocation[] {leader, (BaseColabLocation) (frames[0] == leader ? frames[1] : frames[0])};
    }
}
