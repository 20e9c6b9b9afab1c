/*
 * List whose selected value is mirrored across instances of a collaborative environment under a
 * shared widget name. User selections reach sendVisualToolEvent through valueChanged.
 * setSelectedValue mutes that path during the Swing update and sends once itself.
 * receiveVisualToolEvent applies remote values with sending off, so they are not echoed.
 */
package colab.um.vt.swing;

import colab.um.environment.ColabEvent;
import colab.um.environment.ColabTool;
import colab.um.environment.Environment;
import colab.um.vt.util.JuEnv;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class JColabList extends JList implements ColabComponent,  ListSelectionListener {

	static final long serialVersionUID = -7469398986033580930L;

	//Colab Components
	private ColabTool aVT = null;
	private Environment vtEnv = null;
	private String wName = null;
	private boolean bEvents = false;
	private boolean bOnlyFocusEvents = true;
	private boolean bOnlyLeaderEvents = true;

	public JColabList() {
		super();
		// Listening to itself is what turns user selections into outgoing events.
		addListSelectionListener(this);
	}
	public JColabList(Vector listData) {
		super(listData);
		addListSelectionListener(this);
	}

	public void setSelectedValue(Object anObject){
	    boolean bPrevEvents = bEvents;
	    bEvents = false;
		// The true argument scrolls the list so the chosen value is visible.
		super.setSelectedValue(anObject,true);
		bEvents = bPrevEvents;
		sendVisualToolEvent(anObject);
	}
	
	public void setSelectedIndex(int anIndex){
		super.setSelectedIndex(anIndex);
	}
	
	/************* Colab Component ************************************************/
	
	public void setEnvironment(Environment env,ColabTool ct,String aName){
		vtEnv = env;
		aVT = ct;
		wName = aName;
		bEvents = true;
	}
	
	public void sendEvents(boolean b){
		bEvents = b;
	}
	
	public void sendOnlyFocusEvents(boolean b){
		bOnlyFocusEvents = b;
	}
	
	public void sendOnlyLeaderEvents(boolean b){
		bOnlyLeaderEvents = b;
	}
	
	/**
	 * The checks run in order: attached, enabled, focus owner if required, then leader if
	 * required.
	 */
	public void sendVisualToolEvent(Object data){
		if (vtEnv == null || wName == null){
			return;
		}
		if (!bEvents){
			return;
		}
		if (bOnlyFocusEvents){
			if (!isFocusOwner()){
				return;
			}
		}
		if (bOnlyLeaderEvents){
			if (!JuEnv.envIsLeader(vtEnv, aVT)){
				return;
			}
		}
	    Hashtable<String,Object> h = new Hashtable<String,Object>();
	    h.put("name", wName);
	    h.put("data", data);
	    JuEnv.sendVisualToolEvent(vtEnv,aVT,"ColabComponent","JColabList",h);
	}
	
	public void receiveVisualToolEvent(ColabEvent e){
		if (!"VisualToolEvent".equals(e.name)){
			return;
		}
	 	
	    String type = (String)e.values.get("typeVT");
		Object source = e.values.get("source");
		Object data = e.values.get("data");
	    
		if ("ColabComponent".equals(type)){
			if ("JColabList".equals((String)source)){
		  		Hashtable h = (Hashtable)data;
		  		String cname = (String)h.get("name");
		  		if (cname.equals(wName)){
		  			boolean bPrevEvents = bEvents;
		  			bEvents = false;
		  			// The final send inside setSelectedValue returns at once, because bEvents is
		  			// already false here.
		  			setSelectedValue((String)h.get("data"));
		  			bEvents = bPrevEvents;
		  		}	
		  	}	
		}
	}

	public void valueChanged(ListSelectionEvent e){
		// Items are cast to String. A cleared selection gives null and sends nothing.
		String s = (String)((JList)e.getSource()).getSelectedValue();
		if (s != null){
		    sendVisualToolEvent(s);
		}
	}


}
