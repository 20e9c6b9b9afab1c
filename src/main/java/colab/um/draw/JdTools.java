package colab.um.draw;

import colab.um.parser.JParserTkn;
import colab.um.tools.JTools;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Line2D;

/**
 * Class: JdTools
 *
 * Static geometry and drawing helpers of the figures, plus the qualitative relation terms.
 *
 **/

public class JdTools {

	private JdTools() {}

	public static Point center(Rectangle r) { return new Point(r.x + r.width/2, r.y + r.height/2); }
	public static Point north(Rectangle r) { return new Point(r.x + r.width/2, r.y); }
	public static Point south(Rectangle r) { return new Point(r.x + r.width/2, r.y + r.height); }
	public static Point west(Rectangle r) { return new Point(r.x, r.y + r.height/2); }
	public static Point east(Rectangle r) { return new Point(r.x + r.width, r.y + r.height/2); }

	/**
	 * Point where the ray from the centre of r toward (x, y) leaves a shape scaled by t. The
	 * centre itself is returned when (x, y) is the centre.
	 */
	private static Point ray(Rectangle r, int x, int y, int shape) {
		Point c = center(r);
		double dx = x - c.x, dy = y - c.y;
		double a = r.width/2.0, b = r.height/2.0;
		if ( (dx==0 && dy==0) || a==0 || b==0 ) return c;
		double t;
		switch (shape) {
		case 1:  t = 1.0/Math.sqrt((dx/a)*(dx/a) + (dy/b)*(dy/b)); break;   // ellipse
		case 2:  t = 1.0/(Math.abs(dx)/a + Math.abs(dy)/b); break;         // rhombus
		default: t = Math.min(dx==0 ? Double.MAX_VALUE : a/Math.abs(dx), dy==0 ? Double.MAX_VALUE : b/Math.abs(dy));
		}
		return new Point(c.x + (int)Math.round(t*dx), c.y + (int)Math.round(t*dy));
	}

	public static Point rectConnectionWith(Rectangle r, int x, int y) { return ray(r, x, y, 0); }
	public static Point ovalConnectionWith(Rectangle r, int x, int y) { return ray(r, x, y, 1); }
	public static Point rhombusConnectionWith(Rectangle r, int x, int y) { return ray(r, x, y, 2); }

	public static long length(int x1, int y1, int x2, int y2) {
		return Math.round(Math.hypot(x2-x1, y2-y1));
	}

	/**
	 * Where (x, y) lies seen from (cx, cy), by the larger offset: 1 NORTH, 2 SOUTH, 3 WEST,
	 * 4 EAST (y grows downward). 0 when both points are equal.
	 */
	public static int direction(int x, int y, int cx, int cy) {
		int dx = x - cx, dy = y - cy;
		if ( dx==0 && dy==0 ) return 0;
		if ( Math.abs(dx) > Math.abs(dy) ) return (dx > 0) ? JdObject.EAST : JdObject.WEST;
		return (dy < 0) ? JdObject.NORTH : JdObject.SOUTH;
	}

	public static Rectangle lineBounds(int x1, int y1, int x2, int y2) {
		return new Rectangle(Math.min(x1,x2), Math.min(y1,y2), Math.abs(x2-x1), Math.abs(y2-y1));
	}

	public static Point lineCenter(int x1, int y1, int x2, int y2) {
		return new Point((x1+x2)/2, (y1+y2)/2);
	}

	/** True within 3 pixels of the segment, as JdBezier.contains. */
	public static boolean lineContainsPoint(int x1, int y1, int x2, int y2, int x, int y) {
		return Line2D.ptSegDist(x1, y1, x2, y2, x, y) <= 3.0;
	}

	/** Filled arrowhead from (x1, y1) with its tip at (x2, y2). */
	public static void drawClosedArrow(Graphics2D g, int x1, int y1, int x2, int y2) {
		double d = Math.hypot(x2-x1, y2-y1);
		if ( d == 0 ) return;
		double ux = (x2-x1)/d*9, uy = (y2-y1)/d*9;
		int bx = (int)Math.round(x2-ux), by = (int)Math.round(y2-uy);
		int px = (int)Math.round(-uy*4/9), py = (int)Math.round(ux*4/9);
		g.fillPolygon(new int[] {x2, bx+px, bx-px}, new int[] {y2, by+py, by-py}, 3);
	}

	/** Picture of a qualitative relation type (sys ESQrel<t>Image), or null. */
	public static Image geRelationImage(int rType) {
		return JTools.getSysResourceImageIcon("ESQrel" + rType).getImage();
	}

	/** Text of the parser token with this id. */
	public static String getToken(int id) {
		for (int i = 0; i < JParserTkn.ntokens.length; i++)
			if ( JParserTkn.ntokens[i] == id ) return JParserTkn.stokens[i];
		return null;
	}

	/**
	 * Qualitative term of one influence of source, or null for R_FX, R_UNKNOWN and other types
	 * without a term. The terms of an aux are joined with " * ".
	 */
	public static String getRelationExpr(String source, int rType) {
		switch (rType) {
		case JdRelation.R_LINEAR_P: return getToken(80) + "(" + source + ")";
		case JdRelation.R_LINEAR_N: return getToken(81) + "(" + source + ")";
		case JdRelation.R_INVERTED: return getToken(85) + "(" + source + ",1)";
		case JdRelation.R_EXP_P:    return getToken(83) + "(" + source + ",1)";
		case JdRelation.R_ASYM_P:   return getToken(82) + "(" + source + ",1)";
		}
		return null;
	}

} // end of JdTools Class
