/*
 * Acts as a static hub that every user location and phenomenon goes through. `rList` maps a user
 * name to that user's room or floor, and `pList` maps a phenomenon id to its `JColabPH`. Creating
 * or deleting a location rebuilds the sorted user list and broadcasts it through
 * `sendUpdateEvent`, which hands each event to every registered location's `Environment` and then
 * logs it with `BrokerLogs`. Phenomena are created by class name and each gets its own
 * `SoloEnvironment`. Resources go through `JColab.catchedResourceManager`, except that phenomenon
 * id 1 keeps its model in memory. The constructor must run before `createRoom`, `createFloor` or
 * `getColabResources`, because they read the static fields it sets.
 */
package colab.um.broker;

import colab.store.BasicColabResource;
import colab.store.BasicPropertiesQuery;
import colab.store.ColabResource;
import colab.store.ColabResourceLocation;
import colab.store.GlobalIds;
import colab.store.QuerySpecification;
import colab.um.BaseColabLocation;
import colab.um.ColabConfiguration;
import colab.um.JColab;
import colab.um.JColabRoom;
import colab.um.ct.JColabCT;
import colab.um.environment.ColabEvent;
import colab.um.environment.ColabTool;
import colab.um.environment.ColabToolException;
import colab.um.environment.ControlException;
import colab.um.environment.Environment;
import colab.um.environment.EnvironmentDatasets;
import colab.um.environment.Phenomenon;
import colab.um.environment.PhenomenonException;
import colab.um.environment.SoloEnvironment;
import colab.um.ph.JColabPH;
import colab.um.ph.JphCircuitLab;
import colab.um.ph.JphMeteoDb;
import colab.um.ph.JphRCLab;
import colab.um.ph.JphRCLab2;
import colab.um.ph.JphSimulator;
import colab.um.xml.dataset.JxdDataset;
import colab.um.xml.model.JxmModel;
import colab.um.xml.pc.JxpPhenomenonContext;
import colab.utwente.gui.JColabFloor;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;

public class Broker {

	private static Logger logger = Logger.getLogger("colab.um.Broker");
	/**
	 * Keyed by the user name given to createRoom or createFloor; values are JColabRoom or
	 * JColabFloor objects, always read back as BaseColabLocation. An empty table is what makes the
	 * next registered user the leader.
	 */
	private static Hashtable rList = new Hashtable();
	/**
	 * Keyed by the phenomenon id passed to createPhenomenon; registering the same id again
	 * replaces the earlier phenomenon.
	 */
	private static Hashtable<Long,JColabPH> pList = new Hashtable<Long,JColabPH>(); 
	/**
	 * Last tool id issued; ids start at 1 because getNewColabtoolId increments before returning.
	 */
	private static long ctNum = 0;

	public static final int PH_ODE = 1;
  public static final int PH_LAB = 2;
  public static final int PH_DB = 3;
  public static final int PH_RC = 4;
  public static final int PH_RC2 = 5;
  public static final int PH_TANK = 6;
  public static final int PH_POCKET_MONEY = 7;
  public static final int PH_RC_LOADING = 8;
  
	/**
	 * Scratch list that getColabResources clears and refills on every call; it stays null until a
	 * Broker is constructed.
	 */
	private static List<ColabResource> colabResources;
	/**
	 * Supplies the language code and the per-room tool name lists read by createRoom and
	 * createFloor.
	 */
	public static ColabConfiguration colabConfiguration = null;
	/**
	 * Last resource saved for phenomenon id 1; getVariables reads it before consulting the store.
	 */
	private static ColabResource cachedEditorModel = null;
	
	/**
	 * Writes static state, so constructing a second Broker replaces the configuration and drops
	 * the old resource list for every caller.
	 */
	public Broker(ColabConfiguration colabConfiguration) {
		Broker.colabConfiguration = colabConfiguration;
		colabResources = new ArrayList<ColabResource>();
	}	

