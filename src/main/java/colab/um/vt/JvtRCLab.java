/*
 * Shows an RC experiment window where the user picks one of two circuits and a charge or discharge
 * command, with a picture that follows both choices, and sends that pair to the phenomenon when
 * Run is pressed. Every radio change goes through setExperiment, which keeps the picture in step
 * with both button groups; the same method applies choices arriving from other clients and from
 * the XML config. run() attaches the window to its environment: it applies any config, reports
 * READY and registers for tool and phenomenon events, which then arrive through updateEvent.
 * getStatus writes the two selections as rc and cmd tags in the form xmlSetStatus reads back.
 */
package colab.um.vt;

import colab.all.vt.JColabWindow;
import colab.um.environment.ColabEvent;
import colab.um.environment.ColabTool;
import colab.um.environment.Environment;
import colab.um.tools.JTools;
import colab.um.vt.util.JuEnv;
import colab.um.xml.nanoxml.XMLElement;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.border.TitledBorder;

public class JvtRCLab extends JColabWindow implements ColabTool, ActionListener 
{
	static final long	serialVersionUID	= -5159327460343128216L;

	private JPanel 			pImages;
	private JLabel 				lblExp;
	private JPanel 			pRight;
	private JPanel 				pSelection;
	private JPanel 					pExp;
	private ButtonGroup				groupE;
	private JRadioButton				btnRC1;
	private JRadioButton				btnRC2;
	private JPanel 					pCmd;
	private ButtonGroup				groupC;
	private JRadioButton				btnCharge;
	private JRadioButton				btnDischarge;
	private JButton 				btnRun;
	private JPanel  		pSouth;
	private JTextArea			txtOut;
	
	/**
	 * One picture per circuit and command pair: 1C is RC1 with charge, 1D is RC1 with discharge,
	 * and 2C and 2D are the same for RC2, as setExperiment chooses them.
	 */
	private ImageIcon			expImage1C;
	private ImageIcon			expImage1D;
	private ImageIcon			expImage2C;
	private ImageIcon			expImage2D;

	public JvtRCLab()
	{
		super();
		// A failure while building the components is reported through exMsg, and the title, size
		// and window flags below are still applied.
		try{
			getContentPane().add( createComponents(), BorderLayout.CENTER);
			pack();
		}catch (Exception ex ){
			exMsg( "Creator method exception !", ex );
		}

		setTitle( JTools.getAppResourceString("RCLabTitle") );
		// The resource size is set after pack(), so it replaces the size pack() computed.
		setSize( JTools.getSysResourceSize("RCLab") );
		setResizable( false );
		setMaximizable( false );
	}

	private JPanel createComponents() 
	{
		pImages = new JPanel( new BorderLayout() );
		pImages.setBackground( Color.white );
		expImage1C = JTools.getSysResourceImageIcon("RCLab1C");
		expImage1D = JTools.getSysResourceImageIcon("RCLab1D");
		expImage2C = JTools.getSysResourceImageIcon("RCLab2C");
		expImage2D = JTools.getSysResourceImageIcon("RCLab2D");
		// The label starts on the RC1 charge picture, matching the RC1 and charge buttons selected
		// further down.
		lblExp = new JLabel( expImage1C );
		lblExp.setPreferredSize(new Dimension(190,100));
		pImages.add( lblExp, BorderLayout.CENTER );
		pRight = new JPanel( new BorderLayout() );
		pRight.setBorder( BorderFactory.createEtchedBorder() ); 
		pSelection = new JPanel( new GridLayout( 2, 1 ) );
		pExp = new JPanel( new GridLayout( 2, 1 ) );	// 2 radio buttons rows
		pExp.setBorder( new TitledBorder( null, JTools.getAppResourceString("RCLabExpLabel") ) );
		groupE = new ButtonGroup();
		btnRC1 = new JRadioButton( "RC1" );
		btnRC2 = new JRadioButton( "RC2" );
		groupE.add( btnRC1 );
		groupE.add( btnRC2 );
		pExp.add( btnRC1 );
		pExp.add( btnRC2 );
		btnRC1.setSelected( true );
		pCmd = new JPanel( new GridLayout( 2, 1 ) ); // 2 radio buttons rows
		pCmd.setBorder( new TitledBorder( null, JTools.getAppResourceString("RCLabCmdLabel") ) );
		groupC = new ButtonGroup();
		btnCharge = new JRadioButton( JTools.getAppResourceString("RCLabChargeLabel") );
		btnDischarge = new JRadioButton( JTools.getAppResourceString("RCLabDischargeLabel") );
		groupC.add( btnCharge );
		groupC.add( btnDischarge );
		pCmd.add( btnCharge );
		pCmd.add( btnDischarge );
		btnCharge.setSelected( true );
		btnRun = new JButton( JTools.getAppResourceString("RCLabRunLabel") );
		// These command strings are what actionPerformed dispatches on, what is broadcast to other
		// clients and what setExperiment compares against, so all three places must use the same
		// literals.
		btnRC1.setActionCommand( "RC1" );
		btnRC1.addActionListener( this );
		btnRC2.setActionCommand( "RC2" );
		btnRC2.addActionListener( this );
		btnCharge.setActionCommand( "charge" );
		btnCharge.addActionListener( this );
		btnDischarge.setActionCommand( "discharge" );
		btnDischarge.addActionListener( this );
		btnRun.setActionCommand( "run" );
		btnRun.addActionListener( this );
		pSelection.add( pExp );
		pSelection.add( pCmd );
		pRight.add( pSelection, BorderLayout.CENTER );
		pRight.add( btnRun, BorderLayout.SOUTH );
		pSouth = new JPanel( new BorderLayout() );
		pSouth.setBorder( new SoftBevelBorder( SoftBevelBorder.LOWERED ) );
		txtOut = new JTextArea(JTools.getAppResourceString("RCLabMessageLabel"));
		txtOut.setEditable( false );
		txtOut.setBackground( Color.darkGray );
		txtOut.setForeground( Color.green );
		pSouth.add( txtOut, BorderLayout.CENTER );

		JPanel top = new JPanel();
		top.setBorder( new EmptyBorder( 2, 2, 2, 2 ) );
		top.setLayout( new BorderLayout() );

		top.add( pImages, BorderLayout.CENTER );
		top.add( pRight, BorderLayout.EAST );
		top.add( pSouth, BorderLayout.SOUTH );

		return top;
	}

