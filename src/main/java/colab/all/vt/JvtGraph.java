/*
 * Builds the graph tool window, which plots selected Y variables against one chosen X variable for
 * phenomenon views and loaded datasets, and keeps that choice in a shared view-state map.
 * getProperties fills the map with defaults and writes the plot's current display settings into
 * it, and setProperties pushes the map back into JvtGraphPlot; setViewVT runs these two steps and
 * then refreshes the properties window. Toolbar commands run in doCommandVT and are re-sent as
 * visual tool events, and receiveVisualToolEvent replays peer events through the same paths.
 * Environment events in updateEvent register each new dataset under a view id and add its numeric
 * or date variables to the usable X list.
 */
package colab.all.vt;

import colab.all.vt.views.JvSelectVarsDialog;
import colab.all.vt.views.JvView;
import colab.store.BasicColabResource;
import colab.store.BasicPropertiesQuery;
import colab.store.ColabResource;
import colab.store.ColabResourceLocation;
import colab.um.environment.ColabEvent;
import colab.um.environment.Environment;
import colab.um.tools.JTools;
import colab.um.vt.util.JuTools;
import colab.um.xml.dataset.JxdDataset;
import colab.um.xml.types.JxtTools;
import colab.um.xml.types.JxtVariable;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.jfree.data.xy.XYDataset;

/**
 * Graph visual tool including <code>JvtGraphPlot</code>, <code>JvtGraphPro</code>
 * and <code>JvtAnalyses</code>.
 */
public class JvtGraph extends BaseTableGraph
{
  static final long serialVersionUID = 6597906588303457375L;

  public  JvtGraphPro			wPro;  
  public  JvtAnalyses			wAnalyses;

  public  JvtGraphPlot		plot;

	/**
	 * Candidate X variables as view-id-qualified names; only numeric or date variables are added,
	 * and it is kept apart from the "itemsX" entry of the view state.
	 */
	public  Vector<String>	vUsableVarX			= new Vector<String>(); 
	/**
	 * Currently selected X variable, read from "itemX" in setProperties and used when building or
	 * extending plot data.
	 */
	private String					nameVarX;
	/**
	 * Preferred variable name for the default X axis, matched by searchDefaultNameVarX.
	 */
	private String					nameVarTime;
	
	private boolean					bNormalized			= false;
	
	/**
	 * Reads and writes the tool status XML that run restores and getStatus returns.
	 */
	private JvtGraphXML			gXML;
  
  public JvtGraph()
  {
  	// The second argument names the toolbar whose commands arrive in doCommandVT.
  	super("Graph","vtGraphToolbar");

  	//  Default name of the time variable ('time' for default)
  	try
  	{
    	// Falls back to "time" when the application resource has no "GraphTimeVarName" entry.
    	nameVarTime			= JTools.getAppResourceStringDef("GraphTimeVarName", "time");
    	gXML = new JvtGraphXML(this, vtState);

    	JPanel jpgraph = createComponents();
    	
  		getContentPane().add(getToolbar(),BorderLayout.NORTH);
      getContentPane().add(jpgraph,BorderLayout.CENTER);
      pack();
    }
    catch(Exception ex)
    { 
    	exMsg("Creator method exception !",ex); 
    }

  	// Kept in its own try block so that a failure while building the plot panel still lets the sub
  	// windows be created.
  	try
  	{
      wPro			= new JvtGraphPro(this);
  		wAnalyses	= new JvtAnalyses(this);

      vtwRegisterSubWindow(wPro);
      vtwRegisterSubWindow(wAnalyses);
    }
    catch(Exception ex)
    { 
    	exMsg("Creator (subwindows) method exception !",ex); 
    }

	  setTitle(JTools.getAppResourceString("GraphTitle"));

    setSize(JTools.getSysResourceSize("Graph"));

    // doCommandVT ignores tool-specific commands until this flag is set, so nothing acts on a
    // half-built window.
    setToolInitiated(true);
    setResizable(true);
    setMaximizable(true);
  }
  
  private JPanel createComponents()
  {
    // The plot must exist before getProperties or setProperties are used; setProperties returns
    // early while it is null.
    plot	= new JvtGraphPlot(this);

    JPanel top = new JPanel();
    top.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
    top.setLayout(new BorderLayout());
    top.add(plot,BorderLayout.CENTER);
    
    return top;
  }
  
