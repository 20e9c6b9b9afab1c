package info.collide.ciel.connector;

import info.collide.ciel.base.Config;
import info.collide.ciel.connector.corba.CorbaNotifier;
import info.collide.ciel.connector.corba.CorbaTools;
import info.collide.ciel.connector.corba.OrbServer;
import info.collide.ciel.connector.exceptions.BrokerNotAvailableException;
import info.collide.ciel.connector.java.JavaConnector;
import info.collide.ciel.connector.java.JavaConnectorImpl;

import java.io.File;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * Entry point of the client side. It holds the {@link BrokerConnection} to the remote broker and,
 * depending on the configured connector type, starts either the CORBA module or the Java module
 * ({@link JavaConnectorImpl}).
 */
public class Connector {
	/**
	 * Process-wide singleton. It is set by initConnector and reset to null whenever the broker
	 * turns out unavailable.
	 */
	private static Connector instance;

	private static Logger logger;
	
	private static final String DEFAULT_CONF_RESOURCE_PATH	= "resource/config/";
	private static final String DEFAULT_CONF_RESOURCE		= "ciel-connector.properties";
	private static final String CONNECTOR_TYPE_JAVA = "java";
	private static final String CONNECTOR_TYPE_CORBA = "corba";
	private JavaConnector javaConnector;
	private Notifier notifier;
	private BrokerConnection brokerConnection;
	private NotificationThread nThread;
	
	private Connector(){
		// Built first: its constructor pings the broker, so availability is known before either
		// module starts.
		brokerConnection = new BrokerConnection(this);
		String connectionType = Config.getProperty("connector.type"); 
		if (connectionType.equals(CONNECTOR_TYPE_CORBA)) {
			CorbaTools.setVMArguments();
	
			// run server
			OrbServer orb = new OrbServer(brokerConnection);
			
			// Blocks until another thread notifies on brokerConnection, so the CORBA notifier is
			// set only after that signal. An interrupt also ends the wait. The server is started
			// under the lock, so its notify cannot come before the wait.
			synchronized (brokerConnection) {
				(new Thread(orb)).start();
				try {
					brokerConnection.wait();
				} catch (InterruptedException ex) {
					/* Ignoring InterruptedException... */
				}
			}
	
			// set corba Notifier; setNotifier works on the instance, which initConnector sets only
			// after this constructor
			instance = this;
			this.setNotifier(new CorbaNotifier());
			
			logger.info("Corba Module is running");
		} else if (connectionType.equals(CONNECTOR_TYPE_JAVA)){
			//	creates the instance of the java module using the brokerconnection interface and returns it's reference
			JavaConnectorImpl connImpl = new JavaConnectorImpl(brokerConnection);
			this.javaConnector = connImpl;
			logger.info("Java Module is running");
		}else {
			logger.fatal("The Connector Type is invalid: "+connectionType);
			// TODO: throw error, that tells the user something went wrong
		}		
	}

	/**
	 * once a http connection is established, an instance of the connector has to be initialised to use all other methods of the Connector
	 * 
	 * @throws BrokerNotAvailableException
	 */
	public static void initConnector(File configFile) throws BrokerNotAvailableException{
		if (instance == null){
			// Config must load before initLogger, because the log4j properties path is read from
			// it.
			Config.loadConfig(configFile);
				
			// init logger
			initLogger();
			logger.info("config loaded from "+configFile);
			logger.info("initialise Connector... ");
			instance = new Connector();
		} else
			logger.fatal("There is already an instance running");
		// Runs on both branches, so a repeated call while the broker is down also discards the
		// existing instance.
		if (!instance.getBrokerConnection().isAvailable()){
			instance = null;
			throw new BrokerNotAvailableException();
		}
	}

	/**
	 * once a http connection is established, an instance of the connector has to be initialised to use all other methods of the Connector
	 * 
	 * @throws BrokerNotAvailableException
	 */
	public static void initConnector() throws BrokerNotAvailableException{
		if (instance == null){
			Config.loadConfig(DEFAULT_CONF_RESOURCE);
			
			// init logger
			initLogger();
			logger.info("config loaded from standard file");
			logger.info("initialise Connector... ");
			instance = new Connector();
		} else
			logger.fatal("There is already an instance running");
		
		if (!instance.getBrokerConnection().isAvailable()){
			instance = null;
			throw new BrokerNotAvailableException();
		}
	}

	public static JavaConnector getConnector()
	{
		// Holds a value only when connector.type is "java"; with "corba" it returns null.
		return instance.javaConnector;

	}
	
	/**
	 * Sets the Notifier
	 */
	public static void setNotifier(Notifier notifier){
		instance.notifier = notifier;
		
		boolean notify = Boolean.parseBoolean(Config.getProperty("broker.notify.enabled")); 
		// Each call replaces the stored notification thread with a new one built from the current
		// config.
		instance.setNotificationThread(new NotificationThread(notify, getNotifyPort(),instance.brokerConnection, notifier));		
	}
	
	private static void initLogger() {
		if (logger == null) {
			PropertyConfigurator.configure(Config.getProperty("connector.log4j.properties"));	
			logger = Logger.getLogger(Connector.class);
		}
	}
	
	private static int getNotifyPort(){
		try{
			return Integer.parseInt(Config.getProperty("broker.notify.port"));
		}catch (Exception e) {
			// A missing or non-numeric port gives a random port from 10000 to 19999, e.g. 0.25
			// gives 12500.
			return (int)(Math.random()*10000 + 10000);
		}
	}
	
	NotificationThread getNotificationThread() {
		return nThread;
	}
	
	void setNotificationThread(NotificationThread nThread) {
		this.nThread = nThread;
	}
	
	/**
	 * Returns the attached notifier
	 * @return Notifier
	 */
	public Notifier getNotifier(){
		return notifier;
	}
	
	public BrokerConnection getBrokerConnection(){
		return brokerConnection;
	}
	
}
