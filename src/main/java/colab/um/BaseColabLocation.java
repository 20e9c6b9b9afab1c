/*
 * Provides the base internal frame for a collaboration room: it keeps the room's tool windows by
 * name, converts tool names to command words and back, logs room entry and exit, and tracks
 * leadership. Subclasses supply the current room, the leader control tool and how tools are built.
 * They call setDesktop and then finishSetup, which sets title, size and icon, strips the title bar
 * when stand-alone, and, under strong control, adds a glass pane that draws the leader's mouse for
 * the other users. After that, setLeader and leaderMouseEvent keep the pane in step. Under weak
 * control, setLeader passes the leader flag to each tool window instead.
 */
package colab.um;

import colab.all.vt.JColabWindow;
import colab.solo.JGlassPane;
import colab.solo.MDIDesktopPane;
import colab.um.environment.ColabTool;
import colab.um.environment.ControlException;
import colab.um.environment.Environment;
import colab.um.tools.JTools;
import colab.um.vt.util.JuEnv;

import java.awt.Dimension;
import java.beans.PropertyVetoException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.plaf.basic.BasicInternalFrameUI;

public abstract class BaseColabLocation extends JInternalFrame {
    private static Logger logger = Logger.getLogger(BaseColabLocation.class.getName());

    //
    // Global variables
    //
    private Hashtable visualTools = new Hashtable();
    private Environment environment;
    private boolean strongControl;
    private boolean standAlone;
    private JGlassPane glassPane = null;
    /**
     * Each glass pane built in finishSetup takes the current value and then increments it, so
     * panes across every location in the JVM get numbers 0, 1, 2 and so on.
     */
    public static long rid_counter = 0;

//
// Constructor
//
    public BaseColabLocation(Environment environment, boolean strongControl, boolean standAlone) {
        // The JInternalFrame arguments are title, resizable, closable, maximizable and
        // iconifiable, so the frame cannot be closed; the empty title is replaced in finishSetup.
        super("", true, false, true, true);
        this.environment = environment;
        this.strongControl = strongControl;
        this.standAlone = standAlone;
    }

    protected void finishSetup() {
        // getUserLogin returns null on a ControlException, which yields a title ending in " -
        // null".
        setTitle(JTools.getAppResourceString("ColabRoomTitle") + " - " + getUserLogin());
        setSize(JTools.getSysResourceSize("ColabRoom"));
        setFrameIcon(new ImageIcon(JTools.getSysResourceImage("ColabRoom")));

        logger.info("standAlone=" + standAlone + ", strongControl=" + strongControl);
        if (standAlone) {
            setMaximizable(false);
            setIconifiable(false);
            setBorder(null);

            // The cast needs the installed look and feel to use a BasicInternalFrameUI; any other
            // UI throws ClassCastException here.
            BasicInternalFrameUI basicInternalFrameUI = (BasicInternalFrameUI) this.getUI();
            JComponent northPane = basicInternalFrameUI.getNorthPane();
            // The title bar is shrunk to zero size and then removed, so a stand-alone frame shows
            // no caption.
            northPane.setPreferredSize(new Dimension(0, 0));
            basicInternalFrameUI.setNorthPane(null);
            putClientProperty("JInternalFrame.isPalette", Boolean.TRUE);
        }

        // The glass pane exists only in this case and stays null otherwise, yet leaderMouseEvent
        // and the strong branch of setLeader both use it.
        if (strongControl && !standAlone) {
            glassPane = new JGlassPane(rid_counter++);
            // DRAG_LAYER sits above the default, palette, modal and popup layers, so the pane
            // covers every tool window on the desktop.
            desktop.add(glassPane, JLayeredPane.DRAG_LAYER);
            desktop.moveToFront(glassPane);
            // Only non-leaders see the pane and the leader's pointer; the leader works directly on
            // the tools.
            glassPane.setVisible(!isLeader());
            glassPane.showLeaderMouse(!isLeader());
        }
    }

