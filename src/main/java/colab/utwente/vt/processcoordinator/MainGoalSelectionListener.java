package colab.utwente.vt.processcoordinator;

import java.util.EventListener;

/**
 * Listens for a change of the selected main goal (see GraphModelView).
 */
public interface MainGoalSelectionListener extends EventListener {
    void valueChanged(GoalSelectionEvent e);
}
