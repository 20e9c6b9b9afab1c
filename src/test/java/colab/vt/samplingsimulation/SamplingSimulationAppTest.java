package colab.vt.samplingsimulation;

import colab.all.vt.JColabWindow;
import colab.vt.samplingsimulation.populationView.PopulationViewerInternalFrame;

/**
 * The room tool: population, map and samples, saved to and loaded from the room's store.
 */
public class SamplingSimulationAppTest extends SamplingSimulationTestCase {

    public void testSamplesOfAPopulation() throws Exception {
        final JColabWindow tool = tool("SamplingSimulation");
        onEdt(() -> tool.vtwShowWindow());
        doJob((SamplingSimulationPanel) tool.getContentPane().getComponent(0), PopulationViewerInternalFrame.class,
                "forest");
    }
}