  // X variables selection *************************************************
  
  private boolean isValidVarX(JxtVariable var)
  {
  	if (var == null)
  		return false;
  	
  	if (var.isNumeric() || var.isDate()) 
  		return true;
  	
  	return false;
  }
  
  private void updateAvailableVarsX()
  {
  	// Pushes the current usable list to the properties window so its X choices match.
  	wPro.updateAvailableVarsX(getUsableVarX());
  }

  /**
   * Recreates the list if cleanUp nulled it, so callers always get a non-null vector.
   */
  private Vector<String> getUsableVarX()
  {
  	if (vUsableVarX == null)
  	{
  		vUsableVarX = new Vector<String>();
  	}
  	return vUsableVarX;
  }

  private void addUsableVarX(String vname)
  {
  	Vector<String>	vxu = getUsableVarX();
  	// Calling getProperties may first seed the view state with defaults, so "itemsX" can exist
  	// here even on a fresh state.
  	Vector<String>	vxp = (Vector<String>)getProperties().get("itemsX");
  	
  	// Both lists are kept free of duplicates; an already known name is left alone.
  	if(! vxu.contains(vname))
  		vxu.add(vname);
  	
  	if (vxp != null && ! vxp.contains(vname))
		vxp.add(vname);
  }

  private void setUsableVarX(Vector<String> v)
  {
  	Vector<String>	vx = getUsableVarX();
  	
  	// Size plus containsAll decides change: a reordered list with the same names is not copied and
  	// does not refresh the properties window.
  	if (vx.size() != v.size() || ! vx.containsAll(v))
  	{
  		vx.clear();
  		vx.addAll(v);
  		updateAvailableVarsX();
  	}
  }

  /**
   * Adds each valid variable of a newly registered dataset, in sorted name order and qualified
   * with its view id, then refreshes the properties window once.
   */
  private void addDatasetVarsX(String viewId, JxdDataset ds)
  {
		Hashtable<String, JxtVariable> h = ds.getVariables();
  	for(String varName: JTools.sortHashtableStringKeys(h))
  	{
  		JxtVariable var = (JxtVariable)h.get(varName);
  		
  		if (isValidVarX(var) )
  		{
  			String viewIdVarName = JvView.createViewIdName(viewId, varName);
  			addUsableVarX(viewIdVarName);
  		}
  	}
  	updateAvailableVarsX();
  }

  /**
   * Unloads all datasets and removes their traces: every Y selection is cleared, and X candidates
   * whose view id is a dataset view are removed from both X lists, while phenomenon entries stay.
   */
  private void removeDatasetsVars()
  {
  	removeDatasets();

  	Vector<String> vy = (Vector<String>)getProperties().get("itemsY");
  	if(vy != null)
  		vy.clear();
  	
  	Vector<String> vxu = getUsableVarX();
  	// Removal goes through the iterator so the vector can be changed while it is walked.
  	for(Iterator<String> e1 = vxu.iterator(); e1.hasNext();)
  	{
  		String vname = e1.next();
  		if (JvView.isDSView(vname))
  			e1.remove();
  	}

  	Vector<String> vxp = (Vector<String>)getProperties().get("itemsX");
  	if (vxp != null)
  	{
  		for(Iterator<String> e2 = vxp.iterator(); e2.hasNext();)
  		{
  			String vname = e2.next();
  			if (JvView.isDSView(vname))
  				e2.remove();
  		}
  	}

  	updateAvailableVarsX();
  	
  	// Reapplies the state so the plot drops the removed series.
  	setViewVT();
  }
  
