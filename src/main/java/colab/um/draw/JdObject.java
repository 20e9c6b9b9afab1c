/*
 * JdObject gives a JdFigure a text label, an expression, a font and an optional feedback tip, and
 * draws them on top of the figure. setExpr keeps the specified flag in step with the expression:
 * an empty expression means not specified. getProperties and setProperties add the label,
 * position, colour, font and expression to the superclass's string-keyed table. draw lets the
 * superclass paint first, then draws the label at oLabelPos in oLabelColor. Only when the label is
 * shown does it also draw the tip as a filled box at the centre.
 */
package colab.um.draw;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Hashtable;

/////////////////////////////////////////////////////////////////
// Object element class //
/////////////////////////////////////////////////////////////////
public class JdObject extends JdFigure implements Cloneable
{
  // label position constants
  final static public int  CENTER  = 0;
  final static public int  NORTH   = 1;
  final static public int  SOUTH   = 2;
  final static public int  WEST    = 3;
  final static public int  EAST    = 4;
  /**
   * getLabelPosStr has no name for CENTER, CENTER_PLUS or TIP and reports them as "south";
   * setLabelPosStr can never set them.
   */
  final static public int  CENTER_PLUS    = 5;
  final static public int  TIP     = 6;

  // DATA MEMBERS
  // ============
  public boolean   oSpecified; // true to indicate "well defined" (specified)
  /**
   * setExpr keeps oSpecified in step with this field, but assigning oExpr directly does not.
   */
  public String    oExpr;      // expression for this object
  public String    oLabel;     // object label
  public boolean   oLabelShow; // whether label is shown
  public int       oLabelPos;  // label position (constants defined above)
  public Color     oLabelColor;// color of the label
  public Font      oFont;      // font for the label
  /**
   * oTip and oTipColor are not part of the property table handled by getProperties and
   * setProperties.
   */
  public String    oTip;        //feedback for the object.
  public Color     oTipColor;  //feedback color.

  // constructor
  public JdObject( int aType )
  {
    // The defaults are an unspecified object with an empty expression and a hidden label "object"
    // at CENTER. The label uses black plain 10-point Arial, there is no tip, and the tip
    // background is light.
    super(aType);
    oSpecified  = false;
    oExpr       = "";
    oLabel      = "object";
    oLabelShow  = false;
    oLabelPos   = CENTER;
    oLabelColor = Color.black;
    oFont       = new Font("Arial", Font.PLAIN, 10);
    oTip = null;
    oTipColor = new Color(255, 255, 224);
  }
  
  // clone the object
  public Object clone()
  {
    // Each label field is re-applied through its setter on the copy. Because setExpr runs after
    // setSpecified, the copy's specified flag ends up derived from oExpr.
    JdObject obj = (JdObject) super.clone();
    obj.setSpecified( oSpecified );
    obj.setExpr( oExpr );
    obj.setLabel( oLabel );
    obj.setLabelShow( oLabelShow );
    obj.setLabelPos( oLabelPos );
    obj.setLabelColor( oLabelColor );
    obj.setFont( oFont );
    return obj;
  }

  // get member values
  public boolean isSpecified() { return oSpecified; }
  public void    setSpecified(boolean b) { oSpecified=b; }
  public String  getExpr()     { return oExpr; }
  public String  getLabel()    { return oLabel; }
  public void    setLabel(String aLabel) { oLabel = aLabel; }
  public boolean isLabelShow() { return oLabelShow; }
  public void    setLabelShow(boolean b) { oLabelShow=b; }
  public int     getLabelPos() { return oLabelPos; }
  public void    setLabelPos(int p) { oLabelPos=p; }
  public Color   getLabelColor() { return oLabelColor; }
  public void    setLabelColor(Color c) { oLabelColor=c; }
  public Font    getFont() { return oFont; }
  public void    setFont(Font aFont) { oFont = aFont; }
  public String  getTip() {return oTip; }
  public void    setTip(String aTip) { oTip = aTip; }
  public Color   getTipColor() { return oTipColor; }
  public void    setTipColor(Color c) { oTipColor=c; }

  /**
   * Null or "" gives oSpecified false, and any other string gives true; for example "x+1" marks
   * the object as specified.
   */
  public void setExpr(String aExpr)
  {
    oExpr = aExpr;
    if( aExpr == null ) oSpecified = false; 
    else if( "".equals(aExpr) ) oSpecified = false;
    else oSpecified = true;
  }

  /**
   * NORTH, SOUTH, WEST and EAST map to their names; every other value, CENTER included, falls
   * through to the default "south".
   */
  public String getLabelPosStr()
  {
    String s = "south";
    switch( oLabelPos )
    {
      case NORTH: s = "north"; break;
      case SOUTH: s = "south"; break;
      case WEST:  s = "west";  break;
      case EAST:  s = "east";  break;
    }
    return s;
  }

