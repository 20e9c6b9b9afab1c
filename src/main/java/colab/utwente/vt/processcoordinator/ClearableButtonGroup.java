/*
 * A Swing button group that keeps at most one selected button model and can also be cleared to
 * none selected. It keeps its own button list and selection field rather than calling the
 * superclass methods.
 */
package colab.utwente.vt.processcoordinator;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;

/**
 * A ButtonGroup which can also be cleared.
 *
 */
public class ClearableButtonGroup extends ButtonGroup {
    /**
     * Buttons in the order added, enumerated by getElements and counted by getButtonCount.
     */
    protected Vector myButtons = new Vector();
    ButtonModel mySelection = null;

    public void add(AbstractButton b) {
        if (b == null) return;
        myButtons.addElement(b);

        // A button added while already selected becomes the selection only if none exists;
        // otherwise it is deselected.
        if (b.isSelected()) {
            if (mySelection == null) {
                mySelection = b.getModel();
            } else {
                b.setSelected(false);
            }
        }

        b.getModel().setGroup(this);
    }

    public void remove(AbstractButton b) {
        if (b == null) return;
        myButtons.removeElement(b);
        if (b.getModel() == mySelection) {
            mySelection = null;
        }
        b.getModel().setGroup(null);
    }

    public Enumeration getElements() {
        return myButtons.elements();
    }

    public ButtonModel getSelection() {
        return mySelection;
    }

    /**
     * Only a request to select a different, non-null model changes anything; passing false is
     * ignored, so clearSelection is the only way to end up with none selected.
     */
    public void setSelected(ButtonModel m, boolean b) {
        if (b && m != null && m != mySelection) {
            ButtonModel oldSelection = mySelection;
            // The field is updated before the old model is deselected, so any callback from that
            // call already sees the new selection.
            mySelection = m;
            if (oldSelection != null) {
                oldSelection.setSelected(false);
            }
            m.setSelected(true);
        }
    }

    /**
     * Clear the selection.
     */
    public void clearSelection() {
        if (mySelection != null) {
            ButtonModel oldSelection = mySelection;
            // The field is nulled before deselecting, so any callback sees no selection.
            mySelection = null;
            oldSelection.setSelected(false);
        }
    }

    public boolean isSelected(ButtonModel m) {
        if (m == mySelection) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the number of buttons in the group.
     *
     * @return the button count
     */
    public int getButtonCount() {
        if (myButtons == null) {
            return 0;
        } else {
            return myButtons.size();
        }
    }

}
