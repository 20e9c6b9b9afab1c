package colab.um;

import colab.all.vt.JColabWindow;
import colab.um.broker.Broker;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

/**
 * Base of the tests that start the program. They run in target/app-test, on a copy of the shipped
 * store, each test class in a JVM of its own, so a class starts the program once.
 */
public abstract class AppTestCase extends TestCase {

    /**
     * Starts the program in the room configuration "room" without the login, unless it runs.
     */
    protected static BaseColabLocation startRoom(String... options) {
        if (Broker.getLeaderRoom() == null) {
            String[] args = new String[options.length + 2];
            args[0] = "-defaultId";
            System.arraycopy(options, 0, args, 1, options.length);
            args[args.length - 1] = "room";
            JColab.main(args);
        }
        return Broker.getLeaderRoom();
    }

    /**
     * The tool window of the leader's room with this tool name.
     */
    protected static JColabWindow tool(String name) {
        return (JColabWindow) startRoom().getVisualTools().get(name);
    }

    /**
     * Runs the code on the event thread and waits for it, as a user's action runs.
     */
    protected static void onEdt(Runnable runnable) throws Exception {
        SwingUtilities.invokeAndWait(runnable);
    }

    /** Waits for the question the program asks and answers it, with the text typed if any. */
    protected static void answer(final int option, final String input) throws Exception {
        JOptionPane pane = null;
        for (int i = 0; pane == null && i < 100; i++) {
            Thread.sleep(100);
            for (Window window : Window.getWindows()) {
                pane = pane != null ? pane : find(window);
            }
        }
        assertNotNull("no question asked", pane);
        final JOptionPane question = pane;
        onEdt(new Runnable() {
            public void run() {
                if (input != null) {
                    question.setInputValue(input);
                }
                question.setValue(option);
            }
        });
    }

    private static JOptionPane find(Component component) {
        if (component instanceof JOptionPane && component.isShowing()) {
            return (JOptionPane) component;
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                JOptionPane pane = find(child);
                if (pane != null) {
                    return pane;
                }
            }
        }
        return null;
    }
}
