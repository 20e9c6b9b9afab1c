package colab.vt.samplingsimulation.Model;

import java.io.Serializable;
import java.util.List;

/**
 *  This class contains all necessary information (the list of {@link AttributeSpecification})
 *  to generate random objects.
 */
public class ObjectSpecification implements Serializable{
	private String name;
	private List<AttributeSpecification> attributes;
	
	/**
	 * The list is kept as given, not copied. Its first three entries are read as x, y and radius
	 * during validation.
	 */
	public ObjectSpecification(String name, List<AttributeSpecification> attributes) {
		this.name = name;
		this.attributes = attributes;
	}

	public List<AttributeSpecification> getAttributes() {
		return attributes;
	}
	
	public String getName() {
		return name;
	}
	
	public String toString() {
		return getClass().getName()+"[name="+name+",attributes="+attributes+"]";
	}
	
	
}
