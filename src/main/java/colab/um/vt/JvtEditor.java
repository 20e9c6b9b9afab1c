/*
 * A collaborative editor window for visual simulation models. It wraps a JdEditor drawing canvas
 * with a file toolbar, a combo box of open model views, a simulation control toolbar with a time
 * progress bar and an editable stop time, and a status line. Toolbar buttons, the combo box and
 * the stop field all send their action commands to doCommandVT, which checks the model, calls
 * envPerformAction and passes the command to other participants through sendVisualToolEvent;
 * instances that are not the leader replay these events in receiveVisualToolEvent. Each view keeps
 * its own state in eView, and setViewVT loads the chosen view into the canvas, the property window
 * and the buttons. The bModelChecked flag controls start and step: any property change clears it,
 * and checkModel validates the model again before a run, while simulator status and runtime values
 * come back through updateEvent and updateValues.
 */
package colab.um.vt;

import colab.all.vt.JColabWindow;
import colab.store.BasicColabResource;
import colab.store.BasicPropertiesQuery;
import colab.store.ColabResource;
import colab.store.ColabResourceLocation;
import colab.um.draw.JdEditor;
import colab.um.draw.JdModel;
import colab.um.draw.JdNode;
import colab.um.draw.JdObject;
import colab.um.draw.JdRelation;
import colab.um.environment.ColabEvent;
import colab.um.environment.ColabTool;
import colab.um.environment.Environment;
import colab.um.tools.JTools;
import colab.um.vt.swing.ColabComponent;
import colab.um.vt.swing.JColabTextField;
import colab.um.vt.util.JuEnv;
import colab.um.vt.util.JuTools;
import colab.um.xml.dataset.JxdDataset;
import colab.um.xml.model.JxmModel;
import colab.um.xml.types.JxtTools;
import colab.um.xml.types.JxtVariable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.FileWriter;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;

/**
 * A visual tool designed to create visual models from different paradigms: quantitative: Process description paradigm
 * qualitative: Causal description paradigm Based on JdEditor component.
 */
public class JvtEditor extends JColabWindow implements ColabTool {

  static final long serialVersionUID = -3881484158319259531L;

  /**
   * Compile-time switch that every log call in this class tests before it calls
   * eLogs.sendLogEvent; setting it to false sends no log events at all.
   */
  public static final boolean SEND_LOGS = true;

  private JToolBar fileToolbar; // toolbar editor
  private JPanel modelPanel; // models list panel
  private JLabel lblModel; // models label
  private JComboBox cbModel; // models combo
  private JToolBar ctrlToolbar; // simulation controller
  private JPanel pTime; // Time
  private JProgressBar pbTime; // Time progress bar
  private JPanel pLabels;
  private JLabel lblTime; // Time label
  private JLabel lblMin; // min time
  private JColabTextField txtStop; // stop time
  private JdEditor aEditor; // Editor instance
  private JPanel pStatus; // status panel
  private JLabel lblMsg; // status message line
  /**
   * Auto-clear timer for the status line, created in the constructor with a 1500 ms delay;
   * showStatusMsg starts it, and its handler clears lblMsg and stops it, so a message disappears
   * once, about 1.5 s later.
   */
  public Timer rtimer; // timer to clean messages

  // Sub-windows
  public JvtEditorPro wPro; // properties menu
  /**
   * All three sub-windows are built and registered in the constructor and are added to the
   * environment as colab tools only in run.
   */
  public JvtEditorSpec wSpec; // variables values
  public JvtEditorEq wEq; // model equations

  /**
   * eView must be created after createComponents because it receives cbModel, and eXML receives
   * eView, so the constructor builds them in that order.
   */
  private JvtEditorXML eXML; // xml componet
  private JvtEditorViews eView; // views componet
  private JvtEditorLogs eLogs; // logs componet

  /**
   * Every toolbar button, the model combo box and txtStop share this listener, so the action
   * command string is the only key doCommandVT uses to dispatch.
   */
  class JvtEditorAL implements ActionListener { // Action listener
    public void actionPerformed(ActionEvent evt) {
      doCommandVT(evt);
    }
  }

  /* Simulation parameters */
  public double spStartTime = 0.0;
  /**
   * Simulation parameters are stored by setupModel; setProperties also passes new values to
   * envSetValue under these same field names, and updateTimePanel keeps spTime inside
   * [spStartTime, spStopTime].
   */
  public double spStopTime = 10.0;
  public double spStepTime = 0.1;
  public double spTime = 0.0;
  public String spMethod = "Euler";
  public int spDelay = 25;

  /** Editor variables */
  private boolean bModelChecked = false; // model state from Simulator

  // floor datasets
  private Hashtable<String, Hashtable<String, JxtVariable>> floorDatasets;

  /*
   **********************************************************************
   *
   * Create editor instance ...
   *
   **********************************************************************
   */
  public JvtEditor() {

    try {
      // Any exception raised while the sub-windows, components or views are built is reported
      // through exMsg, and construction then continues with the timer and the initial button
      // states.
      wPro = new JvtEditorPro(this);
      wSpec = new JvtEditorSpec(this);
      wEq = new JvtEditorEq(this);

      // register Sub-windows
      vtwRegisterSubWindow(wPro);
      vtwRegisterSubWindow(wSpec);
      vtwRegisterSubWindow(wEq);

      // createComponents has to run before eView is built, since it creates cbModel and aEditor;
      // the size set by pack is replaced later by the setSize call below.
      getContentPane().add(createComponents(), "Center");
      pack();

      /* Editor components */
      eView = new JvtEditorViews(this, cbModel);
      eXML = new JvtEditorXML(this, eView);
      eLogs = new JvtEditorLogs(this);

    }
    catch (Exception ex) { exMsg("Creator method exception !",ex); }

    // timer
    class JDTAP implements ActionListener {
      public void actionPerformed(ActionEvent evt) {
        jmsTimerActionPerformed(evt);
      }
    }

    // Fires once about 1.5 s after showStatusMsg starts it, because its handler stops the timer
    // again.
    rtimer = new Timer(1500, new JDTAP());

    // Set default i18n properties for panel and components
    setTitle(JTools.getAppResourceString("EditorTitle"));
    // Coming after pack, this resource-configured size is the size the window actually gets.
    setSize(JTools.getSysResourceSize("Editor"));

    // No model is open yet, so saving, closing and undo are disabled; enableCtrlButtons with all
    // false also disables txtStop.
    JTools.setToolBarButtonEnabled(fileToolbar, "editorSave", false);
    JTools.setToolBarButtonEnabled(fileToolbar, "editorClose", false);
    JTools.setToolBarButtonEnabled(ctrlToolbar, "undo", false);
    enableCtrlButtons(false, false, false, false, false);
  }

