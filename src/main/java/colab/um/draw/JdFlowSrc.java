/*
 * A 28x20 cloud sub-object that marks the open end of a flow. Its bounds are shifted by a
 * direction code, so the cloud sits beside its anchor, and it is drawn from one base line and
 * three arcs.
 */
package colab.um.draw;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Class: JdFlowSrc
 *
 *  Class define flow source cloud sub-node
 * 
 **/

public class JdFlowSrc extends JdSubObject {
	 /**
	  * Starts at 2, which getBounds turns into a shift 10 pixels down.
	  */
	 private int direction = 2;				// connect direction
	 
	public JdFlowSrc(JdObject o, Point p) {
		super(JdFigure.FLOWSRC, o, p, 28, 20);
	}

	 public int getDirection() { return direction; }
	 public void setDirection(int d) { direction = d; }

	 public void setupDirection(int d) { direction = d; }
	 
	 /**
	  * Shifts the box by half its height (10) up for 1 or down for 2, and by half its width (14)
	  * left for 3 or right for 4; any other code gives no shift. Because the inherited contains,
	  * getCenter and conectionWith call getBounds, they all use the shifted box.
	  */
	 public Rectangle getBounds() {
		 Rectangle r;
		 Point a, b;

		 a = getPoint1();
		 b = getPoint2();
		 r = new Rectangle(a.x, a.y, b.x-a.x, b.y-a.y);
		 switch (direction) {
		 case 1: r.translate(0, -10); break;
		 case 2: r.translate(0, 10); break;
		 case 3: r.translate(-14, 0); break;
		 case 4: r.translate(14, 0); break;
		 }
		 return r;
	 }
	
	 /**
	  * All coordinates are offsets inside the 28x20 bounds, so the cloud moves with direction.
	  */
	 public void draw(Graphics2D g) {
		 Rectangle r;
		
		 r = getBounds();
		 g.drawLine(r.x+7, r.y+r.height, r.x+20, r.y+r.height);
		 g.drawArc(r.x, r.y+8, 14, 12, 80, 190);
		 g.drawArc(r.x+12, r.y+4, 16, 16, -90, 185);
		 g.drawArc(r.x+6, r.y, 16, 16, 15, 180);
	 }
 
} // end of JdFlowSrc Class
