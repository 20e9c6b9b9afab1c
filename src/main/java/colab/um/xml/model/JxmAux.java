package colab.um.xml.model;

import java.awt.Color;
import java.awt.Point;

/**
 * Java XML Model Auxiliar.
 */
public class JxmAux extends JxmNode {
    
    /** Creates a new instance of JxmAux */
    public JxmAux() { }
    public JxmAux(String aSymbol, Point a, Point b, String lp, Color c) {
        super(aSymbol,a,b,lp,c);
    }
    public JxmAux(String aSymbol, Point a, Point b, String lp, Color c, Color l) {
        super(aSymbol,a,b,lp,c,l);
    }
    
    /** Return the XML string of this object. */
    public String getXML(String st) {
        // Only the element name "naux" separates this node's XML from the other JxmNode kinds,
        // such as "nconst".
        return super.getXML(st,"naux");
    }

}
