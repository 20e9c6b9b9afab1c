/*
 * Starts the room without earlier status and works the process coordinator minus tool through its
 * own buttons and editors. The first test adds a goal and saves the leader status through the
 * Broker. It then instantiates a fresh tool in the same environment and parses that tool's status
 * into a new model. The second test changes the selection in the goal tree and compares the text
 * pane with the goal that is still selected.
 */
package colab.utwente.vt.processcoordinatorminus;

import colab.um.AppTestCase;
import colab.um.broker.Broker;
import colab.um.environment.SoloEnvironment;

import javax.swing.JInternalFrame;
import javax.swing.JTextPane;
import javax.swing.JTree;

/**
 * The room's process coordinator minus opens on its configuration, and a goal added in it
 * survives the leader-status save and the restore at the next start.
 */
public class ProcessCoordinatorMinusAppTest extends AppTestCase {

    public void testNewGoalSurvivesLeaderStatus() throws Exception {
        startRoom("-noStatus");
        final ProcessCoordinatorMinus pcm = (ProcessCoordinatorMinus) tool("vtProcessCoordinatorMinus");
        // The room's configuration has been loaded, because its goal text is already in the
        // status.
        assertTrue(pcm.getStatus().contains("Test how the mass changes the period"));
        onEdt(() -> {
            pcm.addGoalButton_actionPerformed(null);
            // The add button opens an Editor as an internal frame on the tool's desktop; the
            // visible one belongs to the new goal.
            for (JInternalFrame frame : pcm.getDesktopPane().getAllFrames()) {
                if (frame instanceof Editor && frame.isVisible()) {
                    ((Editor) frame).getContent().setText("Write the report");
                    ((Editor) frame).closeButton_actionPerformed(null);
                }
            }
        });
        // Called off the event thread, after the edit task above has finished.
        Broker.saveLeaderStatus();
        onEdt(() -> {
            ProcessCoordinatorMinus restored = new ProcessCoordinatorMinus();
            // The room is set before instantiate, so the new tool belongs to the same room as the
            // one whose status was saved.
            restored.setRoom(pcm.getRoom());
            ((SoloEnvironment) pcm.getEnvironment()).instantiate(Broker.getNewColabtoolId(), restored, true);
            ProcessCoordinatorMinusModel model = new ProcessCoordinatorMinusModel();
            model.setStatus(restored.getStatus());
            // The added goal is expected under the id goal5, with the typed text as its saved
            // content.
            assertEquals("Write the report", model.getGoalModel("goal5").getLastSavedContent());
        });
    }

    /** Deselecting one of two selected goals, as a ctrl-click does, shows the goal still selected. */
    public void testDeselectOneOfTwoGoals() throws Exception {
        startRoom("-noStatus");
        final ProcessCoordinatorMinus pcm = (ProcessCoordinatorMinus) tool("vtProcessCoordinatorMinus");
        onEdt(() -> {
            JTree goals = all(pcm, JTree.class).get(0);
            // Selects rows 0 and 1 and then drops row 0, leaving only row 1 selected.
            goals.setSelectionRows(new int[] {0, 1});
            goals.removeSelectionRow(0);
            GoalNoteModel kept = (GoalNoteModel) goals.getPathForRow(1).getLastPathComponent();
            assertEquals(kept.getLastSavedContent(), all(pcm, JTextPane.class).get(0).getText());
        });
    }
}
