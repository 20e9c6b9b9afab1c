package colab.um.environment;

import colab.all.vt.JColabWindow;
import colab.all.vt.JvtGraph;
import colab.all.vt.JvtTable;
import colab.amstel.blacksphere.vt.JvtBlackSphere;
import colab.store.BasicColabResource;
import colab.store.BasicPropertiesQuery;
import colab.store.ColabResource;
import colab.store.ColabResourceLocation;
import colab.store.QuerySpecification;
import colab.teos.vt.whiteboard.JvtWhiteBoard;
import colab.um.JColab;
import colab.um.broker.Broker;
import colab.um.vt.JvtCircuitLab;
import colab.um.vt.JvtEditor;
import colab.um.vt.JvtHelp;
import colab.um.vt.JvtMeteoDb;
import colab.um.vt.JvtRCLab;
import colab.um.vt.JvtRCLab2;
import colab.um.vt.JvtTankLab;
import colab.um.xml.dataset.JxdDataset;
import colab.um.xml.types.JxtVariable;
import colab.utwente.vt.pocketmoney.JvtPocketMoneyLab;
import colab.utwente.vt.processcoordinator.ProcessCoordinator;
import colab.utwente.vt.processcoordinatorminus.ProcessCoordinatorMinus;
import colab.utwente.vt.reporteditor.JvtReportEditor;
import colab.vt.rcloading.RCLoadingLab;
import colab.vt.samplingsimulation.SampleSimulationColabTool;
import colab.vt.whiteboard.WhiteboardColabTool;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;

/**
 * Environment for a single process: each tool is kept in tList and gets events, values and vectors
 * dispatched to it locally, while outgoing events, leadership requests, phenomenon actions and
 * resources go through Broker. Building, floor and group are fixed values.
 */
public class SoloEnvironment implements Environment {

    private static final String COLAB_SERVER_IP = "localhost";

    /**
     * Indexed by currentRoom, so only room numbers 0 to 5 have a name; index 0 is "No room".
     */
    private static final String[] roomNames = new String[] {
            "No room",
            "Hall",
            "Theory",
            "Lab",
            "Meeting",
            "Test room",
            };

    /**
     * The logger is named after the Environment interface, not this class, so it follows that
     * logger's configuration.
     */
    private static Logger logger = Logger.getLogger(Environment.class.getName());

    /**
     * Keys are String.valueOf(colabtoolId) and values are ColabTool instances. Every dispatch
     * method walks this table.
     */
    private Hashtable tList = new Hashtable();

    private boolean isServer = false;

    private String envUser = "unknown";

    private boolean isLeader = false;


    private Long envPhId;

    /**
     * Doubles as the index into roomNames and as the "room" value stamped on outgoing events.
     */
    private int currentRoom = 0;

    private String languageCode;

    private String htmlHomePath;

    private EnvironmentDatasets envDs = new EnvironmentDatasets();

    /**
     * @return true, this is a standalone version
     */
    public boolean isStandAloneVersion() {
        // Always true, unlike isSingleUserMode, which follows JColab.bStandAlone.
        return true;
    }

    @Override
    public boolean isSingleUserMode() {
        return JColab.bStandAlone;
    }

    /** Creates a new server side instance
     * @param phenomenonId
     */
    public SoloEnvironment(Long phenomenonId) {
        // The server-side instance keeps envUser "unknown" and leaves languageCode and
        // htmlHomePath null.
        isServer = true;
        envPhId = phenomenonId;
    }

    /** Creates a new client side instance
     * @param user
     * @param bLeader
     * @param languageCode
     * @param htmlHomePath
     */
    public SoloEnvironment(String user, boolean bLeader,String languageCode, String htmlHomePath) {
        this.envUser = user;
        isLeader = bLeader;
        this.languageCode = languageCode;
        this.htmlHomePath = htmlHomePath;

        // The client-side instance leaves envPhId null, and setValues and setVector pass that null
        // to Broker.
        isServer = false;
    }

    /* Comprueba si una herramienta est√° instanciada en una sala
     */
    private boolean isInRoom(String javaClass) {
        // Matches getColabToolName exactly. A tool whose name lookup throws is logged and treated
        // as not matching, and an empty tList gives false.
        String cn;
        boolean instantiated = false;
        Enumeration e = tList.elements();
        while(e.hasMoreElements()) {
            try {
                cn = ((ColabTool)e.nextElement()).getColabToolName();
                if(cn.equals(javaClass)) {
                    instantiated = true;
                    break;
                }
            } catch (ColabToolException ex) {
                System.err.println("ColabTool getName() method reported exception: " +
                        ex.toString());
            }
        }// while
        return instantiated;
    }


