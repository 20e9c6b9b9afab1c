/*
 * A named boolean value for synchronizer events. It is compared by name and value and written into
 * a Hashtable under "name" and "value".
 */
package colab.utwente.vt.synchronizer;

import java.util.Hashtable;

public class BooleanInfo extends BaseInfo {

	static final long serialVersionUID = -1861204732651027342L;

	private boolean value;

	public BooleanInfo(String name, boolean value) {
		super(name);
		this.value = value;
	}

	public boolean isValue() {
		return value;
	}

	public boolean equals(Object obj) {
		return obj instanceof BooleanInfo && super.equals(obj) && value == ((BooleanInfo) obj).value;
	}

	public int hashCode() {
		// Uses 1231 and 1237, the values Boolean.hashCode uses for true and false.
		return 37 * super.hashCode() + (value ? 1231 : 1237);
	}

	public String toString() {
		return "BooleanInfo{name=" + getName() + ",value=" + value + "}";
	}

	public void addValues(Hashtable values) {
		super.addValues(values);
		values.put("value", Boolean.valueOf(value));
	}
}
