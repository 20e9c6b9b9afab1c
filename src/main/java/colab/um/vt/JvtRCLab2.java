/*
 * Shows an RC experiment window with four drop-down lists (resistor, action, samples per second
 * and sample count) and a picture that switches between charge and discharge by the action list,
 * and sends the chosen values to the phenomenon when Run is pressed. Each list change goes through
 * setExperiment, which takes one argument per list and leaves a list alone when its argument is
 * null; remote changes and the XML config use the same method. Resistor and action are exchanged
 * as index strings, while frequency and samples are exchanged as item text. run() attaches the
 * tool to its environment, and getStatus writes the four values in the form xmlSetStatus reads
 * back.
 */
package colab.um.vt;

import colab.all.vt.JColabWindow;
import colab.um.environment.ColabEvent;
import colab.um.environment.ColabTool;
import colab.um.environment.Environment;
import colab.um.tools.JTools;
import colab.um.vt.util.JuEnv;
import colab.um.xml.nanoxml.XMLElement;
import colab.um.xml.types.JxtTools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.border.TitledBorder;

public class JvtRCLab2 extends JColabWindow implements ColabTool, ActionListener 
{
	static final long	serialVersionUID	 = -3735118826673459345L;

	private JPanel			pImages;
	private JLabel 				lblExp;
	private JPanel 			pRight;
	private JPanel 				pSelection;
	private JPanel 					pExp;
	private JPanel 							pExpLbl;
	private JPanel 							pExpCb;
	private JLabel 								lblResistor;
	private JLabel 								lblAction;
	private JLabel 								lblSamplesSec;
	private JLabel 								lblSamples;
	private JComboBox				cbResistor;
	private JComboBox				cbAction;
	private JComboBox 				cbSamplesSec;
	private JComboBox				cbSamples;
	private JButton 				btnRun;
	private JPanel  		pSouth;
	private JTextArea			txtOut;
	
	/**
	 * setExperiment shows this picture when the action list is at index 0, and expImageDischarge
	 * for any other index.
	 */
	private ImageIcon			expImageCharge;
	private ImageIcon			expImageDischarge;

	public JvtRCLab2()
	{
		super();
		try{
			getContentPane().add( createComponents(), BorderLayout.CENTER);
			pack();
		}catch (Exception ex ){
			// A failure while building the components is reported through exMsg, and the title,
			// size and window flags below are still applied.
			exMsg( "Creator method exception !", ex );
		}

		setTitle( JTools.getAppResourceString("RCLab2Title") );
		// The resource size is set after pack(), so it replaces the size pack() computed.
		setSize( JTools.getSysResourceSize("RCLab2") );
		setResizable( false );
		setMaximizable( false );
	}

