/*
 * Builds a Swing panel with a traffic-light leadership button, an exit button and a list of
 * connected users, and plugs it into the collaboration environment as a ColabTool. The constructor
 * only builds widgets; run must store the Environment in aEnv before any click or event arrives,
 * because every leadership or login query goes through it. Clicking the light either asks for
 * leadership or, when this user leads and another user has asked, hands leadership to that user.
 * updateEvent reacts to environment events by recoloring the light (red, yellow, green) and
 * keeping the user list in step with joins, leaves and full lists.
 */
package colab.um.ct;

import colab.um.environment.ColabEvent;
import colab.um.environment.ColabTool;
import colab.um.environment.ControlException;
import colab.um.environment.Environment;
import colab.um.tools.JTools;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListModel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;

// Control Tool: panel con el control de liderazgo (semaforo), el boton para
// salir del sistema y la lista de usuarios conectados.
public class JColabCT extends JPanel implements ColabTool {
  static final long serialVersionUID = 2682498555150888898L;

  // Tool Environment
  public Environment aEnv;

  // Graphic components
  private JPanel pLeftControl; /* Left Control Panel */
  private JLabel lblControl; /* control Label */
  private JPanel pControl; /* control buttons */
  private JButton btnLights;
  private JButton btnClose;
  private JPanel pLeftUsers; /* users connected in this room */
  private JLabel lblUsers;
  private JList lstUsers;

  /**
   * Login taken from the latest askLeadership event; it is kept until the next such event replaces
   * it.
   */
  private String askLeaderUser = null; /* user that asks leadership */

  public Long controlToolId; /* id of this control tool */

  // ---------------------- constructor
  // --------------------------------

  // constructor: constructs Panel
  public JColabCT(Long controlToolId) {
    this.controlToolId = controlToolId;
    // aEnv is still null at this point, so building the components must not query the environment.
    this.initComponents();
  }

  // initComponents: construct components
  private void initComponents() {
    // Panel that contains a two panels: pLeftControl(ControlBtn),
    // pLeftUsers(Users)
    this.setLayout(new BorderLayout());
    this.setBorder(new BevelBorder(BevelBorder.RAISED));

    /* Control Area */
    this.pLeftControl = new JPanel(new BorderLayout());
    this.lblControl = new JLabel(JTools.getAppResourceString("ControlToolLabel"),
        SwingConstants.CENTER);
    // Two rows and one column: the light button sits above the close button.
    this.pControl = new JPanel(new GridLayout(2, 1));
    this.pControl.setBorder(new EmptyBorder(2, 2, 2, 2));
    // The light starts red; run switches it to green if this user already leads.
    this.btnLights = new JButton(JTools.getSysResourceImageIcon("ControlToolRed"));
    this.btnLights.setToolTipText(JTools.getAppResourceString("ControlToolLightsTooltip"));
    this.btnClose = new JButton(JTools.getSysResourceImageIcon("ControlToolClose"));
    this.btnClose.setToolTipText(JTools.getAppResourceString("ControlToolCloseTooltip"));

    this.pControl.add(this.btnLights);
    this.pControl.add(this.btnClose);

    this.pLeftControl.add(this.lblControl, BorderLayout.NORTH);
    this.pLeftControl.add(this.pControl, BorderLayout.CENTER);

    /* Users Area */
    this.pLeftUsers = new JPanel(new BorderLayout());
    this.pLeftUsers.setBorder(new EmptyBorder(2, 2, 2, 2));
    this.lblUsers = new JLabel(JTools.getAppResourceString("ControlToolUsersLabel"),
        SwingConstants.CENTER);
    this.lstUsers = new JList();
    this.lstUsers.setBorder(new BevelBorder(BevelBorder.LOWERED));

    this.pLeftUsers.add(this.lblUsers, BorderLayout.NORTH);
    this.pLeftUsers.add(this.lstUsers, BorderLayout.CENTER);

    // The control area stays at the top and the user list takes the remaining space.
    this.add(this.pLeftControl, BorderLayout.NORTH);
    this.add(this.pLeftUsers, BorderLayout.CENTER);

    /* Events of componente */
    class JTBAP implements ActionListener {
      public void actionPerformed(ActionEvent evt) {
        JColabCT.this.jctButtonActionPerformed(evt);
      }
    }
    // One listener serves both buttons; they are told apart by the action commands set below.
    JTBAP listener = new JTBAP();

    // These command strings are exactly what jctButtonActionPerformed compares, so both places
    // must change together.
    this.btnLights.setActionCommand("light");
    this.btnLights.addActionListener(listener);
    this.btnClose.setActionCommand("close");
    this.btnClose.addActionListener(listener);
  }

  // ---------------------- jctButtonActionPerformed
  // ----------------------------
  public void jctButtonActionPerformed(ActionEvent event) {
    String aCmd = event.getActionCommand();
    if ("light".equals(aCmd)) {
      // A leader only transfers when a request is pending from a different login; with no request,
      // or a request from itself, the click does nothing.
      if (this.isLeader()) {
        if (this.askLeaderUser != null && !this.askLeaderUser.equals(this.envGetUserLogin())) {
          this.aEnv.transferLeadership(this, this.askLeaderUser);
        }
      } else {
        // The request goes through aEnv only; this panel's icon changes later, when events arrive.
        this.aEnv.askLeadership(this);
      }
    }
    if ("close".equals(aCmd)) {
      this.aEnv.leaveSystem();
    }
  }

