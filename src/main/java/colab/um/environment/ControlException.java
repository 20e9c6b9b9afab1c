package colab.um.environment;

/**
 * Checked exception thrown by the control (user, leadership and location) methods of an Environment.
 */
public class ControlException extends Exception {

    public ControlException() {
        super();
    }

    public ControlException(String message) {
        super(message);
    }
}
