package colab.um.draw;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Class: JdHandle
 *
 * Handles used for adjust figure points by user
 * 
 **/

public class JdHandle extends JdFigure {
	public static final int H_P1		= 1; 	// left top point handle
	public static final int H_P2		= 2;	// right bottom point handle
	public static final int H_C1		= 3;	// vertical center point handle
	public static final int H_C2		= 4;	// horisontal center point handle
	private static final int HW    = 6;		// default width  
	private static final int HH    = 6;		// default height 


	public int hn;					// handle number
	public Point hc;				// center point
	public boolean hv = false;		// visible flag
	public JdLink hp = null;		// parent figure
					
	/**
	 * The centre point is kept by reference. When a link passes its own end point, the handle
	 * follows that point each time move() is called.
	 */
	public JdHandle(JdLink o, Point p, int n) {
		super(JdFigure.HANDLE);
		hp = o;
		hc = p;
		hn = n;
		move();
	}
	 
	public int getHandleNumber() { return hn; }
	public void setHandleNumber(int n) { hn = n; }
	public void setPoint(Point p) { hc = p; }
	public Point getPoint() { return hc; }
	public void setParent(JdLink o) { hp = o; }
	public JdLink getParent() { return hp; }
	public void setVisible(boolean b) { hv = b; }
	public boolean isVisible() { return hv; }
 
	/**
	 * Centres the 6x6 box on the point. For example, a centre of (50, 50) gives (47, 47) to (53,
	 * 53).
	 */
	public void move() {
		setCenter(hc.x, hc.y, HW, HH);
	}
		
	/**
	 * This replaces the reference, so the handle no longer follows the previous point.
	 */
	public void move(Point p) {
		hc = p;
		move();
	}

	/**
	 * ContainsPoint :  Check point is inside the figure
	 */
	public boolean contains(int x, int y) {
		Rectangle r = getBounds();
		// The hit area grows to 12x12, making the small handle easier to pick.
		r.grow(3, 3);
		return r.contains(x, y);
	}
	 
	/**
	 * draw :  Drawing the figure for all enhanced and normal state
	 */
	public void draw(Graphics2D g) {
		Rectangle r = getBounds();
		g.fillRect(r.x, r.y, r.width, r.height);
	}
 

} // end of JdHandle Class
