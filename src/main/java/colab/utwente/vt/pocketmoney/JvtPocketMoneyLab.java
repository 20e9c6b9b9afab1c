/*
 * A Swing internal window lets the user run a pocket-money simulation that lives in a shared
 * environment. The toolbar sends start, stop, step and reset to the environment, and three
 * slider-spinners push start parameters to it. Incoming variable values, phenomenon events and
 * events from peer windows are written into the v* fields through newVariableValue, then drawn by
 * updateView or setupView. run must follow construction: it loads the XML status, registers
 * listeners, replays the stored command and draws the view, and getStatus writes the same tags
 * back so that XML can be loaded again.
 */
package colab.utwente.vt.pocketmoney;

import colab.all.vt.JColabWindow;
import colab.um.environment.ColabEvent;
import colab.um.environment.Environment;
import colab.um.tools.JTools;
import colab.um.vt.util.JuEnv;
import colab.um.vt.util.JuTools;
import colab.um.xml.nanoxml.XMLElement;
import colab.um.xml.types.JxtTools;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Acts as its own ActionListener for the toolbar buttons and as the ChangeListener for the three
 * parameter widgets.
 */
public class JvtPocketMoneyLab extends JColabWindow implements ActionListener, ChangeListener {
  
	/**
	 * Returned by getColabToolName, used as the root element in getStatus and passed to the
	 * inherited XML parser in xmlSetStatus.
	 */
	public static final String colabToolName="JvtPocketMoneyLab";
	
  // Panels
	private JPanel pNorth;
		private JToolBar ctrlToolbar;
		private JPanel pTime;
			private JProgressBar pbTime;
			private JPanel pLabels;
			private JLabel lblTime;
			private JLabel lblMin;
			private JLabel lblMax;
  private JPanel pCenter;
  	private JPocketMoneyGraphicPanel pocketMoneyGraphicPanel;
	private JPanel pEast;
	  private JPanel pEastCenter;
      /**
       * Display bars only show model output; the slider-spinners below are the only widgets whose
       * changes reach the environment.
       */
      private ValueDisplayBar wallet;
      private ValueDisplayBar income;
      private ValueDisplayBar spending;
      private ValueDisplayBar goingOut;
    private JPanel pEastSouth;
      private ValueSetSliderSpinner initialWallet;
      private ValueSetSliderSpinner age;
      private ValueSetSliderSpinner friends;
	
	// Model parameters
  private double spStartTime	= 0;
  /**
   * Defaults for the run window; XML <config> start, stop and step override them, and spStepTime
   * must be non-zero because setupView divides by it.
   */
  private double spStopTime		= 20;
  private double spStepTime		= 1;
  private double spTime				= 0;
  /**
   * Read from and written to XML <model> speed only.
   */
  private int spSpeed = 1;
	/**
	 * Last command applied by doActionEvent; it is saved in getStatus and replayed by run so
	 * restored button states match the saved run state.
	 */
	private String spCommand = "stop";

  // View parameters
  private String vTimeFormat = "0";
  private String vPocketMoneyFormat = "0";
  private String vAgeFormat = "0";
	private String vFriendsFormat = "0";
  /**
   * Latest model values; they are overwritten by newVariableValue and by XML <config>, and read by
   * updateView.
   */
  private double vWallet = 10;
  private double vIncome = 7.5;
  private double vSpending = 13.75;
  private double vGoingOut = 6;
  
  /**
   * Start parameters set by the user; reset and sendInitialValues write them to the environment.
   */
  private double vInitialWallet = 10;
  private double vAge = 15;
  private double vFriends = 2;
  
  // XML Model identifiers
  private String	vnTime = "time";
  private String vnWallet = "portemonnee";
  private String vnIncome = "zakgeld";
	private String vnSpending = "uitgaven";
	private String vnGoingOut = "uitgaan";
	private String vnInitialWallet = "begin_portemonnee";
  private String vnAge = "leeftijd";
  private String vnFriends = "aantal_vrienden";
  
  // Check if we are in reset state or not
  private boolean inReset = true;
  