    /** Creates and instantiates a new vt representing the tool specified by the parameter
     * @param javaClass
     * @param desktop
     * @param strongControl
     * @param strongControlTool
     * @param useLeaderStatus
     * @param room
     * @return a new vt representing the tool specified by the parameter
     */
    public JColabWindow instantiate(String javaClass, JDesktopPane desktop,
            boolean strongControl, boolean strongControlTool, boolean useLeaderStatus, int room) {
        JColabWindow aVT=null;
        // An id is drawn from Broker before the class name is checked, so an unknown name still
        // uses one up.
        long colabtoolId = Broker.getNewColabtoolId();

        try {
            // Names are matched exactly and case-sensitively; "JvtWhiteboard" and "Whiteboard"
            // create different classes.
            if(javaClass.equals("JvtEditor"))
                aVT = new JvtEditor();
            else if(javaClass.equals("JvtTable"))
                aVT = new JvtTable();
            else if(javaClass.equals("JvtGraph"))
               aVT = new JvtGraph();
            else if(javaClass.equals("JvtCircuitLab"))
                aVT = new JvtCircuitLab();
            else if(javaClass.equals("JvtRCLab"))
                aVT = new JvtRCLab();
            else if(javaClass.equals("JvtRCLab2"))
                aVT = new JvtRCLab2();
            else if(javaClass.equals("JvtMeteoDb"))
                aVT = new JvtMeteoDb();
            else if (javaClass.equals("JvtTankLab"))
                aVT = new JvtTankLab();
            else if (javaClass.equals("JvtPocketMoneyLab"))
                aVT = new JvtPocketMoneyLab();
            else if ("JvtBlackSphere".equals(javaClass))
                aVT = new JvtBlackSphere();
            else if(javaClass.equals("JvtHelp"))
                aVT = new JvtHelp();
            else if(javaClass.equals("JvtWhiteboard"))
                aVT = new JvtWhiteBoard();
            else if (javaClass.equals("JvtReportEditor"))
                aVT = new JvtReportEditor();
            else if (javaClass.equals("vtProcessCoordinator"))
                aVT = new ProcessCoordinator();
            else if (javaClass.equals("vtProcessCoordinatorMinus"))
                aVT = new ProcessCoordinatorMinus();
            else if(javaClass.equals("SamplingSimulation"))
                aVT = new SampleSimulationColabTool();
            else if(javaClass.equals("Whiteboard"))
                aVT = new WhiteboardColabTool();
            else if(javaClass.equals("RCLoadingLab"))
                 aVT = new RCLoadingLab();
            else{
            System.err.println("Evironment can not create the object of class: " + javaClass);
            return null;
            }
        } catch(Exception ex) {
            System.err.println("Evironment exception creating the object of class: " + javaClass +
                               ". Exception: " + ex.toString());
            return null;
        }

        // The room must be set before the registration below, because the configuration query
        // there is scoped by getRoom().
        JColabWindow cw = (JColabWindow) aVT;
        cw.setRoom(room);
        cw.vtwSetStrongControl(strongControl);

        cw.setResourceManager(JColab.resourceManager);
        cw.setCatchedResourceManager(JColab.catchedResourceManager);

        // Tool level locking only applies without strong control
        if(!strongControl)
            cw.vtwSetLocked(strongControlTool);

        desktop.add(aVT);
        instantiate(colabtoolId,aVT,useLeaderStatus);
        return aVT;
    }

