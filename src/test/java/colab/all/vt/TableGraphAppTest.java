/*
 * GUI tests that drive the table and graph tools through actionPerformed commands, run on the
 * event thread, and answer the modal dialogs those commands open by polling for a showing modal
 * JDialog and working its buttons, combo boxes, lists and text fields. command wraps act, act
 * finds the dialog and hands it to answer, and answer matches each step through names. The checks
 * compare table cells with the stored phenomenon data and with statistics recomputed here, chart
 * axis ranges before and after mouse drags and typed properties, and the parameters of a
 * straight-line fit and of a repeated Levenberg-Marquardt-style solve.
 */
package colab.all.vt;

import colab.all.analyses.LM;
import colab.all.analyses.LMfunc;
import colab.all.vt.views.JvSelectVarsDialog;
import colab.store.BasicColabResource;
import colab.store.BasicPropertiesQuery;
import colab.store.ColabResourceLocation;
import colab.um.AppTestCase;
import colab.um.JColab;
import colab.um.JColabRoom;
import colab.um.vt.JvtRCLab2;
import colab.um.xml.dataset.JxdDataset;
import colab.um.xml.nanoxml.XMLElement;
import colab.um.xml.types.JxtVariable;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.jfree.chart.plot.XYPlot;
import org.jfree.data.Range;
import org.jfree.data.xy.XYDataset;

/**
 * The table and graph tools as a user works them, on a simulation run of the RC lab 2 and on a
 * stored straight-line dataset. The modal dialogs they open are answered through their lists,
 * fields and buttons.
 */
public class TableGraphAppTest extends AppTestCase {

    public void testTableColumnsStatisticsAndSubRange() throws Exception {
        JvtTable table = (JvtTable) tool("JvtTable");
        JvtRCLab2 lab = (JvtRCLab2) tool("JvtRCLab2");
        onEdt(() -> {
            // 200 samples is the count the statistics assertions below divide by.
            lab.xmlSetStatus("<JvtRCLab2><config><resistor>3</resistor><action>1</action>"
                    + "<frequency>100</frequency><samples>200</samples></config></JvtRCLab2>");
            lab.actionPerformed(new ActionEvent(lab, 0, "run", ActionEvent.CTRL_MASK));  // simulation
        });
        // Steps are answered in order: the list entry "RC lab 2", the ">>" button, then Ok.
        command(table, "svdTable", "RC lab 2", ">>", "Ok");
        JTable t = all(table, JTable.class).get(0);
        assertEquals("PH5: voltage", t.getColumnName(1));
        List<Object> v = column(t, 1);
        // The table column must hold exactly the values of the voltage variable stored for the
        // lab's phenomenon.
        assertEquals(startRoom().getEnvironment().getPhenomenonDataset(lab.getPhID()).getValues("voltage"), v);

        command(table, "tableStats", "RC lab 2", "OK");
        JTable s = all(table.wStats, JTable.class).get(0);
        int c = s.getColumnModel().getColumnIndex("PH5: voltage");
        double sum = 0, squares = 0;
        for (Object x : v)
            sum += (Double) x;
        // Squared deviations from the mean sum / 200.
        for (Object x : v)
            squares += Math.pow((Double) x - sum / 200, 2);
        assertEquals(200.0, s.getValueAt(0, c));                                   // samples
        assertEquals(sum / 200, (Double) s.getValueAt(1, c), 1e-9);                // mean
        // Divides by 199, that is n - 1, so the table is expected to show the sample standard
        // deviation.
        assertEquals(Math.sqrt(squares / 199), (Double) s.getValueAt(6, c), 1e-9);  // standard deviation

        // rows 1 to 3 as the dataset "part", opened again in the table
        command(table, "tableSubRange", "RC lab 2", "OK");
        onEdt(() -> {
            // Combo boxes 1 and 2 set to indices 1 and 3; the check below compares with
            // v.subList(1, 4), which is rows 1, 2 and 3.
            all(table.wSubRange, JComboBox.class).get(1).setSelectedIndex(1);
            all(table.wSubRange, JComboBox.class).get(2).setSelectedIndex(3);
            all(table.wSubRange, JTextField.class).get(1).setText("part");
        });
        command(table.wSubRange, "jbCreate", "OK");
        command(table, "tableOpen", "part", "OK");
        // Only the voltage entry is moved, with the single ">" button, so it becomes column 0.
        command(table, "svdTable", "part", "voltage", ">", "Ok");
        assertEquals("DS1: voltage", t.getColumnName(0));
        assertEquals(v.subList(1, 4), column(t, 0).subList(0, 3));
        // A null in row 3 shows that only three values were copied into the part dataset.
        assertNull(t.getValueAt(3, 0));
        assertTrue(table.getStatus().contains("<loadeddatasets>part</loadeddatasets>"));
        // a dataset name with an ampersand is saved, opened and kept in the table's status
        onEdt(() -> all(table.wSubRange, JTextField.class).get(1).setText("R&C"));
        command(table.wSubRange, "jbCreate", "OK");
        command(table, "tableOpen", "R&C", "OK");
        // The status is parsed back and written out again; the ampersand must appear escaped as
        // &amp;.
        XMLElement status = new XMLElement();
        status.parseString(table.getStatus());
        assertTrue(status.toString().contains("R&amp;C"));
    }

