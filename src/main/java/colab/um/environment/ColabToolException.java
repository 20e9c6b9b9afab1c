package colab.um.environment;

/**
 * Checked exception thrown by ColabTool methods.
 */
public class ColabToolException extends Exception {

    public ColabToolException() {
        super();
    }

    public ColabToolException(String message) {
        super(message);
    }
}
