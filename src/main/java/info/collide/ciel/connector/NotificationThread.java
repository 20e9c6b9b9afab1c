package info.collide.ciel.connector;

import info.collide.ciel.base.CielDocumentHelper;
import info.collide.ciel.base.Config;
import info.collide.ciel.base.ElementNotFoundException;
import info.collide.ciel.connector.exceptions.NotRegisteredException;
import info.collide.ciel.schema.CielDocument;
import info.collide.ciel.schema.CieldataType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.xml.rpc.ParameterMode;

import org.apache.axis.Constants;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlException;

public class NotificationThread extends Thread {

	private static Logger logger = Logger
			.getLogger(NotificationThread.class);

	private ServerSocket ss;
	private boolean notify;
	private int port;
	private BrokerConnection brokerConnection;
	private Notifier notifier;

	/**
	 * @param notify whether notification over the ping socket should be tried
	 * @param port the port to listen on for broker messages
	 * @param brokerConnection the connection to the broker
	 * @param notifier receives the data pushed to the client
	 */
	public NotificationThread(boolean notify, int port,
			BrokerConnection brokerConnection, Notifier notifier) {
		this.notify = notify;
		this.port = port;
		this.brokerConnection = brokerConnection;
		this.notifier = notifier;
		setName("notify");
	}

	/**
	 * Warte auf ping des Brokers
	 * 
	 */
	public void wasPinged() {
		try {
			this.ss = new ServerSocket(port);
		} catch (IOException e) {
			logger.error("Could not listen on port " + port, e);
			notify = false;
			return;
		}
		logger.info("Notification Thread is waiting on port "
				+ port + " for incoming ping");
		Socket s = null;
		BufferedReader in = null;
		String x = "";
		try {
			ss.setSoTimeout(10000);

			s = ss.accept();

			in = new BufferedReader(new InputStreamReader(s
					.getInputStream()));

			x = in.readLine();

			if ("ping".equals(x)) {
				logger.info("received ping from broker");
				// ok, push suppliers are supported by our app;
				// the ServerSocket stays open for the notifications
				notify = true;
			} else {
				logger.warn("unknown message from broker");
				notify = false;
			}
		} catch (IOException e) {
			logger.error("Error while receiving notification ping from broker",
					e);
			notify = false;

		} finally {
			try {
				if (s != null) {
					s.close();
					s = null;
				}
				if (in != null) {
					in.close();
					in = null;
				}
			} catch (IOException e) {
			}
		}

	}

	/**
	 * Get notifications and user data on the same socket
	 */
	public void startNotification() {
		Socket s = null;
		BufferedReader in = null;
		String x = "";
		int subId = 0;
		
		String uri = "";

		logger.info("waiting for incoming notifications");

		while (!this.isInterrupted()) {

			try {
				ss.setSoTimeout(2000);

				s = ss.accept();

				in = new BufferedReader(new InputStreamReader(s
						.getInputStream()));

				x = in.readLine();

				// connection closed without a message
				if (x == null) {
					continue;
				}

				if (x.startsWith("doc:")) {
					x = x.substring(4);

					subId = Integer.parseInt(x.substring(0, x.indexOf(":")));

					uri = x.substring(x.indexOf(":") + 1, x.length());

					logger.info("Received a notification - Uri: " + uri);
					notificationReceived(uri, subId);
				} else if (x.startsWith("sub:")) {
					x = x.substring(4);
					logger.info("Notification about a new subscription: " + x);
					notifier.newSubscription(Integer.parseInt(x));
				} else if (x.startsWith("rem:")) {
					x = x.substring(4);
					logger.info("Notification about a removed subscription: " + x);
					notifier.removedSubscription(Integer.parseInt(x));
				}

			} catch (IOException e) {
				if (!(e instanceof SocketTimeoutException))
					logger.error(
							"Error while receiving notification message from broker",
							e);
			} catch (NumberFormatException e) {
				logger.warn("First part of notification message was no number",
						e);
				logger.warn("Ignoring notification");
			} finally {
				try {
					if (s != null)
						s.close();
				} catch (IOException e) {
				}

			}
		}
		try {
			ss.close();
			logger.debug("notification thread server socket closed");
		} catch (IOException e) {
		}
	}

