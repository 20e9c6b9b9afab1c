/*
 * A diagram node for a fixed data set that holds five text settings: name, input, output and two
 * method strings, which start as "_unknown_", "time", "time", "linear" and "linear". Every setter,
 * and setProperties, reruns checkSpecified. That sets the node's specified flag only when all five
 * values are non-null and non-empty, and draw reads the flag to choose between a bar-grid mark and
 * a "?" marker. getExpr joins the five values into a DATASET(...) text, which getProperties also
 * stores under "expr". conectionWith snaps the inherited anchor onto one edge of the box.
 */
package colab.um.draw;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;

/**
 * Class: JdDataset
 *
 * Fixed Constant Data Set node
 * 
 **/

public class JdDataset extends JdNode implements Cloneable {
	public String			dsName;
	public String			dsInput;
	public String			dsOutput;
	public String			dsMethodI;
	public String			dsMethodE;

	
	/**
	 * Centres a 26x20 box on (x, y): for (100, 50), setCenter gives corners (87, 40) and (113,
	 * 60). The fields are assigned directly, so checkSpecified does not run here.
	 */
	public JdDataset(String on, int x, int y) {
		super(JdFigure.DATASET);
		dsName = "_unknown_";
		dsInput = "time";
		dsOutput = "time";
		dsMethodI = "linear";
		dsMethodE = "linear";
		setLabel(on);
		setLabelShow(true);
		setLabelPos(2);
		setCenter(x, y, 26, 20);
		setExprType(EXPR_DATASET);
	}
 
	/**
	 * setPoint1 and setPoint2 copy the coordinates of a and b into the figure's own points, so
	 * later changes to a or b do not move this node.
	 */
	public JdDataset(String on, Point a, Point b) {
		super(JdFigure.DATASET);
		dsName = "_unknown_";
		dsInput = "time";
		dsOutput = "time";
		dsMethodI = "linear";
		dsMethodE = "linear";
		setLabel(on);
		setLabelShow(true);
		setLabelPos(2);
		setPoint1(a);
		setPoint2(b);
		setExprType(EXPR_DATASET);
	}
 

	/**
	 * Goes through the setters rather than relying on the field copy alone, so checkSpecified
	 * recomputes the specified flag on the copy.
	 */
	public Object clone() {
		JdDataset obj = (JdDataset)super.clone();
		obj.setDsName(dsName);
		obj.setDsInput(dsInput);
		obj.setDsOutput(dsOutput);
		obj.setDsMethodI(dsMethodI);
		obj.setDsMethodE(dsMethodE);
		return obj;
	}
 
	 /**
	  * The null test is needed because !"".equals(null) is true, so a null field would otherwise
	  * pass the empty-string test and count as specified.
	  */
	 private void checkSpecified() {
		 boolean b = dsName!=null && dsInput!=null && dsOutput!=null && dsMethodI!=null && dsMethodE!=null;
		 if ( b ) b = !"".equals(dsName) && !"".equals(dsInput) && !"".equals(dsOutput) && !"".equals(dsMethodI) && !"".equals(dsMethodE);
		 setSpecified(b);
	 }
	 /**
	  * With the defaults this yields DATASET(_unknown_,time,time,linear,linear). A null field is
	  * appended as the text "null" rather than failing.
	  */
	 public String getExpr() {
		 StringBuilder sb;
		 sb = new StringBuilder("DATASET("); sb.append(dsName);
		 sb.append(","); sb.append(dsInput);
		 sb.append(","); sb.append(dsOutput);
		 sb.append(","); sb.append(dsMethodI);
		 sb.append(","); sb.append(dsMethodE);
		 sb.append(")");
		 return sb.toString();
	 }
	 public String getDsName() { return dsName; }
	 public String getDsInput() { return dsInput; }
	 public String getDsOutput() { return dsOutput; }
	 public String getDsMethodI() { return dsMethodI; }
	 public String getDsMethodE() { return dsMethodE; }
	 public void setDsName(String s) { dsName = s; checkSpecified(); }
	 public void setDsInput(String s) { dsInput = s; checkSpecified(); }
	 public void setDsOutput(String s) { dsOutput = s; checkSpecified(); }
	 public void setDsMethodI(String s) { dsMethodI = s; checkSpecified(); }
	 public void setDsMethodE(String s) { dsMethodE = s; checkSpecified(); }
	 public Hashtable<String, Object> getProperties() {
		 Hashtable<String, Object> h = super.getProperties(); 
		 h.put("dsName", dsName);
		 h.put("dsInput", dsInput);
		 h.put("dsOutput", dsOutput);
		 h.put("dsMethodI", dsMethodI);
		 h.put("dsMethodE", dsMethodE);
		 h.put("expr", getExpr());
		 return h;
	 }
	 /**
	  * Only keys present in h overwrite a field. A non-String value under one of these keys throws
	  * ClassCastException. The flag is recomputed once, after all five fields are read.
	  */
	 public void setProperties(Hashtable<String, Object> h) {
		super.setProperties(h);
		if ( h.containsKey("dsName") ) dsName = (String)h.get("dsName"); 
		if ( h.containsKey("dsInput") ) dsInput = (String)h.get("dsInput"); 
		if ( h.containsKey("dsOutput") ) dsOutput = (String)h.get("dsOutput"); 
		if ( h.containsKey("dsMethodI") ) dsMethodI = (String)h.get("dsMethodI"); 
		if ( h.containsKey("dsMethodE") ) dsMethodE = (String)h.get("dsMethodE"); 
		checkSpecified();
	 }
 
