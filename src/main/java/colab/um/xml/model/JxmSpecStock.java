/*
 * Models a stock spec: an initial-value expression, a unit, and the names of flows into and out of
 * the stock. getXML writes a stockSpec block with one inflow or outflow element per list entry, in
 * list order, and loadXML rebuilds the same fields from those tags. The getters hand out the flow
 * lists themselves, so changes a caller makes to them show up in the next getXML.
 */
package colab.um.xml.model;

import colab.um.tools.JTools;
import colab.um.xml.nanoxml.XMLElement;

import java.util.Enumeration;
import java.util.Vector;

public class JxmSpecStock extends JxmSpec{
	// expression to define the stock's initial value
	private String initial = "0.0";
	// inflows 
	private Vector<String> inflow = new Vector<String>();
	// outflows 
	private Vector<String> outflow = new Vector<String>();

	/* Constructor */
	public JxmSpecStock(String aSymbol) {
		super();
		// spec type of a stock
		type = 5;
		symbol = aSymbol;
	}
	public JxmSpecStock(String aSymbol, String initExpr) {
		this(aSymbol);
		initial = initExpr;
	}
	public JxmSpecStock(String aSymbol, String initExpr, String aUnit) {
		this(aSymbol, initExpr);
		setUnit(aUnit);
	}
	/**
	 * addAll copies the names from fIn and fOut into this stock's own lists; a null vector makes
	 * addAll throw a NullPointerException.
	 */
	public JxmSpecStock(String aSymbol, String initExpr, String aUnit, Vector<String> fIn, Vector<String> fOut) {
		this(aSymbol, initExpr, aUnit);
		addInflows(fIn);
		addOutflows(fOut);
	}
	
	/* Specific Methods */
	public String getInitial() {
		return initial;
	}	
	public Vector<String> getInflow() {
		return inflow;
	}	
	public Vector<String> getOutflow() {
		return outflow;
	}	
	public void setInitial(String initExpr) {
		this.initial = initExpr;
	}	
	public void addInflow(String name) {
		this.inflow.add(name);
	}	
	public void addOutflow(String name) {
		this.outflow.add(name);
	}	
	public void addInflows(Vector<String> v) {
		this.inflow.addAll(v);
	}	
	public void addOutflows(Vector<String> v) {
		this.outflow.addAll(v);
	}	
	public void clearInflow() {
		this.inflow.clear();
	}	
	public void clearOutflow() {
		this.outflow.clear();
	}	
	
	/* Abstract Methods */
	public String getXML(String indent){
		StringBuffer xml = new StringBuffer(255);
		xml.append(indent + "<stockSpec>\n");
		// Only the initial expression goes through JTools.xmlEscape; the unit and flow names are
		// written as stored.
		xml.append(indent + "\t<initial>" + JTools.xmlEscape(initial) + "</initial>\n");
		xml.append(indent + "\t<unit>" + getUnit() + "</unit>\n");
		for (String flow: inflow){
			xml.append(indent + "\t<inflow>" + flow + "</inflow>\n");
		}
		for (String flow: outflow){
			xml.append(indent + "\t<outflow>" + flow + "</outflow>\n");
		}
		xml.append(indent + "</stockSpec>\n");
		return xml.toString();
	}
	public void loadXML(XMLElement exml){
		Enumeration<?> elements = exml.getChildren().elements();
		while (elements.hasMoreElements()){
			XMLElement child = (XMLElement) elements.nextElement();
			String tag = child.getName();
			if ("initial".equals(tag)) {
				initial = child.getContent();		
			} else if ("unit".equals(tag)) {
				setUnit(child.getContent());
			} else if ("inflow".equals(tag)) {
				// Loaded flows are appended rather than replacing the lists, so entries already
				// present stay, and a name repeated in the XML is stored twice.
				addInflow(child.getContent());
			} else if ("outflow".equals(tag)) {
				addOutflow(child.getContent());
			} else {
				System.err.println("Warning: Unknown stockSpec tag. Can not process. Ignoring!!");
			}
		}
	}
}
