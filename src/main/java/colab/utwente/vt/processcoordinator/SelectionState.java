package colab.utwente.vt.processcoordinator;

/**
 * Contains an item of the {@link SelectionStateModel} which contains
 * a mapping from key type key to an id.
 */
public class SelectionState {

	/**
	 * The type of selection made. A type like 'split-pane'
	 * indicates that in a split pane the selected divider is
	 * stored in id. The selected goal model can be specified
	 * in id2. 'tree-expand' indicates if a tree node has been
	 * expanded by setting the goal id in id and the boolean
	 * value in id2.
	 */
	private String type;

	/**
	 * The identifier of the type for which was selected.
	 */
	private String key;

	/**
	 * The first id of the thing that is selected.
	 */
	private String id1;
	
	/**
	 * The second id of the thing that is selected.
	 */
	private String id2;

	/**
	 * Constructs a new item.
	 * 
	 * @param type the type of the thing selected
	 * @param key the key of the item selected
	 * @param id1 id of the thing selected
	 * @param id2 id referring to a second object selected
	 */
	public SelectionState(String type, String key, String id1, String id2) {
		// The fields are set only here, so an instance never changes after construction.
		this.type = type;
		this.key = key;
		this.id1 = id1;
		this.id2 = id2;
	}

	/**
	 * The type of the thing that is selected.
	 * 
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * The key of the thing that is selected.
	 * 
	 * @return the key
	 */
	public String getKey() {
		return key;
	}

	/**
	 * The first id of the thing that is selected. This may be an object that refers to
	 * the type of thing that is selected. For example, the selected goal model or,
	 * in case of a divider, the divider.
	 * 
	 * @return the id
	 */
	public String getId1() {
		return id1;
	}
	
	/**
	 * The second id of the thing that is selected. This may be an object that
	 * refers to an object relevant to the item that is selected. For example
	 * the selected goal model for a divider.
	 * 
	 * @return the id
	 */
	public String getId2() {
		return id2;
	}
	
	/**
	 * Every field is printed, and null values show as "null".
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();

		buffer.append("SelectionState{type=");
		buffer.append(type);
		buffer.append(",key=");
		buffer.append(key);
		buffer.append(",id1=");
		buffer.append(id1);
		buffer.append(",id2=");
		buffer.append(id2);
		buffer.append("}");

		return buffer.toString();
	}

}
