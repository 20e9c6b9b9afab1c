package colab.vt.whiteboard.component;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.jdom.Element;

/**
 * One drawing item of a whiteboard panel: a freehand stroke ("pen"), a "line", "rect", "oval"
 * (from the first to the second point) or a "text" at its point. Its status is a
 * &lt;container id type color&gt; element with &lt;point x y/&gt; children and an optional
 * &lt;text&gt;.
 */
public class WhiteboardContainer
{
  public static final String PEN = "pen";
  public static final String LINE = "line";
  public static final String RECT = "rect";
  public static final String OVAL = "oval";
  public static final String TEXT = "text";

  private String id;
  private String type;
  private Color color;
  private String text;
  private List<Point> points = new ArrayList<Point>();

  WhiteboardContainer(String type, Color color, Point start)
  {
    this.id = UUID.randomUUID().toString();
    this.type = type;
    this.color = color;
    points.add(start);
  }

  WhiteboardContainer(Element status)
  {
    id = status.getAttributeValue("id");
    type = status.getAttributeValue("type");
    color = Color.decode(status.getAttributeValue("color"));
    text = status.getChildText("text");
    for (Iterator i = status.getChildren("point").iterator(); i.hasNext();)
    {
      Element point = (Element) i.next();
      points.add(new Point(Integer.parseInt(point.getAttributeValue("x")), Integer.parseInt(point.getAttributeValue("y"))));
    }
  }

  public Element getStatus()
  {
    Element status = new Element("container");
    status.setAttribute("id", id);
    status.setAttribute("type", type);
    status.setAttribute("color", String.format("#%06x", color.getRGB() & 0xffffff));
    for (Point p : points)
    {
      status.addContent(new Element("point").setAttribute("x", String.valueOf(p.x)).setAttribute("y", String.valueOf(p.y)));
    }
    if (text != null)
    {
      status.addContent(new Element("text").setText(text));
    }
    return status;
  }

  String getId()
  {
    return id;
  }

  String getType()
  {
    return type;
  }

  void setColor(Color color)
  {
    this.color = color;
  }

  void setText(String text)
  {
    this.text = text;
  }

  /** A pen adds the point; the other shapes move their end point to it. */
  void drawTo(Point p)
  {
    if (PEN.equals(type) || points.size() < 2)
    {
      points.add(p);
    }
    else
    {
      points.set(1, p);
    }
  }

  void translate(int dx, int dy)
  {
    for (Point p : points)
    {
      p.translate(dx, dy);
    }
  }

  /** True for a shape that was clicked but never drawn out. */
  boolean isEmpty()
  {
    return !TEXT.equals(type) && !PEN.equals(type) && (points.size() < 2 || points.get(0).equals(points.get(1)));
  }

  Rectangle getBounds(FontMetrics fm)
  {
    Point p0 = points.get(0);
    if (TEXT.equals(type))
    {
      return new Rectangle(p0.x, p0.y - fm.getAscent(), fm.stringWidth(text), fm.getHeight());
    }
    Rectangle r = new Rectangle(p0);
    for (Point p : points)
    {
      r.add(p);
    }
    return r;
  }

  /** Hit test with a few pixels of tolerance; lines and strokes are hit near their segments. */
  boolean contains(Point p, FontMetrics fm)
  {
    if (LINE.equals(type) || PEN.equals(type))
    {
      for (int i = 0; i < points.size(); i++)
      {
        Point a = points.get(i);
        Point b = points.get(Math.min(i + 1, points.size() - 1));
        if (Line2D.ptSegDist(a.x, a.y, b.x, b.y, p.x, p.y) <= 4)
        {
          return true;
        }
      }
      return false;
    }
    Rectangle r = getBounds(fm);
    r.grow(4, 4);
    return r.contains(p);
  }

  void paint(Graphics2D g)
  {
    g.setColor(color);
    g.setStroke(new BasicStroke(2f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
    Point p0 = points.get(0);
    Rectangle r = getBounds(g.getFontMetrics());
    if (TEXT.equals(type))
    {
      g.drawString(text, p0.x, p0.y);
    }
    else if (RECT.equals(type))
    {
      g.drawRect(r.x, r.y, r.width, r.height);
    }
    else if (OVAL.equals(type))
    {
      g.drawOval(r.x, r.y, r.width, r.height);
    }
    else
    {
      for (int i = 1; i < points.size(); i++)
      {
        g.drawLine(points.get(i - 1).x, points.get(i - 1).y, points.get(i).x, points.get(i).y);
      }
      if (points.size() == 1)
      {
        g.drawLine(p0.x, p0.y, p0.x, p0.y);
      }
    }
  }
}
