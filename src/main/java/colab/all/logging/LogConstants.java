/*
 * Gathers the string keys and values for the logging module as public static final String
 * constants in one class that cannot be instantiated, so callers refer to them by constant name
 * instead of repeating literals.
 */
package colab.all.logging;

/**
 * This class is responsible for keeping constants related to the logging module. 
 */
public class LogConstants {
	
	/**
	 * The private constructor blocks instantiation, so the class serves only as a holder for its
	 * static constants.
	 */
	private LogConstants() { }
	
	/**
	 * These are compile-time constants, so Java inlines their values into the classes that use
	 * them; after changing a value, recompile those classes too or they keep the old string.
	 */
	public static final String SENDER = "sender";
	public static final String SENDER_ROOM = "senderRoom";
	public static final String SOURCE = "source";
	public static final String EVENT_NAME = "eventName";
	public static final String EVENT_TYPE = "type";
	/**
	 * The key strings do not always match the constant names (EVENT_TYPE is "type", EVENT_SUBTYPE
	 * is "typeVT"), so search by value as well as by name.
	 */
	public static final String EVENT_SUBTYPE = "typeVT";
	public static final String EVENT_TIME = "eventTime";
	public static final String EVENT_MILLIS = "eventMillis";
	public static final String TOOL = "tool";
	public static final String GROUP = "group";
	public static final String USER = "user";
	public static final String BUILDING_ID = "building";
	public static final String FLOOR_ID = "floor";
	public static final String ROOM_ID = "room";
	public static final String BUTTON_PRESSED = "buttonPressed";

	public static final String ACTION = "action";	
	public static final String GOAL = "goal";
	public static final String GENERAL_NOTE = "generalNote";
	public static final String MONITOR_NOTE = "monitorNote";
	public static final String EVIDENCE_NOTE = "evidenceNote";
	public static final String PART = "part";
	public static final String COLABRESOURCE = "colabResource";
	public static final String CIELTYPE = "cielType";
	
	public static final String PHENOMENON_NAME = "phenomenonName";
	public static final String PHENOMENON_ID = "phenomenonId";
	
	public static final String WINDOW_EVENT = "windowEvent";
	
	/**
	 * These two values name events, not field keys.
	 */
	public static final String LOAD_COLAB_RESOURCE_EVENT = "loadColabResource";
	public static final String SAVE_COLAB_RESOURCE_EVENT = "saveColabResource";
	
	/**
	 * These values name actions and sources rather than keys.
	 */
	public static final String DISCARD = "discard";
	public static final String SAVE = "save";
	public static final String SAVE_AND_CLOSE = "saveAndClose";
	public static final String TAKE_EDIT_NOTE = "takeEditNote";
	public static final String SHOW_HINTS = "showHints";
	public static final String ADD = "add";
	public static final String EDIT = "edit";
	public static final String BROKER = "broker";
	
	public static final String GOAL_PANEL = "goalPanel";
	public static final String HISTORY_PANEL = "historyPanel";
}