  /*
   **********************************************************************
   *
   * Create components ...
   *
   **********************************************************************
   */
  private JPanel createComponents() {

    // Editor
    aEditor = new JdEditor(this);
    // The canvas starts with no model until setViewVT assigns a view's model.
    aEditor.setXmModel(null);

    // file buttons
    fileToolbar = JTools.createToolbarH("vtEditorToolbar",
        new JvtEditorAL());

    // model view panel on editor
    modelPanel = new JPanel(new BorderLayout());
    modelPanel.setBorder(new EmptyBorder(0, 2, 0, 2));
    lblModel = new JLabel(
        "  " + JTools.getAppResourceString("VisualToolMoLabel") + " ");
    lblModel.setFont(new Font("Courier New", Font.BOLD, 11));
    cbModel = new JComboBox();
    cbModel.setEditable(false);
    // doCommandVT acts on selectview only while getVisualToolEvent() is true, so the combo box
    // changes made by setViewVT and closeCurrentModel, with that flag off, do not start another
    // view switch.
    cbModel.setActionCommand("selectview");
    cbModel.addActionListener(new JvtEditorAL());
    modelPanel.add(lblModel, BorderLayout.WEST);
    modelPanel.add(cbModel, BorderLayout.CENTER);

    // Editor views toolbar
    JPanel vPanel = new JPanel(new BorderLayout());
    vPanel.setBorder(BorderFactory.createEtchedBorder());
    vPanel.add(fileToolbar, BorderLayout.WEST);
    vPanel.add(modelPanel, BorderLayout.CENTER);

    // Time panel
    Font aFont = new Font("Courier New", Font.BOLD, 10);
    pTime = new JPanel(new BorderLayout());
    pTime.setBorder(new EmptyBorder(2, 2, 2, 2));
    pLabels = new JPanel(new BorderLayout());
    // The colour of the time label shows the model state: setModelChecked makes it red when
    // unchecked and black when checked.
    lblTime = new JLabel("t=0");
    lblTime.setFont(aFont);
    lblTime.setHorizontalAlignment(SwingConstants.CENTER);
    lblTime.setForeground(Color.red);
    lblMin = new JLabel("0");
    lblMin.setFont(aFont);
    lblMin.setHorizontalAlignment(SwingConstants.LEFT);
    pLabels.add(lblTime, BorderLayout.CENTER);
    pLabels.add(lblMin, BorderLayout.WEST);
    pTime.add(pLabels, BorderLayout.CENTER);
    // The large preferred width lets the bar fill the panel width, and the 5-pixel height keeps it
    // thin; setupTimePanel sets its maximum.
    pbTime = new JProgressBar(JProgressBar.HORIZONTAL);
    pbTime.setPreferredSize(new Dimension(1000, 5));
    pbTime.setEnabled(false);
    pTime.add(pbTime, BorderLayout.SOUTH);
    // The stop-time field; pressing Enter in it sends the txtStop command to doCommandVT.
    txtStop = new JColabTextField(4);
    txtStop.setValue(0.0);
    txtStop.setPreferredSize(new Dimension(40, 15));
    txtStop.setMinimumSize(new Dimension(40, 15));
    txtStop.setFont(aFont);
    txtStop.setActionCommand("txtStop");
    txtStop.addActionListener(new JvtEditorAL());
    // Losing focus commits the stop time the same way Enter does; temporary focus losses (such as
    // a switch to another window) and a disabled field are ignored.
    txtStop.addFocusListener(new FocusListener() {

      public void focusLost(FocusEvent e) {

        if (!e.isTemporary() && txtStop.isEnabled()) {

          doCommandVT(new ActionEvent(txtStop, 0,
              "txtStop"));
        }
      }

      public void focusGained(FocusEvent e) {

      }

    });

    pTime.add(txtStop, BorderLayout.EAST);

    // simulation controller
    ctrlToolbar = JTools.createToolbarH("EditorCtrlToolbar",
        new JvtEditorAL());
    ctrlToolbar.setBorder(new EmptyBorder(1, 1, 1, 1));
    JPanel pCtrl = new JPanel(new BorderLayout());
    pCtrl.setBorder(BorderFactory.createEtchedBorder());
    pCtrl.add(ctrlToolbar, BorderLayout.WEST);
    pCtrl.add(pTime, BorderLayout.CENTER);

    // Toolbar: models + controller
    JPanel pToolbar = new JPanel(new BorderLayout());
    pToolbar.add(vPanel, BorderLayout.NORTH);
    pToolbar.add(pCtrl, BorderLayout.CENTER);

    // status bar
    pStatus = new JPanel(new BorderLayout());
    pStatus.setBorder(BorderFactory.createLoweredBevelBorder());
    pStatus.setPreferredSize(new Dimension(40, 18));
    pStatus.setMinimumSize(new Dimension(40, 18));
    lblMsg = new JLabel();
    lblMsg.setBorder(new EmptyBorder(0, 5, 0, 0));
    lblMsg.setFont(new Font("Dialog", Font.BOLD, 10));

    pStatus.add(lblMsg, BorderLayout.CENTER);

    // Main panel
    JPanel top = new JPanel(new BorderLayout());
    top.setBorder(new EmptyBorder(2, 0, 2, 0));
    top.add(aEditor, BorderLayout.CENTER);
    top.add(pToolbar, BorderLayout.NORTH);
    top.add(pStatus, BorderLayout.SOUTH);
    return top;
  }

  public void doDefaultCloseAction() {

    // A non-leader that closes its window sends OpenJvtEditor; updateEvent on the leader then
    // makes the leader's window visible again.
    if (!isLeader()) {

      JuEnv.sendVisualToolEvent(getEnvironment(), this, "OpenJvtEditor",
          "", "");
    }

    super.doDefaultCloseAction();
  }

  /*
   **********************************************************************
   *
   * Getters and checkers....
   *
   **********************************************************************
   */
  public JdModel getModel() {

    return aEditor.getModel();
  }

  public JdEditor getEditor() {

    return aEditor;
  }

