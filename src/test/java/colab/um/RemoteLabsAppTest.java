package colab.um;

import colab.all.vt.JColabWindow;
import colab.um.vt.JvtRCLab2;
import colab.um.xml.dataset.JxdDataset;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JTextArea;

import labserver.LabServer;

/**
 * The remote lab tools against the lab server stand-in: Run fills the phenomenon's data (which the
 * table and graph show) or the answer text; with the server stopped the tool shows its connection
 * error.
 */
public class RemoteLabsAppTest extends AppTestCase {

    public void testRCLabChargeAndDischarge() throws Exception {
        JColabWindow lab = tool("JvtRCLab");
        JxdDataset ds = startRoom().getEnvironment().getPhenomenonDataset(lab.getPhID());
        assertNotNull(ds.getVariables().get("voltageC"));
        LabServer server = new LabServer(1800);
        server.start();
        click(lab, 0, "RC2", "discharge", "run");
        Vector v = ds.getValues("voltage");
        assertEquals("RC experiment done.", message(lab));
        assertEquals(1386, v.size());
        assertEquals(5 * Math.exp(-1), (Double) v.get(69), 0.01);  // t = 0.1 s = RC
        click(lab, 0, "RC1", "charge", "run");
        v = ds.getValues("voltage");
        assertEquals(5 * (1 - Math.exp(-1)), (Double) v.get(7), 0.05);  // t = 0.01 s = RC
        assertEquals(0.0101, (Double) ds.getValues("time").get(7), 0.0001);
        server.close();
        click(lab, 0, "run");
        assertEquals("error connecting to RC remote laboratory !", message(lab));
    }

    public void testRCLab2RealAndSimulated() throws Exception {
        JColabWindow lab = tool("JvtRCLab2");
        JxdDataset ds = startRoom().getEnvironment().getPhenomenonDataset(lab.getPhID());
        LabServer server = new LabServer(1801);
        server.start();
        onEdt(() -> ((JvtRCLab2) lab).xmlSetStatus("<JvtRCLab2><config><resistor>3</resistor><action>1</action>"
                + "<frequency>100</frequency><samples>200</samples></config></JvtRCLab2>"));
        click(lab, 0, "run");
        assertEquals("RC2 experiment done.", message(lab));
        assertEquals(200, ds.getValues("voltage").size());
        assertEquals(5 * Math.exp(-1), (Double) ds.getValues("voltage").get(15), 0.001);  // 150 kOhm
        server.close();
        click(lab, 0, "run");
        assertEquals("Error connecting to remote laboratory ! Return simulated values.", message(lab));
        click(lab, ActionEvent.CTRL_MASK, "run");
        assertEquals("RC2 simulation done.", message(lab));
        assertEquals(5 * Math.exp(-1), (Double) ds.getValues("voltage").get(15), 0.001);
    }

    public void testCircuitLabAnswer() throws Exception {
        JColabWindow lab = tool("JvtCircuitLab");
        LabServer server = new LabServer(1802);
        server.start();
        click(lab, 0, "E3", "run");
        assertEquals("E3: R1||R2, U = 5.00 V, I = 7.273 mA, R = 688 Ohm", message(lab));
        server.close();
        click(lab, 0, "run");
        assertEquals("error connecting to circuit remote laboratory !", message(lab));
    }

    /** Presses the tool's buttons with these action commands, as the user does. */
    private static void click(JColabWindow lab, int modifiers, String... commands) throws Exception {
        for (String c : commands)
            onEdt(() -> ((ActionListener) lab).actionPerformed(new ActionEvent(lab, 0, c, modifiers)));
        onEdt(() -> { });  // work the tool left for later on the event queue
    }

    /** The text of the tool's message area. */
    private static String message(Container c) {
        return ((JTextArea) find(c, JTextArea.class::isInstance)).getText();
    }
}
