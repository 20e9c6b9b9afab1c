package colab.um.xml.model;

import java.awt.Color;
import java.awt.Point;

/**
 * Java XML Model Dataset.
 */
public class JxmDataset extends JxmNode {
    
    /** Creates a new instance of JxmDataset */
    public JxmDataset() { }
    public JxmDataset(String aSymbol, Point a, Point b, String lp, Color c) {
        super(aSymbol,a,b,lp,c);
    }
    public JxmDataset(String aSymbol, Point a, Point b, String lp, Color c, Color l) {
        super(aSymbol,a,b,lp,c,l);
    }
    
    /** Return the XML string of this object. */
    public String getXML(String st) {
        // Only the element name "ndataset" separates this node's XML from the other JxmNode kinds,
        // such as "naux".
        return super.getXML(st,"ndataset");
    }
    
}