    /**
     * The tool is put in tList before its configuration is looked up and before run, so it stays
     * registered even if run throws.
     */
    public void instantiate(Long colabtoolId,ColabTool aVT,boolean useLeaderStatus){
        tList.put(String.valueOf(colabtoolId), aVT);
        try {
            String config = "";

            if (aVT instanceof JColabWindow) {
                ColabResource configurationResource = null;
                // The location given here is replaced below on every leader path; a non-leader
                // without useLeaderStatus never runs this query.
                BasicPropertiesQuery query = new BasicPropertiesQuery(aVT.getColabToolName(), "colabConfig", ColabResourceLocation.VISUAL_TOOLS, "Get vt configuration");

                // we do not need a confirmation for missing config resources
                query.setShowNoneFound(false);

                // The room goes into the query as a decimal string, e.g. room 3 gives "3".
                query.setRoom("" + ((JColabWindow) aVT).getRoom());

                // The configuration resource for an vtable is always stored at the leader
                // Both the leader and the none leaders that enter a vt lateron need
                // the leader configuration
                if (useLeaderStatus) {
                    // A configuration saved earlier under VISUAL_TOOLS wins, and the initial
                    // configuration is only the fallback.
                    query.setLocation(ColabResourceLocation.VISUAL_TOOLS);
                    configurationResource = JColab.catchedResourceManager.getColabResource(query);

                    if (configurationResource == null) {
                        query.setLocation(ColabResourceLocation.INIT_VISUAL_TOOLS);
                        configurationResource = JColab.catchedResourceManager.getColabResource(query, true);
                    }
                } else {
                    // A leader without useLeaderStatus always starts from the initial
                    // configuration and ignores any saved one.
                    if (isLeader) {
                        query.setLocation(ColabResourceLocation.INIT_VISUAL_TOOLS);
                        configurationResource = JColab.catchedResourceManager.getColabResource(query, true);
                    } else {
                        // A non-leader takes the leader's current state from Broker and caches it
                        // under VISUAL_TOOLS, so a later useLeaderStatus lookup finds it first.
                        String toolName = aVT.getColabToolName();
                        config = Broker.getLeaderStatus(toolName);
                        configurationResource = new BasicColabResource(toolName, "colabConfig");
                        configurationResource.setXml(config);
                        JColab.catchedResourceManager.saveColabResource(configurationResource, ColabResourceLocation.VISUAL_TOOLS, false);
                    }
                }
                // When nothing is found, config stays "" and run still gets called with it.
                if (configurationResource != null) {
                    config = configurationResource.getXml(); 
                }
            } else {
                logger.warning("Cannot find config of non JColabWindow colab tool "
                        + aVT.getColabToolName());
            }


            // Tools that are not JColabWindow always get an empty config.
            aVT.run(this,config);
            //Check if there are sub-tools to be run:
            java.util.Vector v = aVT.getSubwindows();
            if(v!=null){
                for(int i=0;i<v.size();i++){
                    ColabTool ct = (ColabTool)v.elementAt(i);
                    ct.run(this, "");
                }
            } // if(v!=null)
        } catch(Exception ex) {
            System.err.println("ColabTool run method reported exception: " +
                               ex.toString());
            ex.printStackTrace();
        }
    }
    /** This creates and instantiates a new phenomena
     * @param aPH
     * @param javaClass
     */
    public void instantiate(Phenomenon aPH, String javaClass) {
        // A serialized "colabModel" in INIT_PHENOMENA is tried first, then the
        // "colabPhenomenonContext" type at the same location. If neither exists, run is not
        // called.
        try {
            ColabResource configurationResource = null;
            BasicPropertiesQuery query = new BasicPropertiesQuery(javaClass, "colabModel", ColabResourceLocation.INIT_PHENOMENA, "Get phenomena configuration");
            // we do not need a confirmation for missing configs
            query.setShowNoneFound(false);
            
            configurationResource = JColab.catchedResourceManager.getColabResource(query, true);
            
            if (configurationResource == null) {
                // If there is no serialized object the configuration is taken from the context class
                query.setCielType("colabPhenomenonContext");
                configurationResource = JColab.catchedResourceManager.getColabResource(query, true);

            }            
            if (configurationResource != null) {
                aPH.run(this, configurationResource.getXml());
            } else {
                logger.warning("Couldn't find configuration for phenomena " +
                                javaClass);
            }
        } catch(Exception ex) {
            System.err.println("Phenomenon run method reported exception: " +
                               ex.toString());
        }
    }

    /**
     * Applies the same targeting rule as sendUpdateEvent to one tool's subwindows. The catch sits
     * outside the loop, so one failing subwindow stops delivery to the rest.
     */
    private void sendToSubwindows(ColabEvent ev, ColabTool ct) {
        Vector v;
        ColabTool cts;
        String user;
        String tool;

        user = (String)ev.values.get("user");
        tool = (String)ev.values.get("tool");

        try {
            v = ct.getSubwindows();
            if(v == null)
                return;
            for(int i = 0; i < v.size(); i++) {
                cts = (ColabTool) v.elementAt(i);
                // An event counts as targeted only when both "tool" and "user" are set. It then
                // reaches only the matching tool, and never when it came from this environment's
                // own user. If either key is missing, every subwindow gets it.
                if(tool != null && user != null) {
                    if(cts.getColabToolName().equals(tool) &&
                       !envUser.equals(user)) {
                        cts.updateEvent(ev);
                    }
                } else // It is a broadcast message

                {
                    cts.updateEvent(ev);
                }
            }// for
         } catch(Exception ex) {
                System.err.println("ColabTool updateEvent method reported exception: " +
                                   ex.toString());
                ex.printStackTrace(System.err);
         }

    }//sendToSubwindow
    /** This sends an event to all the connected clients
     * @param ev
     */
    public void sendUpdateEvent(ColabEvent ev) {
        // Unlike sendUpdateValues and sendUpdateVector, this method filters by room.
        Enumeration e = tList.elements();
        String user;
        String tool;
        ColabTool ct;
        Long eventRoom;

        user = (String)ev.values.get("user");
        tool = (String)ev.values.get("tool");
        eventRoom = (Long)ev.values.get("room");

        while(e.hasMoreElements()) {
            // Only ColabToolException is caught per tool, so a failing tool does not stop the
            // others. Other exceptions end the loop and reach the caller.
            try {
                ct = (ColabTool)e.nextElement();
                // Tools that are not JColabWindow count as room 0.
                long toolRoom = 0;

                if(ct instanceof JColabWindow) {
                    toolRoom = ((JColabWindow) ct).getRoom();
                }

                // An event without "room" reaches every tool. Otherwise the room must equal the
                // tool's, e.g. room 2 reaches only windows in room 2. Subwindows are offered the
                // event whenever the parent's room matches, even if the parent itself was filtered
                // out by tool name.
                if (eventRoom == null || eventRoom.intValue() == toolRoom) {
                    if(tool != null && user != null) {
                        if(ct.getColabToolName().equals(tool) &&
                           !envUser.equals(user)) {
                            ct.updateEvent(ev);
                        }
                    } else // It is a broadcast message

                    {
                        ct.updateEvent(ev);
                    }
                    // subwindows
                    sendToSubwindows(ev, ct);

                }

            } catch(ColabToolException ex) {
                System.err.println("ColabTool updateEvent method reported exception: " +
                                   ex.toString());
                ex.printStackTrace(System.err);
            }
        }
    }

