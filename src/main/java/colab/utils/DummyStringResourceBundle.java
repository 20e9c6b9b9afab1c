/*
 * Returns a string built from the optional component, the key and each replacement with its index,
 * without looking up any resource.
 */
package colab.utils;

public class DummyStringResourceBundle implements StringResourceBundle {
	private String component = null;

	public DummyStringResourceBundle() {
	}

	public DummyStringResourceBundle(String component) {
		this.component = component;
	}

	public String getString(String key, String... replacements) {
		StringBuilder resString = new StringBuilder();
		if (component != null) {
			resString.append("component");
			resString.append(component);
			resString.append(":");
		}
		resString.append("key=");
		resString.append(key);
		
		// Component "x", key "k" and replacements "a","b" give "componentx:key=k,r:0=a,r:1=b".
		int r = 0;
		for (String replacement : replacements) {
			resString.append(",r:");
			resString.append(r);
			resString.append("=");
			resString.append(replacement);
			r++;
		}
		return resString.toString();
	}
}
