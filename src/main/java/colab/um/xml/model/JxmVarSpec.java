/*
 * Pairs a variable with its optional spec under a shared symbol and moves them to and from a
 * varspec XML block. loadXML reads the variable child into a new JxtVariable and takes its symbol.
 * specAnalysis then picks the spec subclass from the child tag and hands it that symbol, so the
 * specification element needs to follow the variable element.
 */
package colab.um.xml.model;

import colab.um.xml.nanoxml.XMLElement;
import colab.um.xml.types.JxtVariable;

import java.util.Enumeration;

// Puts a JxtVariable and its JxmSpec together.

public class JxmVarSpec  {
	private String symbol = "symbol";
	private JxtVariable variable;
	private JxmSpec spec = null;

	public JxmVarSpec() {
	}
	
	public JxmVarSpec(String aSymbol, JxtVariable aVariable, JxmSpec aSpec){
		this.symbol = aSymbol;
		this.variable = aVariable;
		this.spec = aSpec;
	}

	public String getSymbol(){
		return symbol;
	}
	public JxtVariable getVariable() {
		return variable;
	}
	public JxmSpec getSpec() {
		return spec;
	}
	public void setSymbol(String symbol){
		this.symbol = symbol;
	}
	public void setVariable(JxtVariable variable) {
		this.variable = variable;
	}
	public void setSpec(JxmSpec spec) {
		this.spec = spec;
	}
	/**
	 * variable must be set before this is called. When spec is null, the specification element is
	 * left out entirely.
	 */
	public String getXML(String indent){
		StringBuffer xml = new StringBuffer(128);
		xml.append(indent + "<varspec>\n");
		xml.append(indent + "\t<variable>\n");
		xml.append(variable.getXML(indent + "\t\t"));
		xml.append(indent + "\t</variable>\n");
		if (spec != null){
			xml.append(indent + "\t<specification>\n");
			xml.append(spec.getXML(indent + "\t\t"));
			xml.append(indent + "\t</specification>\n");
		}
		xml.append(indent + "</varspec>\n");
		return xml.toString();
	}	
	public void loadXML(XMLElement exml){
		Enumeration<?> elements = exml.getChildren().elements();
		while (elements.hasMoreElements()){
			XMLElement child = (XMLElement) elements.nextElement();
			String tag = child.getName();
			if ("variable".equals(tag)) {
				variable = new JxtVariable();
				variable.loadXML(child);
				// Taking the symbol here keeps this wrapper's symbol equal to the loaded
				// variable's symbol.
				symbol = variable.getSymbol();				
			} else if ("specification".equals(tag)) {
				// specification holds one of several spec types
				specAnalysis(child);
			} else {
				System.err.println("Warning: Unknown varspec tag. Can not process. Ignoring!!");
			}
		}
	}
	/**
	 * Each recognised child replaces spec, so when several spec elements are present the last one
	 * wins. The new spec gets whatever symbol has been loaded so far, which is the default symbol
	 * if no variable element came first.
	 */
	private void specAnalysis(XMLElement exml){
		Enumeration<?> elements = exml.getChildren().elements();
		while (elements.hasMoreElements()){
			XMLElement child = (XMLElement) elements.nextElement();
			String tag = child.getName();
			if ("timeSpec".equals(tag)) {
				spec = new JxmSpecTime(symbol);
				spec.loadXML(child);
			} else if ("auxSpec".equals(tag)) {
				spec = new JxmSpecAux(symbol);
				spec.loadXML(child);
			} else if ("datasetSpec".equals(tag)) {
				spec = new JxmSpecDataset(symbol);
				spec.loadXML(child);
			} else if ("constSpec".equals(tag)) {
				spec = new JxmSpecConst(symbol);
				spec.loadXML(child);
			} else if ("stockSpec".equals(tag)) {
				spec = new JxmSpecStock(symbol);
				spec.loadXML(child);
			} else {
				System.err.println("Warning: Unknown specification tag. Can not process. Ignoring!!");
			}				
		}
	}
}
