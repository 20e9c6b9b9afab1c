package info.collide.ciel.connector;

import info.collide.ciel.base.Config;
import info.collide.ciel.connector.exceptions.DuplicateUserNameException;
import info.collide.ciel.connector.exceptions.InvalidXMLException;
import info.collide.ciel.connector.exceptions.NotRegisteredException;
import info.collide.ciel.schema.CielDocument;
import info.collide.ciel.schema.CielType;
import info.collide.ciel.schema.CieldataType;
import info.collide.ciel.schema.CielresultsetType;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.rpc.ParameterMode;

import org.apache.axis.Constants;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlException;

/**
 * This class realizes all methods to connect with the broker. It is responsible for the communication between
 * the local Connector and the remote broker. 
 * Every client can only connect with one broker (at the time). 
 * The BrokerConnection can be seen as a local broker, the interface to the remote broker section.
 * This class implements a Java RPC Client.
 */
public class BrokerConnection {
	
	/**
	 * Static but reassigned by every constructor, so all instances share one logger.
	 */
	private static Logger logger;
	private Connector conn;
	private boolean ready;
	private URL brokerUrl;
	private Service service;
	private ClientData clientData;
	/**
	 * Stays false until ping() gets a true reply; Connector.initConnector checks it after
	 * construction.
	 */
	private boolean available;
	
	/**
	 * Constructor for the {@link Connector}.
	 * 
	 * @param connector the connector this broker connection belongs to
	 */
	public BrokerConnection(Connector connector){
			this.conn = connector;
		ready = false;
		logger = Logger.getLogger(this.getClass());
		
		// On a malformed URL, service stays null. ping() then fails inside its try and leaves
		// available false instead of throwing.
		try {
			this.brokerUrl = new URL(Config.getProperty("broker.url"));
			service = new Service();
		} catch (MalformedURLException e1) {
			logger.fatal("The URL to the broker is malformed. The system won't work properly and is aborting now!", e1);
			this.available = false;
		}

		logger.debug("ping broker");
		ping();
	}
	
	/**
	 * Test whether the remote broker server is avalible. 
	 */
	private synchronized void ping(){
		try { 
			Call call = (Call)service.createCall(); 
			call.setTargetEndpointAddress( brokerUrl ); 
			call.setOperationName("ping");
			call.setReturnType(Constants.XSD_BOOLEAN);		
			// A null or non-boolean reply throws inside the try, which also ends in available =
			// false.
			available = (Boolean)call.invoke( new Object[] {} ); 
			if (!available){
				logger.fatal("Broker is not available... Check the configurations");
			}else{
				logger.info("Broker is available :-)");
			}
		} catch (Exception ex) { 
			logger.fatal("Broker is not available... Check the configurations", ex);
			this.available = false;
		}
	}
	
	/**
	 * Register this client at the remote broker server.
	 * 
	 * @param name the name of this client
	 * @param application the application that this client is associated with
	 * @param groupKey
	 * @return
	 * @throws DuplicateUserNameException
	 */
	public synchronized boolean register(String name, String application,
			String groupKey) throws DuplicateUserNameException {
		
		//If we are not running corba, or registered before, the notification thread
		//is made here; it is started once, also when a register is retried
		if (conn.getNotificationThread() == null){
			Connector.setNotifier(conn.getNotifier());
		}
		if (conn.getNotificationThread().getState() == Thread.State.NEW){
			conn.getNotificationThread().start();
		}
		
		int result = -1;

		try { 
			Call call = (Call)service.createCall(); 
			call.setTargetEndpointAddress( brokerUrl ); 
			call.setOperationName("register");
			// The order of addParameter calls must match the order of the argument array passed to
			// invoke.
			call.addParameter("name", org.apache.axis.Constants.XSD_STRING,
					javax.xml.rpc.ParameterMode.IN);
			call.addParameter("host", org.apache.axis.Constants.XSD_STRING,
					javax.xml.rpc.ParameterMode.IN);
			call.addParameter("port", org.apache.axis.Constants.XSD_INT,
					javax.xml.rpc.ParameterMode.IN);
			call.addParameter("app", org.apache.axis.Constants.XSD_STRING,
					javax.xml.rpc.ParameterMode.IN);
			call.addParameter("notify", org.apache.axis.Constants.XSD_BOOLEAN,
					javax.xml.rpc.ParameterMode.IN);
			call.addParameter("groupKey", org.apache.axis.Constants.XSD_STRING,
					javax.xml.rpc.ParameterMode.IN);
			call.setReturnType(Constants.XSD_INT);
			
			String host = InetAddress.getLocalHost().getHostAddress();
			boolean notify = Boolean.parseBoolean(Config.getProperty("broker.notify.enabled")); 
		
			// Never null here: if the thread was absent, Connector.setNotifier above has just
			// installed one.
			int port = conn.getNotificationThread().getPort();
			
			result = (Integer)call.invoke( new Object[] { name, host, new Integer(port), application, new Boolean(notify), groupKey} ); 
			// The broker answers -1 when the name is already taken.
			if (result == -1)
				throw new DuplicateUserNameException(name);
		} 
		catch (DuplicateUserNameException ex) {
			throw ex;
		}
		catch (Exception ex) { 
			logger.error("Error during register(): ", ex);
			return false;
		}
		
		logger.info("register "+name);
		this.clientData = new ClientData(name, result);
		this.clientData.setRegistered(true);
		
		ready = true; 
		
		return true;
	}
	