	 /**
	  * Cases 1 and 2 clamp x into [a.x-1, b.x-1] and pin y to the top or bottom edge. Cases 3 and
	  * 4 clamp y the same way and pin x to the left or right edge. Example: with box
	  * (87,40)-(113,60), case 1 and c.x = 120, the anchor becomes (112, 40).
	  */
	 public Point conectionWith(int x, int y) {
		 Point a, b, c, p;
		 c = super.conectionWith(x, y);
		 a = getPoint1();
		 b = getPoint2();
		 p = getCenter();
		 // Any other direction value puts the anchor at the bottom centre of the box.
		 switch ( JdTools.direction(x, y, p.x, p.y) ) {
		 case 1:
			 if ( c.x < a.x-1 ) c.x = a.x-1;
			 else if ( c.x > b.x-1 ) c.x = b.x-1;
			 c.y = a.y;
			 break;
		 case 2:
			 if ( c.x < a.x-1 ) c.x = a.x-1;
			 else if ( c.x > b.x-1 ) c.x = b.x-1;
			 c.y = b.y;
			 break;
		 case 3:
			 if ( c.y < a.y-1 ) c.y = a.y-1;
			 else if ( c.y > b.y-1 ) c.y = b.y-1;
			 c.x = a.x;
			 break;
		 case 4:
			 if ( c.y < a.y-1 ) c.y = a.y-1;
			 else if ( c.y > b.y-1 ) c.y = b.y-1;
			 c.x = b.x;
			 break;
		 default:
			 c.x = p.x;
			 c.y = b.y;
		 }
		 return c;
	 }

	 /**
	  * Draws the outline and a 4-pixel header strip. The fill is drawn before the "?" marker, and
	  * the colour is switched to the background so the "?" stays visible on the filled box.
	  */
	 public void draw(Graphics2D g) {
		 Rectangle r;

		 super.draw(g);
		 r = getBounds();
		 g.drawRect(r.x, r.y, r.width, r.height);
		 g.drawRect(r.x, r.y, r.width, 4);
		 if ( !isEnhanced() && isSpecified() ) {
			// Define the rectangex for cross-reference mark   
			g.drawRect(r.x+3, r.y+7, 7, 2); g.drawRect(r.x+16, r.y+7, 7, 2);
			g.drawRect(r.x+3, r.y+11, 7, 2); g.drawRect(r.x+16, r.y+11, 7, 2);
			g.drawRect(r.x+3, r.y+15, 7, 2); g.drawRect(r.x+16, r.y+15, 7, 2);
		 }
		 if ( isEnhanced() ) g.fillRect(r.x+2, r.y+6, r.width-3, r.height-7);
		 if ( !isSpecified() ) {
			 if ( isEnhanced() ) g.setColor(g.getBackground());
			 drawObjectString(g, "?", 5);
		 }
	 }
 
} // end of JdDataset Class
