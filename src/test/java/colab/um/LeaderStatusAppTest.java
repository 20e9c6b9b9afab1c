/*
 * The test moves the circuit lab, selects experiment E3 and saves the leader status. It then
 * builds a new circuit lab on a fresh desktop pane in the same room. The new window must come back
 * with the saved bounds and experiment.
 */
package colab.um;

import colab.all.vt.JColabWindow;
import colab.um.broker.Broker;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDesktopPane;

/**
 * The leader status saved on exit comes back when the tool is made again with useStatus.
 */
public class LeaderStatusAppTest extends AppTestCase {

    public void testStatusRoundTrip() throws Exception {
        startRoom();
        final JColabWindow lab = tool("JvtCircuitLab");
        onEdt(new Runnable() {
            public void run() {
                lab.setBounds(100, 120, 480, 380);
                ((ActionListener) lab).actionPerformed(new ActionEvent(lab, ActionEvent.ACTION_PERFORMED, "E3"));
            }
        });
        // The save runs after the event-thread changes have finished, so it holds them.
        Broker.saveLeaderStatus();
        final JColabWindow[] again = new JColabWindow[1];
        onEdt(new Runnable() {
            public void run() {
                again[0] = Broker.getLeaderRoom().getEnvironment().instantiate("JvtCircuitLab", new JDesktopPane(), false, false, true, lab.getRoom());
            }
        });
        assertEquals(new Rectangle(100, 120, 480, 380), again[0].getBounds());
        assertTrue(again[0].getStatus().contains("<experiment>E3</experiment>"));
    }
}