	/**
	 * Removes all information a broker has about this client, even delete the subscriptions of this client.
	 * 
	 * @throws NotRegisteredException
	 */
	public synchronized boolean unregister() throws NotRegisteredException {
		
		// The thread is stopped and dropped before the registration check. A later register()
		// gets a fresh thread through Connector.setNotifier.
		if (conn.getNotificationThread() != null){
			conn.getNotificationThread().interrupt(); logger.debug("notification thread is stopped");
			conn.setNotificationThread(null);
		}
		
		this.isRegistered();
		boolean result = false;

		try { 
			Call call = (Call)service.createCall(); 
			call.setTargetEndpointAddress( brokerUrl ); 
			call.setOperationName("unregister");
			call.addParameter("id", org.apache.axis.Constants.XSD_INT,
					javax.xml.rpc.ParameterMode.IN);
			call.setReturnType(Constants.XSD_BOOLEAN);
		
			result = (Boolean)call.invoke( new Object[] { new Integer(clientData.getId()) } ); 
			// Cleared whenever invoke returns, whatever boolean the broker replied.
			this.clientData.setRegistered(false);			
			logger.info("unregister()");
		} catch (Exception ex) { 
			logger.error("error during unregister(): ", ex);
		}
		return result;
	}
	
	/**
	 * Let data to be stored at the remote broker. The data has to be given in XML format and have to be accordingly
	 * the CIEL schema. Otherwise an exception will be thrown. If you want to store dataitems, that are already stored
	 * to the broker, the flag overwrite makes it possible. If you use overwrite, you can update items you store at the broker. 
	 * 
	 * @param data the data, that should be stored at the remote broker
	 * @param overwrite overwrite the data you already have stored to the broker with the same uri as the given data
	 * @return the uri under which the data is now stored at the broker
	 * @throws NotRegisteredException
	 * @throws InvalidXMLException the given data is not well-formed.
	 */
	public synchronized String store(String data, boolean overwrite) throws NotRegisteredException, InvalidXMLException {
		this.isRegistered();

		try { 
			Call call = (Call)service.createCall(); 
			call.setTargetEndpointAddress( brokerUrl ); 
			call.setOperationName("store");
			call.addParameter("data", org.apache.axis.Constants.XSD_STRING,
					javax.xml.rpc.ParameterMode.IN);
			call.addParameter("overwrite", org.apache.axis.Constants.XSD_BOOLEAN,
					javax.xml.rpc.ParameterMode.IN);
			call.addParameter("id", org.apache.axis.Constants.XSD_INT,
					javax.xml.rpc.ParameterMode.IN);
			call.setReturnType(Constants.XSD_STRING);
			
			// The client id from register() goes with every request so the broker can tell clients
			// apart.
			String result = (String)call.invoke( new Object[] { data, new Boolean(overwrite), new Integer(clientData.getId())});
			logger.info("store(data) return "+result);
			// The reply is either the stored URI or a keyword: "invalidXml" or "register",
			// compared ignoring case.
			if (result.equalsIgnoreCase("invalidXml"))
				throw new InvalidXMLException("cieldata");
			if (result.equalsIgnoreCase("register"))
				throw new NotRegisteredException();
			return result;
		} 
		catch (InvalidXMLException ex) {
			logger.error("InvalidXMLException during store(): ", ex);
			throw ex;
		}
		catch (NotRegisteredException ex) {
			logger.error("NotRegisteredException during store(): ", ex);
			throw ex;
		}
		catch (Exception ex) { 
			logger.error("error during store(): ", ex);
		}
		logger.info("store(data)");
		// Any other failure yields the keyword "error" in place of a URI.
		return "error";
	}
	
