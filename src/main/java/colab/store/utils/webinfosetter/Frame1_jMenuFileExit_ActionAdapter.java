/*
 * Forwards each action event it receives to the frame's jMenuFileExit_actionPerformed method, so
 * the frame handles it through a plain listener.
 */
package colab.store.utils.webinfosetter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Frame1_jMenuFileExit_ActionAdapter implements ActionListener {

    WebInfoSetterFrame adaptee;

    Frame1_jMenuFileExit_ActionAdapter(WebInfoSetterFrame adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jMenuFileExit_actionPerformed(e);
    }
}