  /**
   * Three passes in order of strictness: exact name, then case-insensitive, then suffix. With
   * nameVarTime "time" and variable parts "Time" and "elapsed_time", the exact pass finds nothing
   * and the second pass returns the "Time" entry.
   */
  private String searchDefaultNameVarX(Vector<String> vx)
  {
  	for(String viewIdVarName: vx)
  	{
  		if (JvView.getVarNamePart(viewIdVarName).equals(nameVarTime))
  			return viewIdVarName;
  	}
  	for(String viewIdVarName: vx)
  	{
  		if (JvView.getVarNamePart(viewIdVarName).equalsIgnoreCase(nameVarTime))
  			return viewIdVarName;
  	}
  	for(String viewIdVarName: vx)
  	{
  		if (JvView.getVarNamePart(viewIdVarName).endsWith(nameVarTime))
  			return viewIdVarName;
  	}
  	// With no match, the first candidate is used; with no candidates at all, the bare time name is
  	// returned.
  	return vx.isEmpty()?nameVarTime:vx.firstElement();
  }
  
  /**
   * Collects every visible variable of every view that can be an X axis, in sorted key order.
   */
  public Vector<String> getDefaultVarsX()
  {
  	Vector<String> v = new Vector<String>();
  	
		Hashtable<String, JxtVariable> h =getAllViewsVisibleVariables();
  	
  	for(String viewIdVarName: JTools.sortHashtableStringKeys(h))
  	{
  		JxtVariable var = (JxtVariable)h.get(viewIdVarName);
  		if (isValidVarX(var)) 
  		{
  			v.add(viewIdVarName);
  		}
  	}
  	return v;
  }
  
  // other methods *********************************************************
  
  public boolean isNormalized()
  {
  	return bNormalized;
  }
  
  @Override
  @SuppressWarnings("unchecked")
	public Hashtable<String, Object> getProperties()
  {
  	Hashtable<String, Object> hs = vtState.getViewState();
  	
  	Vector<String> vDefaultVarsX = null;
  	
  	// An empty state means a new view: the plot is reset to autoscale with legends and a 0..1 by
  	// -1..1 range, and the item lists are seeded from the visible variables.
  	if(hs.isEmpty())
  	{
      plot.setUseAutoscale(true);
      plot.setShowLegends(true);
      plot.setXmin(0);
      plot.setXmax(1);
      plot.setYmin(-1);
      plot.setYmax(1);
      plot.setAutoscrolls(false);		
      plot.setDoubleBuffered(true);

    	vDefaultVarsX = getDefaultVarsX();

    	hs.put("itemsY",		new Vector<String>());
    	hs.put("itemsX",		vDefaultVarsX);
    	hs.put("itemX",			searchDefaultNameVarX(vDefaultVarsX));

      hs.put("refreshrate",	"10");

    	// Keeps the usable X list in step with the freshly seeded "itemsX".
    	setUsableVarX(vDefaultVarsX);
  	}

  	// Each missing key is filled on its own, so a partial state, for example one received from a
  	// peer, gets defaults only where needed; the default X list is computed at most once.
  	if(!hs.containsKey("itemsY"))
  		hs.put("itemsY", new Vector<String>());
  	if(!hs.containsKey("itemsX"))
  	{
  		if (vDefaultVarsX == null)
  			vDefaultVarsX = getDefaultVarsX();
  		hs.put("itemsX", vDefaultVarsX);
  		setUsableVarX(vDefaultVarsX);
  	}
  	if(!hs.containsKey("itemX"))
  	{
  		if (vDefaultVarsX == null)
  			vDefaultVarsX = getDefaultVarsX();
  		nameVarX = searchDefaultNameVarX(vDefaultVarsX);
  		hs.put("itemX",	nameVarX);
  	}
  	
  	// Zoom is stored only once here; later updates go through saveZoomState.
  	if (!hs.containsKey("zoom"))
  		hs.put("zoom", plot.getZoomXML());
  	
    // These display settings are always overwritten from the plot's current values, so the map
    // reflects what is shown now.
    hs.put("autoscale",		String.valueOf(plot.isUseAutoscale()));
    hs.put("legends",			String.valueOf(plot.isShowLegends()));
    hs.put("xmin",				String.valueOf(plot.getXmin()));
    hs.put("xmax",				String.valueOf(plot.getXmax()));
    hs.put("ymin",				String.valueOf(plot.getYmin()));
    hs.put("ymax",				String.valueOf(plot.getYmax()));
    hs.put("refreshrate",	String.valueOf(plot.getrefreshrate()));
    hs.put("normalized",	isNormalized() ? "true":"false");
  	
    return hs;
  }

