/*
 * Combo box whose selection is shared with the same-named box in other instances of a
 * collaborative environment. A programmatic or remote selection goes through setSelectedItem,
 * which mutes sending during the Swing update and then sends once through the leader and focus
 * checks. When the box is editable, a JColabTextField becomes the editor. That field receives
 * copies of the environment, the sending flags and every incoming event, so it handles typed text.
 */
package colab.um.vt.swing;

import colab.um.environment.ColabEvent;
import colab.um.environment.ColabTool;
import colab.um.environment.Environment;
import colab.um.vt.util.JuEnv;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicComboBoxEditor;

public class JColabComboBox extends JComboBox implements ColabComponent{


	static final long serialVersionUID = -7020225958513924739L;
	
	//Colab Components
	private ColabTool aVT = null;
	private Environment vtEnv = null;
	private String wName = null;
	private boolean bEvents = false;
	private boolean bOnlyFocusEvents = true;
	private boolean bOnlyLeaderEvents = true;
	
	/**
	 * This field exists only after setEditable(true); later uses check isEditable first.
	 */
	private JColabTextField cbTextField;
	
	public JColabComboBox() {
		super();
	}

	public JColabComboBox(Vector items) {
		super(items);
	}
	
	/******** Colab TextField *********************************************************/
	
	public void setEditable(boolean b){
		// Each call with true makes a fresh text field and passes the current flags to it. The
		// environment is passed only if one is already set; otherwise setEnvironment passes it
		// later.
		super.setEditable(b);
		if (b){
			cbTextField = new JColabTextField();
			setEditor(new MyEditor(cbTextField));
			if (vtEnv != null){
				cbTextField.setEnvironment(vtEnv,aVT,wName);
				cbTextField.sendEvents(bEvents);
			}
			cbTextField.sendOnlyFocusEvents(bOnlyFocusEvents);
			cbTextField.sendOnlyLeaderEvents(bOnlyLeaderEvents);
		}
	}
		
	public void setSelectedItem(Object anObject){
	    // Events are muted during the Swing update; then bEvents is restored and the selection
	    // is sent once.
	    boolean prevEvents = bEvents;
	    bEvents = false;
		super.setSelectedItem(anObject);
		bEvents = prevEvents;
		sendVisualToolEvent(anObject);
	}

	/**
	 * JComboBox.setSelectedIndex selects through setSelectedItem, so index changes are sent as
	 * well.
	 */
	public void setSelectedIndex(int anIndex){
		super.setSelectedIndex(anIndex);
	}

	
	/************* Colab Component ************************************************/
  
      public void setEnvironment(Environment env,ColabTool ct,String aName){
    	  vtEnv = env;
    	  aVT = ct;
    	  wName = aName;
    	  bEvents = true;
          if (isEditable()){
        	  cbTextField.setEnvironment(env,ct,aName);	  
          }
      }
        
      public void sendEvents(boolean b){
    	    bEvents = b;
            if (isEditable()){
          	  cbTextField.sendEvents(b);	  
            }
        }
      
      public void sendOnlyFocusEvents(boolean b){
    	  	bOnlyFocusEvents = b;
          if (isEditable()){
        	  cbTextField.sendOnlyFocusEvents(b);	  
          }
        }
      
      public void sendOnlyLeaderEvents(boolean b){
    	    bOnlyLeaderEvents = b;
            if (isEditable()){
          	  cbTextField.sendOnlyLeaderEvents(b);	  
            }
        }
      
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
        // Hashtable rejects null values, so a null selection is sent with the name only.
        if (data != null){
            h.put("data", data);
        }
        JuEnv.sendVisualToolEvent(vtEnv,aVT,"ColabComponent","JColabComboBox",h);
      }
  
      /**
       * Applies a selection from a JColabComboBox with the same name while sending is off, so it
       * is not sent back. When editable, every event, matching or not, is then handed to the text
       * field.
       */
      public void receiveVisualToolEvent(ColabEvent e){
       	if (!"VisualToolEvent".equals(e.name)){
      		return;
      	}
       	
          String type = (String)e.values.get("typeVT");
    		Object source = (Object)e.values.get("source");
    		Object data = (Object)e.values.get("data");
          
    		if ("ColabComponent".equals(type)){
    			if ("JColabComboBox".equals((String)source)){
    		  		Hashtable h = (Hashtable)data;
    		  		String cname = (String)h.get("name");
    		  		if (cname.equals(wName)){
    		  			boolean prevEvents = bEvents;
    		  			bEvents = false;
    		  			setSelectedItem((String)h.get("data"));
    		  			bEvents = prevEvents;
    		  		}	
    		  	}	
    		}
            if (isEditable()){
          	  cbTextField.receiveVisualToolEvent(e);
            }
      }
     
/******************************************************************************************/  	
	// editor that uses the given text field
	class MyEditor extends BasicComboBoxEditor {
	    /**
	     * Puts the given field in place of the default editor field of BasicComboBoxEditor.
	     */
	    public MyEditor(JTextField aEditor) {
	    	editor=aEditor;
	    }
	}
	
}
