/*
 * Contract for a phenomenon run inside an environment. run passes the Environment and a tool name,
 * setValue and performAction drive it by variable or action name with an optional argument table,
 * and stopPhenomenon ends it. Every method may throw PhenomenonException.
 */
package colab.um.environment;

import java.util.Hashtable;

import javax.swing.ImageIcon;

/**
 * <code>Phenomenon</code> interface for the phenomena running within a
 * COLAB environment.
 *
 */
public interface Phenomenon {
    public void run(Environment envTool, String ToolName) throws PhenomenonException;
    
    public void setModel(String models, String name, String path) throws PhenomenonException;
    
    public void setValue(String name, Object value) throws PhenomenonException;
    
    public void performAction(String actionName) throws PhenomenonException;
    
    public void performAction(String actionName, Hashtable values) throws PhenomenonException;
    
    public void stopPhenomenon() throws PhenomenonException;
      
    public String getPhenomenonName() throws PhenomenonException;

    public String getPhenomenonLongName() throws PhenomenonException;
    
    public ImageIcon getPhenomenonIcon() throws PhenomenonException;
}
