package colab.um;

import colab.all.vt.JColabWindow;
import colab.amstel.blacksphere.vt.JvtBlackSphere;
import colab.um.tools.JTools;
import colab.um.xml.dataset.JxdDataset;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JProgressBar;
import javax.swing.JSpinner;

/**
 * The tank and black sphere labs step their models as a user presses the buttons: the tank
 * drains by Torricelli's law or settles where the hole lets out what the tap lets in; the sphere
 * warms or cools to the temperature where it radiates what it absorbs.
 */
public class TankBlackSphereAppTest extends AppTestCase {

    public void testTankDrainsAndSettles() throws Exception {
        JColabWindow tank = tool("JvtTankLab");
        JxdDataset ds = startRoom().getEnvironment().getPhenomenonDataset(tank.getPhID());
        onEdt(() -> ((JSpinner) find(tank, "spFlowFromTap")).setValue(0.0));
        press(tank, "step", 60);
        Vector level = ds.getValues("Level_in_tank");
        // sqrt(h) falls linearly: (hole/tank diameter)^2 * sqrt(2g)/2 per second, from sqrt(0.2)
        double root = Math.sqrt(0.2) - 0.0016 * Math.sqrt(2 * 9.81) / 2 * 50;
        assertEquals(root * root, (Double) level.get(50), 1e-4);
        Vector out = ds.getValues("Outflow_rate");
        assertTrue((Double) out.get(50) < (Double) out.get(10));
        assertEquals(JTools.customFormat("0.000", last(ds, "Level_in_tank")), ((JProgressBar) find(tank, JProgressBar.class, 1)).getString());

        press(tank, "reset", 1);
        onEdt(() -> ((JSpinner) find(tank, "spFlowFromTap")).setValue(30.0));
        press(tank, "step", 299);  // the tool's last step before the end of the run
        level = ds.getValues("Level_in_tank");
        double in = 30 / 60000.0, hole = Math.PI * 0.02 * 0.02 / 4;
        double h = (Double) level.get(299);  // settles at (Q/a)^2/2g = 0.129 m
        assertEquals(Math.pow(in / hole, 2) / (2 * 9.81), h, 0.005);
        assertEquals(in, last(ds, "Outflow_rate"), in * 0.02);
        assertTrue(Math.abs(h - (Double) level.get(289)) < 0.1 * Math.abs((Double) level.get(10) - 0.2));
    }

    public void testBlackSphereBalance() throws Exception {
        JvtBlackSphere bs = (JvtBlackSphere) tool("JvtBlackSphere");
        JxdDataset ds = startRoom().getEnvironment().getPhenomenonDataset(bs.getPhID());
        onEdt(() -> { for (int i = 0; i < 500; i++) bs.doCommandVT("jbstep"); });
        // absorbed S(1 - albedo) = emitted k T^4, with S = 2.5, albedo 30 %
        assertEquals(Math.pow(2.5 * 0.7 / 2.835e-10, 0.25), last(ds, "temp_kelvin"), 0.05);
        onEdt(() -> {
            ((JSpinner) find(bs, "jspAlbedo")).setValue(10.0);
            bs.doCommandVT("jbreset");
            for (int i = 0; i < 500; i++) bs.doCommandVT("jbstep");
        });
        assertEquals(Math.pow(2.5 * 0.9 / 2.835e-10, 0.25), last(ds, "temp_kelvin"), 0.05);
        assertEquals("298.5 K", ((JProgressBar) find(bs, JProgressBar.class, 2)).getString());
        // a saved lab with the transmissivity switch on runs with it on
        onEdt(() -> {
            ((JSpinner) find(bs, "jspAlbedo")).setValue(30.0);
            bs.setStatus(bs.getStatus().replace("<transmissivityon>false<", "<transmissivityon>true<"));
            bs.doCommandVT("jbreset");
            for (int i = 0; i < 500; i++) bs.doCommandVT("jbstep");
        });
        assertTrue(find(bs, "jspTransMissivity").isEnabled());
        // absorbed S(1 - albedo) = emitted k T^4 times the transmissivity 0.3
        assertEquals(Math.pow(2.5 * 0.7 / (2.835e-10 * 0.3), 0.25), last(ds, "temp_kelvin"), 1.0);
    }

    static double last(JxdDataset ds, String var) {
        Vector v = ds.getValues(var);
        return (Double) v.lastElement();
    }

    /** Presses the tool's toolbar button with this command n times. */
    static void press(JColabWindow lab, String command, int n) throws Exception {
        onEdt(() -> { for (int i = 0; i < n; i++) ((ActionListener) lab).actionPerformed(new ActionEvent(lab, 0, command)); });
    }
}