    /** This sends event to the listening vts for an specific phenomenon
     * @param phenomenonId
     * @param values
     */
    public void sendUpdateValues(Long phenomenonId, Hashtable values) {
        Enumeration e = tList.elements();
        ColabTool ct;

        // The environment datasets are updated before any tool is notified. Every registered tool
        // receives every phenomenon's values, whatever its room.
        envDs.updatePhenomenonValues(phenomenonId, values);

        while(e.hasMoreElements()) {
            ct = (ColabTool)e.nextElement();
            try {
                ct.updateValues(phenomenonId, values);
            } catch(ColabToolException ex) {
                System.err.println("ColabTool updateValues method reported exception: " +
                                   ex.toString());
                ex.printStackTrace(System.err);
            }
        }
    }

    /** This sends event to the listening vts for an specific phenomenon
     * @param phenomenonId
     * @param values
     */
    public void sendUpdateVector(Long phenomenonId, Hashtable values) {
        Enumeration e = tList.elements();
        ColabTool ct;

       // Same order as sendUpdateValues: the dataset first, then all tools without room filtering.
       envDs.updatePhenomenonVector(phenomenonId, values);

       while(e.hasMoreElements()) {
            ct = (ColabTool)e.nextElement();
            try {
                ct.updateVector(phenomenonId, values);
            } catch(ColabToolException ex) {
                System.err.println("ColabTool updateEvent method reported exception: " +
                                   ex.toString());
                ex.printStackTrace(System.err);
            }
        }
    }

    public Hashtable getVisualTools() {
        // Returns the live table, so changes to it change who receives dispatched events.
        return tList;
    }
    //**********************************************************
    //******************ADDING EVENTS LISTENERS*****************
    //**********************************************************
    /** This registers an event to listen for
     * @param tool
     * @param e
     */
    public void addToolListenerEvent(ColabTool tool, ColabEvent e) {
    };
    /** This register an event of the implicit tool
     * @param tool
     * @param e
     */
    public void addListenerEvent(ColabTool tool, ColabEvent e){
    };

    /** This registers for all the survey events with the implicit tool
     * @param tool
     */
    public void addToolListenerEvents(ColabTool tool) {
    }

    public void addToolListenerRoomEvents(ColabTool tool){}

    public void addToolListenerFloorEvents(ColabTool tool) throws CommException {}

    /** This register for all the rcl events with the implicit toolC
     * @param tool
     */
    public void addListenerEvents(ColabTool tool) throws CommException {
    }
    //**********************************************************
    //******************REMOVING EVENTS LISTENERS***************
    //**********************************************************
    /** Registers to not receive an specified event
     * @param tool
     * @param e
     */
    public void removeListenerEvent(ColabTool tool,ColabEvent e) {
    }
    /** Unregister for all the rcl events with the implicit tool
     * @param tool
     */
    public void removeListenerEvents(ColabTool tool) {
    }
    public void removeToolListenerEvent(ColabTool tool, ColabEvent e){}

    public void removeToolListenerEvents(ColabTool tool, ColabEvent e){}


    //**********************************************************
    //****************LISTENING FROM ACTION REQUESTS************
    //**********************************************************

