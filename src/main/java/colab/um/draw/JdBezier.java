package colab.um.draw;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Area;
import java.awt.geom.CubicCurve2D;

//Arcos
public class JdBezier
{
	public Point p1; // Extremo inicial
	public Point p2; // Extremo final
	public Point c1; // Punto de control cercano al extremo inicial
	public Point c2; // Punto de control cercano al extremo final
	private Image rImage=null; // Imagen en el medio
	
	public JdBezier(Point p1,Point c1,Point c2,Point p2,Image image)
	{
		this.p1=p1;
		this.p2=p2;
		this.c1=c1;
		this.c2=c2;
		rImage=image;
	}
	
	public void setImage(Image image)
	{
		rImage=image;
	}
		
	public Point getArrowPoint2(Point p,Point c)
	{
		// Retrocederse 9 pixels sobre la linea que une p con c para
		// dibujar flecha
		int arrowLength=9;
		// p and c must differ. With a distance of 0 the ratio is infinite.
		int dist=distance(p,c);
		// p=(100,0), c=(0,0): ratio=0.09, giving (91,0), 9px back toward c.
		double ratio=(1.0*arrowLength)/dist;
		int x=(int)(p.x-ratio*(p.x-c.x));
		int y=(int)(p.y-ratio*(p.y-c.y));
		return new Point(x,y); 
	}
	
	public Point getArrowPoint(Point p,Point c)
	{
		// avanzarse 9 pixels sobre la linea que une p con c para
		// dibujar flecha
		int dist=distance(c,p);
		// Goes 9px beyond p, away from c. With c=(0,0) and p=(100,0) the ratio is 1.09, giving
		// (109,0).
		int extended=dist+9;
		double ratio=(1.0*extended)/dist;
		int x=(int)(c.x+ratio*(p.x-c.x));
		int y=(int)(c.y+ratio*(p.y-c.y));
		return new Point(x,y); 
	}
	
	public int distance(Point p,Point c)
	{
		return(int)Math.sqrt((c.x-p.x)*(c.x-p.x)+(c.y-p.y)*(c.y-p.y));
	}
		
	// Punto en el arco a parametro t
	public Point getPointAt(double t)
	{
		// 0<=t<=1.0
		double q=1.0-t;
		// Factored cubic Bernstein form: (1-t)^3 p1 + 3(1-t)^2 t c1 + 3(1-t) t^2 c2 + t^3 p2. t=0
		// gives p1 and t=1 gives p2.
		return new Point((int)(q*q*(q*p1.x+3.0*t*c1.x)+(3.0*q*c2.x+p2.x*t)*t*t),
			(int)(q*q*(q*p1.y+3.0*t*c1.y)+(3.0*q*c2.y+p2.y*t)*t*t));
	}
	
	// x,y pertenece al arco? (+/-3px)
	public boolean contains(int x,int y)
	{
		// A 6x6 box gives the +/-3px tolerance. Only the curve points sampled at t steps of 0.01
		// are tested.
		Rectangle r=new Rectangle(x-3,y-3,6,6);
		double q=1.0;
		for (double t=0.0;t<=1.0;t+=0.01,q-=0.01)
		{
			if (r.contains((int)(q*q*(q*p1.x+3.0*t*c1.x)+(3.0*q*c2.x+p2.x*t)*t*t),
				(int)(q*q*(q*p1.y+3.0*t*c1.y)+(3.0*q*c2.y+p2.y*t)*t*t)))
				return true;
		}
		return false;
	}
	
	public Rectangle getMaxBounds()
	{
		// El rectangulo contenedor
		int left=Math.min(Math.min(p1.x,p2.x),Math.min(c1.x,c2.x));
		int top=Math.min(Math.min(p1.y,p2.y),Math.min(c1.y,c2.y));
		int right=Math.max(Math.max(p1.x,p2.x),Math.max(c1.x,c2.x));
		int bottom=Math.max(Math.max(p1.y,p2.y),Math.max(c1.y,c2.y));
		return(new Rectangle(left,top,right-left,bottom-top));
		
	}
	
	public Rectangle getBounds()
	{
		// Bounds of the curve itself, tighter than getMaxBounds().
		Area a=new Area(new CubicCurve2D.Double(p1.x,p1.y,c1.x,c1.y,c2.x,c2.y,p2.x,p2.y));
		return(a.getBounds());
	}
	
	// Distancia desde p1 hasta p2 por la curva
	public int length()
	{
		double l=0.0; 
		double q=1.0;
		double t=0.0;
		int x0=(int)(q*q*(q*p1.x+3.0*t*c1.x)+(3.0*q*c2.x+p2.x*t)*t*t);
		int y0=(int)(q*q*(q*p1.y+3.0*t*c1.y)+(3.0*q*c2.y+p2.y*t)*t*t);
		q=0.9;
		t=0.1;
		// Ten chords. After ten additions of 0.1, t is just under 1.0 in floating point, so the
		// sample at p2 is included. The result approximates the arc length from integer points.
		while (t<=1.0)
		{
			int x1=(int)(q*q*(q*p1.x+3.0*t*c1.x)+(3.0*q*c2.x+p2.x*t)*t*t);
			int y1=(int)(q*q*(q*p1.y+3.0*t*c1.y)+(3.0*q*c2.y+p2.y*t)*t*t);
			l+=Math.sqrt((x1-x0)*(x1-x0)+(y1-y0)*(y1-y0));
			x0=x1;
			y0=y1;
			t+=0.1;
			q-=0.1;
		}
		return((int)l);
	}
	
