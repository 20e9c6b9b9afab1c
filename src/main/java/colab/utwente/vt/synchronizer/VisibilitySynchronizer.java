/*
 * Mirrors the visibility of registered AWT components across the collaborative session. Shown and
 * hidden events of a registered component are sent out as BooleanInfo and recorded with
 * setSelectedId. Incoming colab events and selection states set the named component's visibility
 * through realSetComponentVisibility. AWT delivers shown and hidden events later through the event
 * queue, so pendingEvents counts the changes made here, and those events are dropped instead of
 * being echoed back. The actual change is done by changeComponentVisibility, which subclasses may
 * override.
 */
package colab.utwente.vt.synchronizer;

import colab.utwente.vt.processcoordinator.SelectionState;

import java.awt.Component;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

public class VisibilitySynchronizer extends BaseSynchronizer implements
		ComponentListener {

	private static Logger logger = Logger
			.getLogger("colab.utwente.vt.synchronizer.VisibilitySynchronizer");

	// Count, per component, of queued shown/hidden events caused by realSetComponentVisibility.
	private final Map pendingEvents = new HashMap();

	public VisibilitySynchronizer(Synchronizer synchronizer, String type) {
		super(synchronizer, type);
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

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * java.awt.event.ComponentListener#componentHidden(java.awt.event.ComponentEvent
	 * )
	 */
	public void componentHidden(ComponentEvent e) {
		componentChangedVisibiltyEvent(e, false);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * java.awt.event.ComponentListener#componentMoved(java.awt.event.ComponentEvent
	 * )
	 */
	public void componentMoved(ComponentEvent e) {
		// not relevant
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * java.awt.event.ComponentListener#componentResized(java.awt.event.ComponentEvent
	 * )
	 */
	public void componentResized(ComponentEvent e) {
		// not relevant
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * java.awt.event.ComponentListener#componentShown(java.awt.event.ComponentEvent
	 * )
	 */
	public void componentShown(ComponentEvent e) {
		componentChangedVisibiltyEvent(e, true);
	}

	/**
	 * @param e
	 * @param visible
	 */
	private void componentChangedVisibiltyEvent(ComponentEvent e,
			boolean visible) {
		// When a pending count exists, one event is consumed and dropped. For example, a remote
		// hide sets the count to 1, and the later componentHidden finds it, lowers it to 0 and
		// sends nothing.
		String noteEditorName = getNameByObject(e.getSource());
		if (noteEditorName != null
				&& !consumePending((Component) e.getSource())) {
			BooleanInfo visibilityInfo = new BooleanInfo(noteEditorName, visible);
			sendVisualToolEvent(visibilityInfo);

			// keyframe the state of the noteeditor
			setSelectedId(visibilityInfo.getName(), Boolean
					.toString(visibilityInfo.isValue()), null);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see colab.utwente.vt.synchronizer.BaseSynchronizer#handleColabEvent(java.lang.Object)
	 */
	public void handleColabEvent(Object data) {
		BooleanInfo visibilityInfo = (BooleanInfo) data;
		realSetComponentVisibility(visibilityInfo.getName(), visibilityInfo
				.isValue(), true);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see colab.utwente.vt.synchronizer.BaseSynchronizer#handleSelectectionState(colab.utwente.vt.processcoordinator.SelectionState)
	 */
	public void handleSelectectionState(SelectionState selectionState) {
		// Only "true", ignoring case, makes the component visible, and the state is not keyframed
		// again.
		realSetComponentVisibility(selectionState.getKey(), Boolean
				.valueOf(selectionState.getId1()), false);

	}

	private void realSetComponentVisibility(String key, boolean visible, boolean saveInModel) {
		Component component = (Component) getObjectByName(key);
		if (component != null && component.isVisible() != visible) {
			// avoid endless loop
			blockObject(component);

			// Runs while the component is blocked, and an overriding changeComponentVisibility
			// runs there too.
			changePending(component, 1);
			changeComponentVisibility(component, visible);
			if (component.isVisible() != visible) {
				changePending(component, -1);
			}
			unBlockObject(component);
			if (saveInModel) {
			// keyframe the note editors that are showed and not
			setSelectedId(key, Boolean.toString(visible),
					null);
			}
		}
	}

	/**
	 * Subclasses may override this, which is why realSetComponentVisibility checks isVisible
	 * afterwards rather than assuming the change happened.
	 */
	public void changeComponentVisibility(Component component, boolean visible) {
		component.setVisible(visible);

	}

	/**
	 * Both counter methods lock this instance, so the check and decrement in consumePending act as
	 * one step.
	 */
	private synchronized void changePending(Component component, int delta) {
		Integer count = (Integer) pendingEvents.get(component);
		int value = (count == null ? 0 : count.intValue()) + delta;
		if (value > 0) {
			pendingEvents.put(component, Integer.valueOf(value));
		} else {
			pendingEvents.remove(component);
		}
	}

	private synchronized boolean consumePending(Component component) {
		if (!pendingEvents.containsKey(component)) {
			return false;
		}
		changePending(component, -1);
		return true;
	}
}