    /**
     * Matching is exact and case-sensitive, so "JvtRCLab2" gives "rcLab2", while "jvteditor" or
     * any unlisted name gives null; "RCLoadingLab" maps to itself.
     */
    public String toolToCmd(String toolName) {
        if (toolName == null)
            return null;

        String s = null;
        if (toolName.equals("JvtEditor"))
            s = "editor";
        else if (toolName.equals("JvtTable"))
            s = "table";
        else if (toolName.equals("JvtGraph"))
            s = "graph";
        else if (toolName.equals("JvtCircuitLab"))
            s = "circuitLab";
        else if (toolName.equals("JvtMeteoDb"))
            s = "meteoDb";
        else if (toolName.equals("JvtRCLab"))
            s = "rcLab";
        else if (toolName.equals("JvtRCLab2"))
            s = "rcLab2";
        else if (toolName.equals("JvtTankLab"))
            s = "tankLab";
        else if (toolName.equals("JvtPocketMoneyLab"))
            s = "pocketMoneyLab";
        else if (toolName.equals("JvtBlackSphere"))
            s = "blackSphere";
        else if (toolName.equals("JvtHelp"))
            s = "help";
        else if (toolName.equals("JvtReportEditor"))
            s = "reportEditor";
        else if (toolName.equals("vtProcessCoordinator"))
            s = "processCoordinator";
        else if (toolName.equals("vtProcessCoordinatorMinus"))
            s = "processCoordinatorMinus";
        else if (toolName.equals("SamplingSimulation"))
            s = "samplingSimulation";
        else if (toolName.equals("Whiteboard"))
            s = "whiteboard";
        else if (toolName.equals("RCLoadingLab"))
            s = "RCLoadingLab";
        else if (toolName.equals("JvtWhiteboard"))
            s = "jvtWhiteboard";

        return s;
    }

    /**
     * Inverts toolToCmd over the same 18 pairs, so a tool added to one table must be added to the
     * other for a round trip to work.
     */
    public String cmdToTool(String aCmd) {
        if (aCmd == null)
            return null;

        String s = null;
        if (aCmd.equals("editor"))
            s = "JvtEditor";
        else if (aCmd.equals("table"))
            s = "JvtTable";
        else if (aCmd.equals("graph"))
            s = "JvtGraph";
        else if (aCmd.equals("circuitLab"))
            s = "JvtCircuitLab";
        else if (aCmd.equals("meteoDb"))
            s = "JvtMeteoDb";
        else if (aCmd.equals("rcLab"))
            s = "JvtRCLab";
        else if (aCmd.equals("rcLab2"))
            s = "JvtRCLab2";
        else if (aCmd.equals("tankLab"))
            s = "JvtTankLab";
        else if (aCmd.equals("pocketMoneyLab"))
            s = "JvtPocketMoneyLab";
        else if (aCmd.equals("blackSphere"))
            s = "JvtBlackSphere";
        else if (aCmd.equals("help"))
            s = "JvtHelp";
        else if (aCmd.equals("reportEditor"))
            s = "JvtReportEditor";
        else if (aCmd.equals("processCoordinator"))
            s = "vtProcessCoordinator";
        else if (aCmd.equals("processCoordinatorMinus"))
            s = "vtProcessCoordinatorMinus";
        else if (aCmd.equals("samplingSimulation"))
            s = "SamplingSimulation";
        else if (aCmd.equals("whiteboard"))
            s = "Whiteboard";
        else if (aCmd.equals("RCLoadingLab"))
            s = "RCLoadingLab";
        else if (aCmd.equals("jvtWhiteboard"))
            s = "JvtWhiteboard";

        return s;
    }

    /**
     * A click on a tool's toolbar button: shows the tool window and brings a visible one to the
     * front; a click on the window in front hides it.
     */
    protected void toggleToolWindow(JColabWindow aVT) {
        // A window that is visible, selected and not iconified is hidden. Any other state, such as
        // behind another window or minimised, goes to vtwToggleWindow.
        if (aVT.isVisible() && aVT.isSelected() && !aVT.isIcon())
            aVT.vtwHideWindow();
        else
            aVT.vtwToggleWindow();
    }

    /**
     * posts an useraction enterRoom to the log manager
     */
    public void logEnterRoom() {
        logRoomChange("enterRoom");
    }

    /**
     * posts an useraction leaveRoom to the log manager
     */
    public void logLeaveRoom() {
        logRoomChange("leaveRoom");
    }

