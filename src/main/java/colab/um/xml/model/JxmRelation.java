package colab.um.xml.model;

import colab.um.xml.nanoxml.XMLElement;
import colab.um.xml.types.JxtTools;

import java.awt.Color;
import java.awt.Point;

/************************************************************************************************************
*
* class JxmRelation.class
* Relation description any link between flows or build elements
* This class holds();
*  symbol
*  Point p1 (x1,y1)
*  Point p2 (x2,y2)
*  Point c1 (cx1,cy1) //control point 1
*  Point c2 (cx2,cy2) //control point 2
    start (start symbol link -stock-)
    end   (end symbol link -stock-)
    type, color,
*
*************************************************************************************************************/
public class JxmRelation extends JxmLink {
  /**
   * Codes stored in the type attribute; R_FX is also the default.
   */
  public static final int R_FX = 0; // General funcion
  public static final int R_UNKNOWN = 1; // General funcion (unknown)
  public static final int R_LINEAR_P = 2;
  public static final int R_LINEAR_N = 3;
  public static final int R_EXP_P = 4;
  public static final int R_EXP_N = 5;
  public static final int R_ASYM_P = 6;
  public static final int R_ASYM_N = 7;

  private  int    type = 0;
  private  Point  c1 = new Point();
  private  Point  c2 = new Point();

  /**
   * Constructor
   */
  public JxmRelation() {
  }

  /**
   * Constructor
   */
  public JxmRelation(String aSymbol, Point a, Point b, Point c, Point d, String fStart, String fEnd, Color co, int rType) {
    super(aSymbol, a, b, fStart, fEnd, co);
    setCtrlPoint1(c);
    setCtrlPoint2(d);
    type = rType;
  }

  // Getters
  public Point   getCtrlPoint1() { return c1; }
  public Point   getCtrlPoint2() { return c2; }
  public int     getType() { return type; }

  // Setters
  public void setCtrlPoint1(Point p) { c1.x = p.x; c1.y = p.y; }
  public void setCtrlPoint2(Point p) { c2.x = p.x; c2.y = p.y; }
  public void setType(int rType) { type = rType; }


  // XML RESOURCES

  public String getXML(String st) {
    StringBuffer s = new StringBuffer(128);
    String sf = "";
    String fcs = JxtTools.cnvColorToStrHex(getColor());

    // Start and end attributes are left out when null; type is always written.
    if (getStart() != null)
      sf = " start=\"" + getStart() + "\"";
    if (getEnd() != null)
      sf = sf + " end=\"" + getEnd() + "\"";
    sf = sf + " type=\""+type+"\"";
    s.append(st+"<lrelation symbol=\"" + getSymbol() + "\"" + sf + " x1=\"");
    s.append(getPoint1().x + "\" y1=\"" + getPoint1().y + "\" x2=\"");
    s.append(getPoint2().x +"\" y2=\"" + getPoint2().y + "\" cx1=\"");
    s.append(c1.x+ "\" cy1=\""+ c1.y + "\" cx2=\"" + c2.x + "\" cy2=\"" + c2.y );
    s.append("\" color=\"" +  fcs+ "\"/>\n");
    return s.toString();
  }
  
  @Override
  public void loadXML(XMLElement  exml) {
    Point       p;
    
    super.loadXML(exml);
    // A missing type attribute reads as 0, i.e. R_FX.
    type = exml.getIntAttribute("type", 0);
    // One Point serves both control points. This works because setCtrlPoint1 copies x and y
    // instead of keeping p.
    p = new Point();
    p.x = exml.getIntAttribute("cx1");
    p.y = exml.getIntAttribute("cy1");
    setCtrlPoint1(p);
    p.x = exml.getIntAttribute("cx2");
    p.y = exml.getIntAttribute("cy2");
    setCtrlPoint2(p);
    
  }
  
  

} //class
