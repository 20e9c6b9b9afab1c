package colab.um.xml.model;

import colab.um.xml.nanoxml.XMLElement;

/**
 *
 * class JxmSpec
 * This class is the basic spec kind into model
 */
public class JxmSpec {
  public static final int EXPR_QUANTITATIVE = 0;
  public static final int EXPR_QUALITATIVE  = 1;
  public static final int EXPR_DATASET = 2;
  public static final int EXPR_GRAPH = 3;

  public static final int SPEC_NONE    = 0;
  public static final int SPEC_TIME    = 1;
  public static final int SPEC_CONST   = 2;
  public static final int SPEC_AUX     = 3;
  public static final int SPEC_DATASET = 4;
  public static final int SPEC_STOCK   = 5;


  /**
   * Public fields. Subclass constructors set type; a plain JxmSpec stays SPEC_NONE.
   */
  public int    type = SPEC_NONE;
  public String symbol = "symbol";
  public String unit =  "?"; // Unit expresion or name
  public int    exprType = EXPR_QUANTITATIVE;

  /**
  * Empty constructor
  */
  public JxmSpec() {
  }

  //getters
  public int getType() { return type; }
  public int getExprType() { return exprType; }
  public String getSymbol() { return symbol; }
  public String getUnit() { return unit; }
  //setters
  public void setType(int aSpecType) { type = aSpecType; }
  public void setExprType(int aExprType) { exprType = aExprType; }
  public void setSymbol(String aSymbol) { symbol = aSymbol; }
  public void setUnit(String aUnit) { unit = aUnit; }

  /**
   * Escapes only > and <, e.g. "a<b" becomes "a&lt;b"; & and quotes pass through. Null input
   * returns null. Both characters are literal in a regex, so replaceAll matches them directly.
   */
  public String replaceXMLSymbols(String s) {
    String n = null;
    if (s != null) {
      n = s.replaceAll(">", "&gt;");
      n = n.replaceAll("<", "&lt;");
    }
    return n;
  }

  /**
   * The base spec writes nothing; subclasses override this.
   */
  public String getXML(String st) {
    return "";
  }
  
  public void loadXML(XMLElement  xml) {
  }
  
} // end class
