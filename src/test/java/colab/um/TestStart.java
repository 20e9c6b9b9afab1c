package colab.um;

import colab.um.broker.Broker;

import junit.framework.TestCase;

/**
 * Starts the main program on the shipped store (a copy in the working directory), past the login
 * with -defaultId, up to the room with its tools.
 */
public class TestStart extends TestCase {

    public void testStartToRoom() {
        JColab.main(new String[] {"-defaultId", "-noStatus", "room"});
        BaseColabLocation room = Broker.getLeaderRoom();
        assertNotNull(room);
        assertEquals(17, room.getVisualTools().size());
        assertTrue(room.getVisualTools().containsKey("JvtEditor"));
        assertTrue(room.getVisualTools().containsKey("RCLoadingLab"));
        assertEquals("room", Broker.colabConfiguration.getConfigId());
    }
}