    //TODO:environment sendEvent shouldn't be internal and external at the same time.
    /** Forward the events from the tool to the clients
     * @param tool
     * @param e
     */
    public void sendEvent(ColabTool tool,ColabEvent e) throws CommException {

        // A non-null tool makes this an "application" event. "room" is the environment's current
        // room, while "senderRoom" is the tool's own room, and the two can differ.
        if (tool != null) {
            e.values.put("type", "application");
            e.values.put("user", e.user);
            e.values.put("room", new Long(currentRoom));
            try {
                e.values.put("sender", tool.getColabToolName());
                // If a name or room lookup throws, the event is still sent with the keys put so
                // far.
                e.values.put("senderRoom",new Long(tool.getRoom()));
                e.values.put("tool",tool.getColabToolName());
            } catch (Exception ex) {
                System.err.println("Environment sendEvent Exception: " + ex);
            }
            Broker.sendUpdateEvent(e);
        } else {
            // A null tool marks the event as "internal". If it carries a phenomenonId, the
            // phenomenon's name is used as the sender.
            e.values.put("type", "internal");
            if (e.values.containsKey("phenomenonId")) {
                String phName = Broker.getPhenomenonName((Long)e.values.get("phenomenonId"));
                e.values.put("sender", phName);
            }
            e.values.put("value",e.values);
            Broker.sendUpdateEvent(e);
        }
    }

    /** Forward the events from the tool to the clients
     * @param tool
     * @param e
     */
    public void sendEventLog(ColabTool tool,ColabEvent e) throws CommException{
        // The event goes to Broker.sendEventLog even if the tool lookups fail. With a null tool
        // the first put throws, so none of the five keys are set.
        if (e.values==null){
            e.values = new Hashtable();
        }
        try {
            e.values.put("sender", tool.getColabToolName());
            e.values.put("senderRoom",new Long(tool.getRoom()));
            e.values.put("type", "applicationLog");
            e.values.put("room", new Long(currentRoom));
            e.values.put("user", e.user);
        } catch (Exception ex) {
            System.err.println("Environment sendEventLog Exception: " + ex);
        }
        Broker.sendEventLog(e);
    }

    //**********************************************************
    //******************LOCATION INFORMATION********************
    //**********************************************************
    //Fixed fields for the building:
    /**
     * @return the user login
     */
    public String getUserLogin() throws ControlException {
        return envUser;
    }
    /**
     * @return the name of the user
     */
    public String getUserName() {
        // A synthetic name derived from the login, e.g. "Name of ann".
        return "Name of " + envUser;
    }
    /**
     * @return the name of the group to which the user belongs
     */
    public String getGroupName() {
        return "TestGroup";
    }

    /**
     * @return the id of the group to which the user belongs
     */
    @Override
    public long getGroupId() {
        return 0L;
    }

    /** This should return the name of the building to which the user belongs
     * @return
     */
    public String getBuildingName() {
        return "TestBuilding";
    }

    /** This should return the id of the building to which the user belongs
     * @return
     */
    public long getBuildingId() throws ControlException {
        return 0L;
    }

    /**
     * @return the floor level of the user
     */
    public long getFloorLevel() throws ControlException {
        return 0L;
    }

    /**
     * @return the floor ID of the user
     */
    public long getFloorID() {
        return 0L;
    }

    /**
     * @return the current room
     */
    public String getRoomName() {
        // Throws ArrayIndexOutOfBoundsException when currentRoom is outside 0 to 5.
        return roomNames[currentRoom];
    }

    public long getRoomNumber() {
        return currentRoom;
    }

    @Override
    public String getServerIP() {
        return COLAB_SERVER_IP;
    }

    @Override
    public String getWorkingLanguage() throws ControlException{
        return languageCode;
    }

    @Override
    public String getHtmlHomePath(){
        return htmlHomePath;
    }


    /** Sets the current room to a selcetd room
     * @param newRoomNumber
     */
    public void setRoomNumber(int newRoomNumber) {
        // No range check is made here. A value outside 0 to 5 only fails later, in getRoomName.
        currentRoom = newRoomNumber;
    }

    /** Returns the location of the specified user
     * @param login
     * @return the user  location table
     */
    public Hashtable getUserLocation(String login) {
        // The login is ignored: the answer is always building 0, floor 0 and this environment's
        // current room.
        Hashtable ht=new Hashtable();
        ht.put("building", new Long(0));
        ht.put("floor", new Long(0));
        ht.put("room", new Long(currentRoom));
        return ht;
    }

    //**********************************************************
    //******************GET and SET METHODS*********************
    //**********************************************************

    /** This tells if the user is a floor level leader
     *
     */
    public boolean isLeader() throws ControlException {
        return isLeader;
    }
    public void setLeader(boolean b){
        isLeader =b;
    }
    //**********************************************************
    //******************ADDING CONTROL LISTENERS****************
    //**********************************************************
    /** This registers for control events with the implicit tool
     * @param tool
     */
    public void addControlEventsListener(final ColabTool tool) {
    }
    //**********************************************************
    //******************REMOVE CONTROL LISTENERS****************
    //**********************************************************
    /** Unregister for control events with the implicit tool
     * @param too
     */
    public void removeControlEventsListener(final ColabTool too) {
    }

    @Override
    public void addRoomControlEventsListener(ColabTool tool) {
    }

    public void removeRoomControlEventsListener(ColabTool too) {
    }


