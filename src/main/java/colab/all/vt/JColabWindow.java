/*
 * A Swing internal frame that acts as a collaborative tool window and mirrors the leader's window
 * actions on every other participant. run stores the environment, snapshots the frame's border and
 * control flags, adds a glass pane in the drag layer and locks or unlocks the frame by leadership;
 * isLeader stays false until run has set the environment. On the leader, frame and component
 * listeners forward events with the current bounds through JuEnv, gated by the bLocked and
 * bStrongControl flags. On non-leaders, updateEvent replays those events by showing, hiding,
 * iconifying, moving or resizing. Lock and strong-control settings, hiding, closing and
 * destruction cascade over registered subwindows, and window status is saved as XML fragments and
 * restored from a parsed element.
 */
package colab.all.vt;

import colab.solo.JGlassPane;
import colab.store.CatchedResourceManager;
import colab.store.ExtensionManager;
import colab.store.ResourceManager;
import colab.um.JColab;
import colab.um.environment.ColabEvent;
import colab.um.environment.ColabTool;
import colab.um.environment.ColabToolException;
import colab.um.environment.Environment;
import colab.um.tools.JTools;
import colab.um.vt.util.JuEnv;
import colab.um.xml.nanoxml.XMLElement;
import colab.um.xml.types.JxtTools;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyVetoException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.border.Border;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

/**
 * <p>
 * Title: coLaboratory
 * </p>
 * <p>
 * Description: ColabTool implentation for window management
 * </p>
 */
public class JColabWindow extends JInternalFrame implements ColabTool, InternalFrameListener, ComponentListener {

    static final long serialVersionUID = 7439324705210009493L;
    /**
     * Shared by all instances: each construction takes the current value as ctID and then adds
     * one, so ids start at 0 in a JVM.
     */
    private static long ct_counter = 0; // ColabTool counter for identification
    /**
     * Reassigned by every constructor to the logger of that instance's runtime class, so it holds
     * the one for the most recently built window; xmlSetStatus writes to it.
     */
    public static Logger logger = null;
    /**
     * Frames added by vtwRegisterSubWindow or vtwAddSubWindow; duplicates are kept, and lock,
     * strong control, hide, close and destroy all walk this list.
     */
    private Vector<JColabWindow> subWindows = new Vector<JColabWindow>();
    /**
     * When true, the leader also forwards moves, replayed moves and resizes apply the full bounds,
     * and run skips the whole lock setup.
     */
    private boolean bStrongControl = false;
    private boolean bLocked = true; // window control, default is 'locked'
    private JGlassPane glassPane = null;
    /**
     * Border and control flags as they were when run executed; vtwLock restores them when the
     * frame is unlocked or this is the leader, and until run they are null and false.
     */
    private Border wBorder = null;
    private boolean wResizable = false;
    private boolean wClosable = false;
    private boolean wMaximizable = false;
    private boolean wIconifiable = false;
    /**
     * Filled only by vtwSetStatus from restored status and read through the getters; -1 for layer
     * and position means nothing was restored.
     */
    private boolean wSelected = false;
    private int wLayer = -1;
    private int wPosition = -1;
    private Long ctID; // ColabTool id
    private ColabWindowEventLogger colabWindowEventLogger;
    private Environment ctEnv; // ColabTool environment
    private String ctName = null; // ColabTool name
    private String ctLongName = null; // ColabTool long name
    private ImageIcon ctIcon; // ColabTool icon
    private String ctUser; // ColabTool owner's login
    /**
     * Null until setPhID succeeds; notEventPhEqualsCtPh treats null as "no phenomenon bound".
     */
    private Long ctPhID; // ColabTool phenomenon id (bound to)

    private boolean bVisualToolEvent = false;

    private int ctRoom = 1;

    private ResourceManager resourceManager;
    private CatchedResourceManager catchedResourceManager;

