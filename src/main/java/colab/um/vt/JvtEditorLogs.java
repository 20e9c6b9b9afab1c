/*
 * Turns editor actions into named log events, each carrying a table of string keys and values, and
 * hands them to the editor through `ed.sendLogEvent`. Callers use the `int` overload with one of
 * the `LOG_` codes, which dispatches to a private builder for that code. Every builder puts the
 * model's symbol or the object's label under "name". Most builders also attach the whole model as
 * XML under "xml", so a logged event records the model's state at that moment. Add and delete
 * events for relations and flows also record the labels of their end figures.
 */
package colab.um.vt;

import colab.um.draw.JdFigure;
import colab.um.draw.JdFlow;
import colab.um.draw.JdFlowCtr;
import colab.um.draw.JdObject;
import colab.um.draw.JdRelation;
import colab.um.xml.model.JxmModel;
import colab.um.xml.model.JxmSpecTime;

import java.util.Hashtable;

public class JvtEditorLogs {
	/**
	 * Codes for `sendLogEvent(int, Object)`: `LOG_DELETE_OBJECT` and `LOG_ADD_OBJECT` expect a
	 * `JdObject` as data, `LOG_CHANGE_SPEC` expects a `String`, and the other codes ignore data.
	 */
	public static final int LOG_RUN_MODEL=0;
	public static final int LOG_ON_STEP_RUN=1;
	public static final int LOG_STOP_MODEL=2;
	public static final int LOG_RESET_MODEL=3;
	public static final int LOG_OPEN_MODEL=4;
	public static final int LOG_DELETE_OBJECT=5;
	public static final int LOG_ADD_OBJECT=6;
	public static final int LOG_CHANGE_SPEC=7;
	private JvtEditor ed;

	public JvtEditorLogs(JvtEditor aEditor) {
		ed=aEditor;
	}
	
	/**
	 * Forwards unchanged to the editor; unlike the `int` overload this path has no leader check,
	 * so calling it directly logs on any editor.
	 */
	public void sendLogEvent(String name, Hashtable<String, Object> h) {
		ed.sendLogEvent(name, h);	
	}
	
	public void sendLogEvent(int eventType, Object data) {
		// Non-leader editors drop every coded event here; codes outside 0 to 7 reach the default
		// branch and send nothing.
		if (!ed.isLeader()) return;
		switch (eventType) {
		case LOG_RUN_MODEL:
			sendLogEventRunModel();break;
		case LOG_ON_STEP_RUN:
			sendLogEventOneStepRun();break;
		case LOG_STOP_MODEL:	
			sendLogEventStopModel();break;
		case LOG_RESET_MODEL:
			sendLogEventResetModel();break;
		case LOG_OPEN_MODEL:
			sendLogEventSelectOpenModel();break;
		case LOG_DELETE_OBJECT:
			// The data is cast without a check, so passing the wrong type for a code throws
			// `ClassCastException`.
			sendLogEventDeleteObject((JdObject)data);break;
		case LOG_ADD_OBJECT:
			sendLogEventAddObject((JdObject)data);break;
		case LOG_CHANGE_SPEC:
			sendLogEventChangeSpec((String)data);break;
		default:break;
		}
	}
	
	public void sendLogEvent(int eventType) {
		sendLogEvent(eventType, null);
	}

	// Events (Log)
	private void sendLogEventRunModel() {
		// Each model-level event sends nothing when the editor has no model loaded.
		JxmModel m = ed.getEditor().getXmModel();
		if (m != null) {
			// The `getXML` call with an empty string and `true` serializes the full current model
			// into the event.
			String xml = m.getXML("", true);
			Hashtable<String, Object> h=new Hashtable();
			h.put("name", m.getSymbol());
			h.put("xml", xml);
			sendLogEvent("RunModel", h);
		}
	}

	private void sendLogEventOneStepRun() {
		JxmModel m = ed.getEditor().getXmModel();
		if (m != null) {
			String xml = m.getXML("", true);
			Hashtable<String, Object> h=new Hashtable();
			h.put("name", m.getSymbol());
			h.put("xml", xml);
			sendLogEvent("OneStepRun", h);
		}
	}

	private void sendLogEventStopModel() {
		JxmModel m = ed.getEditor().getXmModel();
		if (m != null) {
			Hashtable<String, Object> h=new Hashtable();
			h.put("name", m.getSymbol());
			sendLogEvent("StopModel", h);
		}
	}
	
	private void sendLogEventResetModel() {
		JxmModel m = ed.getEditor().getXmModel();
		if (m != null) {
			Hashtable<String, Object> h=new Hashtable();		
			h.put("name", m.getSymbol());
			sendLogEvent("ResetModel", h);
		}
	}
	
