/*
 * Servant that forwards each remote connector call to a BrokerConnection and turns the connector's
 * exceptions into the CORBA exceptions of the same simple name. Return values pass through
 * unchanged. Only the exception type changes, and every rethrown exception carries a fixed message
 * instead of the original one.
 */
package info.collide.ciel.connector.corba;

import info.collide.ciel.connector.BrokerConnection;

public class CorbaConnectorImpl extends CorbaConnectorPOA {
	/**
	 * The only state held here; every operation delegates to this connection.
	 */
	private BrokerConnection brokerConnection;

	public CorbaConnectorImpl(BrokerConnection brokerConnection) {
		this.brokerConnection = brokerConnection;
	}

	/**
	 * Not declared in CorbaConnectorOperations, so the skeleton never dispatches to it; it
	 * registers with an empty group key.
	 */
	public boolean register(String name, String application)
			throws DuplicateUserNameException {
		try {
			return brokerConnection.register(name, application, "");
		} catch (info.collide.ciel.connector.exceptions.DuplicateUserNameException e) {
			throw new DuplicateUserNameException(
					"The desired user name is already chosen.");
		}
	}

	/**
	 * This is the overload that remote register requests reach, because the skeleton always reads
	 * three strings.
	 */
	public boolean register(String name, String application, String groupKey)
			throws DuplicateUserNameException {
		try {
			return brokerConnection.register(name, application, groupKey);
		} catch (info.collide.ciel.connector.exceptions.DuplicateUserNameException e) {
			throw new DuplicateUserNameException(
					"The desired user name is already chosen");
		}
	}

	public boolean unregister() throws NotRegisteredException {
		try {
			return brokerConnection.unregister();
		} catch (info.collide.ciel.connector.exceptions.NotRegisteredException e) {
			throw new NotRegisteredException("You are not registered yet!");
		}
	}

	/**
	 * The skeleton passes the request's second value, called wait in the IDL, into overwrite; the
	 * broker's result string is returned unchanged.
	 */
	public String store(String data, boolean overwrite)
			throws InvalidXMLException, NotRegisteredException {
		try {
			return brokerConnection.store(data, overwrite);
		} catch (info.collide.ciel.connector.exceptions.InvalidXMLException e) {
			throw new InvalidXMLException("The xml was not valid!");
		} catch (info.collide.ciel.connector.exceptions.NotRegisteredException e) {
			throw new NotRegisteredException("You are not registered yet!");
		}
	}

	/**
	 * Returns the broker's array as is; the skeleton marshals it as a string sequence.
	 */
	public String[] query(String query) 
			throws InvalidXMLException, NotRegisteredException {
		try {
			return brokerConnection.query(query);
		} catch (info.collide.ciel.connector.exceptions.InvalidXMLException e) {
			throw new InvalidXMLException("The xml was not valid!");
		} catch (info.collide.ciel.connector.exceptions.NotRegisteredException e) {
			throw new NotRegisteredException("You are not registered yet!");
		}
	}

	public String fetch(String uri) throws NotRegisteredException {
		try {
			return brokerConnection.fetch(uri);
		} catch (info.collide.ciel.connector.exceptions.NotRegisteredException e) {
			throw new NotRegisteredException("You are not registered yet!");
		}
	}

	public String[] findAll() throws NotRegisteredException {
		try {
			return brokerConnection.findAll();
		} catch (info.collide.ciel.connector.exceptions.NotRegisteredException e) {
			throw new NotRegisteredException("You are not registered yet!");
		}
	}

	/**
	 * The broker's int subscription id goes back to the client as an IDL long.
	 */
	public int subscribe(String query)
			throws InvalidXMLException, NotRegisteredException {
		try {
			return brokerConnection.subscribe(query);
		} catch (info.collide.ciel.connector.exceptions.InvalidXMLException e) {
			throw new InvalidXMLException("The xml was not valid!");
		} catch (info.collide.ciel.connector.exceptions.NotRegisteredException e) {
			throw new NotRegisteredException("You are not registered yet!");
		}
	}

	/**
	 * Takes the same int id that subscribe returned.
	 */
	public boolean unsubscribe(int subscriptionNo)
			throws NotRegisteredException {
		try {
			return brokerConnection.unsubscribe(subscriptionNo);
		} catch (info.collide.ciel.connector.exceptions.NotRegisteredException e) {
			throw new NotRegisteredException("You are not registered yet!");
		}
	}
}
