package colab.um;

import colab.um.broker.Broker;

/**
 * Starts the main program past the login (-defaultId) up to the room with its tools.
 */
public class StartAppTest extends AppTestCase {

    public void testStartToRoom() {
        BaseColabLocation room = startRoom("-noStatus");
        assertEquals(18, room.getVisualTools().size());
        assertNotNull(tool("JvtEditor"));
        assertNotNull(tool("RCLoadingLab"));
        assertEquals("room", Broker.colabConfiguration.getConfigId());
    }
}
