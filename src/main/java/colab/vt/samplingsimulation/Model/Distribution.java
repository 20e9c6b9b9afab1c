package colab.vt.samplingsimulation.Model;

import java.io.Serializable;

/**
 * Distributions are used to calculate a value for the generation of samples.
 *
 */
public interface Distribution extends Serializable {

	/**
	 * Called once per attribute for every generated object, including retries.
	 */
	double calculateNextValue();
	
}
