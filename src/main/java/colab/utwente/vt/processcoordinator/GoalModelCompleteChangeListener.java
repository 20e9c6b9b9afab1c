package colab.utwente.vt.processcoordinator;

import java.util.EventListener;

/**
 * Listens for a change of the completed state of a goal model.
 */
public interface GoalModelCompleteChangeListener extends EventListener {
    void stateChanged(GoalModelCompleteChangeEvent e);
}