    public void testGraphCurvesZoomPropertiesAndFit() throws Exception {
        JvtGraph graph = (JvtGraph) tool("JvtGraph");
        // a dataset y = 2x + 1 saved earlier
        JxdDataset line = new JxdDataset("line");
        for (String v : new String[] {"x", "y"}) {
            JxtVariable var = new JxtVariable();
            var.setSymbol(v);
            line.addVariable(var);
        }
        // Ten points with x from 0 to 9 and y = 2x + 1, so the last y is 2 * 9 + 1 = 19, as
        // checked below.
        for (int i = 0; i < 10; i++) {
            line.addValue("x", (double) i);
            line.addValue("y", 2.0 * i + 1);
        }
        BasicColabResource resource = new BasicColabResource("line", "colabDataset");
        resource.setXml(line.getXML("", true));
        // Saved at the configuration location, where the graph's open dialog and the later lookup
        // of the fit find datasets.
        JColab.catchedResourceManager.saveColabResource(resource, ColabResourceLocation.FROM_CONFIGURATION, false);

        onEdt(() -> ((JColabRoom) startRoom()).jcCmdItemActionPerformed(new ActionEvent(this, 0, "graph")));
        command(graph, "graphOpen", "line", "OK");  // the choice comes only with several datasets stored
        // The dialog picks y, moves it with ">", then picks x and confirms with Ok.
        command(graph, "svdGraph", "line", "y", ">", "x", "Ok");
        XYPlot p = graph.plot.getChart().getXYPlot();
        XYDataset d = p.getDataset();
        // One series of ten points whose last y value is 19.
        assertEquals(1, d.getSeriesCount());
        assertEquals(10, d.getItemCount(0));
        assertEquals(19.0, d.getYValue(0, 9));
        // a selection from a view that is not offered: the dialog lists the variables of the view shown
        onEdt(() -> {
            Vector<String> views = graph.vtData.getSortedViewIdNames();
            // Keeps only the last view id, which is the line dataset.
            views.retainAll(List.of(views.lastElement()));  // the line dataset
            // Built directly and given a preselected variable "PH1: q" from a view that is not
            // offered; the first list must still show the two variables x and y of the offered
            // view.
            JvSelectVarsDialog sv = new JvSelectVarsDialog(null, true);
            sv.setConfig(views, graph.vtData.getViewIdAndVisibleVariableNames(), new Vector<String>(List.of("PH1: q")), true);
            assertEquals(2, all(sv, JList.class).get(0).getModel().getSize());
        });

        // drag over the middle of the chart
        JvtGraphChart chart = all(graph, JvtGraphChart.class).get(0);
        onEdt(() -> chart.paintImmediately(0, 0, chart.getWidth(), chart.getHeight()));  // lays out the data area
        // Read only after the paint above, which fixes the data area on screen.
        Rectangle2D a = chart.getScreenDataArea();
        Range before = p.getDomainAxis().getRange();
        onEdt(() -> {
            // The drag spans a quarter of the data area's width, so the new domain length should
            // be a quarter of the old one, within 1/50 of it: an old length of 10 expects 2.5 plus
            // or minus 0.2.
            mouse(chart, MouseEvent.MOUSE_PRESSED, a.getX() + a.getWidth() / 4, a.getY() + a.getHeight() / 4);
            mouse(chart, MouseEvent.MOUSE_DRAGGED, a.getCenterX(), a.getCenterY());
            mouse(chart, MouseEvent.MOUSE_RELEASED, a.getCenterX(), a.getCenterY());
        });
        assertEquals(before.getLength() / 4, p.getDomainAxis().getRange().getLength(), before.getLength() / 50);

        // No steps, so act does not wait for a dialog and only lets the event thread catch up.
        command(graph, "graphProperties");
        onEdt(() -> {
            // The first button of the properties window is taken as the autoscale switch; it is
            // turned off so the typed ranges take effect.
            AbstractButton autoscale = all(graph.wPro.getContentPane(), AbstractButton.class).get(0);
            if (autoscale.isSelected())
                autoscale.doClick();
            List<JTextField> f = all(graph.wPro.getContentPane(), JTextField.class);
            // The first four fields get domain 2 to 6 and range 0 to 20, the ranges asserted
            // below.
            for (int i = 0; i < 4; i++)
                f.get(i).setText(new String[] {"2", "6", "0", "20"}[i]);
            answer(graph.wPro.getContentPane(), "Ok");
        });
        assertEquals(new Range(2, 6), p.getDomainAxis().getRange());
        assertEquals(new Range(0, 20), p.getRangeAxis().getRange());
        // the zoom set by hand stays through two data updates
        onEdt(() -> {
            graph.updateVector(null, null);
            graph.updateVector(null, null);
        });
        assertEquals(new Range(2, 6), graph.plot.getChart().getXYPlot().getDomainAxis().getRange());
        // a leftward drag restores the auto range, and the next data update keeps it
        onEdt(() -> {
            // A drag from the centre back towards the upper left, then a data update.
            mouse(chart, MouseEvent.MOUSE_PRESSED, a.getCenterX(), a.getCenterY());
            mouse(chart, MouseEvent.MOUSE_DRAGGED, a.getX() + a.getWidth() / 4, a.getY() + a.getHeight() / 4);
            mouse(chart, MouseEvent.MOUSE_RELEASED, a.getX() + a.getWidth() / 4, a.getY() + a.getHeight() / 4);
            graph.updateVector(null, null);
        });
        assertTrue(graph.plot.isUseAutoscale());
        // The auto range is back if it covers x = 9, the last x value.
        assertTrue(graph.plot.getChart().getXYPlot().getDomainAxis().getRange().contains(9));

        command(graph, "graphAnalyses", "line", "OK");
        // Fit is pressed on the event thread, so the result fields are filled when onEdt returns.
        onEdt(() -> answer(graph.wAnalyses.getContentPane(), "Fit"));
        List<JTextField> f = all(graph.wAnalyses, JTextField.class);
        // The first two fields must show slope 2 and intercept 1 of y = 2x + 1, within 1e-4.
        assertEquals(2.0, Double.parseDouble(f.get(0).getText()), 1e-4);
        assertEquals(1.0, Double.parseDouble(f.get(1).getText()), 1e-4);
        // closing saves the data with the fit
        act(graph.wAnalyses::doDefaultCloseAction, "OK");
        // Reads back the dataset stored under the name Fit at the configuration location.
        JxdDataset fit = JxdDataset.readStringXML(JColab.catchedResourceManager.getColabResource(
                new BasicPropertiesQuery("Fit", "colabDataset", ColabResourceLocation.FROM_CONFIGURATION, "")).getXml());
        // The saved fit has the same x values, and its y at index 9 is 19 within 1e-6.
        assertEquals(line.getValues("x"), fit.getValues("x"));
        assertEquals(19.0, (Double) fit.getValues("y").get(9), 1e-6);
    }