	private JPanel createComponents() 
	{
		pImages = new JPanel( new BorderLayout() );
		pImages.setBackground( Color.white );
		expImageCharge = JTools.getSysResourceImageIcon("RCLab2Charge");
		expImageDischarge = JTools.getSysResourceImageIcon("RCLab2Discharge");
		lblExp = new JLabel( expImageCharge );
		lblExp.setPreferredSize(new Dimension(190,100));
		pImages.add( lblExp, BorderLayout.CENTER );
		pRight = new JPanel( new BorderLayout() );
		pRight.setBorder( BorderFactory.createEtchedBorder() ); 
		pSelection = new JPanel( new BorderLayout() );
		pExp = new JPanel( new BorderLayout() );
		pExp.setBorder( new TitledBorder( null, JTools.getAppResourceString("RCLab2ExpLabel") ) );
		pExpLbl = new JPanel( new GridLayout( 4, 1 ) );
		pExpLbl.setBorder( new EmptyBorder( 0, 2, 0, 2 ) );
		lblResistor = new JLabel( JTools.getAppResourceString( "RCLab2Resistor" ) );
		lblResistor.setForeground( Color.blue );
		lblAction = new JLabel( JTools.getAppResourceString( "RCLab2Action" ) );
		lblSamplesSec = new JLabel( JTools.getAppResourceString( "RCLab2SamplesSec" ) );
		lblSamples = new JLabel( JTools.getAppResourceString( "RCLab2Samples" ) );
		pExpLbl.add( lblResistor );
		pExpLbl.add( lblAction );
		pExpLbl.add( lblSamplesSec );
		pExpLbl.add( lblSamples );
		pExpCb = new JPanel( new GridLayout( 4, 1 ) );
		pExpCb.setBorder( new EmptyBorder( 0, 2, 0, 2 ) );
		// The list contents come from app resources. actionPerformed and getStatus cast the
		// frequency and sample items to String, so those two vectors must hold strings.
		Vector vResistor = JTools.getAppResourceVector( "RCLab2ResistorValues" ); // vector of resistor tables
		Vector vAction = JTools.getAppResourceVector( "RCLab2ActionValues" );
		Vector vSamplesSec = JTools.getAppResourceVector( "RCLab2SamplesSecValues" );
		Vector vSamples = JTools.getAppResourceVector( "RCLab2SamplesValues" );
		cbResistor = new JComboBox( vResistor );
		cbResistor.setForeground( Color.blue );
		cbAction = new JComboBox( vAction );
		cbSamplesSec = new JComboBox( vSamplesSec );
		cbSamples = new JComboBox( vSamples );
		pExpCb.add( cbResistor );
		pExpCb.add( cbAction );
		pExpCb.add( cbSamplesSec );
		pExpCb.add( cbSamples );
		pExp.add( pExpLbl, BorderLayout.WEST );
		pExp.add( pExpCb, BorderLayout.CENTER );
		btnRun = new JButton( JTools.getAppResourceString("RCLab2RunLabel") );
		pSelection.add( pExp, BorderLayout.CENTER );
		pSelection.add( btnRun, BorderLayout.SOUTH );
		pRight.add( pSelection, BorderLayout.CENTER );
		pSouth = new JPanel( new BorderLayout() );
		pSouth.setBorder( new SoftBevelBorder( SoftBevelBorder.LOWERED ) );
		txtOut = new JTextArea(JTools.getAppResourceString("RCLab2MessageLabel"));
		txtOut.setEditable( false );
		txtOut.setBackground( Color.darkGray );
		txtOut.setForeground( Color.green );
		pSouth.add( txtOut, BorderLayout.CENTER );
		
		// The command strings serve three purposes: they are dispatched on in actionPerformed,
		// sent as the event source to other clients and matched in receiveVisualToolEvent, and
		// resistor, action, frequency and samples also double as the config tag names.
		btnRun.setActionCommand( "run" );
		btnRun.addActionListener( this );
		
		cbResistor.setActionCommand( "resistor" );
		cbResistor.addActionListener( this );
		cbAction.setActionCommand( "action" );
		cbAction.addActionListener( this );
		cbSamplesSec.setActionCommand( "frequency" );
		cbSamplesSec.addActionListener( this );
		cbSamples.setActionCommand( "samples" );
		cbSamples.addActionListener( this );

		JPanel top = new JPanel();
		top.setBorder( new EmptyBorder( 2, 2, 2, 2 ) );
		top.setLayout( new BorderLayout() );

		top.add( pImages, BorderLayout.CENTER );
		top.add( pRight, BorderLayout.EAST );
		top.add( pSouth, BorderLayout.SOUTH );

		return top;
	}