  /**
   * Replaces the whole view state, applies it, and sends it to the other participants.
   */
  public void setProperties(Hashtable<String, Object> h)
  {
    vtState.setViewState(h);
  	setProperties();
  	
  	sendVisualToolEvent("SetPropertiesEvent", getColabToolName(), vtState.getViewState());
  }
  
  private void setProperties()
  {
  	if (plot == null)
  		return;
  	
  	Hashtable<String, Object> hs = vtState.getViewState();
  	
  	// An empty state is seeded first so the reads below find values.
  	if (hs.isEmpty())
  		hs = getProperties();

  	// Settings are stored as strings in the map and parsed back here.
  	bNormalized = JxtTools.booleanValue((String)hs.get("normalized"));
  	plot.setNormalized(bNormalized);
  	
  	plot.setShowLegends(JxtTools.booleanValue((String)hs.get("legends")));
  	plot.setXmin(JxtTools.doubleValue((String)hs.get("xmin"),"Error in 'xmin'"));
  	plot.setXmax(JxtTools.doubleValue((String)hs.get("xmax"),"Error in 'xmax'"));
  	plot.setYmin(JxtTools.doubleValue((String)hs.get("ymin"),"Error in 'ymin'"));
  	plot.setYmax(JxtTools.doubleValue((String)hs.get("ymax"),"Error in 'ymax'"));

  	long rr = JxtTools.longValue((String)hs.get("refreshrate"));
  	// A refresh rate below 1, such as a stored "0", is replaced by 10.
  	if(rr < 1)
  		rr = 10;
  	plot.setRefreshRate(rr);

  	plot.setAutoscrolls(false);		
  	plot.setDoubleBuffered(true);

  	setSelectedVars((Vector<String>)hs.get("itemsY"));

  	setUsableVarX((Vector<String>)hs.get("itemsX"));
  	nameVarX = (String)hs.get("itemX");

  	// Plot data is rebuilt after the Y selection, X list and nameVarX are set, since it reads all
  	// three.
  	setPlotData();
  	
  	// Autoscale and zoom are applied last, after the new data is in the plot.
  	plot.setUseAutoscale(JxtTools.booleanValue((String)hs.get("autoscale")));
  	plot.setViewZoomXML((String)hs.get("zoom"));
  }
  
  /**
   * Stores the zoom XML together with the autoscale and normalization flags it depends on.
   */
  public void saveZoomState(String xml)
  {
  	vtState.setViewState("zoom",xml);
  	vtState.setViewState("autoscale", String.valueOf(plot.isUseAutoscale()));
  	vtState.setViewState("normalized", Boolean.toString(isNormalized()));
  }
  
  /**
   * Collects the selected Y variables with their value vectors and the X variable with its values,
   * then hands them to the plot in one call.
   */
  private void setPlotData()
  {
  	Vector<String>									yVarNames  = getSelectedVars();
		Hashtable<String, JxtVariable>	hVars			 = getViewIdVariables(yVarNames);
    Hashtable<String, Vector<Object>> hValues	 = getViewIdVarValues(yVarNames);
    
		JxtVariable					xvar			 = getViewIdVariable(nameVarX);
		Vector<Object>			xValues		 = getViewIdVarValues(nameVarX);
		
    plot.setPlotData(xvar,xValues,hVars,hValues,nameVarX,yVarNames);
  }
  
  // Interface Events from Visual Tools ************************************
  
