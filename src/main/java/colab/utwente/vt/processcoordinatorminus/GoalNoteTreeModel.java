package colab.utwente.vt.processcoordinatorminus;

import colab.utwente.vt.processcoordinator.TreeModelAdaptor;

/**
 * Tree of goal or note models. A temporary child is not shown.
 */
public class GoalNoteTreeModel extends TreeModelAdaptor
{
	public GoalNoteTreeModel()
	{
		super();
	}

	public int getChildCount(Object parent)
	{
		return ((GoalNoteModel)parent).getNrOfChildren();
	}

	public boolean isLeaf(Object node)
	{
		return getChildCount(node) == 0;
	}

	public Object getChild(Object parent, int index)
	{
		return ((GoalNoteModel)parent).getChild(index);
	}

	public int getIndexOfChild(Object parent, Object child)
	{
		return ((GoalNoteModel)parent).getChildIndex((GoalNoteModel)child);
	}

	/**
	 * True when the node lies under the root of this tree; false for null.
	 */
	public boolean shows(GoalNoteModel goalNoteModel)
	{
		for (GoalNoteModel node = goalNoteModel; node != null; node = node.getParent())
		{
			if (node == getRoot())
			{
				return true;
			}
		}
		return false;
	}
}
