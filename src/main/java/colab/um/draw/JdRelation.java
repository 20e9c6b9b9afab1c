/*
 * JdRelation draws a link between two figures as a cubic Bezier curve whose control points c1 and
 * c2 are exposed as handles 3 and 4. The relation type rType selects which relation image the
 * curve carries. setFigure2 resets the type according to the target node's expression type.
 * movePoint keeps the end points snapped to attached figures and recomputes the control points.
 * updatePoints re-runs that work when an attached figure moves. Bounds, centre, hit testing and
 * translation all come from the curve, so the curve must stay consistent with the points.
 */
package colab.um.draw;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;

/////////////////////////////////////////////////////////////////
// Effect element class, with cubic "Bezier curve" type shape //
/////////////////////////////////////////////////////////////////
public class JdRelation extends JdLink implements Cloneable
{
  /**
   * The seven kinds are numbered 0 to 6. setRelationType turns values of R_TYPES or more into
   * R_UNKNOWN.
   */
  public  final static int R_TYPES      = 7;
  public  final static int R_FX         = 0;
  public  final static int R_LINEAR_P   = 1;
  public  final static int R_LINEAR_N   = 2;
  public  final static int R_INVERTED   = 3;
  public  final static int R_EXP_P      = 4;
  public  final static int R_ASYM_P     = 5;
  public  final static int R_UNKNOWN    = 6;
  public    int rType = R_FX;  // type of relation between variables.
  /**
   * The setters change these Point objects in place, while changeCtrlPoints swaps in new ones.
   * clone follows a swap by building new handles and a new curve on the new points.
   */
  public Point c1;
  public Point c2;
  private JdBezier curve;

  /**
   * canBeQualitative and draw both require this flag on top of their own conditions.
   */
  private boolean bQualitative = true;

  public JdRelation( String on, boolean bCanBeQualitative)
  {
    // Type 5 is the value JdPopups treats as a relation. The handles and the curve are created
    // after c1 and c2 exist, and the curve starts with the R_FX image.
    super( 5 );
    bQualitative = bCanBeQualitative;
    setLabel(on);
    setLabelShow( false );
    c1 = new Point();
    c2 = new Point();
    addHandle( new JdHandle( this, c1, 3 ));
    addHandle( new JdHandle( this, c2, 4 ));
    curve = new JdBezier( getPoint1(), c1, c2, getPoint2(),  JdTools.geRelationImage(rType) );
  }

  // clone the object
  public Object clone()
  {
    // The copy receives fresh copies of c1 and c2, new handles 3 and 4 bound to them, and a new
    // curve. This keeps the copy's control points separate from the original's.
    JdRelation obj = (JdRelation) super.clone();
    obj.setRelationType( rType );
    obj.changeCtrlPoints( new Point(c1), new Point(c2) );
    obj.addHandle( new JdHandle( obj, obj.getCtrlPoint1(), 3 ));
    obj.addHandle( new JdHandle( obj, obj.getCtrlPoint2(), 4 ));
    obj.setCanBeQualitative(bQualitative);
    obj.setBezier(new JdBezier( obj.getPoint1(), obj.getCtrlPoint1(), obj.getCtrlPoint2(), obj.getPoint2(),  JdTools.geRelationImage(rType)) );
    return obj;
  }

  public void setFigure2(JdFigure f)
  {
    super.setFigure2(f);

    // This check runs after the superclass has stored f, so a null or non-node target still
    // replaces the old one.
    if( f == null ) return;  // ignore null f's
    if( !f.isNode() ) return;  // ignore not JdNode f's

    // target node with expression type 1
    if( ((JdNode)f2).getExprType() == 1)
    {
        if (rType == R_FX)
            setRelationType( R_UNKNOWN );
    }
    else
    {
        setRelationType( R_FX );
    }
  }

  // set/get control points
  public void setCtrlPoint1(int x, int y) { c1.x=x; c1.y=y; }
  public void setCtrlPoint2(int x, int y) { c2.x=x; c2.y=y; }
  public void setCtrlPoint1(Point p) { c1.x=p.x;  c1.y=p.y; }
  public void setCtrlPoint2(Point p) { c2.x=p.x; c2.y=p.y; }
  public Point getCtrlPoint1() { return c1; }
  public Point getCtrlPoint2() { return c2; }
  // replace the control point objects:
  public void changeCtrlPoints(Point a, Point b) { c1 = a; c2 = b; }
  public void setBezier( JdBezier c ) { curve=c;}
  public void setCanBeQualitative( boolean b ) { bQualitative = b; }
  /**
   * The result is true only when the flag is set, both ends are attached, the start is a node, and
   * the end is an aux node with expression type 1.
   */
  public boolean canBeQualitative() 
  { 
    if( !bQualitative ) return false;
    if( getFigure1()==null || getFigure2()==null ) return false;
    if( !getFigure2().isAux() || !getFigure1().isNode()) return false;
    if( ((JdNode)getFigure2()).getExprType() == 1 ) return true;
    return false;
  }

  public void setRelationType( int t ) 
  { 
    // Example: t=9 becomes R_UNKNOWN. The curve's image is refreshed on every call, so properties
    // and clones stay drawn correctly.
    rType=(t==R_UNKNOWN || t<R_TYPES)?t:R_UNKNOWN; 
    curve.setImage( JdTools.geRelationImage(rType) );
  }

  public int getRelationType() {return rType; }

  public String getRelationExpr( String source ) 
  {
    return JdTools.getRelationExpr( source, rType );
  }

