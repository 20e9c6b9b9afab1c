/*
 * A named string value for synchronizer events. It is compared by name and value, where either may
 * be null, and is written into a Hashtable with a null value stored as "".
 */
package colab.utwente.vt.synchronizer;

import java.util.Hashtable;

public class StringInfo extends BaseInfo {

	static final long serialVersionUID = 6129507345219835471L;

	/** May be null, for instance when no main goal is selected. */
	private String value;

	public StringInfo(String name, String value) {
		super(name);
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public boolean equals(Object obj) {
		if (obj instanceof StringInfo && super.equals(obj)) {
			StringInfo other = (StringInfo) obj;
			// A null value equals only another null value.
			return value == null ? other.value == null : value.equals(other.value);
		}
		return false;
	}

	public int hashCode() {
		int result = super.hashCode();
		// A null value adds nothing, so the hash is then just the name's hash.
		if (value != null) {
			result = 37 * result + value.hashCode();
		}
		return result;
	}

	public String toString() {
		return "StringInfo{name=" + getName() + ",value=" + value + "}";
	}

	public void addValues(Hashtable values) {
		super.addValues(values);
		values.put("value", checkStringForNull(value));
	}
}
