package colab.utwente.vt.utils;

/**
 * Static string helpers.
 */
public class StringUtils {

	private StringUtils() {
	}

	/**
	 * @return true if the string is null or has length 0.
	 */
	public static boolean isEmpty(String string) {
		return string == null || string.length() == 0;
	}
}
