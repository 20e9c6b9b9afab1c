package colab.utwente.vt.processcoordinator;

import javax.swing.DefaultButtonModel;

/**
 * Model adapter between a GoalModel and a button model. The goal model is changed if the button state changes.
 *
 */
public class GoalToButtonModelAdapter extends DefaultButtonModel {

    private GoalModel goalModel;

    protected void setGoalModel(GoalModel goalModel) {
        this.goalModel = goalModel;
        stateMask = 0;

        // Takes over the completed state without writing it back to the goal model.
        super.setSelected(goalModel.isCompleted());
    }

    public void setSelected(boolean b) {
        // Before setGoalModel only the button changes. The goal is updated first, and setCompleted
        // ignores an unchanged value.
        if (goalModel != null) {
            goalModel.setCompleted(b);
        }
        super.setSelected(b);
    }
}