  // ---------------------- isLeader ---------------
  public boolean isLeader() {
    try {
      // A ControlException counts as not leader, so the light shows red and a click sends a
      // leadership request.
      return this.aEnv.isLeader();
    } catch (ControlException ex) {
      System.err.println("JColabCT->isLeader() exception: " + ex);
      return false;
    }
  }

  // -------------------------------------------------------------------------------------------
  // Metodos de Manejo de Colaboracion
  // ------------------------------------------------------------------------------------------

  // ---------------------- setUsers ---------------
  private void setUsers(Vector users) {
    // setListData replaces the whole list contents with the given vector.
    this.lstUsers.setListData(users);
  }

  // ---------------------- addUser ---------------
  private void addUser(String user) {
    // Copies the current entries into a new vector and appends the user; duplicates are not
    // checked, so a login that joins twice is listed twice.
    ListModel model = this.lstUsers.getModel();
    Vector<String> users = new Vector<String>();
    for (int i = 0; i < model.getSize(); i++) {
      users.add((String) model.getElementAt(i));
    }
    users.add(user);
    this.lstUsers.setListData(users);
  }

  // ---------------------- removeUser ---------------
  private void removeUser(String user) {
    ListModel model = this.lstUsers.getModel();
    Vector<String> users = new Vector<String>();
    for (int i = 0; i < model.getSize(); i++) {
      users.add((String) model.getElementAt(i));
    }
    // Vector.remove(Object) drops only the first equal entry; a user not in the list leaves it
    // unchanged.
    users.remove(user);
    this.lstUsers.setListData(users);
  }

  // ---------------------- envGetUserLogin ---------------
  private String envGetUserLogin() {
    String login = null;
    try {
      login = this.aEnv.getUserLogin();
    } catch (ControlException ex) {
      System.err.println("JColabCT envGetUserLogin ControlException:" + ex);
    }
    // Null when the environment fails; callers then compare against null, so equals gives false,
    // for example a transfer event then shows red.
    return login;
  }

  // ---------------------------------------------------------------------------------------------
  // Metodos que implementan la interface ColabTool
  // Metodos que debe implementar una Tool para que pueda comunicarse con la
  // Capa de Control.
  // ---------------------------------------------------------------------------------------------
  // ---------------------- run ---------------
  /** Application trigger entry point */
  public void run(Environment _aEnv, String _aMode) {
    // The environment must be stored first, because isLeader reads it right away.
    this.aEnv = _aEnv;
    // Set appropiate icon from beggining
    if (this.isLeader()) {
      this.btnLights.setIcon(JTools.getSysResourceImageIcon("ControlToolGreen"));
    } else {
      this.btnLights.setIcon(JTools.getSysResourceImageIcon("ControlToolRed"));
    }
  }

  // Tool environment notifies an event
  public void updateEvent(ColabEvent event) {
    // The asking user is remembered and selected, and the list scrolls to them; only the current
    // leader turns yellow, while other users keep their icon.
    if ("askLeadership".equals(event.name)) {
      this.askLeaderUser = event.user;
      this.lstUsers.setSelectedValue(this.askLeaderUser, true);
      if (this.isLeader()) {
        this.btnLights.setIcon(JTools.getSysResourceImageIcon("ControlToolYellow"));
      }
    }
    if ("transferLeadership".equals(event.name)) {
      // Green only when the new leader's login equals this user's login; any other login gives
      // red, which also replaces a yellow light.
      String newUserLeader = (String) event.values.get("newLeader");
      if (newUserLeader.equals(this.envGetUserLogin())) {
        this.btnLights.setIcon(JTools.getSysResourceImageIcon("ControlToolGreen"));
      } else {
        this.btnLights.setIcon(JTools.getSysResourceImageIcon("ControlToolRed"));
      }
    }
    // Each event name is checked on its own; unknown names change nothing.
    if ("joinUser".equals(event.name)) {
      this.addUser(event.user);
    }
    if ("leaveUser".equals(event.name)) {
      this.removeUser(event.user);
    }
    if ("userList".equals(event.name)) {
      // The list arrives under the "list" key and replaces every current entry.
      this.setUsers((Vector) event.values.get("list"));
    }
  }

  // Not used by the control tool
  public void updateValue(Long phen_Id, String vName, Object vValue) {
  }

  // Not used by the control tool
  public void updateValues(Long phen_Id, Hashtable pairs) {
  }

  // Not used by the control tool
  public void updateVector(Long phen_Id, Hashtable vectorItems) {
  }

  public String getColabToolName() {
    return "JColabCT";
  }

  public String getColabToolLongName() {
    return JTools.getAppResourceString("ControlToolLabel");
  }

  public ImageIcon getColabToolIcon() {
    return null;
  }

  public String getStatus() {
    return null;
  }

  public Vector getSubwindows() {
    return null;
  }

  // Access to the current room of the colabtool
  public int getRoom() {
    // -1 is returned, so this tool reports no room.
    return -1;
  }

  public void cleanUp() {
  }
}
;
