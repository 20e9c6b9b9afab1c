package colab.um.environment;

import java.util.Hashtable;

/**
 * <code>ColabEvent</code>. represents a COLAB event.
 *
 */
public class ColabEvent {
    public String name;    // name of the event
    public Hashtable values; // list of values carried by the event
    public String user;    // user generating the event

    
    /**
     * ColabEvent initialization
     */
    public ColabEvent() {
    }
    
    /**
     * ColabEvent initialization
     * @param name name of the event
     * @param values list of values carried by the event
     */
    public ColabEvent(String name, Hashtable values){
       this.name = name;
       this.values = values;
    }
    
    /**
     * ColabEvent initialization
     * @param name name of the event
     * @param values list of values carried by the event
     * @param user user generating the event
     */
    public ColabEvent(String name, Hashtable values, String user){
       this.name = name;
       this.values = values;
       this.user = user;
    }
    
    /**
     * ColabEvent initialization
     * @param name name of the event
     * @param user user generating the event
     */
    public ColabEvent(String name, String user) {
	this.name = name;
	this.user = user;
    }
    
    /**
     * Tells whether the key is one of the reserved event keys
     * @param key key to check
     */
    public static boolean isKeyWord(String key) {
	// A null key returns false, since each test calls equals on the literal. cielType is printed
	// by toString but is not a reserved key.
	if ("user".equals(key) || "group".equals(key) || "building".equals(key)
			|| "floor".equals(key) || "room".equals(key) || "tool".equals(key) 
                        || "name".equals(key) || "phenomenonId".equals(key)
                        || "action".equals(key) || "type".equals(key)) return true; else return false;
    }
    
    /**
     * @return the string representation of ColabEvent instance
     */
    public String toString(){
        String str="";
       
           
        // Without a values table, as the two constructors that take none leave it, the list is
        // empty. tool, name, action, cielType and type must be Strings or absent, or the casts throw
        // ClassCastException. phenomenonId may be of any type, and absent entries print as null.
        str = "ColabEvent name="+name+", user="+user+", values=[";
        if (values == null) return str + "]";
        str += "tool="+(String) values.get("tool")+", ";
        str += "name="+(String) values.get("name")+", ";
        str += "phId="+values.get("phenomenonId")+", ";
        str += "action="+(String) values.get("action")+", ";
        str += "cielType="+(String) values.get("cielType")+", ";
        str += "type="+(String) values.get("type");
        str += "]";
           
           return str;
    }
}