	public void linealizeCtrlPoints()
	// Ajustes los puntos para hacer una linea recta
	{
		double d=distance(p1,p2);
		// When p1 equals p2, both controls collapse onto the end points.
		double ux=(d==0.0)?0.0:(p2.x-p1.x)/d;
		double uy=(d==0.0)?0.0:(p2.y-p1.y)/d;
		
		// Controls at 1/3 and 2/3 of the segment make a straight line. p1=(0,0) and p2=(90,0) give
		// c1=(30,0) and c2=(60,0).
		c1.x=p1.x+(int)((d/3.0)*ux);
		c2.x=p2.x-(int)((d/3.0)*ux);
		c1.y=p1.y+(int)((d/3.0)*uy);
		c2.y=p2.y-(int)((d/3.0)*uy);	
	}
	
	public void updateCtrlPoint1(Point p)
	// Calcular punto de control c1,
	// sabiendo p1,p2 y p punto mas cercano de la curva
	{
		// Uses the current c1 through length(). The new c1 lies length()/3 from p1, along the
		// direction from p to p1. If p equals p1, c1 becomes p1.
		double d3=length()/3.0;
		double dp=distance(p1,p);
		double ux=(dp==0.0)?0.0:(p1.x-p.x)/dp;
		double uy=(dp==0.0)?0.0:(p1.y-p.y)/dp;
		
		c1.x=p1.x+(int)(d3*ux);
		c1.y=p1.y+(int)(d3*uy);
	}
	
	public void updateCtrlPoint2(Point p)
	// Calcular punto de control c2,
	// sabiendo p1,p2 y p punto mas cercano de la curva
	{
		// Same rule for c2, placed length()/3 from p2 on the side away from p.
		double d3=length()/3.0;
		double dp=distance(p2,p);
		double ux=(dp==0.0)?0.0:(p.x-p2.x)/dp;
		double uy=(dp==0.0)?0.0:(p.y-p2.y)/dp;
		
		c2.x=p2.x-(int)(d3*ux);
		c2.y=p2.y-(int)(d3*uy);
	}
	
	public void translate(int dx,int dy)
	{
		// The Points given to the constructor are stored as they are, so callers holding them see
		// the move.
		p1.translate(dx,dy);
		p2.translate(dx,dy);
		c1.translate(dx,dy);
		c2.translate(dx,dy);
	}
		
	// dibuijar bezier [dashed] dirigida/control, en el medio image
	public void draw(Graphics2D g,boolean bDraw,boolean bControl,
					boolean bDashed,JdFigure figure,boolean bBox)
	{
		Point mp=null;
		// The curve ends at ap rather than p2, leaving room for the arrowhead drawn from ap to p2.
		Point ap=(figure==null)?getArrowPoint2(p2,c2):getArrowPoint(p2,figure.getCenter());

		CubicCurve2D.Double cubic = new CubicCurve2D.Double();
		cubic.setCurve(p1.x,p1.y,c1.x,c1.y,c2.x,c2.y,ap.x,ap.y);
		if (bDashed)
		{
			Stroke s1=g.getStroke();
			float dash[] = {3.0f};
			Stroke s2=new BasicStroke(1.0f,BasicStroke.CAP_ROUND,
				BasicStroke.JOIN_ROUND,1.0f,dash,1.0f);
			g.setStroke(s2);
			g.draw(cubic);
			g.setStroke(s1);
			}
		else
		{
			g.draw(cubic);
			if (bBox && rImage!=null)
			{
				// The image is shown in a 14x12 box at t=0.5, only on solid curves with bBox.
				mp=getPointAt(0.5);
				g.drawImage(rImage,mp.x-7,mp.y-6,null);
				g.drawRect(mp.x-7,mp.y-6,14,12);
			}
		}
		// A 4px circle marks the start point.
		g.drawOval(p1.x-2,p1.y-2,4,4);
		
		if (bDraw)
		{
			JdTools.drawClosedArrow(g,ap.x,ap.y,p2.x,p2.y);
			if (bControl)
			{
				// mp is set only when the image box was drawn.
				if (mp!=null) g.drawRect(mp.x-8,mp.y-7,16,14);
				Stroke s1=g.getStroke();
				float dash[] = {4.0f};
				Stroke s2=new BasicStroke(1.0f,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND,1.0f,dash,1.0f);
				g.setStroke(s2);
				g.drawLine(p1.x,p1.y,c1.x,c1.y);
				g.drawLine(p2.x,p2.y,c2.x,c2.y);
				g.setStroke(s1);
			}
		}
	}
}
