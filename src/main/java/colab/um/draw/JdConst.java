/*
 * Represents a constant as a rhombus node whose vertices are the midpoints of its bounding box
 * sides; the same polygon is used to draw it and to hit-test it.
 */
package colab.um.draw;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.util.Hashtable;

//Clase para representar Constantes en el DFD
public class JdConst extends JdNode implements Cloneable
{
	public JdConst (String label,int x,int y)
	{
		super(3);
		setLabel(label);
		setLabelShow(true);
		setLabelPos(2);
		setCenter(x,y,32,32);
	}

	public JdConst(String label,Point p1,Point p2)
	{
		super(3);
		setLabel(label);
		setLabelShow(true);
		setLabelPos(2);
		setPoint1(p1);
		setPoint2(p2);
	}
	
	public Object clone()
	{
		return(JdConst)super.clone();
	}
	
	public Polygon getPolygon()
   	{
   		// With corners (0,0) and (32,32) and center (16,16), the vertices are (0,16), (16,0),
   		// (32,16) and (16,32).
   		Point a=getPoint1();
   		Point b=getPoint2();
   		Point p=getCenter();
   		int x[]=new int[4];
   		int y[]=new int[4];
   		x[0]=a.x;
   		y[0]=p.y;
   		x[1]=p.x;
   		y[1]=a.y;
   		x[2]=b.x;
   		y[2]=p.y;
   		x[3]=p.x;
   		y[3]=b.y;
   		return new Polygon(x,y,4);
	}
	
	public Hashtable<String,Object> getProperties()
	{
		return(super.getProperties());
	}
	
	public void setProperties(Hashtable<String,Object> h)
	{
		super.setProperties(h);
	}
	
	public boolean contains(int x,int y)
	{
		// Points in the corners of the bounding box, outside the rhombus, do not hit.
		Polygon p=getPolygon();
		return p.contains(x,y);
	}
	
	public Point conectionWith(int x,int y)
	{
		return JdTools.rhombusConnectionWith(getBounds(),x,y);
	}
	
	public void draw(Graphics2D g)
	{
		super.draw(g);
		Polygon p=getPolygon();
		g.drawPolygon(p);
		if (isEnhanced())
 		{
 			g.fillPolygon(p);
 		}
 		if (!isSpecified())
 		{
 			// When filled, the background color makes the "?" visible, and the "?" is drawn
 			// whatever the expression type.
 			if (isEnhanced())
 				g.setColor(g.getBackground());
 			drawObjectString(g,"?",0);
 		}
	}
}
