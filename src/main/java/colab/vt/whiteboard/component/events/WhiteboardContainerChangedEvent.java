/*
 * Event for one container change: the source is the panel, and the container is the object passed
 * in, which WhiteboardPanel gives as the very container it added, changed or removed.
 */
package colab.vt.whiteboard.component.events;

import colab.vt.whiteboard.component.WhiteboardContainer;

import java.util.EventObject;

/**
 * A single container of a whiteboard panel was added, changed or deleted.
 */
public class WhiteboardContainerChangedEvent extends EventObject
{
  private static final long serialVersionUID = 1L;

  private final WhiteboardContainer whiteboardContainer;

  public WhiteboardContainerChangedEvent(Object source, WhiteboardContainer whiteboardContainer)
  {
    super(source);
    this.whiteboardContainer = whiteboardContainer;
  }

  public WhiteboardContainer getWhiteboardContainer()
  {
    return whiteboardContainer;
  }
}
