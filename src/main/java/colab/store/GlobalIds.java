package colab.store;

import java.util.logging.Logger;

/**
 * Holds the global ids: language, user, group, building, floor and room.
 */
public class GlobalIds {
    //~ Static fields/initializers ---------------------------------------------

    private static Logger    logger = Logger.getLogger("colab.store.GlobalIds");
    /**
     * All ids are static and shared by every instance and caller. They stay null until something
     * sets them.
     */
    private static String    userId;
    private static String    groupId;
    private static String    language;
    private static String    buildingId;
    private static String    floorId;
    private static String    roomId;
    private static GlobalIds globalIds;

    //~ Methods ----------------------------------------------------------------

    public static GlobalIds getGlobalIds() {
        // Created lazily. The private constructor leaves the ids untouched, so this instance only
        // gives access to the shared static values.
        if (globalIds == null) {
            globalIds = new GlobalIds();
        }

        return globalIds;
    }

    //~ Constructors -----------------------------------------------------------

    /** Creates a new instance of GlobalIds */
    private GlobalIds() {
    }

    /**
     * Overwrites the shared static ids for the whole JVM, not just for this instance. Creating one
     * changes what every caller reads.
     */
    protected GlobalIds(String language, String userId, String groupId, String buildingId, String floorId,
                        String roomId) {
        GlobalIds.language = language;
        GlobalIds.userId = userId;
        GlobalIds.groupId = groupId;
        GlobalIds.buildingId = buildingId;
        GlobalIds.floorId = floorId;
        GlobalIds.roomId = roomId;
    }

    //~ Methods ----------------------------------------------------------------

    public static void setGlobalIdsForTesting(String language, String userId, String groupId, String buildingId,
                                              String floorId, String roomId) {
        // Same effect as the protected constructor, but without creating an instance; a warning is
        // logged on every call.
        GlobalIds.language = language;
        GlobalIds.userId = userId;
        GlobalIds.groupId = groupId;
        GlobalIds.buildingId = buildingId;
        GlobalIds.floorId = floorId;
        GlobalIds.roomId = roomId;

        logger.warning("setGlobalIdsForTesting called");
    }

    /**
     * Returns the buildingId.
     *
     * @return The buildingId to return.
     */
    public static String getBuildingId() {
        return buildingId;
    }

    /**
     * Returns the floorId.
     *
     * @return The floorId to return.
     */
    public static String getFloorId() {
        return floorId;
    }

    /**
     * Returns the groupId.
     *
     * @return The groupId to return.
     */
    public static String getGroupId() {
        return groupId;
    }

    /**
     * Returns the language.
     *
     * @return The language to return.
     */
    public static String getLanguage() {
        return language;
    }

    /**
     * Returns the roomId.
     *
     * @return The roomId to return.
     */
    public static String getRoomId() {
        return roomId;
    }

    /**
     * Returns the userId.
     *
     * @return The userId to return.
     */
    public static String getUserId() {
        return userId;
    }

    /**
     * Sets the buildingId.
     *
     * @param buildingId The buildingId to set.
     */
    public static void setBuildingId(String buildingId) {
        // Like the other setters, this changes the value seen by every caller in the JVM.
        GlobalIds.buildingId = buildingId;
    }

    /**
     * Sets the floorId.
     *
     * @param floorId The floorId to set.
     */
    public static void setFloorId(String floorId) {
        GlobalIds.floorId = floorId;
    }

    /**
     * Sets the groupId.
     *
     * @param groupId The groupId to set.
     */
    public static void setGroupId(String groupId) {
        GlobalIds.groupId = groupId;
    }

    /**
     * Sets the language.
     *
     * @param language The language to set.
     */
    public static void setLanguage(String language) {
        GlobalIds.language = language;
    }

    /**
     * Sets the roomId.
     *
     * @param roomId The roomId to set.
     */
    public static void setRoomId(String roomId) {
        GlobalIds.roomId = roomId;
    }

    /**
     * Sets the userId.
     *
     * @param userId The userId to set.
     */
    public static void setUserId(String userId) {
        GlobalIds.userId = userId;
    }
}
