/*
 * Shares scroll bar positions between clients as IntegerInfo events keyed by the bar's registered
 * name. A local adjustment both sends the value and records it as the selected id in the model; an
 * incoming event sets the value while the bar is blocked and records it, while a selection state
 * only restores the value.
 */
package colab.utwente.vt.synchronizer;

import colab.utwente.vt.processcoordinator.SelectionState;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.logging.Logger;

import javax.swing.JScrollBar;

public class ScrollBarSynchronizer extends BaseSynchronizer implements AdjustmentListener {
	private static Logger logger = Logger.getLogger("colab.utwente.vt.synchronizer.ScrollBarSynchronizer");
	
	public ScrollBarSynchronizer(Synchronizer synchronizer) {
		super(synchronizer, "scrollbar");
	}
	
	public void addScrollBar(JScrollBar scrollBar, String name) {
		if (addObject(scrollBar, name)) {
			scrollBar.addAdjustmentListener(this);
		}
	}
	
	public void removeScrollBar(JScrollBar scrollBar, String name) {
		scrollBar.removeAdjustmentListener(this);
		removeObject(name);
	}
	
	public void handleColabEvent(Object data) {
		// data should be same as used when scrollbar was added
		IntegerInfo scrollBarInfo = (IntegerInfo) data;
		realSetScrollBarState(scrollBarInfo.getName(), scrollBarInfo.getValue(), true);
	}

	public void handleSelectectionState(SelectionState selectionState) {
		// id1 holds the value as decimal text; non-numeric text throws NumberFormatException.
		realSetScrollBarState(selectionState.getKey(), Integer.parseInt(selectionState.getId1()), false);
	}
	
	private void realSetScrollBarState(String key, int value, boolean saveInModel) {
		JScrollBar scrollBar = (JScrollBar) getObjectByName(key);
		if (scrollBar != null) {
			// A matching value is skipped, so no adjustment event fires and nothing is recorded
			// again.
			if (scrollBar.getValue() != value) {
				blockObject(scrollBar);
				scrollBar.setValue(value);
				unBlockObject(scrollBar);
				if (saveInModel) {
					setSelectedId(key, value+"", null);
				}
			}
		}		
	}
	
	public void adjustmentValueChanged(AdjustmentEvent event) {
		String scrollBarName = getNameByObject(event.getSource());
		
		if (scrollBarName != null) {
			IntegerInfo scrollBarInfo = new IntegerInfo(scrollBarName, event.getValue());
			sendVisualToolEvent(scrollBarInfo);
			setSelectedId(scrollBarInfo.getName(), scrollBarInfo.getValue()+"", null);			
		}
	}
}
