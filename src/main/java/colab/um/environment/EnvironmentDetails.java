/*
 * Holds connection details for one of two roles, chosen by the constructor. The two-argument form
 * records user and server and marks a client; the five-argument form records a phenomenon id with
 * its building, floor and room and marks a server. toString prints only the fields of that role.
 */
package colab.um.environment;

public class EnvironmentDetails {
    String server;
    String user;
    Long phenomenonId;
    
    long buildingId;
    long floorLevel;
    long roomNumber;
    
    boolean client;
    
    public EnvironmentDetails(String server, String user) {
        this.server = server;
        this.user = user;
        client = true;
    }
    
    public EnvironmentDetails(String server, Long phenomenonId, long buildingId, long floorLevel, long roomNumber) {
        this.server = server;
        this.phenomenonId = phenomenonId;
        this.buildingId = buildingId;
        this.floorLevel = floorLevel;
        this.roomNumber = roomNumber;
        client = false;
    }

    public String getServer() {
        return server;
    }

    public String getUser() {
        return user;
    }
    
    /**
     * Unboxes phenomenonId, which a client instance leaves null, so calling this on a client
     * throws NullPointerException.
     */
    public long getPhenomenonId() {
        return phenomenonId;
    }

    public long getBuildingId() {
        return buildingId;
    }

    public long getFloorLevel() {
        return floorLevel;
    }

    public long getRoomNumber() {
        return roomNumber;
    }
    
    public boolean isClient() {
        return client;
    }
    
    public boolean isServer() {
        return !client;
    }
    
    public String toString() {
        String s;
        if (isClient()) {
            s = "User: " + user + "; Server: " + server;
        } else {
            s = "PhenomenonId: " + phenomenonId + "; BuildingId: " + buildingId + "; FloorId: " + floorLevel + "; RoomId: " + roomNumber;
        }
        return s;
    }
}
