/*
 * A Swing panel with a vertical toolbar (tool toggles, a colour button and a delete button) beside
 * a scrollable canvas that paints the shared container list in order and outlines the selected
 * one. Mouse input on the canvas goes through CanvasMouseListener, which creates, grows or moves
 * containers according to the current tool and reports each finished local edit through
 * fireContainerEvent to the single-container listeners. Whole-list operations (clear, load
 * content, load panel status) report to the list listeners instead. The apply methods change the
 * same list and selection directly and fire nothing, so changes received from elsewhere are not
 * echoed back.
 */
package colab.vt.whiteboard.component;

import colab.um.tools.JTools;
import colab.vt.whiteboard.component.events.WhiteboardContainerChangedEvent;
import colab.vt.whiteboard.component.events.WhiteboardContainerChangedListener;
import colab.vt.whiteboard.component.events.WhiteboardContainerListChangedEvent;
import colab.vt.whiteboard.component.events.WhiteboardContainerListChangedListener;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import org.jdom.Element;

/**
 * Drawing panel made of whiteboard containers: freehand strokes, lines, rectangles, ovals and
 * texts, which can be selected, moved, recoloured and deleted. Every local change is reported to
 * the listeners; the apply methods take in changes received from another panel without reporting
 * them again.
 */
public class WhiteboardPanel extends JPanel
{
  private static final long serialVersionUID = 1L;

  /**
   * A tool name, not a container type: it is only a toolbar key and the tool value that makes a
   * press pick a container instead of drawing one.
   */
  private static final String SELECT = "select";

  /**
   * The list order is both paint order and hit order: later entries are painted over earlier ones,
   * and a select press keeps the last container hit, so the last entry counts as topmost.
   */
  private final List<WhiteboardContainer> containers = new ArrayList<WhiteboardContainer>();
  private final List<WhiteboardContainerChangedListener> changedListeners = new ArrayList<WhiteboardContainerChangedListener>();
  private final List<WhiteboardContainerListChangedListener> listChangedListeners = new ArrayList<WhiteboardContainerListChangedListener>();

  /**
   * One of the five container type names or SELECT; applyStatus looks it up in toolButtons, so it
   * has to match a key added in the constructor.
   */
  private String tool = WhiteboardContainer.PEN;
  /**
   * Colour given to new containers; it is also written to the panel status as six hex digits with
   * the alpha dropped.
   */
  private Color color = Color.black;
  /**
   * Always either null or an object that is in containers; the apply methods compare it by
   * identity to keep it in step when that object is replaced or removed.
   */
  private WhiteboardContainer selected = null;
  private final ButtonGroup toolGroup = new ButtonGroup();
  /**
   * Lets applyStatus mark the button of a received tool; the ButtonGroup keeps only one tool
   * button selected.
   */
  private final Hashtable<String, JToggleButton> toolButtons = new Hashtable<String, JToggleButton>();
  /**
   * The same 16-point font is set for painting in paintContainers and used for the metrics in hit
   * tests and outlines, so text bounds match what is drawn.
   */
  private final Font textFont = getFont().deriveFont(16f);

