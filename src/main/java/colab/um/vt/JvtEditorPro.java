/*
 * A properties window for simulation run settings: a speed slider and two alternative setting
 * panels, advanced (start, stop, step, method) and simplified (end time and output interval).
 * `loadProperties` fills both panels from a string table, and OK calls `saveProperties`, which
 * builds a table from whichever panel is shown and passes it to `parent.setProperties`. Which
 * panel is active is not stored in a flag: the text of `btnAdvanced` serves as the state, showing
 * `msgSimplified` while the advanced panel is visible. `run` ties each input component to the
 * shared environment under a fixed id. Toggling the view is sent to other participants as
 * "AdvancedViewEvent" and applied when received in `receiveVisualToolEvent`.
 */
package colab.um.vt;

import colab.all.vt.JColabWindow;
import colab.um.environment.ColabEvent;
import colab.um.environment.Environment;
import colab.um.tools.JTools;
import colab.um.vt.swing.ColabComponent;
import colab.um.vt.swing.JColabComboBox;
import colab.um.vt.swing.JColabSlider;
import colab.um.vt.swing.JColabTextField;
import colab.um.vt.util.JuEnv;
import colab.um.xml.types.JxtTools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Registers itself as the action listener for its buttons, the method combo box and the key
 * bindings, and as the change listener for the speed slider.
 */
public class JvtEditorPro extends JColabWindow implements ActionListener, ChangeListener{
    
	static final long serialVersionUID = -4172352264271536442L;
    private JPanel pSpeed;
    private TitledBorder tbSpeed;
    private JColabSlider sbSpeed;
    private JPanel configSettingPanel;
    private TitledBorder configSettingPanelTitle;
    private JPanel settingPanel;
    private JPanel pStart, pStop, pStep, pMethod;
    private JColabTextField txtStart, txtStop, txtStep;
    private JColabComboBox cbMethod;
    private JLabel lblStart, lblStop, lblStep, lblMethod;
    private JPanel simpleSettingPanel;
    private JPanel pEnd;
    private JColabTextField txtEnd;
    private JLabel lblEnd;
     private JPanel pInterval;
    private JColabTextField txtInterval;
    private JLabel lblInterval;
    private JPanel buttonPanel;
    private JButton btnAdvanced;
    private JButton btnOK;
    private JButton btnCancel;
    /**
     * Prefix of the speed border title; the current slider value is appended to it.
     */
    private String sbSpeedText;
    
    // Aqui vou guardar o nome dos labels para depois alterar o estilo 
    // do label quando passa para formato "Runge-Kutta 45"
    private String lblStepTime;
    private String lblOutputInterval;
    
    private String lblAdvancedPanel;
    private String lblSimplePanel;
    /**
     * Toggle button texts; besides labelling the button, comparing the current text with
     * `msgSimplified` is how the other methods tell that the advanced view is shown.
     */
    private String msgAdvanced = "Advanced";
	private String msgSimplified = "Simplified";
	
	// Cores dos componentes para poder mudar os 
	// estilos dos componentes
	public Color nColor,iColor;
    
	private JvtEditor parent;
	
    public JvtEditorPro(JvtEditor p) {
        parent = p;
        initComponents();
        setTitle(JTools.getAppResourceString("EditorPropertiesTitle"));
        setSize(JTools.getSysResourceSize("EditorProperties"));
        setResizable(false);
        setMaximizable(false);
    }
    
