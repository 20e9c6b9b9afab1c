package colab.vt.samplingsimulation.application;

import colab.um.JColab;
import colab.um.tools.JTools;

import javax.swing.SwingUtilities;

/**
 * The standalone sampling simulation program: opens a SampleSimulationFrame.
 */
public class SampleSimulationApp {
	private static boolean inSampleSimulationApp = false;

	/**
	 * True once main has run, so the panel shows the population map in a frame of its own.
	 */
	public static boolean isInSampleSimulationApp() {
		return inSampleSimulationApp;
	}

	public static void main(String[] args) {
		inSampleSimulationApp = true;
		// The store classes read their texts through JTools, as in JColab.
		new JTools(JColab.JCOLABAPP_RESOURCES, JColab.JCOLABSYS_RESOURCES);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new SampleSimulationFrame().setVisible(true);
			}
		});
	}
}
