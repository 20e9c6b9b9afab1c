package colab.utwente.vt.processcoordinator;

import java.util.EventObject;

/**
 * An event for a goal model completed changed.
 *
 */
public class GoalModelCompleteChangeEvent extends EventObject {
    private boolean completed;

    /**
     * The only constructor.
     *
     * @param source The source, which must be the goal model.
     */
    public GoalModelCompleteChangeEvent(GoalModel source) {
        super(source);
        // The value is copied at construction, so later changes to the goal do not alter this
        // event.
        completed = source.isCompleted();
    }

    /**
     * Gets the (new) completed value.
     *
     * @return The (new) completed value.
     */
    public boolean isCompleted() {
        return completed;
    }


    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(getClass().getName());
        sb.append("{source=");
        sb.append(source);
        sb.append(",completed=");
        sb.append(completed);
        sb.append("}");
        return sb.toString();
    }


}
