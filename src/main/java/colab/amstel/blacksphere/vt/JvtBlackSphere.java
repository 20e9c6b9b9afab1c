/*
 * A Swing window for a black-sphere radiation model. A leader instance edits incident radiation,
 * albedo, transmissivity, initial temperature and heat capacity, and drives a simulation with
 * start, stop, step and reset actions sent to the environment. Widget events are routed by
 * component name into doCommandVT, which acts only on the leader: it keeps each slider and its
 * spinner in step, writes the value to the environment variable named by a vn* field, and
 * broadcasts the change as a visual tool event. Other instances apply those broadcasts in
 * receiveVisualToolEvent under a flag that blocks re-entry. Model output arrives through
 * updateValues and is shown on progress bars and the canvas, while xmlSetStatus and getStatus read
 * and write the whole state as XML.
 */
package colab.amstel.blacksphere.vt;

import colab.all.tools.XYLayout.XYConstraints;
import colab.all.vt.JColabWindow;
import colab.um.environment.ColabEvent;
import colab.um.environment.ColabTool;
import colab.um.environment.Environment;
import colab.um.tools.JTools;
import colab.um.vt.util.JuEnv;
import colab.um.vt.util.JuTools;
import colab.um.xml.nanoxml.XMLElement;
import colab.um.xml.types.JxtTools;
import colab.um.xml.types.JxtVariable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
   Visual tool window for the Black Sphere model.
*/

