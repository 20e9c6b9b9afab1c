package colab.utwente.vt.synchronizer;

import colab.utwente.vt.processcoordinator.SelectionState;
import colab.utwente.vt.utils.DualHashtable;

import java.util.ArrayList;
import java.util.logging.Logger;

/**
 * Maps names to Swing objects in both directions and forwards local changes as events. Objects
 * that are being changed from remote data are blocked, so their listeners do not send the change
 * back.
 */
public abstract class BaseSynchronizer {
	private static Logger logger = Logger.getLogger("colab.utwente.vt.synchronizer.BaseSynchronizer");
	
	private Synchronizer synchronizer;
	
	protected DualHashtable objects;
	private ArrayList blockedObjects;
	private final String type;

	/**
	 * To be called when a colab event is received that has to be applied on the interface
	 * @param data SelectionState or Info object that was in the colab event  
	 */
	public abstract void handleColabEvent(Object data);
	
	/**
	 * Called when a selection change is received for this type
	 * 
	 * @param state SelectionState object with the new selection
	 */
	public abstract void handleSelectectionState(SelectionState state);
	
	public BaseSynchronizer(Synchronizer synchronizer, String type) {
		this.synchronizer = synchronizer;
		objects = new DualHashtable();
		blockedObjects = new ArrayList();
		this.type = type;
	}
	
	public String getType() {
		return type;
	}
	
	/**
	 * Subclasses add their listener only when this returns true, which keeps one object from
	 * getting a second listener.
	 */
	public boolean addObject(Object object, String name) {
		if (objects.put(name, object)) {
			return true;
		}
		return false;
	}

	/**
	 * Removes the selection in the model as well as the mapping.
	 */
	public void removeObject(String name) {
		objects.remove(name);
		// also remove the selected entry
		removeId(name);
	}
	
	
	public Object getObjectByName(String name) {
		Object object = objects.getByKey(name);
		if (object == null) {
			logger.warning(getClass().getName() + " cannot find object for " + name);
		}
		return object;
	}
	
	/**
	 * Returns null for a blocked object, so listener callbacks caused by applying a remote change
	 * are not sent out again.
	 */
	public String getNameByObject(Object object) {
		String name = (String) objects.getByValue(object);
		if (name == null) {
			logger.warning(getClass().getName() + " cannot find name for object");
		}
		if (blockedObjects.contains(object)) {
			name = null;
		}
		return name;
	}
	
	/**
	 * A list is used, so each block needs its own unblock. remove takes out one occurrence only.
	 */
	public void blockObject(Object object) {
		blockedObjects.add(object);
	}
	
	public void unBlockObject(Object object) {
		blockedObjects.remove(object);
	}
	
	public boolean isBlocked(Object object) {
		return blockedObjects.contains(object);
	}
	
	public void sendVisualToolEvent(Object data) {
		synchronizer.sendVisualToolEvent("synchronizer", getType(), data);
	}
	
	public void setSelectedId(String key, String id1, String id2) {
		this.synchronizer.setSelectedId(getType(), key, id1, id2);
	}
	
	/**
	 * This function will not remove any objects, it will only remove the selection in the CoLab model.
	 * If you want to remove an object use removeObject.
	 *  
	 * @param key key of the selection
	 */
	public void removeId(String key) {
		this.synchronizer.removeId(getType(), key);
	}
	
}
