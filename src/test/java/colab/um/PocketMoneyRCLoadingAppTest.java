package colab.um;

import static colab.um.TankBlackSphereAppTest.last;
import static colab.um.TankBlackSphereAppTest.press;

import colab.all.vt.JColabWindow;
import colab.um.xml.dataset.JxdDataset;

import java.io.File;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JProgressBar;
import javax.swing.JSpinner;

/**
 * The pocket money lab steps the wallet by the income and spending its age and friends give; the
 * RC loading lab offers the resistors of its images and, after the flash, charges the capacitor
 * through the chosen one.
 */
public class PocketMoneyRCLoadingAppTest extends AppTestCase {

    public void testPocketMoneyWallet() throws Exception {
        JColabWindow lab = tool("JvtPocketMoneyLab");
        JxdDataset ds = startRoom().getEnvironment().getPhenomenonDataset(lab.getPhID());
        JSpinner age = (JSpinner) find((java.awt.Container) find(lab, "leeftijd"), JSpinner.class, 0);
        JSpinner friends = (JSpinner) find((java.awt.Container) find(lab, "aantal_vrienden"), JSpinner.class, 0);
        onEdt(() -> { age.setValue(18.0); friends.setValue(1.0); });
        press(lab, "step", 19);  // the tool's last step before the end of week 20
        // income 0.5 * age; going out 0.1 * friends * age per week, each 0.2 * age euro
        double income = 9, spending = 0.2 * 18 * (0.1 * 1 * 18);
        assertEquals(10 + 19 * (income - spending), last(ds, "portemonnee"), 1e-9);
        assertEquals("57.88", ((JProgressBar) find(lab, JProgressBar.class, 1)).getString());
        assertEquals("9.00", ((JProgressBar) find(lab, JProgressBar.class, 2)).getString());
        assertEquals(18.0, age.getValue());
    }

    public void testRCLoadingFlashCharges() throws Exception {
        JColabWindow lab = tool("RCLoadingLab");
        JComboBox resistors = (JComboBox) find(lab, JComboBox.class, 0);
        TreeSet<Double> offered = new TreeSet<Double>(), images = new TreeSet<Double>();
        for (int i = 0; i < resistors.getItemCount(); i++) {
            String s = (String) resistors.getItemAt(i);
            offered.add(s.endsWith("K") ? 1000 * Double.parseDouble(s.substring(0, s.length() - 1)) : Double.parseDouble(s));
        }
        for (String f : new File("store/init/RCLoadingLab").list())
            if (f.startsWith("resistorImage"))
                images.add(Double.parseDouble(f.substring(13, f.indexOf('.'))));
        assertEquals(images, offered);
        // Q = C V (1 - exp(-t / (R||Rt) C)), C V = 45 uC, Rt = 110 kOhm
        assertEquals(45e-6 * (1 - Math.exp(-0.5 / (52381 * 1e-5))), flash(lab, "100K", 50), 1e-8);
        assertEquals(45e-6 * (1 - Math.exp(-0.1 / (9166.7 * 1e-5))), flash(lab, "10K", 10), 1e-8);
    }

    /** Chooses the resistor, presses Flash, waits for the charging run; the charge at step i. */
    private static double flash(JColabWindow lab, String resistor, int i) throws Exception {
        JButton flash = (JButton) find(lab, "Flash");
        onEdt(() -> { ((JComboBox) find(lab, JComboBox.class, 0)).setSelectedItem(resistor); flash.doClick(); });
        for (int n = 0; n < 200 && !flash.isEnabled(); n++)
            Thread.sleep(100);
        JxdDataset ds = startRoom().getEnvironment().getPhenomenonDataset(lab.getPhID());
        assertEquals(2.5, last(ds, "time"), 1e-6);
        return (Double) ds.getValues("lading").get(i);
    }
}
