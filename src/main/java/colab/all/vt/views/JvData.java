package colab.all.vt.views;

import colab.um.tools.JTools;
import colab.um.xml.dataset.JxdDataset;
import colab.um.xml.types.JxtVariable;

import java.util.Hashtable;
import java.util.Vector;

/**
 * JvData implements a structure to hold the data of a VT table, they are
 * accessible by a combination of datasource and variable name.
 *
 */
public class JvData
{
  /**
   * Keys are view ids. Only ids accepted by JvView.isDSView count as dataset views in the Ds
   * methods below.
   */
  private Hashtable<String,JxdDataset> hvData = new Hashtable<String,JxdDataset>();    // Holds list of datasets (view as hash key, DataSet data)
  private Vector<String>               vHiddenVars = new Vector<String>();

  public JvData () { /* nothing specific */ }
 
  public Hashtable<String,JxdDataset> getData()
  { return (hvData);   /* Returns a list of all datasets */
  }
  
  public Vector<String> getViewIdNames() 
  { Vector<String> v = new Vector<String>();
    for (String viewId:hvData.keySet()) {
      JxdDataset ds = hvData.get(viewId);
      if (ds != null) {
        String viewName = ds.getSymbol();
        v.add(JvView.createViewIdName(viewId, viewName));
      }
    }
    return v;
  }

  public Vector<String> getSortedViewIdNames() 
  { return JvView.getSortedViews(getViewIdNames());
  }
  
  /*****************
   * Hidden variable names are managed in a vector: use addHiddenVar(name),
   * isHiddenVar(name) and clearHiddenVars().
   *****************/
  
  public boolean isHiddenVar(String varname)
  { return (vHiddenVars.contains(varname));
  }
  
  public void addHiddenVar(String varname)
  { vHiddenVars.add(varname);
  }
  
  public void clearHiddenVars()
  { vHiddenVars.clear();
  }

  /**
   * Hashtable rejects null, so a null viewId or ds throws NullPointerException here. That is also
   * why lookups never find a stored null value.
   */
  public void setDataset(String viewId, JxdDataset ds) 
  { 
    hvData.put(viewId, ds);  
  }
  
  public JxdDataset getDataset(String viewId) 
  { return ( hvData.containsKey(viewId) ? hvData.get(viewId) : null );
  }
  
  /**
   * Get all viewId keys that have DS associated.
   * @return
   */
  public Vector<String> getDsViewIds() 
  { Vector<String> v = new Vector<String>();
    for (String viewId:hvData.keySet()) 
      if (JvView.isDSView(viewId)) v.add(viewId);
    return v;
  }
  
  /**
   * Returns the first dataset view with that symbol in hash iteration order. If several share a
   * symbol, which one is returned is not fixed. Returns null if none match.
   */
  public String getDatasetViewId(String symbol)
  { for (String viewId:getDsViewIds()) {
      JxdDataset ds = hvData.get(viewId);
      if ((ds != null) && (ds.getSymbol().equals(symbol))) return viewId;
    }
    return null;
  }
  
  /**
   * Check if dataset symbol is included in JvData: if a viewId exists
   * for the dataset symbol
   * @param symbol
   * @return
   */
  public boolean containsDataset(String symbol)
  { if (getDatasetViewId(symbol) != null) return true;
    return false;
  }

  /**
   * getDsViewIds returns a new vector, so removing entries does not disturb the loop. Each
   * dataset's variables are deleted before its entry is removed. Non-dataset views are kept.
   */
  public void removeDatasets() {
    for (String viewId:getDsViewIds()) {
      System.out.println("Removing dataset view "+viewId+" from JvData");
      JxdDataset ds = hvData.get(viewId);
      if (ds != null) {
        ds.delVariables();
      }
      hvData.remove(viewId);
    }
  }
  
  public int  getCountDs()                 
  { return (getDsViewIds().size()); }
  
  /**
   * An unknown view id gives an empty table, never null. Keys are the combined view id and
   * variable symbol.
   */
  public Hashtable<String,JxtVariable> getVisibleVariables(String viewId)
  { Hashtable<String,JxtVariable> h = new Hashtable<String,JxtVariable>();
    JxdDataset ds = hvData.get(viewId);
    if (ds != null) {
      for (JxtVariable var:ds.getVariables().values()) {
        if (var.getVisible()) {
          String viewIdVarName = JvView.createViewIdName(viewId,var.getSymbol());
          h.put(viewIdVarName,var);
        }
      }
      return h;
    }
    else return h;
  }
  
