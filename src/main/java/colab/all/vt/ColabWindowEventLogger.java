/*
 * Attaches itself to one JColabWindow as an internal-frame and component listener and turns that
 * window's lifecycle events into "windowEvent" records sent through the Environment. For each
 * action it builds a base table once (action, title and the window's own attributes) and caches
 * it. Each send clones that table and adds the current bounds. A constant flag keeps move and
 * resize from being logged. destroy() detaches both listeners, and it is the only way to stop
 * logging.
 */
package colab.all.vt;

import colab.um.environment.ColabEvent;
import colab.um.environment.ColabToolException;
import colab.um.environment.CommException;
import colab.um.environment.ControlException;
import colab.um.environment.Environment;

import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

/**
 * Provides an easy approach to logging the open, close, activate, deactivate, iconified, deiconified,
 * show and hide events of an JColabWindow.
 * <br>
 * x The window has been opened.<br>
 * x The window has been closed.<br>
 * x The window has been hidden.<br>
 * x The window has been shown.<br>
 * x The window has become the active window, i.e. receives keystrokes.<br>
 * x The window is no longer the active window, keystrokes arent received.<br>
 * x The window has been iconified.<br>
 * x The window has been deiconified.<br>
 */
public class ColabWindowEventLogger implements InternalFrameListener, ComponentListener {

    private static final Logger logger = Logger.getLogger(ColabWindowEventLogger.class.getName());

    public static final String eventName = "windowEvent";

    public static final java.lang.String actionName = "action";
    public static final java.lang.String windowTitle = "windowTitle";
    public static final java.lang.String windowX = "windowX";
    public static final java.lang.String windowY = "windowY";
    public static final java.lang.String windowWidth = "windowWidth";
    public static final java.lang.String windowHeight = "windowHeight";

    public static final java.lang.String openColabWindow = "open";
    public static final java.lang.String closeColabWindow = "close";
    public static final java.lang.String activateColabWindow = "activate";
    public static final java.lang.String deactivateColabWindow = "deactivate";
    public static final java.lang.String iconifiedColabWindow = "iconified";
    public static final java.lang.String deiconifiedColabWindow = "deiconified";
    public static final java.lang.String hideColabWindow = "hide";
    public static final java.lang.String moveColabWindow = "move";
    public static final java.lang.String resizeColabWindow = "resize";
    public static final java.lang.String showColabWindow = "show";

    /**
     * Constant false, so componentMoved and componentResized never log anything.
     */
    private static final boolean logMoveAndResize = false;


    private JColabWindow colabWindow = null;
    private Environment environment = null;
    /**
     * Cache keyed by action name; the title is captured when an action's table is first built, so
     * later title changes do not show up for that action.
     */
    private Hashtable eventValues = null;
    private String userLogin = null;
    private String toolName = null;

    /**
     * Login and tool name are read once here, and the listener registration takes effect at once,
     * so events fire as soon as construction ends.
     */
    public ColabWindowEventLogger(JColabWindow colabWindow, Environment environment)
            throws ColabToolException, ControlException {

        this.colabWindow = colabWindow;
        this.environment = environment;
        this.eventValues = new Hashtable();
        this.userLogin = environment.getUserLogin();
        this.toolName = colabWindow.getColabToolName();

        colabWindow.addInternalFrameListener(this);
        colabWindow.addComponentListener(this);
    }

    public void destroy() {
        // Only the listeners are removed; the cached tables and field references stay as they are.
        colabWindow.removeInternalFrameListener(this);
        colabWindow.removeComponentListener(this);
    }

    public void internalFrameActivated(InternalFrameEvent e) {
        logWindowEvent(activateColabWindow);
    }

    public void internalFrameClosed(InternalFrameEvent e) {
        logWindowEvent(closeColabWindow);
    }

    /**
     * Closing produces no record; only the completed close is logged.
     */
    public void internalFrameClosing(InternalFrameEvent e) {
    }

    public void internalFrameDeactivated(InternalFrameEvent e) {
        logWindowEvent(deactivateColabWindow);

    }

    public void internalFrameDeiconified(InternalFrameEvent e) {
        logWindowEvent(deiconifiedColabWindow);
    }

    public void internalFrameIconified(InternalFrameEvent e) {
        logWindowEvent(iconifiedColabWindow);
    }

    public void internalFrameOpened(InternalFrameEvent e) {
        logWindowEvent(openColabWindow);
    }

    public void componentHidden(ComponentEvent e) {
        logWindowEvent(hideColabWindow);
    }

    public void componentMoved(ComponentEvent e) {
        if (logMoveAndResize)
            logWindowEvent(moveColabWindow);
    }

    public void componentResized(ComponentEvent e) {
        if (logMoveAndResize)
            logWindowEvent(resizeColabWindow);
    }

    public void componentShown(ComponentEvent e) {
        logWindowEvent(showColabWindow);
    }


    public void logWindowEvent(String windowEvent) {
        if (environment != null) {
            Hashtable values = (Hashtable) eventValues.get(windowEvent);
            if (values == null) {
                values = new Hashtable();
                values.put(actionName, windowEvent);
                values.put(windowTitle, colabWindow.getTitle());
                // The window adds its own attributes only once per action, when that action's
                // table is cached.
                colabWindow.addWindowEventLoggingAttributes(values);
                eventValues.put(windowEvent, values);
            }

            // Working on a shallow clone keeps the changing bounds out of the cached table.
            Hashtable sendValues = (Hashtable) values.clone();
            Rectangle windowRect = colabWindow.getBounds();
            // Bounds are sent as strings; an x of 10 is sent as "10".
            sendValues.put(windowX, "" + windowRect.x);
            sendValues.put(windowY, "" + windowRect.y);
            sendValues.put(windowWidth, "" + windowRect.width);
            sendValues.put(windowHeight, "" + windowRect.height);

            logEvent(eventName, sendValues);

        } else {
            // Without an environment the event is dropped and only a warning is written.
            logger.warning("Trying to log window event '" + windowEvent + "' for colab tool '" + toolName
                    + "', while there is no environment");
        }
    }

    private void logEvent(String name, Hashtable values) {
        // Uses the login captured at construction, not the one current at send time.
        ColabEvent colabEvent = new ColabEvent(name, values, userLogin);
        try {
            environment.sendEventLog(colabWindow, colabEvent);
        } catch (CommException ce) {
            // A failed send is logged and not rethrown, so the window's event handling carries on.
            logger.log(Level.WARNING, "Some thing went wrong during environment.sendEventLog", ce);
        }
    }

}