  public boolean stockEnds() {

    // This getter and the ones that follow read the display options straight from eView's fields,
    // so each call returns the setting eView holds at that moment.
    return eView.dspStockEnds;
  }

  public boolean allowQualitative() {

    return eView.dspQualitative;
  }

  public boolean keepExpr() {

    return eView.dspKeepExpr;
  }

  public boolean defaultQualitative() {

    return eView.dspDefaultQualitative;
  }

  public boolean allowAdvancedView() {

    return eView.dspAllowAdvancedView;
  }

  public boolean advancedView() {

    return eView.dspAdvancedView;
  }

  public void enableUndoButton(boolean bUndo) {

    JTools.setToolBarButtonEnabled(ctrlToolbar, "undo", bUndo);
    // Disabling the button also calls clearUndoModel, so the button state and the stored undo
    // model are reset together; setViewVT uses this after each view switch.
    if (!bUndo) aEditor.clearUndoModel();
  }

  /*
   **********************************************************************
   *
   * Manage simulator panel
   *
   **********************************************************************
   */
  public void setupModel(double t0, double t1, double s, String m, double t,
      int d) {

    // Only stores the values; the time panel is not changed until setupTimePanel or
    // updateTimePanel runs.
    spStartTime = t0;
    spStopTime = t1;
    spStepTime = s;
    spMethod = m;
    spTime = t;
    spDelay = d;
  }

  private boolean isEndOfSimulation() {

    // True once spTime is more than spStopTime - spStepTime by at least 1e-6. With stop 10 and
    // step 0.1, t = 9.9 gives about 0 (not the end, and the tolerance absorbs rounding in 9.9 +
    // 0.1), while t = 10 gives 0.1 (the end).
    return !(spTime + spStepTime - spStopTime < 0.000001);
  }

  private void updateTimePanel(double t) {

    // The value is clamped into [start, stop] before the bar position is computed, so the bar and
    // the label never show a time outside the run.
    spTime = t;
    if (spTime > spStopTime) spTime = spStopTime;
    if (spTime < spStartTime) spTime = spStartTime;
    // The bar value is the elapsed fraction of the run times the maximum, truncated: with start 0,
    // stop 10 and maximum 101, t = 5 gives 101 / 10 * 5 = 50.5, which becomes 50.
    int n = (int) (pbTime.getMaximum() / (spStopTime - spStartTime) *
          (spTime - spStartTime));
    pbTime.setValue(n);
    lblTime.setText("t=" + JTools.customFormat("#0.00", spTime));
    // The current time is also stored as a string under "time" in the current view's state.
    eView.setViewState(eView.getCurrentView(), "time", String.valueOf(spTime));
  }

  private void setupTimePanel(double t) {

    // The maximum is the number of steps plus one: start 0, stop 10 and step 0.1 give (int)(10 /
    // 0.1) + 1 = 101.
    int n = (int) ((spStopTime - spStartTime) / spStepTime) + 1;
    pbTime.setMaximum(n);
    lblMin.setText(JTools.customFormat("#0.##", spStartTime));
    txtStop.setValue(spStopTime);
    updateTimePanel(t);
  }

  private void setupCtrlButtons() {

    // n is the number of open views. With none, saving, closing and the combo box are disabled,
    // the stop field turns grey and the canvas tool returns to cursor. The spec dialog is always
    // refreshed and the model unchecked, and when a view exists the model, start and step buttons
    // are enabled while stop and reset stay off.
    int n = eView.getViewCount();
    JTools.setToolBarButtonEnabled(fileToolbar, "editorSave", (n > 0));
    JTools.setToolBarButtonEnabled(fileToolbar, "editorClose", (n > 0));
    cbModel.setEnabled(n > 0);
    txtStop.setBackground(n > 0 ? Color.white : Color.lightGray);

    if (n < 1) aEditor.setAction("cursor");

    updateSpecDialog(true);

    setModelChecked(false);
    enableCtrlButtons((n > 0), (n > 0), false, (n > 0), false);
  }

  private void enableCtrlButtons(boolean bModel, boolean bStart, boolean bStop,
      boolean bStep, boolean bReset) {

    // bModel controls the six editing buttons together, while start, stop, step and reset each get
    // their own flag.
    JTools.setToolBarButtonEnabled(ctrlToolbar, "properties", bModel);
    JTools.setToolBarButtonEnabled(ctrlToolbar, "equations", bModel);
    JTools.setToolBarButtonEnabled(ctrlToolbar, "copy", bModel);
    JTools.setToolBarButtonEnabled(ctrlToolbar, "paste", bModel);
    JTools.setToolBarButtonEnabled(ctrlToolbar, "cut", bModel);
    JTools.setToolBarButtonEnabled(ctrlToolbar, "delete", bModel);
    JTools.setToolBarButtonEnabled(ctrlToolbar, "start", bStart);
    JTools.setToolBarButtonEnabled(ctrlToolbar, "stop", bStop);
    JTools.setToolBarButtonEnabled(ctrlToolbar, "step", bStep);
    JTools.setToolBarButtonEnabled(ctrlToolbar, "reset", bReset);

    // The stop field follows the start button, so the stop time can be edited only while a start
    // is allowed.
    txtStop.setEnabled(bStart);
  }

  private void checkStopTime() {

    // Only a changed value is pushed, and only to an open model. It goes through setProperties as
    // a "stop" property, which also unchecks the model.
    if (spStopTime != txtStop.getValue() && eView.getCurrentView() != null) {
      Hashtable<String, Object> h = new Hashtable<String, Object>();
      h.put("stop", String.valueOf(txtStop.getValue()));
      setProperties(h);
      // Reloads the property window from the updated view state so it shows the new stop time.
      wPro.loadProperties(eView.getCurrentViewState());
    }
  }

  private boolean checkModel() {

    // Any pending stop-time edit is committed first, because it goes through setProperties and can
    // uncheck the model before the flag is tested.
    checkStopTime();

    if (bModelChecked) return true;

    // On failure the canvas is redrawn, only the leader sees the editor's message, and the model
    // stays unchecked.
    if (!aEditor.checkModel()) {
      aEditor.updateCanvas();
      if (isLeader())
        JOptionPane.showMessageDialog(this, aEditor.getUserMessage());
      setModelChecked(false);

    }
    else {

      if (isLeader()) {

        // Only the leader publishes the model XML as the CurrentModel object of the phenomenon and
        // resets the simulator; every instance then moves the time panel to the start and marks
        // the model checked.
        JuTools.setPhenomenonColabObject(getEnvironment(), getColabToolName(),
            "CurrentModel", "woking model", // name
            "currentModel", "currentmodel", // label and symbol
            aEditor.getModelXML(), getPhID());

        envPerformAction("reset");
      }

      updateTimePanel(spStartTime);
      setModelChecked(true);
    }

    return bModelChecked;
  }