  private final JComponent canvas = new JComponent()
  {
    private static final long serialVersionUID = 1L;

    protected void paintComponent(Graphics g)
    {
      g.setColor(Color.white);
      g.fillRect(0, 0, getWidth(), getHeight());
      paintContainers((Graphics2D) g);
      if (selected != null)
      {
        // The outline uses the same metrics and the same 4-pixel growth as the hit test, so it
        // shows the area a select press reacts to.
        Rectangle r = selected.getBounds(getFontMetrics(textFont));
        r.grow(4, 4);
        g.setColor(Color.gray);
        ((Graphics2D) g).setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f, new float[] {3f, 3f}, 0f));
        g.drawRect(r.x, r.y, r.width, r.height);
      }
    }
  };

  public WhiteboardPanel()
  {
    super(new BorderLayout());
    JToolBar toolBar = new JToolBar(JToolBar.VERTICAL);
    toolBar.setFloatable(false);
    // The call order sets the button order; addToolButton preselects the button whose name equals
    // the initial tool, PEN.
    addToolButton(toolBar, SELECT, "Whiteboard_Select", "Select");
    addToolButton(toolBar, WhiteboardContainer.PEN, "Whiteboard_Pen", "Pen");
    addToolButton(toolBar, WhiteboardContainer.LINE, "Whiteboard_Line", "Line");
    addToolButton(toolBar, WhiteboardContainer.RECT, "Whiteboard_Rectangle", "Rectangle");
    addToolButton(toolBar, WhiteboardContainer.OVAL, "Whiteboard_Oval", "Oval");
    addToolButton(toolBar, WhiteboardContainer.TEXT, "Whiteboard_Text", "Text");
    toolBar.addSeparator();
    JButton colorButton = new JButton(JTools.getAppResourceStringDef("Whiteboard_Color", "Colour"));
    colorButton.addActionListener(e -> chooseColor());
    toolBar.add(colorButton);
    JButton deleteButton = new JButton(JTools.getAppResourceStringDef("Whiteboard_Delete", "Delete"));
    deleteButton.addActionListener(e -> deleteSelected());
    toolBar.add(deleteButton);
    add(toolBar, BorderLayout.WEST);

    // The scroll pane scrolls once its viewport is smaller than this; printGraphics12 also fits
    // this canvas size to the page.
    canvas.setPreferredSize(new Dimension(1000, 800));
    // One object serves both the press/release and the drag events, because it keeps the drawing,
    // last point and moved flag between them.
    MouseAdapter mouse = new CanvasMouseListener();
    canvas.addMouseListener(mouse);
    canvas.addMouseMotionListener(mouse);
    add(new JScrollPane(canvas), BorderLayout.CENTER);
  }

  private void addToolButton(JToolBar toolBar, final String name, String key, String def)
  {
    JToggleButton button = new JToggleButton(JTools.getAppResourceStringDef(key, def), name.equals(tool));
    // Picking any tool clears the selection, so the colour and delete buttons act on nothing until
    // the next pick with the select tool.
    button.addActionListener(e -> {
      tool = name;
      select(null);
    });
    toolGroup.add(button);
    toolButtons.put(name, button);
    toolBar.add(button);
  }

  public void addWhiteboardContainerChangedListener(WhiteboardContainerChangedListener listener)
  {
    // Listeners are called in the order added; adding the same one twice makes it be called twice.
    changedListeners.add(listener);
  }

  public void addWhiteboardContainerListChangedListener(WhiteboardContainerListChangedListener listener)
  {
    listChangedListeners.add(listener);
  }

  public boolean isEmpty()
  {
    return containers.isEmpty();
  }

  /** Removes every container and reports the cleared list. */
  public void deleteAllWhiteboardContainers()
  {
    // Clearing comes first so that getContentStatus below yields an empty whiteboard element for
    // the event.
    applyContainersCleared();
    WhiteboardContainerListChangedEvent event = new WhiteboardContainerListChangedEvent(this, getContentStatus());
    for (WhiteboardContainerListChangedListener l : listChangedListeners)
    {
      l.whiteboardContainersCleared(event);
    }
  }

  /** The drawings: a &lt;whiteboard&gt; element holding the containers in drawing order. */
  public Element getContentStatus()
  {
    Element content = new Element("whiteboard");
    for (WhiteboardContainer c : containers)
    {
      content.addContent(c.getStatus());
    }
    return content;
  }

  /** Adds the containers of a content status (replacing those with the same id) and reports it. */
  public void setContentStatus(Element content)
  {
    // The event carries the element that was passed in, not the merged content after applying it.
    applyContentStatus(content);
    WhiteboardContainerListChangedEvent event = new WhiteboardContainerListChangedEvent(this, content);
    for (WhiteboardContainerListChangedListener l : listChangedListeners)
    {
      l.whiteboardContainersLoaded(event);
    }
  }

  /** The whole panel: the chosen tool and colour, and the drawings. */
  public Element getStatus()
  {
    Element status = new Element("whiteboardPanel");
    status.setAttribute("tool", tool);
    // For example pure red (255, 0, 0) is written as "#ff0000", which Color.decode in applyStatus
    // reads back.
    status.setAttribute("color", String.format("#%06x", color.getRGB() & 0xffffff));
    status.addContent(getContentStatus());
    return status;
  }

  public void setStatus(Element status)
  {
    // Applied first, then reported to whiteboardPanelLoaded with the same element.
    applyStatus(status);
    WhiteboardContainerListChangedEvent event = new WhiteboardContainerListChangedEvent(this, status);
    for (WhiteboardContainerListChangedListener l : listChangedListeners)
    {
      l.whiteboardPanelLoaded(event);
    }
  }

  /** Applies a received container status: the container with its id is replaced, or added. */
  public void applyContainerStatus(Element status)
  {
    // A new object is built from the status rather than updating the old one, so any reference to
    // the old object has to be moved to it.
    WhiteboardContainer container = new WhiteboardContainer(status);
    int index = indexOf(container.getId());
    if (index < 0)
    {
      containers.add(container);
    }
    else
    {
      // Identity check: if the replaced container was selected, the selection moves to its
      // replacement, so a received change does not drop the local selection.
      if (selected == containers.get(index))
      {
        selected = container;
      }
      // set keeps the index, so the replaced container keeps its paint level.
      containers.set(index, container);
    }
    canvas.repaint();
  }

  /** Applies a received deletion of the container with the id of the status. */
  public void applyContainerDeleted(Element status)
  {
    // Only the id attribute is read; an id that is not in the list is ignored without a repaint.
    int index = indexOf(status.getAttributeValue("id"));
    if (index >= 0)
    {
      // remove returns the removed container, which is compared with the selection to clear it.
      if (selected == containers.remove(index))
      {
        selected = null;
      }
      canvas.repaint();
    }
  }

  public void applyContainersCleared()
  {
    // Fires nothing; deleteAllWhiteboardContainers calls this and then reports the clearing.
    containers.clear();
    selected = null;
    canvas.repaint();
  }

  /** Applies a received content status, as setContentStatus does but without reporting it. */
  public void applyContentStatus(Element content)
  {
    // Each container child goes through applyContainerStatus, so known ids are replaced in place,
    // new ones are appended, and containers absent from the content are kept.
    for (Iterator i = content.getChildren("container").iterator(); i.hasNext();)
    {
      applyContainerStatus((Element) i.next());
    }
  }

  /** Applies a received panel status, as setStatus does but without reporting it. */
  public void applyStatus(Element status)
  {
    // A missing tool attribute keeps the current tool, and a missing colour keeps the current
    // colour.
    tool = status.getAttributeValue("tool", tool);
    String rgb = status.getAttributeValue("color");
    if (rgb != null)
    {
      color = Color.decode(rgb);
    }
    Element content = status.getChild("whiteboard");
    if (content != null)
    {
      applyContentStatus(content);
    }
    // setSelected does not fire the button's action listener, so unlike a click it leaves the
    // selection as it is.
    toolButtons.get(tool).setSelected(true);
  }

  /** Prints the drawings on one page, scaled down to fit when needed. */
  public void printGraphics12() throws PrinterException
  {
    PrinterJob job = PrinterJob.getPrinterJob();
    job.setPrintable(new Printable()
    {
      public int print(Graphics g, PageFormat pf, int page)
      {
        // Everything goes on page 0; any later page is refused, which ends the job after one page.
        if (page > 0)
        {
          return NO_SUCH_PAGE;
        }
        Graphics2D g2 = (Graphics2D) g;
        // Moves the origin to the printable area of the page.
        g2.translate(pf.getImageableX(), pf.getImageableY());
        // The scale never exceeds 1, so small drawings are not enlarged; a 1000x800 canvas on a
        // 468x648 printable area gets min(0.468, 0.81) = 0.468.
        double scale = Math.min(1, Math.min(pf.getImageableWidth() / canvas.getWidth(), pf.getImageableHeight() / canvas.getHeight()));
        g2.scale(scale, scale);
        // Only the containers are printed, without the white background or the selection outline.
        paintContainers(g2);
        return PAGE_EXISTS;
      }
    });
    // The job prints only when the print dialog is confirmed.
    if (job.printDialog())
    {
      job.print();
    }
  }

  private void paintContainers(Graphics2D g)
  {
    // Antialiasing and the text font are set here so screen and print output look alike.
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g.setFont(textFont);
    for (WhiteboardContainer c : containers)
    {
      c.paint(g);
    }
  }

  private int indexOf(String id)
  {
    // Linear search returning the first index with this id, or -1.
    for (int i = 0; i < containers.size(); i++)
    {
      if (containers.get(i).getId().equals(id))
      {
        return i;
      }
    }
    return -1;
  }

  private void select(WhiteboardContainer container)
  {
    // Repaint so the dashed outline moves to the new selection or disappears.
    selected = container;
    canvas.repaint();
  }

  private void chooseColor()
  {
    // The dialog returns null when cancelled, which leaves everything unchanged.
    Color c = JColorChooser.showDialog(this, JTools.getAppResourceStringDef("Whiteboard_Color", "Colour"), color);
    if (c != null)
    {
      // The chosen colour becomes the drawing colour even without a selection; a selected
      // container is also recoloured and reported as changed.
      color = c;
      if (selected != null)
      {
        selected.setColor(c);
        canvas.repaint();
        fireContainerEvent(selected, 0);
      }
    }
  }

  private void deleteSelected()
  {
    if (selected != null)
    {
      // Kept in a local because select(null) clears the field before the event is fired.
      WhiteboardContainer container = selected;
      // WhiteboardContainer does not override equals, so remove finds this very object.
      containers.remove(container);
      select(null);
      fireContainerEvent(container, -1);
    }
  }

  /** kind 1 = added, 0 = changed, -1 = deleted. */
  private void fireContainerEvent(WhiteboardContainer container, int kind)
  {
    // One event object is shared by all listeners.
    WhiteboardContainerChangedEvent event = new WhiteboardContainerChangedEvent(this, container);
    for (WhiteboardContainerChangedListener l : changedListeners)
    {
      if (kind > 0) l.whiteboardContainerAdded(event);
      else if (kind == 0) l.whiteboardContainerChanged(event);
      else l.whiteboardContainerDeleted(event);
    }
  }

  /**
   * With the select tool a press picks the topmost container under the mouse and a drag moves
   * it; with a drawing tool a press starts a new container and a drag draws it out.
   */
  private class CanvasMouseListener extends MouseAdapter
  {
    /**
     * Container created by a press with a pen, line, rect or oval tool; it stays non-null until
     * the release.
     */
    private WhiteboardContainer drawing = null;
    /**
     * Previous mouse point of a select gesture, used for move deltas; it is null outside a
     * press-release gesture.
     */
    private Point last = null;
    /**
     * Set by a drag that moved the selection, so a release reports a change only when something
     * actually moved.
     */
    private boolean moved = false;

    public void mousePressed(MouseEvent e)
    {
      Point p = e.getPoint();
      if (SELECT.equals(tool))
      {
        // The loop does not stop at the first hit, so the last container hit, the one painted on
        // top, is picked; a miss selects null and clears the selection.
        WhiteboardContainer hit = null;
        for (WhiteboardContainer c : containers)
        {
          if (c.contains(p, canvas.getFontMetrics(textFont)))
          {
            hit = c;
          }
        }
        select(hit);
        last = p;
        moved = false;
      }
      else if (WhiteboardContainer.TEXT.equals(tool))
      {
        // Cancel gives null and an empty string is ignored, so no text container is made.
        String text = JOptionPane.showInputDialog(WhiteboardPanel.this, JTools.getAppResourceStringDef("Whiteboard_TextQuestion", "Text:"));
        if (text != null && text.length() > 0)
        {
          // A text container needs no drag, so it is added and reported as added right away.
          WhiteboardContainer container = new WhiteboardContainer(WhiteboardContainer.TEXT, color, p);
          container.setText(text);
          containers.add(container);
          canvas.repaint();
          fireContainerEvent(container, 1);
        }
      }
      else
      {
        // Added at the press so it is painted while being dragged out, but reported only at the
        // release.
        drawing = new WhiteboardContainer(tool, color, p);
        containers.add(drawing);
      }
    }

    public void mouseDragged(MouseEvent e)
    {
      if (drawing != null)
      {
        drawing.drawTo(e.getPoint());
        canvas.repaint();
      }
      else if (selected != null && last != null)
      {
        // Moves by the change since the last event, then stores the new point; pressing at (10,
        // 10) and dragging to (15, 12) translates by (5, 2).
        selected.translate(e.getX() - last.x, e.getY() - last.y);
        last = e.getPoint();
        moved = true;
        canvas.repaint();
      }
    }

    public void mouseReleased(MouseEvent e)
    {
      if (drawing != null)
      {
        // A shape with no extent (a click without a drag) is dropped and never reported.
        if (drawing.isEmpty())
        {
          containers.remove(drawing);
        }
        else
        {
          // Listeners get the finished container once, not one event per drag step.
          fireContainerEvent(drawing, 1);
        }
        drawing = null;
        canvas.repaint();
      }
      else if (moved)
      {
        moved = false;
        // One changed event per move gesture, however many drag steps it had.
        fireContainerEvent(selected, 0);
      }
      last = null;
    }
  }
}
