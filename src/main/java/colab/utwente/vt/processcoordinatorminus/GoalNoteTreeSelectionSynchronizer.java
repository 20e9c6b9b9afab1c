/*
 * Keeps goal/note tree selections in step through a Synchronizer under the "treeSelectionMinus"
 * key. A local selection change is sent as a StringIntegerInfo carrying the tree's registered name
 * and the selected node's id. Incoming selections are applied by realSetTreeSelection, which
 * resolves the id to a GoalNoteModel and selects its path. setProcessCoordinatorMinusModel must
 * have been called before a non-null id arrives.
 */
package colab.utwente.vt.processcoordinatorminus;

import colab.utwente.vt.processcoordinator.NoteSet;
import colab.utwente.vt.processcoordinator.TreeSelectionSynchronizer;
import colab.utwente.vt.synchronizer.StringIntegerInfo;
import colab.utwente.vt.synchronizer.Synchronizer;

import java.util.logging.Logger;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreePath;

public class GoalNoteTreeSelectionSynchronizer extends TreeSelectionSynchronizer 
{
	private static Logger logger = Logger.getLogger("colab.utwente.vt.processcoordinatorminus.GoalNoteTreeSelectionSynchronizer");
	private ProcessCoordinatorMinusModel processCoordinatorMinusModel;

	public GoalNoteTreeSelectionSynchronizer(Synchronizer synchronizer)
	{
		super(synchronizer, "treeSelectionMinus");
	}


	public void setProcessCoordinatorMinusModel(ProcessCoordinatorMinusModel processCoordinatorMinusModel)
	{
		this.processCoordinatorMinusModel = processCoordinatorMinusModel;
	}


	public void realSetTreeSelection(String name, String value1, int value2, boolean isOldSelectedId)
	{
		JTree tree = (JTree)getObjectByName(name);
		if (tree != null)
		{
			// Stays null for a null or unknown id, so setSelectionPath then clears the selection.
			TreePath path = null;
			if (value1 != null)
			{
				GoalNoteModel gnm = processCoordinatorMinusModel.getGoalNoteModel(value1);
				if (gnm != null)
				{
					GoalNoteTreeModel model = (GoalNoteTreeModel)tree.getModel();
					path = new TreePath(model.getPathToRoot(gnm));
				}
				else
				{
					logger.severe("cannot find goal model for " + value1);
				}
			}
			blockObject(tree);
			tree.setSelectionPath(path);
			unBlockObject(tree);

			// The received values are only recorded as the selected id when the caller asks for
			// it.
			if (isOldSelectedId)
			{
				setSelectedId(name, value1, value2 + "");
			}
		}
	}


	public void valueChanged(TreeSelectionEvent evt)
	{
		JTree tree = (JTree)evt.getSource();
		String objectName = getNameByObject(tree);
		if (objectName != null)
		{
			Object value1 = null;
			String value1String = null;
			NoteSet value2 = null;
			// Never changed below, so the integer sent is always -1.
			int selectedIndex = -1;
			if (tree.getSelectionCount() > 0)
			{
				// When a path was added, the event's path is used. On removal, the tree's
				// remaining selection is used instead. With no selection the id stays null, which
				// clears the selection on the receiving side.
				TreePath path = evt.isAddedPath() ? evt.getPath() : tree.getSelectionPath();
				value1 = path.getLastPathComponent();
				value1String = ((GoalNoteModel)value1).getId();
			}
			StringIntegerInfo info = new StringIntegerInfo(objectName, value1String, selectedIndex);
			sendVisualToolEvent(info);
			setSelectedId(info.getName(), info.getValue1(), info.getValue2() + "");
		}
	}
}