  private void closeCurrentModel() {

    // The canvas is detached first; the view is then deleted with events switched off, so removing
    // it from the combo box cannot trigger selectview.
    aEditor.setXmModel(null);
    setVisualToolEvent(false);
    eView.delView(eView.getCurrentView());
    setVisualToolEvent(true);
    // Switches to the first remaining view; if no view is left, setupCtrlButtons moves the buttons
    // to the no-model state instead.
    String viewId = eView.getFirstViewMo();
    if (viewId != null) {

      setViewVT(viewId);

    }
    else {

      setupCtrlButtons();
    }
  }

  public Double getRuntimeVariableValue(String vname) {

    Double d = null;

    // Returns the last value recorded for vname in the simulator's dataset, or null when there is
    // no dataset, no values, or the last value is not a Double.
    JxdDataset ds = JuTools.getPhenomenonDataset(this.getEnvironment(), this,
        this.getPhID());

    if (ds != null) {

      Vector v = ds.getValues(vname);

      if (v != null && !v.isEmpty()) {

        Object o = v.lastElement();

        if (o instanceof Double) {

          d = (Double) v.lastElement();
        }
      }
    }
    return d;
  }

  public void jmsTimerActionPerformed(ActionEvent e) {

    lblMsg.setText("");
    rtimer.stop();
  }

  /**
   * With b false the message stays until another call replaces it; with b true the timer clears
   * it.
   */
  public void showStatusMsg(String s, boolean b) {

    lblMsg.setText(s);
    if (b) rtimer.start();
  }

  public void setProperties(Hashtable<String, Object> h) {

    // t0, t1, h, method
    boolean fixCommand = false;
    // The simulation keys are sent on to the environment only when eView accepts the new
    // properties for the current view.
    if (eView.setProperties(h)) {

      if (h.containsKey("start"))
        envSetValue("spStartTime",
            JxtTools.valueOf(0, (String) h.get("start")));
      if (h.containsKey("stop"))
        envSetValue("spStopTime",
            JxtTools.valueOf(0, (String) h.get("stop")));
      if (h.containsKey("step"))
        envSetValue("spStepTime",
            JxtTools.valueOf(0, (String) h.get("step")));
      if (h.containsKey("method"))
        envSetValue("spMethod", (String) h.get("method"));
      if (h.containsKey("speed"))
        envSetValue("spDelay",
            JxtTools.valueOf(1, (String) h.get("speed")));
    }

    // interface properties
    if (h.containsKey("fixcommand"))
      fixCommand = JxtTools.booleanValue((String) h.get("fixcommand"));
    if (h.containsKey("command"))
      aEditor.setAction((String) h.get("command"));
    aEditor.setFixAction(fixCommand);

    // Every property change redraws the time panel from the current spTime, unchecks the model and
    // sends the whole current view state to the other participants.
    setupTimePanel(spTime);
    setModelChecked(false);

    sendVisualToolEvent("SetPropertiesEvent", eView.getCurrentView(), eView
        .getViewState(eView.getCurrentView()));
  }

  public void setFixAction(boolean fixAction) {

    // Only records the flag in the current view state and does nothing when no view is current;
    // the editor itself is not changed here.
    Hashtable<String, Object> hs = eView.getCurrentViewState();
    if (hs != null)
      hs.put("fixcommand", JxtTools.booleanStr(fixAction));
  }

  public void setAction(String s, boolean fixAction) {

    // modify view properties
    Hashtable<String, Object> hs = eView.getCurrentViewState();
    // Records the chosen tool and the fix flag in the current view state, then shows a hint that
    // is cleared automatically.
    if (hs != null) {

      hs.put("command", s);
      hs.put("fixcommand", JxtTools.booleanStr(fixAction));
    }

    showStatusMsg(JTools.getAppResourceString("editorMsgUseCtrlToFixAction"),
        true);
  }

  public void showSpecDialog() {

    wSpec.vtwShowWindow();
  }

  public Hashtable<String, Hashtable<String, JxtVariable>> getFloorDatasets() {

    return floorDatasets;
  }

  public void updateSpecDialog(boolean bCheck) {

    JdModel aModel = getModel();
    String noSpecMsg = JTools.getAppResourceString("EditorSpecMsgSelNone");

    // With no model, the spec window is given no properties and the "nothing selected" message.
    if (aModel == null) {
      wSpec.loadProperties(null, noSpecMsg);
      return;
    }

    String oldObject = wSpec.getLastVarName();

    // When bCheck is set and the spec window refuses to change (allowChange false), the window is
    // shown and the previously edited variable is selected again, so the pending edit is kept
    // instead of replaced.
    if (bCheck && !wSpec.allowChange()) {
      wSpec.vtwShowWindow();
      // select last variable selected to show again its properties
      aEditor.selectObject(oldObject, true);
      return;
    }

    Hashtable<String, Object> h = null;
    Vector<String> vsel = aEditor.getSelectedObjects();
    int nsel = vsel.size();

    // Zero or several selected objects give no properties, only a message; exactly one object is
    // handled by its kind below.
    if (nsel < 1) {
      h = null;
      noSpecMsg = JTools.getAppResourceString("EditorSpecMsgSelNone");

    }
    else if (nsel > 1) {
      h = null;
      noSpecMsg = JTools.getAppResourceString("EditorSpecMsgSelMultiple");

    }
    else {

      String newObject = vsel.firstElement();

      JdObject o = aModel.getObjectOfName(newObject);
      // A flow gives only a message. A node gives its properties plus the sorted linked variables
      // and their colours, and an aux node also gets its relational links. A relation gives its
      // properties only when it can be qualitative, otherwise the relation message.
      if (o.isFlow()) {

        noSpecMsg = JTools.getAppResourceString("EditorSpecMsgSelFlow");

      }
      else if (o.isNode()) {

        JdNode fNode = (JdNode) o;
        h = fNode.getProperties();
        // list of available linked variables
        Vector<String> vl = JTools.sortStringVector(aModel
            .getLinkedVariablesTo(fNode, false));
        h.put("linked", vl);
        h.put("linkedColors", aModel.getObjectsLabelColors(vl));
        if (o.isAux()) {

          // list of available relational variables
          h.put("linkedRel", JTools.sortStringVector(aModel
              .getLinkedVariablesTo(fNode, true)));
        }
      }
      else if (o.isRelation()) {

        noSpecMsg = JTools.getAppResourceString("EditorSpecMsgSelRelation");
        JdRelation r = (JdRelation) o;
        if (r.canBeQualitative()) h = o.getProperties();
      }
    }

    wSpec.loadProperties(h, noSpecMsg);
  }

