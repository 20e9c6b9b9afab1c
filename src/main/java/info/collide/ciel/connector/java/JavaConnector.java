package info.collide.ciel.connector.java;

import info.collide.ciel.connector.exceptions.DuplicateUserNameException;
import info.collide.ciel.connector.exceptions.InvalidXMLException;
import info.collide.ciel.connector.exceptions.NotRegisteredException;

/**
 * Client view of the broker for Java callers. Every call except register throws
 * NotRegisteredException until a registration has succeeded, so register must come first and
 * unregister last. store, query and subscribe take XML and throw InvalidXMLException when it does
 * not validate. The URIs returned by store, query and findAll are local and are the input to
 * fetch. subscribe returns a subscription number that unsubscribe needs later.
 */
public interface JavaConnector {
    /**
     * Declares and registers a user to the broker
     * 
     * @param myName
     * @param app
     * @return true, if the registration was successful, false otherwise
     * @throws DuplicateUserNameException 
     */
    public boolean register(String myName, String app) throws DuplicateUserNameException;
    
    /**
     * Declares and registers a user to the broker associated with a key
     * 
     * @param myName
     * @param app
     * @param groupKey
     * @return true, if the registration was successful, false otherwise
     * @throws DuplicateUserNameException 
     */
    public boolean register(String myName, String app, String groupKey) throws DuplicateUserNameException;
    
    /**
     * Unregisters the user from the broker
     * 
     * @return true, if the unregistration was successful, false otherwise
     * @throws NotRegisteredException 
     */
    public boolean unregister() throws NotRegisteredException;
    
    /**
     * Stores a report to the broker
     * 
     * @param report
     * @param overwrite
     * @return The local URI of the report
     * @throws InvalidXMLException 
     * @throws NotRegisteredException 
     */
    public String store(String report, boolean overwrite) throws InvalidXMLException, NotRegisteredException;
    
    /**
     * Retrieves all local URI's which are associated by the given query
     * 
     * @param query
     * @return A String Array of URI's of reports
     * @throws InvalidXMLException 
     * @throws NotRegisteredException 
     */
    public String[] query(String query) throws InvalidXMLException, NotRegisteredException;
    
    /**
     * Retrieves a report from the broker
     * 
     * @param uri
     * @return The related report
     * @throws NotRegisteredException 
     */
    public String fetch(String uri) throws NotRegisteredException;
    
    /**
     * Retrieves all local URI's of the reports published by the registered user
     * 
     * @return A String Array of local URI's
     * @throws NotRegisteredException 
     */
    public String[] findAll() throws NotRegisteredException;
    
    /**
     * Subscribes to a query.
     * 
     * @param query
     * @return The ID of the new subscription in the broker
     * @throws InvalidXMLException 
     * @throws NotRegisteredException 
     */
    public int subscribe(String query) throws InvalidXMLException, NotRegisteredException;
    
    /**
     * Unsubscribe from a query with a specific ID.
     * 
     * @param subscriptionNo
     *            The ID to unsubscribe from
     * @return true, if the unsubscription of this ID was successful, false otherwise
     * @throws NotRegisteredException 
     */
    public boolean unsubscribe(int subscriptionNo) throws NotRegisteredException;
}