    /**
     * The only public constructor, so every window gets its name, long name and icon from the
     * fallbacks in the private constructor.
     */
    public JColabWindow() {
        this(null, null, null);
    }

    private JColabWindow(String aName, String aLongName, ImageIcon aIcon) {

        // Empty title, resizable, closable and maximizable but not iconifiable; these are the
        // values run later saves into the w flags unless changed before run.
        super("", true, true, true, false);
        logger = Logger.getLogger(getClass().getName());
        infoMsg("Creation of " + getColabToolClassName());
        // With a null argument the name comes from getColabToolName, which a subclass may
        // override; at this point ctName is still null, so the base version falls back to the
        // short class name if JTools.hasValue rejects null.
        ctName = (aName == null ? getColabToolName() : aName);
        ctLongName = (aLongName == null ? getColabToolLongName() : aLongName);
        // Icon precedence: the given icon, else a system resource icon looked up by the tool name,
        // else none.
        ctIcon = (aIcon != null) ? aIcon : (ctName != null) ? JTools.getSysResourceImageIcon(ctName) : null;
        if (ctIcon != null) {
            setFrameIcon(ctIcon);
        }
        setBorder(BorderFactory.createEtchedBorder());
        addInternalFrameListener(this);
        addComponentListener(this);
        // Taken last so an exception earlier in construction consumes no id.
        ctID = new Long(ct_counter++);
    }

    /**
     * The close button hides instead of closing, so the frame and its subwindows stay on the
     * desktop and can be shown again.
     */
    public void doDefaultCloseAction() {
        vtwHideWindow();
    }

    public void setVisible(boolean b) {
        super.setVisible(b);
    }

    // send event for logging, only leader is allowed to log (if logging enabled)
    public void sendLogEvent(String name, Hashtable<String, Object> h) {
        // Before run the environment is null and nothing is sent; after it, three conditions must
        // hold together.
        if (ctEnv != null) {
            if (isLeader() && JColab.bStoreLogs) {
                JuEnv.sendLogEvent(ctEnv, this, name, h);
            }
        }
    }

    public boolean vtwIsLocked() {
        return bLocked;
    }

    public boolean vtwIsSelected() {
        return wSelected;
    }

    public int vtwGetLayer() {
        return wLayer;
    }

    public int vtwGetPosition() {
        return wPosition;
    }

    /**
     * Only sets the flag, on this frame and recursively on subwindows; frame controls change on
     * the next vtwLock call.
     */
    public void vtwSetLocked(boolean b) {
        bLocked = b;
        for (JColabWindow cw : subWindows) {
            cw.vtwSetLocked(b);
        }
    }

    public void vtwSetStrongControl(boolean b) {
        bStrongControl = b;
        for (JColabWindow cw : subWindows) {
            cw.vtwSetStrongControl(b);
        }
    }

    /**
     * Subwindows are locked first with the same leadership value, then this frame. A locked
     * non-leader gets a blue border, loses all four frame controls and has the glass pane shown
     * over it; otherwise the saved border and flags come back, the pane is hidden and its key
     * listener removed. For example the leader calls vtwLock(true) and always takes the second
     * branch. If run never saved the flags, the second branch applies their false defaults.
     */
    public void vtwLock(boolean cwIsLeader) {
        for (JColabWindow cw : subWindows) {
            cw.vtwLock(cwIsLeader);
        }

        if (glassPane == null) {
            glassPane = new JGlassPane(ctID); // lock all events
            getLayeredPane().add(glassPane, JLayeredPane.DRAG_LAYER); // add lock layer
        }

        try {
            if (bLocked && !cwIsLeader) { // if locked and not leader
                // The original border is captured once, so locking again does not overwrite it
                // with the blue border.
                if (wBorder == null) {
                    wBorder = getBorder();
                }
                setBorder(BorderFactory.createLineBorder(Color.blue));
                setResizable(false);
                setClosable(false);
                setMaximizable(false);
                setIconifiable(false);
                glassPane.setVisible(true);
            } else { // just visible and admin commands allowed
                if (wBorder != null) {
                    setBorder(wBorder);
                }
                setResizable(wResizable);
                setClosable(wClosable);
                setMaximizable(wMaximizable);
                setIconifiable(wIconifiable);
                glassPane.setVisible(false);
                glassPane.removeKeyListener();
            }

        } catch (Exception ex) {
            // An exception partway leaves whatever settings were already applied; it is only
            // logged.
            exMsg("vtwLock() Exception in bLocked=" + bLocked + " and cwIsLeader= " + cwIsLeader, ex);
        }
    }

