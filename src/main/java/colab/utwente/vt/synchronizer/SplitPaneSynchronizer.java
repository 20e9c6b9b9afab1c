/*
 * Shares split pane divider positions as IntegerInfo events. Only divider location property
 * changes are listened to, and each one sends the new location and records it as the selected id.
 * Incoming events set the location while the pane is blocked and record it, selection states only
 * set it, and a location already in place is left alone so no change event fires.
 */
package colab.utwente.vt.synchronizer;

import colab.utwente.vt.processcoordinator.SelectionState;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.logging.Logger;

import javax.swing.JSplitPane;

public class SplitPaneSynchronizer extends BaseSynchronizer implements PropertyChangeListener{
	private static Logger logger = Logger.getLogger("colab.utwente.vt.synchronizer.SplitPaneSynchronizer");
	
	public SplitPaneSynchronizer(Synchronizer synchronizer) {
		super(synchronizer, "splitPane");
	}
	
	public void addSplitPane(JSplitPane splitPane, String name) {
		if (addObject(splitPane, name)) {
			splitPane.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, this);
		}
	}
	
	public void removeSplitPane(JSplitPane splitPane, String name) {
		splitPane.removePropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, this);
		removeObject(name);
	}
	
	public void propertyChange(PropertyChangeEvent event) {
		String splitPaneBarName = getNameByObject(event.getSource());
		
		if (splitPaneBarName != null) {
			// The divider location property carries its new value as an Integer.
			Integer devider = (Integer)event.getNewValue();
			IntegerInfo splitPaneInfo = new IntegerInfo(splitPaneBarName, devider );
			sendVisualToolEvent(splitPaneInfo);
			
			setSelectedId(splitPaneInfo.getName(), splitPaneInfo.getValue()+"", null);
		}
	}
	
	public void handleColabEvent(Object data) {
		// data should be same as used when splitpane was added
		IntegerInfo splitPaneInfo = (IntegerInfo) data;
		realSetSplitPaneState(splitPaneInfo.getName(), splitPaneInfo.getValue(), true);
	}

	public void handleSelectectionState(SelectionState selectionState) {
		// id1 is parsed as a decimal int and throws NumberFormatException otherwise.
		realSetSplitPaneState(selectionState.getKey(), Integer.parseInt(selectionState.getId1()), false);
	}
	
	private void realSetSplitPaneState(String key, int value, boolean saveInModel) {
		JSplitPane splitPane = (JSplitPane) getObjectByName(key);
		if (splitPane != null) {
			if (splitPane.getDividerLocation() != value) {
				blockObject(splitPane);
				splitPane.setDividerLocation(value);
				unBlockObject(splitPane);
				// Only the colab event path passes true, so applying a selection state does not
				// record it again.
				if (saveInModel) {
					setSelectedId(key, value+"", null);
				}
			}
		}		
	}
	
}
