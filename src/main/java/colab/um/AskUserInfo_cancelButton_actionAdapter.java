package colab.um;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Adapter for the cancelButton actions.
 */
class AskUserInfo_cancelButton_actionAdapter implements ActionListener {
  /** The adaptee this listener belongs to. */
  private AskUserInfo adaptee;

  /**
   * Constructor. Calls the base class constructor and sets the adaptee.
   *
   * @param adaptee
   *          The argument to this action.
   */
  AskUserInfo_cancelButton_actionAdapter(AskUserInfo adaptee) {
    this.adaptee = adaptee;
  }

  /**
   * Operations to be done when the cancel button is pressed.
   *
   * @param e
   *          the event that was catched.
   */
  public void actionPerformed(ActionEvent e) {
    // Forwards every cancel click unchanged. The dialog then records the cancel and releases the
    // thread waiting in waitForUser.
    adaptee.cancelButton_actionPerformed(e);
  }
}
