/*
 * Shows a shared whiteboard window with open, save, close and print buttons above a
 * WhiteboardPanel. Local container changes are turned into XML strings and sent to other users as
 * visual tool events. Events from other users arrive in updateEvent, are parsed back into JDOM
 * elements and applied to the panel. A configuration string given to run is held until the first
 * paint or incoming event, then replaces the panel's content. Drawings are stored and loaded as
 * colab resources of type colabWhiteBoard, and whiteboardChanged tracks unsaved edits so open and
 * close can offer to save first.
 */
package colab.vt.whiteboard;

import colab.all.vt.JColabWindow;
import colab.store.BasicColabResource;
import colab.store.BasicPropertiesQuery;
import colab.store.ColabResource;
import colab.store.ColabResourceLocation;
import colab.um.environment.ColabEvent;
import colab.um.environment.ColabToolException;
import colab.um.environment.Environment;
import colab.um.tools.JTools;
import colab.utwente.vt.utils.StringUtils;
import colab.vt.samplingsimulation.Model.ColabResourceDAO.GetColabResourceLocation;
import colab.vt.whiteboard.component.WhiteboardPanel;
import colab.vt.whiteboard.component.events.WhiteboardContainerChangedEvent;
import colab.vt.whiteboard.component.events.WhiteboardContainerChangedListener;
import colab.vt.whiteboard.component.events.WhiteboardContainerListChangedEvent;
import colab.vt.whiteboard.component.events.WhiteboardContainerListChangedListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterException;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class WhiteboardColabTool extends JColabWindow implements GetColabResourceLocation,
  WhiteboardContainerChangedListener,WhiteboardContainerListChangedListener
{
  private static final long serialVersionUID = 448021737661610299L;
  private static final Logger logger = Logger.getLogger(WhiteboardColabTool.class.getName());

  
  public static final String colabToolName = "Whiteboard"; 
  public static final String resourceName = "Whiteboard";

  private WhiteboardPanel whiteboardPanel = new WhiteboardPanel();
  private JPanel toolbarPanel = null;

  /**
   * Shared by every stringToXml call for both incoming events and stored resources.
   */
  private transient SAXBuilder builder = createBuilder();
  private XMLOutputter xmlOutputter = new XMLOutputter(Format.getPrettyFormat());

  /**
   * Name used when saving; replaced by the resource name after a successful open or save.
   */
  private String docName = "untitiled";

  /**
   * Set by each local container change and cleared after a successful save, an open or a load
   * event. Open and close only ask to save when it is true and the panel is not empty.
   */
  private boolean whiteboardChanged = false;
  /**
   * Configuration passed to run that checkLoadInitialConfig has not yet applied; null when none is
   * pending.
   */
  private transient String initialConfig = null;

  
  
  public WhiteboardColabTool() { 
    super();

    JPanel contentPane = (JPanel) getContentPane();
    
    contentPane.setLayout(new BorderLayout());
    contentPane.add(getToolbarPanel(),BorderLayout.NORTH);
    contentPane.add(whiteboardPanel,BorderLayout.CENTER);
    
    this.setBorder(BorderFactory.createEtchedBorder());
    this.setTitle(JTools.getAppResourceString("WhiteboardTitle"));
    this.setFrameIcon(new ImageIcon(JTools.getSysResourceImage(resourceName)));
    this.setSize(JTools.getSysResourceSize(resourceName));
    
    // Registering itself routes every local change through the listener methods below, which send
    // it to others.
    whiteboardPanel.addWhiteboardContainerChangedListener(this);
    whiteboardPanel.addWhiteboardContainerListChangedListener(this);
   }

  // non-validating parser that does not resolve external entities or DTDs
  private static SAXBuilder createBuilder() {
    SAXBuilder saxBuilder = new SAXBuilder( false );
    saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
    saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    saxBuilder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    return saxBuilder;
  }

  /**
   * Builds the toolbar on the first call and returns the same panel afterwards. Each button
   * delegates to one of the private actions below.
   */
  private Component getToolbarPanel(){
    if(toolbarPanel==null){
      toolbarPanel = new JPanel();
      toolbarPanel.setLayout(new BoxLayout(toolbarPanel, BoxLayout.X_AXIS));
      
      JButton openButton = new JButton(getImage("_Open"));
      openButton.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e){
          openWhiteboard();
        }
      });
      toolbarPanel.add(openButton);
      
      JButton saveButton = new JButton(getImage("_Save"));
      saveButton.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e){
          saveWhiteboard();
        }
      });
      toolbarPanel.add(saveButton);
      
      
      JButton closeButton = new JButton(getImage("_Close"));
      closeButton.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e){
          closeWhiteboard();
        }
      });
      toolbarPanel.add(closeButton);
          
  
      
      JButton printButton = new JButton(getImage("_Print"));
      printButton.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e){
          printWhiteboard();
        }
      });
      toolbarPanel.add(printButton);

    }
    
    return toolbarPanel;
  }
  
  /**
   * Icons are looked up as the resource name plus a suffix, for example "Whiteboard" + "_Open".
   */
  private ImageIcon getImage(String name){
      ImageIcon icon=JTools.getSysResourceImageIcon(resourceName+name);
      return icon;
  }

  
  /**
   * An empty config leaves any pending one in place; only a non-empty config replaces it. The
   * changed flag is set whenever the panel already holds content, so open and close will offer to
   * save it.
   */
  public void run(Environment e,String config) throws ColabToolException {
    super.run(e, config);
    if (!StringUtils.isEmpty(config)){
      initialConfig=config;
    }
    whiteboardChanged = !whiteboardPanel.isEmpty();
    this.setVisualToolEvent(true);
    
  }

  /**
   * Applies the configuration stored by run once, on the first paint or drawing event after it,
   * then clears it, so the events received later are applied on top of it.
   * Existing containers are deleted before the status is set, so the configuration replaces them
   * rather than adding to them. A string that fails to parse is dropped after the logged warning.
   */
  private void checkLoadInitialConfig(){
    if ( initialConfig!= null ) {
      whiteboardPanel.getGraphics();
      Element configElement = stringToXml( initialConfig );
      if ( configElement != null){
        setVisualToolEvent(false);
        whiteboardPanel.deleteAllWhiteboardContainers();
        whiteboardPanel.setStatus(configElement);
        setVisualToolEvent(true);
      }
      initialConfig=null;
    }    
    
    
  }
  
  @Override
  public void paint(Graphics g) {
    checkLoadInitialConfig();

    super.paint(g);
  }
  
  public String getColabToolName() {
    return colabToolName;
  }

  /**
   * Applies the drawing events of the other users to the panel, which does not report them again.
   */
  public void updateEvent(ColabEvent e) {
    super.updateEvent(e);
    if ("VisualToolEvent".equals(e.name)) {
      checkLoadInitialConfig();
      // containerCleared carries no XML payload, so it is handled before parsing. Other types
      // whose data fails to parse are ignored.
      String type = (String) e.values.get("typeVT");
      if ("containerCleared".equals(type)) {
        whiteboardPanel.applyContainersCleared();
        return;
      }
      Element data = stringToXml((String) e.values.get("data"));
      if (data == null) {
        return;
      }
      // Added and changed share one call because both carry a single container's full status.
      if ("containerAdded".equals(type) || "containerChanged".equals(type)) {
        whiteboardPanel.applyContainerStatus(data);
      } else if ("containerDeleted".equals(type)) {
        whiteboardPanel.applyContainerDeleted(data);
      } else if ("containersLoaded".equals(type)) {
        whiteboardPanel.applyContentStatus(data);
      } else if ("panelLoaded".equals(type)) {
        whiteboardPanel.applyStatus(data);
      }
    }
  }

  public ColabResourceLocation getColabResourceLocation() {
    return ColabResourceLocation.FROM_CONFIGURATION;
  }

  public boolean getAskName() {
    return true;
  }

  /**
   * Serializes the whole panel status, not just its containers, to a pretty-printed XML string.
   */
  public String getStatus() {
    Element whiteboardRoot = whiteboardPanel.getStatus();
    String configStatus= xmlToString( whiteboardRoot );

    return configStatus;
  }

  /**
   * With unsaved changes on a non-empty panel, Cancel aborts and No opens without saving. Yes
   * saves first and aborts the open if the save did not clear the changed flag. Any other answer,
   * such as closing the dialog, opens without saving.
   */
  private void openWhiteboard() {
    
    boolean doOpen=true;
    if (whiteboardChanged && !whiteboardPanel.isEmpty()) {
      int answer = JOptionPane.showInternalConfirmDialog(this,"Do you want to save changes?");
      if (answer==JOptionPane.CANCEL_OPTION) {
        return;
      } else if (answer==JOptionPane.YES_OPTION) {
        saveWhiteboard();
        if (whiteboardChanged) {
          doOpen=false;
        }
      } 
    }
    if (doOpen) {
      BasicPropertiesQuery query = new BasicPropertiesQuery(null,"colabWhiteBoard", ColabResourceLocation.FROM_CONFIGURATION, "Whiteboard drawings");
      // A null resource from the chooser leaves the panel, name and flag untouched.
      ColabResource colabResource = getCatchedResourceManager().getColabResource(query);
      if ( colabResource != null) {
        Element contentElement = stringToXml(colabResource.getXml());
        if (contentElement != null) {
          whiteboardPanel.deleteAllWhiteboardContainers();
          whiteboardPanel.setContentStatus(contentElement);
          docName = colabResource.getName();                         
        }
        whiteboardChanged = false;
      }
    }
    
  }

  /**
   * Stores only the containers (content status), not the whole panel status. The name and flag
   * change only when the resource manager returns a saved resource.
   */
  private void saveWhiteboard() {
    
    BasicColabResource colabResource = new BasicColabResource(docName,"colabWhiteBoard");
    colabResource.setDescription("The description of this drawing");
    colabResource.setXml(xmlToString(whiteboardPanel.getContentStatus()));
    // getAskName always returns true here, so that value is passed on each save.
    ColabResource savedColabResource = getCatchedResourceManager().saveColabResource(colabResource, ColabResourceLocation.FROM_CONFIGURATION, getAskName());
    if (savedColabResource != null) {
      docName =  savedColabResource.getName();                                
      whiteboardChanged = false;
    }
  }

  /**
   * With unsaved changes on a non-empty panel, Cancel keeps everything, No clears without saving,
   * and Yes clears only after a save that cleared the flag. Any other answer, such as closing the
   * dialog, leaves the panel as it is. Without changes, or with an empty panel, it clears at once.
   */
  private void closeWhiteboard() {
    if (whiteboardChanged  && !whiteboardPanel.isEmpty()) {
      int answer = JOptionPane.showInternalConfirmDialog(this,"Do you want to save changes?");
      if (answer==JOptionPane.CANCEL_OPTION) {
        return;
      } else if (answer == JOptionPane.NO_OPTION) {
        whiteboardPanel.deleteAllWhiteboardContainers();
      } else if (answer==JOptionPane.YES_OPTION) {
        saveWhiteboard();
        if (!whiteboardChanged) {
          whiteboardPanel.deleteAllWhiteboardContainers();
        }
      }
    } else {
      whiteboardPanel.deleteAllWhiteboardContainers();
    }
  }

  /**
   * Printing errors are logged only; the user sees no message.
   */
  private void printWhiteboard() {
    try {
      whiteboardPanel.printGraphics12();
    } catch (PrinterException e) {
      logger.log(Level.WARNING,"problems during printing",e);
    } 
  }
  
  /**
   * Pretty-prints the element. On an IOException it logs and returns whatever had been written so
   * far, which may be empty.
   */
  private String xmlToString(Element element) {
    StringWriter stringWriter = new StringWriter();

    long startTime = System.currentTimeMillis();
    try {
      xmlOutputter.output(element,stringWriter);
    } catch (IOException e)  {
      logger.log(Level.WARNING,"problems converting jdom status to string",e);
    }
    long outputterTime = System.currentTimeMillis();
    String xmlString = stringWriter.toString();
    long stringTime = System.currentTimeMillis();
    

    long outputterMillis = outputterTime-startTime;
    long stringMillis = stringTime-outputterTime;
    
    return xmlString;
  }

  /**
   * Returns the root element, or null after logging when building fails. Every caller checks for
   * null before using the result.
   */
  private Element stringToXml(String string) {
    StringReader stringReader = new StringReader(string);
    try {
      Document doc = builder.build(stringReader);
      return doc.getRootElement();
    } catch( Exception e ) {  
      logger.log(Level.WARNING,"problems converting string status to jdom",e);
    }
    return null;
  }

  
  /**
   * Each listener method sets or clears the changed flag, serializes the affected status and sends
   * it under a type name. On the receiving side, updateEvent maps that type back to a panel call.
   */
  public void whiteboardContainerChanged( WhiteboardContainerChangedEvent whiteboardContainerChangedEvent) {
    whiteboardChanged = true;

    long startTime = System.currentTimeMillis();
    Element status = whiteboardContainerChangedEvent.getWhiteboardContainer().getStatus();

    long statusTime = System.currentTimeMillis();
    String data= xmlToString(status);

    long dataTime = System.currentTimeMillis();
    this.sendVisualToolEvent("containerChanged","Whiteboard",data);    

    long sendTime = System.currentTimeMillis();
    
    
    long statusMillis = statusTime-startTime;
    long dataMillis = dataTime-statusTime;
    long sendMillis = sendTime-dataTime;
  }
  
  public void whiteboardContainerAdded(WhiteboardContainerChangedEvent whiteboardContainerChangedEvent) {
    whiteboardChanged = true;
    String data= xmlToString(whiteboardContainerChangedEvent.getWhiteboardContainer().getStatus());

    this.sendVisualToolEvent("containerAdded","Whiteboard",data);    
  }

  public void whiteboardContainerDeleted(WhiteboardContainerChangedEvent whiteboardContainerChangedEvent) {
    whiteboardChanged = true;
    String data= xmlToString(whiteboardContainerChangedEvent.getWhiteboardContainer().getStatus());

    this.sendVisualToolEvent("containerDeleted","Whiteboard",data);    
  }

  public void whiteboardContainersCleared(WhiteboardContainerListChangedEvent whiteboardContainerListChangedEvent) {
    whiteboardChanged = true;

    // Sends a fixed placeholder as data, because the receiving updateEvent handles
    // containerCleared without reading the data.
    this.sendVisualToolEvent("containerCleared","Whiteboard","cleared");    
  }

  public void whiteboardContainersLoaded(WhiteboardContainerListChangedEvent whiteboardContainerListChangedEvent) {
    // Loading counts as an unchanged state, so the flag is cleared rather than set.
    whiteboardChanged = false;

    String data= xmlToString(whiteboardContainerListChangedEvent.getXml());
    this.sendVisualToolEvent("containersLoaded","Whiteboard",data);    

  }

  public void whiteboardPanelLoaded(WhiteboardContainerListChangedEvent whiteboardContainerListChangedEvent) {
    whiteboardChanged = false;

    String data= xmlToString(whiteboardContainerListChangedEvent.getXml());
    // panelLoaded carries the whole panel, which the receiver applies with applyStatus rather than
    // applyContentStatus.
    this.sendVisualToolEvent("panelLoaded","Whiteboard",data);    

  }

}