    // postcondition isIcon() == true
    public void vtwIconizeWindow() {
        try {
            if (!isVisible()) {
                setVisible(true);
            }
            if (!isIcon()) {
                setIcon(true);
            }
        } catch (PropertyVetoException e) {
            exMsg("vtwIconizeWindow() PropertyVetoException !", e);
        }
    }

    // postcondition: !isIcon() && isVisible()
    public void vtwToggleWindow() {
        try {
            if (isIcon()) { // deiconify window
                setIcon(false);
                setVisible(true);
                setSelected(true);
            } else if (isVisible()) { // select visible window
                setSelected(true);
            } else {
                setVisible(true); // show hidden window
                setSelected(true);
            }
        } catch (PropertyVetoException e) {
            exMsg("vtwToggleWindow() PropertyVetoException !", e);
        }
    }

    /**
     * Order matters: visible, then deiconified, then selected, so the selection applies to a frame
     * that can take focus.
     */
    public void vtwShowWindow() {
        try {
            if (!isVisible()) { // if frame hided
                setVisible(true);
            }
            if (isIcon()) { // if frame iconized
                setIcon(false);
            }
            setSelected(true);
        } catch (PropertyVetoException e) {
            exMsg("vtwShowWindow() PropertyVetoException !", e);
        }
    }

    /**
     * precondition: true postcondition: !isVisible() && !isIcon()
     */
    public void vtwHideWindow() {
        // Clearing the icon state after hiding means a later vtwShowWindow or vtwToggleWindow
        // brings the frame back at normal size.
        try {
            setVisible(false);
            setIcon(false);
            // Only direct subwindows are hidden; their own subwindows are left as they are.
            for (JColabWindow cw : subWindows) {
                vtwHideSubWindow(cw);
            }
        } catch (PropertyVetoException e) {
            exMsg("vtwHideWindow() PropertyVetoException !", e);
        }
    }

    /**
     * Requires this frame to be on a desktop, since each subwindow is closed through this frame's
     * desktop manager. setClosed(true) fires the frame's closed event, so a locked or
     * strong-control leader broadcasts the close.
     */
    public void vtwCloseWindow() {
        try {
            Enumeration e = subWindows.elements();
            while (e.hasMoreElements()) { // remove all subwindows
                vtwCloseSubWindow((JColabWindow) e.nextElement());
            }
            setClosed(true);

        } catch (PropertyVetoException e) {
            exMsg("vtwCloseWindow() PropertyVetoException !", e);
        }
    }

    /**
     * Runs cleanUp on each subwindow, tears down the glass pane and the event logger, and then
     * removes and disposes this frame through vtwRemoveWindow. Any exception is logged and stops
     * the remaining steps.
     */
    public void vtwDestroyWindow() {
        try {
            Enumeration e = subWindows.elements();
            while (e.hasMoreElements()) {
                JColabWindow cw = (JColabWindow) e.nextElement();
                cw.cleanUp();
            }
            if (glassPane != null) { // remove glassPane
                glassPane.destroyGlassPane();
                getLayeredPane().remove(glassPane);
            }
            if (colabWindowEventLogger != null) {
                colabWindowEventLogger.destroy();
            }
            vtwRemoveWindow(this);
        } catch (Exception ex) {
            exMsg("vtwDestroyWindow() Exception !", ex);
        }
    }

