/*
 * Presents GoalModel objects as a tree whose children are a goal's subgoals followed by its note
 * sets, with note sets as leaves. getChild and getIndexOfChild use the same offset, so a note
 * set's tree index is its note-set index plus the goal's subgoal count.
 */
package colab.utwente.vt.processcoordinator;

import java.util.logging.Logger;

public class NoteTreeModel extends TreeModelAdaptor {
    private static Logger logger = Logger.getLogger("colab.utwente.vt.processcoordinator.NoteTreeModel");
    public NoteTreeModel() {
        super();
    }
    
    public int getChildCount(Object parent) {        
        if (objectIsAGoalModel(parent)) {
            GoalModel goalModelParent = (GoalModel) parent;
            int nrOfSubGoals = goalModelParent.getNrOfSubgoals();
            int nrOfNoteSets = goalModelParent.getNrOfNoteSets();
            return nrOfSubGoals + nrOfNoteSets;
        } else {
            return 0;
        }
    }
    
    public static boolean objectIsAGoalModel(Object object) {
        // A null argument throws NullPointerException here. An object of neither type is logged
        // and reported as not a goal, so callers go on to treat it as a NoteSet.
        if (GoalModel.class.isAssignableFrom(object.getClass())) {
            return true;
        } else if (NoteSet.class.isAssignableFrom(object.getClass())) {
            return false;
        } else {
            logger.severe("object is not a GoalModel or a NoteSet, but a " + object.getClass().getName());
            return false;
        }
    }
    
    public boolean isLeaf(Object node) {
        // Note sets report zero children, so each one is a leaf, as is a goal with no subgoals and
        // no note sets.
        if (getChildCount(node) == 0) {
            return true;
        } else {
            return false;
        }
    }
    
    public Object getChild(Object parent, int index) {
        if (objectIsAGoalModel(parent)) {
            GoalModel goalModelParent = (GoalModel) parent;            
            int nrOfSubGoals = goalModelParent.getNrOfSubgoals();
            
            // Subgoals come first, followed by the note sets
            if (index < nrOfSubGoals) {
                return goalModelParent.getSubgoal(index);
            } else {
                // For example, with 2 subgoals and 3 note sets, index 3 yields note set 1.
                return goalModelParent.getNoteSet(index - nrOfSubGoals);
            }
        } else {
            return null;
        }
    }
    
    public int getIndexOfChild(Object parent, Object child) {
        // The parent is cast to GoalModel in both branches, since only goals have children.
        if (objectIsAGoalModel(child)) {        
            GoalModel goalModelParent = (GoalModel) parent;
            GoalModel goalModelChild = (GoalModel) child;
            return goalModelParent.getSubgoalIndex(goalModelChild);
        } else {
            GoalModel goalModelParent = (GoalModel) parent;
             NoteSet noteSetChild = (NoteSet) child;
           int nrOfSubGoals = goalModelParent.getNrOfSubgoals();
           return nrOfSubGoals + goalModelParent.getNoteSetIndex(noteSetChild);
        }
    }
    
    public boolean shows(GoalModel goalModel) {
        return true;
    }
}
