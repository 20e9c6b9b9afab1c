/*
 * Holds a constant's defining expression and unit as a spec, writes them as a constSpec XML block
 * and fills them back from one. On output the expression passes through replaceXMLSymbols, while
 * the unit is written as stored.
 */
package colab.um.xml.model;

import colab.um.xml.nanoxml.XMLElement;

import java.util.Enumeration;

public class JxmSpecConst extends JxmSpec{
	// expression to define constant's value
	private String expr = "";

	/* Constructor */
	public JxmSpecConst(String aSymbol) {
		super();
		// spec type of a constant
		type = 2;
		symbol = aSymbol;
	}
	public JxmSpecConst(String aSymbol, String aExpr) {
		this(aSymbol);
		// The constructors chain, each running the one-argument form first, so type and symbol are
		// set before expr or unit.
		expr = aExpr;
	}
	public JxmSpecConst(String aSymbol, String aExpr, String aUnit) {
		this(aSymbol, aExpr);
		setUnit(aUnit);
	}
	
	/* Specific Methods */
	public String getExpr(){
		return expr;
	}
	public void setExpr(String expr) {
		this.expr = expr;
	}
	
	/* Abstract Methods */
	public String getXML(String indent){
		StringBuffer xml = new StringBuffer(128);
		xml.append(indent + "<constSpec>\n");
		xml.append(indent + "\t<expression>" + replaceXMLSymbols(expr) + "</expression>\n");
		xml.append(indent + "\t<unit>" + getUnit() + "</unit>\n");
		xml.append(indent + "</constSpec>\n");
		return xml.toString();
	}
	public void loadXML(XMLElement exml){
		Enumeration<?> elements = exml.getChildren().elements();
		while (elements.hasMoreElements()){
			XMLElement child = (XMLElement) elements.nextElement();
			String tag = child.getName();
			// Children are matched by tag name. A repeated tag overwrites the earlier value, and
			// unknown tags only print a warning.
			if ("expression".equals(tag)) {
				expr = child.getContent();		
			} else if ("unit".equals(tag)) {
				this.setUnit(child.getContent());
			} else {
				System.err.println("Warning: Unknown constSpec tag. Can not process. Ignoring!!");
			}
		}
	}
}
