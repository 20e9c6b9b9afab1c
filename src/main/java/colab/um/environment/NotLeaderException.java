package colab.um.environment;

/**
 * Checked exception thrown by an Environment when an action needs the leader.
 */
public class NotLeaderException extends Exception {

    public NotLeaderException() {
        super();
    }

    public NotLeaderException(String message) {
        super(message);
    }
}
