package colab.um.environment;

/**
 * <code>Control</code> has the functions about the user, the leadership and
 * the location (building, floor, room) of a COLAB environment.
 */
public interface Control {

    /**
     * Get the login of the user
     */
    String getUserLogin() throws ControlException;

    /**
     * Tells whether this user is the leader
     */
    boolean isLeader() throws ControlException;

    /**
     * Get the building of the user
     */
    long getBuildingId() throws ControlException;

    /**
     * Get the floor level of the user
     */
    long getFloorLevel() throws ControlException;

    /**
     * Get the current room number
     */
    long getRoomNumber();

    /**
     * Get the group of the user
     */
    long getGroupId();

    /**
     * Allows the leader to hand the leadership to another user
     */
    void transferLeadership(ColabTool tool, String newLeaderUser);

    /**
     * Allows a ColabTool to ask for the leadership
     */
    void askLeadership(ColabTool tool);

    /**
     * Notifies that the user leaves the system.
     */
    void leaveSystem();
}
