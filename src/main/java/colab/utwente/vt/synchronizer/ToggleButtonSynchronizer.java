/*
 * Keeps registered Swing toggle buttons in step with the collaborative session. When a registered
 * button changes locally, its name and selected state are sent out as a BooleanInfo. Incoming
 * colab events and selection states set the named button through realSetButtonState, which changes
 * the button only when its state differs and brackets setSelected with blockObject and
 * unBlockObject. Only changes that arrive as colab events are also recorded with setSelectedId.
 */
package colab.utwente.vt.synchronizer;

import colab.utwente.vt.processcoordinator.SelectionState;

import java.util.logging.Logger;

import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ToggleButtonSynchronizer extends BaseSynchronizer implements
		ChangeListener {

	private static Logger logger = Logger
			.getLogger("colab.utwente.vt.synchronizer.CheckBoxSynchronizer");

	public ToggleButtonSynchronizer(Synchronizer synchronizer) {
		super(synchronizer, "toggleButton");
	}

	/**
	 * The listener is attached only when addObject returns true, while removeToggleButton detaches
	 * it unconditionally.
	 */
	public void addToggleButton(JToggleButton button, String name) {
		if (addObject(button, name)) {
			button.addChangeListener(this);
		}
	}

	public void removeToggleButton(JToggleButton button, String name) {
		button.removeChangeListener(this);
		removeObject(name);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see colab.utwente.vt.synchronizer.BaseSynchronizer#handleColabEvent(java.lang.Object)
	 */
	public void handleColabEvent(Object data) {
		BooleanInfo visibilityInfo = (BooleanInfo) data;
		realSetButtonState(visibilityInfo.getName(), visibilityInfo.isValue(), true);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see colab.utwente.vt.synchronizer.BaseSynchronizer#handleSelectectionState(colab.utwente.vt.processcoordinator.SelectionState)
	 */
	public void handleSelectectionState(SelectionState selectionState) {
		// Id1 is parsed with Boolean.valueOf, so only "true" in any case selects the button, and
		// null or any other text deselects it. The state is not written back with setSelectedId.
		realSetButtonState(selectionState.getKey(),
				Boolean.valueOf(selectionState.getId1()), false);
	}

	private void realSetButtonState(String key, boolean selected, boolean saveInModel) {
		JToggleButton button = (JToggleButton) getObjectByName(key);
		// Unknown names and buttons already in the requested state are skipped, so no setSelected,
		// change event or keyframe happens for them.
		if (button != null && button.isSelected() != selected){
			// avoid endless loop
			blockObject(button);
			button.setSelected(selected);
			unBlockObject(button);
			if (saveInModel){
			// keyframe the state of the buttons 
			setSelectedId(key, Boolean.toString(selected), null);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent
	 * )
	 */
	public void stateChanged(ChangeEvent event) {
        // Swing sends change events for press, arm and rollover as well as for selection, so one
        // click may send the same selected value several times. Buttons without a registered name
        // are ignored.
        JToggleButton button = (JToggleButton) event.getSource();
		String  buttonName = getNameByObject(button);
		if (buttonName != null) {
			BooleanInfo visibilityInfo = new BooleanInfo(buttonName, button.isSelected());
			sendVisualToolEvent(visibilityInfo);
		}
	}

}
