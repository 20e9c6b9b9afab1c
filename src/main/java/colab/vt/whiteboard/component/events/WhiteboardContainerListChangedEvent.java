package colab.vt.whiteboard.component.events;

import java.util.EventObject;

import org.jdom.Element;

/**
 * The whole container list of a whiteboard panel was cleared or loaded; getXml holds the new
 * content (or panel) status.
 */
public class WhiteboardContainerListChangedEvent extends EventObject
{
  private static final long serialVersionUID = 1L;

  private final Element xml;

  public WhiteboardContainerListChangedEvent(Object source, Element xml)
  {
    super(source);
    this.xml = xml;
  }

  public Element getXml()
  {
    return xml;
  }
}
