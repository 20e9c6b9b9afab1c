package colab.um;

import colab.all.vt.JColabWindow;
import colab.um.broker.Broker;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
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
                pane = pane != null ? pane : (JOptionPane) find(window, c -> c instanceof JOptionPane && c.isShowing());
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

    /** The button with this action command (by default its text) inside c. */
    protected static AbstractButton button(Container c, String command) {
        return (AbstractButton) find(c, b -> b instanceof AbstractButton && command.equals(((AbstractButton) b).getActionCommand()));
    }

    /** The first component inside c, depth first, that p accepts. */
    protected static Component find(Container c, Predicate<Component> p) {
        for (Component child : c.getComponents()) {
            Component found = p.test(child) ? child : child instanceof Container ? find((Container) child, p) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The component with this name (or button text) inside c. */
    protected static Component find(Container c, String name) {
        return find(c, x -> name.equals(x.getName()) || x instanceof AbstractButton && name.equals(((AbstractButton) x).getText()));
    }

    /** The n-th (from 0) component of this class inside c, in depth-first order. */
    protected static <T> T find(Container c, Class<T> type, int n) {
        return all(c, type).get(n);
    }

    /** The components of this type in c, in the order of the component tree. */
    protected static <T> List<T> all(Container c, Class<T> type) {
        List<T> l = new ArrayList<T>();
        for (Component x : c.getComponents()) {
            if (type.isInstance(x))
                l.add(type.cast(x));
            if (x instanceof Container)
                l.addAll(all((Container) x, type));
        }
        return l;
    }
}