    private void initComponents() {
 // 	Declaration of Speed components
        sbSpeed = new JColabSlider(JSlider.HORIZONTAL, 0, 1000, 0);
        sbSpeed.setName("sbSpeed");
        sbSpeed.setMinorTickSpacing(50);
        sbSpeed.setPaintLabels(true);
        sbSpeed.setPaintTicks(true);
        sbSpeed.setMajorTickSpacing(250);
        sbSpeed.setMinimumSize(new java.awt.Dimension(80, 46));
        pSpeed = new JPanel(new BorderLayout());
        tbSpeed = new TitledBorder(new EtchedBorder());
        sbSpeedText = JTools.getAppResourceString("PropertiesStepLabel");
        tbSpeed.setTitle(sbSpeedText+"25");
        pSpeed.setBorder(tbSpeed);
        pSpeed.add(sbSpeed, BorderLayout.CENTER);

 // Config Setting Panel
        configSettingPanel = new JPanel(new BorderLayout());
        configSettingPanelTitle = new TitledBorder(new EtchedBorder());
        lblAdvancedPanel = JTools.getAppResourceString("PropertiesAdvancedPanelLabel");
    	lblSimplePanel = JTools.getAppResourceString("PropertiesSimplePanelLabel");
        configSettingPanelTitle.setTitle(lblSimplePanel);
        configSettingPanel.setBorder(configSettingPanelTitle);

 // Simulation Setting Panel
 // setting Start time
        settingPanel = new JPanel(new GridLayout(4, 1));
        settingPanel.setBorder(new EmptyBorder(2, 2, 2, 2));
        pStart = new JPanel(new GridLayout(1, 2));
        lblStart = new JLabel(JTools.getAppResourceString("PropertiesStartTimeLabel"));
        txtStart = new JColabTextField(4);
        txtStart.setValue(0.0);
        pStart.add(lblStart);
        pStart.add(txtStart);
 // setting Stop time
        pStop = new JPanel(new GridLayout(1, 2));
        lblStop = new JLabel(JTools.getAppResourceString("PropertiesStopTimeLabel"));
        
        txtStop = new JColabTextField(4);
        txtStop.setValue(0.0);
        pStop.add(lblStop);
        pStop.add(txtStop);
        
 // setting Step time
        pStep = new JPanel(new GridLayout(1, 2));

        // Variaveis globais para poder mudar a cor e o texto do label conforme o metodo;
        // o Runge-Kutta 45 passa o label para Output Interval...
        lblStepTime = JTools.getAppResourceString("PropertiesStepTimeLabel");
        lblOutputInterval = JTools.getAppResourceString("PropertiesOutputIntervalLabel");
        lblStep = new JLabel(lblStepTime);
        
        nColor = lblStep.getForeground(); // Guarda a cor normal do componente
        iColor =  lblStep.getForeground(); // Guarda a cor para o Foreground da label quando 
        								// o metodo é Runge-Kutta 45
        txtStep = new JColabTextField(5);
        txtStep.setValue(0.0);
        pStep.add(lblStep);
        pStep.add(txtStep);
        
   // setting method
        pMethod = new JPanel(new BorderLayout());
        lblMethod = new JLabel(JTools.getAppResourceString("PropertiesMethodLabel") + "  ");
        // The "Runge-Kutta 45" string is matched literally in `actionPerformed` and selected in
        // `setAdvancedView`, so the item text must stay identical.
        cbMethod = new JColabComboBox();
        cbMethod.addItem("Euler");
        cbMethod.addItem("Runge-Kutta 2");
        cbMethod.addItem("Runge-Kutta 4");
        cbMethod.addItem("Runge-Kutta 45");
        pMethod.add(lblMethod, BorderLayout.WEST);
        pMethod.add(cbMethod, BorderLayout.CENTER);
        settingPanel.add(pStart);
        settingPanel.add(pStop);
        settingPanel.add(pStep);
        settingPanel.add(pMethod);
        
// configSettingPanel
        configSettingPanel = new JPanel(new BorderLayout());
        configSettingPanelTitle = new TitledBorder(new EtchedBorder());
        lblAdvancedPanel = JTools.getAppResourceString("PropertiesAdvancedPanelLabel");
    	lblSimplePanel = JTools.getAppResourceString("PropertiesSimplePanelLabel");
        configSettingPanelTitle.setTitle(lblSimplePanel);
        configSettingPanel.setBorder(configSettingPanelTitle);
    	
// Simplified Setting Panel
        simpleSettingPanel = new JPanel(new GridLayout(4, 1));
        simpleSettingPanel.setBorder(new EmptyBorder(2, 2, 2, 2));
 // setting spacer
        JPanel p1 = new JPanel(new GridLayout(1, 2));
        JLabel l11 = new JLabel(" ");
        JLabel l12 = new JLabel(" ");
        p1.add(l11);
        p1.add(l12);
        
 // setting spacer
        JPanel p2 = new JPanel(new GridLayout(1, 2));
        JLabel l21 = new JLabel(" ");
        JLabel l22 = new JLabel(" ");
        p2.add(l21);
        p2.add(l22);
        
 // setting  end time
        pEnd = new JPanel(new GridLayout(1, 2));
        lblEnd = new JLabel(JTools.getAppResourceString("PropertiesStopTimeLabel"));
        txtEnd = new JColabTextField(4);
        txtEnd.setValue(0.0);
        pEnd.add(lblEnd);
        pEnd.add(txtEnd);
        
 // setting Interval
        pInterval = new JPanel(new GridLayout(1, 2));
        lblInterval = new JLabel(JTools.getAppResourceString("PropertiesOutputIntervalLabel"));
        txtInterval = new JColabTextField(4);
        // The default output interval is 0.1; the other fields start at 0.
        txtInterval.setValue(0.1);
        pInterval.add(lblInterval);
        pInterval.add(txtInterval);
        
        simpleSettingPanel.add(p1);
        simpleSettingPanel.add(pEnd);
        simpleSettingPanel.add(pInterval);
        simpleSettingPanel.add(p2);
        
        configSettingPanel.add(simpleSettingPanel, BorderLayout.CENTER);
// buttonPanel

        
        buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout());
        btnOK = new JButton();
        btnOK.setText(JTools.getAppResourceString("PropertiesOkLabel"));
        btnCancel = new JButton();
        btnCancel.setText(JTools.getAppResourceString("PropertiesCancelLabel"));
        btnAdvanced = new JButton();
        msgAdvanced = JTools.getAppResourceString("PropertiesAdvancedLabel");
   		msgSimplified = JTools.getAppResourceString("PropertiesSimplifiedLabel");
        btnAdvanced.setText(msgAdvanced);
        buttonPanel.add(btnOK);
        buttonPanel.add(btnCancel);
        buttonPanel.add(btnAdvanced);

