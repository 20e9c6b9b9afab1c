package colab.um.xml.model;

import java.awt.Color;
import java.awt.Point;

/**
 * Java XML Model Constant.
 */
public class JxmConst extends JxmNode {
    
    /** Creates a new instance of JxmConst */
    public JxmConst() { }
    public JxmConst(String aSymbol, Point a, Point b, String lp, Color c) {
        super(aSymbol,a,b,lp,c);
    }
    public JxmConst(String aSymbol, Point a, Point b, String lp, Color c, Color l) {
        super(aSymbol,a,b,lp,c,l);
    }
    
    /** Return the XML string of this object. */
    public String getXML(String st) {
        // Only the element name "nconst" separates this node's XML from the other JxmNode kinds,
        // such as "ndataset".
        return super.getXML(st,"nconst");
    }
    
}
