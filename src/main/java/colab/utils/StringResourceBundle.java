/*
 * Contract for fetching a text by key with positional replacement values.
 */
package colab.utils;

public interface StringResourceBundle {

	String getString(String key, String... replacements);
}
