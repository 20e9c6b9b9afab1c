/*
 * A named integer value for synchronizer events. It is compared by name and value and written into
 * a Hashtable under "name" and "value".
 */
package colab.utwente.vt.synchronizer;

import java.util.Hashtable;

public class IntegerInfo extends BaseInfo {

	static final long serialVersionUID = 4484210470522658613L;

	private int value;

	public IntegerInfo(String name, int value) {
		super(name);
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public boolean equals(Object obj) {
		return obj instanceof IntegerInfo && super.equals(obj) && value == ((IntegerInfo) obj).value;
	}

	public int hashCode() {
		// Mixes the name hash with the value, e.g. a null name (hash 17) and value 5 give 37 × 17
		// + 5 = 634.
		return 37 * super.hashCode() + value;
	}

	public String toString() {
		return "IntegerInfo{name=" + getName() + ",value=" + value + "}";
	}

	public void addValues(Hashtable values) {
		super.addValues(values);
		values.put("value", Integer.valueOf(value));
	}
}
