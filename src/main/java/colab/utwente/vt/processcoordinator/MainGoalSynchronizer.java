package colab.utwente.vt.processcoordinator;

import colab.utwente.vt.synchronizer.BaseSynchronizer;
import colab.utwente.vt.synchronizer.StringInfo;
import colab.utwente.vt.synchronizer.Synchronizer;

import java.util.logging.Logger;

/**
 * Keeps the selected main goal of registered graph model views in step across instances. It sends
 * local selections as events and applies received ones.
 */
public class MainGoalSynchronizer extends BaseSynchronizer implements MainGoalSelectionListener {
    private static Logger logger = Logger.getLogger("colab.utwente.vt.processcoordinator.MainGoalSynchronizer");

    private ProcessCoordinatorModel processCoordinatorModel;

    public MainGoalSynchronizer(Synchronizer synchronizer) {
        super(synchronizer, "mainGoal");
    }

    public void setProcessCoordinatorModel(ProcessCoordinatorModel processCoordinatorModel) {
        this.processCoordinatorModel = processCoordinatorModel;
    }

    /**
     * adds the graphModel to synchronize and starts listening to it for events
     * @param graphModelView the graphModel to add
     * @param name the name by which the modelView is saved
     */
    public void addGraphModelView(GraphModelView graphModelView, String name) {
        if (addObject(graphModelView, name)) {
            graphModelView.addGoalSelectionListener(this);
        }
    }

    public void removeGraphModelView(GraphModelView graphModelView, String name) {
        graphModelView.removeGoalSelectionListener(this);
        removeObject(name);
    }

    // Event from the colabEventHandler
    public void handleColabEvent(Object data) {
        StringInfo goalInfo = (StringInfo) data;
        realSetMainGoalSelectionState(goalInfo.getName(), goalInfo.getValue(), true);
    }

    /**
     * Restores a saved selection state. It is not saved again because it already comes from the
     * saved state.
     */
    public void handleSelectectionState(SelectionState selectionState) {
        realSetMainGoalSelectionState(selectionState.getKey(), selectionState.getId1(), false);
    }

    /**
     * Selects the goal with the given id in the graph model view registered under the given key.
     *
     * @param key the key of the object
     * @param id the goalId being selected
     * @param saveInModel whether the selected id is also saved
     */
    private void realSetMainGoalSelectionState(String key, String id, boolean saveInModel) {
        GraphModelView graphModelView = (GraphModelView)getObjectByName(key);
        if (graphModelView!=null) {
            GoalModel goalModel = null;
            // A null id clears the selection in the view.
            if (id!=null) {
                goalModel = processCoordinatorModel.getGoalModel(id);
            }
            graphModelView.setSelectedGoalModel(goalModel);
            if (saveInModel) {
                setSelectedId(key, id, null);
            }
        }
    }

    /**
     * This method changes the saved state of the of the selected object and sends an event to the editor
     * when it receives a GoalSelectionEvent
     * @param event the GoalSelectionEvent received
     */
    public void valueChanged(GoalSelectionEvent event) {
        // Ignores events from views that were never registered here.
        String graphModelViewName = getNameByObject(event.getSource());
        if (graphModelViewName!=null) {
            // A cleared selection is sent and saved as a null id.
            String goalModelId = null;
            GoalModel goalModel = event.getNowSelectedGoal();
            if (goalModel!=null) {
                goalModelId = goalModel.getId();
            }
            StringInfo goalInfo = new StringInfo(graphModelViewName, goalModelId);
            sendVisualToolEvent(goalInfo);
            setSelectedId(goalInfo.getName(), goalInfo.getValue(), null);
        }
    }

}