	/**
	 *	Creates an Room where User <code>aUser</code> can exchange JColabTools
	 *  with another Users. One of the users is leader. Creation an Room
	 *  results in sending event <code>userList</code> to all other users.
	 *	<p>
	 * @param aUser name of the User of the Room
	 */
	public static JColabRoom createRoom(String aUser, String javaClass, boolean strongControl, boolean standAlone, boolean useLeaderStatus) {
		JColabCT aControlTool = null;
    // The first user to get a location becomes leader, because nothing is registered yet.
    boolean bLeader = rList.size() == 0;
    Environment aEnv = new SoloEnvironment(aUser, bLeader, colabConfiguration.getSelectedLanguageCode(), 
    		JColab.catchedResourceManager.getBaseHelpUrl().toString());

    // The id is drawn even when no control tool is built, so the counter advances on every call.
    long colabtoolId = getNewColabtoolId();
    // Only "JctControl" yields a control tool; any other value leaves it null, and null is what
    // the room and instantiate receive.
    if(javaClass.equals("JctControl")) {
      aControlTool = new JColabCT(colabtoolId);
    }
    JColabRoom aRoom = new JColabRoom(aEnv, aControlTool, strongControl, standAlone, colabConfiguration.getRoomTools());
		
		// Registered before the broadcast below, so the user list sent out already contains the
		// new user.
		rList.put(aUser, aRoom);
		aEnv.instantiate(colabtoolId, aControlTool, false);
		// Every room tool goes into room 5, the same number later set on the environment.
		addVisualTools(aRoom, colabConfiguration.getRoomTools(), strongControl, useLeaderStatus, 5);
		aRoom.lockToolbar();

		//send event to all
		Hashtable h = new Hashtable();
		h.put("sender", "broker");
		h.put("list", getRoomUsers());
		ColabEvent e = new ColabEvent("userList", h, aUser);
		sendUpdateEvent(e);
		JColab.showBrokerMsg("created room for " + aUser);
		// Only non-leader rooms rearrange their windows after creation.
		if(!bLeader) {
			aRoom.sortColabWindows();
		}
		aEnv.setRoomNumber(5);
		return aRoom;
	}

	/**
	 *	Deletes the Room of the User <code>aUser</code> and sends
	 *  event <code>leaveUser</code> to all other users.
	 *	<p>
	 * @param aUser name of the User of the Room
	 */
	public static void deleteRoom(String aUser) {
		JColabRoom aRoom = (JColabRoom)rList.get(aUser);
		JColab.closeColabRoomFrame(aRoom);
		rList.remove(aUser);
		
		//send event to all
		Hashtable h = new Hashtable();
		h.put("sender", "broker");
		h.put("list", getRoomUsers());
		ColabEvent e = new ColabEvent("leaveUser", h, aUser);
		sendUpdateEvent(e);
		JColab.showBrokerMsg("deleted room of " + aUser);
	}

	/**
	 *	Creates an Floor where User <code>aUser</code> can exchange JColabTools
	 *  with another Users. One of the users is leader. Creation an Room
	 *  results in sending event <code>userList</code> to all other users.
	 *	<p>
	 * @param aUser name of the User of the Floor
	 */
	public static JColabFloor createFloor(String aUser, String javaClass, boolean strongControl, boolean standAlone, boolean useLeaderStatus) {
    // Same leader rule as createRoom: leader only if no location exists yet.
    boolean bLeader = rList.size() == 0;
    Environment aEnv = new SoloEnvironment(aUser, bLeader, colabConfiguration.getSelectedLanguageCode(), 
    		JColab.catchedResourceManager.getBaseHelpUrl().toString());

    long colabtoolId = getNewColabtoolId();

    JColabFloor floor = new JColabFloor(aEnv, strongControl, standAlone, colabConfiguration);
		
		rList.put(aUser, floor);
		// Unlike createRoom, the floor supplies the leader control tool itself.
		aEnv.instantiate(colabtoolId, floor.getLeaderControlTool(), false);
		
		// Each configured tool list is bound to its own room number: -1 for floor tools, then 1
		// hall, 2 theory, 3 lab, 4 meeting.
		addVisualTools(floor, colabConfiguration.getFloorTools(), strongControl, useLeaderStatus, -1);
		addVisualTools(floor, colabConfiguration.getHallTools(), strongControl, useLeaderStatus, 1);
		addVisualTools(floor, colabConfiguration.getTheoryTools(), strongControl, useLeaderStatus, 2);
		addVisualTools(floor, colabConfiguration.getLabTools(), strongControl, useLeaderStatus, 3);
		addVisualTools(floor, colabConfiguration.getMeetingTools(), strongControl, useLeaderStatus, 4);
		// Runs after all five lists are added, so it sees every tool.
		floor.hideToolsNotInRoom();

		//send event to all
		Hashtable h = new Hashtable();
		h.put("sender", "broker");
		h.put("list", getRoomUsers());
		ColabEvent e = new ColabEvent("userList", h, aUser);
		sendUpdateEvent(e);
		JColab.showBrokerMsg("created floor for " + aUser);
		// Switched on only after tools are placed and the user list is broadcast.
		floor.setUpdateRoomInEnvironment(true);
		return floor;
	}	

	
	/**
	 * Adds each named tool to the location, deciding per tool whether strong control applies; the
	 * location-wide flag is passed along unchanged.
	 */
	private static void addVisualTools(BaseColabLocation floor, String[] toolNames, boolean strongControl, boolean useLeaderStatus, int room) {
		for(int i=0; i<toolNames.length; i++) {
			boolean strongControlTool = true;
			// tools listed here are not under strong control
			if("JvtTable JvtGraph JvtHelp JvtWhiteboard JvtReportEditor vtProcessCoordinator vtProcessCoordinatorMinus".indexOf(toolNames[i]) >= 0) {
				strongControlTool = false;
			}
			floor.addVisualTool(toolNames[i], strongControl, strongControlTool, useLeaderStatus, room);
		}
		
	}

