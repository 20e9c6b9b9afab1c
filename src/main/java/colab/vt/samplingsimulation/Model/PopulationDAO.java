package colab.vt.samplingsimulation.Model;

import java.net.URL;

/**
 * This is the DAO used to persist populations.
 */
public interface PopulationDAO {
	final static String CielPopulationFormat = "dataset/population";

	/**
	 * Takes the whole model rather than the population alone.
	 */
	boolean savePopulation(SamplingSimulationModel samplingSimulationModel, URL url);
	Population loadPopulation(URL url);
	

}
