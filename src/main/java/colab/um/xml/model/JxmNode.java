/*
 * Holds one workspace node's symbol, its two corner points, a label position string, a fill color
 * and a label color, and turns them into or out of one self-closing XML element. getXML writes
 * every field as an attribute under an element name the caller picks, and loadXML reads back the
 * same attribute names, so the two must be changed together. The point setters copy coordinates
 * into the node's own Point objects, so the node never shares a Point with the caller.
 */
package colab.um.xml.model;

import colab.um.xml.nanoxml.XMLElement;
import colab.um.xml.types.JxtTools;

import java.awt.Color;
import java.awt.Point;

/**
 * This class holds a Model Node values (in Model Editor workspace)
 * The Node contains:
 * symbol
 * x1, y1, x2, y2
 * label position
 * color - fill color
 * label color
 */

public class JxmNode {
  private  String symbol = "symbol";
  private  String label = "south";
  private  Color  fc = Color.black;
  private  Color  lc = Color.black;
  private  Point  p1 = new Point();
  private  Point  p2 = new Point();

  /**
   * Empty Constructor
   */
  public JxmNode() {
  }

  /**
   *Specific constructor
   */
  public JxmNode(String aSymbol, Point a, Point b, String lp, Color c) {
    symbol = aSymbol;
    setPoint1(a);
    setPoint2(b);
    label = lp;
    fc = c;
  }
  
  public JxmNode(String aSymbol, Point a, Point b, String lp, Color c, Color l) {
    this(aSymbol, a, b, lp, c);
    lc = l;
  }

  //getters
  public String getSymbol() { return symbol; }
  public Color  getColor() { return fc; }
  public Color  getLabelColor() { return lc; }
  public Point  getPoint1() { return p1; }
  public Point  getPoint2() { return p2; }
  public String getLabel() { return label; }

  //setters
  public void setSymbol(String aSymbol) { symbol = aSymbol; }
  public void setColor(Color c) { fc = c; }
  public void setLabelColor(Color c) { lc = c; }
  /**
   * A null Point throws NullPointerException here, which the specific constructors also reach.
   */
  public void setPoint1(Point p) { p1.x = p.x; p1.y = p.y; }
  public void setPoint2(Point p) { p2.x = p.x; p2.y = p.y; }
  public void setLabel(String s) { label = s; }

  public String getXML(String st, String nodeName) {
    String fcs = JxtTools.cnvColorToStrHex(fc);
    String lcs = JxtTools.cnvColorToStrHex(lc);
    // For example, symbol "S" with points (1,2) and (3,4) gives x1="1" y1="2" x2="3" y2="4";
    // colors are written as hex strings from JxtTools.
    String s = st+"<"+nodeName+" symbol=\"" + symbol + "\" x1=\"" + p1.x + "\" y1=\"" + p1.y + "\" x2=\"" + p2.x + "\" y2=\"" + p2.y + "\" label=\"" + label + "\" color=\"" +  fcs+ "\" labelColor=\"" +  lcs+ "\"/>\n";
    return s;
  }
  
  public void loadXML(XMLElement  exml) {
    String sfc;
    String slc;
    symbol = exml.getStringAttribute("symbol");
    p1.x = exml.getIntAttribute("x1");
    p1.y = exml.getIntAttribute("y1");
    p2.x = exml.getIntAttribute("x2");
    p2.y = exml.getIntAttribute("y2");
    label = exml.getStringAttribute("label");
    // Symbol and label are overwritten with whatever getStringAttribute returns, but a missing
    // color attribute keeps the current color (black by default).
    sfc = exml.getStringAttribute("color");
    if (sfc != null) {
      fc = JxtTools.cnvStrToColor(sfc);
    }
    slc = exml.getStringAttribute("labelColor");
    if (slc != null) {
      lc = JxtTools.cnvStrToColor(slc);
    }
  }

}