  public void setFigureProperties(String oldName, Hashtable<String, Object> h) {

    aEditor.setFigureProperties(oldName, h);
  }

  @SuppressWarnings("unchecked")
  private void receiveVisualToolEvent(ColabEvent e) {

    // Only non-leaders act on these events. Events whose source is the name JdEditor,
    // JvtEditorSpec or JvtEditorPro go straight to that component, except sub-window close events,
    // which are handled below.
    if ("VisualToolEvent".equals(e.name)
        && !this.isLeader()) {

      String type = (String) e.values.get("typeVT");
      Object source = e.values.get("source");
      Object data = e.values.get("data");

      // to editor
      if (source instanceof String) {

        String src = (String) source;

        if ("JdEditor".equals(src)) {
          aEditor.receiveVisualToolEvent(e);
          return;
        }
        else if ("JvtEditorSpec".equals(src)
          && !"CloseSubwindowEvent".equals(type)) {
          wSpec.receiveVisualToolEvent(e);
          return;
        }
        else if ("JvtEditorPro".equals(src)
            && !"CloseSubwindowEvent".equals(type)) {
            wPro.receiveVisualToolEvent(e);
            return;
        }
      }

      // messages
      if ("ActionEvent".equals(type)) {

        // Here the source is the ActionEvent that doCommandVT sent, so the follower runs the same
        // command; dialogs and model publishing stay leader-only inside doCommandVT.
        doCommandVT((ActionEvent) source);

      }
      else if ("RenameCurrentModel".equals(type)) {

        // The model and the combo entry are renamed with events off, so the renamed combo item
        // does not trigger selectview.
        aEditor.getModel().setName((String) data);
        setVisualToolEvent(false);
        eView.renameCurrentView((String) data);
        setVisualToolEvent(true);

      }
      else if ("SetPropertiesEvent".equals(type)) {

        // source is a view id and data is that view's state, as sent by setProperties; the state
        // is stored and the view is then made current.
        eView.setViewState((String) source, (Hashtable<String, Object>) data);
        setViewVT((String) source);

      }
      else if ("CloseSubwindowEvent".equals(type)) {

        // subWindow was closed
        String src = (String) source;

        if ("JvtEditorSpec".equals(src)) {
          wSpec.vtwHideWindow();
        }
        else if ("JvtEditorPro".equals(src)) {
          wPro.vtwHideWindow();
        }
        else if ("JvtEditorEq".equals(src)) {
          wEq.vtwHideWindow();
        }
      }
      else if ("SetModelCheckedEvent".equals(type)) {

        // data is the Boolean sent by setModelChecked; its source string "JvtEditor" matches none
        // of the forwarding branches above, so it arrives here.
        setModelChecked(((Boolean) data).booleanValue());

      }
      else if ("ColabComponent".equals(type)) {

        // The event is passed to every colab component of the spec window, the property window and
        // this window (txtStop); each component handles it itself.
        for (ColabComponent c : wSpec.getColabComponents()) {
          c.receiveVisualToolEvent(e);
        }

        for (ColabComponent c : wPro.getColabComponents()) {
          c.receiveVisualToolEvent(e);
        }

        for (ColabComponent c : this.getColabComponents()) {
          c.receiveVisualToolEvent(e);
        }
      }
    }
  }

  public void sendLogEvent(int eventType, Object data) {

    if (JvtEditor.SEND_LOGS) eLogs.sendLogEvent(eventType, data);
  }

  /*
   **********************************************************************
   *
   * Set model checked
   *
   **********************************************************************
   */
  public void setModelChecked(boolean b) {

    // Notify changes when model turns unchecked
    if (!b && bModelChecked == b) changeModelEq();

    // A call that asks to uncheck a model that is already unchecked still refreshes the equations
    // window in the line above; any other repeated value returns here with no effect.
    if (bModelChecked == b) return;
    bModelChecked = b;
    // Unchecking stops the simulator and re-enables the model, start and step buttons while stop
    // and reset stay disabled.
    if (!b) {

      // disabled start, reset buttons
      lblTime.setForeground(Color.red);
      enableCtrlButtons(true, true, false, true, false);
      envPerformAction("stop");

    }
    else lblTime.setForeground(Color.black);

    changeModelEq();
    // Other participants receive the new state and apply it through receiveVisualToolEvent.
    sendVisualToolEvent("SetModelCheckedEvent", "JvtEditor", b);
  }

  public void changeModelEq() {

    // Gives the equations window the model the canvas currently holds.
    wEq.setModel(aEditor.getXmModel());
  }

  /*
   * **********************************************************************
   * files ...
   **********************************************************************
   */
  private boolean writeFile(String fileName, String s) { // write a text
    // file
    debugMsg("Writing " + fileName + " ... t=" + JTools.getCurrentTime());

    // Null content only logs a warning and returns false; no file is created.
    if (s == null) {

      warningMsg("Nothing to write into " + fileName + ".");
      return false;
    }

    // write file
    FileWriter fout = null;

    try {

      // The whole string is written in one call; a write failure is reported and makes the method
      // return false.
      fout = new FileWriter(fileName);
      fout.write(s);

    }
    catch (Exception ex) {

      exMsg("Can not write " + fileName + " file.", ex);
      return false;
    }
    finally {

      // The file is closed in finally so it is released on both paths; a close failure returns
      // false even after a successful write, because the return in finally replaces the one above.
      if (fout != null) {

        try { // close file.
          fout.close();
        }
        catch (Exception e) {
          System.err.println("JvtEditor->writeFile: "
              + "Error. Can not close " + fileName + ".");
          System.err.println(e.toString());
          return false;
        }
      }
    }

    debugMsg("Writing " + fileName + " ok. t=" + JTools.getCurrentTime());

    return true;
  }