	/**
	 *	Deletes the Floor of the User <code>aUser</code> and sends
	 *  event <code>leaveUser</code> to all other users.
	 *	<p>
	 * @param aUser name of the User of the Room
	 */
	public static void deleteFloor(String aUser) {
		// The frame is closed before the entry is removed, and the broadcast follows removal, so
		// the leaveUser list no longer names the departing user and that user's environment does
		// not receive the event.
		BaseColabLocation aRoom = (BaseColabLocation)rList.get(aUser);
		JColab.closeColabRoomFrame(aRoom);
		rList.remove(aUser);
		
		//send event to all
		Hashtable h = new Hashtable();
		h.put("sender", "broker");
		h.put("list", getRoomUsers());
		ColabEvent e = new ColabEvent("leaveUser", h, aUser);
		sendUpdateEvent(e);
		JColab.showBrokerMsg("deleted floor of " + aUser);
	}

	public static void saveLeaderStatus() {
	
		// Nothing is saved when the store cannot write to its main location, or when no location
		// holds the leader flag.
		if(!JColab.catchedResourceManager.canWriteToMain()) {
			return;
		}
		BaseColabLocation aRoom = getLeaderRoom();
		if(aRoom == null) {
			return;
		}
		Hashtable h = aRoom.getVisualTools();
		for(Enumeration e = h.elements(); e.hasMoreElements();) {
			ColabTool ct = (ColabTool)e.nextElement();
			String config = null;
			String ctname = null;
			// If getColabToolName or getStatus throws, config stays null and the tool is skipped
			// after logging.
			try {
				ctname = ct.getColabToolName();
				config = ct.getStatus();
			} catch(ColabToolException ex) {
				System.err.println("Broker getLeaderStatus getStatus() ColabToolException:" + ex.toString());
			}
			if(config != null && ctname != null) {
				// Each tool's status is stored as a "colabConfig" resource named after the tool
				// and tagged with the global floor id and the tool's room number.
				BasicColabResource configurationResource = new BasicColabResource(ctname, "colabConfig");
				configurationResource.setXml(config);
				configurationResource.setFloor(GlobalIds.getFloorId());
				configurationResource.setRoom("" + ct.getRoom());
				JColab.catchedResourceManager.saveColabResource(configurationResource
						, ColabResourceLocation.VISUAL_TOOLS, false);
			}
		}
	}
	
	
	/**
	 * Returns the status of the named tool from the first leader location that has it, or null
	 * when none has it or getStatus throws.
	 */
	public static String getLeaderStatus(String vtName) {
		for(Enumeration e = rList.elements(); e.hasMoreElements();) {
			BaseColabLocation aRoom = (BaseColabLocation)e.nextElement();
			if(aRoom.isLeader()) {
				Hashtable h = aRoom.getVisualTools();
				ColabTool ct = (ColabTool)h.get(vtName);
				if(ct != null) {
					String s = null;
					try {
						s = ct.getStatus();
					} catch(ColabToolException ex) {
						System.err.println("Broker getLeaderStatus getStatus() ColabToolException:" + ex.toString());
					}
					return s;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the first location whose leader flag is set, or null if there is none; Hashtable
	 * enumeration order decides which one is first.
	 */
	public static BaseColabLocation getLeaderRoom() {
		for(Enumeration e = rList.elements(); e.hasMoreElements();) {
			BaseColabLocation aRoom = (BaseColabLocation)e.nextElement();
			if(aRoom.isLeader()) {
				return aRoom;
			}
		}
		return null;
	}

	public static void leaderMouseEvent(int x, int y) {
		for(Enumeration e = rList.elements(); e.hasMoreElements();) {
			BaseColabLocation aRoom = (BaseColabLocation)e.nextElement();
			if(!aRoom.isLeader()) {
				//broadcast leader mouse position event to all rooms except leader's
				aRoom.leaderMouseEvent(x, y);
			}
		}
	}

	/**
	 * Builds a phenomenon by class name, registers it in pList and gives it its own environment.
	 * An unknown name is logged and returns null without registering anything.
	 */
	public static JColabPH createPhenomenon(String javaClass, Long phenomenonId) {
		JColabPH aPhenomenon = null;
		
		if(javaClass.equals("JphSimulator")) {
			aPhenomenon = new JphSimulator(phenomenonId, javaClass);
		}
		else if(javaClass.equals("JphCircuitLab")) {
	    aPhenomenon = new JphCircuitLab(phenomenonId, javaClass);
		}
		else if(javaClass.equals("JphRCLab")) {
    	aPhenomenon = new JphRCLab(phenomenonId, javaClass);
		}
    else if(javaClass.equals("JphRCLab2")) {
    	aPhenomenon = new JphRCLab2(phenomenonId, javaClass);
    }
    else if(javaClass.equals("JphMeteoDb")) {
    	aPhenomenon = new JphMeteoDb(phenomenonId, javaClass);
    }
    else if(javaClass.equals("JphTankSimulator")) {
    	// The tank, pocket money, black sphere and RC loading names all build a JphSimulator; the
    	// class name passed along is the only thing that tells them apart.
    	aPhenomenon = new JphSimulator(phenomenonId, javaClass);
    }
    else if(javaClass.equals("JphPocketMoneySimulator")) {
    	aPhenomenon = new JphSimulator(phenomenonId, javaClass);
    }
    else if(javaClass.equals("JphBlackSphereSimulator")) {
    	aPhenomenon = new JphSimulator(phenomenonId, javaClass);
    }
    else if(javaClass.equals("JphRCLoadingSimulator")) {
    	aPhenomenon = new JphSimulator(phenomenonId, javaClass);
    }
		else {
			logger.warning("ERROR: phenomenon " + javaClass + ", Id: " + phenomenonId + " undefined in broker!");
			return null;
		}
		
		pList.put(phenomenonId, aPhenomenon);
		
		Environment aEnv = new SoloEnvironment(phenomenonId);
		aEnv.instantiate(aPhenomenon, javaClass);

		JColab.showBrokerMsg("created phenomenon " + javaClass + ", Id: " + phenomenonId);
		return aPhenomenon;
	}
	
	/**
	 * Returns null for an id that was never registered.
	 */
	public static Phenomenon getPhenomenon(Long phenomenonId) {
		Phenomenon aPH = (Phenomenon) pList.get(phenomenonId);
		return aPH;
	}

	/**
	 * The id must be registered; otherwise aPH is null and this and the next two lookups throw
	 * NullPointerException.
	 */
	public static String getPhenomenonName(Long phenomenonId) {
		JColabPH aPH = (JColabPH)pList.get(phenomenonId);
		return aPH.getPhenomenonName();
	}

	public static String getPhenomenonLongName(Long phenomenonId) {
		JColabPH aPH = (JColabPH)pList.get(phenomenonId);
		return aPH.getPhenomenonLongName();
	}

	public static ImageIcon getPhenomenonIcon(Long phenomenonId) {
		JColabPH aPH = (JColabPH)pList.get(phenomenonId);
		return aPH.getPhenomenonIcon();
	}
	
	/**
	 * Returns the login of each registered location, ordered by the user-name keys: keys "bob" and
	 * "anna" give anna's login first, then bob's. A location whose login throws is left out.
	 */
	public static Vector getRoomUsers() {
		Vector v = new Vector();
		//sort the list of users in alphabetical order
		Object s[] = rList.keySet().toArray();
		List l = Arrays.asList(s);
		Collections.sort(l);
		
		for (Iterator i = l.iterator(); i.hasNext();) {
			BaseColabLocation aRoom = (BaseColabLocation)rList.get(i.next());
			Environment rEnv = aRoom.getEnvironment();
			try {
				v.add(rEnv.getUserLogin());
			} catch(ControlException ex) {
				System.err.println("Broker getRoomUsers ControlException:" + ex.toString());
			}
		}
		return v;
	}

	/**
	 * The first call returns 1; getLastColabtoolId reports the last issued id without advancing,
	 * and 0 before any call.
	 */
	public static long getNewColabtoolId() {
		ctNum++;
		return ctNum;
	}

	public static long getLastColabtoolId() {
		return ctNum;
	}
	
	public static void sendUpdateEvent(ColabEvent ev) {
		for(Enumeration e = rList.elements(); e.hasMoreElements();) {
			BaseColabLocation aRoom = (BaseColabLocation)e.nextElement();
			Environment rEnv = aRoom.getEnvironment();
			// Every registered location receives the event, and it is then logged once.
			rEnv.sendUpdateEvent( ev);
		}
		BrokerLogs.saveLog(ev);
	}

	/**
	 * Unlike sendUpdateEvent, values are delivered to every location but not logged.
	 */
	public static void sendUpdateValues(Long phenomenonId, Hashtable values) {
		for(Enumeration e = rList.elements(); e.hasMoreElements();) {
			BaseColabLocation aRoom = (BaseColabLocation)e.nextElement();
			Environment rEnv = aRoom.getEnvironment();
			rEnv.sendUpdateValues( phenomenonId, values);
		}
	}

	public static void sendEventLog(ColabEvent ev) {
		//don't send log, save it
		BrokerLogs.saveLog(ev);
	}
	public static void sendUpdateVector(Long phenomenonId, Hashtable vector) {
		for(Enumeration e = rList.elements(); e.hasMoreElements();) {
			BaseColabLocation aRoom = (BaseColabLocation)e.nextElement();
			Environment rEnv = aRoom.getEnvironment();
			rEnv.sendUpdateVector( phenomenonId, vector);
		}
	}

	/**
	 * Only broadcasts the request; no leader flag changes here.
	 */
	public static void askLeadership(ColabTool tool, ColabEvent e) {
		sendUpdateEvent(e);
		JColab.showBrokerMsg("askLeadership " + e.user);
	}

	/**
	 * Sets the leader flag on exactly the locations whose login equals newLeader. If no login
	 * matches, no location stays leader and getLeaderRoom returns null. Flags change before the
	 * broadcast, so handlers already see the new leader.
	 */
	public static void transferLeadership(ColabTool tool, String userLogin, ColabEvent ev) {
		String newLeader = (String)ev.values.get("newLeader");
		String oldLeader = ev.user;
		//change leader flag in all rooms
		for(Enumeration e = rList.elements(); e.hasMoreElements();) {
			BaseColabLocation aRoom = (BaseColabLocation)e.nextElement();			
			aRoom.setLeader(aRoom.getUserLogin().equals(newLeader));
		}
		//pass event to all
		sendUpdateEvent(ev);
		JColab.showBrokerMsg("transferLeadership from " + oldLeader + " to " + newLeader);
	}
	
	/**
		Sets Phenomenon property
	*/
	public static void setValue(Long phenomenonId, String vname, Object vvalue) {
		// vvalue must be non-null, because toString is called on it, and the id must be
		// registered, because aPH is used without a null check.
		JColab.showBrokerMsg("setValue '" + vname + "='" + vvalue.toString() + "', PID: " + phenomenonId);
		Phenomenon aPH = getPhenomenon(phenomenonId);
		try {
			aPH.setValue(vname, vvalue);
		} catch(PhenomenonException ex) {
			System.err.println("Phenomenon setValue method reported exception: " + ex.toString());
		}
	}

	/**
	 * Only broadcasts the values; the phenomenon itself is not called.
	 */
	public static void setValues(Hashtable values, Long phenomenonId) {
		sendUpdateValues(phenomenonId, values);
	}

	public static void setVector(Hashtable vector, Long phenomenonId) {
		sendUpdateVector(phenomenonId, vector);
	}

	/**
		performs Phenomenon Action
	*/
	public static void performAction(String actionId, Long phenomenonId) {
		// The action is not run on the phenomenon directly but broadcast as a performAction event;
		// getPhenomenonName requires a registered id.
		Hashtable h = new Hashtable();
		h.put("sender", "environment");
		h.put("phenomenonName", getPhenomenonName(phenomenonId));
		h.put("phenomenonId", new Long(phenomenonId.longValue()));
		h.put("actionId", actionId);
		
		ColabEvent e = new ColabEvent("performAction", h);
		sendUpdateEvent(e);
		JColab.showBrokerMsg("performAction '" + actionId + ", PID: " + phenomenonId);
	}

	/**
	 * Maps each phenomenon's name to its id; when two share a name, the one enumerated last wins.
	 */
	public static Hashtable getPhenomenaShortDetails() {
		Hashtable h = new Hashtable();
		for(Enumeration e = pList.elements(); e.hasMoreElements();) {
			JColabPH aPH = (JColabPH)e.nextElement();
			h.put(aPH.getPhenomenonName(), new Long(aPH.getPhenomenonId().longValue()));
		}
		return h;
	}

	
	public static void saveColabResource(ColabResource colabResource, ColabResourceLocation location, long phenomenonId) {
		System.out.println("saveColabResource: location: " + location + ", phenomenonId: " + phenomenonId);
		// Id 1 is cached rather than stored. In both branches the event below also loads the model
		// into the phenomenon, because the id is positive.
		if(phenomenonId == 1L) {
			//the editor model is kept in memory instead of being saved
			cachedEditorModel = colabResource;
		} else {
			JColab.catchedResourceManager.saveColabResource(colabResource, location, false);
		}
		sendColabResourceEvent(colabResource, phenomenonId, "saveColabResource");
	}

	public static ColabResource loadColabResource(QuerySpecification query, Long phenomenonId, 
			boolean sendEvent, EnvironmentDatasets environmentDatasets) {
		
		// Returns null when the query finds nothing, and in that case no dataset is registered and
		// no event is sent.
		ColabResource colabResource = JColab.catchedResourceManager.getColabResource(query);
		//loaded datasets are registered in the environment datasets
		if(colabResource != null && "colabDataset".equals(colabResource.getCielType())) {
			JxdDataset ds = JxdDataset.readStringXML(colabResource.getXml());
			ds.setSymbol(colabResource.getName());
			environmentDatasets.setLoadedDataset(colabResource.getName(), ds);
		}
		if(sendEvent && colabResource != null) {
			sendColabResourceEvent(colabResource, phenomenonId, "loadColabResource");
		}
		return colabResource;
	}
	
	public static void sendColabResourceEvent(ColabResource colabResource, Long phenomenonId, String event) {
		Phenomenon phenomenon = null;
		// For a positive id, the model is loaded into the phenomenon first, and a setModel failure
		// ends the call without any event. For 0 or a negative id, the event is sent without
		// phenomenon fields. The id must be non-null, because it is unboxed for the comparison.
		if(phenomenonId > 0) {
			//load resource into phenomenon
			phenomenon = getPhenomenon(phenomenonId);
			try {
				phenomenon.setModel(colabResource.getXml(), colabResource.getType(), colabResource.getSubtype());
			} catch(PhenomenonException ex) {
				logger.log(Level.WARNING,"PhenomenonException during set model",ex);
				return;
			}
		}
		Hashtable h = new Hashtable();
		h.put("sender", "broker");
		h.put("colabResource", colabResource);
		h.put("cielType", colabResource.getCielType());
		if(phenomenon != null) {
			h.put("phenomenonName", getPhenomenonName(phenomenonId));
			h.put("phenomenonId", new Long(phenomenonId.longValue()));
		}
		ColabEvent e = new ColabEvent(event, h);
		sendUpdateEvent(e);
	}
	
	public static void loadPhenomenonObject(ColabResource colabResource, Long phenomenonId) {
		//load resource into phenomenon
		Phenomenon aPH = getPhenomenon(phenomenonId);
		try {
			aPH.setModel(colabResource.getXml(), colabResource.getType(), colabResource.getSubtype());
		} catch(PhenomenonException ex) {
			System.err.println("Phenomenon setModel method reported exception: " + ex.toString());
			return;
		}
		sendColabResourceEvent(colabResource, phenomenonId, "loadColabResource");
	}
	
	/**
	 * The floor's stored resources (objects of the configuration) of this cielType. They are read
	 * from the store at each call, as the tools save there directly.
	 */
	public static List<ColabResource> getColabResources(String type) {
		// The resource list is rebuilt on every call, so results never come from an earlier
		// search.
		colabResources.clear();
		BasicPropertiesQuery query = new BasicPropertiesQuery(null, type, ColabResourceLocation.FROM_CONFIGURATION, "search " + type);
		// the user didn't ask for this, so a store that asks the user (Web Start) lists nothing
		query.setShowNoneFound(false);
		List<URI> uris = JColab.catchedResourceManager.getColabResources(query);
		// A null URI list leaves the result empty, and the filter below drops resources that came
		// back null.
		if(uris != null) for(URI uri: uris) colabResources.add(JColab.catchedResourceManager.getColabResource(uri));
		List<ColabResource> selectedColabResources = new ArrayList<ColabResource>();
		for(ColabResource colabResource: colabResources) {
			// Prefix match: type "colabModel" keeps a resource typed "colabModel" and also any
			// type that begins with it.
			if(colabResource != null && colabResource.getCielType().startsWith(type)) {
				selectedColabResources.add(colabResource);
			}
		}
		return selectedColabResources;
	}
	
	/**
	 * Fallback order: an unknown id gives an empty table. For id 1, the cached editor model is
	 * used when present. Otherwise the store is searched for a model, then for a phenomenon
	 * context under the same query. Finding neither, or failing to parse what was found, also
	 * gives an empty table.
	 */
	public static Hashtable getVariables(Long phenomenonId) {
		System.out.println("getVariables of phID: " + phenomenonId);
		Hashtable h = new Hashtable();
		
		JColabPH ph = pList.get(phenomenonId);
		if(ph == null) {
			logger.warning("Couldn't find phenomenon id "+phenomenonId);
			return h;
		}
		String phName = ph.getPhenomenonName();
		
		if(phenomenonId.longValue() == 1L && cachedEditorModel != null) {
			//interface with editor
			JxmModel model = JxmModel.readStringXML(cachedEditorModel.getXml());
			if(model == null) {
				logger.warning("Failed to create JxmModel for phenomenon " + phName);
				return h;
			}
			return model.getVariables();
		}
		
		BasicPropertiesQuery query;

		// Id 1 searches "currentModel" among objects; any other id searches for a model named
		// after the phenomenon among initial phenomena.
		if(phenomenonId.longValue() == 1L) {
			//special query for the editor model
			query = new BasicPropertiesQuery("currentModel"
					, "currentModel", ColabResourceLocation.OBJECTS, "search model");
		} else {
			query = new BasicPropertiesQuery(phName, "colabModel", ColabResourceLocation.INIT_PHENOMENA, "search model");
		}
		query.setShowNoneFound(false);
		
		ColabResource colabResource = JColab.catchedResourceManager.getColabResource(query, true);
		
		if(colabResource != null) {
			JxmModel model = JxmModel.readStringXML(colabResource.getXml());
			if(model == null) {
				logger.warning("Failed to create JxmModel for phenomenon " + phName);
				return h;
			}
			return model.getVariables();
		}
		// Reuses the same query and changes only its type, so the name and location searched stay
		// the same.
		query.setCielType("colabPhenomenonContext");
		colabResource = JColab.catchedResourceManager.getColabResource(query, true);
		if(colabResource != null) {
			JxpPhenomenonContext phenomenonContext = JxpPhenomenonContext.readStringXML(colabResource.getXml());
			if(phenomenonContext == null) {
				logger.warning("Failed to create JxpPhenomenonContext for phenomenon " + phName);
				return h;
			}
			return phenomenonContext.getVariables();
		}
		
		logger.warning("Couldn't find initialisation for phenomenon "+phName);
	
		return h;
	}
	
	public static Vector getActionNames(Long phenomenonId) {
		Vector v = new Vector();
		JColab.showBrokerMsg("getActionNames , PID: " + phenomenonId + " not implemented!");
		return v;
	}


}
