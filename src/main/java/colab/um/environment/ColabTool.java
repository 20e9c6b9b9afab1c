/*
 * Contract a tool implements to work inside an environment: run receives the Environment and the
 * tool name, the update methods receive events and phenomenon values keyed by a Long phenomenon
 * id, and cleanUp ends its work. Every method except getRoom may throw ColabToolException.
 */
package colab.um.environment;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * <code>ColabTool</code> interface for the tools running within a
 * COLAB environment.
 *
 */
 public interface ColabTool {
    public void run(Environment envTool, String toolName) throws ColabToolException;
    
    public void updateEvent(ColabEvent event) throws ColabToolException; //updates ColabEvent updated by server
    
    public void updateValue(Long phenomenonId, String name, Object value) throws ColabToolException; 

    /**
     * Takes the same arguments as Environment.sendUpdateValues, just as updateVector matches
     * sendUpdateVector.
     */
    public void updateValues(Long phenomenonId, Hashtable values) throws ColabToolException; 
    
    public void updateVector(Long phenomenonId, Hashtable values) throws ColabToolException; 
    
    public String getColabToolName() throws ColabToolException; 
    
    public String getColabToolLongName() throws ColabToolException; 
    
    public ImageIcon getColabToolIcon() throws ColabToolException;

    public String getStatus() throws ColabToolException;
    
    public Vector getSubwindows() throws ColabToolException;
    
    public int getRoom();
    
    public void cleanUp() throws ColabToolException;
    
}