  private void openModel() {

    // call load model
    BasicPropertiesQuery query = new BasicPropertiesQuery(null, "colabModel",
        ColabResourceLocation.FROM_CONFIGURATION, "search model");

    getEnvironment().loadColabResource(query, true);
  }

  private void saveModel() {

    // call save model
    BasicColabResource dataResource = new BasicColabResource(eView.getCurrentViewModel().getSymbol(),
        "colabModel");
    dataResource.setRoom(getRoom() + "");
    dataResource.setXml(aEditor.getModelXML());

    getCatchedResourceManager().saveColabResource(dataResource,
        ColabResourceLocation.FROM_CONFIGURATION, true);

    // After the save, the view and the model take whatever name the resource reports, with events
    // off so the combo rename does not trigger selectview; followers are then sent
    // RenameCurrentModel.
    setVisualToolEvent(false);
    String saveName = dataResource.getName();
    eView.renameCurrentView(saveName);
    aEditor.getModel().setName(saveName);
    setVisualToolEvent(true);
    sendVisualToolEvent("RenameCurrentModel", "JvtEditor", saveName);
  }

  /*
   **********************************************************************
   *
   * Events from iteself and JdEditor
   *
   **********************************************************************
   */
  private void doCommandVT(ActionEvent e) {

    // Dispatches on the action command. Most branches change the model or the simulator and then
    // send the same event to followers; editorOpen, editorSave, properties, equations and txtStop
    // stay local.
    String aCmd = e.getActionCommand();

    if ("start".equals(aCmd)) { // start

      // Start runs only when checkModel succeeds: the simulator starts and only model, stop and
      // reset stay enabled. The leader is warned when a Runge-Kutta method is used on a model that
      // has impulse functions.
      if (checkModel()) {
        // Alert to the user if the model contains impulse functions
        if (getModel().getMethod().startsWith("Runge-Kutta") && isLeader()
          && aEditor.isModelWithIF())
          JOptionPane.showMessageDialog(this,
              JTools.getAppResourceString("editorMsgIFandRK45"));

        envPerformAction("start");
        enableCtrlButtons(true, false, true, false, true);
        // Log codes used in this class: 0 start, 1 step, 2 stop or stop-time edit, 3 reset, 4
        // model opened.
        if (JvtEditor.SEND_LOGS) eLogs.sendLogEvent(0);
      }
      // Whether or not the check succeeded, being at the end of the run triggers a reset, which
      // sends its own reset event before the start event is sent.
      if (isEndOfSimulation()) doCommandVT(new ActionEvent(this, e.getID(),
          "reset"));
      sendVisualToolEvent("ActionEvent", e, aCmd);

    }
    else if ("stop".equals(aCmd)) { // stop

      envPerformAction("stop");
      enableCtrlButtons(true, true, false, true, true);
      sendVisualToolEvent("ActionEvent", e, aCmd);
      if (JvtEditor.SEND_LOGS) eLogs.sendLogEvent(2);

    }
    else if ("step".equals(aCmd)) { // step

      if (checkModel()) {

        // A single step needs a checked model; afterwards start, step, stop-free editing and reset
        // stay enabled, and the end of the run triggers an automatic reset as it does for start.
        envPerformAction("step");
        enableCtrlButtons(true, true, false, true, true);
        if (JvtEditor.SEND_LOGS) eLogs.sendLogEvent(1);
      }
      if (isEndOfSimulation()) doCommandVT(new ActionEvent(this, e.getID(),
          "reset"));
      sendVisualToolEvent("ActionEvent", e, aCmd);

    }
    else if ("reset".equals(aCmd)) { // reset

      envPerformAction("reset");
      // Reset returns the time panel to the start time and has the canvas show the runtime values
      // again.
      updateTimePanel(spStartTime);
      aEditor.showRuntimeValue();
      sendVisualToolEvent("ActionEvent", e, aCmd);
      if (JvtEditor.SEND_LOGS) eLogs.sendLogEvent(3);

    }
    else if ("txtStop".equals(aCmd)) { // txtStop

      // Not sent to followers here; checkStopTime goes through setProperties, which sends
      // SetPropertiesEvent itself.
      checkStopTime();
      if (JvtEditor.SEND_LOGS) eLogs.sendLogEvent(2);

    }
    else if ("properties".equals(aCmd)) { // properties

      // Loads the current view's properties into the property window and shows or hides it.
      wPro.loadProperties(eView.getCurrentViewProperties());
      wPro.vtwToggleWindow();

    }
    else if ("equations".equals(aCmd)) { // equations

      changeModelEq();
      wEq.vtwToggleWindow();

    }
    else if ("undo".equals(aCmd)) { // undo

      aEditor.undoModel();
      sendVisualToolEvent("ActionEvent", e, aCmd);

    }
    else if ("copy".equals(aCmd)) { // Ctrl+C copy

      aEditor.copySelection();
      sendVisualToolEvent("ActionEvent", e, aCmd);

    }
    else if ("paste".equals(aCmd)) { // paste

      aEditor.pasteSelection();
      sendVisualToolEvent("ActionEvent", e, aCmd);

    }
    else if ("cut".equals(aCmd)) { // cut

      aEditor.cutSelection();
      sendVisualToolEvent("ActionEvent", e, aCmd);

    }
    else if ("delete".equals(aCmd)) { // delete

      aEditor.deleteSelection();
      sendVisualToolEvent("ActionEvent", e, aCmd);

    }
    else if ("editorNew".equals(aCmd)) { // open a new empty model

      // The new view is created with events off so adding it to the combo box does not fire
      // selectview; setViewVT then makes it current.
      setVisualToolEvent(false);
      String viewId = eView.createNewModel();
      setVisualToolEvent(true);

      setViewVT(viewId);
      JTools
          .setToolBarButtonEnabled(fileToolbar, "editorClose",
              (eView.getViewCount() > 0));
      sendVisualToolEvent("ActionEvent", e, aCmd);

    }
    else if ("editorOpen".equals(aCmd)) { // open file

      openModel();

    }
    else if ("editorSave".equals(aCmd)) { // save file

      saveModel();

    }
    else if ("editorClose".equals(aCmd)) { // close model

      // r starts at 0, the value of JOptionPane.YES_OPTION, so followers, which see no dialog,
      // close without asking; the leader closes only when the user answers yes.
      int r = 0;

      if (isLeader()) {
        String message = JTools.getAppResourceString("closeModelQuestion");
        String tittle = JTools.getAppResourceString("closeModelDialogTittle");
        r = JOptionPane.showConfirmDialog(this, message, tittle,
            JOptionPane.YES_NO_OPTION);
      }

      if (r == 0) { // yes

        // The close is sent to followers before the local close, while the current view still
        // exists.
        sendVisualToolEvent("ActionEvent", e, aCmd);
        closeCurrentModel();
      }
    }
    else if ("selectview".equals(aCmd) && getVisualToolEvent()) {

      // select a new model
      setViewVT((String) cbModel.getSelectedItem());
      checkModel();
      sendVisualToolEvent("ActionEvent", e, aCmd);
    }
  }

