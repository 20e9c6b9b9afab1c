/*
 * Wraps calls on an Environment in static helpers that catch exceptions, print them with a stack
 * trace to standard error and carry on. Because ONLY_LEADER_PH_ACTIONS is true, the performAction
 * and setValue helpers silently do nothing unless the environment reports this client as leader.
 * Events flow through envSendEvent, which adds the tool's room to the caller's table, looks up the
 * user login and sends a ColabEvent; sendVisualToolEvent and sendColabWindowEvent only build that
 * table. Only some helpers check for a null environment; in the listener and status helpers a null
 * environment shows up as a caught, printed exception.
 */
package colab.um.vt.util;

import colab.um.environment.ColabEvent;
import colab.um.environment.ColabTool;
import colab.um.environment.ControlException;
import colab.um.environment.Environment;
import colab.um.environment.NotLeaderException;
import colab.um.environment.PhenomenonContextException;

import java.awt.Rectangle;
import java.util.Hashtable;

public class JuEnv
{

    /**
     * While this is true, the performAction and setValue helpers return on a non-leader client
     * without acting and without logging anything.
     */
    private static final boolean ONLY_LEADER_PH_ACTIONS = true;
    
    public static String getColabToolName(ColabTool ct)
    {
        // This fallback name is returned when ct is null or throws while reporting its name, so
        // error messages can still be built.
        String n = "UnknownVT";
        try
        {
            n = ct.getColabToolName();
        }
        catch (Exception ex)
        {
            System.err.println("JuEnv->getColabToolName exception: "+ex);
        }
        return (n);
    }

    static public void envPerformAction(Environment aEnv, String actionId,
            Hashtable params, Long phenomenonId)
    {
        if (aEnv == null)
            return;
        try
        {
            // The leader check runs inside the try, so an exception from isLeader is reported the
            // same way as one from performAction.
            if (ONLY_LEADER_PH_ACTIONS)
                if (!aEnv.isLeader())
                    return;
            aEnv.performAction(actionId, params, phenomenonId);
        }
        catch (PhenomenonContextException ex)
        {
            System.err.println("Environment performAction '" + actionId
                    + "' PhenomenonContextException: " + ex);
            ex.printStackTrace(System.err);
        }
        catch (NotLeaderException ex)
        {
            System.err.println("Environment performAction '" + actionId
                    + "' NotLeaderException: " + ex);
            ex.printStackTrace(System.err);
        }
        catch (Exception ex)
        {
            System.err.println("Environment performAction '" + actionId
                    + "' Exception: " + ex);
            ex.printStackTrace(System.err);
        }

    } // envPerformAction

    /**
     * Follows the same leader rule and error reporting as the overload above, but passes no
     * parameter table.
     */
    static public void envPerformAction(Environment aEnv, String actionId, Long phenomenonId)
    {
        if (aEnv == null)
            return;
        try
        {
            if (ONLY_LEADER_PH_ACTIONS)
               if (!aEnv.isLeader()) return;
            aEnv.performAction(actionId, phenomenonId);
        }
        catch (PhenomenonContextException ex)
        {
            System.err.println("Environment performAction '" + actionId
                    + "' PhenomenonContextException: " + ex);
            ex.printStackTrace(System.err);
        }
        catch (NotLeaderException ex)
        {
            System.err.println("Environment performAction '" + actionId
                    + "' NotLeaderException: " + ex);
            ex.printStackTrace(System.err);
        }
        catch (Exception ex)
        {
            System.err
                    .println("Environment performAction '" + actionId + "' Exception: " + ex);
            ex.printStackTrace(System.err);
        }

    }// envPerformAction

    static public void envSetValue(Environment aEnv, Long phenomenonId, String vname, Object vvalue)
    {
        if (aEnv == null)
            return;
        try
        {
            if (ONLY_LEADER_PH_ACTIONS)
               if (!aEnv.isLeader()) return;
            aEnv.setValue(phenomenonId,vname,vvalue);
        } catch (PhenomenonContextException ex)
        {
            System.err.println("Environment setValue of '"+vname+"' to '"+vvalue.toString()+"' PhenomenonContextException: " + ex);
            ex.printStackTrace(System.err);
        }
        catch (NotLeaderException ex)
        {
            System.err.println("Environment setValue of '" + vname
                    + "' to '"+vvalue.toString()+"' NotLeaderException: " + ex);
            ex.printStackTrace(System.err);
        }
        catch (Exception ex)
        {
            System.err.println("Environment setValue of '" + vname
                    + "' to '"+vvalue.toString()+"' Exception: " + ex);
            ex.printStackTrace(System.err);
        }

    }// envSetValue