        // These command strings are what `actionPerformed` dispatches on.
        btnOK.setActionCommand("ok");
        btnOK.addActionListener(this);
        btnCancel.setActionCommand("cancel");
        btnCancel.addActionListener(this);
        btnAdvanced.setActionCommand("advanced");
        btnAdvanced.addActionListener(this);
        cbMethod.setActionCommand("method");
        cbMethod.addActionListener(this);
        sbSpeed.addChangeListener(this);

        JPanel topMain = new JPanel();
        topMain.setLayout(new BorderLayout());

        topMain.add(pSpeed, BorderLayout.NORTH);
        topMain.add(configSettingPanel, BorderLayout.CENTER);

        topMain.add(buttonPanel, BorderLayout.SOUTH);
        setContentPane(topMain);
        pack();
        
        // Escape closes the window; Enter and Tab both send "next", which moves focus to the next
        // component.
        getRootPane().registerKeyboardAction(this, "escape", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
		getRootPane().registerKeyboardAction(this, "next", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        getRootPane().registerKeyboardAction(this, "next", KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }
    
    /**
     * Tells the parent that this subwindow closed before the normal close runs.
     */
    public void doDefaultCloseAction() {
    	parent.sendVisualToolEvent("CloseSubwindowEvent", "JvtEditorPro", "true");   	
        super.doDefaultCloseAction();
    }
    
    /**
     * Removing both panels first guarantees only one sits in the centre. With `bChangeValues`,
     * entering the advanced view copies the simplified values over: end 50 and interval 0.5 become
     * start 0, stop 50, step 0.5, with method Runge-Kutta 45. Returning to the simplified view
     * always copies stop and step back into end and interval and selects Runge-Kutta 45, whatever
     * `bChangeValues` says.
     */
    private void setAdvancedView(boolean b, boolean bChangeValues) {
    	configSettingPanel.remove(simpleSettingPanel);
    	configSettingPanel.remove(settingPanel);
     
    	if (b) {
        	configSettingPanelTitle.setTitle(lblAdvancedPanel);
        	configSettingPanel.add(settingPanel, BorderLayout.CENTER);
        	btnAdvanced.setText(msgSimplified);
        	if (bChangeValues) {
        		txtStart.setValue(0.0);
        		txtStop.setValue(txtEnd.getValue());
        		txtStep.setValue(txtInterval.getValue());
        		cbMethod.setSelectedItem("Runge-Kutta 45");
        	}
    	}
    	else {
        	btnAdvanced.setText(msgAdvanced);
        	configSettingPanelTitle.setTitle(lblSimplePanel);
        	configSettingPanel.add(simpleSettingPanel, BorderLayout.CENTER);
        	txtEnd.setValue(txtStop.getValue());
        	txtInterval.setValue(txtStep.getValue());
        	cbMethod.setSelectedItem("Runge-Kutta 45");
    	}
    	
    	// Swapping children needs a relayout and repaint, or the old panel stays on screen.
    	validate();
    	getContentPane().repaint();
    }
    
    public void actionPerformed(ActionEvent e) {
        String aCmd = e.getActionCommand();
        if ("escape".equals(aCmd)) {
		 	 doDefaultCloseAction();
        }
        // Verifica o metodo selecionado 
		else if ("method".equals(aCmd)) {
			String s = (String) cbMethod.getSelectedItem();
			
			// O metodo Runge-Kutta 45 está selecionado
			if("Runge-Kutta 45".equals(s)){
				lblStep.setForeground(iColor);
				lblStep.setText(lblOutputInterval);
				} 
				
				// Nao esta selecionado o metodo Runge-Kutta 45
				else {
				lblStep.setForeground(nColor);
				lblStep.setText(lblStepTime);
			}
		} 
        else if ("next".equals(aCmd) || e.getSource() instanceof JComboBox) {
			Component c = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
			if (c != null)
		 		c.transferFocus();
		}
        else if ("ok".equals(aCmd)) {
        	saveProperties();
        	doDefaultCloseAction();    
        } else if ("cancel".equals(aCmd)) {
        	doDefaultCloseAction();
        } else if ("advanced".equals(aCmd)) {
        	// The button text before toggling decides the new view. After the toggle, the text
        	// equals `msgSimplified` exactly when the advanced view is on, and that boolean is
        	// broadcast.
        	setAdvancedView(!btnAdvanced.getText().equals(msgSimplified), true);
    		parent.sendVisualToolEvent("AdvancedViewEvent", 
    				"JvtEditorPro", 
    				btnAdvanced.getText().equals(msgSimplified));   
        }
    }
    
    /**
     * Keeps the speed title showing the live slider value.
     */
    public void stateChanged(ChangeEvent e) {
    	int v = ((JSlider) e.getSource()).getValue();
    	tbSpeed.setTitle(sbSpeedText+v);
        pSpeed.repaint();
    }
    
   
    /**
     * Applies a participant's view toggle the same way, including copying values, but does not
     * broadcast it again.
     */
    public void receiveVisualToolEvent(ColabEvent e) {
        if (!"VisualToolEvent".equals(e.name)) return;
    	String type = (String)(e.values.get("typeVT"));
    	Object data = e.values.get("data");
    	if ("AdvancedViewEvent".equals(type)) {
    		boolean b = ((Boolean)data).booleanValue();
    		btnAdvanced.setSelected(b);
    		setAdvancedView(b, true); 		
    	}
    }
    
    /**
     * Expects every value as a string and parses each one through `JxtTools` with its own error
     * message. Stop and step fill both panels, so either view starts consistent.
     */
    public void loadProperties(Hashtable h) {
    	double stop = JxtTools.doubleValue((String)h.get("stop"), "Error in 'stop'");
    	double step = JxtTools.doubleValue((String)h.get("step"), "Error in 'step'");
    	double start = JxtTools.doubleValue((String)h.get("start"), "Error in 'start'");
    	
    	txtStart.setValue(start);
    	txtStop.setValue(stop);
    	txtStep.setValue(step);
    	
    	txtEnd.setValue(stop);
    	txtInterval.setValue(step);
    	
    	cbMethod.setSelectedItem((String)h.get("method"));
    	
    	int v = JxtTools.intValue((String)h.get("speed"), "Error in 'speed'");
    	sbSpeed.setValue(v);
    	tbSpeed.setTitle(sbSpeedText+v);
    	
    	// Without permission for the advanced view, the toggle is hidden and the simplified view
    	// is forced; otherwise a missing "advancedView" key defaults to advanced.
    	if (parent.allowAdvancedView()) {
    		btnAdvanced.setVisible(true);
    		boolean b = h.containsKey("advancedView") ? JxtTools.booleanValue((String)h.get("advancedView")): true;
    		// `bChangeValues` is false so the loaded start and method are not overwritten on
    		// entering the advanced view.
    		setAdvancedView(b, false);
    	}
    	else {
    		btnAdvanced.setVisible(false);
    		setAdvancedView(false, false);
       	}
    }
    
    /**
     * Method and speed are always saved. The other values come from the visible panel: the
     * advanced panel saves its own fields, while the simplified panel saves start "0", stop from
     * end and step from interval.
     */
    private void saveProperties() {
    	Hashtable<String, Object> h = new Hashtable();
    	h.put("method", (String)cbMethod.getSelectedItem());
		h.put("speed", 	String.valueOf(sbSpeed.getValue()));
		if (btnAdvanced.getText().equals(msgSimplified)) {
    		h.put("start",	String.valueOf(txtStart.getValue()));
     		h.put("stop",  	String.valueOf(txtStop.getValue()));
    		h.put("step",  	String.valueOf(txtStep.getValue()));
    		h.put("advancedView",  	"true");
		}
		else {
			h.put("start",  "0");
			h.put("stop",  	String.valueOf(txtEnd.getValue()));
		h.put("step",  	String.valueOf(txtInterval.getValue()));
			h.put("advancedView",  	"false");
		}
    	parent.setProperties(h);  	
    }

    /**
     * These are the same seven components that `run` binds to the environment.
     */
    public Vector<ColabComponent> getColabComponents() {
		Vector<ColabComponent> v = new Vector();
		v.add(txtStart);
		v.add(txtStop);
		v.add(txtStep);
		v.add(cbMethod);
		v.add(sbSpeed);
		v.add(txtEnd);
		v.add(txtInterval);
		return v;
	}
    
	/**
	 * A failure in the parent `run` is reported through `exMsg` and setup continues anyway.
	 */
	public void run(Environment e, String config) {
		try {
			super.run(e, config);
		} catch(Exception ex) {exMsg("Exception calling parent run() method !", ex);}
		
    	// Each component is registered under the parent with a fixed id, so the same control can
    	// be matched across participants.
    	txtStart.setEnvironment(getEnvironment(), parent, "JvtEditorPro_txtStart");
    	txtStop.setEnvironment(getEnvironment(), parent, "JvtEditorPro_txtStop");
    	txtStep.setEnvironment(getEnvironment(), parent, "JvtEditorPro_txtStep");
    	cbMethod.setEnvironment(getEnvironment(), parent, "JvtEditorPro_cbMethod");
    	sbSpeed.setEnvironment(getEnvironment(), parent, "JvtEditorPro_sbSpeed");
    	txtEnd.setEnvironment(getEnvironment(), parent, "JvtEditorPro_txtEnd");
    	txtInterval.setEnvironment(getEnvironment(), parent, "JvtEditorPro_txtInterval");
		// Subscribes to tool events, which route to `receiveVisualToolEvent`, then reports the
		// window ready.
		JuEnv.envAddToolListenerEvents(getEnvironment(), this);
		JuEnv.envStatusReady(getEnvironment(), this);		
	}
}