	/**
	 * Create a subscription. The broker will notify you if the queried data is available.  
	 * A notification happens only if new data is stored to the broker. 
	 * 
	 * @param query to subscribe for data. The query has to be how a {@link CielDocument} has to look like.
	 * @return returns an id to identify the subscription at the broker, -1 if the subscription failed.
	 * @throws NotRegisteredException
	 * @throws InvalidXMLException
	 */
	public synchronized int subscribe(String query) throws NotRegisteredException, InvalidXMLException{
		this.isRegistered();

		int result = -1;
		try { 
			Call call = (Call)service.createCall(); 
			call.setTargetEndpointAddress( brokerUrl ); 
			call.setOperationName("subscribe");
			call.addParameter("query", org.apache.axis.Constants.XSD_STRING,
					javax.xml.rpc.ParameterMode.IN);
			call.addParameter("id", org.apache.axis.Constants.XSD_INT,
					javax.xml.rpc.ParameterMode.IN);
			call.setReturnType(Constants.XSD_INT);
			
			result = (Integer)call.invoke( new Object[] { query, new Integer(clientData.getId()) } );
		} 
		catch (Exception ex) { 
			logger.error("error during subscribe(): ", ex);
			return result;
		}
		logger.info("subscribe(query) return "+result);
		clientData.addSubscription(result);
		return result;
	}
	
	/**
	 * Removes a subscription from the remote broker, that belongs to the given subscription id.
	 * 
	 * @param subscriptionId subscription id to identify your subscription at the broker
	 * @return the success of the unsubscribe
	 * @throws NotRegisteredException
	 */
	public synchronized boolean unsubscribe(int subscriptionId) throws NotRegisteredException{
		this.isRegistered();

		// Stays true only if invoke succeeds. On failure the method returns false and keeps the
		// local subscription entry.
		boolean result = true;
		try { 
			Call call = (Call)service.createCall(); 
			call.setTargetEndpointAddress( brokerUrl ); 
			call.setOperationName("unsubscribe");
			call.addParameter("subscriptionId", org.apache.axis.Constants.XSD_INT,
					javax.xml.rpc.ParameterMode.IN);
			call.addParameter("id", org.apache.axis.Constants.XSD_INT,
					javax.xml.rpc.ParameterMode.IN);
			call.setReturnType(Constants.XSD_BOOLEAN);
			
			result = (Boolean)call.invoke( new Object[] { new Integer(subscriptionId), new Integer(clientData.getId()) } );
		} 
		catch (Exception ex) { 
			logger.error("error during unsubscribe(): ", ex);
			return false;
		}
		logger.info("unsubscribe("+subscriptionId+")");
		// Local bookkeeping is removed only after the remote call returned.
		clientData.removeSubscription(subscriptionId);
		return result;
	}
	
	/**
	 * Ask the remote broker for contained data, if this data is matching the given query.
	 * The data, that the broker replies fullfill the query. Therefore the data can be used directly.
	 * 
	 * @param query to fetch data from the broker. The query has to be how a {@link CielDocument} has to look like.
	 * @return list of suitable data
	 * @throws NotRegisteredException
	 * @throws InvalidXMLException
	 */
	public synchronized String[] query(String query) throws NotRegisteredException, InvalidXMLException{
		this.isRegistered();
		
		// Stays empty if the call fails; parsing then decides the result.
		String resultString = "";
		try { 
			Call call = (Call)service.createCall(); 
			call.setTargetEndpointAddress( brokerUrl ); 
			call.setOperationName("query");
			call.addParameter("query", org.apache.axis.Constants.XSD_STRING,
					javax.xml.rpc.ParameterMode.IN);
			call.addParameter("id", org.apache.axis.Constants.XSD_INT,
					javax.xml.rpc.ParameterMode.IN);
			call.setReturnType(Constants.XSD_STRING);
		
			resultString = (String)call.invoke( new Object[] { query, new Integer(this.clientData.getId()) } );
		} 
		catch (Exception ex) { 
			logger.error("error during query(): ", ex);
		}
		CielresultsetType rs;
		try {
			CielDocument d = CielDocument.Factory.parse(resultString);
			rs = d.getCiel().getCielResultSet();
			CieldataType[] ct = rs.getCieldataArray();
			// One entry per cieldata element; a result set with no entries gives an empty array,
			// not null.
			String[] result = new String[ct.length];
			for(int i = 0; i < result.length; i++){
				// Each entry is rewrapped in its own ciel root so it can be parsed as a standalone
				// CielDocument.
				CielDocument cd = CielDocument.Factory.newInstance();
				CielType ciel = cd.addNewCiel();
				ciel.setCieldata(ct[i]);
				result[i] = cd.toString();
			}
			logger.info("query(query) return "+result.length+" documents");
			return result;
		} catch (XmlException e) {
			logger.error("Problem with the query result", e);
		}
		logger.info("query(query) return emptyResult");
		// null is returned only when the reply could not be parsed.
		return null;
	}
	
