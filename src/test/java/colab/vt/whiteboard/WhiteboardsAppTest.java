package colab.vt.whiteboard;

import colab.all.vt.JColabWindow;
import colab.teos.vt.whiteboard.JvtWhiteBoard;
import colab.um.AppTestCase;
import colab.um.broker.Broker;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Draws in the two whiteboard tools with the mouse, as a user does.
 */
public class WhiteboardsAppTest extends AppTestCase {

    /** A rectangle the leader draws and then moves shows on the board of a second user, also once it is painted. */
    public void testWhiteboardSharedWithSecondUser() throws Exception {
        final JColabWindow board = tool("Whiteboard");
        final JColabWindow[] other = new JColabWindow[1];
        onEdt(() -> {
            other[0] = (JColabWindow) Broker.createRoom("user2", "JctControl", false, true, false).getVisualTools().get("Whiteboard");
            Component canvas = ((JScrollPane) find(board, c -> c instanceof JScrollPane)).getViewport().getView();
            button(board, "Rectangle").doClick();
            drag(canvas, 20, 30, 120, 90);
            button(board, "Select").doClick();
            drag(canvas, 50, 50, 60, 70);
            other[0].paint(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics());
        });
        assertTrue(other[0].getStatus().contains("type=\"rect\""));
        assertTrue(other[0].getStatus().contains("x=\"130\" y=\"110\""));
    }

    /** A drawn rectangle survives its own status being set again and reaches a user who joins after it; a click alone leaves no line. */
    public void testJvtWhiteboardStatusRoundTrip() throws Exception {
        final JvtWhiteBoard board = (JvtWhiteBoard) tool("JvtWhiteboard");
        final String[] status = new String[3];
        onEdt(() -> {
            Component area = find(board.getContentPane(), c -> c instanceof JLayeredPane);
            button(board, "Rectangle").doClick();
            drag(area, 20, 30, 120, 90);
            button(board, "Line").doClick();
            drag(area, 50, 50, 50, 50);
            status[0] = board.getStatus();
            board.setStatus(status[0]);
            status[1] = board.getStatus();
            status[2] = ((JColabWindow) Broker.createRoom("user4", "JctControl", false, true, false).getVisualTools().get("JvtWhiteboard")).getStatus();
        });
        assertEquals(1, status[0].split("<object>").length - 1);
        assertTrue(status[1].contains("<object>Rectangle</object>\n<name>Rectangle1</name>"));
        assertTrue(status[1].contains("<x>20</x>\n<y>30</y>\n<width>100</width>\n<height>60</height>"));
        assertTrue(status[2].contains("<name>Rectangle1</name>"));
    }

    /** A figure drawn after another was deleted does not take the name of one still on the board. */
    public void testJvtWhiteboardDrawAfterDeleteKeepsFigures() throws Exception {
        final JvtWhiteBoard board = (JvtWhiteBoard) tool("JvtWhiteboard");
        final String[] status = new String[1];
        onEdt(() -> {
            board.setStatus("");
            Component area = find(board.getContentPane(), c -> c instanceof JLayeredPane);
            button(board, "Rectangle").doClick();
            drag(area, 10, 10, 50, 50);
            button(board, "Rectangle").doClick();
            drag(area, 100, 10, 150, 50);
            board.deleteComponent("Rectangle1");
            button(board, "Rectangle").doClick();
            drag(area, 200, 10, 250, 50);
            status[0] = board.getStatus();
            board.setStatus("");
        });
        assertEquals(status[0], 2, status[0].split("<object>").length - 1);
    }

    /** A text the leader places on the figures board reaches another user with its text and a size. */
    public void testJvtWhiteboardTextSharedWithOtherUser() throws Exception {
        final JvtWhiteBoard board = (JvtWhiteBoard) tool("JvtWhiteboard");
        final JvtWhiteBoard[] other = new JvtWhiteBoard[1];
        final Component area = find(board.getContentPane(), c -> c instanceof JLayeredPane);
        onEdt(() -> {
            other[0] = (JvtWhiteBoard) Broker.createRoom("user3", "JctControl", false, true, false).getVisualTools().get("JvtWhiteboard");
            button(board, "Text").doClick();
            area.dispatchEvent(new MouseEvent(area, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 40, 50, 1, false, MouseEvent.BUTTON1));
        });
        SwingUtilities.invokeLater(() -> area.dispatchEvent(new MouseEvent(area, MouseEvent.MOUSE_RELEASED, 0, 0, 40, 50, 1, false, MouseEvent.BUTTON1)));
        answer(JOptionPane.OK_OPTION, "Hello");
        onEdt(() -> { }); // the release goes on after the answer
        assertTrue(other[0].getStatus(), other[0].getStatus().contains("<Text>Hello</Text>"));
        assertFalse(other[0].getStatus(), other[0].getStatus().contains("<width>0</width>"));
        onEdt(() -> board.setStatus("")); // the other tests start on an empty board
    }

    private static void drag(Component c, int x1, int y1, int x2, int y2) {
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, x1, y1, 1, false, MouseEvent.BUTTON1));
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, x2, y2, 0, false, MouseEvent.BUTTON1));
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, x2, y2, 1, false, MouseEvent.BUTTON1));
    }
}
