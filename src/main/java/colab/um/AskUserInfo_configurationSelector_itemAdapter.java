package colab.um;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Item listener for configuration selections.
 */
class AskUserInfo_configurationSelector_itemAdapter implements ItemListener {

  /** The adaptee this listener belongs to. */
  private AskUserInfo adaptee;

  /**
   * Constructor. Calls the base class constructor and sets the adaptee.
   *
   * @param adaptee
   *          The argument to this action.
   */
  AskUserInfo_configurationSelector_itemAdapter(AskUserInfo adaptee) {
    this.adaptee = adaptee;
  }

  /**
   * Operations to do when an item state is changed.
   *
   * @param e
   *          The event that occured.
   */
  public void itemStateChanged(ItemEvent e) {
    // Fires for deselection and selection alike. The handler ignores the event and rereads the
    // current selection each time.
    adaptee.configurationSelector_itemStateChanged(e);
  }
}