  public void setViewVT(String viewId) {

    setVisualToolEvent(false);

    // last view properties changed !!!
    if (aEditor.getModel() != null) {

      eView.setCurrentViewModel(aEditor.getXmModel());
    }

    // set the current view
    cbModel.setSelectedItem(viewId);
    eView.setCurrentView(viewId);

    // get new xm model
    aEditor.setXmModel(eView.getCurrentViewModel());

    Hashtable<String, Object> h = eView.getCurrentViewProperties();

    // The first time a view becomes current, its state table is initialised from its stored
    // properties.
    if (eView.getCurrentViewState() == null) eView.setCurrentViewState(h);

    wPro.loadProperties(eView.getCurrentViewState());

    // setupCtrlButtons needs view property
    setupCtrlButtons();

    // Applies the view's stored properties, not its state, which also redraws the time panel,
    // unchecks the model and sends the state to followers.
    setProperties(h);
    setVisualToolEvent(true);

    // undo button enabled must be false
    enableUndoButton(false);
  }

  /**
   * 
   * This method return a vector whith all the visual components that compose the tool.
   * 
   * @return the colab components of the tool
   */
  public Vector<ColabComponent> getColabComponents() {

    // Only txtStop is listed, so ColabComponent events forwarded to this window reach only the
    // stop-time field.
    Vector<ColabComponent> v = new Vector<ColabComponent>();
    v.add(txtStop);

    return v;
  }

  /**
   * Get units of all models in FLOOR. It is use in
   * JvtEditorSpec to add a combo box whit all the units available in all models.
   */
  @SuppressWarnings("unchecked")
  private void getModelUnitsInAllRooms() {

    List<ColabResource> models = getEnvironment()
        .getColabResources("colabModel");

    // With a null list the units in the spec window are left untouched; otherwise the list is
    // reset to the resource defaults and then each model's units are added.
    if (models != null) {
      wSpec.clearUnits();
      wSpec.addUnits(JTools.getAppResourceVector("EditorSpecUnits"));

      for (ColabResource colabResource : models) {
        JxmModel m = JxmModel.readStringXML(colabResource.getXml());

        Vector v = m.getModelUnits();

        wSpec.addUnits(v);
      }
    }
  }

  /**
   * Get a vector with all datasets available in all rooms of the virtual environment.
   */
  @SuppressWarnings("unchecked")
  private void getDatasetsInAllRooms() {

    List<ColabResource> datasets = getEnvironment()
        .getColabResources("colabDataset");

    // Rebuilt from scratch on each call and keyed by resource name; updateEvent later adds or
    // replaces entries keyed by dataset symbol.
    floorDatasets = new Hashtable<String, Hashtable<String, JxtVariable>>();

    for (ColabResource colabResource : datasets) {
      JxdDataset ds = JxdDataset.readStringXML(colabResource.getXml());

      floorDatasets.put(colabResource.getName(), ds.getVisibleVariables());
    }

    wSpec.updateDatasets(floorDatasets);
  }

  /*
   **********************************************************************
   *
   * Methods from CoBo ...
   *
   **********************************************************************
   */
  public void run(Environment e, String config) {

    try {
      // A failure in the parent run is reported, and the setup below continues anyway.
      super.run(e, config);
    }
    catch (Exception ex) {
      exMsg("Exception calling parent run() method !",ex);
    }

    // activate window
    vtwAddSubWindowsToDesktop();

    // set customized component
    txtStop.setEnvironment(getEnvironment(), this, "JvtEditor_txtStop");

    // run subwindows
    JuEnv.envAddColabTool(getEnvironment(), wSpec, false);
    JuEnv.envAddColabTool(getEnvironment(), wPro, false);
    JuEnv.envAddColabTool(getEnvironment(), wEq, false);

    // set phenomenonID
    setPhID("JphSimulator");

    // load object listener
    JuEnv.envAddLoadObjectListener(getEnvironment(), this, "model", "model",
      null);

    // Environment event listening
    JuEnv.envAddFloorControlEventsListener(getEnvironment(), this);

    // ready status
    JuEnv.envStatusReady(getEnvironment(), this);

    // add listeners
    JuEnv.envAddToolListenerEvents(getEnvironment(), this);

    // interested in runtime simulation time
    JuTools.addVariableListeners(getEnvironment(), this, getPhID(), "time");

    // add phenomenon listener (during runtime)
    JuEnv.envAddListenerPhEvents(getEnvironment(), this, getPhID());

    // get units of all models for the units list
    getModelUnitsInAllRooms();

    // get all datasets available in all rooms of the virtual environment
    getDatasetsInAllRooms();

    // CoBo relation methods
    if (JTools.hasValue((config))) {
      eXML.xmlSetStatus(config);
    }

    // env status
    envPerformAction("status");

    // at the end, to enable messages
    setVisualToolEvent(true);
  }

