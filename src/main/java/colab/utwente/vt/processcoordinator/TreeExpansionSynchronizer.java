/*
 * Keeps the expansion of goal and note trees in step across a collaboration. Local expand and
 * collapse events on registered trees become StringBooleanInfo messages (tree name, goal id,
 * flag), which are sent and recorded with setSelectedId. Incoming messages and stored selection
 * states are replayed onto the named tree by looking the goal up in the process coordinator model.
 * That model must be set with setProcessCoordinatorModel before a replay carrying a goal id
 * arrives.
 */
package colab.utwente.vt.processcoordinator;

import colab.utwente.vt.synchronizer.BaseSynchronizer;
import colab.utwente.vt.synchronizer.StringBooleanInfo;
import colab.utwente.vt.synchronizer.Synchronizer;

import java.util.logging.Logger;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.TreePath;

public class TreeExpansionSynchronizer extends BaseSynchronizer
	implements TreeExpansionListener {

	/**
	 * The logger used by this synchronizer.
	 */
	private static Logger logger =
	    Logger.getLogger("colab.utwente.vt.processcoordinator.TreeExpansionSynchronizer"); 

	/**
	 * The model of this process coordinator.
	 */
	private ProcessCoordinatorModel processCoordinatorModel;
	
	public TreeExpansionSynchronizer(Synchronizer synchronizerOld) {
		super(synchronizerOld, "treeExpand");
	}

	public void setProcessCoordinatorModel(ProcessCoordinatorModel processCoordinatorModel) {
		this.processCoordinatorModel = processCoordinatorModel;
	}

	public void addTree(JTree tree, String treeId) {
		if (addObject(tree, treeId)) {
			tree.addTreeExpansionListener(this);
		}
	}

	public void removeSplitPane(JTree tree, String treeId) {
		tree.removeTreeExpansionListener(this);
		removeObject(treeId);
	}

	public void handleColabEvent(Object obj) {
		StringBooleanInfo info = (StringBooleanInfo) obj;
		// Incoming events are also recorded in the selection model (last argument true), unlike
		// replayed selection states.
		realSetTreeExpansionSelectionState(info.getName(), info.getValue1(),
		    info.isValue2(), true);
	}
	
	public void handleSelectectionState(SelectionState selectionState) {
		realSetTreeExpansionSelectionState(selectionState.getKey(), selectionState.getId1(),
		    Boolean.valueOf(selectionState.getId2()).booleanValue(), false);
	}

	private void realSetTreeExpansionSelectionState(String treeId, String id, boolean expand,
	    boolean addExpansionToModel) {
		JTree tree = (JTree) getObjectByName(treeId);
		if (tree != null) {
			if (id != null) {
				GoalModel goalModel = processCoordinatorModel.getGoalModel(id);
				if (goalModel != null) {
					// The goal tree and the note tree both have a TreeModelAdaptor.
					Object[] path = ((TreeModelAdaptor) tree.getModel()).getPathToRoot(goalModel);
					// Swing's expandPath and collapsePath notify this class's own treeExpanded and
					// treeCollapsed synchronously, so the change is bracketed by blockObject and
					// unBlockObject.
					blockObject(tree);
					if (expand) {
						tree.expandPath(new TreePath(path));
					} else {
						tree.collapsePath(new TreePath(path));
					}
					unBlockObject(tree);
					if (addExpansionToModel) {
						setSelectedId(treeId, id, "" + expand);
					}
				} else {
					logger.info("Cannot goal model for " + id);
				}
			} else {
				logger.info("No goal model id specified for " + treeId);
			}
		}
	}

	// methods of TreeExpansionListener

	public void treeExpanded(TreeExpansionEvent event) {
		sendTreeExpansionEvent(event, true);
	}

	public void treeCollapsed(TreeExpansionEvent event) {
		sendTreeExpansionEvent(event, false);
	}

	// helper methods

	private void sendTreeExpansionEvent(TreeExpansionEvent event, boolean expand) {
		JTree tree = (JTree) event.getSource();
		String treeName = getNameByObject(tree);
		if (treeName != null) {
			TreePath treePath = event.getPath();
			// Every node of a registered tree is expected to be a GoalModel, and its id names the
			// node to the other trees.
			GoalModel goalModel = (GoalModel) treePath.getLastPathComponent();
			StringBooleanInfo info =
			    new StringBooleanInfo(treeName, goalModel.getId(), expand);

			sendVisualToolEvent(info);
			setSelectedId(info.getName(), info.getValue1(), "" + info.isValue2());
		}
	}

}