  /**
   * A null or unrecognised string matches no branch and leaves the current position unchanged.
   */
  public void setLabelPosStr(String s)
  {
    if( "north".equals(s) ) setLabelPos(NORTH);
    else if( "south".equals(s) ) setLabelPos(SOUTH);
    else if( "east".equals(s) ) setLabelPos(EAST);
    else if( "west".equals(s) ) setLabelPos(WEST);
  }

  public Hashtable<String,Object> getProperties()
  {
    // The superclass's table is extended in place. A null oExpr is stored as "" because Hashtable
    // rejects null values.
    Hashtable<String,Object> h = super.getProperties();
    h.put( "label", oLabel );
    h.put( "labelShow",  oLabelShow );
    h.put( "labelPos",   oLabelPos );
    h.put( "labelColor", oLabelColor );
    h.put( "font",  oFont );
    h.put( "expr", oExpr!=null ? oExpr : "" );
    return h;
  }

  /**
   * Only keys present in h are applied. labelShow must be a Boolean and labelPos an Integer, or
   * the casts throw ClassCastException. The expression goes through setExpr, so oSpecified is
   * recomputed from it.
   */
  public void setProperties(Hashtable<String,Object> h)
  {
    super.setProperties( h );
    if( h.containsKey( "label") )
        setLabel( (String) h.get("label") );
    if( h.containsKey( "labelShow") )
        setLabelShow( ((Boolean) h.get("labelShow")).booleanValue() );
    if( h.containsKey( "labelPos") )
        setLabelPos( ((Integer) h.get("labelPos")).intValue() );
    if( h.containsKey( "labelColor") )
        setLabelColor( (Color) h.get("labelColor") );
    if( h.containsKey( "font") )
        setFont( (Font) h.get("font") );
    if( h.containsKey( "expr") )
        setExpr( (String)   h.get("expr") );
  }

  /**
   * An object contains no other figures, so it matches only itself.
   */
  public boolean containsFigure( JdFigure f ) 
  { 
    if( f == this ) return true;
    return false;
  }

  ////////////////////////////////////////
  public void drawObjectString( Graphics2D g, String s, int pos)
  {
    g.setFont( oFont );
    FontMetrics f  = g.getFontMetrics();
    int  vw = f.stringWidth( s );
    int  vh = f.getHeight();
    Point p;
    // drawString takes the text baseline, so vertical offsets are in text-height units. Example:
    // vw=40, vh=12 and centre (100,50) give CENTER text at (80,53) and CENTER_PLUS at (80,56). A
    // pos outside the seven constants draws nothing.
    switch( pos )
    {
      case CENTER:
        p = getCenter();
        g.drawString(s, p.x-vw/2, p.y+vh/4); 
        break;
      case NORTH:
        p = JdTools.north( getBounds() );
        // The baseline sits half a line above the top-middle point, so the text ends just above
        // the figure.
        g.drawString(s, p.x-vw/2, p.y-vh/2); 
        break; 
      case SOUTH:
        p = JdTools.south( getBounds() );  
        g.drawString(s, p.x-vw/2, p.y+vh);
        break;
      case WEST: 
        p = JdTools.west( this.getBounds() ); 
        // The text's right end stops half a line height left of the west point; EAST mirrors this
        // on the right.
        g.drawString(s, p.x-vw-vh/2, p.y);
        break;
      case EAST: 
        p = JdTools.east( this.getBounds() ); 
        g.drawString(s, p.x+vh/2, p.y);
        break;
      case CENTER_PLUS: 
        p = getCenter();
        g.drawString(s, p.x-vw/2, p.y+vh/2);
        break;
      case TIP: //Draw A Feedback String
        p=getCenter();
        // clearRect fills with the background colour, so the box is painted in oTipColor. The
        // border and text, inside the box, use the current colour.
        g.setBackground(oTipColor);
        // The box starts 4 px left of and 2 px above the centre, and grows with the text size; the
        // text is inset 2 px.
        g.clearRect(p.x-4,p.y-2,vw+4,vh+2);
        g.drawRect(p.x-4,p.y-2,vw+4,vh+2);      
        g.drawString(s,p.x-2,p.y+vh*3/4);
        break;
    }
  }

  public void draw( Graphics2D g ) 
  {
    super.draw(g);
    // The tip is drawn only while the label is shown. It is drawn after setColor, so its text and
    // border use oLabelColor too.
    if( oLabelShow )
    {
      g.setColor( oLabelColor );
      drawObjectString( g, oLabel, oLabelPos );
      if (oTip != null )
          drawObjectString( g, oTip, TIP );
    }
  }

} // end of JdObject
