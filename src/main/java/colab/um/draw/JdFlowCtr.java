/*
 * A 14x14 valve sub-object placed on a flow through JdSubObject. It keeps a vertical flag, set
 * from a direction code, that decides both the bow-tie drawing and which pair of opposite edges
 * links attach to.
 */
package colab.um.draw;

import java.awt.Graphics2D;
import java.awt.Point;

/**
 * Class: JdFlowCtr
 *
 * Flow control valve node
 *  
 **/

public class JdFlowCtr extends JdSubObject { 
	 private boolean vertical = false;

	 public JdFlowCtr(JdObject o, Point p) {
		super(JdFigure.FLOWCTR, o, p, 14, 14);
	}

	 public boolean isVertical() { return vertical; }
	 public void setVertical(boolean b) { vertical = b; }
	 
	 /**
	  * Codes 1 and 2 make the valve horizontal and codes 3 and 4 make it vertical; any other code
	  * leaves the flag unchanged.
	  */
	 public void setupDirection(int d) {
		 switch (d) {
		 case 1: case 2 : vertical = false; break;
		 case 3: case 4 : vertical = true; break;
		 }
	 }

	 /**
	  * The vertex order makes the polygon cross itself, giving two triangles that meet at the
	  * centre. They point at each other from the top and bottom when vertical, and from the left
	  * and right otherwise.
	  */
	 private void drawControl(Graphics2D g, int x1, int y1, int x2, int y2, boolean bFilled) {
		 int vx[], vy[];
		
		 vx = new int[4];
		 vy = new int[4];
		 if ( vertical ) {
			 vx[0] = x1; vy[0] = y1;
			 vx[1] = x2; vy[1] = y1;
			 vx[2] = x1; vy[2] = y2;
			 vx[3] = x2; vy[3] = y2;
		 } else {
			 vx[0] = x1; vy[0] = y1;
			 vx[1] = x1; vy[1] = y2;
			 vx[2] = x2; vy[2] = y1;
			 vx[3] = x2; vy[3] = y2;
		 }
		 if ( bFilled ) g.fillPolygon(vx, vy, 4);
		 else g.drawPolygon(vx, vy, 4);
	 }
	 
	 /**
	  * Keeps the parent's coordinate along the valve's axis and snaps the other coordinate to the
	  * edge facing (x, y). For example, when horizontal and x >= the valve point's x, the anchor
	  * takes the right edge b.x.
	  */
	 public Point conectionWith(int x, int y) {
		 Point p = super.conectionWith(x, y);
		
		 Point a = getPoint1();
		 Point b = getPoint2();
		 Point c = getPoint();
		 Point r = new Point();

		 if ( vertical ) {
			 r.x = p.x;
			 r.y = ( y>=c.y ) ? b.y : a.y;
		 } else {
			 r.x = ( x>=c.x ) ? b.x : a.x;
			 r.y = p.y;
		 }
		 return r;
	 }

	 public void draw(Graphics2D g) {
		 Point a, b;

		 a = getPoint1();
		 b = getPoint2();
		 drawControl(g, a.x, a.y, b.x, b.y, false);	
		 // When enhanced, a filled copy one pixel wider on the right is drawn over the outline.
		 if ( isEnhanced() ) drawControl(g, a.x, a.y, b.x+1, b.y, true); 
	 }
 
} // end of JdFlowCtr Class
