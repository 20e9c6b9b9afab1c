package colab.um;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Windowadapter.
 */
class AskUserInfo_this_windowAdapter extends WindowAdapter {
  /** The adaptee this listener belongs to. */
  private AskUserInfo adaptee;

  /**
   * Constructor. Calls the base class constructor and sets the adaptee.
   *
   * @param adaptee
   *          The argument to this action.
   */
  AskUserInfo_this_windowAdapter(AskUserInfo adaptee) {
    this.adaptee = adaptee;
  }

  /**
   * Operations to perform when the window is closing.
   *
   * @param e
   *          The event that occured.
   */
  public void windowClosing(WindowEvent e) {
    // Only windowClosing is overridden, so closing from the title bar is treated exactly like
    // pressing Cancel.
    adaptee.this_windowClosed(e);
  }
}
