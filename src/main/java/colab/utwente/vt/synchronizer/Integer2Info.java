package colab.utwente.vt.synchronizer;

import java.util.Hashtable;

/**
 * Two integers under one name, such as a width and a height.
 */
public class Integer2Info extends BaseInfo {

	static final long serialVersionUID = -7203321657944103560L;

	private int value1;
	private int value2;

	public Integer2Info(String name, int value1, int value2) {
		super(name);
		this.value1 = value1;
		this.value2 = value2;
	}

	public int getValue1() {
		return value1;
	}

	public int getValue2() {
		return value2;
	}

	/**
	 * Value based: SizeSynchronizer compares with it to drop the echo of its own change.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof Integer2Info && super.equals(obj)) {
			Integer2Info other = (Integer2Info) obj;
			return value1 == other.value1 && value2 == other.value2;
		}
		return false;
	}

	public int hashCode() {
		return 37 * (37 * super.hashCode() + value1) + value2;
	}

	public String toString() {
		return "Integer2Info{name=" + getName() + ",value1=" + value1 + ",value2=" + value2 + "}";
	}

	public void addValues(Hashtable values) {
		super.addValues(values);
		values.put("value1", Integer.valueOf(value1));
		values.put("value2", Integer.valueOf(value2));
	}
}
