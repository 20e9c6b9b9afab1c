/*
 * Describes a variable taken from an external data set: the set's name, its input and output
 * variable names, its interpolation and extrapolation methods, and a unit. getXML writes these as
 * a datasetSpec block of six child elements, and loadXML reads the same tags back by name, so the
 * two stay in step only while their tag names match. getExpr gives a one-line text summary instead
 * of an expression.
 */
package colab.um.xml.model;

import colab.um.xml.nanoxml.XMLElement;

import java.util.Enumeration;

public class JxmSpecDataset extends JxmSpec{
	// Data set name - external  
	public String dsName = "";
	// Data set input variable name
	public String dsInput = "";
	// Data set output variable name
	public String dsOutput = "";
	// Interpolation method
	public String dsMethodI = "";
	// Extrapolation method
	public String dsMethodE = "";
	
	/* Constructor */
	public JxmSpecDataset(String aSymbol){
		super();
		// spec type of a data set
		type = 4;
		symbol = aSymbol;
	}
	/**
	 * Full constructor; it runs the one-argument form first for type and symbol, then routes each
	 * value through its setter.
	 */
	public JxmSpecDataset(String aSymbol, String aUnit, String aDS, String input, String output, String mint, String mext){
		this(aSymbol);
		setUnit(aUnit);
		setDsName(aDS);
		setDsInput(input);
		setDsOutput(output);
		setDsMethodI(mint);
		setDsMethodE(mext);
	}
	
	/* Specific Methods */
	public String getDsName() {
		return dsName;
	}
	public String getDsInput() {
		return dsInput;
	}
	public String getDsOutput() {
		return dsOutput;
	}
	public String getDsMethodI() {
		return dsMethodI;
	}
	public String getDsMethodE() {
		return dsMethodE;
	}
	/**
	 * Builds a readable summary rather than an evaluable expression; for example, name d1, input
	 * x, output y and methods linear and constant give DS: d1, X: x , Y: y, INT: linear, EXT:
	 * constant.
	 */
	public String getExpr(){
		return "DS: " + dsName + ", X: " + dsInput + " , Y: " + dsOutput + ", INT: " + dsMethodI + ", EXT: " + dsMethodE;
	}
	public void setDsName(String aDS) {
		this.dsName = aDS;
	}
	public void setDsInput(String input) {
		this.dsInput = input;
	}
	public void setDsOutput(String output) {
		this.dsOutput = output;
	}
	public void setDsMethodI(String mint) {
		this.dsMethodI = mint;
	}
	public void setDsMethodE(String mext) {
		this.dsMethodE = mext;
	}
	
	/* Abstract Methods */
	public String getXML(String indent){
		StringBuffer xml = new StringBuffer(255);
		xml.append(indent + "<datasetSpec>\n");
		xml.append(indent + "\t<dataset>" + getDsName() + "</dataset>\n");
		xml.append(indent + "\t<input>" + getDsInput() + "</input>\n");
		xml.append(indent + "\t<output>" + getDsOutput() + "</output>\n");
		xml.append(indent + "\t<interpolation>" + getDsMethodI() + "</interpolation>\n");
		xml.append(indent + "\t<extrapolation>" + getDsMethodE() + "</extrapolation>\n");
		xml.append(indent + "\t<unit>" + getUnit() + "</unit>\n");
		xml.append(indent + "</datasetSpec>\n");
		return xml.toString();
	}
	public void loadXML(XMLElement exml){
		Enumeration<?> elements = exml.getChildren().elements();
		while (elements.hasMoreElements()){
			XMLElement child = (XMLElement) elements.nextElement();
			String tag = child.getName();
			// Tags may come in any order. A missing tag leaves the field at its current value, an
			// empty string by default, and unknown tags only print a warning.
			if ("dataset".equals(tag)) {
				dsName = child.getContent();		
			} else if ("input".equals(tag)) {
				dsInput = child.getContent();
			} else if ("output".equals(tag)) {
				dsOutput = child.getContent();
			} else if ("interpolation".equals(tag)) {
				dsMethodI = child.getContent();
			} else if ("extrapolation".equals(tag)) {
				dsMethodE = child.getContent();
			} else if ("unit".equals(tag)) {
				this.setUnit(child.getContent());
			} else {
				System.err.println("Warning: Unknown datasetSpec tag. Can not process. Ignoring!!");
			}
		}
	}
}