    //**********************************************************
    //***************REGISTER REQUEST OF ACTION (ARL)***********
    //**********************************************************

    /** This allows the user to ask the leadership with the implicit tool
     * @param tool
     */
    public void askLeadership(ColabTool tool) {
        String s=null;
        String name=null;
        try{
            s = getUserLogin();
            name = tool.getColabToolName();
        }catch(Exception ex){
            System.err.println("Environment askLeadership exception:" +
                               ex.toString());
         }
        Hashtable h = new Hashtable();
        h.put("sender", "environment");
        h.put("tool", name);
        ColabEvent e = new ColabEvent("askLeadership", h, s);
        Broker.askLeadership(tool,e);
    }

    /** Using this, the leader yields the leadership of the implicit tool
     * @param tool
     * @param userLogin
     */
    public void transferLeadership(ColabTool tool, String userLogin) {
        Hashtable h=new Hashtable();
        h.put("sender", "environment");
        h.put("newLeader",userLogin);
        // The event is sent in the name of this environment's user, who is expected to be the
        // current leader.
        ColabEvent e=new ColabEvent("transferLeadership",h,this.envUser);
        Broker.transferLeadership(tool,userLogin,e);
    }

    public void leaveSystem() {
        // The user login names the location; a floor configuration gave a floor.
        if (Broker.colabConfiguration.isRoomSetup())
            Broker.deleteRoom(envUser);
        else
            Broker.deleteFloor(envUser);
    }

    //**********************************************************
    //****************GET and SET APPLICATION COMMANDS**********
    //**********************************************************
    //**********************************************************
    //****************SET PHENOMENON**********
    //**********************************************************

    /** Sets a value in a particular phenomenon.
     * @param phenomenonId
     * @param vname
     * @param vvalue
     */
    public void setValue(Long phenomenonId, String vname, Object vvalue) throws PhenomenonContextException, NotLeaderException {
        Broker.setValue(phenomenonId, vname, vvalue);
    }

    /** Set values in a particular phenomenon.
     * @param values
     */
     public void setValues(Hashtable values) throws PhenomenonContextException {
      // Writes to the phenomenon fixed at construction, not one chosen by the caller.
      Broker.setValues(values, envPhId);
     }

     public void setVector(Hashtable vector) throws PhenomenonContextException {
       Broker.setVector(vector, envPhId);
     }

    //**********************************************************
    //****************GET PHENOMENON**********
    //**********************************************************

    /** Return the Value of a particular phenomenon.
     * @param phenomenonId
     * @param vname
     *
     */
    public Object getValue(Long phenomenonId, String vname) {
    // This would be a synchronous call
    // The environment is locked until the call is completed. 
    return null;
    }

        //**********************************************************
    //****************ADDING VALUE and VECTOR LISTENERS*******
    //**********************************************************
    /** Registers an specified to listen for value
     * @param tool
     * @param phenomenonId
     * @param v
     */
    public void addListenerValue(ColabTool tool, Long phenomenonId, String v) throws PhenomenonContextException {
   }
    //**********************************************************
    //****************REMOVING VALUE and VECTOR LISTENERS*******
    //**********************************************************
    /** Unregisters the tool from listening for a value of a phenomenon
     * @param tool
     * @param phenomenonId
     * @param v
     */
   public void removeListenerValue(ColabTool tool, Long phenomenonId, String v) throws PhenomenonContextException {
   }
   /** Registers the tool to listen for a vector
    * @param tool
    */
   public void addListenerVector(ColabTool tool, Long phenomenonId, Vector variables, long frec) {

   }
   public void removeListenerVector(ColabTool tool, Long phenomenonId) {

   }
   //**********************************************************
   //****************PERFORMS and UNDO ACTIONS*********
   //**********************************************************
   /** Performs an specified action for the implicit tool
    * @param actionId
    * @param phenomenonId
    */
    public void performAction(java.lang.String actionId, Long phenomenonId) throws PhenomenonContextException, NotLeaderException {
        // The local phenomenon performs the action first. Broker is then told even if the
        // phenomenon threw PhenomenonException, because that exception is only logged.
        Phenomenon aPH = Broker.getPhenomenon(phenomenonId);
        // Redirect the action to the phenomenon
        try {
            aPH.performAction(actionId);
        } catch(PhenomenonException ex) {
            System.err.println("Phenomenon performAction method reported exception: " +
                               ex.toString());
        }
        Broker.performAction(actionId, phenomenonId);
    }

    public void performAction(java.lang.String actionId, java.util.Hashtable params, Long phenomenonId) throws PhenomenonContextException, NotLeaderException {
            Phenomenon aPH = Broker.getPhenomenon(phenomenonId);
            // Redirect the action to the phenomenon
        try {
            aPH.performAction(actionId, params);
        } catch(PhenomenonException ex) {
            System.err.println("Phenomenon performAction method reported exception: " +
                               ex.toString());
        }
        // Only the action id and phenomenon id reach Broker; params are used only by the local
        // phenomenon.
        Broker.performAction(actionId, phenomenonId);
    }


