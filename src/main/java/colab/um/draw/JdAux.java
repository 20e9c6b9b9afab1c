/*
 * Represents an oval auxiliary node in the diagram, relying on JdNode for label, bounds and base
 * drawing, and adding circular hit testing, oval connection points and its own outline, fill and
 * markers.
 */
package colab.um.draw;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;

//Clase para representar nodos auxiliares (ovalo) en el DFD
public class JdAux extends JdNode implements Cloneable
 {
 	public JdAux (String label,int x,int y)
 	{
 		super(2);
 		setLabel(label);
 		setLabelShow(true);
 		setLabelPos(2);
 		// Fixed 32 by 32 size around (x,y).
 		setCenter(x,y,32,32);
 	}
 	
 	public JdAux(String label,Point p1,Point p2)
 	{
 		super(2);
 		setLabel(label);
 		setLabelShow(true);
 		setLabelPos(2);
 		setPoint1(p1);
 		setPoint2(p2);
 	}
 	
 	public Object clone()
  	{
  		return(JdAux)super.clone();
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
 		 // Circular test of radius half the width around the center; for a 32-wide node centered
 		 // at (100,100), the point (110,110) is about 14 px away and hits.
 		 Rectangle r=getBounds();
	     Point p=getCenter();
	     long d=JdTools.length(p.x,p.y,x,y);
	     if (d<=r.width/2.0) return true;
	     return false;
 	}
 	
 	public Point conectionWith(int x,int y)
	{	
		return JdTools.ovalConnectionWith(getBounds(),x,y);
	}
 	
 	public void draw(Graphics2D g)
 	{  		
 		super.draw(g); 
 		
 		Rectangle r=getBounds();
 		g.drawOval(r.x,r.y,r.width,r.height);
 		if (isEnhanced())
 		{
 			// The fill is inset 2 px so the outline stays visible.
 			g.fillOval(r.x+2,r.y+2,r.width-4,r.height-4);
 		}
 		if (!isSpecified())
 		{
 			// When filled, drawing switches to the background color so the "?" stands out; the "?"
 			// appears only for expression type 0.
 			if (isEnhanced())
 				g.setColor(g.getBackground());
 			if (getExprType()==0)
 				drawObjectString(g,"?",0);
 		}
 		else
 			if (getExprType()==3) // Icono de Grafica
 			{
 				// Draws a small line chart: three segments through four dots placed around the
 				// center.
 				Point p=getCenter();
 				g.drawLine(p.x-8,p.y+6,p.x-3,p.y-4);
 				g.drawLine(p.x-3,p.y-4,p.x+3,p.y+3);
 				g.drawLine(p.x+3,p.y+3,p.x+8,p.y-4);
 				g.fillOval(p.x-9,p.y+6,2,2);
 				g.fillOval(p.x-4,p.y-4,2,2);
 				g.fillOval(p.x+2,p.y+3,2,2);
 				g.fillOval(p.x+7,p.y-4,2,2);
 			}
	}
 }
