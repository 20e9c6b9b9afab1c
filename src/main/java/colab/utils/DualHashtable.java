package colab.utils;

import java.util.Hashtable;

/**
 * A map that can be read in both directions: each key has one value and each value one key.
 */
public class DualHashtable {

	private Hashtable<Object, Object> byKey = new Hashtable<Object, Object>();
	private Hashtable<Object, Object> byValue = new Hashtable<Object, Object>();

	/**
	 * Stores the pair, replacing any pair that held the key or the value.
	 * 
	 * @return false if the value was already stored (under any key).
	 */
	public boolean put(Object key, Object value) {
		boolean newValue = !byValue.containsKey(value);
		remove(key);
		Object oldKey = byValue.remove(value);
		if (oldKey != null) {
			byKey.remove(oldKey);
		}
		byKey.put(key, value);
		byValue.put(value, key);
		return newValue;
	}

	public Object getByKey(Object key) {
		return byKey.get(key);
	}

	public Object getByValue(Object value) {
		return byValue.get(value);
	}

	/**
	 * Removes the pair of this key; returns its value or null.
	 */
	public Object remove(Object key) {
		Object value = byKey.remove(key);
		if (value != null) {
			byValue.remove(value);
		}
		return value;
	}
}
