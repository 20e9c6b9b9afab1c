package info.collide.ciel.connector;

import java.util.Collection;
import java.util.Vector;

/**
 * What the broker knows about this client: the name, the id the broker gave at registration and
 * the ids of the subscriptions. The notification thread reads the subscriptions while the
 * connection changes them, so they are kept in a synchronized list.
 */
public class ClientData {

	private String name;

	private int id;

	private boolean registered = false;

	private Vector<Integer> subscriptions = new Vector<Integer>();

	public ClientData(String name, int id) {
		this.name = name;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public int getId() {
		return id;
	}

	public boolean isRegistered() {
		return registered;
	}

	public void setRegistered(boolean registered) {
		this.registered = registered;
	}

	public void addSubscription(int subscriptionId) {
		subscriptions.add(subscriptionId);
	}

	/**
	 * Removes the subscription with this id (not the one at this index).
	 */
	public void removeSubscription(int subscriptionId) {
		subscriptions.remove(Integer.valueOf(subscriptionId));
	}

	public Collection<Integer> getSubscriptions() {
		return subscriptions;
	}

	public boolean subscriptionExists(int subscriptionId) {
		return subscriptions.contains(subscriptionId);
	}
}
