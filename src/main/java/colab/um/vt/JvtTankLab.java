package colab.um.vt;

import colab.all.vt.JColabWindow;
import colab.um.environment.ColabEvent;
import colab.um.environment.ColabTool;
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

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JToolBar;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This is the JvtTankLab tool class.
 * 
 * This tool is always visual.
 *
 */
@SuppressWarnings("deprecation")
public class JvtTankLab extends JColabWindow 
	implements ColabTool, ActionListener, ChangeListener{
	static final long serialVersionUID=4465059831668603952L;
	
	/* Visual components */
	private JPanel pNorth;
	private JToolBar ctrlToolbar;
	private JPanel pTime;
	private JProgressBar pbTime;	
	private JPanel pLabels;
	private JLabel lblTime;
	private JLabel lblMin;
	private JLabel lblMax;	
	private JPanel pCenter;
	private JvtTankCanvas tCanvas;
	private JPanel pEast;
	private JPanel pEastCenter;
	private JPanel pLevelInTank;
	private JLabel lblLevelInTank;
	private JProgressBar pbLevelInTank;
	private JPanel pOutflowRateL;
	private JLabel lblOutflowRateL;
	private JProgressBar pbOutflowRateL;
	private JPanel pOutflowRateM;
	private JLabel lblOutflowRateM;
	private JProgressBar pbOutflowRateM;
	private JPanel pEastSouth;
	private JPanel pTankDiameter;
	private JLabel lblTankDiameter;
	private JSlider sbTankDiameter;	
	private SpinnerNumberModel smTankDiameter;
	private JSpinner spTankDiameter;
	private JPanel pTankLevel;
	private JLabel lblTankLevel;
	private JSlider sbTankLevel;	
	private SpinnerNumberModel smTankLevel;
	private JSpinner spTankLevel;
	private JPanel pFlowFromTap;
	private JLabel lblFlowFromTap;
	private JSlider sbFlowFromTap;	
	private SpinnerNumberModel smFlowFromTap;
	private JSpinner spFlowFromTap;
	private JPanel pHoleDiameter;
	private JLabel lblHoleDiameter;
	private JSlider sbHoleDiameter;	
	private SpinnerNumberModel smHoleDiameter;
	private JSpinner spHoleDiameter;

	/***** Tool parameters *****/

	// Simulation time
	private double spStartTime=0.0;
	private double spStopTime=300.0; 
	private double spStepTime=1.0;
	private double spTime=0.0;

	// Model speed
	private int spSpeed=1;
	
	// Last toolbar action command
	private String spCommand="stop";
	
	/***** Shared variables parameters *****/
	
	// Tank Level 
	private double vTankLevelMin=0.0;
	private double vTankLevelMax=0.5;
	private double vTankLevelStep=0.01;
	
	// Tank Diameter
	private double vTankDiameterMin=0.2;
	private double vTankDiameterMax=0.5;
	private double vTankDiameterStep=0.01;

	// Flow from the Tap
	private double vFlowFromTapMin=0.0;
	private double vFlowFromTapMax=100;
	private double vFlowFromTapStep=1.0;

	// Hole Diameter
	private double vHoleDiameterMin=0.0;
	private double vHoleDiameterMax=0.02;
	private double vHoleDiameterStep=0.001;

	// Formatters
	private String vTimeFormat="0";
	private String vTankLevelFormat="0.00";
	private String vTankDiameterFormat="0.00";
	private String vFlowFromTapFormat="0";
	private String vHoleDiameterFormat="0.000";

	/***** Inputs *****/

	// Initial tank level changed by the user
	private double vTankLevel=0.2;
	
	// Tank Diameter changed by the user
	private double vTankDiameter=0.5;
	
	// Flow from the Tap changed by the user
	private double vFlowFromTap=90.0; // L/min
	
	// Hole Diameter changed by the user
	private double vHoleDiameter=0.02;

	
	/***** Outputs *****/

	// Level of water in tank
	private double vrtWaterHeight=vTankLevel;

	// Outflow rate
	private double vrtOutflowRate=0.0;
	
	
	/***** Variable names *****/

	private String vnTime="time";
	private String vnTankLevel="Initial_tank_level";
	private String vnTankDiameter="Tank_Diameter";
	private String vnFlowFromTap="Flow_from_tap";
	private String vnHoleDiameter="Hole_Diameter";
	private String vnWaterHeight="Level_in_tank";
	private String vnOutflowRate="Outflow_rate";
	
	
	/***********************************************/
	/******************** Code *********************/
	/***********************************************/

	/**
	 * Constructor method
	 *
	 */
	public JvtTankLab(){
		super();

		// Create the visual components
		try {
			// A failure here is only reported, and the title and size below are still set.
			getContentPane().add(createComponents(),BorderLayout.CENTER);			
			pack();
		}
		catch (Exception ex){
			exMsg("Creator method exception !",ex);
		}

		// Set the title and the size
		setBorder(BorderFactory.createEtchedBorder());
		setTitle(JTools.getAppResourceString("TankLabTitle"));
		setSize(JTools.getSysResourceSize("TankLab"));
	}

	/**
	 * Create all of the Swing components with layouts.
	 * 
	 * @return The JvtTankLab panel with all the Swing components and layouts.
	 */
	private JPanel createComponents(){
		// Spinner sizes
		Dimension spinnerD=new Dimension(55,25);
		
		Font labelsFont=new Font("Dialog",Font.PLAIN,10);
		
		
		// North panel: A toolbar and a timer
		pNorth=new JPanel(new BorderLayout());
		pNorth.setBorder(BorderFactory.createEtchedBorder());
		
		Font aFont=new Font("Courier New",Font.BOLD,10);
				
		// Timer panel
		pTime=new JPanel(new BorderLayout());
		pTime.setBorder(new EmptyBorder(2,2,2,2));
			// Labels panel
			pLabels=new JPanel(new BorderLayout());			
			lblTime=new JLabel("t=0");
			lblTime.setFont(aFont);
			lblTime.setHorizontalAlignment(SwingConstants.CENTER);
			lblMin=new JLabel("0");
			lblMin.setFont(aFont);
			lblMin.setHorizontalAlignment(SwingConstants.LEFT);
			lblMax=new JLabel("0");
			lblMax.setFont(aFont);
			lblMax.setHorizontalAlignment(SwingConstants.RIGHT);
			pLabels.add(lblTime,BorderLayout.CENTER);
			pLabels.add(lblMin,BorderLayout.WEST);
			pLabels.add(lblMax,BorderLayout.EAST);
			pTime.add(pLabels,BorderLayout.CENTER);	
			
			// Progress bar
			pbTime=new JProgressBar(JProgressBar.HORIZONTAL);
			// In SOUTH the width is stretched to the panel, so the 5 px height is what sets the
			// thickness of the bar.
			pbTime.setPreferredSize(new Dimension(1000,5));
			pbTime.setEnabled(false);
			pTime.add(pbTime,BorderLayout.SOUTH);
			
		// Toolbar
		ctrlToolbar=JTools.createToolbarH("TankCtrlToolbar",this);		
		ctrlToolbar.setBorder(new EmptyBorder(1,1,1,1));
		
		pNorth.add(ctrlToolbar,BorderLayout.WEST);
		pNorth.add(pTime,BorderLayout.CENTER);
		
		
		// Center panel: A canvas with the tank
		pCenter=new JPanel(new BorderLayout());
		pCenter.setBorder(BorderFactory.createEtchedBorder());
		pCenter.setPreferredSize(new Dimension(240,300));
		tCanvas=new JvtTankCanvas();
		pCenter.add(tCanvas,BorderLayout.CENTER);
		
		// East panel: Water Level; Flow from the Tap, Hole Diameter
		pEast=new JPanel(new BorderLayout());
		pEast.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
				BorderFactory.createEmptyBorder(2,2,2,2)));
		pEast.setPreferredSize(new Dimension(185,300));
		//  East panel center: Tank level, Outflow Rate [Liters/Minute] and Outflow Rate [cubic meter/second]
		pEastCenter=new JPanel(new GridLayout(3,1));
		    // pLevelInTank
			pLevelInTank=new JPanel(new BorderLayout());
			// The 0..100 range matches the smax of 100 used with toSliderValue in updateView.
			pbLevelInTank=new JProgressBar(JProgressBar.HORIZONTAL,0,100);
			pbLevelInTank.setStringPainted(true);
			lblLevelInTank=new JLabel(JTools.getAppResourceString("TankLab_LevelInTank"),SwingConstants.LEFT);
			lblLevelInTank.setFont(labelsFont);
			pLevelInTank.add(lblLevelInTank,BorderLayout.NORTH);
			pLevelInTank.add(pbLevelInTank,BorderLayout.CENTER);
			
			// pOutflowRateL
			pOutflowRateL=new JPanel(new BorderLayout());
			pbOutflowRateL=new JProgressBar(JProgressBar.HORIZONTAL,0,100);
			pbOutflowRateL.setStringPainted(true);
			lblOutflowRateL=new JLabel(JTools.getAppResourceString("TankLab_OutflowRateL"),SwingConstants.LEFT);
			lblOutflowRateL.setFont(labelsFont);
			pOutflowRateL.add(lblOutflowRateL,BorderLayout.NORTH);
			pOutflowRateL.add(pbOutflowRateL,BorderLayout.CENTER);
			
			// pOutflowRateM
			pOutflowRateM=new JPanel(new BorderLayout());
			pbOutflowRateM=new JProgressBar(JProgressBar.HORIZONTAL,0,100);
			pbOutflowRateM.setStringPainted(true);
			lblOutflowRateM=new JLabel(JTools.getAppResourceString("TankLab_OutflowRateM"),SwingConstants.LEFT);
			lblOutflowRateM.setFont(labelsFont);
			pOutflowRateM.add(lblOutflowRateM,BorderLayout.NORTH);
			pOutflowRateM.add(pbOutflowRateM,BorderLayout.CENTER);
						
			pEastCenter.add(pLevelInTank);
			pEastCenter.add(pOutflowRateL);
			pEastCenter.add(pOutflowRateM);
		// East panel south: Initial tank level, Diameter, Flow from the Tap, Hole Diameter
		pEastSouth=new JPanel((new GridLayout(4,1)));
		    // Initial tank level
			pTankLevel=new JPanel(new BorderLayout());
			pTankLevel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
					BorderFactory.createEmptyBorder(0,2,0,2)));
			lblTankLevel=new JLabel(JTools.getAppResourceString("TankLab_InitialTankLevel"),SwingConstants.LEFT);
			lblTankLevel.setFont(labelsFont);
			// The slider range 0..100 must match the smax of 100 passed to toSliderValue and
			// fromSliderValue. The same holds for the other sliders.
			sbTankLevel=new JSlider(JSlider.HORIZONTAL,0,100,0);
			sbTankLevel.setName("sbTankLevel");			
			// Spinner bounds and step come from the range fields, so spinner and slider cover the
			// same interval.
			smTankLevel=new SpinnerNumberModel(vTankLevel,vTankLevelMin,vTankLevelMax,vTankLevelStep);
			spTankLevel=new JSpinner(smTankLevel);
			JSpinner.NumberEditor spTankLevelEditor=new JSpinner.NumberEditor(spTankLevel,vTankLevelFormat);
			spTankLevel.setEditor(spTankLevelEditor);
			spTankLevel.setPreferredSize(spinnerD);
			spTankLevel.setName("spTankLevel");
			pTankLevel.add(lblTankLevel,BorderLayout.NORTH);
			pTankLevel.add(sbTankLevel,BorderLayout.CENTER);
			pTankLevel.add(spTankLevel,BorderLayout.EAST);
			
			// Tank diameter
			pTankDiameter=new JPanel(new BorderLayout());
			pTankDiameter.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
					BorderFactory.createEmptyBorder(0,2,0,2)));
			lblTankDiameter=new JLabel(JTools.getAppResourceString("TankLab_TankDiameter"),SwingConstants.LEFT);
			lblTankDiameter.setFont(labelsFont);
			sbTankDiameter=new JSlider(JSlider.HORIZONTAL,0,100,0);
			sbTankDiameter.setName("sbTankDiameter");			
			smTankDiameter=new SpinnerNumberModel(vTankDiameter,vTankDiameterMin,vTankDiameterMax,vTankDiameterStep);
			spTankDiameter=new JSpinner(smTankDiameter);
			JSpinner.NumberEditor spTankDiameterEditor=new JSpinner.NumberEditor(spTankDiameter,vTankDiameterFormat);
			spTankDiameter.setEditor(spTankDiameterEditor);
			spTankDiameter.setPreferredSize(spinnerD);
			spTankDiameter.setName("spTankDiameter");
			pTankDiameter.add(lblTankDiameter,BorderLayout.NORTH);
			pTankDiameter.add(sbTankDiameter,BorderLayout.CENTER);
			pTankDiameter.add(spTankDiameter,BorderLayout.EAST);
			
			// Flow from the tap
			pFlowFromTap=new JPanel(new BorderLayout());
			pFlowFromTap.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
					BorderFactory.createEmptyBorder(0,2,0,2)));
			lblFlowFromTap=new JLabel(JTools.getAppResourceString("TankLab_FlowFromTap"),SwingConstants.LEFT);
			lblFlowFromTap.setFont(labelsFont);
			sbFlowFromTap=new JSlider(JSlider.HORIZONTAL,0,100,0);
			sbFlowFromTap.setName("sbFlowFromTap");			
			smFlowFromTap=new SpinnerNumberModel(vFlowFromTap,vFlowFromTapMin,vFlowFromTapMax,vFlowFromTapStep);
			spFlowFromTap=new JSpinner(smFlowFromTap);
			JSpinner.NumberEditor spFlowFromTapEditor=new JSpinner.NumberEditor(spFlowFromTap,vFlowFromTapFormat);
			spFlowFromTap.setEditor(spFlowFromTapEditor);
			spFlowFromTap.setPreferredSize(spinnerD);
			spFlowFromTap.setName("spFlowFromTap");
			pFlowFromTap.add(lblFlowFromTap,BorderLayout.NORTH);
			pFlowFromTap.add(sbFlowFromTap,BorderLayout.CENTER);
			pFlowFromTap.add(spFlowFromTap,BorderLayout.EAST);
			
			// Hole diameter
			pHoleDiameter=new JPanel(new BorderLayout());
			pHoleDiameter.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
					BorderFactory.createEmptyBorder(0,2,0,2)));
			lblHoleDiameter=new JLabel(JTools.getAppResourceString("TankLab_HoleDiameter"),SwingConstants.LEFT);
			lblHoleDiameter.setFont(labelsFont);
			sbHoleDiameter=new JSlider(JSlider.HORIZONTAL,0,100,0);
			sbHoleDiameter.setName("sbHoleDiameter");			
			smHoleDiameter=new SpinnerNumberModel(vHoleDiameter,vHoleDiameterMin,vHoleDiameterMax,vHoleDiameterStep);
			spHoleDiameter=new JSpinner(smHoleDiameter);
			JSpinner.NumberEditor spHoleDiameterEditor=new JSpinner.NumberEditor(spHoleDiameter,vHoleDiameterFormat);
			spHoleDiameter.setEditor(spHoleDiameterEditor);
			spHoleDiameter.setPreferredSize(spinnerD);
			spHoleDiameter.setName("spHoleDiameter");
			pHoleDiameter.add(lblHoleDiameter,BorderLayout.NORTH);
			pHoleDiameter.add(sbHoleDiameter,BorderLayout.CENTER);
			pHoleDiameter.add(spHoleDiameter,BorderLayout.EAST);
			
			pEastSouth.add(pTankLevel);
			pEastSouth.add(pTankDiameter);
			pEastSouth.add(pFlowFromTap);
			pEastSouth.add(pHoleDiameter);
					        
		pEast.add(pEastCenter,BorderLayout.CENTER);
		pEast.add(pEastSouth,BorderLayout.SOUTH);
		
		// Listeners are attached only after all components exist. Events are ignored until run()
		// enables visual tool events.
		sbTankLevel.addChangeListener(this);
		sbTankDiameter.addChangeListener(this);
		sbFlowFromTap.addChangeListener(this);
		sbHoleDiameter.addChangeListener(this);
		spTankLevel.addChangeListener(this);
		spTankDiameter.addChangeListener(this);
		spFlowFromTap.addChangeListener(this);
		spHoleDiameter.addChangeListener(this);
		
		
		// Create the panel and set its layout
		JPanel top = new JPanel();
		top.setBorder(new EmptyBorder(2, 2, 2, 2));
		top.setLayout(new BorderLayout());
		top.add(pNorth,BorderLayout.NORTH);
		top.add(pCenter,BorderLayout.CENTER);
		top.add(pEast,BorderLayout.EAST);
		return top;
	}

	
	/**
	 * Check the simulation end (the end time is reached) 
	 * @return True at the end of the simulation; otherwise false.  
	 */
	private boolean isEndOfSimulation(){
		// True once the next step would reach or pass the stop time, with 0.000001 of tolerance
		// for accumulated rounding. With start 0, stop 300 and step 1, this is already true at
		// t=299, since 299+1-300 is 0 and 0 is not below the tolerance.
		return !((spTime+spStepTime-spStopTime)<0.000001);
	}
	
	/**
	 * Check the simulation begin (the current time is spStartTime). 
	 * @return True at the begin of the simulation; otherwise false.
	 */
	private boolean isBeginOfSimulation(){
		// This is an exact double comparison, so it holds only after time was set straight to
		// spStartTime, by reset or by the lower clamp in updateView.
		if (spTime==spStartTime) return true;
		return false;
	}	
	
	/**
	 * Transform a set value to a slider value.
	 * 
	 * @param value The value to be set to the slider, in the range vmin-vmax 
	 * @param vmin Minimum of the value
	 * @param vmax Maximum of the value 
	 * @param smax Maximum value of the slider
	 * @return The value set to the slider
	 */
	private double toSliderValue(double value, double vmin, double vmax, int smax){
		// Linear map of vmin..vmax onto 0..smax. For example, a level of 0.2 in 0..0.5 with smax
		// 100 gives 40. Results below zero clamp to 0, but values above vmax give more than smax.
		double d=((value-vmin)/(vmax-vmin))*smax;
		return Math.max(d,0);
	}
	
	/**
	 * Obtain a value from a slider setting
	 * 
	 * @param value The slider value
	 * @param vmin Minimum of the value
	 * @param vmax Maximum of the value 
	 * @param smax Maximum value of the slider
	 * @return The value in the range vmin-vmax 
	 */
	private double fromSliderValue(int value, double vmin, double vmax, int smax){
		// Inverse of toSliderValue. For example, slider 40 in 0..0.5 with smax 100 gives
		// 0+40*0.5/100 = 0.2. Negative results clamp to 0.
		double d=vmin+(value*(vmax-vmin)/smax);
		return Math.max(d,0);		
	}

	/**
	 * Calculate the outflow rate.
	 * 
	 * Recalculate the outflow rate (m^3/s) from the outflow velocity,
	 * obtained from the current water height, and the hole section.
	 */
	private void calcOutflowRate(){
		// Outflow speed is sqrt(2*g*h). Height is clamped to zero so sqrt never gets a negative
		// argument. For example, h=0.2 gives about 1.98 m/s, and a 0.02 hole has about 3.14e-4 m^2
		// of section, which gives about 6.2e-4 m^3/s, or about 37.3 L/min.
		double outVelocity=Math.sqrt(2.0*9.81*Math.max(vrtWaterHeight,0)); // m/s
		double holeSection=Math.PI*Math.pow(vHoleDiameter,2)/4.0; // m^2
		vrtOutflowRate=outVelocity*holeSection; // m^3/s
	}

	/**
	 * Update the tool view.
	 * 
	 * Update the GUI with the current variables values.
	 */
	private void updateView(){
		double d1=toSliderValue(vrtWaterHeight,vTankLevelMin,vTankLevelMax,100);
		// Converts m^3/s to L/min (*1000*60) so the outflow shares the 0..100 L/min scale of the
		// tap. For example, 6.2e-4 m^3/s becomes about 37.3.
		double d2=toSliderValue(vrtOutflowRate*1000*60,vFlowFromTapMin,vFlowFromTapMax,100);
		// Same fraction as d2, computed in m^3/s by converting the scale maximum instead:
		// 100/1000/60 is about 0.00167 m^3/s.
		double d3=toSliderValue(vrtOutflowRate,vFlowFromTapMin,(vFlowFromTapMax/1000)/60,100);

		tCanvas.setTankLevel(d1);
		tCanvas.setOutflowRate(d2);		
		tCanvas.repaint();
		// The (int) casts truncate, so 37.9 shows as 37. The exact number goes into the bar
		// string.
		pbLevelInTank.setValue((int)d1);
		pbLevelInTank.setString(JTools.customFormat("0.000",Math.max(vrtWaterHeight,0)));
		pbOutflowRateL.setValue((int)d2);
		pbOutflowRateL.setString(JTools.customFormat("0.00",Math.max(vrtOutflowRate*1000*60,0)));
		pbOutflowRateM.setValue((int)d3);
		pbOutflowRateM.setString(JTools.customFormat("0.00000",Math.max(vrtOutflowRate,0)));
		
		// Update the progress bar and time label
		if (spTime>spStopTime) spTime=spStopTime;
		if (spTime<spStartTime) spTime=spStartTime;
		// Scales elapsed time onto the bar maximum that setupView sets. For example, with maximum
		// 301 over 0..300, t=150 gives (301/300)*150 = 150.5, which becomes 150.
		int n=(int)((pbTime.getMaximum()/(spStopTime-spStartTime))*(spTime-spStartTime));
		pbTime.setValue(n);
		lblTime.setText("t="+JTools.customFormat(vTimeFormat,spTime));
	}
	
	/**
	 * Setup the Tank view with values and values formatters.
	 * 
	 * Setup the Tank interface with actual values.
	 */
	private void setupView(){
		// Turns off stateChanged handling while sliders and spinners are set from code. Otherwise
		// every setValue below would call doChangeEvent, push to the environment, broadcast and
		// re-enter setupView. The flag is set back to true at the end whatever its value was on
		// entry.
		setVisualToolEvent(false);
		
		double d=0.0;
		d=toSliderValue(vTankLevel,vTankLevelMin,vTankLevelMax,100);		
		sbTankLevel.setValue((int)d);
		// The canvas receives these values on the 0..100 slider scale, not in physical units.
		tCanvas.setTankLevel(d);
		
		d=toSliderValue(vTankDiameter,vTankDiameterMin,vTankDiameterMax,100);
		sbTankDiameter.setValue((int)d);
		tCanvas.setTankDiameter(d);

		d=toSliderValue(vFlowFromTap,vFlowFromTapMin,vFlowFromTapMax,100);		
		sbFlowFromTap.setValue((int)d);
		tCanvas.setFlowFromTap(d);

		d=toSliderValue(vHoleDiameter,vHoleDiameterMin,vHoleDiameterMax,100);		
		sbHoleDiameter.setValue((int)d);
		tCanvas.setHoleDiameter(d);
		
		// This computes from the current water height, not from the initial level.
		calcOutflowRate();
		
		tCanvas.setOutflowRate(vrtOutflowRate);		
		tCanvas.repaint();

		spTankLevel.setValue(vTankLevel);
		spTankDiameter.setValue(vTankDiameter);
		spFlowFromTap.setValue(vFlowFromTap);
		spHoleDiameter.setValue(vHoleDiameter);

		// Number of time points, counting both ends. For example, (300-0)/1+1 = 301.
		int n=(int)((spStopTime-spStartTime)/spStepTime)+1;
		pbTime.setMaximum(n);
		lblMin.setText(JTools.customFormat(vTimeFormat,spStartTime));
		lblMax.setText(JTools.customFormat(vTimeFormat,spStopTime));
		
		updateView();
		
		setVisualToolEvent(true);
	}

	/**
	 * Enable or disable the Tank Lab setup interface.
	 * 
	 * @param b If true then enable, otherwise disable.
	 */
	private void enableTankLabSetupInterface(boolean b){
		sbTankLevel.setEnabled(b); 
		spTankLevel.setEnabled(b);
		sbTankDiameter.setEnabled(b);
		spTankDiameter.setEnabled(b);
	}
	
	/**
	 * Enable or disable the Tank interface.
	 * 
	 * @param b If true then enable, otherwise disable.
	 */
	private void enableTankTabInterface(boolean b){
		JTools.setToolBarButtonEnabled(ctrlToolbar,"start",b);
		JTools.setToolBarButtonEnabled(ctrlToolbar,"stop",b);
		JTools.setToolBarButtonEnabled(ctrlToolbar,"step",b);
		JTools.setToolBarButtonEnabled(ctrlToolbar,"reset",b);
		sbTankLevel.setEnabled(b);
		spTankLevel.setEnabled(b);
		sbTankDiameter.setEnabled(b);
		spTankDiameter.setEnabled(b);
		sbFlowFromTap.setEnabled(b);
		spFlowFromTap.setEnabled(b);
		sbHoleDiameter.setEnabled(b);
		spHoleDiameter.setEnabled(b);
	}	

	/**
	 * Manages the ChangeEvent events.
	 * 
	 * This method deals the ChangeEvent event and sends it to the rest of
	 * the group members if necessary. The method deals with changes
	 * to any of the sliders or spinners of this tool.
	 * 
	 * @param name is the name of the slider or spinner that caused the change.
	 * @param value is the new value for the slider or spinner
	 * @param bSet is true when the value must be set to the model
	 * @param bSend is true when this event must be send to the others in the group 
	 */
	private void doChangeEvent(String name, double value, boolean bSet, boolean bSend){
		// Slider names go through fromSliderValue, while spinner values are taken as they are. Any
		// other name leaves vname null, so nothing is set or sent.
		double d=0.0; String vname=null;
		if ("sbTankLevel".equals(name)){ 
			d=fromSliderValue((int)value,vTankLevelMin,vTankLevelMax,100);
			// Changing the initial level also moves the current water height, so the view follows
			// it at once.
			vrtWaterHeight=d;
			vTankLevel=d;
			vname=vnTankLevel;
		}
		else if ("spTankLevel".equals(name)){
			d=value;
			vrtWaterHeight=d;
			vTankLevel=d;
			vname=vnTankLevel;
		}
		else if ("sbTankDiameter".equals(name)){ 
			d=fromSliderValue((int)value,vTankDiameterMin,vTankDiameterMax,100);
			vTankDiameter=d;
			vname=vnTankDiameter;
		}
		else if ("spTankDiameter".equals(name)){
			d=value;
			vTankDiameter=d;
			vname=vnTankDiameter;
		}
		else if ("sbFlowFromTap".equals(name)){ 
			d=fromSliderValue((int)value,vFlowFromTapMin,vFlowFromTapMax,100);
			vFlowFromTap=d;
			vname=vnFlowFromTap;
		}
		else if ("spFlowFromTap".equals(name)){
			d=value;
			vFlowFromTap=d;
			vname=vnFlowFromTap;
		}
		else if ("sbHoleDiameter".equals(name)){ 
			d=fromSliderValue((int)value,vHoleDiameterMin,vHoleDiameterMax,100);
			vHoleDiameter=d;
			vname=vnHoleDiameter;
		}
		else if ("spHoleDiameter".equals(name)){ 
			d=value;
			vHoleDiameter=d;
			vname=vnHoleDiameter;
		}
		if (vname!=null){
			if (bSet) envSetValue(vname,d);
			// This sends the raw control value and the control name rather than d, so the receiver
			// repeats the same conversion.
			if (bSend) sendVisualToolEvent("ChangeEvent",name,value);
		}
	}
	
	/**
	 * Manages the ActionEvent events.
	 * 
	 * This method updates the interface state for the given action command
	 * and remembers it as the last command.
	 * The method deals with buttons "Start", "Stop", "Step" and "Reset" of JToolbar
	 * and with the "none" command.
	 * 
	 * @param aCmd is the action command of the button pressed in JToolbar.
	 */	
	private void doActionEvent(String aCmd){
		// This only changes interface state and spCommand and never calls the environment. It runs
		// both for local clicks and for commands received from the group, so every member shows
		// the same toolbar state.
		if ("start".equals(aCmd)){
			// Only initial level and tank diameter are locked while running; tap flow and hole
			// diameter stay editable.
			enableTankLabSetupInterface(false);
			JTools.setToolBarButtonEnabled(ctrlToolbar,"start",false);
			JTools.setToolBarButtonEnabled(ctrlToolbar,"step",false);
			JTools.setToolBarButtonEnabled(ctrlToolbar,"reset",false);
		}
		else if ("stop".equals(aCmd)){
			JTools.setToolBarButtonEnabled(ctrlToolbar,"start",true);
			JTools.setToolBarButtonEnabled(ctrlToolbar,"step",true);
			JTools.setToolBarButtonEnabled(ctrlToolbar,"reset",true);
		}
		else if ("step".equals(aCmd)){
			enableTankLabSetupInterface(false);
		}
		else if ("reset".equals(aCmd)){
			JTools.setToolBarButtonEnabled(ctrlToolbar,"start",true);
			JTools.setToolBarButtonEnabled(ctrlToolbar,"step",true);
			JTools.setToolBarButtonEnabled(ctrlToolbar,"reset",true);
			enableTankLabSetupInterface(true);
			// Rewinds time and water height to the initial state before the view is rebuilt.
			spTime=spStartTime;
			vrtWaterHeight=vTankLevel;
			calcOutflowRate();
			setupView();
		}
		else if ("none".equals(aCmd)){
			// Disables every button and control of the tool.
			enableTankTabInterface(false);
		}
		// Kept for getStatus and replayed by run() to restore the same interface state.
		spCommand=aCmd;
	}
	
	/**
	 * Manages the ActionEvent events at the source.
	 * 
	 * This method deals the ActionEvent event and sends to the model
	 * or sends it to the rest of the group if necessary.
	 * The method deals with buttons "Start", "Stop", "Step" and "Reset" of JToolbar.
	 * 
	 * @param e is the generated ActionEvent event.
	 */
	public void actionPerformed(ActionEvent e){
		String aCmd=e.getActionCommand();
		if ("start".equals(aCmd)){
			// At the first or last step, the model is reset and the current inputs are sent after
			// the reset request and before start, so a finished run restarts from the initial
			// level.
			if ((isEndOfSimulation()) || (isBeginOfSimulation())){
				envPerformAction("reset");				
				setInitialValues();
			}
			envPerformAction("start");
		}
		else if ("stop".equals(aCmd)){
			envPerformAction("stop");	
		}	
		else if ("step".equals(aCmd)){
			if ((isEndOfSimulation()) || (isBeginOfSimulation())){
				envPerformAction("reset");				
				setInitialValues();
			}
			envPerformAction("step");
		}	
		else if ("reset".equals(aCmd)){
			envPerformAction("reset");
			setInitialValues();
		}
		// The local interface is updated first. Then the command is broadcast, and receivers pass
		// it to doActionEvent.
		doActionEvent(aCmd);
		sendVisualToolEvent("ActionEvent",e,aCmd);
	}

	/**
	 * This method sets variables with the initial values to the model.
	 * 
	 */
	private void setInitialValues(){
		// The water height is reset to the initial level and also pushed as the water-height
		// variable, not only as the initial level.
		vrtWaterHeight=vTankLevel;		
		envSetValue(vnTankLevel,vTankLevel);
		envSetValue(vnTankDiameter,vTankDiameter);
		envSetValue(vnFlowFromTap,vFlowFromTap);
		envSetValue(vnHoleDiameter,vHoleDiameter);
		envSetValue(vnWaterHeight,vrtWaterHeight);
		setupView();
	}
	
	/**
	 * Manages the ChangeEvent events at the source.
	 * 
	 * This method deals the ChangeEvent and sends it to the model if necessary.
	 * The method deals the changes to any of the sliders or spinners of this tool.
	 * 
	 * @param e is the generated ChangeEvent event.
	 */
	public void stateChanged(ChangeEvent e){
		// Skips events caused by setupView and any that arrive before run() enables handling.
		if (!getVisualToolEvent()) return;
		if (e.getSource() instanceof JSlider){
			JSlider sb=(JSlider)e.getSource();
			doChangeEvent(sb.getName(),sb.getValue(),true,true);				
		}
		else if (e.getSource() instanceof JSpinner){
			JSpinner sp=(JSpinner)e.getSource();
			// The spinner models were built from doubles, so getValue gives a Double here.
			doChangeEvent(sp.getName(),(Double)(sp.getValue()),true,true);
		}
		// Re-syncs each slider with its spinner, so moving one moves the other. The flag inside
		// setupView stops this from looping.
		setupView();
	}
	
	/**
	 * Manages the visual tool events received from the group members.
	 * 
	 * This method receives and deals with the ActionEvent and ChangeEvent
	 * events sent to the group members (only when this object is not a leader).
	 * 
	 * @param e is the generated ColabEvent event.
	 */
	private void receiveVisualToolEvent(ColabEvent e){
		// Only non-leaders apply these events.
		if ("VisualToolEvent".equals(e.name) && (!isLeader())){
			String type=(String)e.values.get("typeVT");
			Object source=e.values.get("source");
			Object data=e.values.get("data");
			if ("ActionEvent".equals(type)){
				doActionEvent((String)data);
			}
			else if ("ChangeEvent".equals(type)){
				// Both flags are false, so a received change is neither written to the environment
				// nor sent on again. The sender already did both.
				doChangeEvent((String)source,(Double)data,false,false);
				setupView();
			}
			return;
		}
	}
	
	/**
	 * XML set method for the Tank Lab tool
	 * @param config The String with the new JvtTankLab configuration 
	 * @return True if set was successful, else False
	 */
	public boolean xmlSetStatus(String config){		
		// Create the toplevel XML tree
		XMLElement xmlRoot=new XMLElement();
		
		// Parse the String and fill the XML tree
		if (!super.xmlSetStatus(xmlRoot,config,getColabToolName())) return false;
		
		// Get the Toplevel tags
		Enumeration e=xmlRoot.getChildren().elements();
		while (e.hasMoreElements()){
			XMLElement c=(XMLElement)e.nextElement();
			String tag=c.getName();
			if ("status".equals(tag)) vtwSetStatus(c);
			else if ("config".equals(tag)) xmlSetViewConfig(c);
			else if ("model".equals(tag)) xmlSetModelConfig(c);
			else warningMsg("xmlSetStatus() unknown tag '"+tag+"' !");
		}
		
		return true;
	}

	/**
	 * XML view configuration set method
	 * @param xml The XMLElement <config>
	 */
	private void xmlSetViewConfig(XMLElement xml){
		Enumeration e=xml.getChildren().elements();
		while (e.hasMoreElements()){
			XMLElement c=(XMLElement)e.nextElement();
			String tag=c.getName();
			// Tag names here must match the <config> part written by getStatus, or saved values
			// are lost on reload.
			if ("command".equals(tag)) 
				spCommand=c.getContent();
			else if ("start".equals(tag)) 
				spStartTime=(double)JxtTools.doubleValue(c.getContent(),
						"JvtTankLab XML <config> has not a valid start value");
			else if ("stop".equals(tag)) 
				spStopTime=(double)JxtTools.doubleValue(c.getContent(),
						"JvtTankLab XML <config> has not a valid stop value");
			else if ("step".equals(tag)) 
				spStepTime=(double)JxtTools.doubleValue(c.getContent(),
						"JvtTankLab XML <config> has not a valid step value");
			else if ("time".equals(tag)) 
				spTime=(double)JxtTools.doubleValue(c.getContent(),
						"JvtTankLab XML <config> has not a valid time value");
			else if ("tankLevel".equals(tag)) 
				vTankLevel=(double)JxtTools.doubleValue(c.getContent(),
						"JvtTankLab XML <config> has not a valid tankLevel value");
			else if ("tankDiameter".equals(tag)) 
				vTankDiameter=(double)JxtTools.doubleValue(c.getContent(),
						"JvtTankLab XML <config> has not a valid tankDiameter value");
			else if ("flowFromTap".equals(tag)) 
				vFlowFromTap=(double)JxtTools.doubleValue(c.getContent(),
						"JvtTankLab XML <config> has not a valid flowFromTap value");
			else if ("holeDiameter".equals(tag)) 
				vHoleDiameter=(double)JxtTools.doubleValue(c.getContent(),
						"JvtTankLab XML <config> has not a valid holeDiameter value");
			else if ("waterHeight".equals(tag)) 
				vrtWaterHeight=(double)JxtTools.doubleValue(c.getContent(),
						"JvtTankLab XML <config> has not a valid waterHeight value");
			else if ("outflowRate".equals(tag)) 
				vrtOutflowRate=(double)JxtTools.doubleValue(c.getContent(),
						"JvtTankLab XML <config> has not a valid outflowRate value");
			else warningMsg("xmlSetViewConfig() unknown viewconfig tag '"+tag+"' !");
		}
	}
	
	/**
	 * XML model configuration set method
	 * @param xml The XMLElement <model>
	 */
	private void xmlSetModelConfig(XMLElement xml){
		Enumeration e=xml.getChildren().elements();
		while (e.hasMoreElements()){
			XMLElement c=(XMLElement)e.nextElement();
			String tag=c.getName();
			// The <model> tags rename the environment variables this tool reads and writes. In
			// this class, speed is only written back by getStatus.
			if ("speed".equals(tag)) 
				spSpeed=(int)JxtTools.intValue(c.getContent(),
						"JvtTankLab XML <model> has not a valid speed value");
			else if ("time".equals(tag)) 
				vnTime=c.getContent();
			else if ("tankLevel".equals(tag)) 
				vnTankLevel=c.getContent();
			else if ("tankDiameter".equals(tag)) 
				vnTankDiameter=c.getContent();
			else if ("flowFromTap".equals(tag)) 
				vnFlowFromTap=c.getContent();
			else if ("holeDiameter".equals(tag)) 
				vnHoleDiameter=c.getContent();
			else if ("waterHeight".equals(tag)) 
				vnWaterHeight=c.getContent();
			else if ("outflowRate".equals(tag)) 
				vnOutflowRate=c.getContent();
			else warningMsg("xmlSetModelConfig() unknown model tag '"+tag+"' !");
		}
	}

	/**
	 * Start the tool and its own model.
	 */
	public void run(Environment e, String config){
		try{
			super.run(e,config);
		}
		catch (Exception ex){
			exMsg("Exception calling parent run() method !",ex);
		}
		// The phenomenon id must be set before the listener calls below, which use getPhID().
		setPhID("JphTankSimulator");
		// Saved configuration is applied before registering and before the saved command is
		// replayed.
		if ((config!=null) && (config.length()>0)) xmlSetStatus(config);
		JuEnv.envStatusReady(getEnvironment(),this);
		JuEnv.envAddToolListenerEvents(getEnvironment(),this);
		JuTools.addVariableListeners(getEnvironment(),this,getPhID());
		JuEnv.envAddListenerPhEvents(getEnvironment(),this,getPhID());
		// Restores the toolbar state of the saved command, then pushes the inputs to the model and
		// redraws.
		doActionEvent(spCommand); // Restore the last state
		setInitialValues();
		setupView();
		setVisualToolEvent(true);
	}

	/**
	 * Manages the ColabEvent events.
	 * 
	 * This method filters the ColabEvent events received from the
	 * Colab environment as a ColabTool base method.
	 * The method deals with Model events and with ActionEvent events
	 * at a client.
	 * 
	 * @param e is the generated ColabEvent event.
	 */	
	public void updateEvent(ColabEvent e){
		try{
			super.updateEvent(e); // Process the basic events
		}
		catch (Exception ex){
			exMsg("Exception calling parent updateEvent() method !",ex);
		}
		if ("phEvent".equals(e.name)){
			// Ignores events that belong to another phenomenon.
			if (notEventPhEqualsCtPh(e)) return; // check the event ownership
			Hashtable h=(Hashtable)e.values.get("value");
			String type=(String)h.get("phEventType");
			if ("action".equals(type)){
				String action=(String)h.get("phAction");
				// When the model stops by itself, start and reset are re-enabled. Step is left as
				// it was.
				if ("stop".equals(action)){
					JTools.setToolBarButtonEnabled(ctrlToolbar,"start",true);
					JTools.setToolBarButtonEnabled(ctrlToolbar,"reset",true);
				}
			}
			else if ("info".equals(type)) {
				String msg=(String)h.get("phMessage");
				// Only the leader shows the message, so a group sees it once.
				if (isLeader()) JOptionPane.showMessageDialog(this,msg);
			}
		}
		else if ("VisualToolEvent".equals(e.name)){
			receiveVisualToolEvent(e);
		}
	}
	
	/**
	 * Update the values in the tool.
	 * 
	 * Copies the simulation time, the water height and the outflow rate
	 * received from the model and updates the view.
	 *  
	 * @param phenomenonId	Checks if the in variables belong to us.
	 * @param values		Table with updated values.
	 */
	public void updateValues(Long phenomenonId, Hashtable values){
		// Ignores values for other phenomena. Missing or null entries keep their previous value.
		if (!getPhID().equals(phenomenonId)) return;
		if (values.containsKey(vnTime))			
			{ Double d=(Double)values.get(vnTime); 
				if (d!=null) spTime=d; }
		if (values.containsKey(vnWaterHeight)) 	
			{ Double d=(Double)values.get(vnWaterHeight); 
				if (d!=null) vrtWaterHeight=d; }
		if (values.containsKey(vnOutflowRate)) 	
			{ Double d=(Double)values.get(vnOutflowRate); 
				if (d!=null) vrtOutflowRate=d; }
		updateView();
	}

	/**
	 * XML Status of all components of the Tank Lab tool
	 * @return String with XML format containing all components status information
	 */
	public String getStatus(){
		// Tags must stay in step with xmlSetViewConfig and xmlSetModelConfig so that a saved
		// status can be loaded back. Values and names are written without escaping.
		StringBuffer s=new StringBuffer(1024);
		s.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		s.append("<JvtTankLab xmlns=\"http://www.simlab.example/xml\" "+
				 "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "+
				 "xsi:schemaLocation=\"http://www.simlab.example/xml JvtTankLab.xsd\">\n");			 			 
		s.append("<name>"+getColabToolName()+"</name>\n");
		s.append("<status>\n");
		s.append(vtwGetStatus("\t"));
		s.append("</status>\n");
		s.append("<config>\n");
		s.append("\t<command>"+spCommand+"</command>\n");
		s.append("\t<start>"+spStartTime+"</start>\n");
		s.append("\t<stop>"+spStopTime+"</stop>\n");
		s.append("\t<step>"+spStepTime+"</step>\n");
		s.append("\t<time>"+spTime+"</time>\n");
		s.append("\t<tankLevel>"+vTankLevel+"</tankLevel>\n");
		s.append("\t<tankDiameter>"+vTankDiameter+"</tankDiameter>\n");
		s.append("\t<flowFromTap>"+vFlowFromTap+"</flowFromTap>\n");
		s.append("\t<holeDiameter>"+vHoleDiameter+"</holeDiameter>\n");
		s.append("\t<waterHeight>"+vrtWaterHeight+"</waterHeight>\n");
		s.append("\t<outflowRate>"+vrtOutflowRate+"</outflowRate>\n");
		s.append("</config>\n");
		s.append("<model>\n");
		s.append("\t<speed>"+spSpeed+"</speed>\n");
		s.append("\t<time>"+vnTime+"</time>\n");
		s.append("\t<tankLevel>"+vnTankLevel+"</tankLevel>\n");
		s.append("\t<tankDiameter>"+vnTankDiameter+"</tankDiameter>\n");
		s.append("\t<flowFromTap>"+vnFlowFromTap+"</flowFromTap>\n");
		s.append("\t<holeDiameter>"+vnHoleDiameter+"</holeDiameter>\n");
		s.append("\t<waterHeight>"+vnWaterHeight+"</waterHeight>\n");
		s.append("\t<outflowRate>"+vnOutflowRate+"</outflowRate>\n");
		s.append("</model>\n");
		s.append("</JvtTankLab>\n");
		return s.toString();
	}

}
