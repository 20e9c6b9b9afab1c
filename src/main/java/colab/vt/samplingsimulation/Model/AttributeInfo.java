/*
 * Pairs an attribute name with a type tag that is matched against the "double" and "string"
 * constants ignoring case. Equality and hashing compare the name exactly and the type
 * case-insensitively, so Group can find an existing entry with contains().
 */
package colab.vt.samplingsimulation.Model;

public class AttributeInfo implements java.io.Serializable {
	public static final String TYPE_DOUBLE = "double";
	public static final String TYPE_STRING = "string";

	private String name;
	private String type;

	public AttributeInfo(String name, String type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}
	
	public String getType() {
		return type;
	}

	public boolean isType(String type) {
		return this.type.equalsIgnoreCase(type);
	}
	
	public boolean isTypeDouble() {
		return isType(TYPE_DOUBLE);
	}

	public boolean isTypeString() {
		return isType(TYPE_STRING);
	}

	public boolean equals(Object o) {
		if(o instanceof AttributeInfo) {
			AttributeInfo i = (AttributeInfo)o;
			if(name.equals(i.getName()) && isType(i.getType()))
				return true;
			else
				return false;
		}
		else {
			return false;
		}		
	}
	
	public int hashCode() {
		int h = 0;
		// The type is folded by upper- then lower-casing each code point, the same folding
		// equalsIgnoreCase uses, so "DOUBLE" and "double" hash alike, as equals requires.
		for(int k = 0; k < type.length(); ) {
			int c = type.codePointAt(k);
			h = 31*h + Character.toLowerCase(Character.toUpperCase(c));
			k += Character.charCount(c);
		}
		return 37*name.hashCode()+h;
	}
	
	public String toString() {
		return name+":"+type;
	}

}
