/*
 * Keeps two in-memory maps of JxdDataset: loaded datasets keyed by name, and phenomenon datasets
 * keyed by phenomenon id. The update methods write incoming values into the dataset registered for
 * an id and silently drop them when none is registered, so setPhenomenonDataset must come first.
 * Hashtable rejects null keys and values, so a null name, id or dataset throws
 * NullPointerException.
 */
package colab.um.environment;

import colab.um.xml.dataset.JxdDataset;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * <code>EnvironmentDatasets</code>
 */
public class EnvironmentDatasets {
    
    private Hashtable<Long, JxdDataset> phDs;
    private Hashtable<String, JxdDataset> hDs;
    
    public EnvironmentDatasets() {
        phDs = new Hashtable<Long, JxdDataset>();
        hDs = new Hashtable<String, JxdDataset>();
    }
    
    /**
     * Returns the live map rather than a copy, so a caller's changes alter this store.
     */
    public Hashtable<String, JxdDataset> getLoadedDatasets() {
        return hDs;
    }
    
    public JxdDataset getLoadedDataset(String dsName) {
        return (JxdDataset)hDs.get(dsName);
    }
    
    public void setLoadedDataset(String dsName, JxdDataset ds) {
        hDs.put(dsName, ds);
    }
    
    public void removeLoadedDataset(String dsName) {
        JxdDataset ds = (JxdDataset)hDs.get(dsName);
        hDs.remove(dsName);
    }
    
    public void removeLoadedDatasets() {
        hDs.clear();
    }
    
    public Hashtable<Long, JxdDataset> getPhenomenonDatasets() {
        return phDs;
    }
    
    public JxdDataset getPhenomenonDataset(Long phenomenonId) {
        return (JxdDataset)phDs.get(phenomenonId);
    }
    
    public void setPhenomenonDataset(Long phenomenonId, JxdDataset ds) {
        phDs.put(phenomenonId, ds);
    }
    
    public void removePhenomenonDataset(Long phenomenonId) {
        phDs.remove(phenomenonId);
    }
    
    public void removePhenomenonDatasets() {
        phDs.clear();
    }
    
    public void updatePhenomenonValue(Long phenomenonId, String vname, Object vvalue) {
        JxdDataset ds = (JxdDataset)phDs.get(phenomenonId);
        if (ds != null) {
            ds.addValue(vname, vvalue);
        }
    }
    
    /**
     * Each key must be a String, or the cast throws ClassCastException. A null values table throws
     * only when a dataset exists for the id.
     */
    public void updatePhenomenonValues(Long phenomenonId, Hashtable values) {
        JxdDataset ds = (JxdDataset)phDs.get(phenomenonId);
        if (ds != null) {
            String key;
            for (Enumeration e = values.keys(); e.hasMoreElements();) {
                key = (String)e.nextElement();
                ds.addValue(key, values.get(key));
            }
            return;
	}
    }
	
    /**
     * Each value must be a Vector. A shallow clone is stored, so later adds or removes on the
     * sender's Vector do not reach the dataset, though the elements themselves are shared.
     */
    public void updatePhenomenonVector(Long phenomenonId, Hashtable values) {
        JxdDataset ds = (JxdDataset)phDs.get(phenomenonId);
        if (ds != null) {
            String key;
            Vector vvalue;
            for (Enumeration e = values.keys(); e.hasMoreElements();) {
                key = (String)e.nextElement();
                vvalue = (Vector)values.get(key);
                ds.addValues(key, (Vector)vvalue.clone());
            }
            return;
	}
    }
}
