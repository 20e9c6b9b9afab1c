/*
 * A diagram node for a stock; the constructors pass their arguments straight to JxmNode, and
 * getXML reuses the node's writer with the element name nstock.
 */
package colab.um.xml.model;

import java.awt.Color;
import java.awt.Point;

public class JxmStock extends JxmNode{
	
	public JxmStock(){
		super();
	}
	
	public JxmStock(String aSymbol, Point aP1, Point aP2, String aAlign, Color aColorFill){
		super(aSymbol, aP1, aP2, aAlign, aColorFill);
	}	
	
	public JxmStock(String aSymbol, Point aP1, Point aP2, String aAlign, Color aColorFill, Color aColorBorder){
		super(aSymbol, aP1, aP2, aAlign, aColorFill, aColorBorder);
	}
	
	public String getXML(String indent){
		return super.getXML(indent, "nstock");
	}	
}
