/*
 * Helpers for a tool's work with a phenomenon: storing an object as a resource and loading it back
 * into the phenomenon, fetching its dataset, and registering the tool for value and vector updates
 * of its variables. Failures in the dataset and listener helpers are printed to standard error and
 * end the call. setPhenomenonColabObject has no try block, so exceptions from the environment pass
 * to its caller.
 */
package colab.um.vt.util;

import colab.store.BasicColabResource;
import colab.store.ColabResourceLocation;
import colab.um.environment.ColabTool;
import colab.um.environment.Environment;
import colab.um.tools.JTools;
import colab.um.xml.dataset.JxdDataset;
import colab.um.xml.types.JxtVariable;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;

public class JuTools
{
    
    static public String XXXaskUserObjectToSave(Environment aEnv,String value)
    {
        String title = JTools.getAppResourceString("saveObjectDialogTittle");
        String message = JTools.getAppResourceString("saveObjectDialogMessage");
        // Shows a modal input dialog prefilled with value; JOptionPane returns null when the user
        // cancels.
        String selectedValue = (String) JOptionPane.showInputDialog(null, message,
                        title, JOptionPane.QUESTION_MESSAGE, null,
                        null, value);
        return (selectedValue);
    }
    
    
    /**
     * Saves the given object as a phenomenon resource and loads it into the phenomenon.
     */
    static public boolean setPhenomenonColabObject(Environment aEnv,
            String colabToolName, String name, String description,
            String type, String subtype, String xml, Long phenomenonId)
    {
        BasicColabResource colabResource = new BasicColabResource();
        colabResource.setName(name);
        colabResource.setType(type); //Store the type
        colabResource.setSubtype(subtype);
        colabResource.setToolName(colabToolName);
        colabResource.setDescription(description);
        colabResource.setXml(xml);
        // The resource is saved under OBJECTS before it is loaded into the phenomenon, and the
        // result is true whenever both calls return.
        aEnv.saveColabResource(colabResource, ColabResourceLocation.OBJECTS, phenomenonId);
        aEnv.loadPhenomenonColabResource(colabResource, phenomenonId);
        return(true);
    } // setPhenomenonColabObject

    
    static public JxdDataset getPhenomenonDataset(Environment aEnv,ColabTool ct,Long phenomenonId)
    {
        JxdDataset envDS = null;
        try
        {    
            // Gives null when the environment throws, a null environment included, and prints no
            // stack trace.
            envDS = aEnv.getPhenomenonDataset(phenomenonId);
        }
        catch (Exception ex)
        {
            System.err.println("JuTools->getPhenomenonDataset: Environment getPhDataset Exception: "+ex);
        }
        return(envDS);
    }// getPhenomenonDataset

    static public void addVariableListeners(Environment aEnv,ColabTool ct,Long phenomenonId)
    { 
        Hashtable<String, JxtVariable> h = new Hashtable<String, JxtVariable>();
        try
        {    
            h = aEnv.getVariables(phenomenonId);            
            // A null variable table ends the call with nothing registered.
            if (h==null) return;
        }
        catch (Exception ex)
        {
            System.err.println("JuTools->addVariableListeners: Environment getVariables Exception: "+ex);
            return;
        }

        // For each variable add a value listener
        Vector<String> varSymbols = new Vector<String>();
        for (JxtVariable dv : h.values())
        {
            varSymbols.add(dv.getSymbol());
            try
            {
                // The first failing registration returns at once, which leaves the remaining
                // variables and the vector listener unregistered while earlier value listeners
                // stay in place.
                aEnv.addListenerValue(ct, phenomenonId,dv.getSymbol());
            }
            catch (Exception ex)
            {
                System.err.println("JuTools->addVariableListeners: Environment addListenerValue Exception: "+ex);
                return;
            }
        }
        if(!varSymbols.isEmpty())
        {
            try
            {
                // After the per-variable listeners, one vector listener covers all the symbols
                // together, with 0L passed as the last argument.
                aEnv.addListenerVector(ct, phenomenonId, varSymbols, 0L);
            }
            catch (Exception ex)
            {
                System.err.println("JuTools->addVariableListeners: Environment addListenerVector Exception: "+ex);
                return;
            }
        }
    }  //addVariableListeners

    static public void addVariableListeners(Environment aEnv,ColabTool ct,Long phenomenonId, String varName)
    { 
        try
        {
            Vector<String> v = new Vector<String>();
            v.add(varName);
            // The vector listener is added before the value listener, so if it throws, neither is
            // registered.
            aEnv.addListenerVector(ct,phenomenonId, v, 0L);
            aEnv.addListenerValue(ct, phenomenonId,varName);
        }
        catch (Exception ex)
        {
            System.err.println("JuTools->addVariableListeners: Environment addListenerVector|addListenerValue Exception: "+ex);
        }
    } // addVariableListeners
    
}
