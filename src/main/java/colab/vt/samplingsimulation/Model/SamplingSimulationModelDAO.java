/*
 * Contract for saving a SamplingSimulationModel to a URL and loading one back.
 */
package colab.vt.samplingsimulation.Model;

import java.net.URL;

public interface SamplingSimulationModelDAO {

	void saveSampleSimulationModel(SamplingSimulationModel populationModel, URL populationURL);
	SamplingSimulationModel loadSamplesimulationModel(URL populationURL);
}
