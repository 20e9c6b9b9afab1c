/*
 * Runs an RC-charging lab window that shows a circuit drawing and a time bar, and drives a shared
 * simulation model through the environment rather than computing the physics itself. Clicks on the
 * flash button or the resistor list enter actionPerformed, which issues model actions (start,
 * step, stop, reset), applies local state in doActionEvent and rebroadcasts the action to other
 * tools. Model results come back through updateValue, updateValues and updateEvent, filtered by
 * the phenomenon id; newVariableValue stores them in the v* fields and updateView redraws from
 * those fields. A flash animates first, and the public startSimulation then switches the circuit
 * over and starts the model run; a "stop" phEvent ends it. State is saved and restored as XML in
 * the layout that getStatus writes and xmlSetStatus reads.
 */
package colab.vt.rcloading;

import colab.um.environment.ColabEvent;
import colab.um.environment.Environment;
import colab.um.tools.JTools;
import colab.um.vt.util.JuEnv;
import colab.um.vt.util.JuTools;
import colab.um.xml.nanoxml.XMLElement;
import colab.um.xml.types.JxtTools;
import colab.utwente.vt.processcoordinator.BaseColabTool;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class RCLoadingLab extends BaseColabTool implements ActionListener {

	private static final long serialVersionUID = 2918542185089826293L;

	private static final Logger logger = Logger.getLogger(RCLoadingLab.class.getName());

	/**
	 * Returned by getColabToolName, so it names the tool in the <name> element of getStatus and
	 * when the base class parses a config.
	 */
	public static final String colabToolName = "RCLoadingLab";

	// north controls
	private JPanel pNorth;

	private JPanel pTime; // time info

	/**
	 * Its position is derived from spTime in updateView, and its maximum is set to the number of
	 * time steps in setupView.
	 */
	private JProgressBar pbTime; // time progressbar

	private JPanel pLabels; // time info labels
	private JLabel lblTime; // time label center
	private JLabel lblMin; // start sp time label
	private JLabel lblMax; // stop sp time label

	// center
	private JPanel pCenter;
	/**
	 * The circuit drawing; the flash animation is given the same panel in the constructor.
	 */
	private RCLoadingGraphicPanel rcLoadingGraphicPanel;

	/* Components */
	private JComboBox variableResistorValueSelector;
	private JButton flashButton;

	/* SP Variables */
	private double spStartTime = 0.0;
	/**
	 * Time window in model time units: start and stop bound the bar and clamp spTime, and step
	 * sizes the bar and the end-of-run test; each may be overridden by the <config> element.
	 */
	private double spStopTime = 2.5;
	private double spStepTime = 0.01;
	private double spTime = 0.0;
	/**
	 * Model speed, read from <model><speed> and pushed to the environment as "spDelay" at the end
	 * of run.
	 */
	private int spDelay = 25;
	/**
	 * Last command applied by doActionEvent; saved to and restored from <config><command>, and
	 * replayed by run so a restored tool resumes in that state.
	 */
	private String spCommand = "stop";

	/* View Variables */
	private String vTimeFormat = "0.0";
	/**
	 * Latest model values used to draw the view; the defaults hold only until the model or a
	 * config supplies values.
	 */
	private double vCharge = 10.0;
	private double vCurrent = 13.75;
	private double vVariableResistor = 6.0;
	private double vTransmittorResistor = 110000.0;
	/**
	 * Charge handed to the flash animation on each flash and set as the main charge at
	 * construction; unlike vCharge it is never updated from the model.
	 */
	private double vAnimationCharge = 45e-6;

	/* Model variable names */
	private String vnTime = "time";
	/**
	 * Names of the environment variables this tool reads and writes; newVariableValue matches
	 * incoming names against them, and a <model> element can rename each one.
	 */
	private String vnCharge = "lading";
	private String vnVoltage = "spanning";
	private String vnCurrent = "stroom";
	private String vnVariableResistor = "weerstand";
	private String vnTransmittorResistor = "zenderweerstand";
	private String vnCapacityCapacitor = "condensatorcapaciteit";

	/**
	 * The UI is built first because updateView and the flash animation both need
	 * rcLoadingGraphicPanel and pbTime; an exception while doing so is only logged.
	 * vVariableResistor is then taken from the list's initial selection so it matches what the
	 * list shows.
	 */
	public RCLoadingLab() {
		try {
			getContentPane().add(createComponents(), BorderLayout.CENTER);
			pack();
			updateView();
			flashAnimation = new FlashAnimationImpl1();
			flashAnimation.setRCLoadingLab(this);
			flashAnimation.setRCLoadingGraphicPanel(rcLoadingGraphicPanel);
			rcLoadingGraphicPanel.setMainCharge(vAnimationCharge);
		} catch (Exception ex) {
			logger.log(Level.WARNING, "RCLoadingLab creator exception", ex);
		}

		vVariableResistor = getSelectedValue(variableResistorValueSelector);

		// tool window properties
		setBorder(BorderFactory.createEtchedBorder());
		setTitle(getResourceString("Title"));
		setFrameIcon(new ImageIcon(JTools.getSysResourceImage("RCLoadingLabWindowIcon")));
		setSize(JTools.getSysResourceSize("RCLoadingLab"));
		setResizable(false);
		setMaximizable(false);
	}

	public static String getResourceString(String id) {
		return getCheckedResourceString("RCLoadingLab", id);
	}

	/**
	 * Builds the north strip (label, resistor list, flash button, time labels and bar) and the
	 * center drawing panel; both controls report to this object's actionPerformed. The bar is
	 * disabled and only ever set from code.
	 */
	private JPanel createComponents() {

		pNorth = new JPanel(new BorderLayout());
		pNorth.setBorder(BorderFactory.createEtchedBorder());

		Font aFont = new Font("Courier New", Font.BOLD, 10);

		pTime = new JPanel(new BorderLayout());
		pTime.setBorder(new EmptyBorder(2, 2, 2, 2));

		pLabels = new JPanel(new BorderLayout());
		lblTime = new JLabel("t=0");
		lblTime.setFont(aFont);
		lblTime.setHorizontalAlignment(SwingConstants.CENTER);

		lblMin = new JLabel("0");
		lblMin.setFont(aFont);
		lblMin.setHorizontalAlignment(SwingConstants.LEFT);
		lblMax = new JLabel("0");
		lblMax.setFont(aFont);
		lblMax.setHorizontalAlignment(SwingConstants.RIGHT);

		pLabels.add(lblTime, BorderLayout.CENTER);
		pLabels.add(lblMin, BorderLayout.WEST);
		pLabels.add(lblMax, BorderLayout.EAST);

		pTime.add(pLabels, BorderLayout.CENTER);

		pbTime = new JProgressBar(JProgressBar.HORIZONTAL);
		pbTime.setPreferredSize(new Dimension(1000, 5));
		pbTime.setEnabled(false);
		pTime.add(pbTime, BorderLayout.SOUTH);

		// Entries are text that getRealValue parses, with an optional K or M suffix.
		variableResistorValueSelector = new JComboBox(getValues("ResistorValues"));
		variableResistorValueSelector.addActionListener(this);

		flashButton = new JButton(getResourceString("Flash"));
		flashButton.addActionListener(this);
		
		JPanel controlPanel=new JPanel();
		controlPanel.setLayout(new FlowLayout());
		controlPanel.add(new JLabel(getResourceString("ResistorValuesLabel")));
		controlPanel.add(variableResistorValueSelector);
		controlPanel.add(flashButton);
		
		pNorth.add(controlPanel, BorderLayout.WEST);
		pNorth.add(pTime, BorderLayout.CENTER);
		// end of north

		pCenter = new JPanel(new BorderLayout());
		pCenter.setBorder(BorderFactory.createEtchedBorder());
		pCenter.setPreferredSize(new Dimension(240, 300));

		rcLoadingGraphicPanel = new RCLoadingGraphPanelImpl1();
		pCenter.add(rcLoadingGraphicPanel.getComponent(), BorderLayout.CENTER);

		// add north and center parts to this JPanel
		JPanel top = new JPanel();
		top.setBorder(new EmptyBorder(2, 2, 2, 2));
		top.setLayout(new BorderLayout());
		top.add(pNorth, BorderLayout.NORTH);
		top.add(pCenter, BorderLayout.CENTER);

		return top;

	}

	private Vector<String> getValues(String key) {
		// The resource key is "RCLoadingLab" plus the suffix, e.g. "ResistorValues" gives
		// "RCLoadingLabResistorValues".
		Vector<String> values = JTools.getAppResourceVector("RCLoadingLab" + key);
		return values;
	}

	/**
	 * True once another step would pass spStopTime by 1e-6 or more; the tolerance absorbs
	 * floating-point drift from summed steps. With stop 2.5 and step 0.01: at spTime 2.49 the sum
	 * is about 2.5, under the tolerance, so not the end; at 2.5 the excess is 0.01, so it is.
	 */
	private boolean isEndOfSimulation() {
		return !((spTime + spStepTime - spStopTime) < (1E-6));
	}

	/**
	 * Exact comparison: true only when spTime holds the value resetValues assigned, or the model
	 * reported exactly the start time.
	 */
	private boolean isBeginOfSimulation() {
		if (spTime == spStartTime) {
			return true;
		} else {
			return false;
		}
	}

	// updateView() uses the attributes of the model
	private void updateView() {

		// The drawing uses the magnitude only. The charge is split between transmitter and
		// variable resistor in proportion to their resistances: with 6, 110000 and charge 10, the
		// transmitter gets 6/110006*10 ≈ 0.00055 and the resistor ≈ 9.99945.
		double useCharge = Math.abs(vCharge);
		rcLoadingGraphicPanel.setMainCharge(useCharge);
		rcLoadingGraphicPanel.setTransmitterCharge((vVariableResistor / (vVariableResistor + vTransmittorResistor)) * useCharge);
		rcLoadingGraphicPanel.setResistorCharge((vTransmittorResistor / (vVariableResistor + vTransmittorResistor)) * useCharge);
		rcLoadingGraphicPanel.setResistorValue(vVariableResistor);
		
		// Clamping changes the stored spTime, so later end and begin checks see the clamped value.
		if (spTime > spStopTime) {
			spTime = spStopTime;
		}
		if (spTime < spStartTime) {
			spTime = spStartTime;
		}
		// Scales elapsed time to the bar maximum. With maximum 251, start 0, stop 2.5 and spTime
		// 1.25: 251/2.5*1.25 = 125.5, cast to 125.
		int n = (int) ((pbTime.getMaximum() / (spStopTime - spStartTime)) * (spTime - spStartTime));
		pbTime.setValue(n);
		lblTime.setText("t=" + JTools.customFormat(vTimeFormat, spTime));
	}

	/**
	 * Recomputes the bar range and end labels from the time window, then redraws; call it whenever
	 * start, stop or step may have changed. The refresh runs between setVisualToolEvent(false) and
	 * setVisualToolEvent(true).
	 */
	private void setupView() {
		setVisualToolEvent(false);
		// Steps plus one, e.g. (int)(2.5/0.01)+1 = 251 when the division yields 250.
		int n = (int) ((spStopTime - spStartTime) / spStepTime) + 1;
		pbTime.setMaximum(n);
		lblMin.setText(JTools.customFormat(vTimeFormat, spStartTime));
		lblMax.setText(JTools.customFormat(vTimeFormat, spStopTime));
		updateView();
		setVisualToolEvent(true);
	}
	
	/**
	 * Controls are disabled for a run, step or flash and re-enabled on reset or when the model
	 * reports a stop.
	 */
	private void enableLabSetupInterface(boolean b) {
		variableResistorValueSelector.setEnabled(b);
		flashButton.setEnabled(b);
	}

	/**
	 * Applies the local side effects of a command without contacting the model, so it serves local
	 * clicks, commands from other tools and the command replayed by run. Every command, recognized
	 * or not, is stored in spCommand and passed to the log mapping.
	 */
	private void doActionEvent(String aCmd) {

		if (aCmd.equals("start")) {
			inReset = false;
			enableLabSetupInterface(false);
		} else if (aCmd.equals("flash")) {
			inReset = false;
			enableLabSetupInterface(false);
		} else if (aCmd.equals("stop")) {
			// nothing
		} else if (aCmd.equals("step")) {
			inReset = false;
			enableLabSetupInterface(false);
		} else if (aCmd.equals("reset")) {
			// Reset re-enables the controls, rewinds spTime and the animation, then rebuilds the
			// bar.
			enableLabSetupInterface(true);
			resetValues();
			setupView();
		} else if (aCmd.equals("none")) {
			// nothing
		}
		spCommand = aCmd;
		sendSimulationControlLogEvent(aCmd);
	}

	/* ACTIONLISTENER */
	@Override
	public void actionPerformed(ActionEvent e) {
		// The two controls replace the incoming command with their own; other sources, such as the
		// synthetic event from startSimulation, keep their action command.
		String aCmd = e.getActionCommand();

		// Flash rewinds time and the drawing, sets the switch to 1.0 with only the flash current
		// shown, and runs the animation with vAnimationCharge. A middle click with Ctrl held also
		// reloads the panel's images before the switch is set.
		if (e.getSource() == flashButton) {
			aCmd = "flash";
			resetValues();
			if (((e.getModifiers() & InputEvent.BUTTON2_MASK) != 0) && ((e.getModifiers() & InputEvent.CTRL_MASK) != 0)) {
				rcLoadingGraphicPanel.reloadImages();
			}
			rcLoadingGraphicPanel.setSwitch(1.0);
			rcLoadingGraphicPanel.setMainCurrentVisible(false);
			rcLoadingGraphicPanel.setFlashCurrentVisible(true);
			flashAnimation.startAnimation(vAnimationCharge);
		} else if (e.getSource() == variableResistorValueSelector) {
			// The new resistance goes to the model at once and to the drawing; the command becomes
			// "resistorChanged", so it is logged and rebroadcast but matches none of the model
			// actions below.
			vVariableResistor = getSelectedValue(variableResistorValueSelector);
			envSetValue(vnVariableResistor, vVariableResistor);
			rcLoadingGraphicPanel.setResistorValue(vVariableResistor);
			aCmd = "resistorChanged";
		}		
		
		// At the beginning or past the end, the resistor is resent and the model reset before
		// starting; from mid-run, start resumes without a reset.
		if (aCmd.equals("start")) {
			if ((isEndOfSimulation()) || (isBeginOfSimulation())) {
				sendInitialValues();
				envPerformAction("reset");
			}
			envPerformAction("start");
		} else if (aCmd.equals("stop")) {
			envPerformAction("stop");
		} else if (aCmd.equals("step")) {
			// Step uses the same reset rule but does not resend the resistor.
			if ((isEndOfSimulation()) || (isBeginOfSimulation())) {
				envPerformAction("reset");
			}
			envPerformAction("step");
		} else if (aCmd.equals("reset")) {
			envPerformAction("reset");
			resetValues();
			setupView();
		}

		// Local state is applied only after the model actions, then the command goes to other
		// tools as a visual-tool event.
		doActionEvent(aCmd);
		sendVisualToolEvent("ActionEvent", e, aCmd);
	}

	/**
	 * Created in the constructor with references back to this lab and the drawing panel.
	 */
	private FlashAnimation flashAnimation;

	/**
	 * Sets the switch to 2.0 with the main current shown, then routes a synthetic "start" through
	 * actionPerformed so the model action, local state, log and broadcast follow the path of a
	 * local start. The start time is recorded last, for the duration that simulationStopped logs.
	 */
	public void startSimulation() {
		rcLoadingGraphicPanel.setSwitch(2.0);
		rcLoadingGraphicPanel.setMainCurrentVisible(true);
		rcLoadingGraphicPanel.setFlashCurrentVisible(false);
		actionPerformed(new ActionEvent(this, 0, "start"));
		simulationStartMillis = System.currentTimeMillis();
	}

	/**
	 * Stays 0 until startSimulation runs; the duration logged before that is milliseconds since
	 * the epoch.
	 */
	private long simulationStartMillis = 0;

	/**
	 * Runs when the model reports a stop action: restores the controls, hides both currents, sets
	 * the switch to 0.0 and logs the elapsed milliseconds.
	 */
	private void simulationStopped() {
		long milledUsed=(System.currentTimeMillis() - simulationStartMillis);
		enableLabSetupInterface(true);

		rcLoadingGraphicPanel.setMainCurrentVisible(false);
		rcLoadingGraphicPanel.setFlashCurrentVisible(false);
		rcLoadingGraphicPanel.setSwitch(0.0);
		logger.info("The simulation took " + milledUsed);
	}

	/**
	 * Expects a String item to be selected; a null selection fails inside getRealValue.
	 */
	private double getSelectedValue(JComboBox valueSelector) {
		String selectedItem = (String) valueSelector.getSelectedItem();
		return getRealValue(selectedItem);
	}

	/**
	 * Applies an optional trailing suffix: "4.7K" gives 4.7*1000 = 4700, "2M" gives 2000000, "220"
	 * gives 220. Only uppercase K and M are recognized; text that is not a number makes
	 * Double.valueOf throw NumberFormatException.
	 */
	private double getRealValue(String itemText) {
		double factor = 1.0;
		if (itemText.endsWith("K")) {
			factor = 1000.0;
			itemText = itemText.substring(0, itemText.length() - 1);
		} else if (itemText.endsWith("M")) {
			factor = 1000000.0;
			itemText = itemText.substring(0, itemText.length() - 1);
		}
		double value = Double.valueOf(itemText);
		return value * factor;
	}

	/**
	 * Starts true; doActionEvent sets it false for start, flash and step.
	 */
	private boolean inReset = true;

	/**
	 * Pushes the selected resistance to the model so a fresh run uses what the list shows.
	 */
	private void sendInitialValues() {

		envSetValue(vnVariableResistor, vVariableResistor);

	}

	/**
	 * Rewinds local time and the drawing only; the model is reset separately through
	 * envPerformAction.
	 */
	private void resetValues() {
		spTime = spStartTime;

		// Animation
		rcLoadingGraphicPanel.reset();
	}

	/**
	 * The value must be a Double; anything else fails the cast.
	 */
	private void newVariableValue(String name, Object value) {
		newVariableValue(name, ((Double) value).doubleValue());
	}

	/**
	 * Names are matched against the configurable vn* fields in this order; voltage and capacitor
	 * capacity are accepted and ignored, and any other name is logged. Only a resistor change
	 * redraws here; callers refresh the rest of the view.
	 */
	private void newVariableValue(String name, double value) {

		if (vnTime.equals(name)) {
			spTime = value;
		} else if (vnCharge.equals(name)) {
			vCharge = value;
		} else if (vnCurrent.equals(name)) {
			vCurrent = value;
		} else if (vnVariableResistor.equals(name)) {
			vVariableResistor = value;
			rcLoadingGraphicPanel.setResistorValue(vVariableResistor);		
		} else if (vnTransmittorResistor.equals(name)) {
			vTransmittorResistor = value;
		} else if (name.equals(vnVoltage)) {
			// known variable, not used by the view
		} else if (name.equals(vnCapacityCapacitor)) {
			// known variable, not used by the view
		} else {
			logger.warning("newVariableValue(" + name + "," + value + "): unknown variable");
		}
	}

	/**
	 * Handles events from other copies of this tool: an action runs only doActionEvent, with no
	 * envPerformAction call, while a change event stores one value under its source name and
	 * rebuilds the view.
	 */
	private void receiveVisualToolEvent(ColabEvent e) {
		String type = (String) e.values.get("typeVT");
		Object source = e.values.get("source");
		Object data = e.values.get("data");

		if (type.equals("ActionEvent")) {
			doActionEvent((String) data);
		} else if (type.equals("ChangeEvent")) {
			newVariableValue(((String) source), data);
			setupView();
		} else {
			logger.info("Unhandled receiveVisualToolEvent, type: " + type + ", source: " + source + ", data: " + data);
		}

	}

	// XML
	private boolean xmlSetStatus(String config) {

		// The base class parses the config into xmlRoot and a failure returns false; each child
		// except <name> is then dispatched by tag, and unknown tags are logged and skipped.
		XMLElement xmlRoot = new XMLElement();
		if (!super.xmlSetStatus(xmlRoot, config, getColabToolName())) {
			return false;
		}
		XMLElement c;
		String tag;
		Enumeration<XMLElement> e = xmlRoot.getChildren().elements();
		while (e.hasMoreElements()) {
			c = e.nextElement();
			tag = c.getName();
			if (!tag.equals("name")) {
				if (tag.equals("status")) {
					vtwSetStatus(c);
				} else if (tag.equals("config")) {
					xmlSetViewConfig(c);
				} else if (tag.equals("model")) {
					xmlSetModelConfig(c);
				} else {
					logger.warning("unknown tag '" + tag + "' !");
				}
			}
		}
		/* specific code begin */
		// reset only in a stand-alone, single-user session
		if (this.getEnvironment().isStandAloneVersion() && getEnvironment().isSingleUserMode()) {
			// Only a stand-alone single-user session resets and resends the resistor at load;
			// otherwise the restored time and command are kept.
			doActionEvent("reset");
			sendInitialValues();
		}
		/* specific code end */
		return true;
	}

	/**
	 * Reads the time window, command and last values; despite the vn prefix these config tags hold
	 * values, not names. A resistor value also selects the matching list entry, and invalid
	 * numbers are reported through JxtTools with a message naming the tag.
	 */
	private void xmlSetViewConfig(XMLElement xml) {
		XMLElement c;
		String tag;
		Enumeration<XMLElement> e = xml.getChildren().elements();
		while (e.hasMoreElements()) {
			c = e.nextElement();
			tag = c.getName();

			if (tag.equals("command")) {
				spCommand = c.getContent();
			} else if (tag.equals("start")) {
				spStartTime = JxtTools.doubleValue(c.getContent(), "RCLoadingLab XML <config> has not a valid start value");
			} else if (tag.equals("stop")) {
				spStopTime = JxtTools.doubleValue(c.getContent(), "RCLoadingLab XML <config> has not a valid stop value");
			} else if (tag.equals("step")) {
				spStepTime = JxtTools.doubleValue(c.getContent(), "RCLoadingLab XML <config> has not a valid step value");
			} else if (tag.equals("time")) {
				spTime = JxtTools.doubleValue(c.getContent(), "RCLoadingLab XML <config> has not a valid time value");
			} else if ("vnCharge".equals(tag)) {
				vCharge = getDoubleValue(c);
			} else if ("vnCurrent".equals(tag)) {
				vCurrent = getDoubleValue(c);
			} else if ("vnVariableResistor".equals(tag)) {
				vVariableResistor = getDoubleValue(c);
				setVariableResistorComboBox();
			} else if ("vnTransmittorResistor".equals(tag)) {
				vTransmittorResistor = getDoubleValue(c);
			} else {
				logger.warning("unknown viewconfig tag '" + tag + "' !");
			}
		}
	}

	/**
	 * Selects the first entry whose parsed value equals vVariableResistor exactly; if none
	 * matches, the selection stays as it was.
	 */
	private void setVariableResistorComboBox() {
		for (int i = 0; i < variableResistorValueSelector.getItemCount(); i++) {
			String textValue = (String) variableResistorValueSelector.getItemAt(i);
			double value= getRealValue(textValue);
			if (value==vVariableResistor) {
				variableResistorValueSelector.setSelectedIndex(i);
				return;
			}
		}		
	}

	private double getDoubleValue(XMLElement xmlElement) {
		// The message names the element, e.g. "<config><vnCharge>".
		return JxtTools.doubleValue(xmlElement.getContent(), "RCLoadingLab XML <config><" + xmlElement.getName() + "> value is invalid");
	}

	private boolean getBooleanValue(XMLElement xmlElement) {
		return JxtTools.booleanValue(xmlElement.getContent(), "RCLoadingLab XML <config><" + xmlElement.getName() + "> value is invalid");
	}

	/**
	 * Reads the speed and renames model variables; here "time" holds the name of the time
	 * variable, whereas in <config> it holds the time value. run applies this before the variable
	 * listeners are added, so renamed names are in place for incoming values.
	 */
	private void xmlSetModelConfig(XMLElement xml) {
		XMLElement c;
		String tag;
		Enumeration<XMLElement> e = xml.getChildren().elements();
		while (e.hasMoreElements()) {
			c = e.nextElement();
			tag = c.getName();
			if (tag.equals("speed")) {
				spDelay = JxtTools.intValue(c.getContent(), "RCLoadingLab XML <model> has not a valid speed value");
			} else if (tag.equals("time")) {
				vnTime = c.getContent();
			} else if (tag.equals("vnCharge")) {
				vnCharge = c.getContent();
			} else if (tag.equals("vnCurrent")) {
				vnCurrent = c.getContent();
			} else if (tag.equals("vnVariableResistor")) {
				vnVariableResistor = c.getContent();
			} else if (tag.equals("vnTransmittorResistor")) {
				vnTransmittorResistor = c.getContent();
			} else if (tag.equals("vnVoltage")) {
				vnVoltage = c.getContent();
			} else if (tag.equals("vnCapacityCapacitor")) {
				vnCapacityCapacitor = c.getContent();
			} else {
				logger.warning("unknown model config tag '" + tag + "' !");
			}
		}
	}

	// main Tool call
	@Override
	public void run(Environment e, String config) {
		// A base setup failure is logged and the tool's own setup still runs.
		try {
			super.run(e, config); // common Tool actions
		}catch (Exception ex) {
			logger.log(Level.WARNING, "Exception during super.run", ex);
		}

		// Specific Tool actions
		setPhID("JphRCLoadingSimulator");
		// The phenomenon id is set before the listeners below register with it, and the config is
		// applied first so restored names and the time window are in place when setupView runs.
		if ((config != null) && config.length() > 0) {
			xmlSetStatus(config);
		}
		JuEnv.envStatusReady(getEnvironment(), this);
		JuEnv.envAddToolListenerEvents(getEnvironment(), this);
		JuTools.addVariableListeners(getEnvironment(), this, getPhID());
		JuEnv.envAddListenerPhEvents(getEnvironment(), this, getPhID());
		// Replays the restored command (default "stop") through doActionEvent, which also logs it.
		doActionEvent(spCommand); // set Tool to spCommand
		setupView();
		setVisualToolEvent(true);
		envSetValue("spDelay", spDelay);

	}

	// observer
	@Override
	public void updateValue(Long id, String vname, Object vvalue) {
		// Updates for other phenomena are ignored; only updateView runs, so the bar range is not
		// recomputed.
		if (!getPhID().equals(id)) {
			return;
		}

		newVariableValue(vname, vvalue);
		updateView();
	}

	@Override
	public void updateValues(Long id, Hashtable values) {
		if (!getPhID().equals(id)) {
			return;
		}
		String key;

		// One redraw after all values; an empty table causes none.
		boolean valuesChanged = false;
		Set keys = values.keySet();
		for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
			key = (String) iterator.next();
			newVariableValue(key, values.get(key));
			valuesChanged = true;
		}
		if (valuesChanged) {
			updateView();
		}
	}

	@Override
	public void updateEvent(ColabEvent e) {
		try {
			super.updateEvent(e);
		}catch (Exception ex) {
			logger.log(Level.WARNING, "Exception during super.updateEvent", ex);
		}
		printEventSummary(e);

		// Only phEvents for this tool's phenomenon are handled; a stop action ends the run locally
		// and logs "endRun".
		if (e.name.equals("phEvent")) {
			long pId = (Long) e.values.get("phenomenonId");
			if (pId != getPhID()) {
				return;
			}
			Hashtable h = (Hashtable) e.values.get("value");
			String type = (String) e.values.get("phEventType");

			if (type.equals("action")) {
				String action = (String) h.get("phAction");
				if (action.equals("stop")) {
					simulationStopped();
					sendSimulationControlLogEvent("endRun");
				}
			} else if (type.equals("info")) {
				String msg = (String) h.get("phMessage");
				// The dialog appears only when isLeader() is true.
				if (isLeader()) {
					JOptionPane.showMessageDialog(this, msg);
				}
			} else if (type.equals("changeLinkedVars")) {
				// Each linked value is stored, then setupView runs once for the whole set; a
				// missing map is only logged.
				Hashtable values = (Hashtable) h.get("phChangedValues");
				if (values != null) {
					String key;
					Object value;
					Set keys = values.keySet();
					for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
						key = (String) iterator.next();
						value = values.get(key);
						newVariableValue(key, value);
					}
					setupView();
				} else {
					logger.info("ColabEvent, type changeLinkedVars, received without phChangedValues");
				}
			} else {
				logger.info("Unhandled ColabEvent phEvent " + type);
			}
		} else if (e.name.equals("VisualToolEvent")) {
			receiveVisualToolEvent(e);
		} else {
			try {
				logger.info("Unhandled ColabEvent " + e.name);
			} catch (Exception ex) {
			}
		}
	}

	public void printEventSummary(ColabEvent colabEvent) {
		// Builds a one-line summary of the event name plus, for phEvent and VisualToolEvent, their
		// type fields, logged at FINE level.
		StringBuffer summary = new StringBuffer();
		summary.append("ColabEvent, name:");
		summary.append(colabEvent.name);

		if (colabEvent.name.equals("phEvent")) {
			Hashtable h = (Hashtable) colabEvent.values.get("value");
			summary.append(", type:");
			summary.append(colabEvent.values.get("phEventType"));

		} else if (colabEvent.name.equals("VisualToolEvent")) {
			String type = (String) colabEvent.values.get("typeVT");
			Object source = colabEvent.values.get("source");
			Object data = colabEvent.values.get("data");

			summary.append(", type:");
			summary.append(type);
			summary.append(", source:");
			summary.append(source);
			summary.append(", data:");
			summary.append(data);
		}
		logger.fine(summary.toString());
	}

	@Override
	public String getColabToolName() {
		return colabToolName;
	}

	@Override
	public String getStatus() {
		// Writes the state as XML in the element layout xmlSetStatus reads: <name>, <status>,
		// <config> with time window and last values, and <model> with speed and variable names.
		// Values are appended as they are, doubles via Double.toString, e.g. 2.5 as "2.5".
		StringBuilder buffer = new StringBuilder();
		buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");

		buffer.append("<RCLoadingLab xmlns=\"http://www.lab-tools.example/xml\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"http://www.lab-tools.example/xml RCLoadingLab.xsd\">\n");
		addTagToStringBuilder(buffer, "name", getColabToolName());
		addTagToStringBuilder(buffer, "status", vtwGetStatus("\t"));
		buffer.append("<config>\n");
		addTagToStringBuilder(buffer, "command", spCommand);
		addTagToStringBuilder(buffer, "start", spStartTime);
		addTagToStringBuilder(buffer, "stop", spStopTime);
		addTagToStringBuilder(buffer, "step", spStepTime);
		addTagToStringBuilder(buffer, "time", spTime);
		addTagToStringBuilder(buffer, "vnCharge", vCharge);
		addTagToStringBuilder(buffer, "vnCurrent", vCurrent);
		addTagToStringBuilder(buffer, "vnVariableResistor", vVariableResistor);
		addTagToStringBuilder(buffer, "vnTransmittorResistor", vTransmittorResistor);

		buffer.append("</config>\n");
		buffer.append("<model>\n");
		addTagToStringBuffer(buffer, "speed", spDelay);
		addTagToStringBuilder(buffer, "time", vnTime);
		addTagToStringBuilder(buffer, "vnCharge", vnCharge);
		addTagToStringBuilder(buffer, "vnCurrent", vnCurrent);
		addTagToStringBuilder(buffer, "vnVariableResistor", vnVariableResistor);
		addTagToStringBuilder(buffer, "vnTransmittorResistor", vnTransmittorResistor);
		addTagToStringBuilder(buffer, "vnVoltage", vnVoltage);
		addTagToStringBuilder(buffer, "vnCapacityCapacitor", vnCapacityCapacitor);
		buffer.append("</model>\n");

		buffer.append("</RCLoadingLab>\n");
		return buffer.toString();
	}

	private void addTagToStringBuilder(StringBuilder buffer, String tag, String value) {
		// Appends one element on its own line, e.g. tag "start" and "0.0" give <start>0.0</start>.
		buffer.append("<");
		buffer.append(tag);
		buffer.append(">");
		buffer.append(value);
		buffer.append("</");
		buffer.append(tag);
		buffer.append(">\n");
	}

	private void addTagToStringBuilder(StringBuilder buffer, String tag, double value) {
		addTagToStringBuilder(buffer, tag, "" + value);
	}

	private void addTagToStringBuffer(StringBuilder buffer, String tag, int value) {
		addTagToStringBuilder(buffer, tag, "" + value);
	}

	private void addTagToStringBulder(StringBuilder buffer, String tag, boolean value) {
		addTagToStringBuilder(buffer, tag, "" + value);
	}

	public boolean XXisResizable() {
		return false;
	}

	public boolean XXisMaximizable() {
		return false;
	}
	
	protected void sendSimulationControlLogEvent(String action) {
		// Maps a command to a log event name and sends it with the current spTime as text; a
		// command without a mapping, such as "flash" or "none", only logs a warning.
		String eventName=null;
		if ("start".equals(action)) {
			eventName="RunModel";
		} else if ("stop".equals(action)) {
			eventName="StopModel";
		} else if ("step".equals(action)) {
			eventName="OneStepRun";
		} else if ("reset".equals(action)) {
			eventName="ResetModel";
		} else if ("endRun".equals(action)) {
			eventName="EndRunModel";
		} else if ("endRun".equals(action)) {
			eventName="EndRunModel";
		} else if ("resistorChanged".equals(action)) {
			eventName="resistorChanged";
		} else {
			logger.warning("Unknown action: " + action);
		}
		if (eventName!=null) {
			Hashtable values=new Hashtable();
			values.put("time", "" + spTime);
			sendLogEvent(eventName, values);
		}		
	}
}
