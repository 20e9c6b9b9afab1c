package colab.utwente.gui;

import colab.all.vt.JColabWindow;
import colab.solo.MDIDesktopPane;
import colab.um.BaseColabLocation;
import colab.um.ColabConfiguration;
import colab.um.broker.Broker;
import colab.um.ct.JColabCT;
import colab.um.environment.ColabTool;
import colab.um.environment.Environment;
import colab.um.tools.JTools;
import colab.utwente.vt.processcoordinator.ProcessCoordinator;
import colab.utwente.vt.processcoordinatorminus.ProcessCoordinatorMinus;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * A floor of four rooms: 1 hall, 2 theory, 3 lab and 4 meeting. The floor
 * tools (room -1) are in every room, the other tools only in their own. The
 * room buttons change the room, with the room's theme, icon and colours
 * from ColabFactory; the tools toolbar has the buttons of the tools in the
 * room.
 */
public class JColabFloor extends BaseColabLocation {

    private static final int FLOOR_TOOLS = -1;
    private static final int ROOMS = 4;

    private JColabCT controlTool;
    private MDIDesktopPane desktop;
    private JScrollPane desktopScrollPane;
    private JToolBar toolsToolbar;
    private JToggleButton[] roomButtons = new JToggleButton[ROOMS + 1];
    private JLabel lblRoom;

    private int currentRoom = 1;
    private boolean updateRoomInEnvironment = false;

    // toolbar command of each tool
    private Hashtable<JColabWindow, String> toolCmds = new Hashtable<JColabWindow, String>();
    // tools that were visible when their room was left, shown again on return
    private Vector<JColabWindow> hiddenTools = new Vector<JColabWindow>();

    public JColabFloor(Environment env, boolean strongControl, boolean standAlone, ColabConfiguration configuration) {
        super(env, strongControl, standAlone);
        ColabFactory.setRoomTheme(currentRoom);
        // Broker.createFloor draws the control tool id just before it builds the floor.
        controlTool = new JColabCT(Broker.getLastColabtoolId());
        initComponents(configuration);
        // the strong control's leader mouse: found by this name, shown on this desktop
        setName("JColabRoom");
        setDesktop(desktop);
        showRoom();
        finishSetup();
    }

