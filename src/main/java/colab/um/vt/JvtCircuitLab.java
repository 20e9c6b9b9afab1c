/*
 * Shows a circuit lab window where the user picks one of six experiments with toggle buttons and
 * sends a run request for it to the environment. A pick updates the experiment picture and the
 * stored name expName, and is rebroadcast as a visual tool event; non-leader copies replay it
 * without rebroadcasting. Run packs expName into an "experiment" parameter for envPerformAction,
 * and phenomenon "info" events write their message into the output area. getStatus writes expName
 * into a config block, and xmlSetStatus reads it back through xmlSetViewConfig, so the chosen
 * experiment survives a save and restore.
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
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.border.EmptyBorder;
import javax.swing.border.SoftBevelBorder;

public class JvtCircuitLab extends JColabWindow implements ColabTool,ActionListener {

// ColabWindow, Visual tool for selecting and running circuit experiments.
private JPanel pImages;
private JLabel lblDiagram;
private JLabel lblExp;
private JPanel	pLeft;
private JPanel pExp;
private JButton btnRun;
private JPanel pSouth;
private JTextArea txtOut;
private ButtonGroup group;
/**
 * Slot i of btnExp and expImage belongs to experiment i, whose action command is "E"+i;
 * setExperiment relies on this to index both arrays.
 */
private JToggleButton btnExp[] = new JToggleButton[6];
private ImageIcon expImage[] = new ImageIcon[6];
/**
 * Starts as "E0" to match btnExp[0], which createComponents selects by default.
 */
private String expName = "E0";

static final long serialVersionUID = 5909943581370522542L;



public JvtCircuitLab() {
// Create the window of the tool. 
	super();
	try {
	  // If building the components throws, the error is reported and the constructor still sets
	  // title and size, so the window exists with whatever was built.
	  getContentPane().add(createComponents(), BorderLayout.CENTER);
	  pack();
	}
	catch(Exception ex) {
	  exMsg("Creator method exception !",ex);
	}
    setTitle(JTools.getAppResourceString("CircuitLabTitle"));
    // Runs after pack(), so this resource size replaces the packed size.
    setSize(JTools.getSysResourceSize("CircuitLab"));
    setResizable(false);
    setMaximizable(false);
}






private JPanel createComponents() {

	pImages = new JPanel (new BorderLayout());
	pImages.setBackground(Color.white);
	lblDiagram = new JLabel(JTools.getSysResourceImageIcon("CircuitLabDiagram"));
	for(int i=0;i<6;i++) 
		expImage[i] = new ImageIcon(JTools.getSysResourceImage("CircuitLabExp"+i));
	// The experiment picture starts on image 0 so it agrees with the initially selected button.
	lblExp = new JLabel (expImage[0]);
	lblExp.setPreferredSize(new Dimension (160,130));
	pImages.add(lblDiagram,BorderLayout.NORTH);
	pImages.add(lblExp,BorderLayout.CENTER);
	
	pLeft = new JPanel(new BorderLayout());

	// Four rows force two columns for six buttons, so three rows are filled and the fourth stays
	// empty.
	pExp = new JPanel (new GridLayout(4,2));
	pExp.setBorder(BorderFactory.createEtchedBorder());
	// The group keeps exactly one experiment button selected at a time.
	group = new ButtonGroup();
	for(int i=0;i<6;i++) {
		btnExp[i] = new JToggleButton (JTools.getSysResourceImageIcon("CircuitLabE"+i+"A"));
		btnExp[i].setSelectedIcon(JTools.getSysResourceImageIcon("CircuitLabE"+i+"B"));
		btnExp[i].setPreferredSize(new Dimension(31,26));
		pExp.add(btnExp[i]);
		group.add(btnExp[i]);
		// "E0" to "E5" are the only strings setExperiment accepts, so this command links a click
		// to its experiment.
		btnExp[i].setActionCommand("E"+i);
		btnExp[i].addActionListener(this);
	}
	btnExp[0].setSelected(true);
	btnRun = new JButton (JTools.getAppResourceString("CircuitLabRunLabel"));
	btnRun.setActionCommand("run");
	btnRun.addActionListener(this);
	pLeft.add (pExp,BorderLayout.CENTER);
	pLeft.add(btnRun,BorderLayout.SOUTH);
	
	// south - text area output
	pSouth = new JPanel (new BorderLayout());
	pSouth.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
	txtOut = new JTextArea ();
	// Disabled so the user cannot type; it is written only by run requests and phenomenon info
	// messages.
	txtOut.setEnabled(false);
	txtOut.setBackground(Color.darkGray);
	pSouth.add(txtOut,BorderLayout.CENTER);
	
	
	JPanel top = new JPanel ();
	top.setBorder(new EmptyBorder(2,2,2,2));
	top.setLayout(new BorderLayout());
	top.add(pImages,BorderLayout.CENTER);
	top.add(pLeft,BorderLayout.EAST);
	top.add(pSouth,BorderLayout.SOUTH);
	
	return top;
}




/**
 * Maps "E0".."E5" to 0..5 and applies it; for example "E3" shows expImage[3] and sets expName to
 * "E3". Any other string returns -1 and changes nothing.
 */
