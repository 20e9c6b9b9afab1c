/*
 * A base drawable figure that holds a type code, a colour, an enhanced flag and two corner points,
 * p1 at top-left and p2 at bottom-right. Bounds, centre, hit-testing and link anchors are all
 * derived from those two points through getBounds, so a subclass that overrides getBounds changes
 * them all. Type predicates group the codes: nodes are 1–4, links 5–6, objects 1–6 and sub-objects
 * 7–8, while HANDLE (9) belongs to none of these groups. draw only sets the colour, so subclasses
 * call it first.
 */
package colab.um.draw;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;

/**
 * Class: JdFigure
 *
 * class defines basis for drawing functionality interfaces
 * 
 **/

public class JdFigure implements Cloneable {
	public static final int STOCK   = 1; 
	public static final int AUX     = 2;
	public static final int CONSTANT = 3;
	public static final int DATASET 	= 4; 
	public static final int RELATION = 5;
	public static final int FLOW    = 6;
	public static final int FLOWSRC    = 7;
	public static final int FLOWCTR    = 8;
	public static final int HANDLE      = 9;
 
	private int			type;			// type of the FIGURE
	private Color		fc;				// FIGURE Color
	private boolean		enhanced;		// FIGURE Enhanced flag

	private Point p1;
	private Point p2;
				
	public JdFigure(int aType) {
		type = aType;
		p1 = new Point();
		p2 = new Point();
		fc = Color.black;
		enhanced = false;
	}
				   
	/**
	 * Object.clone shares the p1 and p2 instances, so fresh Point copies are installed to let the
	 * clone move independently. If cloning fails, the error is printed and null is returned.
	 */
	public Object clone() {
		JdFigure obj = null;

		try {
			obj = (JdFigure)super.clone();
			obj.setType(type);
			obj.setColor(fc);
			obj.setEnhanced(enhanced);
			obj.changePoints(new Point(p1), new Point(p2));
		} catch ( CloneNotSupportedException ex ) {
			System.err.println("JdFigure can not clone !");
			ex.printStackTrace(System.err);
		}
		return obj;
	}

	public int getType() { return type; }  
	public void setType(int aType) { type = aType; }  

	public Color getColor() { return fc; } 
	public void setColor(Color c) { fc = c; }
	
	public boolean isEnhanced() { return enhanced; }
	public void setEnhanced(boolean b) { enhanced = b; } 

	/**
	 * These setters write into the existing Point objects, so a caller holding the result of
	 * getPoint1 or getPoint2 sees the change.
	 */
	public void setPoint1(int x, int y) { p1.x = x; p1.y = y; }
	public void setPoint2(int x, int y) { p2.x = x; p2.y = y; } 
	public void setPoint1(Point p) { p1.x = p.x; p1.y = p.y; }
	public void setPoint2(Point p) { p2.x = p.x; p2.y = p.y; } 
	public Point getPoint1() { return p1; }
	public Point getPoint2() { return p2; }
	/**
	 * Replaces the Point objects themselves, so any earlier holder of the old points (for example
	 * a JdLink handle built from getPoint1) stops following this figure.
	 */
	public void changePoints(Point a, Point b) { 
		p1 = a; p2 = b;
	}

	public void setPoints(int x1, int y1, int x2, int y2) {
		p1.x = x1; p1.y = y1;
		p2.x = x2; p2.y = y2;
	}
	
	/**
	 * Uses integer division: x = 100 with w = 26 gives p1.x = 87 and p2.x = 113, while an odd
	 * width such as w = 7 at x = 10 gives 7..14.
	 */
	public void setCenter(int x, int y, int w, int h) {
		p1.x = x - w/2; p1.y = y - h/2;
		p2.x = p1.x + w; p2.y = p1.y + h; 
	}

	/**
	 * Only the type and colour are stored; the points and the enhanced flag are not part of this
	 * map.
	 */
	public Hashtable<String, Object> getProperties() {
		 Hashtable<String, Object> h = new Hashtable<String, Object>();
		 h.put("type", type);
		 h.put("color", fc);
		 return h;
	}

	/**
	 * A missing key leaves its field unchanged, and a value of the wrong class throws
	 * ClassCastException.
	 */
	public void setProperties(Hashtable<String, Object> h) {
		if ( h.containsKey("type") ) type = (Integer)h.get("type"); 
		if ( h.containsKey("color") ) fc = (Color)h.get("color"); 
	}

	public boolean isObject() { 
		if (( type==STOCK || type==AUX || type==CONSTANT || type==DATASET || 
			  type==RELATION || type==FLOW )) return true;
		else return false;
	}

	public boolean isSubObject() { 
		if (( type==FLOWCTR || type==FLOWSRC )) return true;
		else return false;
	}
	
	public boolean isNode() { 
		if (( type==STOCK || type==AUX || type==DATASET || type==CONSTANT )) return true;
		else return false;
	}
 
	public boolean isLink() { 
		if (( type==RELATION || type==FLOW )) return true;
		else return false;
	}
 
	public boolean isStock() { 
		if ( type==STOCK ) return true;
		else return false;
	}
 
	public boolean isAux() { 
		if ( type==AUX ) return true;
		else return false;
	}
 
	public boolean isConstant() { 
		if ( type==CONSTANT ) return true;
		else return false;
	}
 
	public boolean isDataset() { 
		if ( type==DATASET ) return true;
		else return false;
	}
 
	public boolean isFlow() { 
		if ( type==FLOW ) return true;
		else return false;
	}
 
	public boolean isFlowCtr() { 
		if ( type==FLOWCTR ) return true;
		else return false;
	}
 
	public boolean isFlowSrc() { 
		if ( type==FLOWSRC ) return true;
		else return false;
	}
 
	public boolean isRelation() { 
		if ( type==RELATION ) return true;
		else return false;
	}
 
	public boolean isHandle() { 
		if ( type==HANDLE ) return true;
		else return false;
	}

	public boolean equalPoints() { 
		if (( p1.x==p2.x && p1.y==p2.y )) return true;
		else return false;
	}

	/**
	 * If p2 lies left of or above p1, the width or height comes out negative.
	 */
	public Rectangle getBounds() { 
		return new Rectangle(p1.x, p1.y, p2.x-p1.x, p2.y-p1.y);
	}
	
	public Point getCenter() { 
		return JdTools.center(getBounds());
	}
	 
	/**
	 * Includes all four edges, unlike Rectangle.contains, which excludes the right and bottom
	 * edges.
	 */
	public boolean contains(int x, int y) {
		if ((x>=p1.x && x<=p2.x && y>=p1.y && y<=p2.y)) return true;
		else return false;
	}

	public void translate(int dx, int dy) {
		p1.translate(dx, dy);
		p2.translate(dx, dy);
	}

	public JdFigure getFigureAt(int x, int y) {
		if ( contains(x, y) ) return this;
		else return null;
	}
 
	public Point conectionWith(int x, int y) {
		return JdTools.rectConnectionWith(getBounds(), x, y);
	}

	public void draw(Graphics2D g) {
		g.setColor(fc);
	}
	
} // end of JdFigure Class
