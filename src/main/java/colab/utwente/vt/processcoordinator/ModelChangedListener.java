package colab.utwente.vt.processcoordinator;

import java.util.EventListener;

/**
 * Listens for changes of a tool model (see BaseColabToolModel).
 */
public interface ModelChangedListener extends EventListener {
    void modelChanged(ModelChangedEvent e);
}
