package colab.vt.whiteboard.component.events;

import java.util.EventListener;

public interface WhiteboardContainerListChangedListener extends EventListener
{
  public void whiteboardContainersCleared(WhiteboardContainerListChangedEvent whiteboardContainerListChangedEvent);

  /** The drawings were loaded (setContentStatus). */
  public void whiteboardContainersLoaded(WhiteboardContainerListChangedEvent whiteboardContainerListChangedEvent);

  /** The whole panel status was loaded (setStatus). */
  public void whiteboardPanelLoaded(WhiteboardContainerListChangedEvent whiteboardContainerListChangedEvent);
}
