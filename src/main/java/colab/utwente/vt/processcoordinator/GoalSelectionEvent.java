package colab.utwente.vt.processcoordinator;

import java.util.EventObject;

/**
 * Event to tell that the selected goal has changed.
 *
 */
public class GoalSelectionEvent extends EventObject {

    private GoalModel previousSelectedGoal;

    private GoalModel nowSelectedGoal;

    /**
     * Constructor.
     *
     * @param source              The source of the event.
     * @param previousSelectedGoal The previous selected goal model
     * @param nowSelectedGoal      The now selected goal model
     */
    public GoalSelectionEvent(Object source, GoalModel previousSelectedGoal, GoalModel nowSelectedGoal) {
        super(source);
        this.previousSelectedGoal = previousSelectedGoal;
        this.nowSelectedGoal = nowSelectedGoal;
    }

    /**
     * Gives the now selected goal.
     *
     * @return The selected goal model.
     */
    public GoalModel getNowSelectedGoal() {
        return nowSelectedGoal;
    }

    /**
     * Gives the previous selected goal.
     *
     * @return Previous selected  goal model.
     */
    public GoalModel getPreviousSelectedGoal() {
        return previousSelectedGoal;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(getClass().getName());
        sb.append("{source=");
        sb.append(source);
        sb.append(",previousSelectedGoal=");
        // Prints titles instead of GoalModel.toString, which would dump the whole subgoal tree.
        // Either goal may be null.
        if (previousSelectedGoal == null) {
            sb.append("null");
        } else {
            sb.append(previousSelectedGoal.getTitle());
        }
        sb.append(",nowSelectedGoal=");
        if (nowSelectedGoal == null) {
            sb.append("null");
        } else {
            sb.append(nowSelectedGoal.getTitle());
        }
        sb.append("}");
        return sb.toString();
    }

}