    private void initComponents(ColabConfiguration configuration) {
        ActionListener roomListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setRoom(Integer.parseInt(e.getActionCommand()));
            }
        };
        JPanel pRooms = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
        ButtonGroup group = new ButtonGroup();
        for (int r = 1; r <= ROOMS; r++) {
            roomButtons[r] = new JToggleButton(ColabFactory.getFactoryRoomNames()[r], ColabFactory.getRoomButtonIcon(r));
            roomButtons[r].setActionCommand("" + r);
            roomButtons[r].addActionListener(roomListener);
            group.add(roomButtons[r]);
            pRooms.add(roomButtons[r]);
        }
        lblRoom = new JLabel();
        lblRoom.setFont(ColabFactory.getLabelFont());
        lblRoom.setForeground(ColabFactory.getLocationTextColor());
        pRooms.add(lblRoom);

        // one button per tool command of the floor
        Vector<String> cmds = new Vector<String>();
        String[][] toolLists = {configuration.getFloorTools(), configuration.getHallTools(),
                configuration.getTheoryTools(), configuration.getLabTools(), configuration.getMeetingTools()};
        for (String[] tools : toolLists) {
            for (String tool : tools) {
                String cmd = toolToCmd(tool);
                if (cmd != null && !cmds.contains(cmd)) {
                    cmds.add(cmd);
                }
            }
        }
        toolsToolbar = JTools.createToolbar(cmds.toArray(new String[cmds.size()]), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                toolButtonActionPerformed(e);
            }
        }, JToolBar.HORIZONTAL);
        toolsToolbar.setBorder(BorderFactory.createEtchedBorder());

        JPanel pNorth = new JPanel(new BorderLayout());
        pNorth.add(pRooms, BorderLayout.NORTH);
        pNorth.add(toolsToolbar, BorderLayout.CENTER);
        desktop = new MDIDesktopPane();
        desktopScrollPane = new JScrollPane();
        desktopScrollPane.getViewport().add(desktop);
        JPanel pCenter = new JPanel(new BorderLayout());
        pCenter.setBorder(new EmptyBorder(2, 2, 2, 2));
        pCenter.add(pNorth, BorderLayout.NORTH);
        pCenter.add(desktopScrollPane, BorderLayout.CENTER);
        getContentPane().setLayout(new BorderLayout());
        if (!isStandAlone()) {
            getContentPane().add(controlTool, BorderLayout.WEST);
        }
        getContentPane().add(pCenter, BorderLayout.CENTER);
    }

    private void toolButtonActionPerformed(ActionEvent e) {
        for (Map.Entry<JColabWindow, String> t : toolCmds.entrySet()) {
            JColabWindow aVT = t.getKey();
            if (t.getValue().equals(e.getActionCommand()) && isInRoom(aVT)
                    && (isStrongControl() || !aVT.vtwIsLocked() || isLeader())) {
                toggleToolWindow(aVT);
            }
        }
    }

    private boolean isInRoom(JColabWindow aVT) {
        return aVT.getRoom() == currentRoom || aVT.getRoom() == FLOOR_TOOLS;
    }

    /**
     * Changes the room, unless a process coordinator of this room keeps the
     * learner here to take notes: the tools, the environment's room number
     * (once enabled), the theme, the log (leaveRoom, enterRoom) and the
     * process coordinators of the new room.
     */
    private void setRoom(int room) {
        if (room == currentRoom) {
            return;
        }
        for (Enumeration e = getVisualTools().elements(); e.hasMoreElements();) {
            JColabWindow aVT = (JColabWindow) e.nextElement();
            if (aVT instanceof ProcessCoordinator && isInRoom(aVT)
                    && ((ProcessCoordinator) aVT).blockRoomChange(currentRoom, room)) {
                showRoom();
                return;
            }
        }
        logLeaveRoom();
        currentRoom = room;
        if (updateRoomInEnvironment) {
            getEnvironment().setRoomNumber(room);
        }
        hideToolsNotInRoom();
        ColabFactory.setRoomTheme(room);
        SwingUtilities.updateComponentTreeUI(getContentPane());
        showRoom();
        logEnterRoom();
        enterInRoom();
    }

    /** Tells the process coordinators of the current room that the learner came in. */
    private void enterInRoom() {
        for (Enumeration e = getVisualTools().elements(); e.hasMoreElements();) {
            JColabWindow aVT = (JColabWindow) e.nextElement();
            if (aVT instanceof ProcessCoordinator && isInRoom(aVT)) {
                ((ProcessCoordinator) aVT).EnterInRoom();
            } else if (aVT instanceof ProcessCoordinatorMinus && isInRoom(aVT)) {
                ((ProcessCoordinatorMinus) aVT).EnterInRoom();
            }
        }
    }

    /** The session starts in the first room: the process coordinators start their protocol. */
    public void colabIsStarted() {
        super.colabIsStarted();
        for (Enumeration e = getVisualTools().elements(); e.hasMoreElements();) {
            Object aVT = e.nextElement();
            if (aVT instanceof ProcessCoordinator) {
                ((ProcessCoordinator) aVT).started();
            }
        }
        enterInRoom();
    }

    /** Shows the current room on the room buttons, label and desktop border. */
    private void showRoom() {
        for (int r = 1; r <= ROOMS; r++) {
            boolean active = (r == currentRoom);
            roomButtons[r].setSelected(active);
            roomButtons[r].setBackground(active ? ColabFactory.getRoomButtonActiveColor(r) : ColabFactory.getRoomButtonSelectableColor(r));
            roomButtons[r].setForeground(active ? ColabFactory.getRoomButtonActiveTextColor(r) : ColabFactory.getRoomButtonSelectableTextColor(r));
        }
        lblRoom.setIcon(ColabFactory.getRoomIcon(currentRoom));
        lblRoom.setText(ColabFactory.getFactoryRoomNames()[currentRoom]);
        desktopScrollPane.setBorder(ColabFactory.getWindowBorder(currentRoom));
    }

    /**
     * Hides the tools of the other rooms and shows again the ones of this
     * room that were visible when it was left; only the toolbar buttons of
     * this room's and the floor's tools stay.
     */
    public void hideToolsNotInRoom() {
        for (Enumeration e = getVisualTools().elements(); e.hasMoreElements();) {
            JColabWindow aVT = (JColabWindow) e.nextElement();
            if (isInRoom(aVT)) {
                if (hiddenTools.remove(aVT)) {
                    aVT.vtwShowWindow();
                }
            } else if (aVT.isVisible()) {
                hiddenTools.add(aVT);
                aVT.vtwHideWindow();
            }
        }
        for (String cmd : toolCmds.values()) {
            JTools.getButton(toolsToolbar, cmd).setVisible(false);
        }
        for (Map.Entry<JColabWindow, String> t : toolCmds.entrySet()) {
            if (isInRoom(t.getKey())) {
                JTools.getButton(toolsToolbar, t.getValue()).setVisible(true);
            }
        }
    }

    /**
     * From b true on, a room change sets the room number of the environment;
     * it is set to the current room at once.
     */
    public void setUpdateRoomInEnvironment(boolean b) {
        updateRoomInEnvironment = b;
        if (b) {
            getEnvironment().setRoomNumber(currentRoom);
        }
    }

    public int getCurrentRoom() {
        return currentRoom;
    }

    public ColabTool getLeaderControlTool() {
        return controlTool;
    }

    public void addVisualTool(String name, boolean strongControl, boolean strongControlTool, boolean useLeaderStatus, int room) {
        JColabWindow aVT = getEnvironment().instantiate(name, desktop, strongControl, strongControlTool, useLeaderStatus, room);
        if (aVT == null)
            return;
        // A tool in several rooms is registered once per room.
        addVisualTool(getVisualTool(name) == null ? name : name + "@" + room, aVT);
        String cmd = toolToCmd(name);
        if (cmd != null) {
            toolCmds.put(aVT, cmd);
        }
    }
}
