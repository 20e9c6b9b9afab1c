/*
 * Holds two GoalNoteModel trees, goals and notes, read from status XML whose root is "pc2Minus".
 * Each tree is shown through its own GoalNoteTreeModel. setStatusFromMainChild handles the "goals"
 * and "notes" children and passes any other child to the base class. The tree roots are installed
 * after parsing, and new items are created under the root that matches their type.
 */
package colab.utwente.vt.processcoordinatorminus;

import colab.utwente.vt.processcoordinator.BaseColabToolModel;
import colab.utwente.vt.processcoordinator.ModelChangedEvent;

import java.util.logging.Logger;

import org.jdom.Element;

public class ProcessCoordinatorMinusModel extends BaseColabToolModel {
    private static Logger logger = Logger.getLogger("colab.utwente.vt.processcoordinatorminus.ProcessCoordinatorMinusModel");

    private GoalNoteModel goals;
    private GoalNoteModel notes;
    private GoalNoteTreeModel goalTreeModel = null;
    private GoalNoteTreeModel noteTreeModel = null;

    public ProcessCoordinatorMinusModel() {
        this.goalTreeModel = new GoalNoteTreeModel();
        this.noteTreeModel = new GoalNoteTreeModel();
    }

    public String getXmlRootName() {
        return "pc2Minus";
    }

    /**
     * Resets GoalNoteModel's id counter before parsing. The roots are then handed to the tree
     * models, so the trees show the freshly loaded goals and notes.
     */
    public boolean setStatus(String xmlStatus) {
        GoalNoteModel.resetLastUsedId();
        boolean result = super.setStatus(xmlStatus);
        this.goalTreeModel.setRoot(this.goals);
        this.noteTreeModel.setRoot(this.notes);
        return result;
    }

    /**
     * Returns true for the two handled tags; any other tag's result comes from the base class.
     */
    public boolean setStatusFromMainChild(Element mainChild) {
        String tag = mainChild.getName();
        if(tag.equals("goals")) {
            this.goals = GoalNoteModel.loadGoalNoteModelFromXml(mainChild, null, "goal", this);
        } else if(tag.equals("notes")) {
            this.notes = GoalNoteModel.loadGoalNoteModelFromXml(mainChild, null, "note", this);
        } else {
            return super.setStatusFromMainChild(mainChild);
        }
        return true;
    }

    /**
     * An unknown type falls back to "goal" with a warning; for example "task" yields a new goal
     * under the goals root.
     */
    public GoalNoteModel getNewGoalNoteModel(String type) {
        GoalNoteModel parent = null;
       
        if("goal".equals(type)) {
            parent = this.goals;
        } else if("note".equals(type)) {
            parent = this.notes;
        } else {
            parent = this.goals;
            logger.warning("Unknown type "+type+", assumed to be of type "+"goal");
            type = "goal";
        }
        GoalNoteModel goalNoteModel = GoalNoteModel.createNewGoalNoteModel(parent, type, this);
       
        return goalNoteModel;
    }

    public GoalNoteTreeModel getGoalTreeModel() {
        return this.goalTreeModel;
    }

    public GoalNoteTreeModel getNoteTreeModel() {
        return this.noteTreeModel;
    }

    /**
     * Tells the listeners, then refreshes only the tree or trees that display this node.
     */
    public void modelChanged(GoalNoteModel goalNoteModel) {
        fireModelChangesEvent(new ModelChangedEvent(this, null));
        if(this.goalTreeModel.shows(goalNoteModel)) {
            this.goalTreeModel.nodeStructureChanged(goalNoteModel);
        }
        if(this.noteTreeModel.shows(goalNoteModel)) {
            this.noteTreeModel.nodeStructureChanged(goalNoteModel);
        }
    }

    /**
     * A null argument re-installs both roots; otherwise only the tree matching the item's type is
     * re-installed.
     */
    public void updateTrees(GoalNoteModel goalNoteModel) {
        if(goalNoteModel == null) {
            this.goalTreeModel.setRoot(this.goals);
            this.noteTreeModel.setRoot(this.notes);
        } else if("goal".equals(goalNoteModel.getType())) {
            this.goalTreeModel.setRoot(this.goals);
        } else if("note".equals(goalNoteModel.getType())) {
            this.noteTreeModel.setRoot(this.notes);
        } else {
            logger.warning("Unknown GoalNoteModel type "+goalNoteModel.getType());
        }
    }

    /**
     * The id's prefix picks the tree, so "goal…" is searched among goals and "note…" among notes;
     * any other prefix logs a warning and returns null. The id must be non-null.
     */
    public GoalNoteModel getGoalNoteModel(String id) {
        if(id.startsWith("goal")) {
            return getGoalModel(id);
        }
        if(id.startsWith("note")) {
            return getNoteModel(id);
        }
        logger.warning("unknown type of id "+id);
        return null;
    }

    public GoalNoteModel getGoalModel(String id) {
        return this.goals.getGoalNote(id);
    }

    public GoalNoteModel getNoteModel(String id) {
        return this.notes.getGoalNote(id);
    }

}
