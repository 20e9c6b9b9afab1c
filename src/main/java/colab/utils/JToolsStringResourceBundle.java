/*
 * Looks up application resource strings through JTools, optionally prefixing keys with a master
 * key, then fills numbered {n} placeholders with the given replacements in order.
 */
package colab.utils;

import colab.um.tools.JTools;

import java.util.logging.Logger;

public class JToolsStringResourceBundle implements StringResourceBundle {
	public static Logger logger = Logger.getLogger(JToolsStringResourceBundle.class.getName());

	private String masterKey = null;

	public JToolsStringResourceBundle(String masterKey) {
		this.masterKey = masterKey;
	}

	public String getString(String key, String... replacements) {
		String realKey = getKey(key);
		String resourceString = JTools.getAppResourceString(realKey);

		// When the lookup yields null, null is returned and the replacements are not applied.
		if (resourceString != null) {
			int placeholder = 0;
			// Replacement i replaces every "{i}": "Hi {0}, {1}" with "Ann","Bo" gives "Hi Ann,
			// Bo"; placeholders beyond the replacements stay as they are, and a null replacement
			// makes replaceOccurences throw.
			for (String replacement : replacements) {
				resourceString = Utils.replaceOccurences(resourceString,
						"{" + placeholder + "}", replacement);
				placeholder++;
			}
			return resourceString;
		} else {
			return resourceString;
		}
	}

	/**
	 * Master key "dlg" and key "ok" give "dlg_ok"; a null master key leaves the key unchanged.
	 */
	private String getKey(String key) {
		if (masterKey == null) {
			return key;
		} else {
			return masterKey + '_' + key;
		}
	}

}
