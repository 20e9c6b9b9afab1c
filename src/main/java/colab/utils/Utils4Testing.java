package colab.utils;

/**
 * Has no members. The private constructor blocks instances.
 */
public class Utils4Testing {

	private Utils4Testing() {
		// Do not allow instantiation
	}

}
