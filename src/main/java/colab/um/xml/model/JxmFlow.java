package colab.um.xml.model;

import colab.um.xml.nanoxml.XMLElement;
import colab.um.xml.types.JxtTools;

import java.awt.Color;
import java.awt.Point;

/**
 * Java XML Model Flow Link.
 */
public class JxmFlow extends JxmLink {
    
    private String type = "lineal";
    /**
     * The flow owns this Point; setCtrlPoint1 copies coordinates into it, but getCtrlPoint1 hands
     * out the live instance.
     */
    private Point  c1   = new Point();
    
    /** Creates a new instance of JxmFlow */
    public JxmFlow() { }
    
    /** Create flow link */
    public JxmFlow(String aSymbol, Point a, Point b, Point c, String fStart, String fEnd, String fType, Color co) {
        super(aSymbol,a,b,fStart,fEnd,co);
        setCtrlPoint1(c);
        type = fType;
    }
    
    /** Return the control point. */
    public Point getCtrlPoint1() {
        return c1;
    }
    
    /** Return the link type. */
    public String getType() {
        return type;
    }
    
    /** Set the control point. */
    public void setCtrlPoint1(Point p) {
        c1.x = p.x;
        c1.y = p.y;
    }
    
    /** Set the link type. */
    public void setType(String fType) {
        type = fType;
    }
    
    /** Return the XML string of this object. */
    public String getXML(String st) {
        StringBuffer s = new StringBuffer(128);
        String sf      = "";
        String fcs     = JxtTools.cnvColorToStrHex(getColor());
        
        // Start and end are written only when set, so a flow with a missing end omits that
        // attribute.
        if (getStart() != null) {
            sf = sf + " start=\"" + getStart() + "\"";
        }
        if (getEnd() != null) {
            sf = sf + " end=\"" + getEnd() + "\"";
        }
        
        s.append(st + "<lflow symbol=\"" + getSymbol() + "\"" + sf);
        s.append(" x1=\"" + getPoint1().x + "\" y1=\"" + getPoint1().y);
        s.append("\" x2=\"" + getPoint2().x + "\" y2=\"" + getPoint2().y);
        s.append("\" cx1=\"" + c1.x + "\" cy1=\"" + c1.y);
        s.append("\" type=\"" + type + "\" color=\"" + fcs +"\"/>\n");
        return s.toString();
    }
    
    /** Load the values from XML object. */
    public void loadXML(XMLElement exml) {
        // The base loader reads symbol, points, ends and color; only the control point and type
        // are specific to a flow.
        super.loadXML(exml);
        Point p = new Point();
        p.x = exml.getIntAttribute("cx1");
        p.y = exml.getIntAttribute("cy1");
        setCtrlPoint1(p);
        // Type is replaced by whatever the attribute yields, not kept at the "lineal" default.
        type = exml.getStringAttribute("type");
    }
    
}