    /**
     * Puts the frame on this frame's desktop at the default layer if it is on none, then shows it.
     * It is not registered in subWindows, and this frame must be on a desktop.
     */
    public void vtwOpenSubWindow(JColabWindow aFrame) {
        JDesktopPane desktopB = ((JInternalFrame) aFrame).getDesktopPane();
        if (desktopB == null) { // if not already added to the desktop
            JDesktopPane desktopA = getDesktopPane();
            desktopA.add(aFrame);
        }
        aFrame.vtwShowWindow();
    }

    public void vtwCloseSubWindow(JColabWindow aFrame) {
        getDesktopPane().getDesktopManager().closeFrame((JInternalFrame) aFrame);
    }

    /**
     * After the desktop manager closes the frame, every mouse, mouse-motion, internal-frame and
     * component listener is removed, including the ones the frame added to itself in the
     * constructor. This stops it forwarding events; it is then disposed and a garbage collection
     * is requested.
     */
    public void vtwRemoveWindow(JColabWindow aFrame) {

        getDesktopPane().getDesktopManager().closeFrame((JInternalFrame) aFrame);

        JInternalFrame f = (JInternalFrame) aFrame;

        MouseMotionListener[] mmls = f.getListeners(MouseMotionListener.class);
        for (int i = 0; i < mmls.length; i++) {
            try {
                f.removeMouseMotionListener(mmls[i]);
            } catch (Exception ex) {
                exMsg("vtwRemoveWindow->removeMouseMotionListener", ex);
            }
        }
        MouseListener[] mls = f.getListeners(MouseListener.class);
        for (int i = 0; i < mls.length; i++) {
            try {
                f.removeMouseListener(mls[i]);
            } catch (Exception ex) {
                exMsg("vtwRemoveWindow->removeMouseListener", ex);
            }
        }

        InternalFrameListener[] ifl = f.getListeners(InternalFrameListener.class);
        for (int i = 0; i < ifl.length; i++) {
            try {
                f.removeInternalFrameListener(ifl[i]);
            } catch (Exception ex) {
                exMsg("vtwRemoveWindow->removeInternalFrameListener", ex);
            }
        }
        ComponentListener[] cl = f.getListeners(ComponentListener.class);
        for (int i = 0; i < cl.length; i++) {
            try {
                f.removeComponentListener(cl[i]);
            } catch (Exception ex) {
                exMsg("vtwRemoveWindow->removeComponentListener", ex);
            }
        }

        aFrame.dispose();
        System.gc();
    }

    // postcondition isVisible() == false
    public void vtwHideSubWindow(JColabWindow aFrame) {
        try {
            JInternalFrame f = (JInternalFrame) aFrame;
            f.setVisible(false);
            f.setIcon(false); // clean icon
        } catch (Exception ex) {
            exMsg("vtwHideSubWindow", ex);
        }
    }

    // register a new subwindow for status save/restore
    public void vtwRegisterSubWindow(JColabWindow aFrame) {
        subWindows.add(aFrame);
    }

    /**
     * Registered frames with no desktop go into PALETTE_LAYER, which lies above the default layer;
     * nothing happens while this frame has no desktop.
     */
    public void vtwAddSubWindowsToDesktop() {
        for (JColabWindow cw : subWindows) {
            JDesktopPane desktopB = ((JInternalFrame) cw).getDesktopPane();
            if (desktopB == null) { // if not already added to the desktop
                JDesktopPane desktopA = getDesktopPane();
                if (desktopA != null) {
                    desktopA.add(cw, JLayeredPane.PALETTE_LAYER);
                }
            }
        }
    }

    /**
     * Registers and places the frame in one step, unlike vtwRegisterSubWindow.
     */
    public void vtwAddSubWindow(JColabWindow aFrame) {
        subWindows.add(aFrame);
        JDesktopPane desktopB = ((JInternalFrame) aFrame).getDesktopPane();
        if (desktopB == null) { // if not already added to the desktop
            JDesktopPane desktopA = getDesktopPane();
            if (desktopA != null) {
                desktopA.add(aFrame, JLayeredPane.PALETTE_LAYER);
            }
        }
    }

