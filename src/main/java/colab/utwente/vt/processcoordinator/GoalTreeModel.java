/*
 * Adapts the GoalModel hierarchy to the Swing tree model interface by casting each node to
 * GoalModel and delegating child count, child lookup and child index to its subgoal methods; a
 * node's leaf status follows from its child count.
 */
package colab.utwente.vt.processcoordinator;

import java.util.logging.Logger;

public class GoalTreeModel extends TreeModelAdaptor
{
  private static Logger logger = Logger.getLogger("colab.utwente.vt.processcoordinator.GoalTreeModel"); 
  public GoalTreeModel()
  {
    super();
  }

  public int getChildCount(Object parent)
  {
    // Every node passed in must be a GoalModel; any other object fails here with a
    // ClassCastException.
    GoalModel goalModelParent = (GoalModel)parent;
    return goalModelParent.getNrOfSubgoals();
  }

  public boolean isLeaf(Object node)
  {
    // A node is a leaf exactly when it has zero subgoals, so a goal whose subgoals are all removed
    // turns back into a leaf.
    if (getChildCount(node) == 0)
      return true;
    else
      return false;
  }

  public Object getChild(Object parent, int index)
  {
    GoalModel goalModelParent = (GoalModel)parent;
    return goalModelParent.getSubgoal(index);
  }

  public int getIndexOfChild(Object parent, Object child)
  {
    GoalModel goalModelParent = (GoalModel)parent;
    GoalModel goalModelChild = (GoalModel)child;
    return goalModelParent.getSubgoalIndex(goalModelChild);
  }
  
  // shows might be overridden by subclasses which handle which goals are shown, i.e. not all subgoals by default
  public boolean shows (GoalModel goalModel) {
    return true;
  }
}