  private void receiveVisualToolEvent(ColabEvent e)
  {
    // Verify the event type

    if(!"VisualToolEvent".equals(e.name))
    	return;
    
    // Outgoing visual tool events are switched off while a peer's event is applied and switched
    // back on at the end.
    setVisualToolEvent(false);
    
    String		 type	  = (String)e.values.get("typeVT");
    Object		source = e.values.get("source");
		Object		data	 = e.values.get("data");
    
    if("ActionEvent".equals(type))  
    { 
    	// Replays the peer's toolbar command locally through the same command handler.
    	doCommandVT((ActionEvent)source);
    }
    else if("wAnalysesEvent".equals(type)) 
      wAnalyses.receiveVisualToolEvent(e);
    
    else if("wProEvent".equals(type)) 
    	wPro.receiveVisualToolEvent(e);

    else if("CloseJvtGraph".equals(type))
    	super.doDefaultCloseAction();

    else if("OpenJvtGraph".equals(type))
    {
    	setViewVT();
    	super.setVisible(true);
    }
    else if("ChartMouseEvent".equals(type))
    {
    	plot.doChartMouseEvent((String)source, data);
    }
    else if("SetPropertiesEvent".equals(type))
    {
    	// Takes the peer's whole view state and reapplies it.
    	vtState.setViewState((Hashtable<String,Object>)data);
    	setViewVT();
    }
    
    else if("graphAnalyses".equals(type))
    {
  		// Mirrors the sender's analysis: same X name, view and Y variables, then toggles the
  		// analyses window.
  		Hashtable<String, Object> h = (Hashtable<String, Object>)data;
    	String			xVarName		= (String)h.get("xVarName");
   		String			viewId			= (String)h.get("viewId");
    	Vector<String>	yVarNames	= (Vector<String>)h.get("yVarNames");

  		wAnalyses.setAnalysisBaseName(xVarName);
  		wAnalyses.setAnalysisData(viewId, yVarNames);
      wAnalyses.vtwToggleWindow();
    }
    else if("svdGraph".equals(type)) 
    {
    	Hashtable<String, Object> h = (Hashtable<String, Object>)data;
    	// Applies the peer's variable selection dialog result to the local state.
    	getProperties().put("itemsY", (Vector<String>)h.get("itemsY"));
    	getProperties().put("itemX", (String)h.get("itemX"));
    	setViewVT();
    }
    // Marks the plot dirty after any handled event type.
    plot.setDirtyFlag(true);
    
    setVisualToolEvent(true);
  }
  
  /**
   * Sends the chart mouse event to peers and applies it locally too.
   */
  public void sendChartMouseEvent(String source, Object data)
  {
  	sendVisualToolEvent("ChartMouseEvent", source, data);
  	plot.doChartMouseEvent(source, data);
  }

