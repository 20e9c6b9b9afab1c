/*
 * Keeps a fixed set of named storage locations, each created once as a static constant and
 * registered by its constructor in a name lookup map and, unless excluded, in read-only lists.
 * Each location records whether it depends on the room and whether it depends on the user, and
 * callers look locations up by name or iterate the lists.
 */
package colab.store;

import colab.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Defines where the files are located that belong to a room of colabrinth. 
 *
 */
public final class ColabResourceLocation {

	/**
	 * These collections must be declared before the constants below: static fields initialize in
	 * textual order, and each constant's constructor adds itself to them.
	 */
	private final static HashMap<String, ColabResourceLocation> allColabResourceLocations = new HashMap<String, ColabResourceLocation>();
	private final static List<ColabResourceLocation> allDependentColabResourceLocations = new ArrayList<ColabResourceLocation>();
	private final static List<ColabResourceLocation> userDependentColabResourceLocations = new ArrayList<ColabResourceLocation>();
	
	public final static String INIT_NAME = "init";
	public final static String USER_DEPENDENT_NAME = "users";
	
	/**
	 * The second argument is roomDependent and the third is userDependent; for example,
	 * INIT_VISUAL_TOOLS depends on the room but not on the user.
	 */
	public final static ColabResourceLocation INIT_COLAB = new ColabResourceLocation("initColab", false, false);
	public final static ColabResourceLocation INIT_PHENOMENA = new ColabResourceLocation("initPhenomena", false, false);
	public final static ColabResourceLocation INIT_VISUAL_TOOLS = new ColabResourceLocation("initVisualTools", true, false);
	public final static ColabResourceLocation INIT_OBJECTS = new ColabResourceLocation("initObjects", false, false);
	public final static ColabResourceLocation HELP = new ColabResourceLocation("help", false, false);
	
	public final static ColabResourceLocation VISUAL_TOOLS = new ColabResourceLocation("visualTools", true, true);
	public final static ColabResourceLocation OBJECTS = new ColabResourceLocation("objects", false, true);
	public final static ColabResourceLocation LOGGING = new ColabResourceLocation("logging", false, true);

	/**
	 * Used for creating a room to select the location of the loaded room. This location will not be created.
	 */
	public final static ColabResourceLocation SELECT_LOCATION = new ColabResourceLocation("selectLocation", false, true, false);
	
	/**
	 * Used for creating a room to select that the configuration of the loaded room will be used. This location
	 * will not be created.
	 */
	public final static ColabResourceLocation FROM_CONFIGURATION = new ColabResourceLocation("fromConfiguration", false, true, false);

	/**
	 * These are live read-only views, so they show every location the constructors added, even
	 * though they are created after the constants.
	 */
	private final static List<ColabResourceLocation> fixedAllDependentColabResourceLocations = Collections.unmodifiableList(allDependentColabResourceLocations);
	private final static List<ColabResourceLocation> fixedUserDependentColabResourceLocations = Collections.unmodifiableList(userDependentColabResourceLocations);
	
	/**
	 * Matching is by exact name, so "objects" returns OBJECTS; an unknown name returns null.
	 * SELECT_LOCATION and FROM_CONFIGURATION can also be found here.
	 */
	public static ColabResourceLocation getColabResourceLocation(String location) {
		ColabResourceLocation colabResourceLocation = allColabResourceLocations.get(location);
		return colabResourceLocation;
	}

	/**
	 * Does not include the locations {@link #SELECT_LOCATION} and {@link #FROM_CONFIGURATION}.
	 */
	public static List<ColabResourceLocation> getAllColabResourceLocations() {
		return fixedAllDependentColabResourceLocations;
	}

	/**
	 * Holds the three listed locations flagged userDependent: VISUAL_TOOLS, OBJECTS and LOGGING.
	 */
	public static List<ColabResourceLocation> getUserDependentColabResourceLocations() {
		return fixedUserDependentColabResourceLocations;
	}
	
	private boolean userDependent;
	private boolean roomDependent;
	private String location;
	
	private ColabResourceLocation(String location, boolean roomDependent, boolean userDependent) {
		this(location, roomDependent, userDependent, true);
	}
	
	/**
	 * With addToLists false, a location is only reachable by name; it never appears in either
	 * list.
	 */
	private ColabResourceLocation(String location, boolean roomDependent, boolean userDependent, boolean addToLists) {
		if (Utils.isEmpty(location)) {
			throw new IllegalArgumentException("location may not be empty");
		}

		this.location = location;
		this.roomDependent = roomDependent;
		this.userDependent = userDependent;
		
		// Registering under the same name twice would replace the earlier map entry, while the
		// lists would keep both instances.
		allColabResourceLocations.put(getLocation(), this);
		
		if (addToLists) {
			allDependentColabResourceLocations.add(this);
			if (userDependent) {
				userDependentColabResourceLocations.add(this);
			}
		}
	}
	
	public boolean isUserDependent() {
		return userDependent;
	}

	public boolean isRoomDependent() {
		return roomDependent;
	}
	
	public String getLocation() {
		return location;
	}
	
	public String toString() {
		return "ColabResourceLocation[location=" + location + ",userDependent=" + userDependent + ",roomDependent=" + roomDependent + "]";
	}
}
