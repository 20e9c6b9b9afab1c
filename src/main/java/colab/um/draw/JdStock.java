/*
 * JdStock is node type 1, drawn as a rectangle with its label shown below. It keeps the names of
 * its inflows and outflows as two string lists. conectionWith snaps incoming links onto the
 * rectangle's sides, and draw fills the box when enhanced and marks an unspecified stock with "?".
 */
package colab.um.draw;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

/////////////////////////////////////////////////////////////////
// Stock element class //
/////////////////////////////////////////////////////////////////
public class JdStock extends JdNode implements Cloneable
{

  // data members:
  private Vector<String> inflow;  // inflows
  /**
   * setInflow and setOutflow store the caller's Vector itself, while clone gives the copy its own
   * lists.
   */
  private Vector<String> outflow; // outflows

  // constructor
  public JdStock( String on, int x, int y)
  {
    super( 1 );
    inflow = new Vector<String>();
    outflow = new Vector<String>();
    setLabel( on );
    setLabelShow( true );
    setLabelPos( SOUTH );
    // The first constructor centres a 32 by 20 box on (x,y); the second takes the corner points
    // directly.
    setCenter( x, y, 32, 20 );
  }

  // constructor
  public JdStock(String on, Point a, Point b)
  {
    super( 1 );
    inflow = new Vector<String>();
    outflow = new Vector<String>();
    setLabel(on);
    setLabelShow( true );
    setLabelPos( SOUTH );
    setPoint1(a);
    setPoint2(b);
  }

  // clone the object
  public Object clone()
  {
    JdStock obj = (JdStock) super.clone();
    // The clone of each Vector is shallow, but the String elements cannot change, so the lists are
    // independent.
    obj.setInflow((Vector<String>)inflow.clone());
    obj.setOutflow((Vector<String>)outflow.clone());
    return obj;
  }

  // get/set Inflow/Outflow
  public Vector<String> getInflow() { return inflow; }
  public Vector<String> getOutflow() { return outflow; }
  public void setInflow(Vector<String> v) { inflow=v; }
  public void setOutflow(Vector<String> v) { outflow=v; }
  public void addInflow(String s) { inflow.add(s); }
  public void addOutflow(String s) { outflow.add(s); }
  public void delInflow() { inflow.clear(); }
  public void delOutflow() { outflow.clear(); }

  public Hashtable<String,Object> getProperties()
  {
    // calls standard (inherited) figure property method
    Hashtable<String,Object> h = super.getProperties();
    // JdStocks have no additional properties
    return h;
  }

  public void setProperties(Hashtable<String,Object> h)
  {
    // calls standard figure property method
    super.setProperties( h );
    // JdStocks have no additional settable properties.
  }

  // returns a point p in the border of the rectangle, in the direction pointed
  public Point conectionWith( int x, int y)
  {
    Point c = super.conectionWith(x,y); // rectangular boundary point;
    Point a = getPoint1();
    Point b = getPoint2();
    
    Point p = getCenter();
    // The direction of (x,y) from the centre picks a side. The free coordinate is clamped to a
    // range from one before the first corner to one before the second, and the other coordinate is
    // pinned to that side. Example: a=(10,10), b=(42,30) and NORTH with c.x=5 give (9,10).
    int d = JdTools.direction(x,y,p.x,p.y);
    switch( d )
    {
        case NORTH:
            if(c.x<a.x-1) { c.x=a.x-1; }
             else
            if(c.x>b.x-1) { c.x=b.x-1;}
            c.y = a.y;
            break;
        case SOUTH:
            if(c.x<a.x-1) { c.x=a.x-1; }
            else
            if(c.x>b.x-1) { c.x=b.x-1 ;}
            c.y = b.y;
            break;
        case EAST:
            if(c.y<a.y-1) { c.y=a.y-1; }
            else
            if(c.y>b.y-1) { c.y=b.y-1; }
            c.x = b.x;
            break;
        case WEST:
            if(c.y<a.y-1) { c.y=a.y-1; }
            else
            if(c.y>b.y-1) { c.y=b.y-1; }
            c.x = a.x;
            break;
        default:
            // An unmatched direction falls back to the bottom middle of the box.
            c.x = p.x;
            c.y   = b.y;
            break;
    }
    return c;
  }

  // graphics method
  public void draw( Graphics2D g )
  {
    super.draw(g);
    Rectangle r = this.getBounds();
    g.drawRect( r.x, r.y, r.width, r.height);
    // The fill is inset 2 px so the outline stays visible.
    if( isEnhanced() ) g.fillRect( r.x+2, r.y+2, r.width-3, r.height-3);

    if( !isSpecified() )
    {
        // dibujar un "?"
        if( isEnhanced() ) g.setColor( g.getBackground() );
        drawObjectString( g, "?", CENTER );
    }
  }

} // end of JdStock
