/*
 * Implements JavaConnector by forwarding each call unchanged to the BrokerConnection given at
 * construction. It returns that connection's result and lets its checked exceptions propagate to
 * the caller. It keeps no state of its own beyond that one connection, so every method depends on
 * it being set.
 */
package info.collide.ciel.connector.java;

import info.collide.ciel.connector.BrokerConnection;
import info.collide.ciel.connector.exceptions.DuplicateUserNameException;
import info.collide.ciel.connector.exceptions.InvalidXMLException;
import info.collide.ciel.connector.exceptions.NotRegisteredException;

public class JavaConnectorImpl implements JavaConnector {
    
    /**
     * This one connection receives every call; it is not null-checked, so passing null makes the
     * first method call throw NullPointerException.
     */
    private BrokerConnection brokerConnection;
    
    public JavaConnectorImpl(BrokerConnection brokerConnection) {
        this.brokerConnection = brokerConnection;
    }
    
    public boolean register(String myName, String app) throws DuplicateUserNameException {
        // Passes an empty group key, so this behaves the same as calling the three-argument
        // register with "" as the key.
        return this.brokerConnection.register(myName, app, "");
    }
    
    public boolean register(String myName, String app, String groupKey) throws DuplicateUserNameException {
        return this.brokerConnection.register(myName, app, groupKey);
    }
    
    public boolean unregister() throws NotRegisteredException {
        return this.brokerConnection.unregister();
    }
    
    public int subscribe(String query) throws InvalidXMLException, NotRegisteredException {
        return this.brokerConnection.subscribe(query);
    }
    
    public boolean unsubscribe(int subscriptionNo) throws NotRegisteredException {
        return this.brokerConnection.unsubscribe(subscriptionNo);
    }
    
    public String store(String report, boolean overwrite) throws InvalidXMLException, NotRegisteredException {
        return this.brokerConnection.store(report, overwrite);
    }

    public String[] query(String query) throws InvalidXMLException, NotRegisteredException {
        return this.brokerConnection.query(query);
    }

    public String[] findAll() throws NotRegisteredException {
        return this.brokerConnection.findAll();
    }

    public String fetch(String uri) throws NotRegisteredException {
        return this.brokerConnection.fetch(uri);
    }
}
