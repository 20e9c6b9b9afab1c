package colab.um.vt;

import colab.um.draw.JdModel;
import colab.um.tools.JTools;
import colab.um.xml.model.JxmModel;
import colab.um.xml.model.JxmSpecTime;
import colab.um.xml.types.JxtTools;

import java.util.Hashtable;

import javax.swing.JComboBox;

/**
* Holds the model views of the editor together with their view state
* and the default settings used for new views.
 */
public class JvtEditorViews
{
	private Hashtable<String, Hashtable<String, Object>> hvState = new Hashtable<String, Hashtable<String, Object>>();
	private Hashtable<String, JxmModel> hvData = new Hashtable<String, JxmModel>();
	private String cViewId = null;
	private JvtEditor ed = null;
	private JComboBox cbModel = null;

	/**
	 * Global default settings used for all model views
	 */
	public double dspStartTime = 0;
	public double dspStopTime  = 10;
	public double dspStepTime  = 0.1;
	public String dspMethod    = "Euler";
	public int dspDelay        = 25;
	public boolean dspStockEnds = false;
	public boolean dspQualitative = true;
	public boolean dspKeepExpr = true;
	public boolean dspDefaultQualitative = false;
	public boolean dspAllowAdvancedView = true;
	public boolean dspAdvancedView = true;
	
/**
 * Constructor
 */
	public JvtEditorViews(JvtEditor aEditor, JComboBox cb)
	{
		ed = aEditor;
		cbModel = cb;
	}
	
	/**
	 * Destroy view/table data.
	 */
	public void destroyViews()
	{
		hvState.clear();
		hvData.clear();
	}
	
