/*
 * The floor configuration is started with the default id, no status and active logs. The checks
 * cover the tool count, each room's help page and the room buttons, which hide the Whiteboard but
 * keep the process coordinator. The test then reads the enter and leave records from the newest
 * log and checks that leaving the system closes the floor.
 */
package colab.um;

import colab.um.broker.Broker;
import colab.um.vt.JvtHelp;
import colab.utils.Utils;
import colab.utwente.gui.JColabFloor;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.AbstractButton;

/**
 * The floor configuration: four rooms, each with its own tools (help with the room's page) and the
 * floor's; a room button changes the room, which the action log records; leaving the floor closes it.
 */
public class FloorAppTest extends AppTestCase {

    public void testFloor() throws Exception {
        JColab.main(new String[] {"-defaultId", "-noStatus", "-activeLogs", "floor"});
        final JColabFloor floor = (JColabFloor) Broker.getLeaderRoom();
        assertEquals(12, floor.getVisualTools().size());
        // A suffix such as "@3" names a room's own copy of a tool, as the help check pairs
        // "JvtHelp@3" with the third room's page.
        assertNotNull(tool("JvtGraph@3"));
        // each room's help shows the room's page
        String[] helps = {"JvtHelp", "JvtHelp@2", "JvtHelp@3", "JvtHelp@4"};
        String[] pages = {"hall", "theory", "lab", "meeting"};
        for (int r = 0; r < 4; r++)
            assertTrue(((JvtHelp) tool(helps[r])).getStatus().contains("<history>" + pages[r] + ".htm</history>"));
        onEdt(new Runnable() {
            public void run() {
                tool("Whiteboard").vtwShowWindow();
                tool("vtProcessCoordinator").vtwShowWindow();
                ((AbstractButton) find(floor, "Lab")).doClick();
            }
        });
        // "Lab" is room 3, the third page in the list above.
        assertEquals(3, floor.getCurrentRoom());
        assertEquals(3, floor.getEnvironment().getRoomNumber());
        assertFalse(tool("Whiteboard").isVisible());
        assertTrue(tool("vtProcessCoordinator").isVisible());
        onEdt(new Runnable() {
            public void run() {
                ((AbstractButton) find(floor, "Hall")).doClick();
            }
        });
        assertTrue(tool("Whiteboard").isVisible());

        File[] logs = Utils.urlToFile(JColab.catchedResourceManager.getBaseLogUrl()).listFiles();
        // After sorting by name, the loop keeps the last "log_" file.
        Arrays.sort(logs);
        String log = "";
        for (File file : logs)
            if (file.getName().startsWith("log_"))
                log = new String(Files.readAllBytes(file.toPath()));
        // The move from the hall to the lab is logged as leaving room 1, then entering room 3.
        assertTrue(log.contains("[eventName]=[leaveRoom] [type]=[applicationLog]  [user]=[-defaultUser-] [room]=[1]"));
        assertTrue(log.contains("[eventName]=[enterRoom] [type]=[applicationLog]  [user]=[-defaultUser-] [room]=[3]"));

        onEdt(new Runnable() {
            public void run() {
                floor.getEnvironment().leaveSystem();
            }
        });
        assertTrue(floor.isClosed());
    }
}
