package colab.um.environment;

/**
 * Checked exception thrown by an Environment when it manages the state of a tool.
 */
public class ToolManagerException extends Exception {

    public ToolManagerException() {
        super();
    }

    public ToolManagerException(String message) {
        super(message);
    }
}
