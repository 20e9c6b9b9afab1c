package colab.um.environment;

import colab.all.vt.JColabWindow;
import colab.store.ColabResource;
import colab.store.ColabResourceLocation;
import colab.store.QuerySpecification;
import colab.um.xml.dataset.JxdDataset;

import java.util.Hashtable;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;

/**
 * <code>Environment</code>.
 */
public interface Environment extends Comm, Control, PhenomenonContext {
    /**
     * Get the loaded datasets
     */
    Hashtable getLoadedDatasets();
    
    /**
     * Get the loaded dataset by 'name'
     */
    JxdDataset getLoadedDataset(String name);
    
    /**
     * Add the loaded dataset
     */
    void addLoadedDataset(String name);
    
    /**
     * Remove the loaded datasets
     */
    void removeLoadedDatasets();

    /**
     * Get the phenomenon dataset by 'phenomenonId'
     */
    JxdDataset getPhenomenonDataset(Long phenomenonId);
    
    /**
     * Get the phenomenon variables by 'phenomenonId'
     */
    Hashtable getVariables(Long phenomenonId);
    
    /**
     * Get the phenomenon icon by 'phenomenonId'
     */
    ImageIcon getPhenomenonIcon(Long phenomenonId);
    
    /**
     * Get the phenomenon long name by 'phenomenonId'
     */
    String getPhenomenonLongName(Long phenomenonId);
	
    /**
     * Adds tool to room events Listener
     */
    void addToolListenerRoomEvents(ColabTool tool);
    
     /**
     * Adds tool to floor Control events Listener
     */
    void addFloorControlEventsListener(ColabTool tool) throws ControlException;

    /**
     * Adds tool to room Control events Listener
     */
    void addRoomControlEventsListener(ColabTool tool);
    
    /**
     * Adds tool to view Notes on phenomenon events Listener
     */
    void addToolListenerPhNotesEvents(ColabTool tool, Long phenomenonId);
    
    /**
     * Adds tool to floor events Listener
     */
    void addToolListenerFloorEvents(ColabTool tool) throws CommException;
    
    /**
     * Adds a ColabTool to the environment.
     */
    void addColabTool(ColabTool tool, String toolName, boolean hasFrame);
    
    /**
     * Sends an event to the environment log.
     */
    void sendEventLog(ColabTool tool, ColabEvent event) throws CommException;
    
    /**
     * Allows applications to send COLAB events through the
     * COLAB environment.
     * @param event ColabEvent to be sent
     */
    void sendUpdateEvent(ColabEvent event);
    
    /**
     * Allows applications to send update values through the
     * COLAB environment.
     * @param phenomenonId phenomenonId to be sent
     * @param values values list to be sent
     */
    void sendUpdateValues(Long phenomenonId, Hashtable values);
    
    /**
     * Allows applications to send update vector through the 
     * COLAB environment.
     * @param phenomenonId phenomenonId to be sent
     * @param values values list to be sent
     */
    void sendUpdateVector(Long phenomenonId, Hashtable values);
    
    /**
     * Allows an Environment to set values to
     * actual phenomenon.
     * @param values contains new values to be set up
     */
    void setValues(Hashtable values) throws PhenomenonContextException;

    /**
     * Sets the current room number
     * @param roomNumber the current room number
     */
    void setRoomNumber(int roomNumber);
    
    /**
     * Get the current room number
     */
    @Override
    long getRoomNumber();
    
    /**
     * Set tool ready
     */
    void statusReady(ColabTool tool) throws ToolManagerException;
    
    /**
     * Loads an available resource or Colab Object.
     */
    ColabResource loadColabResource(QuerySpecification query, boolean loadFromTemplate);
    
    /**
     * Returns an available collection of Colab Objects, matching
     * resource type specified by the first parameter.
     */
    List<ColabResource> getColabResources(String resourceType);
    
    /**
     * Saves Colab Object
     */
    void saveColabResource(ColabResource resource, ColabResourceLocation location, long mode);
    
    /**
     * Load Colab Resource, in the form of <code>ColabResource</code>
     */
    void loadPhenomenonColabResource(ColabResource object, Long phenomenonId);
    
    /**
     * Sets whether this user is the leader
     */
    void setLeader(boolean isLeader);
    
    /**
     * Allows a user to transfer its leadership capabilities to another
     * user
     */
    @Override
    void transferLeadership(ColabTool tool, String newLeaderUser);
    
    /**
     * Allows a ColabTool to require the leadership capability
     */
    @Override
    void askLeadership(ColabTool tool);
    
    /**
     * Notifies that the user leaves the system.
     */
    @Override
    void leaveSystem();
    
    /**
     * Instantiate a window
     */
    JColabWindow instantiate(String frame, JDesktopPane desktop, boolean resizable, boolean closable, boolean maximizable, int width);
    
    /**
     * Instantiate a phenomenon for a tool
     */
    void instantiate(Long phenomenonId, ColabTool tool, boolean replicate);
    
    /**
     * Instantiate new phenomenon service
     */
    void instantiate(Phenomenon phenomenon, String toolName);
    
    /**
     * Get the COLAB Server IP address
     */
    String getServerIP();
    
    /**
     * Get the Working language
     */
    String getWorkingLanguage() throws ControlException;
    
    /**
     * Get the Html Home path
     */
    String getHtmlHomePath();
    
    /**
     * Get the StandAloneVersion
     */
    boolean isStandAloneVersion();
	
    /**
     * Get the Single User Mode
     */
    boolean isSingleUserMode();
	
}
