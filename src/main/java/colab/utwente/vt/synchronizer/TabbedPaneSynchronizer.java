/*
 * Mirrors the selected tab of registered tabbed panes between users. A local tab change is
 * broadcast as an IntegerInfo holding the pane's name and index, and it is stored as the selection
 * id. Remote events and stored states select the same index by pane name.
 */
package colab.utwente.vt.synchronizer;

import colab.utwente.vt.processcoordinator.SelectionState;

import java.util.logging.Logger;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TabbedPaneSynchronizer extends BaseSynchronizer 
  implements ChangeListener {

  private static Logger logger = 
    Logger.getLogger("colab.utwente.vt.synchronizer.SplitPaneSynchronizer");

  public TabbedPaneSynchronizer(Synchronizer synchronizer) {
    super(synchronizer, "tabbedPane");
  }

  public void addTabbedPane(JTabbedPane tabbedPane, String name) {
    // The listener is attached only when the base class accepts the registration.
    if(addObject(tabbedPane, name)) {
      tabbedPane.addChangeListener(this);
    }
  }

  public void removeTabbedPane(JTabbedPane tabbedPane, String name) {
    tabbedPane.removeChangeListener(this);
    removeObject(name);
  }

  public void stateChanged(ChangeEvent evt) {
    JTabbedPane tabbedPane = (JTabbedPane)evt.getSource();

    String name = getNameByObject(tabbedPane);
    // Panes that have no registered name are ignored.
    if(name != null) {
      IntegerInfo tabbedPaneInfo = new IntegerInfo(name, tabbedPane.getSelectedIndex());

      sendVisualToolEvent(tabbedPaneInfo);
      // The index is stored as text: tab 2 becomes id "2", which handleSelectectionState parses
      // back with Integer.parseInt.
      setSelectedId(tabbedPaneInfo.getName(), tabbedPaneInfo.getValue() + "", null);
    }
  }

  public void handleColabEvent(Object data) {
    IntegerInfo info = (IntegerInfo)data;
    String name = info.getName();
    int selectedIndex = info.getValue();

    realSetTabbedPaneState(name, selectedIndex, true);
  }

  public void handleSelectectionState(SelectionState selectionState) {
    realSetTabbedPaneState(selectionState.getKey(), 
                            Integer.parseInt(selectionState.getId1()), false);
  }

  private void realSetTabbedPaneState(String name, int selectedIndex, boolean save) {
    JTabbedPane tabbedPane = (JTabbedPane)getObjectByName(name);
    if(tabbedPane != null) {
      // Nothing happens if the pane already shows this index. Only remote events (save true) store
      // the new index; restored states came from the store already.
      if(tabbedPane.getSelectedIndex() !=  selectedIndex) {
        blockObject(tabbedPane);
        tabbedPane.setSelectedIndex(selectedIndex);
        unBlockObject(tabbedPane);
        if(save) {
          setSelectedId(name, selectedIndex + "", null);
        }
      }
    }    
  }
}