  @SuppressWarnings("unchecked")
  public void updateEvent(ColabEvent e) {

    try {
      // The parent handles the event first, and a failure there is reported without stopping the
      // handling below.
      super.updateEvent(e);
    }
    catch (Exception ex) {
      exMsg("Exception calling parent updateEvent() method !",ex);
    }

    if ("loadColabResource".equals(e.name)) {

      // Only model resources without a phenomenonId are opened. The resource name becomes the
      // model symbol and the view id; an already open view is not added again, only selected, and
      // the user is told afterwards.
      if ("colabModel".equals(e.values.get("cielType"))
          && !e.values.containsKey("phenomenonId")) {

        ColabResource colabResource = (ColabResource) e.values
            .get("colabResource");

        if (colabResource == null) {
          logger.warning("expected colab resource is null");
          return;
        }

        JxmModel m = JxmModel.readStringXML(colabResource.getXml());
        m.setSymbol(colabResource.getName());
        String viewId = m.getSymbol();
        setVisualToolEvent(false);

        boolean bIsViewModel = eView.isView(viewId);
        if (!bIsViewModel) {

          eView.addView(viewId, m);
        }
        setVisualToolEvent(true);
        setViewVT(viewId);
        vtwShowWindow();

        if (JvtEditor.SEND_LOGS) eLogs.sendLogEvent(4);

        if (bIsViewModel) JOptionPane.showMessageDialog(this, JTools
            .getAppResourceString("editorAlreadyOpenModelMessage", viewId));

      }

    }
    else if ("saveColabResource".equals(e.name)) {

      // A saved dataset replaces its entry under the dataset symbol, and the model is unchecked so
      // the next start or step validates it again against the new data.
      if ("colabDataset".equals(e.values.get("cielType"))) {

        ColabResource colabResource = (ColabResource) e.values
            .get("colabResource");

        if (colabResource == null) {
          logger.warning("expected colab resource is null");
          return;
        }

        JxdDataset ds = JxdDataset.readStringXML(colabResource
            .getXml());

        floorDatasets.put(ds.getSymbol(), ds.getVisibleVariables());
        setModelChecked(false);
        wSpec.updateDatasets(floorDatasets);
      }

    }
    else if ("loadObject".equals(e.name)) {

      // Same flow as loadColabResource, but the view id comes from the symbol stored inside the
      // model XML.
      if ("model".equals((String) e.values.get("objectType"))
          && !e.values.containsKey("phenomenonId")) {

        JxmModel m = JxmModel.readStringXML((String) e.values.get("xml"));
        String viewId = m.getSymbol();
        setVisualToolEvent(false);

        boolean bIsViewModel = eView.isView(viewId);
        if (!bIsViewModel) {

          eView.addView(viewId, m);
        }
        setVisualToolEvent(true);
        setViewVT(viewId);
        vtwShowWindow();
        if (JvtEditor.SEND_LOGS) eLogs.sendLogEvent(4);

        if (bIsViewModel) JOptionPane.showMessageDialog(this, JTools
            .getAppResourceString("editorAlreadyOpenModelMessage", viewId));

      }

    }
    else if ("objectSaved".equals(e.name)) {

      if ("dataset".equals((String) e.values.get("objectType"))) {

        JxdDataset ds = JxdDataset.readStringXML((String) e.values
            .get("xml"));

        floorDatasets.put(ds.getSymbol(), ds.getVisibleVariables());
        setModelChecked(false);
        wSpec.updateDatasets(floorDatasets);
      }

    }
    else if ("phEvent".equals(e.name)) { // phenomenon event

      // Events for any other phenomenon are dropped.
      if (notEventPhEqualsCtPh(e)) return;

      Hashtable h = (Hashtable) e.values.get("value");
      String type = (String) h.get("phEventType");

      if ("action".equals(type)) { // action

        // A stop reported by the simulator leaves the buttons as a manual stop does.
        if ("stop".equals((String) h.get("phAction"))) { // stop

          enableCtrlButtons(true, true, false, true, true);
        }

      }
      else if ("info".equals(type)) { // message

        if (isLeader())
          JOptionPane.showMessageDialog(this, (String) h.get("phMessage"));

      }
      else if ("status".equals(type)) { // update status

        // The model counts as checked only when the simulator has a model and its name equals the
        // current view's symbol; for example "no model loaded" always gives false.
        Double simulatorTime = (Double) h.get("phTime");
        String phModel = (String) h.get("phModel");

        // the simulator has some model loaded
        boolean modelChecked = !("no model loaded".equals(phModel));
        // the loaded model must be the current view model
        JxmModel m = eView.getCurrentViewModel();
        if (m != null)
          if (!m.getSymbol().equals(phModel))
            modelChecked = false;

        setModelChecked(modelChecked);

        // With no model open, the buttons stay disabled, as setupCtrlButtons left them.
        boolean b = (m != null);
        // While running, only model, stop and reset are enabled; when stopped, all except stop are
        // enabled; with no current view every button stays disabled.
        if ("running".equals((String) h.get("phStatus"))) {

          enableCtrlButtons(b, false, b, false, b);

        }
        else { // default stopped

          enableCtrlButtons(b, b, false, b, b);
        }

        // The time panel clamps the reported time into [start, stop].
        updateTimePanel(simulatorTime);
      }

    }
    else if ("VisualToolEvent".equals(e.name)) { // visual tool event

      // The leader becomes visible again when a follower closes its editor (see
      // doDefaultCloseAction); every event is then passed on, and receiveVisualToolEvent itself
      // ignores it on the leader.
      if (isLeader()) {
        String type = (String) e.values.get("typeVT");

        if ("OpenJvtEditor".equals(type)) {

          super.setVisible(true);
        }
      }

      receiveVisualToolEvent(e);
    }
  }

  public void updateValues(Long phenomenonId, Hashtable values) {

    // Values for any other phenomenon are ignored, as are values that arrive while no view is
    // open.
    if (!getPhID().equals(phenomenonId)) return;

    JxmModel m = eView.getCurrentViewModel();
    if (m == null) return;

    // The time variable is the model's spec time symbol; when it is missing or null, the panel
    // falls back to the start time.
    String t = m.getSpecTime().getSymbol();
    double tvalue = spStartTime;

    if (values.containsKey(t)) {

      Double d = (Double) values.get(t);

      if (d != null) tvalue = d.doubleValue();
    }

    updateTimePanel(tvalue);

    // Show results computed
    aEditor.showRuntimeValue();
  }

  /*
   **********************************************************************
   *
   * Methods for SmartBoxXML
   *
   **********************************************************************
   */
  public String getStatus() {

    // Events are switched off while eXML collects the status and switched on again afterwards.
    setVisualToolEvent(false);
    String s = eXML.getStatus();
    setVisualToolEvent(true);

    return s;
  }

  public void cleanUp() {

    // The parent cleans up first, then the XML helper is dropped and the views and the canvas are
    // destroyed.
    super.cleanUp();

    eXML = null;

    eView.destroyViews();

    aEditor.destroyEditor();
  }
}