	/**
	 * Resistor and action arrive as index strings converted by JxtTools.intValue; for example, "1"
	 * selects the second item. An index outside a list makes JComboBox throw
	 * IllegalArgumentException. Frequency and samples are selected by item text, and because the
	 * lists are not editable, text that matches no item leaves the selection as it is. The picture
	 * is recomputed last from the action index, so it stays correct even when only another list
	 * changed.
	 */
	private void setExperiment( String sResistor, String sAction, String sFrequency, String sSamples )
	{
		// null arguments leave the current selection unchanged
		if( sResistor != null )
			cbResistor.setSelectedIndex( JxtTools.intValue(sResistor,
					"JvtRCLab2->setExperiment bad resistor number!" ) );
		if( sAction != null )
			cbAction.setSelectedIndex( JxtTools.intValue(sAction,
					"JvtRCLab2->setExperiment bad action number!" ) );
		if( sFrequency != null )
			cbSamplesSec.setSelectedItem( sFrequency );
		if( sSamples != null )
			cbSamples.setSelectedItem( sSamples );
		lblExp.setIcon( ( cbAction.getSelectedIndex() == 0 ? expImageCharge : expImageDischarge ) );
	}

	/***************
	* Widget actions: "run" sends the command to the phenomenon,
	* other selections are applied and forwarded to other clients.
	**************/
	@Override
	public void actionPerformed( ActionEvent e )
	{
		String s = null;
		String aCmd = e.getActionCommand();

		// Run sends the resistor as its index string, the action as charge for index 0 and
		// discharge for any other index, and frequency and samples as their shown text. Example:
		// the second resistor with the first action gives resistor "1" and action "charge".
		if( "run".equals( aCmd ) ){

			Hashtable<String, Object> params = new Hashtable<String, Object>();
			params.put( "resistor", String.valueOf( cbResistor.getSelectedIndex() ) );
			params.put( "action", ( cbAction.getSelectedIndex() == 0 ? "charge" : "discharge" ) );
			params.put( "frequency", (String)cbSamplesSec.getSelectedItem() );
			params.put( "samples", (String)cbSamples.getSelectedItem() );
			txtOut.setText( "Send command to RCLab2 phenomenon. Wait..." );
			
			// Holding Ctrl while activating Run adds mode "simulate"; a plain activation adds mode
			// "real".
			if( ( e.getModifiers() & ActionEvent.CTRL_MASK ) != 0 ) // modifier 'CTRL' pressed
				params.put( "mode", "simulate" );
			else
				params.put( "mode", "real" );

			// The values are copied into final locals for the anonymous Runnable. invokeLater runs
			// envPerformAction only after this handler returns, so the Wait message is already set
			// when the action starts.
			final String theCmd = aCmd;
			final Hashtable theParams = params;
			SwingUtilities.invokeLater( 
					new Runnable(){
						@Override
						public void run(){
							envPerformAction( theCmd, theParams );
						}
					}
			);
			
		}else if( "resistor".equals( aCmd ) ){
			// Each list change is applied locally with only its own argument set and then
			// broadcast, with the command string as source and the new index or item text as data.
			s = String.valueOf( cbResistor.getSelectedIndex() );
			setExperiment( s, null, null, null );
			sendVisualToolEvent( "ActionEvent", aCmd, s ); // type, source, data

		}else if( "action".equals( aCmd ) ){
			s = String.valueOf( cbAction.getSelectedIndex() );
			setExperiment( null, s, null, null );
			sendVisualToolEvent( "ActionEvent", aCmd, s );

		}else if( "frequency".equals( aCmd ) ){
			s = (String)cbSamplesSec.getSelectedItem();
			setExperiment( null, null, s, null );
			sendVisualToolEvent( "ActionEvent", aCmd, s );

		}else if( "samples".equals( aCmd ) ){
			s = (String)cbSamples.getSelectedItem();
			setExperiment( null, null, null, s);
			sendVisualToolEvent( "ActionEvent", aCmd, s );
		}
	}
	
