/*
 * Checked exception for a configured broker that cannot be reached, with a fixed message.
 */
package info.collide.ciel.connector.exceptions;

public final class BrokerNotAvailableException extends Exception {
	public BrokerNotAvailableException() {
		super("The broker you configured is not available. Please check your configurations");
	}
}
