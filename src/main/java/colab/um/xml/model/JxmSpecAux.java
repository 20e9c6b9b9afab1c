/*
 * Holds an auxiliary variable's spec: an expression string plus the inherited unit and expression
 * type, with the type set to SPEC_AUX by the constructors. getXML writes an auxSpec element with
 * expression, unit and exprType children, and loadXML reads those children back by tag name in any
 * order.
 */
package colab.um.xml.model;

import colab.um.xml.nanoxml.XMLElement;
import colab.um.xml.types.JxtTools;

import java.util.Enumeration;

public class JxmSpecAux extends JxmSpec {
  private String expr = "";

  /*
  Constructor for Aux node.
  */
  public JxmSpecAux(String aSymbol) {
    this.type = SPEC_AUX;
    symbol = aSymbol;
  }

  /*
  Constructor for Aux node.
  */
  public JxmSpecAux(String aSymbol, String aExpr) {
    this(aSymbol);
    expr = aExpr;
  }

  public JxmSpecAux(String aSymbol, String aExpr, String aUnit) {
    this(aSymbol, aExpr);
    setUnit(aUnit);
  }

  public String getExpr() { return expr; }
  public void setExpr(String s) { expr = s; }

  @Override
  public String getXML(String st) {
    StringBuffer s = new StringBuffer(128);

    s.append(st+"<auxSpec>\n");
    // Only the expression is escaped, so "a<b" is written as "a&lt;b"; the unit is written as is.
    s.append(st+"\t<expression>"+replaceXMLSymbols(expr)+"</expression>\n");
    s.append(st+"\t<unit>"+getUnit()+"</unit>\n");
    s.append(st+"\t<exprType>"+getExprType()+"</exprType>\n");
    s.append(st+"</auxSpec>\n");
    
    return s.toString();
  }
  
  @Override
  public void loadXML(XMLElement  exml) {
    Enumeration e = exml.getChildren().elements();
    XMLElement  c;
    String      tag;
    
    while (e.hasMoreElements()) {
      c =(XMLElement )e.nextElement();
      tag = c.getName();
      if ("expression".equals(tag)) {
        expr = c.getContent();
      } else if ("unit".equals(tag)) {
        setUnit(c.getContent());
      } else if ("exprType".equals(tag)) {
        // The text is parsed by JxtTools.intValue, which receives this message for bad input;
        // other tags only print a warning and are skipped.
        setExprType(JxtTools.intValue(c.getContent(), "Bad SpecAux expression type"));
      } else {
        //   Unknown tag.
        System.err.println("Warning: Unknown auxSpec tag. Can not process. Ignoring!!");
      }
    }
  }

}// end class
