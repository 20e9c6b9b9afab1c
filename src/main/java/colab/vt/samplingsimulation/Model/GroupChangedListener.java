package colab.vt.samplingsimulation.Model;

/**
 * This interface is used to be informed whenever a group has changed (e.g. a new object has been added).
 * 
 */
public interface GroupChangedListener {

	/**
	 * Called synchronously after each addObject, after its statistics are updated.
	 */
	void groupChanged();
}
