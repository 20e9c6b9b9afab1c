package colab.um;

import colab.all.vt.JColabWindow;
import colab.um.tools.JTools;
import colab.um.vt.JvtEditor;
import colab.um.vt.swing.JColabTextField;

import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;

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
            assertFalse(button(follower, "editor").isEnabled());
            button(follower, "light").doClick();
            assertEquals(JTools.getSysResourceImageIcon("ControlToolYellow").getDescription(),
                    ((ImageIcon) button(leader, "light").getIcon()).getDescription());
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
        final JColabTextField stop = (JColabTextField) editor.getColabComponents().get(0);
        onEdt(() -> {
            button(rooms[0], "editor").doClick();
            button(editor, "editorNew").doClick();
        });
        // the follower's editor, shown as the leader's, may take the focus first
        for (int i = 0; i < 50 && !stop.isFocusOwner(); i++) {
            onEdt(stop::requestFocus);
            Thread.sleep(100);
        }
        onEdt(() -> {
            stop.selectAll();
            stop.replaceSelection("42");
            assertTrue(other.isVisible());
            assertEquals("42", ((JColabTextField) other.getColabComponents().get(0)).getText());
        });
    }

    /** The leader's room and the other user's, which the menu command "user" opens once. */
    private static BaseColabLocation[] rooms() throws Exception {
        final BaseColabLocation leader = startRoom("-developer");
        onEdt(() -> {
            if (leader.getDesktopPane().getAllFrames().length == 1) {
                leader.getColabApplet().getJMenuBar().getMenu(0).getItem(0).doClick();
            }
        });
        JInternalFrame[] frames = leader.getDesktopPane().getAllFrames();
        return new BaseColabLocation[] {leader, (BaseColabLocation) (frames[0] == leader ? frames[1] : frames[0])};
    }
}