    // save window status
    public String vtwGetStatus(String st) {
        StringBuffer s = new StringBuffer(255);
        Rectangle r = getBounds();
        s.append(st + "<visible>" + isVisible() + "</visible>\n");
        s.append(st + "<maximized>" + isMaximum() + "</maximized>\n");
        s.append(st + "<minimized>" + isIcon() + "</minimized>\n");
        s.append(st + "<selected>" + isSelected() + "</selected>\n");
        s.append(st + "<layer>" + getLayer() + "</layer>\n");
        s.append(st + "<position>" + getDesktopPane().getPosition(this) + "</position>\n");
        s.append(st + "<bounds x=\"" + r.x + "\" y=\"" + r.y + "\" width=\"" + r.width + "\" height=\"" + r.height
                + "\"/>\n");
        return s.toString();
    }

    // restore window status
    public void vtwSetStatus(XMLElement xml) {
        Rectangle r = new Rectangle();
        boolean bVisible = false;
        boolean bMaximized = false;
        boolean bMinimized = false;
        boolean bSelected = false;
        for (Enumeration e = xml.getChildren().elements(); e.hasMoreElements();) {
            XMLElement c = (XMLElement) e.nextElement();
            String tag = c.getName();
            if ("visible".equals(tag)) {
                bVisible = JxtTools.booleanValue(c.getContent());
            } else if ("maximized".equals(tag)) {
                bMaximized = JxtTools.booleanValue(c.getContent());
            } else if ("minimized".equals(tag)) {
                bMinimized = JxtTools.booleanValue(c.getContent());
            } else if ("selected".equals(tag)) {
                bSelected = JxtTools.booleanValue(c.getContent());
            } else if ("layer".equals(tag)) {
                wLayer = JxtTools.intValue(c.getContent(), "Error in 'layer'");
            } else if ("position".equals(tag)) {
                wPosition = JxtTools.intValue(c.getContent(), "Error in 'position'");
            } else if ("bounds".equals(tag)) {
                r.x = c.getIntAttribute("x");
                r.y = c.getIntAttribute("y");
                r.width = c.getIntAttribute("width");
                r.height = c.getIntAttribute("height");
            } else {
                warningMsg("vtwSetStatus() status tag [" + tag
                        + " can not be processed... ignoring !");
            }
        }
        try {
            // setBounds runs last, so the saved rectangle replaces any size set by maximizing or
            // iconifying.
            setVisible(bVisible);
            setMaximum(bMaximized);
            setIcon(bMinimized);
            setBounds(r);
        } catch (PropertyVetoException ex) {
            exMsg("vtwSetStatus() PropertyVetoException !", ex);
        }
        // Selection is kept only for a visible frame; visible false with selected true stores
        // false.
        wSelected = (bSelected && bVisible);
    }
    // ===============================================================
    // == InternalFrameEvent handling
    // ===============================================================

    private void sendInternalFrameEvent(InternalFrameEvent e) {
        if (isLeader()) {
            JuEnv.sendColabWindowEvent(ctEnv, this, "InternalFrameEvent", e.paramString(), getBounds());
        }
    }

    // called when the frame is selected
    public void internalFrameActivated(InternalFrameEvent e) {
        if (bStrongControl || bLocked || isLeader()) {
            sendInternalFrameEvent(e);
        }
    }

    public void internalFrameDeiconified(InternalFrameEvent e) {
        if (bStrongControl || bLocked || isLeader()) {
            sendInternalFrameEvent(e);
        }
    }

    public void internalFrameIconified(InternalFrameEvent e) {
        if (bStrongControl || bLocked) {
            sendInternalFrameEvent(e);
        }
    }

