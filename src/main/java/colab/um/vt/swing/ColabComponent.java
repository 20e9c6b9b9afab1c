package colab.um.vt.swing;

import colab.um.environment.ColabEvent;
import colab.um.environment.ColabTool;
import colab.um.environment.Environment;

/**
 * A Swing component whose state is mirrored to the copies of its tool: it
 * sends its changes as "ColabComponent" visual tool events of tool ct under
 * the name aName, and applies the ones it receives.
 */
public interface ColabComponent {

    void setEnvironment(Environment env, ColabTool ct, String aName);

    void sendEvents(boolean b);

    void sendOnlyFocusEvents(boolean b);

    void sendOnlyLeaderEvents(boolean b);

    void sendVisualToolEvent(Object data);

    void receiveVisualToolEvent(ColabEvent e);
}
