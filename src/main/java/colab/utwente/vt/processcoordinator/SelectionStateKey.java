package colab.utwente.vt.processcoordinator;

/**
 * Memory version of a {@link SelectionState} used to strip the id and only store
 * type and key. This class can be used as a key in a hashtable.
 */
public class SelectionStateKey {

	/**
	 * The type of selection made.
	 */
	private String type;

	/**
	 * The identifier of the type for which was selected.
	 */
	private String key;
	
	/**
	 * Constructs an instane from the given type and key. It may throw an
	 * {@link IllegalArgumentException} when type or key is null.
	 * 
	 * @param type the type to be stored
	 * @param key the key to be stored
	 */
	public SelectionStateKey(String type, String key) {
		// Rejecting null here lets hashCode and equals use both fields without null checks.
		if (type == null || key == null) {
			throw new IllegalArgumentException("type and/or key may not be null");
		}
		this.type = type;
		this.key = key;
	}

	/**
	 * Constructs an instane from the given type and key extracted from the given
	 * {@link SelectionState}.
	 * 
	 * @param selectionState the object from which to extract the type and key
	 */
	SelectionStateKey(SelectionState selectionState) {
		// Throws IllegalArgumentException when the state's type or key is null.
		this(selectionState.getType(), selectionState.getKey());
	}
	
	public int hashCode() {
		// Equal keys have equal type and key, so the summed hashes agree with equals.
		return type.hashCode() + key.hashCode();
	}

	public boolean equals(Object obj) {
		if (obj instanceof SelectionStateKey) {
			SelectionStateKey selectionStateKey = (SelectionStateKey) obj;
			if (type.equals(selectionStateKey.type) && key.equals(selectionStateKey.key)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
}
