package colab.vt.samplingsimulation.Model;

import java.io.Serializable;

/**
* This class contains an {@link AttributeInfo} and a value of this attribute.
*
* The actual stored value is of an object, but the statements invoked on the {@AttributeInfo}
* ensures that only double of string values might be set and retrieved.
*
*/
public class Attribute implements Serializable {
	/**
	 * Which of double or string is stored is decided by info's type; the two setValue methods
	 * convert as needed.
	 */
	private Object value;
	private AttributeInfo info;
	
	
	/**
	 * info must be assigned before setValue, because setValue picks the storage type from it. An
	 * unknown type throws IllegalStateException.
	 */
	public Attribute(AttributeInfo info, double value) {
		this.info = info;
		setValue(value);
	}

	public Attribute(AttributeInfo info, String value) {
		this.info = info;
		setValue(value);
	}

	public double getDoubleValue() {
		if(info.isTypeDouble()) {
			return ((Double)value).doubleValue();
		}
		else if(info.isTypeString()) {
			// A string-typed value is parsed on every call, so non-numeric text throws
			// NumberFormatException.
			return Double.parseDouble((String)value);
		}
		else {
			throw new IllegalStateException("Unknown type: "+info);
		}		
	}
	
	public String getStringValue() {
		if(info.isTypeDouble()) {
			return value.toString();
		}
		else if(info.isTypeString()) {
			return (String)value;
		}
		else {
			throw new IllegalStateException("Unknown type: "+info);
		}		
	}
	
	public void setValue(double value) {
		if(info.isTypeDouble()) {
			this.value = new Double(value);
		}
		else if(info.isTypeString()) {
			// A double stored as text keeps Java's formatting, e.g. 2 becomes "2.0".
			this.value = ""+value;
		}
		else {
			throw new IllegalStateException("Unknown type: "+info);
		}		
	}
	
	public void setValue(String value) {
		if(info.isTypeDouble()) {
			this.value = Double.parseDouble(value);
		}
		else if(info.isTypeString()) {
			this.value = value;
		}
		else {
			throw new IllegalStateException("Unknown type: "+info);
		}		
	}
	
	public String getName() {
		return info.getName();
	}
	
	public AttributeInfo getInfo() {
		return info;
	}

	 public String toString() {
		 return "[info="+info+",value="+value+"]"; 
	 }

}