    /**
     * posts an useraction to the log manager
     * rID Room id
     *
     * @param action event
     */
    private void logRoomChange(String action) {
        // Events are dropped silently until colabIsStarted has been called.
        if (colabStarted) {
            Hashtable eventValues = new Hashtable();
            // The room number is sent as a string; room 3 becomes "3".
            eventValues.put("rID", "" + getCurrentRoom());
            JuEnv.sendLogEvent(getEnvironment(), getLeaderControlTool(), action, eventValues);
        }
    }

    private boolean colabStarted = false;
    /**
     * Field initialisers run before the constructor body, so this default desktop exists even if
     * setDesktop is never called.
     */
    private JDesktopPane desktop = new MDIDesktopPane();
    private JColab colabApplet;

    public void colabIsStarted() {
        colabStarted = true;
    }

    public abstract int getCurrentRoom();

    public abstract ColabTool getLeaderControlTool();

    protected void addVisualTool(String name, JColabWindow visualTool) {
        // Hashtable rejects a null name or window with NullPointerException. Reusing a name
        // replaces the earlier window, which destroyColabWindows and setLeader then no longer
        // reach.
        visualTools.put(name, visualTool);
    }

    protected JColabWindow getVisualTool(String name) {
        return (JColabWindow) visualTools.get(name);
    }

    public void destroyColabWindows() {
        // Windows are destroyed but left in the table, so getVisualTool still returns them
        // afterwards.
        for (Enumeration e = visualTools.elements(); e.hasMoreElements();) {
            JColabWindow aVT = (JColabWindow) e.nextElement();
            aVT.vtwDestroyWindow();
        }
    }

    public abstract void addVisualTool(String name, boolean isVisible, boolean isResizable, boolean isClosable, int layer);

//
// Get methods
//
    public Hashtable getVisualTools() {
        // Returns the live table that setLeader and destroyColabWindows iterate, not a copy.
        return visualTools;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public boolean isStandAlone() {
        return standAlone;
    }

    public boolean isStrongControl() {
        return strongControl;
    }

    public JColab getColabApplet() {
        return colabApplet;
    }

    public JGlassPane getRoomGlassPane() {
        return glassPane;
    }

    public String getUserLogin() {
        String s = null;
        try {
            s = environment.getUserLogin();
        } catch (ControlException ex) {
            System.err.println("getRoomUsers ControlException:" + ex.toString());
        }
        return s;
    }

    public boolean isLeader() {
        try {
            // A ControlException counts as not leader, so the glass pane and the leader pointer
            // stay shown.
            return environment.isLeader();
        } catch (ControlException ex) {
            return false;
        }
    }

//
// Set methods
//
    public void setLeader(boolean b) {
        // The environment is updated first; the call to isLeader further down reads leadership
        // back from it rather than using b.
        environment.setLeader(b);

        // weak control!
        if (!strongControl) {
            for (Enumeration e = getVisualTools().elements(); e.hasMoreElements();) {
                JColabWindow aVT = (JColabWindow) e.nextElement();
                // The leader flag goes to every registered tool window, leader or not.
                aVT.vtwLock(b);
            }
        } else { //strong local control
            // if I'm not leader the leader mouse
            // is visible otherwise it's not.

            glassPane.setVisible(!b);
            // if I'm not leader the glasspane
            // is on top so you can move the mouse freely

            if (!b) {
                // The pane is raised only for non-leaders, keeping the leader's pointer above any
                // frame brought forward since.
                desktop.moveToFront(glassPane);
            }

            glassPane.showLeaderMouse(!isLeader());
        }

        try {
            // Selects this frame when becoming leader and deselects it otherwise; a veto is only
            // printed and leadership still changes.
            setSelected(b);
        } catch (PropertyVetoException e) {
            System.err.println("JColab.setLeader PropertyVetoException: " + e.toString());
        }
    }

    public void leaderMouseEvent(int x, int y) {
        // The pointer moves for every user, but only non-leaders see it, since the pane is hidden
        // for the leader.
        glassPane.moveLeaderMouse(x, y);
        if (!isLeader()) {
            desktop.moveToFront(glassPane);
        }
    }

    public void setColabApplet(JColab colabApplet) {
        this.colabApplet = colabApplet;
    }

    /**
     * The desktop the subclass shows; the strong-control glass pane goes into it, so set it before
     * finishSetup.
     */
    protected void setDesktop(JDesktopPane desktop) {
        this.desktop = desktop;
    }
}
