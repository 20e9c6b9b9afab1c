/*
 * The first test shows the room tool's window and hands its panel to the shared doJob. It names
 * the internal-frame population viewer as the expected map and "forest" as the answer to the save
 * question. The second test builds a model directly, without any window.
 */
package colab.vt.samplingsimulation;

import colab.all.vt.JColabWindow;
import colab.vt.samplingsimulation.Model.Attribute;
import colab.vt.samplingsimulation.Model.ObjectInstance;
import colab.vt.samplingsimulation.Model.Population;
import colab.vt.samplingsimulation.Model.SampleSet;
import colab.vt.samplingsimulation.Model.SamplingSimulationModel;
import colab.vt.samplingsimulation.populationView.PopulationViewerInternalFrame;

import java.util.ArrayList;

/**
 * The room tool: population, map and samples, saved to and loaded from the room's store.
 */
public class SamplingSimulationAppTest extends SamplingSimulationTestCase {

    public void testSamplesOfAPopulation() throws Exception {
        final JColabWindow tool = tool("SamplingSimulation");
        // The window is shown on the event thread before its panel is driven.
        onEdt(() -> tool.vtwShowWindow());
        doJob((SamplingSimulationPanel) tool.getContentPane().getComponent(0), PopulationViewerInternalFrame.class,
                "forest");
    }

    /** A sample of n trees holds n different trees of the population. */
    public void testSampleHasNoTreeTwice() {
        SamplingSimulationModel model = new SamplingSimulationModel("forest");
        Population population = new Population("forest");
        // With only two trees, a sample of 2 must hold both, so any repeat shows up as the same
        // object twice.
        for (int i = 0; i < 2; i++)
            population.addObject(new ObjectInstance("tree " + i, new ArrayList<Attribute>()));
        model.setPopulation(population);
        // Each generateSampleSet call appends one set, so index i is the set just made.
        for (int i = 0; i < 30; i++) {
            model.generateSampleSet(2);
            SampleSet sample = model.getSampleSets().get(i);
            assertNotSame(sample.getObject(0), sample.getObject(1));
        }
    }
}
