/*
 * Value object pairing the BaseInfo name with a string and an int; equality and hashing cover the
 * base fields and both values, with two null strings counting as equal.
 */
package colab.utwente.vt.synchronizer;

import java.util.Hashtable;

public class StringIntegerInfo extends BaseInfo {

	static final long serialVersionUID = 5904103485310880553L;
	
	private String value1;
	private int value2;
	
	public StringIntegerInfo(String name, String value1, int value2) {
		super(name);
		this.value1 = value1;
		this.value2 = value2; 
	}
	
	public String getValue1() {
		return value1;
	}
	
	public int getValue2() {
		return value2;
	}
	
	
	public boolean equals(Object obj) {
		if (obj instanceof StringIntegerInfo) {
			StringIntegerInfo other = (StringIntegerInfo) obj;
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
		// A null value1 skips its term, so only value2 is mixed in: with base hash 5 and value2 3
		// the result is 37*5+3 = 188.
		result = 37* result + value2;		
		return result;				
	}

	public String toString() {
		return "StringIntegerInfo{name=" + getName() + ",value1=" + value1 + ",value2=" + value2 + "}";
	}

	public void addValues(Hashtable values) {
		super.addValues(values);
		values.put("value1", checkStringForNull(value1));
		// Hashtable stores only objects, so the int is wrapped in an Integer.
		values.put("value2", new Integer(value2));
	}

}