    //**********************************************************
    //****************GETTERS of distributed resources********
    //**********************************************************

    /** Using this methods you get the phenomena information
     *
     */
    public java.util.Hashtable getPhenomenaShortDetails() {
        java.util.Hashtable h = Broker.getPhenomenaShortDetails();
        return h;
    }

    public java.lang.String getPhenomenonLongName(Long phenomenonId) {
        return Broker.getPhenomenonLongName(phenomenonId);
    }

    @Override
    public ImageIcon getPhenomenonIcon(Long phenomenonId){
        return Broker.getPhenomenonIcon(phenomenonId);
    }

    /** Not supported in this environment

     * @param name
     * @param description
     * @param type
     * @param subtype
     * @param xml
     * @param toolName
     */
    public void saveObject(String name, String description, String type, String subtype,
                           String xml, String toolName) {
        // IllegalAccessError is an Error, so callers that catch Exception do not catch it. The
        // same holds for the other unsupported methods.
        throw new IllegalAccessError("should not be used");
    }

    public void saveColabResource(ColabResource colabResource, ColabResourceLocation location, long phenomenonId) {

        Broker.saveColabResource(colabResource, location, phenomenonId);
    }

    /**
    * @param objectId
    */
   public void loadObject(Long objectId) {
       throw new IllegalAccessError("should not be used");
   }


   public ColabResource loadColabResource(QuerySpecification query, boolean sendEvent) {
       ColabResource colabResource = Broker.loadColabResource(query, 0l, sendEvent, envDs); // do not synchronize phenomenon
       return colabResource;
   }

   /**
      * Not supported in this environment
      * @param objectId
      * @param phenomenonId
      */
     public void loadObject(Long objectId, Long phenomenonId) {
         throw new IllegalAccessError("should not be used");
     }

     public void loadPhenomenonColabResource(ColabResource colabResource, Long phenomenonId) {
         // The cached dataset is dropped first, so the next getPhenomenonDataset rebuilds it from
         // Broker's variables after the load.
         removePhenonenonDataset(phenomenonId);
         Broker.loadPhenomenonObject(colabResource, phenomenonId);
     }
       /**
        * @param objectId
        */
       public void deleteObject(Long objectId) {
           throw new IllegalAccessError("should not be used");
       }
       //**********************************************************
   //**********ADDING/REMOVING LOAD OBJECT LISTENER************
   //**********************************************************
   /** When an object is loaded this method calls the loadObject of the tool
    * passing the correct object
    * @param tool
    * @param type
    * @param subType
    * @param phenomenonId
    */
   public void addLoadObjectListener(ColabTool tool, String type,
                                     String subType, Long phenomenonId) {
  //TODO if the trigger has been completed then first call its action.
   }

       /**
   * @see Environment#addFloorControlEventsListener(ColabTool)
   * @param tool
   */
  public void addFloorControlEventsListener(final ColabTool tool)throws ControlException {
  }

   /** Removes the tool from the list which listens when an object is loaded
* @param tool
 */
public void removeLoadObjectListener(ColabTool tool) throws PhenomenonContextException {

}
/**
 * Not supported in this environment
 * @param type
 * @param subtype
 * @return
 */
public Hashtable getObjectsShortDetails(String type, String subtype) throws PhenomenonContextException {
    throw new PhenomenonContextException("not supported in this environment");
}


  //**********************************************************
  //**************GET VARIABLE VALUES*******************
  //**********************************************************
  /** Not supported in this environment
  * @param phenomenonId
 */
 public java.util.Vector getVariableNames(Long phenomenonId) {
     throw new IllegalAccessError("should not be used");
 }
 
 public java.util.Hashtable getVariables(Long phenomenonId) {
     Hashtable h=Broker.getVariables(phenomenonId);
     return h;
 }

 public JxdDataset getPhDataset(Long phenomenonId) {
   // A fresh, unnamed dataset is built on every call and is not cached, unlike
   // getPhenomenonDataset. Every variable ends up with a values vector, empty when none existed.
   JxdDataset envDS = new JxdDataset();

   java.util.Hashtable h = getVariables(phenomenonId);
   if (h == null) return envDS;
   Enumeration vars = h.elements();
   while (vars.hasMoreElements()) {
     JxtVariable dv = (JxtVariable) vars.nextElement();
     envDS.addVariable(dv);
     Vector values = envDS.getValues(dv.getSymbol());
     if (values == null) values = new Vector();
     envDS.addValues(dv.getSymbol(),values);
   }

   return envDS;
 }

 /** Returns all the actions of a particular phenomenon.
  * @return a vector with all the actions of an phenomenon
  * @param phenomenonId
  */

