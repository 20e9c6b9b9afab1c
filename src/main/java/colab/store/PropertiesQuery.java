package colab.store;

import java.net.URI;

/**
 * Query Specification that searches for:
 * <ul>
 *  <li> Name </li>
 *  <li> Type </li>
 *  <li> Subtype </li>
 *  <li> Subsubtype </li>
 *  <li> Toolname </li>
 *  <li> Language </li>
 *  <li> Room </li>
 *  <li> Floor </li>
 *  <li> Building </li>
 *  <li> CIEL Type</li>
 *  <li> Based on another URI</li>
 * </ul>
 */
public interface PropertiesQuery extends QuerySpecification {

    /**
     * Returns the name
     * 
     * @return the name or null
     */
    public String getName();
    
    /**
     * Returns the type
     * 
     * @return the type or null
     */
    public String getType();
    
    /**
     * Returns the subtype
     * 
     * @return the subtype or null
     */
    public String getSubtype();
    /**
     * Returns the subsubtype
     * 
     * @return the subsubtype or null
     */
    public String getSubsubtype();

    /**
     * Returns the toolname
     * 
     * @return the toolname or null
     */
    public String getToolName();


    /**
     * Returns the language
     * 
     * @return the language or null
     */
    public String getLanguage();

    /**
     * Returns the room
     * 
     * @return the room or null
     */
    public String getRoom();
    
    
    /**
     * Returns the floor
     * 
     * @return the floor or null
     */
    public String getFloor();

    /**
     * Returns the building
     * 
     * @return the building or null
     */
    public String getBuilding();
    
    /**
     * Returns the cielType
     * 
     * @return the cielType or null
     */
    public String getCielType();
    
    /**
     * Returns the uri of the resource which the 
     * searchresult shall be based on
     * @return the uri
     */
    public URI getBasedOn();

}