	/**
	 * Called once from the constructor to build the root panel: toolbar and time bar at the top,
	 * graphic in the middle, display bars and parameter widgets on the right.
	 */
	private JPanel createComponents() {  	
   /*
   * North Panel: control toolbar, progress bar
   */
		pNorth = new JPanel(new BorderLayout());
		pNorth.setBorder(BorderFactory.createEtchedBorder());
		
		// Progress bar panel
		Font aFont = new Font("Courier New", Font.BOLD, 10);
		pTime = new JPanel(new BorderLayout());
		pTime.setBorder(new EmptyBorder(2,2,2,2));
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
			pbTime = new JProgressBar(SwingConstants.HORIZONTAL);
			// The large preferred width lets the bar stretch across pNorth's center, and the
			// height of 5 keeps it a thin strip under the labels.
			pbTime.setPreferredSize(new Dimension(1000, 5));
			// Disabled because the bar only reports simulation progress and takes no input.
			pbTime.setEnabled(false);
		pTime.add(pbTime, BorderLayout.SOUTH);
    
		// Toolbar and progress bar into North Panel
		// Use horizontal toolbar
		ctrlToolbar = JTools.createToolbarH("PocketMoneyCtrlToolbar", this);
		ctrlToolbar.setBorder(new EmptyBorder(1,1,1,1));
		pNorth.add(ctrlToolbar, BorderLayout.WEST);
		pNorth.add(pTime, BorderLayout.CENTER);
   
  	/*
		* Center Panel
		*/
    pCenter = new JPanel(new BorderLayout());
		pCenter.setBorder(BorderFactory.createEtchedBorder());
    pCenter.setPreferredSize(new Dimension(240, 300));
			pocketMoneyGraphicPanel = new JPocketMoneyGraphicPanel();
		pCenter.add(pocketMoneyGraphicPanel, BorderLayout.CENTER);   
    
    /*
		* East Panel: Portemonnee, income, spending
		*/
		pEast = new JPanel(new BorderLayout());
		pEast.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(2,2,2,2)));
		pEast.setPreferredSize(new Dimension(200, 300));
			pEastCenter = new JPanel(new GridLayout(4, 1));
      wallet = new ValueDisplayBar(JTools.getAppResourceString("PocketMoneyLab_Wallet"), -55, 55, "Euro", "0.00");
				// setName receives the vn* names as they are at construction, before run can
				// replace them from <model>.
				wallet.setName(vnWallet);
      income = new ValueDisplayBar(JTools.getAppResourceString("PocketMoneyLab_Income"), 0, 10, "Euro", "0.00");
				income.setName(vnIncome);
				spending = new ValueDisplayBar(JTools.getAppResourceString("PocketMoneyLab_Spending"), 0, 75, "Euro", "0.00");
				spending.setName(vnSpending);
				goingOut = new ValueDisplayBar(JTools.getAppResourceString("PocketMoneyLab_GoingOut"), 0, 30, "", "0");
				goingOut.setName(vnGoingOut);
			pEastCenter.add(wallet);
			pEastCenter.add(income);
				pEastCenter.add(spending);
        pEastCenter.add(goingOut);
      pEastSouth = new JPanel(new GridLayout(3, 1));
        initialWallet = new ValueSetSliderSpinner(JTools.getAppResourceString("PocketMoneyLab_InitialWallet"), 0, 55, 1, "Euro", "0");
				initialWallet.setName(vnInitialWallet);
				age = new ValueSetSliderSpinner(JTools.getAppResourceString("PocketMoneyLab_Age"), 10, 20, 1, "Year", "0");
				age.setName(vnAge);
        friends = new ValueSetSliderSpinner(JTools.getAppResourceString("PocketMoneyLab_Friends"), 0, 10, 1, "", "0");
				friends.setName(vnFriends);
			pEastSouth.add(initialWallet);
				pEastSouth.add(age);
				pEastSouth.add(friends);
		pEast.add(pEastCenter, BorderLayout.CENTER);
		pEast.add(pEastSouth, BorderLayout.SOUTH);
    
    // Registered after all widgets exist; stateChanged still ignores the events that setupView
    // causes, because it turns visual tool events off first.
    initialWallet.addChangeListener(this);
    age.addChangeListener(this);
    friends.addChangeListener(this);  
    
		JPanel top=new JPanel();
    top.setBorder(new EmptyBorder(2,2,2,2));
    
    top.setLayout(new BorderLayout());
    top.add(pNorth, BorderLayout.NORTH);
    top.add(pCenter, BorderLayout.CENTER);
     top.add(pEast, BorderLayout.EAST);
		return top;
	}
        
	// The end of simulation is defined by +0.000001 for time shift
	private boolean isEndOfSimulation() {
		// True once another step would overshoot spStopTime by at least 1e-6, so a step that lands
		// exactly on stop still runs despite rounding. With stop 20 and step 1: at time 19,
		// 19+1-20 = 0 < 1e-6, not the end; at time 20 the difference is 1, so it is the end.
		return !(spTime+spStepTime-spStopTime < 0.000001);
	}

	private boolean isBeginOfSimulation() {
		// Exact double comparison, so it holds only when spTime was set to spStartTime itself, as
		// resetValues does.
		if(spTime == spStartTime) return true;
		return false;
	}

	/**
	 * Pushes the current fields into the graphic and the display bars, clamps time and moves the
	 * progress bar; it does not touch the parameter widgets, which only setupView updates.
	 */
	private void updateView() {
    pocketMoneyGraphicPanel.setMoney(vWallet);
    pocketMoneyGraphicPanel.setIncome(vIncome);
    pocketMoneyGraphicPanel.setSpending(vSpending);
    pocketMoneyGraphicPanel.setGoingOut(vGoingOut);
    pocketMoneyGraphicPanel.setAge(vAge);
    pocketMoneyGraphicPanel.setFriends(vFriends);
    pocketMoneyGraphicPanel.repaint();
    
    wallet.setValue(vWallet);
    income.setValue(vIncome);
    spending.setValue(vSpending);
    goingOut.setValue(vGoingOut);
    
    // Rekening houden met fouten
    if(spTime>spStopTime) spTime=spStopTime;
    if(spTime<spStartTime) spTime=spStartTime;
    
    // Update progress bar position
    int n = (int) ((pbTime.getMaximum()/(spStopTime-spStartTime))*(spTime-spStartTime));
    
    // With start 0, stop 20 and a maximum of 21 from setupView, time 10 gives (21/20)*10 = 10.5,
    // truncated to 10. Before setupView runs, the bar keeps JProgressBar's default maximum of 100.
    pbTime.setValue(n);
    lblTime.setText("t=" + JTools.customFormat(vTimeFormat, spTime));
    
	}

	/**
	 * Redraws everything including the parameter widgets, so it is used after resets and after
	 * values arrive from peers or linked variables.
	 */
	private void setupView() {
    // The setValue calls below would otherwise reach stateChanged and be logged and sent back to
    // the environment as user changes.
    setVisualToolEvent(false); // prevent the code below from generating change events
    
    initialWallet.setValue(vInitialWallet);
    age.setValue(vAge);
    friends.setValue(vFriends);
    
    // One slot per time point including both ends: (20-0)/1+1 = 21 for the defaults.
    int n=(int) ((spStopTime-spStartTime)/spStepTime)+1; // size of the progress bar
    pbTime.setMaximum(n);
    lblMin.setText(JTools.customFormat(vTimeFormat, spStartTime));
    lblMax.setText(JTools.customFormat(vTimeFormat, spStopTime));
    
    updateView();
    
    setVisualToolEvent(true); // allow the code below to generate change events
	}
  
	/**
	 * Only the parameter widgets; start and step lock them so parameters cannot change mid-run,
	 * and only reset unlocks them.
	 */
	private void enablePocketMoneyLabSetupInterface(boolean aEnabled) {
    initialWallet.setEnabled(aEnabled);
    age.setEnabled(aEnabled);
    friends.setEnabled(aEnabled);
  }
  
	/**
	 * Locks the toolbar buttons as well as the parameter widgets; only the "none" command uses it.
	 */
	private void enablePockeyMoneyTabInterface(boolean aEnabled) {
    // Graphic
		JTools.setToolBarButtonEnabled(ctrlToolbar, "start", aEnabled);
		JTools.setToolBarButtonEnabled(ctrlToolbar, "stop", aEnabled);
		JTools.setToolBarButtonEnabled(ctrlToolbar, "step", aEnabled);
		JTools.setToolBarButtonEnabled(ctrlToolbar, "reset", aEnabled);
    
    // Slider, ...
    initialWallet.setEnabled(aEnabled);
    age.setEnabled(aEnabled);
    friends.setEnabled(aEnabled);
  }
  
	private void XXdoChangeEvent(String name, double value, boolean bSet, boolean bSend) {
		if(name != null) {
			if(bSet) envSetValue(name, Double.toString(value));
			if(bSend) sendVisualToolEvent("ChangeEvent", name, new Double(value));
		}
	}
  
  /**
   * Applies a command to this window only (button states, inReset and, on reset, the local
   * values), then stores and logs it. It is reached from local clicks, peer ActionEvents, run and
   * XML loading, so it never calls the environment itself. An unrecognised command changes no
   * widget but is still stored and logged.
   */
  private void doActionEvent(String aCmd) {
    if(aCmd.equals("start")) {
			// Leaving reset state stops incoming initial-wallet values from also overwriting
			// vWallet in newVariableValue.
			inReset=false;
			enablePocketMoneyLabSetupInterface(false);
			JTools.setToolBarButtonEnabled(ctrlToolbar, "start", false);
			JTools.setToolBarButtonEnabled(ctrlToolbar, "stop", true);
			JTools.setToolBarButtonEnabled(ctrlToolbar, "step", false);
			JTools.setToolBarButtonEnabled(ctrlToolbar, "reset", false);
		} else if(aCmd.equals("stop")) {
      JTools.setToolBarButtonEnabled(ctrlToolbar, "start", true);
			JTools.setToolBarButtonEnabled(ctrlToolbar, "stop", false);
			JTools.setToolBarButtonEnabled(ctrlToolbar, "step", true);
			JTools.setToolBarButtonEnabled(ctrlToolbar, "reset", true);
    } else if(aCmd.equals("step")) {
      inReset=false;
			JTools.setToolBarButtonEnabled(ctrlToolbar, "start", true);
			JTools.setToolBarButtonEnabled(ctrlToolbar, "stop", false);
			JTools.setToolBarButtonEnabled(ctrlToolbar, "step", true);
			JTools.setToolBarButtonEnabled(ctrlToolbar, "reset", true);
			enablePocketMoneyLabSetupInterface(false);
    } else if(aCmd.equals("reset")) {
			inReset=true;
			JTools.setToolBarButtonEnabled(ctrlToolbar, "start", true);
			JTools.setToolBarButtonEnabled(ctrlToolbar, "stop", false);
			JTools.setToolBarButtonEnabled(ctrlToolbar, "step", true);
			JTools.setToolBarButtonEnabled(ctrlToolbar, "reset", true);
			enablePocketMoneyLabSetupInterface(true);
			// Reset also clears time and wallet and redraws, so peers that receive only the
			// ActionEvent show the same start state.
			resetValues();
			setupView();
		} else if(aCmd.equals("none")) {
			// Disable required GUI components if an unknown experiment is loaded
			enablePockeyMoneyTabInterface(false);
		}
		spCommand = aCmd;
		// Every command is logged, including "none", which sendSimulationControlLogEvent only
		// warns about.
		sendSimulationControlLogEvent(aCmd);
  }
  
  /**
   * Handles local clicks: it first asks the environment to act, then updates local widgets through
   * doActionEvent, then broadcasts the command to peer windows.
   */
  public void actionPerformed(ActionEvent e) {
		String aCmd = e.getActionCommand();
		if(aCmd.equals("start")) {
			// At the beginning or end of the window, a reset is requested first, so a finished run
			// restarts from spStartTime instead of stepping past spStopTime.
			if(isEndOfSimulation() || isBeginOfSimulation()) envPerformAction("reset");
			envPerformAction("start");
		} else if(aCmd.equals("stop")) {
			envPerformAction("stop");
		} else if(aCmd.equals("step")) {
			if(isEndOfSimulation() || isBeginOfSimulation()) envPerformAction("reset");
			envPerformAction("step");
		} else if(aCmd.equals("reset")) {
			envPerformAction("reset");
			// After the environment reset, the local time and wallet are cleared and the four
			// parameters resent, with the wallet set to the initial amount, the same writes as
			// sendInitialValues.
			resetValues();
			envSetValue(vnInitialWallet, vInitialWallet);
      envSetValue(vnWallet, vInitialWallet);
      envSetValue(vnAge, vAge);
      envSetValue(vnFriends, vFriends);
			setupView();
		}
		
		// Runs after the environment calls, so the button states reflect what was just requested.
		doActionEvent(aCmd);
    
		// Send this action to the other applications, report what happens in the doActionEvent procedure
		sendVisualToolEvent("ActionEvent", e, aCmd);
	}
  
  /**
   * The wallet variable is given the initial amount too, so the model starts with a wallet equal
   * to the chosen start value.
   */
  private void sendInitialValues() {
    // Send the initial value of several variables
    envSetValue(vnInitialWallet, vInitialWallet);
    envSetValue(vnWallet, vInitialWallet);
    envSetValue(vnAge, vAge);
    envSetValue(vnFriends, vFriends);
  }
  
	/**
	 * Only time and wallet are reset; income, spending and goingOut keep their last values until
	 * the model sends new ones.
	 */
	private void resetValues() {
		spTime = spStartTime;
		vWallet = vInitialWallet;
	}
  
	/**
	 * Turns a user change on a parameter widget into a log event, a local field update and
	 * environment writes. It returns at once while visual tool events are off, so programmatic
	 * updates from setupView are not echoed.
	 */
	public void stateChanged(ChangeEvent e) {
		if(!getVisualToolEvent()) return;
		
		String vName=null, vName2=null;
		double newValue=0;
		
		// Sources are matched by identity against the three widgets; any other source leaves vName
		// null and nothing happens.
		if(e.getSource()==initialWallet) {
			vName=vnInitialWallet;
			// The initial-wallet widget also drives the wallet variable, so the model's current
			// wallet follows the chosen start amount.
			vName2=vnWallet;
			newValue=initialWallet.getValue();
		} else if(e.getSource() == age) {
			vName=vnAge;
			newValue=age.getValue();
		} else if(e.getSource() == friends) {
			vName=vnFriends;
			newValue=friends.getValue();
		}
		
		// If there is a valid event, send the value to the environment and log it
		if(vName!=null) {
			// create log message
			Hashtable<String, Object> values = new Hashtable<String, Object>();
			values.put("variable", vName);
			values.put("value", "" + newValue);
			values.put("time", ""+spTime);
			sendLogEvent("userValueChange", values);
			// kept here too, so setupView after the model's answer shows the new value
			newVariableValue(vName, newValue);
			
			// send to the environment
			envSetValue(vName, newValue);
      // Only the initial-wallet case sets vName2, so only that change writes two variables.
      if(vName2!=null) envSetValue(vName2, newValue);
		}
	}
  
	/**
	 * Values from the environment and peers arrive as Object; anything but a Double throws
	 * ClassCastException here.
	 */
	private void newVariableValue(String name, Object value) {
		newVariableValue(name, ((Double) value).doubleValue());
	}
  
	/**
	 * Only stores the value; callers decide whether to call updateView or setupView. An unknown
	 * name is logged as a warning and changes nothing.
	 */
	private void newVariableValue(String name, double value) {
		if(vnTime.equals(name)) {
			spTime = value;
		} else if(vnWallet.equals(name)) { 
			vWallet = value;
		} else if(vnIncome.equals(name)) { 
			vIncome = value;
		} else if(vnSpending.equals(name)) { 
			vSpending = value;
		} else if(vnGoingOut.equals(name)) { 
			vGoingOut = value;
		} else if(vnInitialWallet.equals(name)) { 
			vInitialWallet = value;
			// While in reset, moving the initial wallet to 20 sets both fields to 20, so the
			// display already shows the start amount; after start or step only vInitialWallet
			// changes.
			if(inReset) vWallet = value;
		} else if(vnAge.equals(name)) { 
			vAge = value;
		} else if(vnFriends.equals(name)) { 
			vFriends = value;
		} else {
			logger.warning("newVariableValue("+name+","+value+"): unknown variable");
		}
	}
  
	/**
	 * Handles events broadcast by peer windows running the same tool: ActionEvent data is the
	 * command string, ChangeEvent source is a variable name and its data the value.
	 */
	private void receiveVisualToolEvent(ColabEvent e) {
		String type = (String) e.values.get("typeVT");
		Object source = e.values.get("source");
		Object data = e.values.get("data");
		
		// Only the local UI is updated here, because the sending window already asked the
		// environment to perform the action.
		if(type.equals("ActionEvent")) {
			// Data is the command string
			doActionEvent((String) data);
		} else if(type.equals("ChangeEvent")) {
			// Source is a string (name of the variable), data a double
			newVariableValue((String) source, data);
			// setupView rather than updateView, so the parameter widgets show the peer's value
			// while change events stay suppressed.
			setupView();
		} else {
			logger.info("Unhandled receiveVisualToolEvent, type: "+type+", source: "+source+", data: "+data);
		}
		
		return;
	}
  
	//**************************************************************************
	//XML
	//**************************************************************************
	private boolean xmlSetStatus(String config) {
		XMLElement xmlRoot = new XMLElement();
		// The inherited parser fills xmlRoot; if it reports failure, nothing is changed and false
		// is returned.
		if(!super.xmlSetStatus(xmlRoot, config, getColabToolName())) return false;
		
		Enumeration e = xmlRoot.getChildren().elements();
		while (e.hasMoreElements()) {
			XMLElement c = (XMLElement) e.nextElement();
			String tag = c.getName();
			// Children are applied in document order, so a later <config> or <model> overrides an
			// earlier one.
			if(tag.equals("name")) continue;
			else if(tag.equals("status")) vtwSetStatus(c);
			else if(tag.equals("config")) xmlSetViewConfig(c);
			else if(tag.equals("model")) xmlSetModelConfig(c);
			else {
				logger.warning("unknown tag '"+tag+"' !");
			}
		}
		
		// If we are a standalone version and we are the single user, we send the reset command
		if(getEnvironment().isStandAloneVersion() && getEnvironment().isSingleUserMode()) {
			// Reset everything
			doActionEvent("reset");
			// Reset first clears time and wallet locally, then the parameters loaded from <config>
			// are sent so the model starts from them.
			sendInitialValues();
		}
		return true; // no error
	}
	
  /**
   * Reads the <config> block that getStatus writes; here the vn* tags carry values, not variable
   * names.
   */
  private void xmlSetViewConfig(XMLElement xml) {
		Enumeration e = xml.getChildren().elements();
		while(e.hasMoreElements()) {
			XMLElement c = (XMLElement) e.nextElement();
			String tag=c.getName();
			if(tag.equals("command")) spCommand=c.getContent();
			else if(tag.equals("start")) 
				spStartTime=JxtTools.doubleValue(c.getContent(), "JvtPocketMoneyLab XML <config> has not a valid start value");
			else if(tag.equals("stop")) 
				spStopTime=JxtTools.doubleValue(c.getContent(), "JvtPocketMoneyLab XML <config> has not a valid stop value");
			else if(tag.equals("step")) 
				spStepTime=JxtTools.doubleValue(c.getContent(), "JvtPocketMoneyLab XML <config> has not a valid step value");
			else if(tag.equals("time")) 
				spTime=JxtTools.doubleValue(c.getContent(), "JvtPocketMoneyLab XML <config> has not a valid time value");
			else if("vnWallet".equals(tag)) vWallet = getDoubleValue(c);
			else if("vnIncome".equals(tag)) vIncome = getDoubleValue(c);
			else if("vnSpending".equals(tag)) vSpending = getDoubleValue(c);
			else if("vnGoingOut".equals(tag)) vGoingOut = getDoubleValue(c);
			else if("vnInitialWallet".equals(tag)) vInitialWallet = getDoubleValue(c);
			else if("vnAge".equals(tag)) vAge = getDoubleValue(c);
			else if("vnFriends".equals(tag)) vFriends = getDoubleValue(c);
			else if("vnInReset".equals(tag)) inReset = getBooleanValue(c);
			else {
					logger.warning("unknown viewconfig tag '"+tag+"' !");
			}
		}
	}
	
	/**
	 * Parsing and the handling of invalid content are left to JxtTools; the message names the
	 * offending tag.
	 */
	private double getDoubleValue(XMLElement xmlElement) {
		return JxtTools.doubleValue(xmlElement.getContent(), "JvtPocketMoneyLab XML <config><"+ xmlElement.getName() +"> value is invalid");
	}

	private boolean getBooleanValue(XMLElement xmlElement) {
		return JxtTools.booleanValue(xmlElement.getContent(), "JvtPocketMoneyLab XML <config><"+ xmlElement.getName() +"> value is invalid");
	}
  
  /**
   * Reads the <model> block: the same vn* tag names as in <config>, but here their content
   * replaces the variable name fields.
   */
  private void xmlSetModelConfig(XMLElement xml) {
		Enumeration e = xml.getChildren().elements();
		while(e.hasMoreElements()) {
			XMLElement c = (XMLElement) e.nextElement();
			String tag=c.getName();
			if(tag.equals("speed")) 
				spSpeed=JxtTools.intValue(c.getContent(), "JvtPocketMoneyLab XML <model> has not a valid speed value");
			else if(tag.equals("time")) vnTime=c.getContent();
			else if(tag.equals("vnWallet")) vnWallet=c.getContent();
			else if(tag.equals("vnIncome")) vnIncome=c.getContent();
			else if(tag.equals("vnSpending")) vnSpending=c.getContent();
			else if(tag.equals("vnGoingOut")) vnGoingOut=c.getContent();
			else if(tag.equals("vnInitialWallet")) vnInitialWallet=c.getContent();
			else if(tag.equals("vnAge")) vnAge=c.getContent();
			else if(tag.equals("vnFriends")) vnFriends=c.getContent();
			else {
				logger.warning("unknown model config tag '"+tag+"' !");
			}
		}
	}
  
  //**************************************************************************
	//Required Method
	//**************************************************************************
	public void run(Environment e, String config) {
		// Order matters: super.run, then the phenomenon id, then the XML, and only then listener
		// registration, so incoming values are matched against the loaded names. An exception from
		// super.run is logged and setup continues.
		try {
			super.run(e, config);
		} catch(Exception ex) { 
			logger.log(Level.WARNING, "Exception during super.run", ex);
		}
		
		setPhID("JphPocketMoneySimulator");
		
		// Load the settings in the config before registering listeners
		if(config!=null && config.length()>0) xmlSetStatus(config);
		
		// From here on the environment and the phenomenon can deliver events to updateEvent,
		// updateValue and updateValues.
		JuEnv.envStatusReady(getEnvironment(), this);
		JuEnv.envAddToolListenerEvents(getEnvironment(), this);
		
		JuTools.addVariableListeners(getEnvironment(), this, getPhID());
		JuEnv.envAddListenerPhEvents(getEnvironment(), this, getPhID());
    
    // Perform the action associated with the initial command
		doActionEvent(spCommand);
    
		// Setup the initial status according to the configuration file settings
		setupView();
    
		// Visual tool events stay enabled from here, so later widget changes are sent as user
		// changes.
		setVisualToolEvent(true);
	}
	
	/**
	 * Ignores values for other phenomena and stores the value without redrawing.
	 */
	public void updateValue(Long phenomenonId, String vname, Object vvalue) {
		if(!getPhID().equals(phenomenonId)) return;
		newVariableValue(vname, vvalue);
	}
	
	/**
	 * Applies every entry first and redraws once; an empty table skips the redraw.
	 */
	public void updateValues(Long phenomenonId, Hashtable values) {
		if(!getPhID().equals(phenomenonId)) return;
		
		boolean valuesChanged = false;
		
		// There might be multiple values at once, update all
		Set keys = values.keySet();
		for(Iterator iterator = keys.iterator(); iterator.hasNext();) {
			String key = (String)iterator.next();
			newVariableValue(key, values.get(key));
			valuesChanged = true;
		}
		
		// Only update the view if there is a values changed
		if(valuesChanged) updateView();
	}
	
	/**
	 * Dispatches by event name: phenomenon events for this id, visual tool events from peers, and
	 * everything else only logged. Exceptions from the inherited handler are logged and do not
	 * stop this dispatch.
	 */
	public void updateEvent(ColabEvent e) {
		try {
			super.updateEvent(e);
		} catch(Exception ex) { 
			logger.log(Level.WARNING, "Exception during super.updateEvent", ex);
		}
		
		printEventSummary(e);
		
		if(e.name.equals("phEvent")) {
			long pId = ((Long) e.values.get("phenomenonId")).longValue();
			// Events for another phenomenon id are dropped before their payload is read.
			if(pId != getPhID().longValue()) return;
			
			Hashtable h = (Hashtable) e.values.get("value");
			String type = (String) e.values.get("phEventType");
			if(type.equals("action")) {
				String action = (String) h.get("phAction"); // action: {"start", "stop", "reset"}
				// Only the stop action is handled here
				if(action.equals("stop")) {
          // At least when the simulation has finished, the buttons have to be set in the correct state
          JTools.setToolBarButtonEnabled(ctrlToolbar, "start", true);
          JTools.setToolBarButtonEnabled(ctrlToolbar, "stop", false);
          JTools.setToolBarButtonEnabled(ctrlToolbar, "reset", true);
          sendSimulationControlLogEvent("endRun");
				}
			} else if(type.equals("info")) {
				String msg = (String) h.get("phMessage");
				
				// Only the leader is allowed to open info windows
				if(isLeader()) JOptionPane.showMessageDialog(this, msg);
			} else if(type.equals("changeLinkedVars")) {
				
				Hashtable values = (Hashtable) h.get("phChangedValues");
				if(values != null) {
					Set keys = values.keySet();
					for(Iterator iterator = keys.iterator(); iterator.hasNext();) {
						String key = (String)iterator.next();
						Object value = values.get(key);
						
						newVariableValue(key, value);
					}
					// All linked values are applied before one setupView, so the parameter widgets
					// also show values changed by the model.
					setupView();
				} else {
					logger.info("ColabEvent, type changeLinkedVars, received without phChangedValues");
				}
			} else {
				logger.info("Unhandled ColabEvent phEvent "+type);
			}
		} else if(e.name.equals("VisualToolEvent")) {
			// Peer broadcasts come back through this path with the fields sendVisualToolEvent
			// filled.
			receiveVisualToolEvent(e);
		} else {
			try {
				logger.info("Unhandled ColabEvent "+e.name);
			} catch (Exception ex) {
				// Do nothing
			}
		}
	}
	
	/**
	 * Builds a one-line summary of the event name and, for the two known event kinds, their type,
	 * source and data, and logs it at FINE level.
	 */
	public void printEventSummary(ColabEvent colabEvent) {
		StringBuffer summary = new StringBuffer();
		summary.append("ColabEvent");
    
		// Event name
		summary.append(", name:");
		summary.append(colabEvent.name);
    
		if(colabEvent.name.equals("phEvent")) {
			Hashtable h=(Hashtable) colabEvent.values.get("value");
			
			// Event type
			summary.append(", type:");
			summary.append(colabEvent.values.get("phEventType"));
			
		} else if (colabEvent.name.equals("VisualToolEvent")) {
			String type = (String) colabEvent.values.get("typeVT");
			Object source = colabEvent.values.get("source");
			Object data = colabEvent.values.get("data");
			
			// Event type
			summary.append(", type:");
			summary.append(type);
			
			// Event source
			summary.append(", source:");
			summary.append(source);
			
			// Event data
			summary.append(", data:");
			summary.append(data);
		}
		
		logger.fine(summary.toString());
	}
	
	public String getColabToolName() {
		return colabToolName;
	}
	
	/**
	 * Writes <name>, <status>, <config> with current values and <model> with variable names, using
	 * the tags that xmlSetStatus, xmlSetViewConfig and xmlSetModelConfig read, so the result can
	 * be passed back to run as config.
	 */
	public String getStatus() {
		StringBuilder buffer = new StringBuilder();
		buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		buffer.append("<" + colabToolName + " xmlns=\"http://www.co-lab.nl/xml\" "
                + "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                + "xsi:schemaLocation=\"http://www.co-lab.nl/xml " + colabToolName + ".xsd" + "\">\n");
		
		// Tool name
		addTagToStringBuilder(buffer, "name", getColabToolName());
		// Status
		addTagToStringBuilder(buffer, "status", vtwGetStatus("\t"));
		
		// View configuration
		buffer.append("<config>\n");
		// Model user variables 
		addTagToStringBuilder(buffer, "command", spCommand);
		addTagToStringBuilder(buffer, "start", spStartTime);
		addTagToStringBuilder(buffer, "stop", spStopTime);
		addTagToStringBuilder(buffer, "step", spStepTime);
		addTagToStringBuilder(buffer, "time", spTime);
		addTagToStringBuilder(buffer, "vnWallet", vWallet);
		addTagToStringBuilder(buffer, "vnIncome", vIncome);
		addTagToStringBuilder(buffer, "vnSpending", vSpending);
		addTagToStringBuilder(buffer, "vnGoingOut", vGoingOut);
		addTagToStringBuilder(buffer, "vnInitialWallet", vInitialWallet);
		addTagToStringBuilder(buffer, "vnAge", vAge);
		addTagToStringBuilder(buffer, "vnFriends", vFriends);
		addTagToStringBulder(buffer, "vnInReset", inReset);
		buffer.append("</config>\n");
		
		// Model configuration
		buffer.append("<model>\n");
		addTagToStringBuffer(buffer, "speed", spSpeed);
		addTagToStringBuilder(buffer, "time", vnTime);
		addTagToStringBuilder(buffer, "vnWallet", vnWallet);
		addTagToStringBuilder(buffer, "vnIncome", vnIncome);
		addTagToStringBuilder(buffer, "vnSpending", vnSpending);
		addTagToStringBuilder(buffer, "vnGoingOut", vnGoingOut);
		addTagToStringBuilder(buffer, "vnInitialWallet", vnInitialWallet);
		addTagToStringBuilder(buffer, "vnAge", vnAge);
		addTagToStringBuilder(buffer, "vnFriends", vnFriends);
		buffer.append("</model>\n");
		
		buffer.append("</" + colabToolName + ">\n");
		return buffer.toString();
	}
	
	/**
	 * Appends <tag>value</tag> and a newline; the value is inserted as given.
	 */
	private void addTagToStringBuilder(StringBuilder buffer, String tag, String value) {
		buffer.append("<");
		buffer.append(tag);
		buffer.append(">");
		buffer.append(value);
		buffer.append("</");
		buffer.append(tag);
		buffer.append(">\n");
	}
	
	/**
	 * Doubles become text by string concatenation, so 10 is written as "10.0" and 7.5 as "7.5".
	 */
	private void addTagToStringBuilder(StringBuilder buffer, String tag, double value) {
		addTagToStringBuilder(buffer, tag, value+"");
	}
	
	private void addTagToStringBuffer(StringBuilder buffer, String tag, int value) {
		addTagToStringBuilder(buffer, tag, value+"");
	}
	
	/**
	 * Booleans are written as "true" or "false", matching what getBooleanValue reads back.
	 */
	private void addTagToStringBulder(StringBuilder buffer, String tag, boolean value) {
		addTagToStringBuilder(buffer, tag, value+"");
	}
  
	//**************************************************************************
	//Constructor
	//**************************************************************************
	public JvtPocketMoneyLab() {
		// Builds and packs the components and draws the default values; an exception here is
		// logged, so the window still gets its border, title, icon and fixed size below.
		try {
			getContentPane().add(createComponents(), BorderLayout.CENTER);
			
			pack();
			updateView();
		} catch(Exception ex) {
			logger.log(Level.WARNING, "JvtPocketMoneyLab creator exception", ex);
		}
		
		setBorder(BorderFactory.createEtchedBorder());
		setTitle(JTools.getAppResourceString("PocketMoneyLabTitle"));
		setFrameIcon(new ImageIcon(JTools.getSysResourceImage("PocketMoneyLab")));
		// The resource size replaces the packed size, and the window cannot be resized or
		// maximised.
		setSize(JTools.getSysResourceSize("PocketMoneyLab"));
		setResizable(false);
		setMaximizable(false);
	}
	
  //**************************************************************************
	//Non required Support Methods
	//**************************************************************************
	public boolean XXisResizable() {
		return false;
	}
    
	public boolean XXisMaximizable() {
		return false;
	}
  
	/**
	 * Maps a simulation command to the log event name and logs it with the current time; any other
	 * command, such as "none", is only warned about and sends no event.
	 */
	protected void sendSimulationControlLogEvent(String action) {
		String eventName = null;
		
		if("start".equals(action)) {
			eventName = "RunModel";
		} else if("stop".equals(action)) {
			eventName = "StopModel";
		} else if("step".equals(action)) {
			eventName = "OneStepRun";
		} else if("reset".equals(action)) {
			eventName = "ResetModel";
		} else if("endRun".equals(action)) {
			eventName = "EndRunModel";
		} else {
			logger.warning("Unknown action: " + action);
		}
		
		// Create log event if an action is known
		if(eventName != null) {
			// create log message
			Hashtable<String, Object> values = new Hashtable<String, Object>();
			values.put("time", ""+spTime);
			
			sendLogEvent(eventName, values);
		}
	}
}