    /** y = 2 sqrt(3x + 1) + 0.5 fitted from the start values 1, as the analyses window repeats the solver */
    public void testSquareRootFit() throws Exception {
        // Twenty exact points with x from 0 to 9.5 in steps of 0.5.
        double[] x = new double[20], y = new double[20];
        for (int i = 0; i < 20; i++) {
            x[i] = i * 0.5;
            y[i] = 2 * Math.sqrt(3 * x[i] + 1) + 0.5;
        }
        LM lm = new LM();
        double[] a = {1, 1, 1, 1};
        double chisq = Double.MAX_VALUE, old;
        int n = 0;
        // Each round feeds the last parameters back in; rounds repeat while chi-squared strictly
        // falls, at most 25 times, so the loop ends at the first round without improvement.
        do {
            old = chisq;
            lm.solve(new LMfunc.LMSquare(), a, x, y, new boolean[4]);
            chisq = lm.getChiSquared();
            a = lm.getParams();
        } while (chisq < old && ++n < 25);
        // The data are exact, so the fit must reach a chi-squared of 0 within 1e-6.
        assertEquals(0.0, chisq, 1e-6);
    }

    /**
     * Presses the tool's button with this command; a modal dialog it opens is answered by the
     * steps (see answer).
     */
    private static void command(ActionListener tool, String cmd, String... steps) throws Exception {
        // The command string becomes the action command, with the tool itself as the event source.
        act(() -> tool.actionPerformed(new ActionEvent(tool, 0, cmd)), steps);
    }

