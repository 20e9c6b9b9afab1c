package colab.um.xml.model;

import colab.um.xml.nanoxml.XMLElement;
import colab.um.xml.types.JxtTools;

import java.awt.Color;
import java.awt.Point;

/**
 * Java XML Model Link.
 */
public class JxmLink {

    // Unique identifier.
    private String   symbol  = "symbol";
    // Start to link.
    private String   start   = null;
    // End to link.
    private String   end     = null;
    // Color.
    private Color    fc      = Color.black;
    // Point 1.
    private Point    p1      = new Point();
    // Point 2.
    private Point    p2      = new Point();

    /** Creates a new instance of JxmLink */
    public JxmLink() { }

    /** Create link */
    public JxmLink(String aSymbol, Point a, Point b, String fStart, String fEnd, Color co) {
        // start and end hold the symbols of the linked elements, not references to them.
        symbol = aSymbol;
        setPoint1(a);
        setPoint2(b);
        start = fStart;
        end   = fEnd;
        fc    = co;
    }

    /** Return the symbol. */
    public String getSymbol() {
        return symbol;
    }

    /** Return the color. */
    public Color getColor() {
        return fc;
    }

    /** Return the point 1. */
    public Point getPoint1() {
        return p1;
    }

    /** Return the point 2. */
    public Point getPoint2() {
        return p2;
    }

    /** Return the start symbol for this link. */
    public String getStart() {
        return start;
    }

    /** Return the end symbol for this link. */
    public String getEnd() {
        return end;
    }

    /** Set the symbol. */
    public void setSymbol(String aSymbol) {
        symbol = aSymbol;
    }

    /** Set the color. */
    public void setColor(Color c) {
        fc = c;
    }

    /** Set the point 1. */
    public void setPoint1(Point p) {
        // Coordinates are copied so later changes to the caller's Point do not move the link;
        // getPoint1 still returns the live field.
        p1.x = p.x;
        p1.y = p.y;
    }

    /** Set the point 2. */
    public void setPoint2(Point p) {
        p2.x = p.x;
        p2.y = p.y;
    }

    /** Set the start link. */
    public void setStart(String fStart) {
        start = fStart;
    }

    /** Set the end link. */
    public void setEnd(String fEnd) {
        end = fEnd;
    }

    /** Return the XML string of this object. */
    public String getXML(String st, String linkName) {
        return "";
    }
    
    /** Load the values from XML object. */
    public void loadXML(XMLElement exml) {
        symbol   = exml.getStringAttribute("symbol");
        p1.x = exml.getIntAttribute("x1");
        p1.y = exml.getIntAttribute("y1");
        p2.x = exml.getIntAttribute("x2");
        p2.y = exml.getIntAttribute("y2");
        start    = exml.getStringAttribute("start");
        end      = exml.getStringAttribute("end");
        String s = exml.getStringAttribute("color");
        // With no color attribute, the current color stays, black for a new link.
        if(s != null) fc = JxtTools.cnvStrToColor(s);
    }

}