  public Hashtable<String,JxtVariable> getVisibleVariables() 
  { Hashtable<String,JxtVariable> h = new Hashtable<String,JxtVariable>();
    for (String viewId:hvData.keySet()) {
      h.putAll(getVisibleVariables(viewId));
    }
    return h;
  }

  public Vector<String> getVisibleVariableNames(String viewId)
  { Vector<String> v = new Vector<String>();
    JxdDataset ds = hvData.get(viewId);
    if (ds != null) {
      for (JxtVariable var:ds.getVariables().values()) {
        if (var.getVisible()) {
          String viewIdVarName = JvView.createViewIdName(viewId,var.getSymbol());
          v.add(viewIdVarName);
        }
      }
      return v;
    }
    else return v;
  }
  
  /**
   * Order follows hash iteration and is not sorted. getViewIdAndVisibleVariableNames gives sorted
   * lists.
   */
  public Vector<String> getVisibleVariableNames() 
  { Vector<String> v = new Vector<String>();
    for (String viewId:hvData.keySet()) {
      v.addAll(getVisibleVariableNames(viewId));
    }
    return v;
  }
  
  /**
   * Returns a hash with the viewId name as key and a sorted Vector of the
   * visible viewId variable names as values.
   * @return 
   */
  public Hashtable<String,Vector<String>> getViewIdAndVisibleVariableNames() 
  { Hashtable<String,Vector<String>> h = new Hashtable<String,Vector<String>>();
    for (String viewIdRootName:getViewIdNames()) {
      // The key is the combined view id and symbol name, so the plain view id is recovered from it
      // to look up the variables.
      String viewId = JvView.getViewIdPart(viewIdRootName);
      Vector<String> v = new Vector<String>();
      for (String leafName:JTools.sortStringVector(getVisibleVariableNames(viewId))) {
        v.add(leafName);
      }
      h.put(viewIdRootName,v);
    }
    return h;
  }
  
  /**
   *  GetViewIdVariables returns a Hashtable with viewId_varName as key and JxtVariable as value.
   * @param viewIdVars
   * @return
   */
  public Hashtable<String,JxtVariable> getViewIdVariables(Vector<String> viewIdVars)
  { Hashtable<String,JxtVariable> h = new Hashtable<String,JxtVariable>();
    // Names whose view or variable is not found are skipped, so the result can hold fewer entries
    // than viewIdVars.
    for( String viewIdVarName:viewIdVars ) {
      String viewId = JvView.getViewIdPart(viewIdVarName);
      String varName = JvView.getVarNamePart(viewIdVarName);
      JxdDataset ds = hvData.get(viewId);
      if (ds != null) { 
        JxtVariable var = ds.getVariable(varName);
        if (var != null) {
          h.put(viewIdVarName, ds.getVariable(varName));
        }
      }
    }
   return h;
  }
  
  public JxtVariable getViewIdVariable( String viewIdVar ) {
    String viewId = JvView.getViewIdPart(viewIdVar);
    String varName = JvView.getVarNamePart(viewIdVar);
    JxdDataset ds;
    ds = hvData.get(viewId);
    return (ds != null) ? ds.getVariable(varName) : null;
  }
  
  public Vector<Object> getViewIdVarValues( String viewIdVarName ) {
    Vector<Object> v = new Vector<Object>();
    String viewId = JvView.getViewIdPart(viewIdVarName);
    String varName = JvView.getVarNamePart(viewIdVarName);
    JxdDataset ds = hvData.get(viewId);
    // Never returns null: an unknown view, or a variable with no values vector, yields an empty
    // vector.
    if (ds != null) v = ds.getValues(varName);
    return (v == null) ? new Vector<Object>() : v;
  }
  
  /**
   * Returns a Hashtable with viewId_varName as key and a Vector with values as
   * values
   * @param viewIdVars
   * @return
   */
  public Hashtable<String,Vector<Object>> getViewIdVarValues( Vector<String>viewIdVars ) {
    Hashtable<String,Vector<Object>> h = new Hashtable<String,Vector<Object>>();
    for( String viewIdVarName:viewIdVars ) {
      h.put(viewIdVarName,getViewIdVarValues( viewIdVarName ));
    }
    return h;
  }
 
  /**
   * clean up
   */
  public void cleanUp() {
    // Both fields are null afterwards, so any later call on this object throws
    // NullPointerException.
    hvData.clear();
    hvData = null;
    vHiddenVars.clear();
    vHiddenVars = null;
  }
}