    /** Does the action on the event thread and answers the modal dialog it opens. */
    private static void act(Runnable action, String... steps) throws Exception {
        // A modal dialog shown inside action.run keeps it from returning until the dialog closes,
        // so done stays false while a dialog is open.
        AtomicBoolean done = new AtomicBoolean();
        SwingUtilities.invokeLater(() -> {
            action.run();
            done.set(true);
        });
        // Polls every 50 ms for a showing modal dialog while steps remain and the action has not
        // finished; with no steps it skips straight to the final onEdt round.
        while (steps.length > 0 && !done.get()) {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && ((JDialog) w).isModal() && w.isShowing()) {
                    // The steps are answered on the event thread, and a further empty onEdt round
                    // follows before returning.
                    onEdt(() -> answer(w, steps));
                    onEdt(() -> { });
                    // Only the first modal dialog found is answered; a dialog opened after it gets
                    // no steps.
                    return;
                }
            Thread.sleep(50);
        }
        onEdt(() -> { });
    }

    /**
     * Each step presses the button with that text, or else picks the entries it names (as "PH3:
     * name" or "name") in the lists and combo boxes, or else is typed in the text field.
     */
    private static void answer(Container c, String... steps) {
        // For each step, in order: the first button whose text matches ignoring case is clicked;
        // if none, the first matching entry of a combo box is chosen; every list entry that names
        // the step is selected; if nothing matched, the step is typed into the first text field.
        for (String step : steps) {
            boolean done = false;
            for (AbstractButton b : all(c, AbstractButton.class))
                if (!done && step.equalsIgnoreCase(b.getText())) {
                    b.doClick();
                    done = true;
                }
            for (JComboBox<?> b : all(c, JComboBox.class))
                for (int i = 0; !done && i < b.getItemCount(); i++)
                    if (names(b.getItemAt(i), step)) {
                        b.setSelectedIndex(i);
                        done = true;
                    }
            for (JList<?> l : all(c, JList.class))
                for (int i = 0; i < l.getModel().getSize(); i++)
                    if (names(l.getModel().getElementAt(i), step)) {
                        l.setSelectedIndex(i);
                        done = true;
                    }
            if (!done)
                all(c, JTextField.class).get(0).setText(step);
        }
    }

    private static boolean names(Object item, String name) {
        String s = String.valueOf(item);
        // "PH5: voltage" is named both by "PH5: voltage" and by "voltage", because of the ": "
        // suffix check.
        return s.equals(name) || s.endsWith(": " + name);
    }

    /**
     * Values of column c, read row by row through the table's view.
     */
    private static List<Object> column(JTable t, int c) {
        List<Object> l = new ArrayList<Object>();
        for (int r = 0; r < t.getRowCount(); r++)
            l.add(t.getValueAt(r, c));
        return l;
    }

    private static void mouse(Component c, int id, double x, double y) {
        // A button-1 event with one click and the coordinates cut to whole pixels, dispatched
        // straight to the component; the tests call this inside onEdt.
        c.dispatchEvent(new MouseEvent(c, id, 0, InputEvent.BUTTON1_DOWN_MASK, (int) x, (int) y, 1, false,
                MouseEvent.BUTTON1));
    }
}