	/**
	 * Periodically polls the broker for the data of each subscription and
	 * pushes it to the client
	 */
	public void startPoll() {

		URL brokerUrl = null;
		Service service = null;
		Call call = null;

		try {
			brokerUrl = new URL(Config.getProperty("broker.url"));
			service = new Service();
		} catch (MalformedURLException e) {
			logger
					.fatal(
							"The URL to the broker is malformed. The system won't work properly and is aborting now!",
							e);
		}

		// the thread should pause here until isReady() returns true
		while (!brokerConnection.isReady()) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				// unregistered before the registration succeeded
				return;
			}
		}

		// Polling routine
		while (!isInterrupted()) {
			Collection<Integer> c = new ArrayList<Integer>(
					brokerConnection.getClientData().getSubscriptions());
			Iterator iter = c.iterator();

			while (iter.hasNext()) {
				Integer subId = (Integer) iter.next();

				String resultString = "";

				try {
					call = (Call) service.createCall();

					call.setTargetEndpointAddress(brokerUrl);
					call.setOperationName("poll");

					call.addParameter("subscriptionId", Constants.XSD_INT,
							ParameterMode.IN);
					call.addParameter("id", Constants.XSD_INT, ParameterMode.IN);

					call.setReturnType(Constants.XSD_STRING);

					resultString = ((String) call
							.invoke(new Object[] {
									new Integer(subId.intValue()),
									new Integer(brokerConnection.getClientData()
											.getId()) }));
				} catch (Exception e) {
					logger.error("error during poll(): ", e);
				}
				
				try {
					CielDocument d = CielDocument.Factory.parse(resultString);
					CieldataType[] ct = d.getCiel().getCielResultSet()
							.getCieldataArray();

					if (ct.length == 0) {
						continue;
					} else {
						for (int i = 0; i < ct.length; i++) {
							CielDocument cd = CielDocument.Factory.newInstance();
							cd.addNewCiel().setCieldata(ct[i]);
							
							String uri = "";
							try {
								uri = CielDocumentHelper.getUriFromDocument(cd);
							} catch (ElementNotFoundException e) {
								logger.warn("document is missing uri", e);
							}
							
							notifier.pushData(cd.toString(), subId, checkSubscription(subId));
							
							logger.info("pushed data to client - URI: " + uri
									+ " for subscription with id: "
									+ subId);
					
						}						
					}					
				} catch (XmlException e) {
					logger.error("problems with the poll results: ",
							e);
				} 

			}

			try {
				Thread.sleep(Long.parseLong(Config
						.getProperty("broker.notify.pollInterval")));
			} catch (NumberFormatException e) {
				logger.warn(
						"illegal property argument for broker.notify.pollInterval",
						e);
			} catch (InterruptedException e) {
				interrupt();
				return;
			}
		}
	}

	@Override
	public void run() {
		// Detect Push Support from Broker
		if (notify)
			wasPinged();

		// Start the NotificationThread
		if (notify) {
			logger.info("notification over ping socket");
			startNotification();
		} else {
			logger.info("notification over polling");
			startPoll();
		}
	}

	private void notificationReceived(String uri, int subId) {
		String doc = null;
		

		try {
			doc = brokerConnection.fetch(uri);
		} catch (NotRegisteredException e) {
			logger.warn(e.getMessage());
			return;
		}

		if (notifier != null) {	
			notifier.pushData(doc, subId, checkSubscription(subId));
			logger.info("pushed data to client - URI: " + uri
					+ " for subscription with id: " + subId);
		} else {
			logger.info("notifier has not been set, could not push - URI: " + uri
					+ " for subscription " + subId);
		}
	}

	/**
	 * calls the subscriptionExists(int id) method of the brokerConnections's client data to determine whether or
	 * not the current subscriptionId is new to the client. If it is a new id, then it is added
	 * to the client data's list of subscriptions.
	 * @param subId The subscriptionId sent by the broker
	 * @return True if it is a new subscriptionId, false if it was there before
	 */
	private boolean checkSubscription(int subId) {
		boolean newSubscription;
		
		newSubscription = !brokerConnection.getClientData().subscriptionExists(subId);
		
		if(newSubscription){
			brokerConnection.getClientData().addSubscription(subId);
		}
		return newSubscription;
	}

	public void unregister() {
		interrupt();
		try {
			if (ss != null)
				ss.close();
		} catch (IOException e) {
			logger.warn("could not close ServerSocket");
		}
	}
	
	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

}