    public void internalFrameClosed(InternalFrameEvent e) {
        if (bStrongControl || bLocked) {
            sendInternalFrameEvent(e);
        }
    }

    /**
     * Closing and deactivation are never forwarded.
     */
    public void internalFrameClosing(InternalFrameEvent e) {
    }

    public void internalFrameDeactivated(InternalFrameEvent e) {
    }

    public void internalFrameOpened(InternalFrameEvent e) {
        if (bStrongControl || bLocked || isLeader()) {
            sendInternalFrameEvent(e);
        }
    }
    // ===============================================================
    // == ComponentEvent handling
    // ===============================================================

    private void sendComponentEvent(ComponentEvent e) {
        if (isLeader()) {
            JuEnv.sendColabWindowEvent(ctEnv, this, "ComponentEvent", e.paramString(), getBounds());
        }
    }

    public void componentHidden(ComponentEvent e) {
        if (bStrongControl || bLocked) {
            sendComponentEvent(e);
        }
    }

    public void componentMoved(ComponentEvent e) {
        if (bStrongControl) {
            sendComponentEvent(e);
        }
    }

    public void componentResized(ComponentEvent e) {
        if (bStrongControl || bLocked) {
            sendComponentEvent(e);
        }
    }

    public void componentShown(ComponentEvent e) {
        if (bStrongControl || bLocked || isLeader()) {
            sendComponentEvent(e);
        }
    }

    /**
     * Creates the logger once. A failure is logged and leaves the field null, so a later call
     * tries again; run calls this after the environment is set.
     */
    public void setupWindowEventLogging() {
        if (colabWindowEventLogger == null) {
            try {
                colabWindowEventLogger = new ColabWindowEventLogger(this, this.ctEnv);
            } catch (Exception ex) {
                exMsg("Exception during creating colabWindowEventLogger", ex);
            }
        }
    }

    /**
     * Empty hook for subclasses; nothing in this class calls it.
     */
    public void addWindowEventLoggingAttributes(Hashtable hashtable) {
    }

    // ===============================================================
    // == Output messages handling
    // ===============================================================
    public void exMsg(String msg, Exception ex) {
        System.err.println("EXCEPCION [" + getColabToolName() + "] - " + msg);
        if (ex != null) {
            ex.printStackTrace();
        }
    }

    public void errMsg(String msg) {
        System.err.println("ERROR [" + getColabToolName() + "] - " + msg);
    }

    public void debugMsg(String msg) {
        System.out.println("DEBUG [" + getColabToolName() + " - " + msg);
    }

    public void infoMsg(String msg) {
        System.out.println("INFO [" + getColabToolName() + "] - " + msg);
    }

    public void warningMsg(String msg) {
        System.out.println("WARNING [" + getColabToolName() + "] - " + msg);
    }

    // ===============================================================
    // == ColabTool interface public
    // ===============================================================

    public boolean isLeader() {
        // False before run, since the environment is still null.
        return (ctEnv == null) ? false : JuEnv.envIsLeader(ctEnv, this);
    }

    /**
     * Simple name of the runtime class, for example "colab.all.vt.JColabWindow" gives
     * "JColabWindow", so each subclass reports its own name.
     */
    public String getColabToolClassName() {
        String cname = getClass().getName();
        int lastIndex = cname.lastIndexOf('.');
        if (lastIndex != -1) {
            cname = cname.substring(lastIndex + 1);
        }
        return cname;
    }

    public Environment getEnvironment() {
        return ctEnv;
    }

    public Long getCtID() {
        return ctID;
    }

    public Long getPhID() {
        return ctPhID;
    }

    /**
     * Does nothing until run has set the environment, leaving ctPhID unchanged.
     */
    public void setPhID(String phName) {
        if (ctEnv != null) {
            ctPhID = JuEnv.envGetPhenomenonId(ctEnv, phName);
        }
    }

    public void setRoom(int room) {
        ctRoom = room;
    }

