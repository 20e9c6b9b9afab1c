/*
 * Keeps buttons in step between clients: a local click reaches actionPerformed, which sends the
 * button's registered name, and an incoming event or selection state names a button that is then
 * clicked programmatically. During that click the button is blocked, so getNameByObject returns
 * null and the click is not sent back out.
 */
package colab.utwente.vt.synchronizer;

import colab.utwente.vt.processcoordinator.SelectionState;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.AbstractButton;

public class ButtonSynchronizer extends BaseSynchronizer implements ActionListener {
	private static Logger logger = Logger.getLogger("colab.utwente.vt.synchronizer.ButtonSynchronizer");
	
	public ButtonSynchronizer(Synchronizer synchronizer) {
		super(synchronizer, "button");
	}
	
	public void addButton(AbstractButton button, String name) {
		// The listener is attached only when addObject reports success for the name.
		if (addObject(button, name)) {
			button.addActionListener(this);
		}
	}
	
	public void removeButton(AbstractButton button, String name) {
		button.removeActionListener(this);
		removeObject(name);
	}

	public void handleColabEvent(Object data) {
		// data should be String, representing the name of the button.
		realSetButtonState((String)data);
	}

	public void handleSelectectionState(SelectionState selectionState) {
		realSetButtonState(selectionState.getKey());
	}
	
	private void realSetButtonState(String key) {
		AbstractButton button = (AbstractButton) getObjectByName(key);
		if (button != null) {
			blockObject(button);
			button.doClick();
			unBlockObject(button);
		}		
	}

	public void actionPerformed(ActionEvent event) {
		String buttonName = getNameByObject(event.getSource());
		if (buttonName != null) {
			sendVisualToolEvent(buttonName);
		}
	}

}
