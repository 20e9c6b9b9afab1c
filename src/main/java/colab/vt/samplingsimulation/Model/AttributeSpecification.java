package colab.vt.samplingsimulation.Model;

import java.io.Serializable;

/**
 * This class contains a {@link AttributeInfo} and a {@link Distribution}.
 * These are used to describe how an attribute should be generated.
 * 
 */
public class AttributeSpecification implements Serializable {
	private AttributeInfo attributeInfo;
	private Distribution distribution;
	
	
	/**
	 * Each attribute is drawn from its distribution once per generated object. The resulting
	 * double is then stored according to the attribute's type.
	 */
	public AttributeSpecification(String name, String type, Distribution distribution) {
		this.attributeInfo = new AttributeInfo(name, type);
		this.distribution = distribution;
	}

	public String getName() {
		return attributeInfo.getName();
	}
	
	public AttributeInfo getInfo() {
		return attributeInfo;
	}
	
	public Distribution getDistribution() {
		return distribution;
	}
	
	public String toString() {
		return "[attributeInfo="+attributeInfo+",distribution="+distribution+"]";
	}


}
