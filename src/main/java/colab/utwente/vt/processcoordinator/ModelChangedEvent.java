/*
 * An event that carries the goal whose model changed, together with the event source. Its toString
 * prints the class name, the source and the goal's title, or "null" when no goal is given.
 */
package colab.utwente.vt.processcoordinator;

import java.util.EventObject;

public class ModelChangedEvent extends EventObject {
    private GoalModel changedGoal;

    public ModelChangedEvent(Object source, GoalModel changedGoal) {
        super(source);
        this.changedGoal = changedGoal;
    }

    public GoalModel getChangedGoal() {
        return changedGoal;
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName());
        buffer.append("{source=");
        buffer.append(source);
        buffer.append(",changedGoal=");
        if (changedGoal==null) {
            buffer.append("null");
        }
        else {
            buffer.append(changedGoal.getTitle());
        }
        buffer.append("}");
        return buffer.toString();
    }
}
