/*
 * Keeps the selection of registered JTrees in step between collaborating instances of the tool. A
 * local selection change arrives in valueChanged and becomes a StringIntegerInfo holding the tree
 * name, goal model id and note index. That info is sent with sendVisualToolEvent and recorded with
 * setSelectedId. A remote event (handleColabEvent) or a restored selection state
 * (handleSelectectionState) goes through realSetTreeSelection, which rebuilds the TreePath from
 * the ProcessCoordinatorModel. That model must therefore be set before any goal model id arrives.
 */
package colab.utwente.vt.processcoordinator;

import colab.utwente.vt.synchronizer.BaseSynchronizer;
import colab.utwente.vt.synchronizer.StringIntegerInfo;
import colab.utwente.vt.synchronizer.Synchronizer;

import java.util.logging.Logger;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public class TreeSelectionSynchronizer extends BaseSynchronizer implements TreeSelectionListener {
	private static Logger logger = Logger
			.getLogger("colab.utwente.vt.processcoordinator.TreeExpansionSynchronizer");
	
	/**
	 * Used only by realSetTreeSelection to turn a goal model id into a GoalModel; it is
	 * dereferenced whenever the id is non-null.
	 */
	private ProcessCoordinatorModel processCoordinatorModel;

	public TreeSelectionSynchronizer(Synchronizer synchronizer) {
		this(synchronizer, "treeSelection");
	}

	/**
	 * The type string is handed to the base class; the public constructor fixes it to
	 * "treeSelection".
	 */
	protected TreeSelectionSynchronizer(Synchronizer synchronizer, String type) {
		super(synchronizer, type);
	}
	
	public void setProcessCoordinatorModel(
			ProcessCoordinatorModel processCoordinatorModel) {
		this.processCoordinatorModel = processCoordinatorModel;
	}

	public void addTree(JTree pTree, String name) {
		// The listener is attached only when addObject reports success.
		if (addObject(pTree, name)) {
			pTree.addTreeSelectionListener(this);
		}
	}
	
	public void removeSplitPane(JTree pTree, String name) {
		pTree.removeTreeSelectionListener(this);
		removeObject(name);
	}


	@Override
	public void handleColabEvent(Object data) {
		// The payload must be a StringIntegerInfo, otherwise a ClassCastException is thrown.
		StringIntegerInfo treeSelectionInfo = (StringIntegerInfo)data;
		realSetTreeSelection(treeSelectionInfo.getName(), treeSelectionInfo.getValue1(), treeSelectionInfo.getValue2(), true);
	}

	@Override
	public void handleSelectectionState(SelectionState selectionState) {
		// -1 means no note, so a null second id selects only the goal model node; a non-numeric id
		// throws NumberFormatException.
		int noteIndex = -1;
		if (selectionState.getId2() != null) {
			noteIndex = Integer.parseInt(selectionState.getId2());
		}
		realSetTreeSelection(selectionState.getKey(), selectionState.getId1(), noteIndex, false);
	}
	
	
	/**
	 * An unknown key does nothing, and a null goal model id clears the selection. For example, id
	 * "g1" with noteIndex 2 selects the path from the root to g1 plus g1's third NoteSet.
	 * saveInModel controls whether the selection is also recorded with setSelectedId.
	 */
	public void realSetTreeSelection(String key, String goalModelId, int noteIndex, boolean saveInModel) {
		JTree tree = (JTree)getObjectByName(key);
		if (tree != null) {
			TreePath selectionPath = null;
			if (goalModelId != null) {
				GoalModel goalModel = processCoordinatorModel.getGoalModel(goalModelId);
				if (goalModel != null) {
					// Assumes every registered tree uses a TreeModelAdaptor; any other model
					// throws a ClassCastException.
					TreeModelAdaptor model = (TreeModelAdaptor)tree.getModel();
					selectionPath = new TreePath(model.getPathToRoot(goalModel));
					if (noteIndex >= 0) {
						NoteSet noteSet = goalModel.getNoteSet(noteIndex);
						selectionPath = selectionPath.pathByAddingChild(noteSet);
					}
				} else {
					// The path stays null here, so an unknown id clears the tree's selection.
					logger.severe("cannot find goal model for " + goalModelId);
				}
			}
			// setSelectionPath notifies valueChanged on this same listener, and the block/unblock
			// pair brackets exactly that call.
			blockObject(tree);
			tree.setSelectionPath(selectionPath);
			unBlockObject(tree);
			if (saveInModel) {
				// The note index is stored as text, "-1" when there is no note, which
				// handleSelectectionState parses back to -1.
				setSelectedId(key, goalModelId, "" + noteIndex);
			}
		}
	}
	
 	@Override
	public void valueChanged(TreeSelectionEvent e) {
		JTree tree = (JTree)e.getSource();
		String treeName = getNameByObject(tree);
		// A null name means the tree is not registered, so the event is ignored.
		if (treeName != null) {
			GoalModel selectGoalModel = null;
			String selectGoalModelId = null;
			NoteSet selectNoteSet = null;
			int noteIndex = -1;
			// With nothing selected, a null id and -1 are sent, which clears the selection on the
			// receiving side.
			if (tree.getSelectionCount() > 0) {
				// If the event's path was removed rather than added, the tree's remaining
				// selection path is used instead.
				TreePath treePath = e.isAddedPath() ? e.getPath() : tree.getSelectionPath();
				Object selectedObject = treePath.getLastPathComponent();
				if (NoteTreeModel.objectIsAGoalModel(selectedObject)) {
					selectGoalModel = (GoalModel)selectedObject;
				} else {
					// Any last component that is not a goal model is assumed to be a NoteSet.
					selectNoteSet = (NoteSet)selectedObject;
					selectGoalModel = selectNoteSet.getGoalModel();
					// Its position within the goal model is what getNoteSet resolves on the
					// receiving side.
					noteIndex = selectGoalModel.getNoteSetIndex(selectNoteSet);
				}
				selectGoalModelId = selectGoalModel.getId();
			}
			StringIntegerInfo treeSelectionInfo = new StringIntegerInfo(treeName, selectGoalModelId, noteIndex);
			sendVisualToolEvent(treeSelectionInfo);
			setSelectedId(treeSelectionInfo.getName(), treeSelectionInfo.getValue1(), "" + treeSelectionInfo.getValue2());
		}
	}
}
