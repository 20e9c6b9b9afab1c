/*
 * JdSubObject is a fixed-size figure tied to a parent JdObject and centred on the point fc. move
 * re-centres the bounds on fc, and translate shifts both the bounds and fc so they stay aligned.
 */
package colab.um.draw;

import java.awt.Point;

/////////////////////////////////////////////////////////////////
// Sub-object element class //
/////////////////////////////////////////////////////////////////
public class JdSubObject extends JdFigure
{

  public Point fc; // node original position
  public int fw;   // node width
  public int fh;   // node height
  public JdObject parent = null;
  
  public JdSubObject(int aType, JdObject o, Point p, int wf, int hf)
  {
    super(aType);
    parent = o;
    fw = wf;
    fh = hf;

    // The caller's Point itself is kept, so translate also shifts that caller-held Point.
    fc = p;
    move();
  }

  public void setPoint( Point p ) { fc = p; }
  public Point getPoint() { return fc; }

  public void setParent( JdObject o ) { parent = o; }
  public JdObject getParent() { return parent; }

  public int getWidth() { return fw; }
  public int getHeight() { return fh; }

  public void move()
  {
    setCenter( fc.x, fc.y, fw, fh );
  }

  public void move(Point p)
  {
    fc = p;
    move();
  }

  public void translate(int dx, int dy)
  {
    super.translate( dx, dy );
    // fc must move with the bounds, or a later move() would snap the figure back to its old spot.
    fc.translate( dx, dy );
  }

} // end of JdSubObject
