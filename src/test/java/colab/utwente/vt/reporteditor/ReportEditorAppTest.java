package colab.utwente.vt.reporteditor;

import colab.um.AppTestCase;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The report editor saves a report in the store, closes it and opens it again with its formatting.
 */
public class ReportEditorAppTest extends AppTestCase {

    public void testSaveCloseOpen() throws Exception {
        final JvtReportEditor editor = (JvtReportEditor) tool("JvtReportEditor");
        onEdt(new Runnable() {
            public void run() {
                editor.show();
                editor.ekitCore.getTextPane().requestFocus();
            }
        });
        for (int i = 0; i < 50 && !editor.ekitCore.getTextPane().isFocusOwner(); i++) {
            Thread.sleep(100);
        }
        onEdt(new Runnable() {
            public void run() {
                editor.ekitCore.getTextPane().replaceSelection("The result is strong here");
                editor.ekitCore.getTextPane().select(14, 20);
                editor.getJMenuBar().getMenu(2).getItem(0).doClick(); // Format, Bold
            }
        });
        fileMenu(editor, 1); // Save...
        answer(JOptionPane.OK_OPTION, "report13");
        fileMenu(editor, 2); // Close...
        answer(JOptionPane.NO_OPTION, null);
        onEdt(new Runnable() {
            public void run() {
                assertFalse(editor.getStatus().contains("strong"));
            }
        });
        fileMenu(editor, 0); // Open..., the only report in the store
        onEdt(new Runnable() {
            public void run() {
                assertTrue(editor.getStatus(), editor.getStatus().contains("The result is <b>strong</b> here"));
            }
        });
    }

    /** Chooses an item of the File menu, whose dialogs the test answers. */
    private static void fileMenu(JvtReportEditor editor, int item) {
        final JMenuItem menuItem = editor.getJMenuBar().getMenu(0).getItem(item);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                menuItem.doClick();
            }
        });
    }
}
