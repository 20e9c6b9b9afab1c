package colab.um;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Adapter for the okButton actions.
 */
class AskUserInfo_okButton_actionAdapter implements ActionListener {
  /** The adaptee this listener belongs to. */
  private AskUserInfo adaptee;

  /**
   * Constructor. Calls the base class constructor and sets the adaptee.
   *
   * @param adaptee
   *          The argument to this action.
   */
  AskUserInfo_okButton_actionAdapter(AskUserInfo adaptee) {
    this.adaptee = adaptee;
  }

  /**
   * Operations to be done when the okButton button is pressed.
   *
   * @param e
   *          the event that was catched.
   */
  public void actionPerformed(ActionEvent e) {
    // Forwards OK clicks unchanged. The dialog checks the name and password there and may stay
    // open when they are rejected.
    adaptee.okButton_actionPerformed(e);
  }
}