    static public void envSendEvent(Environment aEnv, ColabTool ct,
            String name, Hashtable<String, Object> h)
    {
        if (aEnv == null)
            return;

        try
        {
            // Adds the room to the caller's own table, so the map passed in is changed and any
            // earlier "room" entry is overwritten.
            h.put("room", new Long(ct.getRoom()));
            // A failed login lookup gives null here, and the event is still sent with a null user.
            String u =  envGetUserLogin(aEnv);
            ColabEvent ev = new ColabEvent(name, h, u);
            aEnv.sendEvent(ct,ev);
        }
        catch (Exception ex)
        {
            System.err.println(getColabToolName(ct)+": Environment sendEvent '"
                    + name + "' Exception: " + ex);
            ex.printStackTrace(System.err);
        }

    } // envSendEvent

    static public String envGetUserLogin(Environment aEnv)
    {
        String u = null;
        try
        {
            // Only ControlException is caught here, so any other exception passes to the caller;
            // after a caught one, null is returned.
            u = aEnv.getUserLogin();
        }
        catch (ControlException ex)
        {
            System.err.println("Environment getUserLogin ControlException: "
                    + ex);
            ex.printStackTrace(System.err);
        }

        return (u);
    } // envGetUserLogin

    static public Hashtable envGetPhenomenaShortDetails(Environment aEnv)
    {
        Hashtable h = null;
        try
        {
            // Returns null after any failure, including a null environment.
            h = aEnv.getPhenomenaShortDetails();
        }
        catch (Exception ex)
        {
            System.err.println("Environment getPhenomenaShortDetails Exception: " + ex);
            ex.printStackTrace(System.err);
        }
        return (h);
        
    } // envGetPhenomenaShortDetails
    
    
    /**
     * Looks the name up in the short-details table, whose values are read as Long ids. It returns
     * null if the table cannot be fetched or the name is absent, and a value of another type
     * raises a ClassCastException to the caller.
     */
    static public Long envGetPhenomenonId(Environment aEnv,String phName)
    {
        
        Hashtable h =  envGetPhenomenaShortDetails(aEnv);
        if (h == null) return(null);
        Long id = (Long) h.get(phName);
        if (id == null) return(null);
        return (id.longValue());
    }
    
    static public void envAddLoadObjectListener(Environment aEnv,
            ColabTool ct, String type, String subtype, Long phenomenonId)
    {
        try
        {
            // There is no null check on the environment, so a null one ends up as a printed
            // NullPointerException and no listener is registered.
            aEnv.addLoadObjectListener(ct, type, subtype, phenomenonId);
        }
        catch (Exception ex)
        {
            System.err.println(getColabToolName(ct)+": Environment addLoadObjectListener Exception: "
                    + ex);
            ex.printStackTrace(System.err);
        }
    }// envAddLoadObjectListener

    static public void envAddFloorControlEventsListener(Environment aEnv,ColabTool ct)
    {
        try
        {
            aEnv.addFloorControlEventsListener(ct);
        }
        catch (Exception ex)
        {
            System.err.println(getColabToolName(ct)+": Environment addFloorControlEventsListener Exception: "
                    + ex);
            ex.printStackTrace(System.err);
        }
    }// envAddFloorControlEventsListener 


    static public void envAddControlEventsListener(Environment aEnv,ColabTool ct)
    {
        try
        {
            aEnv.addRoomControlEventsListener(ct);
        }
        catch (Exception ex)
        {
            System.err.println(getColabToolName(ct)+": Environment addControlEventsListener Exception: "
                    + ex);
            ex.printStackTrace(System.err);
        }
    }// envAddControlEventsListener 

