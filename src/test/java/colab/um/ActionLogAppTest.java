/*
 * Starts the room with -activeLogs, runs the table command and the exit on the event thread, then
 * turns logging off and reads the resource manager's logging folder. A thread started when the
 * class loads answers No to any showing option dialog, so the exit does not end the JVM and the
 * test can check the logs afterwards.
 */
package colab.um;

import colab.um.broker.BrokerLogs;
import colab.utils.Utils;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * With -activeLogs the session's actions and its exit go to log_yyyyMMdd_NN.txt, and the Java log
 * to java_yyyyMMdd_NN.txt, in the store's logging folder.
 */
public class ActionLogAppTest extends AppTestCase {

    public void testSessionLog() throws Exception {
        final JColabRoom room = (JColabRoom) startRoom("-activeLogs");
        onEdt(new Runnable() {
            public void run() {
                // The "table" command is expected to yield a JvtTable window event in the log.
                room.jcCmdItemActionPerformed(new ActionEvent(room, ActionEvent.ACTION_PERFORMED, "table"));
                JColab.colab.jcExitForm("closeWindow");
            }
        });
        BrokerLogs.setActiveLogs(false, null);
        File[] logs = Utils.urlToFile(JColab.catchedResourceManager.getBaseLogUrl()).listFiles();
        // Names sort by date and then by the NN number, so the last matching log_ file, the newest
        // session's, is the one whose text is kept.
        Arrays.sort(logs);
        String log = null;
        boolean javaLog = false;
        for (File file : logs) {
            if (file.getName().matches("log_\\d{8}_\\d\\d\\.txt"))
                log = new String(Files.readAllBytes(file.toPath()));
            javaLog |= file.getName().matches("java_\\d{8}_\\d\\d\\.txt");
        }
        assertTrue(javaLog);
        assertTrue(log.contains("[eventName]=[startApplication]"));
        assertTrue(log.contains("[sender]=[JvtTable] [eventName]=[windowEvent]"));
        assertTrue(log.contains("[eventName]=[exitForm] [type]=[ApplicationLog]"));
        assertTrue(log.contains("[quit]=[false]"));
        assertTrue(log.contains("[eventName]=[exitApplication]"));
        assertTrue(log.contains("Session time: 0 minutes."));
    }

    static {
        // answers No to the exit question, so that the test's JVM goes on
        new Thread() {
            public void run() {
                while (true) {
                    for (Window window : Window.getWindows())
                        if (window instanceof JDialog && window.isShowing()
                                && ((JDialog) window).getContentPane().getComponent(0) instanceof JOptionPane)
                            ((JOptionPane) ((JDialog) window).getContentPane().getComponent(0)).setValue(JOptionPane.NO_OPTION);
                    // The loop polls every 200 ms and ends only when the thread is interrupted.
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }.start();
    }
}
