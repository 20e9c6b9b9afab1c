package colab.utwente.vt.processcoordinatorminus;

import colab.um.AppTestCase;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;

/**
 * pcAppMinus on the sample file: a new goal and a new note are written to the file and are there
 * again after a restart.
 */
public class PcMinusAppTest extends AppTestCase {

    public void testNewGoalAndNoteSurviveRestart() throws Exception {
        File file = new File("goals-minus.xml");
        Files.copy(new File(System.getProperty("basedir"), "samples/goals-minus.xml").toPath(), file.toPath(),
            StandardCopyOption.REPLACE_EXISTING);
        pcAppMinus.main(new String[] {file.getPath()});
        onEdt(() -> {
            ProcessCoordinatorMinus pcm = (ProcessCoordinatorMinus) frames()[0];
            pcm.addGoalButton_actionPerformed(null);
            saveAndClose("Write the report");
            pcm.addNoteButton_actionPerformed(null);
            saveAndClose("Length matters");
        });
        onEdt(() -> { }); // the saves that the editor's close posted
        assertTrue(new File("goals-minus.old.xml").exists());
        ProcessCoordinatorMinusModel restarted = new ProcessCoordinatorMinusModel();
        restarted.setStatus(pcAppMinus.getFileContent(file));
        assertEquals("Write the report", restarted.getGoalModel("goal5").getLastSavedContent());
        assertFalse(restarted.getGoalModel("goal5").isTemporary());
        assertEquals("Length matters", restarted.getNoteModel("note6").getLastSavedContent());
    }

    /**
     * Types the text in the open editor and presses its "Save and close".
     */
    private static void saveAndClose(String text) {
        for (JInternalFrame frame : frames()) {
            if (frame instanceof Editor && frame.isVisible()) {
                ((Editor) frame).getContent().setText(text);
                ((Editor) frame).closeButton_actionPerformed(null);
            }
        }
    }

    private static JInternalFrame[] frames() {
        JFrame frame = (JFrame) Frame.getFrames()[0];
        return ((JDesktopPane) frame.getContentPane()).getAllFrames();
    }
}