    public String getUser() {
        return ctUser;
    }

    public void setVisualToolEvent(boolean b) {
        bVisualToolEvent = b;
    }

    public boolean getVisualToolEvent() {
        return bVisualToolEvent;
    }

    /**
     * True when no phenomenon is bound or the event's phenomenonId differs. For example, bound id
     * 5 with event id 5 gives false, and event id 7 gives true.
     */
    public boolean notEventPhEqualsCtPh(ColabEvent e) {
        return (ctPhID == null) ? true
                : !ctPhID.equals((Long) e.values.get("phenomenonId"));
    }

    /**
     * Needs visual tool events turned on, leadership and non-null data; the no-leader variant
     * below drops only the leadership check.
     */
    public void sendVisualToolEvent(String type, Object source, Object data) {
        if (bVisualToolEvent && isLeader() && (data != null)) {
            JuEnv.sendVisualToolEvent(getEnvironment(), this, type, source, data);
        }
    }

    public void sendNoLeaderVisualToolEvent(String type, Object source, Object data) {
        if (bVisualToolEvent && (data != null)) {
            JuEnv.sendVisualToolEvent(getEnvironment(), this, type, source, data);
        }
    }

    /**
     * Only the leader acts. The phenomenon id passed is null until setPhID succeeds, and the same
     * holds for the two methods below.
     */
    public void envPerformAction(String actionId) {
        if (isLeader()) {
            JuEnv.envPerformAction(getEnvironment(), actionId, getPhID());
        }
    }

    public void envPerformAction(String actionId, Hashtable params) {
        if (isLeader()) {
            JuEnv.envPerformAction(getEnvironment(), actionId, params, getPhID());
        }
    }

    public void envSetValue(String vname, Object vvalue) {
        if (isLeader()) {
            JuEnv.envSetValue(getEnvironment(), getPhID(), vname, vvalue);
        }
    }

    /**
     * Parses config into the given element and reports success only if parsing works and the root
     * name matches. Each failure is written both to the console and to the shared static logger.
     * Callers read the element's children only after a true result.
     */
    public boolean xmlSetStatus(XMLElement xmlRoot, String config, String rootName) {
        try {
            xmlRoot.parseString(config);
        } catch (Exception ex) {
            exMsg("xmlSetStatus() exception during parsing xml (" + config + ")", ex);
            logger.log(Level.WARNING, "exception during parsing xml (" + config + ")", ex);
            return false;
        }
        if (!xmlRoot.getName().equals(rootName)) {
            warningMsg("xmlSetStatus() Invalid xml config, expected root " + rootName + ", but got " + xmlRoot.getName());
            logger.warning("Invalid xml config, expected root " + rootName + ", but got " + xmlRoot.getName());
            return false;
        }
        return true;
    }

    // ===============================================================
    // == ColabTool interface
    // ===============================================================

    // host (environment) status load/save
    // @return null - nothing to save.
    public String getStatus() {
        return null;
    }

    // ColabTool run for init (optional config parameter, used only when started
    // from code or admin interface)
    public void run(Environment e, String config) throws ColabToolException {

        ctEnv = e;
        ctUser = JuEnv.envGetUserLogin(ctEnv);

        if (!bStrongControl) {
            if (wBorder == null) {
                wBorder = getBorder();
            }
            wResizable = isResizable();
            wClosable = isClosable();
            wMaximizable = isMaximizable();
            wIconifiable = isIconifiable();
            if (glassPane == null) { // init locking glassPane
                glassPane = new JGlassPane(ctID); // lock all events
                getLayeredPane().add(glassPane, JLayeredPane.DRAG_LAYER); // add lock layer
            }
            vtwLock(isLeader());
        }

        setupWindowEventLogging();
    }

