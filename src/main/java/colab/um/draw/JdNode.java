/*
 * Adds a unit string, starting as "?", and an expression-type code, starting at 0, to diagram
 * objects. clone, getProperties and setProperties carry both values under the keys "unit" and
 * "exprType".
 */
package colab.um.draw;

import java.util.Hashtable;

/**
 *  Class: JdNode
 * 
 *  class define basic of node objects
 * 
 **/
 
public class JdNode extends JdObject implements Cloneable {
	/**
	 * Expression-type codes 0–3; isGraphExpr tests only for code 3.
	 */
	public static final int EXPR_QUANTITATIVE = 0;
	public static final int EXPR_QUALITATIVE  = 1;
	public static final int EXPR_DATASET  	 = 2;
	public static final int EXPR_GRAPH  	 = 3;
	
	public String nUnit; 
	public int nExprType;

	public JdNode(int aType) {
		super(aType);
		nUnit = "?";
		nExprType = EXPR_QUANTITATIVE;
	}

	public Object clone() {
		JdNode obj = (JdNode)super.clone();
		obj.setUnit(nUnit);
		obj.setExprType(nExprType);
		return obj;
	}

	public String getUnit() { return nUnit; }
	public void setUnit(String aUnit) { nUnit = aUnit; }

	public int getExprType() { return nExprType; }
	public void setExprType(int t) { nExprType = t; }
	public boolean isGraphExpr() { 
		if ( nExprType == EXPR_GRAPH ) return true;
		else return false;
	}

	public Hashtable<String, Object> getProperties() {
		 Hashtable<String, Object> h = super.getProperties(); 
		 h.put("unit", nUnit);
		 h.put("exprType", nExprType);
		 return h;
	}

	/**
	 * Keys that are absent leave their fields unchanged, and an "exprType" value that is not an
	 * Integer throws ClassCastException.
	 */
	public void setProperties(Hashtable<String, Object> h) {
		super.setProperties(h);
		if ( h.containsKey("unit") ) nUnit = (String)h.get("unit"); 
		if ( h.containsKey("exprType") ) nExprType = (Integer)h.get("exprType"); 
	}
 
} // end of JdNode Class
