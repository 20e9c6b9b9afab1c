/*
 * Converts the editor's whole status to and from XML text. xmlSetStatus hands the config text to
 * the editor for parsing, then walks the root's children in order and routes each tag to a loader.
 * Each loader writes shared defaults and per-view state into the JvtEditorViews object, feeds
 * sub-window status back to the editor, or collects selection, clipboard and undo data. getStatus
 * writes, in turn, the elements that xmlSetStatus reads, plus a name element, so the two methods
 * form a round trip.
 */
package colab.um.vt;

import colab.um.draw.JdModel;
import colab.um.draw.JdObject;
import colab.um.tools.JTools;
import colab.um.xml.model.JxmModel;
import colab.um.xml.nanoxml.XMLElement;
import colab.um.xml.types.JxtTools;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Keeps no state of its own; every value it loads or saves lives in the editor or in the views
 * object.
 */
public class JvtEditorXML
{
	private JvtEditor ed = null;
	private JvtEditorViews views = null;

	/**
	 * Neither argument is checked, and xmlSetStatus and getStatus dereference both.
	 */
	public JvtEditorXML(JvtEditor  aEditor, JvtEditorViews  aViews)
	{
		this.ed = aEditor;
		this.views = aViews;
	}
	/***********************************************************************
	 * Methods to load and save XML files
	 ***********************************************************************/

