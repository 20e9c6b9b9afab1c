package colab.utwente.vt.processcoordinator;

import colab.um.AppTestCase;
import colab.um.broker.Broker;
import colab.um.environment.SoloEnvironment;

/**
 * The room's process coordinator opens on its configuration, and a ticked subgoal and the chosen
 * main goal survive the leader-status save and the restore at the next start.
 */
public class ProcessCoordinatorAppTest extends AppTestCase {

    public void testStateSurvivesLeaderStatus() throws Exception {
        startRoom("-noStatus");
        final ProcessCoordinator pc = (ProcessCoordinator) tool("vtProcessCoordinator");
        onEdt(() -> {
            pc.graphModelView.selectGoalModel("experiment");
            pc.subGoalsView.getProcessCoordinatorModel().getGoalModel("plan").setCompleted(true);
        });
        Broker.saveLeaderStatus();
        onEdt(() -> {
            ProcessCoordinator restored = new ProcessCoordinator();
            restored.setRoom(pc.getRoom());
            ((SoloEnvironment) pc.getEnvironment()).instantiate(Broker.getNewColabtoolId(), restored, true);
            ProcessCoordinatorModel model = restored.subGoalsView.getProcessCoordinatorModel();
            assertTrue(model.getGoalModel("plan").isCompleted());
            assertEquals("Experiment", ((GoalModel) model.getGoalTreeModel().getRoot()).getTitle());
        });
    }
}
