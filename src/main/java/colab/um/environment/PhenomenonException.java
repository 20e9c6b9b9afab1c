package colab.um.environment;

/**
 * Checked exception thrown by Phenomenon methods.
 */
public class PhenomenonException extends Exception {

    public PhenomenonException() {
        super();
    }

    public PhenomenonException(String message) {
        super(message);
    }
}
