package colab.utwente.vt.processcoordinator;

import colab.um.AppTestCase;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;

/**
 * pcApp on the sample goal file: a ticked subgoal and a saved note are written to the file, and a
 * restart on the file shows them again.
 */
public class PcAppTest extends AppTestCase {

    public void testTickAndNoteSurviveRestart() throws Exception {
        final File file = new File("goals.xml");
        Files.copy(new File(System.getProperty("basedir"), "samples/goals.xml").toPath(), file.toPath(),
            StandardCopyOption.REPLACE_EXISTING);
        pcApp.main(new String[] {file.getPath()});
        onEdt(() -> {
            ProcessCoordinator pc = shown();
            pc.graphModelView.selectGoalModel("orientation");
            GoalModel goal = pc.subGoalsView.getProcessCoordinatorModel().getGoalModel("variables");
            goal.setCompleted(true);
            pc.openNoteEditor(goal);
            pc.getNoteEditor(goal).getGeneralNote().setText("mass and length");
            pc.getNoteEditor(goal).closeButton_actionPerformed(null);
        });
        assertTrue(new File("goals.old.xml").exists());
        onEdt(() -> {
            ProcessCoordinator restarted = new ProcessCoordinator();
            restarted.setStatus(pcApp.getFileContent(file));
            GoalModel goal = restarted.subGoalsView.getProcessCoordinatorModel().getGoalModel("variables");
            assertTrue(goal.isCompleted());
            assertEquals("mass and length", goal.getLastNoteSet().getGeneralNotes());
        });
    }

    /**
     * The tool on the desktop of the program's window.
     */
    private static ProcessCoordinator shown() {
        JFrame frame = (JFrame) Frame.getFrames()[0];
        return (ProcessCoordinator) ((JDesktopPane) frame.getContentPane()).getAllFrames()[0];
    }
}
