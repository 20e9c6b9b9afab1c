package colab.um.environment;

/**
 * Checked exception thrown by the phenomenon context methods of an Environment.
 */
public class PhenomenonContextException extends Exception {

    public PhenomenonContextException() {
        super();
    }

    public PhenomenonContextException(String message) {
        super(message);
    }
}
