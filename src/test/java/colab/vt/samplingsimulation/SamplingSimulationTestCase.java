package colab.vt.samplingsimulation;

import colab.um.AppTestCase;
import colab.vt.samplingsimulation.Model.ObjectInstance;
import colab.vt.samplingsimulation.Model.SampleSet;
import colab.vt.samplingsimulation.Model.SamplingSimulationModel;

import java.awt.Component;
import java.awt.Window;
import java.lang.reflect.Field;
import java.text.ParseException;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

/**
 * The sampling simulation's job, driven through its panel as a user would: in the room tool and in
 * the standalone program.
 */
public abstract class SamplingSimulationTestCase extends AppTestCase {

    /**
     * A new population of 100 trees and its map (a mapType), five samples of 10, saved (the store's
     * questions answered with saveAnswers), loaded back with the population.
     */
    protected static void doJob(final SamplingSimulationPanel panel, Class<?> mapType, String... saveAnswers)
            throws Exception {
        // right after start a sample size above the population is refused, as a text is
        try {
            ((JSpinner.DefaultEditor) panel.nrOfSamplesSpinner.getEditor()).getTextField().getFormatter()
                    .stringToValue("101");
            fail("101 samples of 100 trees");
        } catch (ParseException refused) {
        }
        onEdt(() -> {
            panel.newGroupButton.doClick();
            panel.viewGroupButton.doClick();
            for (int i = 0; i < 5; i++)
                panel.addButton.doClick();
        });
        SamplingSimulationModel model = (SamplingSimulationModel) field(panel, "sampleSimulationModel");
        Component map = (Component) field(panel, "populationViewerFrame");
        assertTrue(mapType.isInstance(map) && map.isShowing());
        assertEquals(100, model.getPopulation().getNrOfObjects());
        for (SampleSet sample : model.getSampleSets())
            assertTrue(model.getPopulation().getObjects().containsAll(sample.getObjects()));
        String table = checkTable(panel, model);
        double diameter = model.getPopulation().getStatisticalValues("diameter").getMean();

        click(panel.saveGroupButton, saveAnswers);
        click(panel.saveSetsButton);
        onEdt(() -> {
            panel.clearButton.doClick();
            panel.newGroupButton.doClick();
        });
        click(panel.loadGroupButton, "forest");
        assertEquals(diameter, model.getPopulation().getStatisticalValues("diameter").getMean());
        for (int i = 1; i <= 5; i++)
            click(panel.loadSetButton, "sample " + i);
        assertEquals(table, checkTable(panel, model));
    }

    /**
     * Checks that the table shows each sample's n, and the mean and SD of each attribute of its
     * trees; returns the table's text.
     */
    private static String checkTable(SamplingSimulationPanel panel, SamplingSimulationModel model) {
        assertEquals(5, panel.sampleTable.getRowCount());
        StringBuilder text = new StringBuilder();
        for (int row = 0; row < 5; row++) {
            SampleSet sample = model.getSampleSets().get(row);
            assertEquals(10, panel.sampleTable.getValueAt(row, 1));
            for (int a = 1; a <= 3; a++) {
                double sum = 0, squares = 0;
                for (ObjectInstance tree : sample.getObjects())
                    sum += tree.getAttribute(a).getDoubleValue();
                for (ObjectInstance tree : sample.getObjects())
                    squares += Math.pow(tree.getAttribute(a).getDoubleValue() - sum / 10, 2);
                assertEquals(sum / 10, (Double) panel.sampleTable.getValueAt(row, 2 * a), 1e-9);
                assertEquals(Math.sqrt(squares / 9), (Double) panel.sampleTable.getValueAt(row, 2 * a + 1), 1e-9);
            }
            for (int column = 0; column < panel.sampleTable.getColumnCount(); column++)
                text.append(panel.sampleTable.getValueAt(row, column)).append(' ');
        }
        return text.toString();
    }

    /**
     * Clicks the button and answers the questions it asks until it is done: a text with the next
     * answer, a list with the next answer if one of its items starts with it, else with OK.
     */
    protected static void click(final AbstractButton button, final String... answers) throws Exception {
        final boolean[] done = new boolean[1];
        final int[] next = new int[1];
        SwingUtilities.invokeLater(() -> {
            button.doClick();
            done[0] = true;
        });
        while (!done[0]) {
            Thread.sleep(50);
            onEdt(() -> {
                for (Window window : Window.getWindows())
                    if (window.isShowing() && window instanceof JDialog)
                        for (Component c : ((JDialog) window).getContentPane().getComponents())
                            if (c instanceof JOptionPane)
                                answer((JOptionPane) c, next[0] < answers.length ? answers[next[0]] : null, next);
            });
        }
    }

    private static void answer(JOptionPane question, String answer, int[] next) {
        Object[] items = question.getSelectionValues();
        Object value = question.getInitialSelectionValue();
        if (items == null && answer != null) {
            value = answer;
            next[0]++;
        } else if (items != null) {
            if (value == null)
                value = items[0];
            for (Object item : items)
                if (answer != null && String.valueOf(item).startsWith(answer)) {
                    value = item;
                    next[0]++;
                    break;
                }
        }
        question.setInputValue(value);
        question.setValue(JOptionPane.OK_OPTION);
    }

    private static Object field(Object object, String name) throws Exception {
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }
}