	/*****************
	* VisualTool receive from another client.  VisualToolEvent. 
	****************/
	private void receiveVisualToolEvent( ColabEvent e )
	{
		// Only followers apply remote changes: the event is dropped when it is not a
		// VisualToolEvent or when isLeader() is true.
		if( !"VisualToolEvent".equals( e.name ) || isLeader() ) return;

		String type = (String)e.values.get( "typeVT" );
		Object source = e.values.get( "source" );
		Object data = e.values.get( "data" );

		if( "ActionEvent".equals( type ) ){

			// Only the argument named by source is filled. An unknown source leaves all four null,
			// so setExperiment only recomputes the picture.
			String sResistor = null;
			String sAction = null;
			String sFrequency = null;
			String sSamples = null;
			String aCmd = ( String )source;

			if( "resistor".equals( aCmd ) )
				sResistor = (String)data;
			if( "action".equals( aCmd ) )
				sAction = (String)data;
			if( "frequency".equals( aCmd ) )
				sFrequency = (String)data;
			if( "samples".equals( aCmd ) )
				sSamples = (String)data;

			setExperiment( sResistor, sAction, sFrequency, sSamples );
		}
	}

	/*****************
	* For collab session XML configuration parsing
	****************/
	public boolean xmlSetStatus( String config )
	{
		XMLElement xmlRoot = new XMLElement();
		// The base call fills xmlRoot from config and must return true before its children are
		// read. Unknown top-level tags only raise a warning, and the method still returns true.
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
		// Values are gathered across all children and applied in one setExperiment call. A tag
		// missing from the config stays null and keeps that list's current value. Resistor and
		// action content must be an index, as getStatus writes it, not the item text.
		String sResistor = null;
		String sAction = null;
		String sFrequency = null;
		String sSamples = null;

		Enumeration e = xml.getChildren().elements();
		while( e.hasMoreElements() ){
			XMLElement c = (XMLElement)e.nextElement();
			String tag = c.getName();
			if( "resistor".equals( tag ) ){
				sResistor = c.getContent();
			}else if( "action".equals( tag ) ){
				sAction = c.getContent();
			}else if( "frequency".equals( tag ) ){
				sFrequency = c.getContent();
			}else if( "samples".equals( tag ) ){
				sSamples = c.getContent();
			}else{
				warningMsg( "xmlSetViewConfig() unknown viewconfig tag '" + tag + "' !" );
			}
		}

		setExperiment( sResistor, sAction, sFrequency, sSamples );
	}

	/*************
	* Starts the tool in the given environment with an optional XML configuration.
	*************/
	@Override
	public void run( Environment e, String config ) 
	{
		try{
			// An exception from the base run is reported, and startup carries on.
			super.run( e, config );
		}catch( Exception ex ){
			exMsg( "Exception calling parent run() method !", ex );
		}

		// The phenomenon ID must be set before the last registration call, which reads it back
		// through getPhID().
		setPhID( "JphRCLab2" );

		// A null or empty config keeps the first item of each list. Otherwise the config is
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

		if( "phEvent".equals( e.name ) ){

			// A phenomenon event is used only when notEventPhEqualsCtPh returns false. Of those
			// events, only the info type is shown, and its phMessage replaces the text area's
			// contents.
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
		StringBuffer s = new StringBuffer( 512 );

		s.append( "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" );
		s.append( "<JvtRCLab2 xmlns=\"http://www.co-lab.nl/xml\" "
				+"xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
				+"xsi:schemaLocation=\"http://www.co-lab.nl/xml JvtRCLab2.xsd\">\n" );
		
		s.append( "<name>" + getColabToolName() + "</name>\n" );
		s.append( "<status>\n" );
		s.append( vtwGetStatus( "\t" ) );
		s.append( "</status>\n" );
		s.append( "<config>\n" );
		// Resistor and action are written as selected indices, and frequency and samples as item
		// text, which is the form xmlSetViewConfig and setExperiment expect when the status is
		// read back.
		s.append( "\t<resistor>" + cbResistor.getSelectedIndex() + "</resistor>\n" );
		s.append( "\t<action>" + cbAction.getSelectedIndex() + "</action>\n" );
		s.append( "\t<frequency>" + (String)cbSamplesSec.getSelectedItem() + "</frequency>\n" );
		s.append( "\t<samples>" + (String)cbSamples.getSelectedItem() + "</samples>\n" );
		s.append( "</config>\n" );
		s.append( "</JvtRCLab2>\n" );

		return s.toString();
	}

}