    static public void envAddToolListenerEvents(Environment aEnv,ColabTool ct)
    {
        try
        {
            aEnv.addToolListenerRoomEvents(ct);
        }
        catch (Exception ex)
        {
            System.err.println(getColabToolName(ct)+": Environment addToolListenerEvents Exception: "
                    + ex);
            ex.printStackTrace(System.err);
        }
    }// envAddToolListenerEvents 
    
    static public void envAddListenerPhEvents(Environment aEnv,ColabTool ct,Long id)
    {
        try
        {
            aEnv.addToolListenerPhNotesEvents(ct, id);
        }
        catch (Exception ex)
        {
            System.err.println(getColabToolName(ct)+": Environment addListenerPhEvents Exception: "
                    + ex);
            ex.printStackTrace(System.err);
        }
    }// envAddListenerPhEvents
    
    static public void  envStatusReady(Environment aEnv,ColabTool ct)
    {
        try
        {
            aEnv.statusReady(ct);
        }
        catch (Exception ex)
        {
            System.err.println(getColabToolName(ct)+": Environment statusReady Exception: "
                    + ex);
            ex.printStackTrace(System.err);
        }
    }

    
    static public boolean envIsLeader(Environment aEnv,ColabTool ct)
    {
        // Defaults to true, so the tool acts as leader when there is no environment or when
        // isLeader throws.
        boolean b = true;
        if (aEnv == null) return(b); //Default
        try
        {
            b = aEnv.isLeader();
        }
        catch (Exception ex)
        {
            System.err.println(getColabToolName(ct)+": Environment isLeader Exception: "
                    + ex);
            ex.printStackTrace(System.err);
        }
        return(b);
    }

    
    
    static public void envAddColabTool(Environment aEnv, ColabTool ct,boolean bKeep)
    {
        try
        {
            // The name is read directly here rather than through getColabToolName, so a failure to
            // get it aborts the registration and is only printed.
            aEnv.addColabTool(ct,ct.getColabToolName(),bKeep);
        }
        catch (Exception ex)
        {
            System.err.println(getColabToolName(ct)+": Environment addColabTool Exception: "
                    + ex);
            ex.printStackTrace(System.err);
        }
    }

    
    
    static public void sendVisualToolEvent(Environment aEnv,
            ColabTool ct, String type, Object source, Object data)
    {
        if (aEnv == null)
            return;

        // A null source or data is left out; the receiver's get gives null for it.
        Hashtable <String, Object> h = new Hashtable <String, Object>();
        if (source != null) h.put("source", source);
        h.put("typeVT", type);
        if (data != null) h.put("data", data);
        
        envSendEvent(aEnv, ct, "VisualToolEvent", h);
    }// sendVisualToolEvent 
    
    
    static public void sendColabWindowEvent(Environment aEnv,
            ColabTool ct, String type, Object event, Object data)
    {
        if (aEnv == null) return;
        
        Hashtable <String, Object> h = new Hashtable <String, Object>();
        h.put("typeVT", type);
        if (event != null) h.put("event", event);
        
        // A Rectangle is split into strings instead of being stored as data: Rectangle(10, 20,
        // 300, 200) becomes windowX "10", windowY "20", windowWidth "300" and windowHeight "200".
        // Any other non-null data goes under "data".
        if(data instanceof Rectangle)
        {
            Rectangle windowRect = (Rectangle) data; 
            h.put("windowX",""+windowRect.x);
            h.put("windowY",""+windowRect.y);
            h.put("windowWidth",""+windowRect.width);
            h.put("windowHeight",""+windowRect.height);
        }
        else if (data != null)
            h.put("data",data);
        
        envSendEvent(aEnv, ct, "ColabWindowEvent", h);
    }// sendColabWindowEvent 

    static public void sendLogEvent(Environment aEnv, ColabTool ct, String name, 
            Hashtable <String, Object> h)
    {
        if (aEnv == null)
            return;
        try
        {
            // Unlike envSendEvent, no room is added, and the caller's table goes to sendEventLog
            // unchanged.
            String u =  envGetUserLogin(aEnv);
            ColabEvent ev = new ColabEvent(name, h, u);
            aEnv.sendEventLog(ct, ev);
        }
        catch (Exception ex)
        {
            System.err.println(getColabToolName(ct)+": Environment sendEventLog Exception: "
                    + ex);
            ex.printStackTrace(System.err);
        }

    }// sendLogEvent 
    
}
