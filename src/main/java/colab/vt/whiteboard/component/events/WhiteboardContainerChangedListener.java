/*
 * WhiteboardPanel calls one of these per listener for each local edit: added after a finished
 * drawing or text, changed after a move or recolour, deleted after the delete button.
 */
package colab.vt.whiteboard.component.events;

import java.util.EventListener;

public interface WhiteboardContainerChangedListener extends EventListener
{
  public void whiteboardContainerChanged(WhiteboardContainerChangedEvent whiteboardContainerChangedEvent);

  public void whiteboardContainerAdded(WhiteboardContainerChangedEvent whiteboardContainerChangedEvent);

  public void whiteboardContainerDeleted(WhiteboardContainerChangedEvent whiteboardContainerChangedEvent);
}
