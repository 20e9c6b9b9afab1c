/*
 * Holds a view's state as a string-keyed table of Strings or string Vectors. Setters merge into
 * the table and create a new one if cleanUp has set it to null. Getters cast stored values to the
 * type the caller asks for.
 */
package colab.all.vt.views;

import java.util.Hashtable;
import java.util.Vector;

public class JvState {
	
    private Hashtable<String, Object> hState = new Hashtable<String, Object>();

    public boolean hasKeysViewState() {
    	return (hState == null) ? false : !hState.isEmpty();
    }
    
    public Hashtable<String, Object> getViewState() {
    	return hState;
    }
    
    public void delViewState() {
    	hState.clear();
    }
    
    public String getViewStateString(String key) {
    	return (String)hState.get(key);
    }

    @SuppressWarnings("unchecked")
	public Vector<String> getViewStateVector(String key) {
    	// A value stored under key that is not a Vector causes a ClassCastException here.
    	return (Vector<String>)hState.get(key);
    }

    public void setViewState(Hashtable<String, Object> h) {
    	if (hState == null) hState = new Hashtable<String, Object>();
    	for (String key : h.keySet()) hState.put(key, h.get(key));
    }
    
    public void setViewState(String key, String value) {
    	if (hState == null) hState = new Hashtable<String, Object>();
    	hState.put(key, value);
    }

    public void setViewState(String key, Vector<String> v) {
    	if (hState == null) hState = new Hashtable<String, Object>();
    	hState.put(key, v);
    }
    
    /**
     * After this only hasKeysViewState and the setters work, since the setters create a new table.
     */
    public void cleanUp() {
    	hState.clear();
    	hState = null;
    }
}
