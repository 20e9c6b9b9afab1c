package colab.vt.samplingsimulation.Model;

import java.net.URL;

/**
 * The DAO that is used to persist {@link SampleSet}.
 */
public interface SampleSetDAO {
	final static String CielSampleFormat = "dataset/sample";
	
	/**
	 * Both methods take the population the sample set belongs to.
	 */
	boolean saveSampleSet(SampleSet sample, Population population, URL url);
	SampleSet loadSamplesSet(Population population, URL url);

}
