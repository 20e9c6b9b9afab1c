package colab.um.environment;

import java.util.Hashtable;
import java.util.Vector;

/**
 * <code>PhenomenonContext</code> has all functions related to a phenomenon
 * context information.
 */
public interface PhenomenonContext {
    
    /**
     * Allows a context to set one value on a phenomenon.
     * @param phenomenonId Phenomenon identifier
     * @param name name of value to be set up
     * @param value value to be set up
     */
    void setValue(Long phenomenonId, String name, Object value) throws PhenomenonContextException, NotLeaderException;
    
    /**
     * Allows a context to set values on all actual phenomena, 
     * same values to all phenomena
     * @param values to be set
     */
    void setVector(Hashtable values) throws PhenomenonContextException;
    
    /**
     * Allows a context to get a value from one phenomenon.
     * @return value object
     */
    Object getValue(Long phenomenonId, String name) throws PhenomenonContextException;
    
    /**
     * Allows a ColabTool to listen to a value by name from a 
     * phenomenon.
     * @param tool listening tool
     * @param phenomenonId Phenomenon identifier
     * @param name variable name
     */
    void addListenerValue(ColabTool tool, Long phenomenonId, String name) throws PhenomenonContextException;
    
    /**
     * Allows a ColabTool to remove its listener from phenomenon.
     */
    void removeListenerValue(ColabTool tool, Long phenomenonId, String name) throws PhenomenonContextException;
    
    /**
     * Allows a ColabTool to listen to values by name from a 
     * phenomenon.
     * @param tool listening tool
     * @param phenomenonId Phenomenon identifier
     * @param name variable names
     */
    void addListenerVector(ColabTool tool, Long phenomenonId, Vector name, long interval) throws PhenomenonContextException;
    
    /**
     * Allows a ColabTool to remove its listener from phenomenon.
     */
    void removeListenerVector(ColabTool tool, Long phenomenonId) throws PhenomenonContextException;
    
    /**
     * Allows a ColabTool to perform actions on phenomena.
     * @param actionName action name to be set up
     */
    void performAction(String actionName, Long phenomenonId) throws PhenomenonContextException, NotLeaderException;
    
    /**
     * Allows a ColabTool to perform actions on a phenomenon.
     * @param actionName action name to be set up
     * @param arguments arguments of the action
     */
    void performAction(String actionName, Hashtable arguments, Long phenomenonId) throws PhenomenonContextException, NotLeaderException;
    
    /**
     * Allows an user get the phenomena names immediately
     */
    Hashtable getPhenomenaShortDetails() throws PhenomenonContextException;
    
    /**
     * Allows an user save the current phenomena with a name
     * @param name, description, group, building, floor, room 
     */
    void saveObject(String name, String description, String group, String building, String floor, String room) throws PhenomenonContextException, NotLeaderException;
    
    /**
     * Allows to load the current phenomena with a name
     * @param objectId
     */
    void loadObject(Long objectId) throws PhenomenonContextException, NotLeaderException;
    
    /**
     * Allows to load the selected phenomena with a name
     * @param objectId, phenomenonId
     */
    void loadObject(Long objectId, Long phenomenonId) throws PhenomenonContextException, NotLeaderException;
    
    /**
     * Allows an user delete the current phenomena saved
     * @param objectId
     */
    void deleteObject(Long objectId) throws PhenomenonContextException, NotLeaderException;
  
    /**
     * Allows a ColabTool to get notified when new phenomenon is created or loaded.
     */
    void addLoadObjectListener(ColabTool tool, String type, String group, Long objectId) throws PhenomenonContextException;
    
    /**
     * Allows a ColabTool to stop to get notified when new phenomenon is created or loaded.
     */
    void removeLoadObjectListener(ColabTool tool) throws PhenomenonContextException;
    
    /**
     * Allows an user get the phenomena names immediately
     */
    Hashtable getObjectsShortDetails(String from, String group) throws PhenomenonContextException;
    
    /**
     * Allows a Tool to get the names of variables from a phenomenon
     * @param phId
     */
    Vector getVariableNames(Long phId) throws PhenomenonContextException;
    
    /**
     * Allows a Tool to get the names of actions from a phenomenon
     * @param phId
     */
    Vector getActionNames(Long phId) throws PhenomenonContextException;

    /**
     * Allows a Tool to get the names of variables from any phenomenon using the environment box
     */
    Vector getVariableNames() throws PhenomenonContextException;
    
    /**
     * Allows a Tool to get the names of actions from any phenomenon using the environment box
     */
    Vector getActionNames() throws PhenomenonContextException;
}
