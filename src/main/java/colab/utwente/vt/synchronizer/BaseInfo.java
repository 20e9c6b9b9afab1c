package colab.utwente.vt.synchronizer;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Base of the values the synchronizers send in events: the name of the synchronized widget.
 */
public abstract class BaseInfo implements Serializable {

	static final long serialVersionUID = 2306870137226093815L;

	private String name;

	public BaseInfo(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Equal when the other object is of the same class and has the same (or both a null) name.
	 */
	public boolean equals(Object obj) {
		if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		BaseInfo other = (BaseInfo) obj;
		return name == null ? other.name == null : name.equals(other.name);
	}

	public int hashCode() {
		return name == null ? 17 : name.hashCode();
	}

	public void addValues(Hashtable values) {
		values.put("name", checkStringForNull(name));
	}

	/**
	 * A Hashtable refuses null, so null becomes "".
	 */
	protected Object checkStringForNull(String s) {
		return s == null ? "" : s;
	}
}
