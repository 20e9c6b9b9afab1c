/*
 * Event object carrying the event source and the GoalModel whose note editor status is reported;
 * toString shows the class, the source and the goal's title.
 */
package colab.utwente.vt.processcoordinator;

import java.util.EventObject;

public class NoteEditorStatusEvent extends EventObject {
    private GoalModel goalModel;

    public NoteEditorStatusEvent(Object source, GoalModel goalModel) {
        super(source);
        this.goalModel = goalModel;
    }

    public GoalModel getGoalModel() {
        return goalModel;
    }

    /**
     * Prints the goal's title rather than the model, or the literal null when no goal was given.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(this.getClass().getName());
        buffer.append("{source=");
        buffer.append(source);
        buffer.append(",goalModel=");
        if (goalModel == null) {
            buffer.append("null");
        } else {
            buffer.append(goalModel.getTitle());
        }
        buffer.append("}");
        return buffer.toString();
    }
}
