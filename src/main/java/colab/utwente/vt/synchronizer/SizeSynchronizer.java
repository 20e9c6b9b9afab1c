/*
 * Synchronizes the size of registered components as Integer2Info width and height pairs under the
 * type windowSize. A local resize is sent and stored as a selection with width and height as the
 * two ids; an incoming event remembers its size in lastSetInfo, applies it and stores it, while a
 * selection state only applies it. Hidden, moved and shown events are ignored.
 */
package colab.utwente.vt.synchronizer;

import colab.utwente.vt.processcoordinator.SelectionState;

import java.awt.Component;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.logging.Logger;

public class SizeSynchronizer extends BaseSynchronizer implements ComponentListener {

	private static Logger logger = Logger.getLogger("colab.utwente.vt.synchronizer.SizeSynchronizer");
	/**
	 * This is the last size received remotely. It is cleared once a different local size is sent,
	 * so a later local resize back to that size is sent again.
	 */
	private Integer2Info lastSetInfo = null;
	
	public SizeSynchronizer(Synchronizer synchronizer) {
		super(synchronizer, "windowSize");
	}
	
	public void addComponent(Component component, String name) {
		if (addObject(component, name)) {
			component.addComponentListener(this);
		}
	}
	
	public void removeComponent(Component component, String name) {
		component.removeComponentListener(this);
		removeObject(name);
	}
	
	public void componentHidden(ComponentEvent e) {
	}

	public void componentMoved(ComponentEvent e) {
	}

	public void componentResized(ComponentEvent e) {
		Component component = e.getComponent();
		String componentName = getNameByObject(component);
		
		if (componentName != null) {
			Integer2Info sizeInfo = new Integer2Info(componentName, component.getWidth(), component.getHeight());
			// Skips sending when the new size equals the last remotely applied one, so an applied
			// size is not echoed even if its resize event is delivered after the component is
			// unblocked.
			if (lastSetInfo != null && lastSetInfo.equals(sizeInfo)) {
				// We're already the same
				return;
			}
			
			lastSetInfo = null;
			sendVisualToolEvent(sizeInfo);
			setSelectedId(sizeInfo.getName(), sizeInfo.getValue1()+"", sizeInfo.getValue2()+"");						
		}
	}

	public void componentShown(ComponentEvent e) {
	}

	public void handleColabEvent(Object data) {
		// data should be same as used when component was added
		Integer2Info sizeInfo = (Integer2Info) data;
		
		lastSetInfo = sizeInfo;
		realSetComponentSize(sizeInfo.getName(), sizeInfo.getValue1(), sizeInfo.getValue2(), true);
	}

	public void handleSelectectionState(SelectionState selectionState) {
		// Both ids must be decimal text; otherwise Integer.parseInt throws.
		realSetComponentSize(selectionState.getKey(), Integer.parseInt(selectionState.getId1()), Integer.parseInt(selectionState.getId2()), false);
	}
	
	private void realSetComponentSize(String key, int width, int height, boolean saveInModel) {
		Component component = (Component) getObjectByName(key);
			
		if (component != null) {
			// Unlike the scroll bar and split pane, setSize runs without first checking the
			// current size.
			blockObject(component);
			component.setSize(width, height);
			unBlockObject(component);
		
			if (saveInModel) {
				setSelectedId(key, width+"", height+"");
			}
		}
	}	
}
