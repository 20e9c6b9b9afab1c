/*
 * Value object pairing the BaseInfo name with a string and a boolean. Equality and hashing combine
 * the base fields with both values, treating two null strings as equal, and addValues writes both
 * values into the Hashtable after the base entries.
 */
package colab.utwente.vt.synchronizer;

import java.util.Hashtable;

public class StringBooleanInfo extends BaseInfo {

	static final long serialVersionUID = -4696230984205348922L;
	
	private String value1;
	private boolean value2;
	
	public StringBooleanInfo(String name, String value1, boolean value2) {
		super(name);
		this.value1 = value1;
		this.value2 = value2; 
	}
	
	public String toString() {
		return "StringBooleanInfo{name=" + getName() + ",value1=" + value1 + ",value2=" + value2 + "}";
	}

	public boolean isValue2() {
		return value2;
	}
	

	public boolean equals(Object obj) {
		if (obj instanceof StringBooleanInfo) {
			StringBooleanInfo other = (StringBooleanInfo) obj;
			if (super.equals(other) && value2==other.value2) {
				if (value1==null) {
					return other.value1==null;
				} else {
					return value1.equals(other.value1);
				}				
			}
		}
		return false;
	}

	public int hashCode() {
		int result = super.hashCode();
		if (value1!=null) {
			result = 37* result + value1.hashCode();
		}
		// result + 37*result is 38*result, then 1231 is added for true and 1237 for false.
		result = result + 37* result + (value2 ? 1231 : 1237);
		return result;
				
	}

	public String getValue1() {
		return value1;
	}

	public void addValues(Hashtable values) {
		super.addValues(values);
		values.put("value1", checkStringForNull(value1));
		values.put("value2", value2);
	}
}
