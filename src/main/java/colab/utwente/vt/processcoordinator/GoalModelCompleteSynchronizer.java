package colab.utwente.vt.processcoordinator;

import colab.utwente.vt.synchronizer.BaseSynchronizer;
import colab.utwente.vt.synchronizer.BooleanInfo;
import colab.utwente.vt.synchronizer.Synchronizer;

import java.util.logging.Logger;

/**
 * Synchronizes the goal model with the completed value.
 *
 */
public class GoalModelCompleteSynchronizer extends BaseSynchronizer implements GoalModelCompleteChangeListener {

    private static Logger logger = Logger.getLogger(GoalModelCompleteSynchronizer.class.getName());

    /**
     * Constructor.
     *
     * @param synchronizer The general synchronizer.
     */
    public GoalModelCompleteSynchronizer(Synchronizer synchronizer) {
        super(synchronizer, "goalModelCompleted");
    }

    /**
     * Adds a goal model.
     *
     * @param goalModel The goal model, cannot be null.
     * @param goalId            Unique identifier for the goal model.
     */
    public void addGoalModel(GoalModel goalModel, String goalId) {
        // The listener is attached only when addObject returns true.
        if (addObject(goalModel, goalId)) {
            goalModel.addGoalModelCompleteChangeListener(this);
        }
    }

    /**
     * Removes a goal model.
     *
     * @param goalModel The goal model.
     * @param goalId            Unique identifier for the goal model.
     */
    public void removeGoalModel(GoalModel goalModel, String goalId) {
        goalModel.removeGoalModelCompleteChangeListener(this);
        removeObject(goalId);
    }

    public void handleColabEvent(Object o) {
        BooleanInfo info = (BooleanInfo) o;
        // A value from a remote event is also written to the XML.
        realSetGoalModelCompletedState(info.getName(), info.isValue(), true);
    }

    public void handleSelectectionState(SelectionState selectionState) {
        // Reads id1 from the XML. Anything other than "true" (case ignored) counts as false, and
        // the XML is not written back.
        realSetGoalModelCompletedState(selectionState.getKey(), Boolean.valueOf(selectionState.getId1()).booleanValue(), false);
    }

    /**
     * Sets the state of a goal model completed.
     *
     * @param goalId    Identifies the goal model.
     * @param completed The completed state.
     * @param updateXml true if you want to update the XML, false if you don't (because it was just read from the XML).
     */
    private void realSetGoalModelCompletedState(String goalId, boolean completed, boolean updateXml) {
        GoalModel goalModel = (GoalModel) getObjectByName(goalId);
        if (goalModel != null) {
            // Skipped when the goal already has this value, so an incoming echo is not set or
            // written again.
            if (goalModel.isCompleted() != completed) {
                blockObject(goalModel);
                goalModel.setCompleted(completed);
                unBlockObject(goalModel);
                if (updateXml) {
                    setSelectedId(goalId, Boolean.toString(completed), null);
                }
            }
        }
    }

    /**
     * A local change is sent to the other tools and stored as a selection keyed by the goal id,
     * with "true" or "false". Goals that are not registered (no id) are ignored.
     */
    public void stateChanged(GoalModelCompleteChangeEvent goalModelCompleteChangedEvent) {
        GoalModel goalModel = (GoalModel) goalModelCompleteChangedEvent.getSource();
        String id = getNameByObject(goalModel);
        if (id != null) {
            BooleanInfo info = new BooleanInfo(id, goalModelCompleteChangedEvent.isCompleted());
            sendVisualToolEvent(info);
            setSelectedId(info.getName(), Boolean.toString(info.isValue()), null);
        }
    }
}
