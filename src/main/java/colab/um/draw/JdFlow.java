package colab.um.draw;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;

/**
 * Class: JdFlow
 *
 * Flow link: a pipe from point 1 to point 2 through the valve at c1. Figure 1 and 2 are the
 * stocks at its ends; an end without a stock shows a cloud. The flow has no variable of its own:
 * its rate is the variable linked to the valve by a relation.
 *
 **/

public class JdFlow extends JdLink implements Cloneable {
	public Point c1 = new Point();		// valve position
	private JdFlowCtr valve;
	private JdFlowSrc src1, src2;		// clouds at point 1 and point 2

	public JdFlow(String on) {
		super(JdFigure.FLOW);
		setLabel(on);
		setLabelShow(false);
		setParts();
	}

	/**
	 * The valve and the clouds hold the flow's own points by reference, so they follow them.
	 */
	private void setParts() {
		valve = new JdFlowCtr(this, c1);
		src1 = new JdFlowSrc(this, getPoint1());
		src2 = new JdFlowSrc(this, getPoint2());
	}

	public Object clone() {
		JdFlow obj = (JdFlow)super.clone();
		obj.c1 = new Point(c1);
		obj.setParts();
		obj.update();
		return obj;
	}

	public JdFlowCtr getValve() { return valve; }
	public Point getCtrlPoint1() { return c1; }
	public void setCtrlPoint1(Point p) { c1.x = p.x; c1.y = p.y; }

	/**
	 * Places the valve and the clouds after a point changed. The valve stands across the pipe
	 * and each cloud lies outside its end.
	 */
	public void update() {
		Point a = getPoint1(), b = getPoint2();
		valve.move();
		valve.setupDirection(JdTools.direction(b.x, b.y, a.x, a.y));
		src1.setupDirection(JdTools.direction(a.x, a.y, c1.x, c1.y));
		src2.setupDirection(JdTools.direction(b.x, b.y, c1.x, c1.y));
		src1.move();
		src2.move();
		updateHandles();
	}

	public void movePoint(int hn, int x, int y) {
		if ( hn == JdHandle.H_P1 ) setPoint1(x, y);
		else if ( hn == JdHandle.H_P2 ) setPoint2(x, y);
		update();
	}

	/**
	 * An end stock moved: its end is put back on the stock's border, and the valve moves by half
	 * the end's shift, so a centred valve stays centred.
	 */
	public void updatePoints(JdFigure o) {
		if ( o == null ) return;
		if ( o == f1 ) {
			Point a = getPoint1(), n = f1.conectionWith(c1.x, c1.y);
			c1.translate((n.x-a.x)/2, (n.y-a.y)/2);
			setPoint1(n);
		}
		if ( o == f2 ) {
			Point b = getPoint2(), n = f2.conectionWith(c1.x, c1.y);
			c1.translate((n.x-b.x)/2, (n.y-b.y)/2);
			setPoint2(n);
		}
		update();
	}

	/** Moves the whole flow; the editor moves only the valve of a flow between stocks. */
	public void translate(int dx, int dy) {
		super.translate(dx, dy);
		c1.translate(dx, dy);
		update();
	}

	public void moveValve(int dx, int dy) {
		c1.translate(dx, dy);
		update();
	}

	public void setEnhanced(boolean b) {
		super.setEnhanced(b);
		valve.setEnhanced(b);
	}

	public Rectangle getBounds() {
		Point a = getPoint1(), b = getPoint2();
		Rectangle r = JdTools.lineBounds(a.x, a.y, c1.x, c1.y).union(JdTools.lineBounds(c1.x, c1.y, b.x, b.y));
		r = r.union(valve.getBounds());
		if ( f1 == null ) r = r.union(src1.getBounds());
		if ( f2 == null ) r = r.union(src2.getBounds());
		return r;
	}

	public Point getCenter() { return new Point(c1); }

	public boolean contains(int x, int y) {
		Point a = getPoint1(), b = getPoint2();
		return JdTools.lineContainsPoint(a.x, a.y, c1.x, c1.y, x, y)
			|| JdTools.lineContainsPoint(c1.x, c1.y, b.x, b.y, x, y)
			|| valve.contains(x, y)
			|| (f1 == null && src1.getBounds().contains(x, y))
			|| (f2 == null && src2.getBounds().contains(x, y));
	}

	/**
	 * Visible handles first, then the valve (relations end on it), then the flow itself.
	 */
	public JdFigure getFigureAt(int x, int y) {
		JdFigure f = super.getFigureAt(x, y);
		if ( f == this && valve.contains(x, y) ) return valve;
		return f;
	}

	/**
	 * The pipe is a wide line with a light core, ending in an arrow at point 2.
	 */
	public void draw(Graphics2D g) {
		Point a = getPoint1(), b = getPoint2();
		g.setColor(getColor());
		double d = Math.hypot(b.x-c1.x, b.y-c1.y);
		int ax = b.x, ay = b.y;
		if ( d > 9 ) { ax = (int)(b.x - 9*(b.x-c1.x)/d); ay = (int)(b.y - 9*(b.y-c1.y)/d); }
		Stroke s = g.getStroke();
		g.setStroke(new BasicStroke(isEnhanced() ? 6f : 5f));
		g.drawPolyline(new int[] {a.x, c1.x, ax}, new int[] {a.y, c1.y, ay}, 3);
		g.setStroke(new BasicStroke(2f));
		g.setColor(g.getBackground());
		g.drawPolyline(new int[] {a.x, c1.x, ax}, new int[] {a.y, c1.y, ay}, 3);
		g.setStroke(s);
		g.setColor(getColor());
		JdTools.drawClosedArrow(g, c1.x, c1.y, b.x, b.y);
		if ( f1 == null ) src1.draw(g);
		if ( f2 == null ) src2.draw(g);
		valve.draw(g);
		super.draw(g);
	}

} // end of JdFlow Class