	/**
	 * Return the hashtable containing all Views
	 */
	public Hashtable<String, JxmModel> getViewData()
	{
		return hvData;
	}
	/**
	 * Return the id of the current selected View
	 */
	public String getCurrentView()
	{
		return cViewId;
	}
	/**
	 * Set the id of the current selected view
	 */
	public void setCurrentView(String s)
	{
		cViewId = s;
	}
	/**
	 * Add a new view to the existing views
	 */
	public void addView(String viewId, JxmModel ms)
	{
		hvData.put(viewId, ms);
		cbModel.removeAllItems();
		// The combo box is rebuilt in sorted key order, so getFirstViewMo returns the first id in
		// that order. An existing id has its model replaced.
		for(String vid: JTools.sortHashtableStringKeys(hvData))
			cbModel.addItem(vid);
	}
	/**
	 * Remove a view from the existing views
	 */
	public void delView(String viewId)
	{
		hvData.remove(viewId);
		hvState.remove(viewId);
		cbModel.removeItem(viewId);
	}
	/**
	 * Rename a view
	 */
	public void renameView(String oldViewId, String newViewId)
	{
		if(oldViewId.equals(newViewId))
			return;
		JxmModel m = this.getViewModel(oldViewId); 
		m.setSymbol(newViewId);
		// The state is captured before the old entries are removed. addView does not touch
		// hvState, so the state is put back under the new id afterwards.
		Hashtable<String,Object> h = this.getViewState(oldViewId);
		cbModel.removeItem(oldViewId);
		hvData.remove(oldViewId);
		hvState.remove(oldViewId);
		this.addView(newViewId, m);
		hvState.put(newViewId, h);
		cbModel.setSelectedItem(newViewId);
		if(cViewId.equals(oldViewId))
			cViewId = newViewId;
	}
	public void renameCurrentView(String newViewId)
	{
		this.renameView(cViewId, newViewId);
	}
	/**
	 * Return the model with the given viewId, or null (also when there is no view)
	 */
	public JxmModel getViewModel(String viewId)
	{
		return viewId == null ? null : hvData.get(viewId);
	}
	/**
	 * Return the current selected view model
	 */
	public JxmModel getCurrentViewModel()
	{
		return this.getViewModel(cViewId);
	}
	/**
	 * Set the model for the specified viewId
	 */
	public void setViewModel(String viewId, JxmModel m)
	{
		hvData.put(viewId, m);
	}
	/**
	 * Set the data for the current selected view
	 */
	public void setCurrentViewModel(JxmModel m)
	{
		hvData.put(cViewId, m);
	}
	public String getFreeViewMo()
	{
		// With n views, at most n ids can be taken, so one of New model 1 to n+1 is free. Example:
		// views New model 1 and A give size 2; 1 is taken, so New model 2 is returned.
		for(int i=1; i <= hvData.size(); i++)
		{
			String freeViewId = "New model "+i;
			if(!hvData.containsKey(freeViewId))
				return freeViewId;
		}
		return "New model " + (hvData.size()+1);
	}
	public String getFirstViewMo()
	{
		return (cbModel.getItemCount() < 1) ? null : (String) cbModel.getItemAt(0);
	}
	public int getViewCount()
	{
		return hvData.size();
	}
	/**
	 * Check the existence of a view by its id
	 */
	public boolean isView(String viewId)
	{
		return hvData.containsKey(viewId);
	}
	/**
	 * Return view state of the specified view
	 */
	public Hashtable<String, Object> getViewState(String viewId)
	{
		return hvState.get(viewId);
	}
	/**
	 * Return view state of the current view
	 */
	public Hashtable<String, Object> getCurrentViewState()
	{
		return this.getViewState(cViewId);
	}
	/**
	 * Return view state String value
	 */
	public String getViewStateString(String viewId, String key)
	{
		Hashtable<String, Object> hs = hvState.get(viewId);
		if(hs == null)
			return null;
		// Values are cast to String; every value written by this class is a String.
		return (String) hs.get(key);
	}
	/**
	 * Set view state of the specified view; without a view there is no state to set
	 */
	public void setViewState(String viewId, Hashtable<String, Object> h)
	{
		if (viewId == null)
			return;
		Hashtable<String, Object> hs = hvState.get(viewId);
		if(hs == null)
			hs = new Hashtable<String, Object>();
		// Merges into any existing state: keys not in h keep their old values.
		for(String key: h.keySet())
			hs.put(key, h.get(key));
		hvState.put(viewId, hs);
	}
	/**
	 * Set view state of the current view
	 */
	public void setCurrentViewState(Hashtable<String, Object> h)
	{
		this.setViewState(cViewId, h);
	}
	/**
	 * Set view state String value; without a view there is no state to set
	 */
	public void setViewState(String viewId, String key, String value)
	{
		if (viewId == null)
			return;
		Hashtable<String, Object> hs = hvState.get(viewId);
		if(hs == null)
			hs = new Hashtable<String, Object>();
		hs.put(key, value);
		hvState.put(viewId, hs);
	}
	/**
	 * Set all current viewstate values and model properties.
	 * Returns true if current JdModel is not null 
	 */
	public boolean setProperties(Hashtable<String, Object> h)
	{
		// The state is merged before parsing, so the view keeps the given values even when no
		// model is present.
		this.setCurrentViewState(h);
		// The state values are Strings. A missing key falls back to the editor's current setting,
		// not to the global defaults.
		double t0 = (h.containsKey("start"))  ? JxtTools.doubleValue((String) h.get("start"), "Error in 'start'")  : ed.spStartTime;
		double t1 = (h.containsKey("stop"))   ? JxtTools.doubleValue((String) h.get("stop"), "Error in 'stop'")    : ed.spStopTime;
		double s  = (h.containsKey("step"))   ? JxtTools.doubleValue((String) h.get("step"), "Error in 'step'")    : ed.spStepTime;
		String m  = (h.containsKey("method")) ? (String) h.get("method")       : ed.spMethod;
		double t  = (h.containsKey("time"))   ? JxtTools.doubleValue((String) h.get("time"), "Error in 'time'")    : ed.spTime;
		int    d  = (h.containsKey("speed"))  ? JxtTools.intValue((String) h.get("speed"), "Error in 'speed'")    : ed.spDelay;
		ed.setupModel(t0, t1, s, m, t, d);
		JdModel mo = ed.getModel();
		if(mo != null)
		{
			mo.setStart(t0);
			mo.setStop(t1);
			mo.setStep(s);
			mo.setMethod(m);
			return true;
		}
		return false;
	}
	/**
	 * Get viewstate properties. Initialize properties if they aren't defined.
	 */
	private Hashtable<String, Object> getViewProperties(String viewId)
	{
		// A view with no state gets a fresh table filled from the editor's model, or from the
		// global defaults when there is none. The table is returned without being stored, so it is
		// rebuilt on each call until a state is set.
		Hashtable<String, Object> hs = this.getViewState(viewId);
		double t0 = this.dspStartTime;
		double t1 = this.dspStopTime;
		double s  = this.dspStepTime;
		String m  = this.dspMethod;
		if(hs == null)
		{
			// Initialize Properties
			hs = new Hashtable<String, Object>();
			JdModel mo = ed.getModel();
			if(mo != null)
			{
				t0 = mo.getStart();
				t1 = mo.getStop();
				s  = mo.getStep();
				m  = mo.getMethod();
			}
			hs.put("start",   String.valueOf(t0));
			hs.put("stop",    String.valueOf(t1));
			hs.put("step",    String.valueOf(s));
			hs.put("time",    String.valueOf(t0));
			hs.put("method",  m);
			ed.getEditor();
			hs.put("command", "cursor");
			hs.put("fixcommand", JxtTools.booleanStr(false));
			hs.put("speed", String.valueOf(this.dspDelay));
			hs.put("stockEnds", JxtTools.booleanStr(this.dspStockEnds));
			hs.put("qualitative", JxtTools.booleanStr(this.dspQualitative));
			hs.put("keepExpr", JxtTools.booleanStr(this.dspKeepExpr));
			hs.put("defaultQualitative", JxtTools.booleanStr(this.dspDefaultQualitative));
			hs.put("allowAdvancedView", JxtTools.booleanStr(this.dspAllowAdvancedView));
			hs.put("advancedView", JxtTools.booleanStr(this.dspAdvancedView));
		}
		return hs;	
	}
	/**
	 * Get all current view properties. If the current view doesn't contain view properties
	 * they are automatically initialized to default values.
	 */
	public Hashtable<String, Object> getCurrentViewProperties()
	{
		return this.getViewProperties(cViewId);	
	}
	/**
	 * Create a new model view with the default time settings and return its id
	 */
	public String createNewModel()
	{
		String viewId = this.getFreeViewMo();
		JxmModel m = new JxmModel(viewId);
		m.addDefaultSpecTime();
		JxmSpecTime tSpec = m.getSpecTime();
		// A new view starts from the global defaults, not from the current view's settings.
		tSpec.setStart(dspStartTime);
		tSpec.setStop(dspStopTime);
		tSpec.setStep(dspStepTime);
		tSpec.setMethod(dspMethod);
		this.addView(viewId, m);
		return viewId;
	}
}
