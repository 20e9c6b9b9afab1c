package colab.vt.samplingsimulation.Model;

import java.io.Serializable;
import java.util.List;

/**
 * One object of a group (e.g. a tree), with its attribute values. For generated objects
 * attribute 0 is the name and 1-3 are the x position, the y position and the diameter.
 */
public class ObjectInstance implements Serializable {
	private String name;
	private List<Attribute> attributes;

	public ObjectInstance(String name, List<Attribute> attributes) {
		this.name = name;
		this.attributes = attributes;
	}

	public String getName() {
		return name;
	}

	public List<Attribute> getAttributes() {
		return attributes;
	}

	public Attribute getAttribute(int index) {
		return attributes.get(index);
	}
}