 public java.util.Vector getActionNames(Long phenomenonId) {
         Vector v = Broker.getActionNames(phenomenonId);
         return v;
 }

 public Vector getVariableNames() throws PhenomenonContextException {
     return new Vector();
 }

public Vector getActionNames() throws PhenomenonContextException {
    return new Vector();
}

  public void statusReady(ColabTool ct) throws ToolManagerException {
  }

  public void addColabTool(ColabTool ct, String toolNameToRun,
                           boolean hasInitialConfig) {
    // Only JColabWindow tools are run, always with an empty config. The tool is not put in tList,
    // so it receives no dispatched events; other tool types are ignored.
    if (ct instanceof JColabWindow) {
      JColabWindow colabWindow = (JColabWindow) ct;
      try {
        colabWindow.run(this, "");
      }
      catch (ColabToolException ex) {
        logger.log(Level.
                   WARNING, "ColabToolException during .run  of colab tool " +
                   toolNameToRun, ex);
      }
    }
  }


  //**********************************************************
//****************ADDING PHENOMENON EVENTS LISTENERS**********
//**********************************************************

/** Registers an specified to listen for events
 * @param tool
 * @param phenomenonId
 */
public void addListenerPhEvents(ColabTool tool,Long phenomenonId){
}

public void addToolListenerPhNotesEvents(ColabTool tool, Long phenomenonId) {
}


public List<ColabResource> getColabResources(String type) {
    return Broker.getColabResources(type);
}

/**
 * This returns the phenomenon datasets, filled during the loading phase.
 * @return Hashtable: key: phenomenon Id, value The dataset
 */

  public Hashtable getPhenomenonDatasets() {
    return envDs.getPhenomenonDatasets();
  }

  public JxdDataset getPhenomenonDataset(Long phenomenonId) {
    // Built once per phenomenon id and reused until removePhenonenonDataset or
    // removePhenonomenonDatasets drops it.
    JxdDataset ds = envDs.getPhenomenonDataset(phenomenonId);
    if (ds == null) {
      ds = setPhenonomenonDataset(phenomenonId);
    }

    return ds;
 }

  public void removePhenonenonDataset(Long phenonemonId) {
    envDs.removePhenomenonDataset(phenonemonId);
  }

  private JxdDataset setPhenonomenonDataset(Long phenomenonId) {
    JxdDataset ds = new JxdDataset(getPhenomenonLongName(phenomenonId));
    java.util.Hashtable h = Broker.getVariables(phenomenonId);

    // When Broker has no variables, the named empty dataset is returned without caching it, so the
    // next call asks Broker again.
    if (h == null)
      return ds;

    Enumeration vars = h.elements();
    while (vars.hasMoreElements()) {
      JxtVariable dv = (JxtVariable) vars.nextElement();
      ds.addVariable(dv);
      java.util.Vector values = ds.getValues(dv.getSymbol());
      if (values == null)
        values = new java.util.Vector();
      ds.addValues(dv.getSymbol(), values);
    }

    envDs.setPhenomenonDataset(phenomenonId, ds);

    return ds;
  }

  public void removePhenonomenonDatasets() {
    envDs.removePhenomenonDatasets();
  }

  public Hashtable getLoadedDatasets() {
    return envDs.getLoadedDatasets();
  }

  public JxdDataset getLoadedDataset(String dsName) {
    return envDs.getLoadedDataset(dsName);
 }

  public void addLoadedDataset(String dsName) {
    // Loading is skipped for a name already present. A dataset that is not found is not cached, so
    // a later call queries again.
    if (getLoadedDatasets().containsKey(dsName))
      return;
    QuerySpecification query = new BasicPropertiesQuery(dsName, "colabDataset",
        ColabResourceLocation.FROM_CONFIGURATION,
        "Get dataset");

    ColabResource dataset = JColab.catchedResourceManager.getColabResource(query);

    // The resource is looked up where the table and graph save datasets; as on an open, the name
    // becomes the dataset symbol.
    if (dataset != null) {
      JxdDataset ds = JxdDataset.readStringXML(dataset.getXml());
      ds.setSymbol(dsName);
      envDs.setLoadedDataset(dsName, ds);
    }
  }

  public void removeLoadedDataset(String dsName) {
    envDs.removeLoadedDataset(dsName);
  }

  public void removeLoadedDatasets() {
    // Local datasets are cleared first, then "removedatasets" is sent as an internal event. A
    // failed send is only logged, and the local removal stands.
    envDs.removeLoadedDatasets();
    ColabEvent ev = new ColabEvent();
    Hashtable n = new Hashtable();
    ev.name = "removedatasets";
    ev.values = n;
    try {
      this.sendEvent(null, ev);
    }
    catch (Exception ex) {
      logger.log(Level.WARNING, "exception during sendEvent", ex);
    }
  }
}
