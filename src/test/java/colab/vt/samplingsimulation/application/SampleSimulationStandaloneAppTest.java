/*
 * Starts the standalone program and finds its frame among all open frames. It then chooses the
 * menu item for selecting a location and runs the shared job on the frame's panel. The save
 * questions are answered with "ciel memory" and then "forest".
 */
package colab.vt.samplingsimulation.application;

import colab.store.ColabResourceLocation;
import colab.vt.samplingsimulation.SamplingSimulationPanel;
import colab.vt.samplingsimulation.SamplingSimulationTestCase;
import colab.vt.samplingsimulation.populationView.PopulationViewerFrame;

import java.awt.Component;
import java.awt.Frame;
import java.io.File;

import javax.swing.JMenuItem;

/**
 * The standalone program: the same job, with the location chosen by the user and its in-memory
 * CIEL store picked.
 */
public class SampleSimulationStandaloneAppTest extends SamplingSimulationTestCase {

    public void testSamplesOfAPopulation() throws Exception {
        // mkdirs only creates the directory when it is missing and leaves an existing one as it
        // is.
        new File("sampleData/store").mkdirs(); // shipped in the checkout
        SampleSimulationApp.main(new String[0]);
        // A one-element array lets the lambda hand the found frame out to the test.
        final SampleSimulationFrame[] frame = new SampleSimulationFrame[1];
        onEdt(() -> {
            for (Frame f : Frame.getFrames())
                if (f instanceof SampleSimulationFrame)
                    frame[0] = (SampleSimulationFrame) f;
            // The menu item is matched by its text, the location label of SELECT_LOCATION.
            for (Component item : frame[0].jLocationMenu.getMenuComponents())
                if (item instanceof JMenuItem
                        && ColabResourceLocation.SELECT_LOCATION.getLocation().equals(((JMenuItem) item).getText()))
                    ((JMenuItem) item).doClick();
        });
        // The first answer picks the list item that starts with "ciel memory"; "forest" answers
        // the next question.
        doJob((SamplingSimulationPanel) frame[0].getContentPane().getComponent(0), PopulationViewerFrame.class,
                "ciel memory", "forest");
    }
}
