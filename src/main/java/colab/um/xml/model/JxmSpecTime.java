/*
 * Holds the simulation clock settings for the time variable: start and stop times, integration
 * method and step, plus a unit. The values are written as attributes of time and integration
 * elements and read back with the attribute getters. The defaults run from 0.0 to 10 by steps of
 * 0.1 using Euler.
 */
package colab.um.xml.model;

import colab.um.xml.nanoxml.XMLElement;

import java.util.Enumeration;

public class JxmSpecTime extends JxmSpec{
	// start
	private double start = 0.0;
	// stop 
	private double stop = 10;
	// integration method
	private String method = "Euler";
	// step
	private double step = 0.1;

	/* Constructor */
	public JxmSpecTime() {
		super();
		// spec type of the time variable
		type = 1;
		symbol = "time";
	}
	
	/* Constructor with a custom symbol */
	public JxmSpecTime(String aSymbol) {
		// Runs the no-argument constructor first so the type and defaults are set, then replaces
		// the default symbol time.
		this();
		symbol = aSymbol;
	}
	
	/* Specific Methods */
	public double getStart() {
		return start;
	}	
	public double getStop() {
		return stop;
	}	
	public double getStep() {
		return step;
	}	
	public String getMethod() {
		return method;
	}		
	public void setStart(double start) {
		this.start = start;
	}	
	public void setStop(double stop) {
		this.stop = stop;
	}	
	public void setStep(double step) {
		this.step = step;
	}	
	public void setMethod(String method) {
		this.method = method;
	}			
	
	/* Abstract Methods */
	public String getXML(String indent){
		StringBuffer xml = new StringBuffer(128);
		xml.append(indent + "<timeSpec>\n");
		xml.append(indent + "\t<unit>" + getUnit() + "</unit>\n");
		// Doubles are concatenated in Java's default text form, so the default stop of 10 appears
		// as 10.0 and a step of 0.1 as 0.1.
		xml.append(indent + "\t<time start=\"" + start + "\" stop=\"" + stop + "\"/>\n");
		xml.append(indent + "\t<integration method=\"" + method + "\" step=\"" + step + "\"/>\n");
		xml.append(indent + "</timeSpec>\n");
		return xml.toString();
	}
	public void loadXML(XMLElement exml){
		Enumeration<?> elements = exml.getChildren().elements();
		while (elements.hasMoreElements()){
			XMLElement child = (XMLElement) elements.nextElement();
			String tag = child.getName();
			// start and stop are read together from one time element, just as method and step are
			// read from one integration element.
			if ("time".equals(tag)) {
				start = child.getDoubleAttribute("start");
				stop = child.getDoubleAttribute("stop");		
			} else if ("integration".equals(tag)) {
				method = child.getStringAttribute("method");
				step = child.getDoubleAttribute("step");
			} else if ("unit".equals(tag)) {
				this.setUnit(child.getContent());
			} else {
				System.err.println("Warning: Unknown timeSpec tag. Can not process. Ignoring!!");
			}
		}
	}
}
