/*
 * Slider whose integer value is shared with the same-named slider in other instances of a
 * collaborative environment. Every value change reaches stateChanged, which sends the new int
 * boxed as an Integer. An incoming value is applied through setValue with sending off, so the
 * stateChanged it triggers sends nothing.
 */
package colab.um.vt.swing;

import colab.um.environment.ColabEvent;
import colab.um.environment.ColabTool;
import colab.um.environment.Environment;
import colab.um.vt.util.JuEnv;

import java.util.Hashtable;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class JColabSlider extends JSlider implements ColabComponent,  ChangeListener {

	static final long serialVersionUID = 6740541870087110865L;

	//Colab Components
	private ColabTool aVT = null;
	private Environment vtEnv = null;
	private String wName = null;
	private boolean bEvents = false;
	private boolean bOnlyFocusEvents = true;
	private boolean bOnlyLeaderEvents = true;

	public JColabSlider() {
		super();
		// Without this listener, local moves would never be sent.
		addChangeListener(this);
		
	}
	
	public JColabSlider(int orientation, int min, int max, int value) {
		super(orientation, min, max, value);
		addChangeListener(this);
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
	
	public void sendVisualToolEvent(Object data){
		if (vtEnv == null || wName == null){
			return;
		}
		if (!bEvents){
			return;
		}
		// When focus is required, changes made while the slider lacks focus are not sent.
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
	    JuEnv.sendVisualToolEvent(vtEnv,aVT,"ColabComponent","JColabSlider",h);
	}
	
	public void receiveVisualToolEvent(ColabEvent e){
		if (!"VisualToolEvent".equals(e.name)){
			return;
		}
	 	
	    String type = (String)e.values.get("typeVT");
		Object source = e.values.get("source");
		Object data = e.values.get("data");
	    
		if ("ColabComponent".equals(type)){
			if ("JColabSlider".equals((String)source)){
		  		Hashtable h = (Hashtable)data;
		  		String cname = (String)h.get("name");
		  		if (cname.equals(wName)){
		  			boolean prevEvents = bEvents;
		  			bEvents = false;
		  			// Expects the Integer that stateChanged sends.
		  			Integer i = (Integer)h.get("data");
		  			setValue(i);
		  			bEvents = prevEvents;
		  		}	
		  	}	
		}
	}

	public void stateChanged(ChangeEvent e){
		int v = ((JSlider)e.getSource()).getValue();
	    // This fires for each change, including every step of a drag, so a drag sends a stream of
	    // values.
	    sendVisualToolEvent(v);
	}


}