  @Override
  public void doCommandVT(ActionEvent e)
  {
  	super.doCommandVT(e);
  	
  	if (!isToolInitiated())
    	return;
  	
  	String aCmd = e.getActionCommand();
  	
    // Flips autoscale and tells peers the same command.
    if("graphAdjustTB".equals(aCmd))
    {
      plot.setUseAutoscale(!plot.isUseAutoscale());
      sendVisualToolEvent("ActionEvent", e, aCmd);
    }
    else if ("graphNormalizeTB".equals(aCmd))
    {
    	// Toggling normalization switches autoscale on and reconfigures the range axis so the new
    	// value scale is shown in full.
    	bNormalized = ! bNormalized;
    	plot.setNormalized(bNormalized);
    	plot.setUseAutoscale(true);
    	plot.getChart().getXYPlot().getRangeAxis().configure();
      sendVisualToolEvent("ActionEvent", e, aCmd);
    }
    else if("graphZoomIn".equals(aCmd))
    {
    	// A factor of 0.5 zooms in and 2.0 zooms out.
    	plot.setZoom(0.5);
    	sendVisualToolEvent("ActionEvent", e, aCmd);
    }
    else if("graphZoomOut".equals(aCmd))
    {
    	plot.setZoom(2.0);
    	sendVisualToolEvent("ActionEvent", e, aCmd);
    }
    else if("graphOpen".equals(aCmd))
    {
    	// Asks the environment to load a dataset resource from the configuration; the loaded
    	// resource comes back through updateEvent as a "loadColabResource" event.
    	sendLogEvent("OpenSavedGraph", null);
    	
    	BasicPropertiesQuery query = new BasicPropertiesQuery(null, "colabDataset", 
    			ColabResourceLocation.FROM_CONFIGURATION, "search datasets");

    	getEnvironment().loadColabResource(query, true);
    }
    else if("graphSave".equals(aCmd))
    {
      // Only the session leader may save, and only when a view is selected.
      if (!isLeader())
      	return;
      	  
      String viewId = getUserPHDSelection();
			if (! JTools.hasValue(viewId))
				return;
			
      String			dsName			= getViewDatasetName(viewId);
      BasicColabResource	dataResource	= new BasicColabResource(dsName, "colabDataset");
      dataResource.setRoom(""+getRoom());
      JxdDataset ds = vtData.getDataset(viewId);
      // The selected view's dataset is serialized to XML and stored as a "colabDataset" resource
      // for the current room.
      dataResource.setXml(ds.getXML("", true));

		  getCatchedResourceManager().saveColabResource(dataResource, ColabResourceLocation.FROM_CONFIGURATION, true);
    }
    else if("graphProperties".equals(aCmd))
    {
    	sendLogEvent("OpenGraphProperties", null);
    	
    	// Loads the current state into the properties window before toggling it, and refreshes its
    	// X choices.
    	wPro.loadProperties(getProperties());
   	  wPro.vtwToggleWindow();
      updateAvailableVarsX();
      sendVisualToolEvent("ActionEvent", e, aCmd);
    }
    
    else if("graphRemoveAll".equals(aCmd))
    {
    	// Removal is done by the environment, which in turn sends the "removedatasets" event
    	// handled in updateEvent.
    	getEnvironment().removeLoadedDatasets();
    }
    else if("graphAnalyses".equals(aCmd))
    {
			String viewId = getUserPHDSelection();
			if (! JTools.hasValue(viewId))
				return;
			
			Vector<String> yVarNamesToAnalyse = getSelectedVars(viewId);
			
			// At least one selected Y variable in the chosen view is needed; otherwise the user
			// gets a message and nothing is sent.
			if (yVarNamesToAnalyse.size() < 1)
      {
				JOptionPane.showMessageDialog(this, 
        		JTools.getAppResourceString("GraphMsgNoSelectedVars"));
				return;
      }
			
			// The analysis X variable is the graph's horizontal variable.
			String xVarName = nameVarX;
			Hashtable<String, Object> h = new Hashtable<String, Object>();
			h.put("viewId", viewId);
			h.put("yVarNames", yVarNamesToAnalyse);
			h.put("xVarName", xVarName);
			
			wAnalyses.setAnalysisBaseName(xVarName);
			wAnalyses.setAnalysisData(viewId, yVarNamesToAnalyse);
			wAnalyses.vtwToggleWindow();
			// Peers receive the same view id, Y names and X name and open their analyses window
			// with them.
			sendVisualToolEvent(aCmd, getColabToolName(), h);
    }
   
    else if ("svdGraph".equals(aCmd))
    {
      JvSelectVarsDialog d = new JvSelectVarsDialog(null, true);
      d.setConfig(vtData.getSortedViewIdNames(), vtData.getViewIdAndVisibleVariableNames(), getSelectedVars(), true);
      d.setItemsSelectX(getUsableVarX(), nameVarX);
      d.setVisible(true);
      // The selection is applied only when the dialog returns status 1; any other status leaves
      // the state unchanged.
      if (d.getReturnStatus() == 1)
			{
      	getProperties().put("itemsY", d.getSelectedVars());
        getProperties().put("itemX", d.getSelectedX());
        
        Hashtable<String, Object> h = new Hashtable<String, Object>();
        h.put("itemsY", d.getSelectedVars());
        h.put("itemX", d.getSelectedX());
      	sendVisualToolEvent(aCmd, getColabToolName(), h);
				setViewVT();
			}
		}
  }
  
  /**
   * Applies the whole view state to the window; outgoing events are off meanwhile so applying
   * state does not itself send events.
   */
  @Override
  public void setViewVT()
  {
    setVisualToolEvent(false);

  	Hashtable<String,Object> hs = getProperties();
  	
  	// A new view stores the freshly built defaults as its state.
  	if (vtState.getViewState().isEmpty())
  	{
  		debugMsg("Graph - creating new view state ");
  		vtState.setViewState(hs);
  	}
  	setProperties();

  	wPro.loadProperties(hs);

  	updateUI();
  	
  	// Enable events
  	setVisualToolEvent(true);
	}

  /**
   * Applies an explicit domain and range with their autoscale flags, then persists the resulting
   * zoom.
   */
  public void setViewZoom(
  		double dl, double dh, boolean domauto, 
  		double rl, double rh, boolean rangeauto)
	{
  	plot.setViewZoom(dl,dh,domauto,rl,rh,rangeauto);
  	saveZoomState(plot.getZoomXML());
	}
  