public class JvtBlackSphere extends JColabWindow
                              implements ColabTool, ChangeListener, ActionListener, FocusListener {

  static final long serialVersionUID = -7222331135223320404L;
  /**
   * Set only while receiveVisualToolEvent applies a broadcast. doCommandVT checks it first, so the
   * listener callbacks fired by that method's setValue calls stop there and do not become new
   * commands.
   */
  private boolean bFromreceiveVisualToolEvent = false;

  /**
   * Model variables read from <variable> tags, keyed by symbol; a repeated symbol replaces the
   * earlier entry. getStatus writes them back in Hashtable iteration order, which is unspecified
   * and need not match the input order.
   */
  private Hashtable<String, JxtVariable> vars = new Hashtable<String, JxtVariable>();
  /**
   * Simulation timing as last read from <config>. starttime and stoptime scale the time bar and
   * bound isEndOfSimulation, and currenttime follows the latest time value received in
   * updateValues.
   */
  private String integrationmethod = "Runge-Kutta 4";
  private double timestep          =     20.0;
  private double starttime         =      0.0;
  private double stoptime          =  10000.0;
  private double currenttime       =      0.0;
  /**
   * Resolution of the time progress bar; time_to_pos_pb and pos_bp_to_time map between simulated
   * time and positions 0..pbTimeMax.
   */
  private int pbTimeMax = 1000;

  private JvtBlackSphereCanvas tCanvas;

  /**
   * The US locale keeps the decimal separator a dot whatever the default locale is. jbInit gives
   * nfd1 one fraction digit and nfd2 two, and nfd0 keeps NumberFormat's default settings.
   */
  NumberFormat nfd0 = NumberFormat.getInstance(Locale.US);
  NumberFormat nfd1 = NumberFormat.getInstance(Locale.US);
  NumberFormat nfd2 = NumberFormat.getInstance(Locale.US);

  /**
   * Each slider is paired with a spinner that holds the real value: the incident radiation spinner
   * is slider*0.05 (0..5 in steps of 0.05), and the albedo and transmissivity spinners equal the
   * slider position in percent.
   */
  JSlider    jsIncidentRadiation = new JSlider(0, 100);
  JSlider    jsAlbedo = new JSlider(0, 100);
  JSlider    jsTransMissivity = new JSlider(0, 100);
  JCheckBox jTransMissivityOn = new JCheckBox();
  SpinnerNumberModel smIncidentRadiation = new SpinnerNumberModel(2.5, 0, 5.0, 0.05);
  JSpinner   jspIncidentRadiation = new JSpinner(smIncidentRadiation);
  SpinnerNumberModel smAlbedo = new SpinnerNumberModel(30, 0, 100, 1.0);
  JSpinner   jspAlbedo = new JSpinner(smAlbedo);
  SpinnerNumberModel smTransMissivity = new SpinnerNumberModel(30, 0, 100, 1.0);
  JSpinner   jspTransMissivity = new JSpinner(smTransMissivity);
  JTextField jInitTempCelsius = new JTextField();
  JTextField jInitTempKelvin = new JTextField();
  JTextField jHeatCapacity = new JTextField();
  JProgressBar jpbTempCelsius = new JProgressBar(JProgressBar.HORIZONTAL);
  JProgressBar jpbTempKelvin = new JProgressBar(JProgressBar.HORIZONTAL);
  JProgressBar jpbOutgoingRadiation = new JProgressBar(JProgressBar.HORIZONTAL);
  JProgressBar jpbTime = new JProgressBar(JProgressBar.HORIZONTAL);

  /**
   * Created in jbInit and null before it runs, so the enable helpers and the button branches
   * depend on jbInit having completed.
   */
  JButton jbstart = null;
  JButton jbstop  = null;
  JButton jbstep  = null;
  JButton jbreset = null;

  JLabel  jlTime = new JLabel();

// Constructo static labels
  JLabel  jlInitTemp = new JLabel();
  JLabel  jlInitHeat = new JLabel();
  JLabel  jlUnitCTemp = new JLabel();
  JLabel  jlUnitKTemp = new JLabel();
  JLabel  jlUnitHeat = new JLabel();
  JLabel  jlOutTemp = new JLabel();
  JLabel  jlOutRad = new JLabel();
  JLabel  jlInRad2 = new JLabel();
  JLabel  jlInRad1 = new JLabel();
  JLabel  jlAlb1 = new JLabel();
  JLabel  jlAlb2 = new JLabel();
  JLabel  jlTra1 = new JLabel();
  /**
   * Show starttime and stoptime at the two ends of the time bar; xmlSetViewConfig replaces them
   * with the raw tag text.
   */
  JLabel jlStartTime = new JLabel();
  JLabel jlStopTime = new JLabel();
  JLabel  jlTra2 = new JLabel("");
  BorderLayout borderLayout1 = new BorderLayout();

  /**
   * Names of the environment variables this tool writes and reads. xmlSetModelConfig can replace
   * any of them, getStatus writes them back under <model>, and updateValues compares incoming keys
   * to them ignoring case.
   */
  private String vnTime = "time";
  private String vnIncidentRadiation = "incident_radiation";
  private String vnAlbedo = "albedo";
  private String vnTransmissivity = "transmissivity";
  private String vnTransmissivityOn = "transmissivityon";
  private String vnInitialTemp = "initial_temp";
  private String vnTempCelsius = "temp_celsius";
  private String vnTempKelvin = "temp_kelvin";
  private String vnHeatCapacity = "heat_capacity";
  private String vnOutgoingRadiation = "outgoing_radiation";
  private String vnEnergyEarth = "energy_earth";
  private String vnEnergyIn = "energy_in";

  /**
   * If jbInit throws, the error is reported through exMsg and construction continues, so the title
   * and size are still set from resources.
   */
  public JvtBlackSphere() {
    try {
      jbInit();
    }
    catch (Exception ex) {
      exMsg("Creator method exception !", ex);
    }
    setTitle(JTools.getAppResourceString("BlackSphereTitle"));
    setSize(JTools.getSysResourceSize("BS"));
    setResizable(false);
    setMaximizable(false);
  }

  /**
   * All three listener callbacks share one path: the source component's name, set in jbInit, is
   * the command string. Renaming a component therefore needs the matching branch in doCommandVT
   * renamed with it.
   */
  public void actionPerformed(ActionEvent e) {
    Component co = (Component) e.getSource();
    doCommandVT(co.getName());
  }

  public void stateChanged(ChangeEvent e) {
    Component co = (Component) e.getSource();
    doCommandVT(co.getName());
  }

  /**
   * Leaving a text field or spinner commits its value the same way pressing Enter does.
   */
  public void focusLost(FocusEvent e) {
    Component co = (Component) e.getSource();
    doCommandVT(co.getName());
  }

  public void focusGained(FocusEvent e) {
  }

  /**
   * Only non-leaders apply broadcasts, because the leader has already made the change locally. The
   * values table carries typeVT (event kind), source (command name) and data. The payload type
   * follows what doCommandVT sent: slider positions and text arrive as strings, spinner values as
   * Double, and the checkbox as "true" or "false".
   */
  public void receiveVisualToolEvent(ColabEvent e) {
    if (!"VisualToolEvent".equals(e.name) || isLeader()) return;

    // Raised before any setValue so that change listeners fired by the calls below stop at the
    // check in doCommandVT; it is cleared at the end.
    bFromreceiveVisualToolEvent = true;
    String type = (String)e.values.get("typeVT");
    Object source = e.values.get("source");
    Object data = e.values.get("data");
    if (type.equalsIgnoreCase("ActionEvent")) {
      String aCmd = (String)source;
      if (aCmd.equalsIgnoreCase("jsIncidentRadiation")) {
        int pos = JxtTools.intValue((String)data);
        jsIncidentRadiation.setValue(pos);
      } else if (aCmd.equalsIgnoreCase("jsAlbedo")) {
        int pos = JxtTools.intValue((String)data);
        jsAlbedo.setValue(pos);
      } else if (aCmd.equalsIgnoreCase("jsTransMissivity")) {
        int pos = JxtTools.intValue((String)data);
        jsTransMissivity.setValue(pos);
        repaint();
      } else if (aCmd.equalsIgnoreCase("jspIncidentRadiation")) {
        // The canvas is updated directly here because a follower never reaches the canvas calls in
        // doCommandVT.
        jspIncidentRadiation.setValue((Double)data);
        tCanvas.setIncidentRadiation((Double)data);
        repaint();
      } else if (aCmd.equalsIgnoreCase("jspAlbedo")) {
        jspAlbedo.setValue((Double)data);
        tCanvas.setAlbedo((Double)data);
        repaint();
      } else if (aCmd.equalsIgnoreCase("jspTransMissivity")) {
        jspTransMissivity.setValue((Double)data);
        repaint();
      } else if (aCmd.equalsIgnoreCase("jTransMissivityOn")) {
        // Any text other than "true", ignoring case, clears the checkbox.
        String son = (String)data;
        if (son.equalsIgnoreCase("true")) {
          jTransMissivityOn.setSelected(true);
          tCanvas.setTransMissivityOn(true);
        } else {
          jTransMissivityOn.setSelected(false);
          tCanvas.setTransMissivityOn(false);
        }
        repaint();
      } else if (aCmd.equalsIgnoreCase("jInitTempCelsius")) {
        jInitTempCelsius.setText((String)data);
        repaint();
      } else if (aCmd.equalsIgnoreCase("jInitTempKelvin")) {
        jInitTempKelvin.setText((String)data);
        repaint();
      } else if (aCmd.equalsIgnoreCase("jHeatCapacity")) {
        jHeatCapacity.setText((String)data);
      }
    }
    bFromreceiveVisualToolEvent=false;
  }

  /**
   * Switches buttons, initial-value fields and model settings together; used at startup and when
   * leadership moves.
   */
  private void setVTAllEnabled(boolean benabled) {
    setVTButtonsEnabled(benabled);
    setVTInitEnabled(benabled);
    setVTSettingsEnabled(benabled);
  }

  private void setVTButtonsEnabled(boolean benabled) {
    jbstart.setEnabled(benabled);
    jbstop.setEnabled(benabled);
    jbstep.setEnabled(benabled);
    jbreset.setEnabled(benabled);
  }

  private void setVTInitEnabled(boolean benabled) {
    jInitTempCelsius.setEnabled(benabled);
    jInitTempKelvin.setEnabled(benabled);
    jHeatCapacity.setEnabled(benabled);
  }

  private void setVTSettingsEnabled(boolean benabled) {
    jspIncidentRadiation.setEnabled(benabled);
    jsIncidentRadiation.setEnabled(benabled);
    jspAlbedo.setEnabled(benabled);
    jsAlbedo.setEnabled(benabled);
    jspTransMissivity.setEnabled(benabled);
    jTransMissivityOn.setEnabled(benabled);
  }

  /**
   * The central handler for every widget command. It does nothing while a broadcast is being
   * applied or when this instance is not the leader, so followers only mirror the leader. Each
   * input branch broadcasts the changed widget, sets its partner widget, broadcasts that too, and
   * then writes the environment. The button branches drive the simulation through envPerformAction
   * and decide which buttons can be used.
   */
  public void doCommandVT(String aCmd) {
    if (bFromreceiveVisualToolEvent) return;
    // do  processing when this VT is the leader
    if (!isLeader()) return;

    // Processing all commands
    String e=aCmd;
    // Slider moved: position 50 puts 50*0.05 = 2.5 on the spinner. If this changes the spinner,
    // its listener re-enters here as jspIncidentRadiation and performs the canvas and environment
    // update. Setting a value that is already there fires nothing, which ends the back-and-forth.
    if (aCmd.equalsIgnoreCase("jsIncidentRadiation")) {
      int pos = jsIncidentRadiation.getValue();
      sendVisualToolEvent( "ActionEvent", e, JxtTools.intStr( pos ));
      double value = pos*0.05;
      jspIncidentRadiation.setValue(value);
      // The ActionEvent only supplies the partner's name as the broadcast source; it is never
      // dispatched.
      ActionEvent e2 = new ActionEvent(this, 0, "jspIncidentRadiation");
      sendVisualToolEvent( "ActionEvent", e2.getActionCommand(), value);
    } else if (aCmd.equalsIgnoreCase("jsAlbedo")) {
      int pos = jsAlbedo.getValue();
      sendVisualToolEvent( "ActionEvent", e, JxtTools.intStr( pos ));
      // Albedo slider and spinner share one scale, so position 30 means 30 %.
      double value = pos;
      jspAlbedo.setValue(value);
      ActionEvent e2 = new ActionEvent(this, 0, "jspAlbedo");
      sendVisualToolEvent( "ActionEvent", e2.getActionCommand(), value);
    } else if (aCmd.equalsIgnoreCase("jsTransMissivity")) {
      int pos = jsTransMissivity.getValue();
      sendVisualToolEvent( "ActionEvent", e, JxtTools.intStr( pos ));
      double value = pos;
      jspTransMissivity.setValue(value);
      ActionEvent e2 = new ActionEvent(this, 0, "jspTransMissivity");
      sendVisualToolEvent( "ActionEvent", e2.getActionCommand(), value);
      // Transmissivity feeds the outgoing-radiation estimate, so the outputs are recomputed at
      // once.
      update_output_components();
    } else if (aCmd.equalsIgnoreCase("jspIncidentRadiation")) {
      // Spinner changed: 2.5 gives slider position (int)(2.5*20) = 50. The cast truncates, so a
      // value between two steps moves the slider to the lower position.
      sendVisualToolEvent( "ActionEvent", e, jspIncidentRadiation.getValue());
      double value = JxtTools.doubleValue(jspIncidentRadiation.getValue().toString());
      tCanvas.setIncidentRadiation(value);
      int pos = (int)(value*20);
      jsIncidentRadiation.setValue(pos);
      ActionEvent e2 = new ActionEvent(this, 0, "jsIncidentRadiation");
      sendVisualToolEvent( "ActionEvent", e2.getActionCommand(), JxtTools.intStr( pos ));
      // Environment writes happen only in the spinner branches; a slider change reaches them
      // through the spinner's change listener.
      envSetValue(vnIncidentRadiation, value);
      repaint();
    } else if (aCmd.equalsIgnoreCase("jspAlbedo")) {
      sendVisualToolEvent( "ActionEvent", e, jspAlbedo.getValue());
      double value = JxtTools.doubleValue(jspAlbedo.getValue().toString());
      tCanvas.setAlbedo(value);
      int pos = (int)value;
      jsAlbedo.setValue(pos);
      ActionEvent e2 = new ActionEvent(this, 0, "jsAlbedo");
      sendVisualToolEvent( "ActionEvent", e2.getActionCommand(), JxtTools.intStr( pos ));
      envSetValue(vnAlbedo, value);
      repaint();
    } else if (aCmd.equalsIgnoreCase("jspTransMissivity")) {
      sendVisualToolEvent( "ActionEvent", e, jspTransMissivity.getValue());
      double value = JxtTools.doubleValue(jspTransMissivity.getValue().toString());
      int pos = (int)value;
      jsTransMissivity.setValue(pos);
      ActionEvent e2 = new ActionEvent(this, 0, "jsTransMissivity");
      sendVisualToolEvent( "ActionEvent", e2.getActionCommand(), JxtTools.intStr( pos ));
      envSetValue(vnTransmissivity, value);
      update_output_components();
    } else if (aCmd.equalsIgnoreCase("jTransMissivityOn")) {
      // Checking the box enables both transmissivity controls and sets the environment flag to
      // 1.0. Unchecking disables them and sets 0.0. The canvas is told in both cases before the
      // state is broadcast as a string.
      String state = "false";
      if (jTransMissivityOn.isSelected()) {
        state = "true";
        jspTransMissivity.setEnabled(true);
        jsTransMissivity.setEnabled(true);
        envSetValue(vnTransmissivityOn, 1.0);
        tCanvas.setTransMissivityOn(true);
      } else {
        jspTransMissivity.setEnabled(false);
        jsTransMissivity.setEnabled(false);
        envSetValue(vnTransmissivityOn, 0.0);
        tCanvas.setTransMissivityOn(false);
      }
      sendVisualToolEvent( "ActionEvent", e, state);
      update_output_components();
    } else if (aCmd.equalsIgnoreCase("jInitTempCelsius")) {
      // Celsius below -273 is clamped to -273, and the field is rewritten, before the broadcast.
      // The Kelvin field is derived with an offset of 273, so 10 °C becomes 283 K, and it is the
      // Kelvin value that goes to the initial-temperature variable.
      double value = JxtTools.doubleValue(jInitTempCelsius.getText());
      if (value < -273.0) {
        value = -273.0;
        jInitTempCelsius.setText("-273");
      }
      sendVisualToolEvent( "ActionEvent", e, jInitTempCelsius.getText());
      value = value + 273.0;
      jInitTempKelvin.setText(JxtTools.doubleStr(value));
      ActionEvent e2 = new ActionEvent(this, 0, "jInitTempKelvin");
      sendVisualToolEvent( "ActionEvent", e2.getActionCommand(), JxtTools.doubleStr(value));
      envSetValue(vnInitialTemp, value);
    } else if (aCmd.equalsIgnoreCase("jInitTempKelvin")) {
      // Kelvin below 0 is clamped to 0. The environment receives the Kelvin value before it is
      // turned into Celsius for the partner field; for example, 300 K gives 27 °C.
      double value = JxtTools.doubleValue(jInitTempKelvin.getText());
      if (value < 0) {
        value = 0;
        jInitTempKelvin.setText("0");
      }
      sendVisualToolEvent( "ActionEvent", e, jInitTempKelvin.getText());
      envSetValue(vnInitialTemp, value);
      value = value - 273.0;
      jInitTempCelsius.setText(JxtTools.doubleStr(value));
      ActionEvent e2 = new ActionEvent(this, 0, "jInitTempCelsius");
      sendVisualToolEvent( "ActionEvent", e2.getActionCommand(), JxtTools.doubleStr(value));
    } else if (aCmd.equalsIgnoreCase("jHeatCapacity")) {
      // Negative heat capacity is clamped to 0, and the field shows 0 before it is broadcast.
      double value = JxtTools.doubleValue(jHeatCapacity.getText());
      if (value < 0) {
        value = 0;
        jHeatCapacity.setText("0");
      }
      sendVisualToolEvent( "ActionEvent", e, jHeatCapacity.getText());
      envSetValue(vnHeatCapacity, value);
    }
    else if (aCmd.equalsIgnoreCase("jbstart")) {
      // Starting at the end of a run or at its very beginning resets the environment and the time
      // bar first. A start after stop mid-run continues from currenttime.
      if (isEndOfSimulation() || isBeginOfSimulation()) {
        jpbTime.setValue ( 0 );
        envPerformAction ( "reset" );
        currenttime = starttime;
      }
      // While running, only stop is usable and the initial values are locked; updateValues unlocks
      // them when time reaches stoptime.
      jbstart.setEnabled ( false );
      jbstop.setEnabled ( true );
      jbstep.setEnabled ( false );
      jbreset.setEnabled ( false );
      setVTInitEnabled ( false );
      envPerformAction ( "start" );
    } else if (aCmd.equalsIgnoreCase("jbstop")) {
      // Stop keeps the initial-value fields locked, so they stay fixed until reset or the end of
      // the run.
      jbstart.setEnabled ( true );
      jbstop.setEnabled ( false );
      jbstep.setEnabled ( true );
      jbreset.setEnabled ( true );
      envPerformAction ( "stop" );
    } else if (aCmd.equalsIgnoreCase("jbstep")) {
      // A single step follows the same reset rule as start but leaves the button states unchanged.
      if (isEndOfSimulation() || isBeginOfSimulation()) {
        jpbTime.setValue ( 0 );
        envPerformAction ( "reset" );
        currenttime = starttime;
      }
      setVTInitEnabled ( false );
      envPerformAction ( "step" );
    } else if (aCmd.equalsIgnoreCase("jbreset")) {
      // Reset unlocks the initial-value fields and redraws the outputs from the initial
      // temperature rather than from a model result.
      jpbTime.setValue ( 0 );
      setVTInitEnabled ( true );
      envPerformAction ( "reset" );
      currenttime = starttime;
      update_output_components();
    } else {
      debugMsg("Unknown command : "+aCmd );
    }
  }

  /**
   * Shows outputs derived from the initial Kelvin field, not from the running model. Both
   * temperature bars and their labels are set from it, and the outgoing radiation is estimated
   * from the same temperature and the transmissivity setting.
   */
  private void update_output_components() {
    double value = JxtTools.doubleValue(jInitTempKelvin.getText());
    String s = nfd1.format(value);
    jpbTempKelvin.setValue(tempkelvin_to_pos_pb(value));
    jpbTempKelvin.setString(s+" K");

    // Subtracting 273 here and adding it back in tempcelsius_to_pos_pb puts both temperature bars
    // at the same position; only their labels differ.
    value = value - 273.0;
    s = nfd1.format(value);
    jpbTempCelsius.setValue(tempcelsius_to_pos_pb(value));
    jpbTempCelsius.setString(s+" °C");

    // 100 % means no attenuation when transmissivity is switched off.
    double trans = 100.0;
    if (jTransMissivityOn.isSelected()) {
      trans = JxtTools.doubleValue(jspTransMissivity.getValue().toString());
    }
    double temp_kelvin = JxtTools.doubleValue(jInitTempKelvin.getText());
    // For 283 K with transmissivity off: 283^4 ≈ 6.414e9, times 2.835e-10 ≈ 1.82 W/m², which is
    // bar position 18. With transmissivity on at 30 % the result is about 0.55 W/m².
    double out_rad = 0.0000000002835 * Math.pow(temp_kelvin, 4) * (trans/100.0);
    s = nfd2.format(out_rad);
    jpbOutgoingRadiation.setValue(outgoinradiation_to_pos_pb(out_rad));
    jpbOutgoingRadiation.setString(s+" W/m²");
    repaint();
  }



/** Specify status using XML string. If string is empty does nothing.
 * @param config String containing data
 * @return true - when status of Tool has been "setted" OK
 */
  public boolean xmlSetStatus(String config) {
    boolean bResult = true;
    if (!JTools.hasValue(config)) return bResult;

    XMLElement xmlRoot = new XMLElement();
    try {
      xmlRoot.parseString(config);
    } catch (Exception ex) {
      exMsg("JvtBlackSphere error. Can not read source xml string data.", ex);
      return false;
    }

    if (!xmlRoot.getName().equalsIgnoreCase("JvtBlackSphere")) {
      errMsg("JvtBlackSphere error. Not valid XML config !");
      return false;
    }
    // Children are handled in document order, so a step that reads other fields sees only what
    // earlier tags set. An unknown tag is only warned about, and the result stays true.
    for (Enumeration e = xmlRoot.getChildren().elements(); e.hasMoreElements(); ) {
      XMLElement c = (XMLElement) e.nextElement();
      String tag = c.getName();
      if (tag.equalsIgnoreCase("name")) {
        String instName = c.getContent();
        debugMsg("JvtBlackSphere: reading config of "+instName);
      } else if (tag.equalsIgnoreCase("variable")) {
        JxtVariable v = new JxtVariable();
        v.loadXML(c);
        vars.put(v.getSymbol(), v);
      } else if (tag.equalsIgnoreCase("config")) {
        xmlSetViewConfig(c);
      } else if (tag.equalsIgnoreCase("status")) {
        vtwSetStatus(c);
      } else if (tag.equalsIgnoreCase("model")) {
        xmlSetModelConfig(c);
      } else {
        warningMsg("JvtBlackSphere warning: unknown tag '" +tag +"'. Can not process. Ignoring!!");
      }
    }
    return bResult;
  }




  /**
   * Applies the <config> children to widgets and timing fields, matching tag names ignoring case.
   * Spinner values go through setValue, whose change listener on the leader syncs the slider and
   * writes the environment. The text-field tags only set text, which fires neither the action nor
   * the focus listener, so initial values are not sent to the environment here. Non-numeric
   * spinner content makes Double.valueOf throw NumberFormatException, which is not caught in this
   * method or in xmlSetStatus.
   */
  private void xmlSetViewConfig(XMLElement xml) {
    String tag;
    double value;

    for (Enumeration e = xml.getChildren().elements(); e.hasMoreElements(); ) {
      XMLElement c = (XMLElement) e.nextElement(); //    <config>
      tag = c.getName();
      if (tag.equalsIgnoreCase("incident_radiation")) {
        jspIncidentRadiation.setValue(Double.valueOf(c.getContent()));     //         <incident_radiation>1</incident_radiation>
      } else if (tag.equalsIgnoreCase("albedo")) {
        jspAlbedo.setValue(Double.valueOf(c.getContent()));         //         <albedo>30</albedo>
      } else if (tag.equalsIgnoreCase("transmissivityon")) {
        if (c.getContent().equalsIgnoreCase("true")) { //   <transmissivityon>false</transmissivityon>
          // setSelected fires no ActionEvent, so the canvas is told here and the leader's
          // jTransMissivityOn branch is run explicitly below. Any content other than
          // "true" clears the checkbox.
          jTransMissivityOn.setSelected(true);
        } else {
          jTransMissivityOn.setSelected(false);
        }
        tCanvas.setTransMissivityOn(jTransMissivityOn.isSelected());
        doCommandVT("jTransMissivityOn");
      } else if (tag.equalsIgnoreCase("transmissivity")) {
        jspTransMissivity.setValue(Double.valueOf(c.getContent())); //         <transmissivity>50</transmissivity>
      } else if (tag.equalsIgnoreCase("initial_temp_celsius")) {
        jInitTempCelsius.setText(c.getContent());                   //         <initial_temp_celsius>10</initial_temp_celsius>
      } else if (tag.equalsIgnoreCase("initial_temp_kelvin")) {
        jInitTempKelvin.setText(c.getContent());
      } else if (tag.equalsIgnoreCase("heat_capacity")) {
        jHeatCapacity.setText(c.getContent());
      } else if (tag.equalsIgnoreCase("temp_celsius")) {
        // The output tags move only the bar positions; the bars' text labels keep whatever they
        // showed before.
        value = JxtTools.doubleValue(c.getContent());
        jpbTempCelsius.setValue(tempcelsius_to_pos_pb(value));              //         <temp_celsius>10</temp_celsius>
      } else if (tag.equalsIgnoreCase("temp_kelvin")) {
        value = JxtTools.doubleValue(c.getContent());
        jpbTempKelvin.setValue(tempkelvin_to_pos_pb(value));              //         <temp_kelvin>283</temp_kelvin>
      } else if (tag.equalsIgnoreCase("outgoing_radiation")) {
        value = JxtTools.doubleValue(c.getContent());
        jpbOutgoingRadiation.setValue(outgoinradiation_to_pos_pb(value));   //         <outgoing_radiation>2.55</outgoing_radiation>
      } else if (tag.equalsIgnoreCase("time")) {                  //         <time> 100.0 </time>
        // Scaled with the starttime and stoptime held at this moment; in the order getStatus
        // writes, <time> comes before <starttime> and <stoptime>.
        jpbTime.setValue(time_to_pos_pb(JxtTools.doubleValue(c.getContent())));
      } else if (tag.equalsIgnoreCase("integrationmethod")) {             //       <integrationmethod>Runge-Kutta 4</integrationmethod>
        integrationmethod = c.getContent();
      } else if (tag.equalsIgnoreCase("timestep")) {                //        <timestep>20.0</timestep>
        // timestep is used only by isEndOfSimulation to judge whether another step fits before
        // stoptime.
        timestep = JxtTools.doubleValue(c.getContent());
      } else if (tag.equalsIgnoreCase("starttime")) {               //          <starttime>0.0</starttime>
        starttime = JxtTools.doubleValue(c.getContent());
        jlStartTime.setText(c.getContent());
      } else if (tag.equalsIgnoreCase("stoptime")) {                //          <stoptime>10000.0</stoptime>
        stoptime = JxtTools.doubleValue(c.getContent());
        jlStopTime.setText(c.getContent());
      } else if (tag.equalsIgnoreCase("currenttime")) {             //          <currenttime> 100.0 </currenttime>
        // currenttime decides, through isEndOfSimulation and isBeginOfSimulation, whether start
        // and step reset the model first.
        currenttime = JxtTools.doubleValue(c.getContent());
      } else {
        warningMsg("JvtBlackSphere warning: unknown viewconfig tag '"+tag+"'. Ignoring!");
      }
    }
  }

  /**
   * Replaces environment variable names from the <model> children. Unlike xmlSetViewConfig, tags
   * here match case-sensitively, so <Albedo> would only be warned about. New names apply to later
   * envSetValue calls and to key matching in updateValues.
   */
  private void xmlSetModelConfig(XMLElement xml) {
    String tag;
    for (Enumeration e = xml.getChildren().elements(); e.hasMoreElements(); ) {
      XMLElement c = (XMLElement) e.nextElement(); //      <model>
      tag = c.getName();
      if (tag.equals("time")) {
        vnTime = c.getContent();                //           <time>time</time>
      } else if (tag.equals("incident_radiation")) {
        vnIncidentRadiation = c.getContent();   //           <incident_radiation>deck</incident_radiation>
      } else if (tag.equals("albedo")) {
        vnAlbedo = c.getContent();              //           <albedo>ck</albedo>
      } else if (tag.equals("transmissivity")) {
        vnTransmissivity = c.getContent();      //           <transmissivity>k</transmissivity>
      } else if (tag.equals("transmissivityon")) {
        vnTransmissivityOn = c.getContent();    //          <transmissivityon>ok?</transmissivityon>
      } else if (tag.equals("initial_temp")) {
        vnInitialTemp = c.getContent();         //           <initial_temp>iT</initial_temp>
      } else if (tag.equals("temp_celsius")) {
        vnTempCelsius = c.getContent();         //           <temp_celsius>temp_c</temp_celsius>
      } else if (tag.equals("temp_kelvin")) {
        vnTempKelvin = c.getContent();          //           <temp_kelvin>temp_k</temp_kelvin>
      } else if (tag.equals("heat_capacity")) {
        vnHeatCapacity = c.getContent();        //           <heat_capacity>heatCap</heat_capacity>
      } else if (tag.equals("outgoing_radiation")) {
        vnOutgoingRadiation = c.getContent();   //           <outgoing_radiation>rand</outgoing_radiation>
      } else if (tag.equals("energy_earth")) {
        vnEnergyEarth = c.getContent();         //           <energy_earth>ed</energy_earth>
      } else if (tag.equals("energy_in")) {
        vnEnergyIn = c.getContent();            //           <energy_in>ei</energy_in>
      } else {
        warningMsg("unknown model config tag '"+tag+"' !");
      }
    }
  }

  //type conversions
  private int tempcelsius_to_pos_pb(double value) {
    // The Celsius bar uses a Kelvin position, truncated: 10.7 °C gives (int)283.7 = 283.
    return (int)(value+273);
  }
  private int tempkelvin_to_pos_pb(double value) {
    // Truncates to whole kelvin, so 303.3 gives 303; jbInit sets the bar range to 0..1000.
    return (int)value;
  }
  private int time_to_pos_pb(double value) {
    // Maps time linearly onto 0..pbTimeMax: with start 0, stop 10000 and a maximum of 1000, time
    // 2500 gives position 250.
    return (int)(pbTimeMax*(value-starttime)/(stoptime-starttime));
  }
  private int outgoinradiation_to_pos_pb(double value) {
    // Positions are tenths of W/m², so 2.55 gives 25; with the bar maximum of 50 this covers 0..5
    // W/m².
    return (int)(10*value);
  }

  private double pos_bp_to_tempcelsius(int pos) {
    // Inverse of tempcelsius_to_pos_pb at whole-degree resolution: position 283 gives 10 °C.
    return pos-273;
  }
  private double pos_bp_to_time(int pos) {
    // Inverse of time_to_pos_pb at bar resolution: position 250 gives 0 + 250*10000/1000 = 2500.
    return starttime + pos*(stoptime-starttime)/pbTimeMax;
  }

  private boolean isEndOfSimulation() {
    // True once one more timestep would reach stoptime, within 1e-6. With stop 10000 and step 20,
    // current 9980 gives 0, so the run counts as ended, while 9960 gives -20 and it does not.
    if ((currenttime+timestep-stoptime)<0.000001) return false;
    return true;
  }
  private boolean isBeginOfSimulation() {
    // Exact double comparison; it holds after a reset because currenttime is assigned starttime
    // directly.
    if (currenttime == starttime) return true;
    else return false;
  }


  //////////////////////////////////////////////////////////////////////////////
  //                     ColabTool interface implementation                   //
  //////////////////////////////////////////////////////////////////////////////

  public void run(Environment e, String config) {
    // An error from the parent run is reported and setup continues. The phenomenon ID is set
    // before the config is read and before the listener registrations, which use getPhID.
    try {
        super.run(e,config);
    } catch (Exception ex) { exMsg("Exception calling parent run() method !", ex); }
    setPhID("JphBlackSphereSimulator");
    // configurate BlackSphere VT
    if (config != null && config.length() > 0) xmlSetStatus(config);
    JuEnv.envStatusReady(getEnvironment(), this);
    JuEnv.envAddToolListenerEvents(getEnvironment(), this);
    //Register to all PhID.Variable_symbol we listen to (configured in xmlSetStatus())
    JuTools.addVariableListeners(getEnvironment(), this, getPhID());
    JuEnv.envAddListenerPhEvents(getEnvironment(), this, getPhID()); // PhenomEvt from this tool
    // A leader gets only the buttons enabled here, and its input fields keep the state jbInit gave
    // them. A follower has every control disabled.
    if (!isLeader()) { setVTAllEnabled(false);
    } else           { setVTButtonsEnabled(true); }
    setVisualToolEvent(true);
    repaint();
  }

  /**
   * Handles broadcasts and leadership handover. The instance named as newLeader enables all
   * controls except stop and sends stop, so the simulation halts when leadership moves; every
   * other instance disables all its controls.
   */
  public void updateEvent(ColabEvent e) {
    if (e.name.equalsIgnoreCase("VisualToolEvent")) {
      receiveVisualToolEvent(e);
    }
    else if (e.name.equals("transferLeadership"))
    {
      String newleader = (String)e.values.get("newLeader");
      System.out.println("New leader is " + newleader + " (I am " + getUser() +")");
      if (getUser().equals(newleader))
      {
        System.out.println("leader");
        setVTAllEnabled(true);
        jbstop.setEnabled ( false );
        envPerformAction ( "stop" );
      }
      else
      {
        System.out.println("not leader");
        setVTAllEnabled(false);
      }
    }
  }

  // When doing a visual tool that shows values from 2+ variables use this method
  public void updateValues(Long phenomenonId, Hashtable values) {
      if (!(getPhID()).equals(phenomenonId)) {
      // SHOULD NEVER HAPPEN!!, but...
        return;
      }
      Enumeration e = values.keys();
      while (e.hasMoreElements()) {
        String key = (String) e.nextElement();
        Double d = (Double) values.get(key);
        double value = (d == null ? 0 : d.doubleValue());
        // Only the Kelvin temperature drives the canvas.
        if (key.equalsIgnoreCase(vnTempKelvin)) {
          String s = nfd1.format(value);
          jpbTempKelvin.setValue(tempkelvin_to_pos_pb(value));
          jpbTempKelvin.setString(s+" K");
          tCanvas.setTempKelvin(value);
          tCanvas.repaint();
        } else if (key.equalsIgnoreCase(vnTempCelsius)) {
          String s = nfd1.format(value);
          jpbTempCelsius.setValue(tempcelsius_to_pos_pb(value));
          jpbTempCelsius.setString(s+" °C");
        } else if (key.equalsIgnoreCase(vnTime)) {
          // Stored so that start and step can tell whether the run has ended. Reaching stoptime
          // restores the stopped button state and unlocks the initial values.
          currenttime = value;
          String s = nfd0.format(value);
          jpbTime.setValue(time_to_pos_pb(value));
          jlTime.setText(s+" s");
          if (value >= stoptime) {
            jbstart.setEnabled ( true );
            jbstop.setEnabled ( false );
            jbstep.setEnabled ( true );
            jbreset.setEnabled ( true );
            setVTInitEnabled ( true );
          }
        } else if (key.equalsIgnoreCase(vnOutgoingRadiation)) {
          String s = nfd2.format(value);
          jpbOutgoingRadiation.setValue(outgoinradiation_to_pos_pb(value));
          jpbOutgoingRadiation.setString(s+" W/m²");
        }
    }
  }

  /*
   * getStatus()
   * Generate an XML representation of the configuration
   */
  public String getStatus() {
    // Builds XML in the layout xmlSetStatus reads: <name>, <status>, one <variable> per entry in
    // vars, then <config> and <model>. Output values are recovered from bar positions and keep bar
    // resolution, so a radiation of 2.55 is saved as 2.5 and a Kelvin temperature of 303.3 as 303.
    StringBuffer s = new StringBuffer(1024);
    s.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
    s.append("<JvtBlackSphere xmlns=\"http://xml.tool-schemas.example/xml\" "+
            "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" " +
            "xsi:schemaLocation=\"http://xml.tool-schemas.example/xml "+
                                   "http://xml.tool-schemas.example/xml JvtBlackSphere.xsd\">\n");
    s.append("<name>"+getColabToolName()+"</name>\n");
    s.append("<status>\n");
    s.append(vtwGetStatus("\t"));
    s.append("</status>\n");
    for (JxtVariable var : vars.values()) {
      s.append("\t\t<variable>\n");
      s.append(var.getXML("\t\t\t"));
      s.append("\t\t</variable>\n");
    }
    s.append("<config>\n");
    s.append("<incident_radiation>"+jspIncidentRadiation.getValue().toString()+"</incident_radiation>");
    s.append("<albedo>"            +jspAlbedo.getValue().toString()           +"</albedo>");
    String state = "false";
    if (jTransMissivityOn.isSelected()) state = "true";
    s.append("<transmissivityon>"  +state                                     +"</transmissivityon>");
    s.append("<transmissivity>"    +jspTransMissivity.getValue().toString()   +"</transmissivity>");
    s.append("<initial_temp_celsius>"     +JTools.xmlEscape(jInitTempCelsius.getText()) +"</initial_temp_celsius>");
    s.append("<initial_temp_kelvin>"      +JTools.xmlEscape(jInitTempKelvin.getText())  +"</initial_temp_kelvin>");
    s.append("<heat_capacity>"            +JTools.xmlEscape(jHeatCapacity.getText())    +"</heat_capacity>");

    // Celsius is recovered as bar position minus 273.
    double value = pos_bp_to_tempcelsius(jpbTempCelsius.getValue());
    s.append("<temp_celsius>"+JxtTools.doubleStr(value)+"</temp_celsius>");
    s.append("<temp_kelvin>" +JxtTools.doubleStr(jpbTempKelvin.getValue())+"</temp_kelvin>");
    // Converts the bar position in tenths back to W/m².
    s.append("<outgoing_radiation>" +JxtTools.doubleStr(0.1*jpbOutgoingRadiation.getValue()) +"</outgoing_radiation>");
    // Time is recovered from the bar position, so it is accurate only to one bar step,
    // (stoptime-starttime)/pbTimeMax.
    s.append("<time>"               +JxtTools.doubleStr(pos_bp_to_time(jpbTime.getValue()))  +"</time>");

    s.append("<integrationmethod>"  +integrationmethod+"</integrationmethod>");
    s.append("<starttime>"+JxtTools.doubleStr(starttime)+"</starttime>");
    s.append("<stoptime>"+JxtTools.doubleStr(stoptime)+"</stoptime>");
    s.append("<timestep>"+JxtTools.doubleStr(timestep)+"</timestep>");
    s.append("<currenttime>"+JxtTools.doubleStr(currenttime) +"</currenttime>");
    s.append("</config>\n");
    s.append("<model>\n");
    addTagToStringBuffer(s, "time",                vnTime);
    addTagToStringBuffer(s, "incident_radiation",  vnIncidentRadiation);
    addTagToStringBuffer(s, "albedo",              vnAlbedo);
    addTagToStringBuffer(s, "transmissivity",      vnTransmissivity);
    addTagToStringBuffer(s, "transmissivityon",    vnTransmissivityOn);
    addTagToStringBuffer(s, "initial_temp",        vnInitialTemp);
    addTagToStringBuffer(s, "temp_celsius",        vnTempCelsius);
    addTagToStringBuffer(s, "temp_kelvin",         vnTempKelvin);
    addTagToStringBuffer(s, "heat_capacity",       vnHeatCapacity);
    addTagToStringBuffer(s, "outgoing_radiation",  vnOutgoingRadiation);
    addTagToStringBuffer(s, "energy_earth",        vnEnergyEarth);
    addTagToStringBuffer(s, "energy_in",           vnEnergyIn);
    s.append("</model>\n");
    s.append("</JvtBlackSphere>\n");

  return s.toString();
  }

  /**
   * Writes <tag>value</tag> followed by a newline, with the value inserted exactly as given.
   */
  private void addTagToStringBuffer(StringBuffer buffer, String tag, String value) {
    buffer.append('<');
    buffer.append(tag);
    buffer.append('>');
    buffer.append(value);
    buffer.append("</");
    buffer.append(tag);
    buffer.append(">\n");
  }

  /*
   * setStatus(String config)
   * Parse an XML representation and set the configuration
   * RIGHT NOW WE HAVE setStatus() <=> xmlSetStatus()
   */

  public void setStatus(String config) {
    // The success flag from xmlSetStatus is discarded here.
    xmlSetStatus(config);
  }

  /**
   * Builds the window: number formats, labels, the input widgets with their names and listeners,
   * buttons, progress bars, and then the panel tree. The component names set here are the command
   * strings doCommandVT dispatches on. All four buttons start disabled and are enabled by run or
   * by a leadership transfer.
   */
  private void jbInit() throws Exception {
    // Viewing def of double reals
    nfd1.setMaximumFractionDigits(0);
    nfd1.setMinimumFractionDigits(0);
    // Only the last pair of calls counts, so nfd1 shows exactly one decimal.
    nfd1.setMaximumFractionDigits(1);
    nfd1.setMinimumFractionDigits(1);
    nfd2.setMaximumFractionDigits(2);
    nfd2.setMinimumFractionDigits(2);
    this.setFont(new Font("Dialog", 0, 10));
    this.getContentPane().setLayout(new GridBagLayout());

// CREATION OF SOME GUI-COMPONENTS
    tCanvas = new JvtBlackSphereCanvas();
    jlInitTemp.setFont(new java.awt.Font("Dialog", 0, 10));
    jlInitTemp.setHorizontalAlignment(SwingConstants.RIGHT);
    jlInitTemp.setText(JTools.getAppResourceString("BlackSphere_InitialTemperature"));
    jlInitHeat.setFont(new java.awt.Font("Dialog", 0, 10));
    jlInitHeat.setHorizontalAlignment(SwingConstants.RIGHT);
    jlInitHeat.setText(JTools.getAppResourceString("BlackSphere_HeatCapacity"));
    jlUnitCTemp.setFont(new java.awt.Font("Dialog", 0, 10));
    jlUnitCTemp.setText(" [°C]");
    jlUnitKTemp.setFont(new java.awt.Font("Dialog", 0, 10));
    jlUnitKTemp.setText(" [K]");
    jlUnitHeat.setFont(new java.awt.Font("Dialog", 0, 10));
    jlUnitHeat.setText(" [J/K]");
    jlOutTemp.setFont(new java.awt.Font("Dialog", 0, 10));
    jlOutTemp.setHorizontalAlignment(SwingConstants.RIGHT);
    jlOutTemp.setText(JTools.getAppResourceString("BlackSphere_Temperature"));
    jlOutRad.setFont(new java.awt.Font("Dialog", 0, 10));
    jlOutRad.setHorizontalAlignment(SwingConstants.RIGHT);
    jlOutRad.setText(JTools.getAppResourceString("BlackSphere_OutgoingRadiation"));
    jlInRad2.setFont(new java.awt.Font("Dialog", 0, 10));
    jlInRad2.setHorizontalAlignment(SwingConstants.LEFT);
    jlInRad2.setText(" (0 - 5 W/m²)");
    jlInRad1.setFont(new java.awt.Font("Dialog", 0, 10));
    jlInRad1.setHorizontalAlignment(SwingConstants.RIGHT);
    jlInRad1.setText(JTools.getAppResourceString("BlackSphere_IncidentRadiation"));
    jlAlb1.setFont(new java.awt.Font("Dialog", 0, 10));
    jlAlb1.setToolTipText(JTools.getAppResourceString("BlackSphere_Reflectivity"));
    jlAlb1.setHorizontalAlignment(SwingConstants.RIGHT);
    jlAlb1.setText(JTools.getAppResourceString("BlackSphere_Albedo"));
    jlAlb2.setFont(new java.awt.Font("Dialog", 0, 10));
    jlAlb2.setHorizontalAlignment(SwingConstants.LEFT);
    jlAlb2.setText(" (0 - 100 %)");
    jlTra1.setFont(new java.awt.Font("Dialog", 0, 10));
    jlTra1.setHorizontalAlignment(SwingConstants.RIGHT);
    jlTra1.setHorizontalTextPosition(SwingConstants.CENTER);
    jlTra1.setText(JTools.getAppResourceString("BlackSphere_Transmissivity"));
    jlStartTime.setFont(new java.awt.Font("Dialog", 0, 10));
    jlStartTime.setText(JxtTools.doubleStr(starttime));
    jlStopTime.setFont(new java.awt.Font("Dialog", 0, 10));
    jlStopTime.setHorizontalAlignment(SwingConstants.RIGHT);
    jlStopTime.setHorizontalTextPosition(SwingConstants.RIGHT);
    jlStopTime.setText(JxtTools.doubleStr(stoptime));
    jlTra2.setFont(new java.awt.Font("Dialog", 0, 10));
    jlTra2.setText(" (0 - 100 %)");

    jlTime.setFont(new java.awt.Font("Dialog", 0, 10));
    jlTime.setHorizontalAlignment(SwingConstants.CENTER);
    jlTime.setText(JxtTools.doubleStr(starttime) + " s");
// JSLIDERS, JSPINNERS & JTEXT-FIELDS for INPUT
    jsIncidentRadiation.setName("jsIncidentRadiation");
    jsIncidentRadiation.setFont(new java.awt.Font("Dialog", 0, 10));
    jsIncidentRadiation.setName("jsIncidentRadiation");
    jsIncidentRadiation.setPreferredSize(new Dimension(105,24));
    jspIncidentRadiation.setName("jspIncidentRadiation");
    jsIncidentRadiation.addChangeListener(this);
    jsAlbedo.setName("jsAlbedo");
    jsAlbedo.setPreferredSize(new Dimension(105,24));
    jsAlbedo.addChangeListener(this);
    jsTransMissivity.setName("jsTransMissivity");
    jsTransMissivity.setMinimumSize(new Dimension(100,24));
    jsTransMissivity.setPreferredSize(new Dimension(105,24));
    jsTransMissivity.addChangeListener(this);
    jspIncidentRadiation.setName("jspIncidentRadiation");
    // The spinner value is set before its change listener is added, so this default does not run
    // doCommandVT.
    jspIncidentRadiation.setValue(2.5);
    jspIncidentRadiation.addChangeListener(this);
    jspIncidentRadiation.setFont(new java.awt.Font("Dialog", 0, 10));
    jspIncidentRadiation.addFocusListener(this);
    jspAlbedo.setName("jspAlbedo");
    jspAlbedo.setValue(30.0);
    jspAlbedo.addChangeListener(this);
    jspAlbedo.addFocusListener(this);
    jspTransMissivity.setName("jspTransMissivity");
    jspTransMissivity.setValue(30.0);
    jspTransMissivity.addChangeListener(this);
    jspTransMissivity.addFocusListener(this);
    jTransMissivityOn.setName("jTransMissivityOn");
    jTransMissivityOn.setFont(new java.awt.Font("Dialog", 0, 10));
    jTransMissivityOn.setText("");
    jTransMissivityOn.addActionListener(this);
    // The canvas starts with transmissivity matching the unchecked box.
    tCanvas.setTransMissivityOn(jTransMissivityOn.isSelected());
    jInitTempCelsius.setName("jInitTempCelsius");
    jInitTempCelsius.addActionListener(this);
    jInitTempCelsius.addFocusListener(this);
    // The defaults agree through the 273 offset: 10 °C in this field and 283 K in the Kelvin
    // field, with heat capacity 30.
    jInitTempCelsius.setText("10");
    jInitTempCelsius.setHorizontalAlignment(4);
    jInitTempKelvin.setName("jInitTempKelvin");
    jInitTempKelvin.setPreferredSize(new Dimension(25,50));
    jInitTempKelvin.addActionListener(this);
    jInitTempKelvin.addFocusListener(this);
    jInitTempKelvin.setText("283");
    jInitTempKelvin.setHorizontalAlignment(4);
    jHeatCapacity.setName("jHeatCapacity");
    jHeatCapacity.setPreferredSize(new Dimension(18,60));
    jHeatCapacity.addActionListener(this);
    jHeatCapacity.addFocusListener(this);
    jHeatCapacity.setText("30");
    jHeatCapacity.setHorizontalAlignment(4);

// BUTTONS
    jbstart = new JButton(JTools.getSysResourceImageIcon("BSstart"));
    jbstart.setName("jbstart");
    jbstart.setMaximumSize(new Dimension(15, 15));
    jbstart.setMinimumSize(new Dimension(15, 15));
    jbstart.setPreferredSize(new Dimension(15, 15));
    jbstart.addActionListener(this);
    jbstart.setToolTipText(JTools.getAppResourceString("BSstartTooltip"));

    jbstop = new JButton(JTools.getSysResourceImageIcon("BSstop"));
    jbstop.setName("jbstop");
    jbstop.addActionListener(this);
    jbstop.setToolTipText(JTools.getAppResourceString("BSstopTooltip"));

    jbstep = new JButton(JTools.getSysResourceImageIcon("BSstep"));
    jbstep.setName("jbstep");
    jbstep.addActionListener(this);
    jbstep.setToolTipText(JTools.getAppResourceString("BSstepTooltip"));
    jbreset = new JButton(JTools.getSysResourceImageIcon("BSreset"));
    jbreset.setName("jbreset");
    jbreset.addActionListener(this);
    jbreset.setToolTipText(JTools.getAppResourceString("BSresetTooltip"));

// PROGRESS BARS for OUTPUT & TIME
    jpbTempCelsius.setMinimum(0);
    jpbTempCelsius.setMaximum(1000);
    jpbTempCelsius.setString("10 °C");
    jpbTempCelsius.setValue(tempcelsius_to_pos_pb(10));
    jpbTempCelsius.setStringPainted(true);
    jpbTempKelvin.setMinimum(0);
    jpbTempKelvin.setMaximum(1000);
    jpbTempKelvin.setString("303.3 K");
    jpbTempKelvin.setValue(tempkelvin_to_pos_pb(303.3));
    jpbTempKelvin.setStringPainted(true);
    jpbOutgoingRadiation.setMinimum(0);
    jpbOutgoingRadiation.setMaximum(50);
    jpbOutgoingRadiation.setString("2.0 W/m²");
    jpbOutgoingRadiation.setValue(outgoinradiation_to_pos_pb(2.0));
    jpbOutgoingRadiation.setStringPainted(true);
    jpbTime.setMinimum(0);
    jpbTime.setMaximum(pbTimeMax);
    jpbTime.setValue(0);

    // The output bars are disabled so they act purely as displays.
    jpbTempCelsius.setEnabled(false);
    jpbTempKelvin.setEnabled(false);
    jpbOutgoingRadiation.setEnabled(false);
    jpbTime.setEnabled(false);
    jpbTime.setPreferredSize(new Dimension(150,20));

// DISABLE ALL BUTTONS ==> ENABLE ON LEADERSHIP
    jbstart.setEnabled(false);
    jbstop.setEnabled(false);
    jbstep.setEnabled(false);
    jbreset.setEnabled(false);

// disable sliders when checkbox false
    jspTransMissivity.setEnabled(false);
    jsTransMissivity.setEnabled(false);


// CREATE GUI PANELS
    JPanel pTop = new JPanel(new GridLayout(1,2));
  JPanel pButtons = new JPanel(new GridLayout(1,4,2,2));
  pButtons.setPreferredSize(new Dimension(60,20));
    pButtons.add(jbstart,   new XYConstraints(5,3,16,16));
    pButtons.add(jbstop,    new XYConstraints(20,3,16,16));
    pButtons.add(jbstep,    new XYConstraints(35,3,16,16));
    pButtons.add(jbreset,   new XYConstraints(50,3,16,16));
    pTop.add(pButtons,       new XYConstraints(0,0,80, -1));
    JPanel pTime = new JPanel(new GridLayout(2,1));
    JPanel plblTime = new JPanel(new GridLayout(1,3));
    plblTime.add(jlStartTime);
    plblTime.add(jlTime);
    plblTime.add(jlStopTime);
    pTime.add(plblTime);
    pTime.add(jpbTime);
    pTop.add(pTime,       new XYConstraints(196,0,196,20));
    // The GridBag weighty values 1/9, 5/9 and 3/9 share extra height among the top row, the
    // canvas-and-settings area, and the initial-values-and-outputs area.
    this.getContentPane().add(pTop,             new GridBagConstraints( 0, 0, 400, 20, 1.0, 1.0/9, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));

  JPanel pSouth = new JPanel(new GridLayout(1,2));
    JPanel pRCenter = new JPanel(new GridLayout(3,1));
      JPanel pInit1 = new JPanel(new BorderLayout());
        pInit1.add(jlInitTemp, BorderLayout.NORTH);
        JLabel jlInitDummy = new JLabel("");
        pInit1.add(jlInitDummy, BorderLayout.CENTER);
        pInit1.add(jlInitHeat, BorderLayout.SOUTH);
      // A 3x2 GridLayout fills cells in add order, so each field ends up beside its unit label,
      // row by row.
      JPanel pInit2 = new JPanel(new GridLayout(3,2));
        pInit2.add(jInitTempCelsius, BorderLayout.CENTER);
        pInit2.add(jlUnitCTemp, BorderLayout.EAST);
        pInit2.add(jInitTempKelvin, BorderLayout.CENTER);
        pInit2.add(jlUnitKTemp, BorderLayout.EAST);
        pInit2.add(jHeatCapacity, BorderLayout.CENTER);
        pInit2.add(jlUnitHeat, BorderLayout.EAST);
      JPanel pInit = new JPanel(new GridLayout(1,2));
        pInit.add(pInit1);
        pInit.add(pInit2);
      // The canvas goes on the left, with the three setting groups stacked on the right.
      JPanel pCenter = new JPanel(new GridLayout(1,2));
        pCenter.add(tCanvas);
        pCenter.add(pRCenter);
    pSouth.add(pInit);
      JPanel pIncRad = new JPanel(new GridLayout(2,2));
        pIncRad.add(jlInRad1);
        pIncRad.add(jlInRad2);
        pIncRad.add(jsIncidentRadiation);
        pIncRad.add(jspIncidentRadiation);
      pRCenter.add(pIncRad);
      JPanel pAlbedo = new JPanel(new GridLayout(2,2));
        pAlbedo.add(jlAlb1);
        pAlbedo.add(jlAlb2);
        pAlbedo.add(jsAlbedo);
        pAlbedo.add(jspAlbedo);
      pRCenter.add(pAlbedo);
      JPanel pTrans = new JPanel(new GridLayout(2,2));
        pTrans.add(jlTra1);
        pTrans.add(jlTra2);
        // The checkbox sits left of the transmissivity slider inside a single grid cell.
        JPanel pTransT = new JPanel(new BorderLayout());
        pTransT.add(jTransMissivityOn, BorderLayout.WEST);
        pTransT.add(jsTransMissivity,  BorderLayout.CENTER);
        pTrans.add(pTransT);
        pTrans.add(jspTransMissivity);
      pRCenter.add(pTrans);
    JPanel pOut = new JPanel(new GridLayout(3,1));
      JPanel pOutTempC = new JPanel(new GridLayout(1,2));
        pOutTempC.add(jlOutTemp);
        pOutTempC.add(jpbTempCelsius);
      pOut.add(pOutTempC);
      JPanel pOutTempK = new JPanel(new GridLayout(1,2));
        JLabel jlOutDummy = new JLabel("");
        pOutTempK.add(jlOutDummy);
        pOutTempK.add(jpbTempKelvin);
      pOut.add(pOutTempK);
      JPanel pOutRad = new JPanel(new GridLayout(1,2));
        pOutRad.add(jlOutRad);
        pOutRad.add(jpbOutgoingRadiation);
      pOut.add(pOutRad);
    pSouth.add(pOut);
    this.getContentPane().add(pCenter, new GridBagConstraints( 0, 20, 400, 100, 1.0, 5.0/9, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));
    this.getContentPane().add(pSouth,  new GridBagConstraints( 0, 120, 400, 60, 1.0, 3.0/9, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));
    this.repaint();
  }
}
