package colab.um.environment;

/**
 * <code>Comm</code> has the functions that carry events between the tools
 * of a COLAB environment.
 */
public interface Comm {

    /**
     * Sends an event to the tools. A null tool marks the event as internal,
     * e.g. one sent by a phenomenon.
     * @param tool the sending tool, or null
     * @param e the event
     */
    void sendEvent(ColabTool tool, ColabEvent e) throws CommException;
}