  public void restoreZoom()
	{
  	// Reapplies the last zoom saved in the view state.
  	plot.setViewZoomXML(vtState.getViewStateString("zoom"));
	}

  public void setRefreshRate(long refreshrate)
  {
  	plot.setRefreshRate(refreshrate);
  }
  
  public XYDataset getXYDataset()
  {
  	return plot.getXYDataset();
  }
  
  public void setUseAutoscale(boolean b)
  {
    plot.setUseAutoscale(b);
  }

  /**
   * Start method.  This method is called when the graph view is created.  
   * It sets up the sub windows, loads the data and restores the given status.
   */
  @Override
  public void run(Environment e, String config)
  { 
  	try { super.run(e, config); }
    catch(Exception ex) { exMsg("Exception calling parent run() method !",ex); }

    // Sub windows are made not strongly controlled before being added to the desktop.
    wAnalyses.vtwSetStrongControl(false);
    wPro.vtwSetStrongControl(false);
    vtwAddSubWindowsToDesktop();
    
    // load the current selected resource/dataset or phDs

    if (! runLoadPhDs(e, config))
    	return;
    
    // Save and closing the analyses window depend on leadership; updateEvent changes them again
    // when leadership moves.
    setToolBarButtonEnabled("graphSave", isLeader());
    wAnalyses.setClosable(isLeader());
    
  	if (JTools.hasValue(config))
  	{
  		// A non-empty config holds a saved status, which is restored before the final view update.
  		gXML.xmlSetStatus(config);
  	}
  	
  	runFinalTasks();
  	setViewVT();
  }
  
