package colab.um.environment;

/**
 * Checked exception thrown by the event sending methods of an Environment.
 */
public class CommException extends Exception {

    public CommException() {
        super();
    }

    public CommException(String message) {
        super(message);
    }
}
