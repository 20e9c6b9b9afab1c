package colab.vt.samplingsimulation.Model;

import java.io.Serializable;

/**
 * An interface to access the different statistical values like minimum, maximum, mean, variance and standard deviance.
 * @see StatisticalCalculator
 */
public interface StatisticalValues extends Serializable {

	/**
	 * Group returns these per double attribute name, or null for unknown names.
	 */
	double getMinimum();

	double getMaximum();
	
	double getMean();
	
	double getVariance();
	
	double getStandardDeviation();
	
	int getNrOfSamples();
}