	/**
	 * Selects the button named by s and recomputes the picture from that choice plus the other
	 * group's current button. Example: with RC2 selected, "discharge" selects btnDischarge and
	 * shows expImage2D. Any other string, including null, changes nothing. setSelected does not
	 * fire an ActionEvent, so applying a remote or stored choice here does not broadcast it again.
	 */
	private void setExperiment( String s )
	{
		if( "RC1".equals( s ) ){
			btnRC1.setSelected( true );
			lblExp.setIcon( (btnCharge.isSelected() ? expImage1C : expImage1D ) );

		}else if( "RC2".equals( s ) ){
			btnRC2.setSelected( true );
			lblExp.setIcon( (btnCharge.isSelected() ? expImage2C : expImage2D ) );

		}else if( "charge".equals( s ) ){
			btnCharge.setSelected( true );
			lblExp.setIcon( (btnRC1.isSelected() ? expImage1C : expImage2C ) );

		}else if( "discharge".equals( s ) ){
			btnDischarge.setSelected( true );
			lblExp.setIcon( (btnRC1.isSelected() ? expImage1D : expImage2D ) );
		}
	}

	/***************
	* Widget actions: "run" sends the command to the phenomenon,
	* other selections are applied and forwarded to other clients.
	**************/
	@Override
	public void actionPerformed( ActionEvent e )
	{
		// Run builds its parameters from the current selections; for example, RC2 with discharge
		// gives rc "2" and cmd "discharge". Here rc is only the digit, whereas getStatus writes
		// "RC1" or "RC2". Any other command is applied locally and then broadcast with the command
		// string as data.
		String aCmd = e.getActionCommand();
		if( "run".equals( aCmd ) ){
			Hashtable<String, Object> params = new Hashtable<String, Object>();
			params.put( "rc", (btnRC1.isSelected() ? "1" : "2" ) );
			params.put( "cmd", (btnCharge.isSelected() ? "charge" : "discharge" ) );
			txtOut.setText( "Send command to RCLab phenomenon..." );
			txtOut.repaint();
			envPerformAction( aCmd, params );
		}else {
			setExperiment( aCmd );
			sendVisualToolEvent( "ActionEvent", e, aCmd ); // type, source, data
		}
	}
	
	/*****************
	* VisualTool receive from another client.  VisualToolEvent. 
	****************/
	private void receiveVisualToolEvent( ColabEvent e )
	{
		// Only followers apply remote choices: the event is dropped when it is not a
		// VisualToolEvent or when isLeader() is true. The data is cast to String, so it must be
		// one of the command strings sent by actionPerformed.
		if( !"VisualToolEvent".equals( e.name ) || isLeader() )
			return;

		String type = (String)e.values.get( "typeVT" );
		Object data = e.values.get( "data" );
		
		if( "ActionEvent".equals( type ) )
			setExperiment( (String)data );
	}