	public boolean xmlSetStatus(String config)
	{
		// Stays null unless a top-level viewId element appears; the last one seen wins, and it is
		// applied only after all children are read.
		String sId = null;
		XMLElement xmlRoot = new XMLElement();
		// The editor parses config into xmlRoot; a false result returns before this method changes
		// anything.
		if(!ed.xmlSetStatus(xmlRoot, config, ed.getColabToolName())) 
			return false;
		// These defaults are empty, so a document without selection, clipboard or undo elements
		// clears those in the editor when they are applied at the end.
		Vector<String> v1 = new Vector<String>();
		Vector<JdObject> v2 = new Vector<JdObject>();
		JxmModel undoModel = null;
		// Children are handled in document order, so a viewconfig that comes before the view
		// element for the same id still stores state, because setViewState creates state for any
		// non-null id.
		Enumeration e = xmlRoot.getChildren().elements();
		while(e.hasMoreElements())
		{
			XMLElement c = (XMLElement) e.nextElement();
			String tag = c.getName();
			if("config".equals(tag))
				this.xmlSetConfig(c);
			else if("status".equals(tag))
				ed.vtwSetStatus(c);
			else if("properties".equals(tag))
				ed.wPro.vtwSetStatus(c);
			else if("equations".equals(tag))
				ed.wEq.vtwSetStatus(c);
			else if("varspec".equals(tag))
				ed.wSpec.vtwSetStatus(c);
			else if("selection".equals(tag))
				v1 = this.xmlLoadEditorSelection(c);
			else if("clipboard".equals(tag))
				v2 = this.xmlLoadEditorClipboard(c);
			else if("undo".equals(tag))
				undoModel = this.xmlLoadEditorUndo(c);
			else if("viewId".equals(tag))
				sId = c.getContent();
			else if("view".equals(tag))
				this.xmlAddView(c);
			else if("viewconfig".equals(tag))
				this.xmlSetViewConfig(c);
			else
				ed.warningMsg("xmlSetStatus() unknown tag '"+tag+"' !");
		}//while
		// The view is switched only after every view and viewconfig has been loaded, and before
		// the selection, clipboard and undo model are set on the editor.
		if(sId != null)
			ed.setViewVT(sId);
		
		ed.getEditor().selectObjects(v1);
		ed.getEditor().setCopySelection(v2);
		ed.getEditor().getSelection().setUndoModel(undoModel);

		return true;
		
	}//method
	//***********************************************************************
	//*** Sub-methods for loading XML files
	//***********************************************************************
	private void xmlSetConfig(XMLElement xml)
	{
		// Each recognized child overwrites one shared default in the views object, and
		// unrecognized tags are skipped without a warning, unlike at the top level. Numeric text
		// is parsed by JxtTools, which is given the message to use for a bad value.
		Enumeration e = xml.getChildren().elements();
		while(e.hasMoreElements())
		{
			XMLElement c = (XMLElement) e.nextElement();
			String tag = c.getName();
			if("start".equals(tag))
				views.dspStartTime = JxtTools.doubleValue(c.getContent(), "JvtEditor XML <start> has not a valid startTime value");
			else if("stop".equals(tag))
				views.dspStopTime  = JxtTools.doubleValue(c.getContent(), "JvtEditor XML <stop> has not a valid stopTime value");
			else if("step".equals(tag))
				views.dspStepTime  = JxtTools.doubleValue(c.getContent(), "JvtEditor XML <step> has not a valid stepTime value");
			else if("speed".equals(tag))
				views.dspDelay = JxtTools.intValue(c.getContent(), "JvtEditor XML <speed> has not a valid delay value");
			else if("method".equals(tag))
				views.dspMethod = c.getContent();
			else if("stockEnds".equals(tag))
				views.dspStockEnds = JxtTools.booleanValue(c.getContent());
			else if("qualitative".equals(tag))
				views.dspQualitative = JxtTools.booleanValue(c.getContent());
			else if("keepExpr".equals(tag))
				views.dspKeepExpr = JxtTools.booleanValue(c.getContent());
			else if("defaultQualitative".equals(tag))
				views.dspDefaultQualitative = JxtTools.booleanValue(c.getContent());
			else if("allowAdvancedView".equals(tag))
				views.dspAllowAdvancedView = JxtTools.booleanValue(c.getContent());
			else if("advancedView".equals(tag))
				views.dspAdvancedView = JxtTools.booleanValue(c.getContent());
		}
	}
	private Vector<String> xmlLoadEditorSelection(XMLElement xml)
	{
		// Collects the text of each item child as an object name, in document order; other
		// children are skipped.
		Vector<String> v = new Vector<String>();
		Enumeration e = xml.getChildren().elements();
		while(e.hasMoreElements())
		{
			XMLElement c = (XMLElement) e.nextElement();
			String tag = c.getName();
			if("item".equals(tag))
				v.add(c.getContent());
		}
		return v;
	}
	private Vector<JdObject> xmlLoadEditorClipboard(XMLElement xml)
	{
		// The clipboard XML is read as a model, then a fresh JdModel turns its entries into
		// drawing objects, which are returned in the order of the map's values.
		JxmModel m = new JxmModel("clipboard");
		m.loadXML(xml);
		JdModel md = new JdModel();
		return new Vector<JdObject>(md.getModelObjects(m).values());
	}
	private JxmModel xmlLoadEditorUndo(XMLElement xml)
	{
		// Unlike the clipboard, the undo data stays a model and is not turned into drawing
		// objects.
		JxmModel m = new JxmModel("undo");
		m.loadXML(xml);
		return m;
	}
	private void xmlAddView(XMLElement xml)
	{
		// The id comes from a viewId child read earlier in the same element, so viewId must come
		// before model; each model child is added under the last id seen.
		String sId = null;
		Enumeration e = xml.getChildren().elements();
		while(e.hasMoreElements())
		{
			XMLElement c = (XMLElement) e.nextElement();
			String tag = c.getName();
			if("viewId".equals(tag))
				sId = c.getContent();
			else if("model".equals(tag))
			{
				JxmModel m = new JxmModel();
				m.loadXML(c);
				// addView also refills the model combo box with all view ids in sorted order.
				views.addView(sId, m);
			}
		}
	}
	private void xmlSetViewState(String sId, String key, String s)
	{
		// A key that appears before any viewId is dropped with a warning instead of being stored.
		if(sId != null)
			views.setViewState(sId, key, s);
		else
			ed.warningMsg("xmlSetViewState() unknown viewId, can't process "+key+" !");
		
	}
	public void xmlSetViewConfig(XMLElement xml)
	{
		// Accepts the nine keys that getStatus writes; an id applies to every following key until
		// another viewId child replaces it. Values are stored as raw text and are not parsed here.
		String sId = null;
		Enumeration e = xml.getChildren().elements();
		while(e.hasMoreElements())
		{
			XMLElement c = (XMLElement) e.nextElement();
			String tag = c.getName();
			if("viewId".equals(tag))
				sId = c.getContent();
			else if("command".equals(tag))
				this.xmlSetViewState(sId, tag, c.getContent());
			else if("fixcommand".equals(tag))
				this.xmlSetViewState(sId, tag, c.getContent());
			else if("start".equals(tag))
				this.xmlSetViewState(sId, tag, c.getContent());
			else if("stop".equals(tag))
				this.xmlSetViewState(sId, tag, c.getContent());
			else if("step".equals(tag))
				this.xmlSetViewState(sId, tag, c.getContent());
			else if("time".equals(tag))
				this.xmlSetViewState(sId, tag, c.getContent());
			else if("method".equals(tag))
				this.xmlSetViewState(sId, tag, c.getContent());
			else if("speed".equals(tag))
				this.xmlSetViewState(sId, tag, c.getContent());
			else if("advancedView".equals(tag))
				this.xmlSetViewState(sId, tag, c.getContent());
			else
				ed.warningMsg("xmlSetViewConfig() unknown viewconfig tag '"+tag+"' !");
		}
	}
	//***********************************************************************
	//*** Sub-methods for saving XML files
	//***********************************************************************
/**
 * Save editor properties, to XML format, as a String
 */
	public String getStatus()
	{
		// Elements are appended in an order that xmlSetStatus can read back; the buffer starts at
		// 2048 characters and grows as needed.
		StringBuffer s = new StringBuffer(2048);
		s.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		s.append("<JvtEditor xmlns=\"http://www.modelspace.example/xml\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"http://www.modelspace.example/xml JvtEditor.xsd\">\n");
		s.append("<name>"+ed.getColabToolName()+"</name>\n");
		// Save General (common) configuration
		s.append("<config>\n");
		s.append("\t<start>"+views.dspStartTime+"</start>\n");
		s.append("\t<stop>"+views.dspStopTime+"</stop>\n");
		s.append("\t<step>"+views.dspStepTime+"</step>\n");
		s.append("\t<speed>"+views.dspDelay+"</speed>\n");
		s.append("\t<method>"+views.dspMethod+"</method>\n");
		s.append("\t<stockEnds>"+JxtTools.booleanStr(views.dspStockEnds)+"</stockEnds>\n");
		s.append("\t<qualitative>"+JxtTools.booleanStr(views.dspQualitative)+"</qualitative>\n");
		s.append("\t<keepExpr>"+JxtTools.booleanStr(views.dspKeepExpr)+"</keepExpr>\n");
		s.append("\t<defaultQualitative>"+JxtTools.booleanStr(views.dspDefaultQualitative)+"</defaultQualitative>\n");
		s.append("\t<allowAdvancedView>"+JxtTools.booleanStr(views.dspAllowAdvancedView)+"</allowAdvancedView>\n");
		s.append("\t<advancedView>"+JxtTools.booleanStr(views.dspAdvancedView)+"</advancedView>\n");
		s.append("</config>\n");
		// Save Status
		s.append("<status>\n");
		// Each sub-window writes its own inner XML indented by one tab; on load the matching
		// element is passed back to that sub-window's vtwSetStatus.
		s.append(ed.vtwGetStatus("\t"));
		s.append("</status>\n");
		// Save ColabProperties
		s.append("<properties>\n");
		s.append(ed.wPro.vtwGetStatus("\t"));
		s.append("</properties>\n");
		// Save Model/Symbol specification tabs
		s.append("<varspec>\n");
		s.append(ed.wSpec.vtwGetStatus("\t"));
		s.append("</varspec>\n");
		s.append("<equations>\n");
		s.append(ed.wEq.vtwGetStatus("\t"));
		s.append("</equations>\n");
		// Editor selection/clipboard/undo 
		Vector<String> v = ed.getEditor().getSelectedObjects();
		// An empty selection or clipboard writes no element, and on load the missing element
		// leaves an empty list, which clears it.
		if(!v.isEmpty())
		{
			s.append("<selection>\n");
			for(String selObj: v)
				s.append("\t<item>"+selObj+"</item>\n");
			s.append("</selection>\n");
		}
		Hashtable<String, JdObject> h = ed.getEditor().getCopySelection();
		if(!h.isEmpty())
		{
			s.append("<clipboard>\n");
			JxmModel m = new JxmModel("clipboard");
			// The copied drawing objects are turned into model XML through the editor's current
			// model; loading reverses this with JdModel.getModelObjects.
			ed.getModel().getXmModelObjects(m, h);
			s.append(m.getXML("\t", false));
			s.append("</clipboard>\n");
		}
		JxmModel m = ed.getEditor().getSelection().getUndoModel();
		// Without an undo model no undo element is written, and on load undoModel then stays null.
		if(m != null)
		{
			s.append("<undo>\n");
			s.append(m.getXML("\t", false));
			s.append("</undo>\n");
		}
		
		// Save Views
		String viewId = views.getCurrentView();
		// Written before the views, but on load it is applied only after every view exists.
		if(viewId != null)
			s.append("<viewId>"+JTools.xmlEscape(viewId)+"</viewId>\n");
		// Sorted ids give a stable output order that matches the combo box, which addView also
		// fills sorted.
		Vector<String> viewIds = JTools.sortHashtableStringKeys(views.getViewData());
		for(String k: viewIds)
		{
			s.append("<view>\n");
			s.append("\t<viewId>"+JTools.xmlEscape(k)+"</viewId>\n");
			s.append("\t<viewType>model</viewType>\n");
			s.append("\t<model>\n");
			// The view open in the editor has its stored model replaced by a fresh export from the
			// editor before it is written; other views are written as stored.
			if(k.equals(viewId) && ed.getEditor().getModel() != null)
				views.setCurrentViewModel(ed.getEditor().getXmModel());
			s.append(views.getViewModel(k).getXML("\t\t", false));
			s.append("\t</model>\n");
			s.append("</view>\n");
		}
		// This loop writes the same nine keys that xmlSetViewConfig accepts. A view with no state
		// is left out, so it is seeded from its model when it is shown.
		for(String k: viewIds)
		{
			if(views.getViewState(k) == null)
				continue;
			s.append("<viewconfig>\n");
			s.append("\t<viewId>"+JTools.xmlEscape(k)+"</viewId>\n");
			s.append("\t<command>"+views.getViewStateString(k, "command")+"</command>\n");
			s.append("\t<fixcommand>"+views.getViewStateString(k, "fixcommand")+"</fixcommand>\n");
			s.append("\t<start>"+views.getViewStateString(k, "start")+"</start>\n");
			s.append("\t<stop>"+views.getViewStateString(k, "stop")+"</stop>\n");
			s.append("\t<step>"+views.getViewStateString(k, "step")+"</step>\n");
			s.append("\t<time>"+views.getViewStateString(k, "time")+"</time>\n");
			s.append("\t<method>"+views.getViewStateString(k, "method")+"</method>\n");
			s.append("\t<speed>"+views.getViewStateString(k, "speed")+"</speed>\n");
			s.append("\t<advancedView>"+views.getViewStateString(k, "advancedView")+"</advancedView>\n");
			s.append("</viewconfig>\n");
		}
		s.append("</JvtEditor>\n");
		return s.toString();
	}
}