    // update with generic event
    public void updateEvent(ColabEvent e) {
        // non-leaders replay the window events sent by the leader;
        // with bStrongControl moves and resizes apply the full bounds
        if ("ColabWindowEvent".equals(e.name) && !isLeader()) {
            // The event comes as its paramString, e.g. "INTERNAL_FRAME_ACTIVATED" or
            // "COMPONENT_MOVED (10,20 300x200)", and the leader's bounds as the strings windowX,
            // windowY, windowWidth and windowHeight; other event ids are ignored.
            String type = (String) e.values.get("typeVT");
            // Keeps the event id before the first space, dropping the parameters.
            String event = ((String) e.values.get("event")).split(" ")[0];
            Rectangle r = new Rectangle(Integer.parseInt((String) e.values.get("windowX")),
                    Integer.parseInt((String) e.values.get("windowY")),
                    Integer.parseInt((String) e.values.get("windowWidth")),
                    Integer.parseInt((String) e.values.get("windowHeight")));

            // Applying these changes fires this frame's own listeners, but sending requires
            // leadership, so a non-leader does not echo them back.
            if ("InternalFrameEvent".equals(type)) {
                switch (event) {
                    case "INTERNAL_FRAME_ACTIVATED":
                        vtwShowWindow();
                        break;
                    case "INTERNAL_FRAME_CLOSED":
                        vtwHideWindow();
                        break;
                    case "INTERNAL_FRAME_ICONIFIED":
                        vtwIconizeWindow();
                        break;
                    case "INTERNAL_FRAME_DEICONIFIED":
                        vtwShowWindow();
                        break;
                    case "INTERNAL_FRAME_OPENED":
                        vtwShowWindow();
                        break;
                }
            } else if ("ComponentEvent".equals(type)) {
                switch (event) {
                    case "COMPONENT_HIDDEN":
                        vtwHideWindow();
                        break;
                    case "COMPONENT_SHOWN":
                        vtwShowWindow();
                        break;
                    // Without strong control only the size is copied; leader bounds
                    // (10,20,300,200) give setSize(300,200), and the local position is kept.
                    case "COMPONENT_RESIZED":
                        if (bStrongControl) {
                            setBounds(r);
                        } else {
                            setSize(r.width, r.height);
                        }
                        break;
                    // A leader forwards moves only under strong control, so the setLocation branch
                    // runs only when this frame's flag differs from the leader's.
                    case "COMPONENT_MOVED":
                        if (bStrongControl) {
                            setBounds(r);
                        } else {
                            setLocation(r.x, r.y);
                        }
                        break;
                }
            }
        }
    }

    // update with an variable event
    public void updateValue(Long phenomenonId, String vname, Object vvalue) {
    }

    // update with a values list event
    public void updateValues(Long phenomenonId, Hashtable values) {
    }

    // update with a vector event
    public void updateVector(Long phenomenonId, Hashtable values) {
    }

    // ColabTool name
    public String getColabToolName() {
        return (JTools.hasValue(ctName)) ? ctName : getColabToolClassName();
    }

    // ColabTool long name
    public String getColabToolLongName() {
        return (JTools.hasValue(ctLongName)) ? ctLongName : getColabToolClassName();
    }

    // ColabTool icon
    public ImageIcon getColabToolIcon() {
        return ctIcon;
    }

    // ColabTool cleanUp
    public void cleanUp() {
    }

    /**
     * Returns the live list, so changes made through it affect every cascade above.
     */
    public Vector getSubwindows() {
        return subWindows;
    }

    public int getRoom() {
        return ctRoom;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public void setResourceManager(ResourceManager resourceManager) {
        this.resourceManager = resourceManager;
    }

    public CatchedResourceManager getCatchedResourceManager() {
        return catchedResourceManager;
    }

    public void setCatchedResourceManager(CatchedResourceManager catchedResourceManager) {
        this.catchedResourceManager = catchedResourceManager;
    }

    /**
     * setResourceManager must be called first; with a null resource manager this throws
     * NullPointerException.
     */
    public ExtensionManager getExtensionManager() {
        return resourceManager.getExtensionManager();
    }

}