	/*****************
	* For collab session XML configuration parsing
	****************/
	public boolean xmlSetStatus( String config )
	{
		// The base call fills xmlRoot from config and must return true before its children are
		// read. Unknown top-level tags only raise a warning, and the method still returns true.
		XMLElement xmlRoot = new XMLElement();
		if( !super.xmlSetStatus( xmlRoot, config, getColabToolName() ) )
			return false;
		
		Enumeration e = xmlRoot.getChildren().elements();
		while( e.hasMoreElements() ){
			XMLElement c = (XMLElement)e.nextElement();
			String tag = c.getName();
			if( "status".equals( tag ) ){
				vtwSetStatus( c );				// XMLSTATUS virtual toolwindows status method
			}else if ( "config".equals( tag ) ){
				xmlSetViewConfig( c );
			}else{
				warningMsg( "xmlSetStatus() unknown tag '" + tag + "' !" );
			}
		}

		return true;
	}

	/***************
	* Parse XML for view configuration
	**************/
	private void xmlSetViewConfig( XMLElement xml )
	{
		// Both rc and cmd content goes to setExperiment, which decides by value rather than by
		// tag, so each element must hold a command string such as RC2 or discharge. Other values
		// are ignored without a warning. Each call recomputes the picture, so it matches both
		// groups after both tags are read, in either order.
		Enumeration e = xml.getChildren().elements();
		while( e.hasMoreElements() ){
			XMLElement c = (XMLElement)e.nextElement();
			String tag = c.getName();
			if( "rc".equals( tag ) ){
				setExperiment( c.getContent() );
			}else if( "cmd".equals( tag ) ){
				setExperiment( c.getContent() );
			}else{
				warningMsg( "xmlSetViewConfig() unknown viewconfig tag '" + tag + "' !" );
			}
		}
	}

	/*************
	* Starts the tool in the given environment with an optional XML configuration.
	*************/
	@Override
	public void run( Environment e, String config ) 
	{
		try{
			super.run( e, config );
		}catch( Exception ex ){
			exMsg( "Exception calling parent run() method !", ex );
		}

		// The phenomenon ID must be set before the last registration call, which reads it back
		// through getPhID().
		setPhID( "JphRCLab" );

		// A null or empty config keeps the defaults from createComponents. Otherwise the config is
		// applied before the tool reports READY and registers its listeners.
		if( config != null && config.length() > 0 ){
			xmlSetStatus( config );
		}

		JuEnv.envStatusReady( getEnvironment(), this );				// Status READY
		JuEnv.envAddToolListenerEvents( getEnvironment(), this );	// Tool event listener
		JuEnv.envAddListenerPhEvents( getEnvironment(), this, getPhID() ); // Phenomenon event listener
	}

	/************
	* updateEvent(), Update Colab Event system (incoming events from tools/phenomena)
	************/
	@Override
	public void updateEvent(ColabEvent e) 
	{
		try{
			super.updateEvent( e );
		}catch( Exception ex ){
			exMsg( "Exception calling parent updateEvent() method !", ex );
		}

		// A phenomenon event is used only when notEventPhEqualsCtPh returns false. Of those
		// events, only the info type is shown, and its phMessage replaces the text area's
		// contents.
		if( "phEvent".equals( e.name ) ){

			if( notEventPhEqualsCtPh( e ) ) return;

			Hashtable h = (Hashtable)e.values.get("value");

			String type = (String)h.get( "phEventType" );

			if( "info".equals( type ) ){
				String msg = (String)h.get( "phMessage" );
				txtOut.setText( msg );
			}
		}else if( "VisualToolEvent".equals( e.name ) ){

			receiveVisualToolEvent( e );
		}
	}
	
	/*****************
	* XML status of the tool
	****************/    
	@Override
	public String getStatus() 
	{
		// The XML holds the name, the window status from vtwGetStatus inside status, and a config
		// with rc as RC1 or RC2 and cmd as charge or discharge, which are the strings
		// setExperiment accepts.
		StringBuffer s = new StringBuffer( 512 );

		s.append( "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" );
		s.append( "<JvtRCLab xmlns=\"http://www.co-lab.nl/xml\" "
					+"xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
					+"xsi:schemaLocation=\"http://www.co-lab.nl/xml JvtRCLab.xsd\">\n" );
		
		s.append( "<name>" + getColabToolName() + "</name>\n" );
		s.append( "<status>\n" );
		s.append( vtwGetStatus( "\t" ) );
		s.append( "</status>\n" );
		s.append( "<config>\n" );
		s.append( "\t<rc>" + ( btnRC1.isSelected() ? "RC1" : "RC2" ) + "</rc>\n" );
		s.append( "\t<cmd>" + ( btnCharge.isSelected() ? "charge" : "discharge" ) + "</cmd>\n" );
		s.append( "</config>\n" );
		s.append( "</JvtRCLab>\n" );

		return s.toString();
	}

}
