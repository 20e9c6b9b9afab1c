package colab.vt.samplingsimulation.Model;

/**
 * This class represents the population.
 * @see Group
 * */
public class Population extends Group {
	/**
	 * Adds nothing to Group; the type marks the population's role.
	 */
	public Population() {}

	public Population(String name) {
		super(name);
	}
	
}