private int setExperiment(String s,boolean bButton) {
int ret=-1;
    if ("E0".equals(s)) 
    	ret=0;
    else
    if ("E1".equals(s)) 
    	ret=1;
    else
    if ("E2".equals(s)) 
       	ret=2;
    else
    if ("E3".equals(s)) 
       	ret=3;
    else
    if ("E4".equals(s)) 
       	ret=4;
    else
    if ("E5".equals(s))
       	ret=5;
    if(ret>=0) {
        lblExp.setIcon(expImage[ret]);
        // Only changes from outside a click (remote event or restored config) need the button set
        // by code, since a click has already selected it; programmatic selection fires no
        // ActionEvent, so no rebroadcast follows.
        if (bButton)
        	btnExp[ret].setSelected(true);
        expName=s;
    }
    return ret;
}	





public void actionPerformed (ActionEvent e) {
String	aCmd;

    aCmd = e.getActionCommand();
    // Sends the stored expName, not anything in the event, so the request carries the most recent
    // selection.
    if ("run".equals(aCmd)) {
		Hashtable<String,Object> params = new Hashtable<String,Object>();
		params.put("experiment",expName);
		txtOut.setText("Send command to VI phenomenon...");
		envPerformAction(aCmd,params);
    }
    else {
    	// Apply locally first, then forward the command so other copies of the tool follow this
    	// selection.
    	setExperiment (aCmd,false);
		sendVisualToolEvent("ActionEvent",e,aCmd);
    }
}



private void receiveVisualToolEvent(ColabEvent e) {
String dest;
	// Only non-leaders apply received selections; the data is expected to be the experiment
	// command string, and a non-String would fail the cast.
	if("VisualToolEvent".equals(e.name) && !isLeader()) {
	 	dest = (String) e.values.get("typeVT");
	 	Object data = e.values.get("data");
 		if("ActionEvent".equals(dest)) {
 			setExperiment((String)data,true);
 	 	}
 		return;
    }
}
	

/**
 * The parent call parses config into xmlRoot and fails the whole restore if it returns false;
 * after that, unknown child tags are only warned about and the method still returns true.
 */
public boolean xmlSetStatus(String config) {
XMLElement	xmlRoot,c;
Enumeration e;
String 		tag;

    xmlRoot = new XMLElement();    
    if(!super.xmlSetStatus(xmlRoot,config,getColabToolName()))
        return false;
    e = xmlRoot.getChildren().elements();
    for(;e.hasMoreElements();) {
       c = (XMLElement)e.nextElement();
       tag = c.getName();
       if("status".equals(tag)) {
    	   vtwSetStatus(c);
    	   continue;
       }
       if("config".equals(tag)) {
    	   xmlSetViewConfig(c);
    	   continue;
       }
       warningMsg("xmlSetStatus() unknown tag '"+tag+"' !");
    }
    return true;
}





private void xmlSetViewConfig(XMLElement xml) {
Enumeration e;
XMLElement  c;
String 		tag;

    // viewparams
    e = xml.getChildren().elements();
    for(;e.hasMoreElements();) {
       c = (XMLElement)e.nextElement();
       tag = c.getName();
       // A missing or unrecognised experiment name leaves the current selection untouched, because
       // setExperiment ignores it.
       if("experiment".equals(tag)) {
    	   setExperiment(c.getContent(),true);
    	   continue;
       }
       warningMsg("xmlSetViewConfig() unknown viewconfig tag '"+tag+"' !");
    }
}


// ***********************************************************
// ********** INHERITED FROM COLABTOOL INTERFACE *************
// ***********************************************************


public void run(Environment ce,String config) {
	try {
		super.run(ce,config);
	}
	catch(Exception ex) {
		exMsg("Exception calling parent run() method !",ex);
	}
	// Set before restoring status and registering listeners, since the phenomenon listener
	// registration reads getPhID().
	setPhID("JphCircuitLab");
	if(config!=null && config.length()>0)
        xmlSetStatus(config);
	JuEnv.envStatusReady(getEnvironment(),this);
	JuEnv.envAddToolListenerEvents(getEnvironment(),this);
	JuEnv.envAddListenerPhEvents(getEnvironment(),this,getPhID());
}
   

public void updateEvent(ColabEvent envEvent) {
	   try {
		   super.updateEvent(envEvent);
	   }
	   catch(Exception ex) {
		   exMsg("Exception calling parent updateEvent() method !",ex);
	   }
	   if ("phEvent".equals(envEvent.name)) {
		   // Phenomenon events the inherited check rejects are dropped before their type is read.
		   if(notEventPhEqualsCtPh(envEvent)) return;
		   String type = (String) envEvent.values.get("phEventType");
		   if ("info".equals(type)) {
		 		String msg = (String)envEvent.values.get("phMessage");
		 		txtOut.setText(msg);
		 	}
    }
    else
    if ("VisualToolEvent".equals(envEvent.name)) {
    	receiveVisualToolEvent(envEvent);
    }
}
	
	
public String getStatus() {
// Build an xml document representing the current status of the tool.
	
   StringBuffer s = new StringBuffer(512);
   s.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
   s.append("<JvtCircuitLab xmlns=\"http://www.labsuite.example/xml\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"http://www.labsuite.example/xml JvtCircuitLab.xsd\">\n");
   s.append("<name>"+getName()+"</name>\n"); 
   s.append("<status>\n"); 
   s.append(vtwGetStatus("\t"));
   s.append("</status>\n"); 
   s.append("<config>\n"); 
   // expName is always one of "E0".."E5", so it can be written into the XML unescaped.
   s.append("\t<experiment>"+expName+"</experiment>\n"); 
   s.append("</config>\n"); 
   s.append("</JvtCircuitLab>\n");
   return s.toString();

}

}