  /**
   * Update method. This method is called when the user environment
   * send an event that can be interesting to this window.
   * It process the event just dispatching it to the appropriate subroutines.
   * @param e the received event
   */
  @Override
  public void updateEvent(ColabEvent e)
  {
  	try { super.updateEvent(e); }
    catch(Exception ex) { exMsg("Exception calling parent updateEvent() method !",ex); }

    // Verify the event type
    if("loadColabResource".equals(e.name))  // load colab resource
    {
    	ColabResource colabResource = (ColabResource)e.values.get("colabResource");
    	if (colabResource == null)
    	{
    		logger.warning("expected colab resource is null");
    		return;
    	}

      // For model resources with a phenomenon id, a phenomenon view is created on first use and
      // its dataset is registered; a missing dataset is replaced by an empty one so the view still
      // exists.
      if (colabResource.getType().equals("colabModel") || 
          colabResource.getType().equals("currentModel") ||
          colabResource.getType().equals("metamodel"))
      {
        Long phenomenonId = (Long)e.values.get("phenomenonId");
        if(phenomenonId != null)
        {
    	  	String p_name = getEnvironment().getPhenomenonLongName(phenomenonId);
    	  	String viewId = JvView.createViewIdPh(phenomenonId);
    	  	
    	  	if (! JvView.isDefinedViewId(viewId))
    	  	{
    	  		ImageIcon phIcon = getEnvironment().getPhenomenonIcon(phenomenonId);
    	  		viewId = JvView.addPhViewId(
    	  				phenomenonId, p_name, phIcon);
    	  	}
	  		JxdDataset pds = JuTools.getPhenomenonDataset(getEnvironment(), this, phenomenonId);
	  		
        if(pds == null)
        	pds = new JxdDataset();
      	  
	  		vtData.setDataset(viewId, pds);
	  		addDatasetVarsX(viewId, pds);
        pds.getVariableNames();
        
    	  setViewVT();
        }
      }
      else if ("colabDataset".equals(e.values.get("cielType")))
      {
      	String dsName = colabResource.getName();
        JxdDataset ds = getLoadedDataset(dsName);
      	if (ds == null)
      	{
      		warningMsg("Dataset is null.");
      		return;
      	}
	    	String dsViewId = vtData.getDatasetViewId(ds.getSymbol());
	    	if (dsViewId != null)
	      {
	      	warningMsg("Dataset already loaded.");
	      	return;
	      }
	    	// Dataset views are numbered from the current count, so with two datasets loaded the
	    	// next one gets number 3.
	    	String viewId = JvView.addDsViewId(vtData.getCountDs()+1,ds.getSymbol());
      	vtData.setDataset(viewId, ds);
  	  	addDatasetVarsX(viewId, ds);
  	  	setViewVT();
      }
    }
    else if("loadObject".equals(e.name))  // load colab object
    {       
      // verify the current model
    	String type = (String)e.values.get("objectType");
      // Same handling as for model resources above, here driven by an object load event.
      if(	"model".equals(type) || 
      	"metamodel".equals(type))
      {
        Long pId = null;
        if(e.values.containsKey("phenomenonId"))
        {
          pId = (Long) e.values.get("phenomenonId");
      	  String p_name = getEnvironment().getPhenomenonLongName(pId);
      	  
	    	  String viewId = JvView.createViewIdPh(pId);

	    	  if (! JvView.isDefinedViewId(viewId))
	  	  	{
	  	  		ImageIcon phIcon = getEnvironment().getPhenomenonIcon(pId);
	  	  		viewId = JvView.addPhViewId(
	  	  				pId, p_name, phIcon);
	  	  	}
  	  		JxdDataset pds = JuTools.getPhenomenonDataset(getEnvironment(), this, pId);
  	  		if(pds == null)
  	  			pds = new JxdDataset();
			  vtData.setDataset(viewId, pds);
		    addDatasetVarsX(viewId, pds);
	    	setViewVT();
        }
      }
      else if("dataset".equals(type))
      {
      	String dsName = (String)e.values.get("objectName");
        JxdDataset ds = getLoadedDataset(dsName);

        if (ds == null)
      	{
      		warningMsg("Dataset is null.");
      		return;
      	}

	    	String dsViewId = vtData.getDatasetViewId(ds.getSymbol());
	    	if (dsViewId != null)
	      {
	      	warningMsg("Dataset already loaded.");
	      	return;
	      }

	    	String viewId = JvView.addDsViewId(vtData.getCountDs()+1,ds.getSymbol());
      	vtData.setDataset(viewId, ds);
  	  	addDatasetVarsX(viewId, ds);
  	  	setViewVT();
      }
    }
    else if("transferLeadership".equals(e.name))  // transfer leadership
    {
    	String newleader = (String)e.values.get("newLeader");
    	// Only the user named as the new leader gets the save button and a closable analyses
    	// window.
    	boolean b = (getUser().equals(newleader));
    	setToolBarButtonEnabled("graphSave", b);
    	wAnalyses.setClosable(b);
    }
    else if("VisualToolEvent".equals(e.name))  
    {
    	receiveVisualToolEvent(e);	
    }
    else if("removedatasets".equals(e.name))
    {
    	removeDatasetsVars();
    }
  }
  
  /**
   * Method that receive updates (Hashtable object)
   * containing new values that should be added to the plot data
   *
   * @see Hashtable
   * @see ColabEvent
   */
  @Override
  public void updateValues(Long pId, Hashtable values)
  {
  	// Plot the received values

  	Hashtable<String, Object> h = addPhViewIdToVarNamesO(pId, values);
    plot.addPlotData(h, nameVarX, getSelectedVars());
  }
  
  /**
   * Method that receive updates (Hashtable object)
   * and reloads all the plot data
   *
   * @see Hashtable
   * @see ColabEvent
   */
  @Override
  public void updateVector(Long pId, Hashtable values)
  {
    // plot the current values
    setPlotData();
  }
  
  @Override
  public String getStatus()
  {
  	// The current zoom is saved first so the returned status includes it.
  	saveZoomState(plot.getZoomXML());
    return gXML.getStatus();
  }

  @Override
  public void cleanUp()
  {
    // The plot's thread is stopped before the parent cleanup runs.
    if(plot != null)
    	plot.stopThread();
    super.cleanUp();

    vUsableVarX.clear();
    
    plot.cleanUp();
                
    if (wPro != null) wPro.cleanUp();
    if (wAnalyses != null) wAnalyses.cleanUp();

    // References are dropped after their cleanUp calls; getUsableVarX recreates the list if it is
    // used again.
    plot = null;
    vUsableVarX = null;
    wAnalyses		= null;
    wPro				= null;
    getContentPane().removeAll();
  }
}
