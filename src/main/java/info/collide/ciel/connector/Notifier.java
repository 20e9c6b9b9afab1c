/*
 * Receives pushed documents and the ids of new and removed subscriptions.
 */
package info.collide.ciel.connector;

public interface Notifier {
	public abstract void pushData(String data, int subscriptionId, boolean newSubscription);
	
	public abstract void newSubscription(int subId);
	
	public abstract void removedSubscription(int subId);
}
