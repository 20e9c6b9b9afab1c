package colab.vt.samplingsimulation.Model;

/**
 * This class represents a sample set.
 * 
 * @see Group
 */
public class SampleSet extends Group {

	/**
	 * Adds nothing to Group; the type marks the sample set's role.
	 */
	public SampleSet() {}

	public SampleSet(String name) {
		super(name);
	}
	
}