	/**
	 * By sending this request, all stored data from the remote broker are returned. This may be a large amount of data,
	 * so use it likely and rare.
	 * All items will be requested. Therefore the statistics and compression for the client side may be disadvantagous. 
	 * 
	 * @return list of all stored data at the broker
	 * @throws NotRegisteredException
	 */
	public synchronized String[] findAll() throws NotRegisteredException{
		this.isRegistered();
		
		String resultString = "";
		try { 
			Call call = (Call)service.createCall(); 
			call.setTargetEndpointAddress( brokerUrl ); 
			call.setOperationName("findAll");
			call.addParameter("id", org.apache.axis.Constants.XSD_INT,
					javax.xml.rpc.ParameterMode.IN);
			call.setReturnType(Constants.XSD_STRING);
		
			resultString = (String)call.invoke( new Object[] { new Integer(this.clientData.getId()) } );
		} 
		catch (Exception ex) { 
			logger.error("error during findAll(): ", ex);
		}
		CielresultsetType rs;
		try {
			CielDocument d = CielDocument.Factory.parse(resultString);
			rs = d.getCiel().getCielResultSet();
			CieldataType[] ct = rs.getCieldataArray();
			// Same shape as query(): one standalone document per cieldata element.
			String[] result = new String[ct.length];
			for(int i = 0; i < result.length; i++){
				CielDocument cd = CielDocument.Factory.newInstance();
				CielType ciel = cd.addNewCiel();
				ciel.setCieldata(ct[i]);
				result[i] = cd.toString();
			}
			logger.info("findAll() return "+result.length+" documents");
			return result;
		} catch (XmlException e) {
			logger.error("Problem with the findall result", e);
		}
		
		logger.info("findAll() return emptyResult");
		return null;
	}
	
	/**
	 * Let the broker send the requested data with which the given uri is associated.
	 * 
	 * @param uri the uri of the data, that should be returned. The uri is normally created by the remote broker
	 * during the first store of this piece of data.
	 * @return the XML-code of the requested data 
	 * @throws NotRegisteredException
	 */
	public synchronized String fetch(String uri) throws NotRegisteredException{
		this.isRegistered();

		// Returned unchanged when the call fails, so callers receive "" and no exception.
		String result = "";
		try { 
			Call call = (Call)service.createCall(); 
			call.setTargetEndpointAddress( brokerUrl ); 
			call.setOperationName("fetch");
			call.addParameter("uri", org.apache.axis.Constants.XSD_STRING,
					javax.xml.rpc.ParameterMode.IN);
			call.addParameter("id", org.apache.axis.Constants.XSD_INT,
					javax.xml.rpc.ParameterMode.IN);
			call.setReturnType(Constants.XSD_STRING);
		
			result = (String)call.invoke( new Object[] { uri, new Integer(clientData.getId()) } );
		} 
		catch (Exception ex) { 
			logger.error("error during fetch():", ex);
		}
		logger.info("fetch("+uri+")");
		return result;
	}
	
	
	/**
	 * Returns your ClientData. This Object contains all your information, the broker has about you.
	 * 
	 * @return your client data
	 */
	public ClientData getClientData(){
		return this.clientData;
	}
	
	/**
	 * if the {@link BrokerConnection} has data of a broker and can send requests, it is ready to use.
	 * 
	 * @return broker is ready to use
	 */
	public boolean isReady(){
		// Set to true only by register().
		return ready;
	}
	
	/**
	 * A guard, not a query. It throws before register() and once unregister() has cleared the flag.
	 */
	private void isRegistered() throws NotRegisteredException{
		if (clientData == null || !clientData.isRegistered()){
			logger.error("Yor are not registered at a broker yet.");
			throw new NotRegisteredException();
		}
	}

	public boolean isAvailable() {
		return available;
	}
	
}
