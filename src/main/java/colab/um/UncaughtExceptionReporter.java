package colab.um;

import colab.utils.StringResourceBundle;

import java.awt.Component;
import java.awt.Dimension;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Logs an exception no code caught and shows it to the user in a dialog.
 * Texts: "title", and "message" with {0} the thread name and {1} the error.
 */
public class UncaughtExceptionReporter implements Thread.UncaughtExceptionHandler {
    private static Logger logger = Logger.getLogger(UncaughtExceptionReporter.class.getName());

    private Component owner;
    private StringResourceBundle bundle;

    public UncaughtExceptionReporter(Component owner, StringResourceBundle bundle) {
        this.owner = owner;
        this.bundle = bundle;
    }

    public void uncaughtException(Thread t, Throwable e) {
        logger.log(Level.SEVERE, "Uncaught exception in thread " + t.getName(), e);
        StringWriter trace = new StringWriter();
        e.printStackTrace(new PrintWriter(trace));
        JTextArea area = new JTextArea(trace.toString());
        area.setEditable(false);
        JScrollPane scroll = new JScrollPane(area);
        scroll.setPreferredSize(new Dimension(500, 200));
        final Object[] message = {bundle.getString("message", t.getName(), String.valueOf(e)), scroll};
        final String title = bundle.getString("title");
        // The dialog is shown on the event thread, whichever thread failed.
        Runnable show = new Runnable() {
            public void run() {
                JOptionPane.showMessageDialog(owner, message, title, JOptionPane.ERROR_MESSAGE);
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            show.run();
        } else {
            SwingUtilities.invokeLater(show);
        }
    }
}
