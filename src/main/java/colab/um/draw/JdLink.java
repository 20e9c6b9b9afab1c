package colab.um.draw;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

/**
 *  Class: JdLink
 * 
 *  class defines basic link-drawing functionality, draws line
 *  from (x1,y1) to (x2,y2) and managing link line points  
 * 
 **/

public class JdLink extends JdObject implements Cloneable {
	 // source & destination nodes
	 public JdFigure f1;
	 public JdFigure f2;
	  
	 // List of all handles
	 public Vector<JdHandle> handles = new Vector<JdHandle>();
 
	 /**
	  * Each end handle shares the link's own Point object, so updateHandles moves the handles to
	  * wherever the ends now are.
	  */
	 public JdLink(int aType) {
		super(aType);
		addHandle(new JdHandle(this, getPoint1(), JdHandle.H_P1));
		addHandle(new JdHandle(this, getPoint2(), JdHandle.H_P2));
	}

	/**
	 * The copy's ends are new Point objects, so fresh handles are built around them. Reused
	 * handles would track the original's points and parent. The end figures are shared with the
	 * original.
	 */
	public Object clone() {
		JdLink obj = (JdLink)super.clone();
		obj.setFigure1(f1);
		obj.setFigure2(f2);
		obj.setHandles(new Vector<JdHandle>());
		obj.addHandle(new JdHandle(obj, obj.getPoint1(), JdHandle.H_P1));
		obj.addHandle(new JdHandle(obj, obj.getPoint2(), JdHandle.H_P2));
		return obj;
	}

	 public void setFigure1(JdFigure f) { f1 = f; }
	 public void setFigure2(JdFigure f) { f2 = f; }
	 public JdFigure getFigure1() { return f1; }
	 public JdFigure getFigure2() { return f2; }
	 public Vector getHandles() { return handles; }
	 public void addHandle(JdHandle h) { 
		 handles.add(h); 
	 }
	 
	 // ClearAllHandles : Remove and deletes all handles
	 public void clearHandles() { handles.clear(); }

	 // SetHandles : Assign handles to class
	 public void setHandles(Vector<JdHandle> v) { handles = v; }

	 // UpdateHandles : Move all points handles to curent values
	 public void updateHandles() {
		 for (JdHandle hd : handles) {		
			 hd.move();
		 }
	 }
 
	 // MovePoint : Move the curent source or destination point to new location
	 public void movePoint(int hn, int x, int y) {
		 switch (hn) {
		 case JdHandle.H_P1:
			 setPoint1(x, y);
			 if ( f2!=null && f2.contains(x, y) ) setPoint2(x, y);
			 break;
		 case JdHandle.H_P2:
			 setPoint2(x, y);
			 if ( f1!=null && f1.contains(x, y) ) setPoint1(x, y);
			 break;
		 
		 }
	 }

	 // UpdatePoints : Update point coordinates for curent node 
	public void updatePoints(JdFigure o) {
		Point a, b;
		JdFigure f;
	
		if ( o==null ) return;
		/* Change Point1 if modified node o is f1 node */
		if ( f1 == o ) {
			b = getPoint2();
			f = f1;
			Point na = f.conectionWith(b.x, b.y);
			movePoint(JdHandle.H_P1, na.x, na.y);
		}
		/* Change Point2 if modified node o is f2 node */
		if ( f2 == o ) {
			a = getPoint1();
			f = f2;
			Point nb = f.conectionWith(a.x, a.y);
			movePoint(JdHandle.H_P2, nb.x, nb.y);
		}
	}

	 /**
	  * Hidden handles are never counted as part of the link.
	  */
	 public boolean containsFigure(JdFigure f) {
		boolean b = super.containsFigure(f);
		for (JdHandle hd : handles) {
			if ( hd.isVisible() && f==hd ) { 
				b = true;
				break;
			}
		} 
		return b;
	}

	 /**
	  * Handles are visible exactly while the link is enhanced.
	  */
	 public void setEnhanced(boolean b) {
		super.setEnhanced(b);
		for (JdHandle hd : handles) {
			hd.setVisible(b);
		}
	}
	
	/*
	 * getBounds : Return the 'bounds' rectangle which will
	 * fully contain this figure
	 */	
	 public Rectangle getBounds() {
		 Point a = getPoint1();
		 Point b = getPoint2();
		 return JdTools.lineBounds(a.x, a.y, b.x, b.y);
	}

	 public Point getCenter() {
		 Point a = getPoint1();
		 Point b = getPoint2();
		 return JdTools.lineCenter(a.x, a.y, b.x, b.y);
	}

	 public boolean contains(int x, int y) {
		 Point a, b;

		 a = getPoint1();
		 b = getPoint2();
		 return JdTools.lineContainsPoint(a.x, a.y, b.x, b.y, x, y);
	}

	 /**
	  * Visible handles are checked before the line, so clicking an end selects the handle.
	  */
	 public JdFigure getFigureAt(int x, int y) {
		for (JdHandle hd : handles) {
			if ( hd.isVisible() && hd.contains(x, y) ) {
				return hd;
			}
		} 
		 return super.getFigureAt(x, y);
	}

	 /**
	  * Handles are drawn after the line so they appear on top of it.
	  */
	 public void draw(Graphics2D g) {
		 super.draw(g);
 		/* Drawing the all visible handles */
		for (JdHandle hd : handles) {
			if (hd.isVisible()) 	hd.draw(g);
		}
	}
 
} // end of JdLink Class
