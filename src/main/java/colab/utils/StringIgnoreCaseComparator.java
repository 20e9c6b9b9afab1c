package colab.utils;

import java.util.Comparator;

/**
 * Orders strings alphabetically, ignoring case.
 */
public class StringIgnoreCaseComparator implements Comparator<String> {

	public int compare(String s1, String s2) {
		return s1.compareToIgnoreCase(s2);
	}
}