	/**
	 * The time spec values are sent as strings; when the model has no spec, only the name is
	 * logged.
	 */
	private void sendLogEventSelectOpenModel() {
		JxmModel m = ed.getEditor().getXmModel();
		if (m != null) {
			Hashtable<String, Object> h=new Hashtable();		
			h.put("name", m.getSymbol());
			JxmSpecTime t = m.getSpecTime();
			if (t != null) {
				h.put("method", t.getMethod());
				h.put("start", String.valueOf(t.getStart()));
				h.put("stop", String.valueOf(t.getStop()));
				h.put("step", String.valueOf(t.getStep()));
			}
			sendLogEvent("SelectOpenModel", h);
		}
	}

	private void sendLogEventDeleteObject(JdObject o) {
		// A null object sends nothing; the label is read before the type switch, so every event
		// carries it.
		if (o == null) return;
      	String eventName = null;
      	JdFigure fa, fb, f1, f2;
      	Hashtable<String, Object> h=new Hashtable();
    	h.put("name", o.getLabel());
  	
    	// Types 1 to 6 pick the event name; any other type leaves `eventName` null and nothing is
    	// sent.
    	switch(o.getType()){
       	case 1:
      		eventName = "DeleteStock";
      		break;
      	case 2:
      		eventName = "DeleteAuxiliary";
      		break;
           
      	case 3:
       		eventName = "DeleteConstant";
       		break;
           
      	case 4:	
       		eventName = "DeleteDataset";
       		break;
           
      	case 5:
       		eventName = "DeleteRelation";
            // The start label is recorded only when the first figure is an object; the end may
            // instead be a flow controller, in which case the label of its parent is used.
            fa = ((JdRelation)o).getFigure1();
            if (fa != null && fa.isObject())
            	h.put("startObject", ((JdObject)fa).getLabel());
            fb = ((JdRelation)o).getFigure2();
            if (fb != null) {
    			if (fb.isObject())
    				h.put("endObject", ((JdObject)fb).getLabel());
    			else if (fb.isFlowCtr())
    				h.put("endObject", ((JdFlowCtr)fb).getParent().getLabel());
            }
            
              break;
           
      	case 6:	
      		eventName = "DeleteFlow";
            // Flows record an endpoint only when that figure is an object; flow controllers are
            // not resolved here.
            f1 = ((JdFlow)o).getFigure1();
            if (f1 != null && f1.isObject())
            	h.put("startObject", ((JdObject)f1).getLabel());
            f2 = ((JdFlow)o).getFigure2();
            if (f2 != null && f2.isObject())
            	h.put("endObject", ((JdObject)f2).getLabel());
       		break;
        
      	}
      	// XML is added only if a model exists, but the event is still sent without it.
      	if (eventName != null) {
    		JxmModel m = ed.getEditor().getXmModel();
    		if (m != null) {
    			String xml = m.getXML("", true);
    			h.put("xml", xml);
    		}
      		sendLogEvent(eventName, h);
      	}
	}
	
	/**
	 * Mirrors the delete builder with "Add" event names and the same endpoint rules.
	 */
	private void sendLogEventAddObject(JdObject o) {
		if (o == null) return;
      	String eventName = null;
      	JdFigure fa, fb, f1, f2;
      	Hashtable<String, Object> h=new Hashtable();
    	h.put("name", o.getLabel());
  	
    	switch(o.getType()){
       	case 1:
      		eventName = "AddStock";
      		break;
      	case 2:
      		eventName = "AddAuxiliary";
      		break;
           
      	case 3:
       		eventName = "AddConstant";
       		break;
           
      	case 4:	
       		eventName = "AddDataset";
       		break;
           
      	case 5:
       		eventName = "AddRelation";
            fa = ((JdRelation)o).getFigure1();
            if (fa != null && fa.isObject())
            	h.put("startObject", ((JdObject)fa).getLabel());
            fb = ((JdRelation)o).getFigure2();
            if (fb != null) {
    			if (fb.isObject())
    				h.put("endObject", ((JdObject)fb).getLabel());
    			else if (fb.isFlowCtr())
    				h.put("endObject", ((JdFlowCtr)fb).getParent().getLabel());
            }
            
              break;
           
      	case 6:	
      		eventName = "AddFlow";
            f1 = ((JdFlow)o).getFigure1();
            if (f1 != null && f1.isObject())
            	h.put("startObject", ((JdObject)f1).getLabel());
            f2 = ((JdFlow)o).getFigure2();
            if (f2 != null && f2.isObject())
            	h.put("endObject", ((JdObject)f2).getLabel());
       		break;
        
      	}
      	if (eventName != null) {
    		JxmModel m = ed.getEditor().getXmModel();
    		if (m != null) {
    			String xml = m.getXML("", true);
    			h.put("xml", xml);
    		}
      		sendLogEvent(eventName, h);
      	}
	}
	
	/**
	 * Unlike the other model events, this one is sent even with no model, carrying only the given
	 * name.
	 */
	private void sendLogEventChangeSpec(String name) {
		Hashtable<String, Object> h=new Hashtable();
    	h.put("name", name);
		JxmModel m = ed.getEditor().getXmModel();
		if (m != null) {
			String xml = m.getXML("", true);
			h.put("xml", xml);
    	}	
    	sendLogEvent("ChangeSpec", h);
	}
	
}