  public Hashtable<String,Object> getProperties()
  {
    Hashtable<String,Object> h = super.getProperties();
    h.put( "relType", rType );

    // Only ends that are objects contribute their label and label colour; missing ends add no
    // keys.
    if( getFigure1()!=null && getFigure1().isObject() )
    {
        JdObject o1 = (JdObject) getFigure1();
        h.put( "relStart", o1.getLabel() );
        h.put( "relStartColor", o1.getLabelColor() );
    }
    if( getFigure2()!=null && getFigure2().isObject() )
    {
        JdObject o2 = (JdObject) getFigure2();
        h.put( "relStop", o2.getLabel() );
        h.put( "relStopColor", o2.getLabelColor() );
    }
    return h;
  }

  public void setProperties(Hashtable<String,Object> h)
  {
    super.setProperties( h );
    // The value passes through setRelationType, so it is range-checked and the image is updated.
    if( h.containsKey( "relType") )
        setRelationType((Integer)h.get("relType"));
  }

  // move a Hinge point. "Hinges" also include the two arrow's "end points"
  public void movePoint(int hn, int x, int y)
  {
    // hn 1 and 2 are the end points, and 3 and 4 the control points. For 3 and 4, (0,0) means
    // recompute from the attached figures, so a real drag to (0,0) is read as a recompute.
    Point p = new Point(x,y);
    switch( hn )
    {
        case 1:
            // A point inside the start figure snaps to its border. With no start figure, a point
            // inside the end figure snaps to that figure's border instead.
            if( f1!=null )
            {
                if( f1.contains(x,y) ) p = f1.conectionWith(x,y);
            }
            else if( f2!=null && f2.contains(x,y) ) p = f2.conectionWith(x,y);
            setPoint1( p.x, p.y );

            // mover a la misma figura
            if( f2!=null && f2.contains(x,y) ) setPoint2( p.x, p.y );


            // When both ends coincide, for example because both were dropped on the same figure,
            // the control points collapse onto them. Otherwise control point 2 is recomputed.
            // Control point 1 is always recomputed last.
            if( equalPoints() ) { setCtrlPoint1( getPoint1() ); setCtrlPoint2( getPoint2() ); }
            else movePoint( 4, 0, 0);
            movePoint( 3, 0, 0);

            break;

        case 2:
            if( f2!=null )
            {
                if( f2.contains(x,y) ) p = f2.conectionWith(x,y);
            }
            else if( f1!=null && f1.contains(x,y) ) p = f1.conectionWith(x,y);
            setPoint2( p.x, p.y );

            // mover a la misma figura
            if( f1!=null && f1.contains(x,y) ) setPoint1( p.x, p.y );

            if( equalPoints() ) { setCtrlPoint1( getPoint1() ); setCtrlPoint2( getPoint2() ); }
            else movePoint( 3, 0, 0);
            movePoint( 4, 0, 0);

            break;

        case 3:
            // The recompute case hands the start figure's centre, or the start point when
            // unattached, to the curve.
            if( x==0 && y==0)
            {
                Point a = getPoint1();
                Point na = (f1==null) ? new Point(a.x,a.y) : f1.getCenter();
                curve.updateCtrlPoint1( na );
            }
            else
            {
                // A drag sets the control point and moves the start point to the start figure's
                // border on the side facing it.
                setCtrlPoint1( x, y );
                if( f1!=null ) setPoint1( f1.conectionWith(x,y) );
            }
            break;

        case 4:
            if( x==0 && y==0)
            {
                if( f2 != null )
                {
                    Point b = getPoint2();
                    Point nb = (f2==null) ? new Point(b.x,b.y) : f2.getCenter();
                    curve.updateCtrlPoint2( nb );
                }
                else
                {
                   // With no end figure, control point 2 moves to the centre of the curve's
                   // maximum bounds.
                   p = JdTools.center( curve.getMaxBounds() );
                   c2.x = p.x;
                   c2.y = p.y;
                }
            }
            else
            {
                setCtrlPoint2( x, y );
                if( f2!=null ) setPoint2( f2.conectionWith(x,y) );
            }
            break;
    }
    updateHandles();
  }

  public void updatePoints( JdFigure o )
  {
    super.updatePoints( o );
    // When an attached figure moves, only the control point on its side is recomputed before the
    // handles are refreshed.
    if( o == f1) movePoint( 3, 0, 0);
    if( o == f2) movePoint( 4, 0, 0);
    updateHandles();
  }

  public Rectangle getBounds() { return curve.getBounds(); }
  /**
   * The centre is the curve point at parameter 0.5, not the bounds centre.
   */
  public Point getCenter() { return curve.getPointAt(0.5); }
  public boolean contains(int x, int y) { return curve.contains(x,y); }
  public void translate(int dx, int dy) 
  {
    curve.translate(dx,dy);
    updateHandles();
  }

  /**
   * The connection point lies on the curve's bounding rectangle.
   */
  public Point conectionWith( int x, int y) { return JdTools.rectConnectionWith( this.getBounds(), x,y);}

  // graphics method
  public void draw( Graphics2D g )
  {
    super.draw(g);
    boolean bDashed = false;
    boolean bBox = false;
    // Both ends must be attached. A stock target makes the curve dashed, and an aux target fed by
    // a node gets a box when the type is not R_FX and the flag is set. The second argument is
    // false when the ends coincide.
    if( f1!=null && f2!=null)
    {
        if( f2.isStock() ) bDashed=true;
        if( f2.isAux() && f1.isNode() ) bBox = (rType!=R_FX && bQualitative);
    }
    curve.draw( g, !equalPoints(), isEnhanced(), bDashed, f2, bBox );
  }

} // end of JdRelation
