/*
 * A JPanel that calls the panelResized hook after each standard size and bounds setter has applied
 * its change, so subclasses can relayout by overriding that one method.
 */
package colab.utwente.vt.pocketmoney;

import java.awt.Dimension;
import java.awt.LayoutManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;

public class ResizedDetectingPanel extends JPanel implements PropertyChangeListener{
    public ResizedDetectingPanel() {
    }

    public ResizedDetectingPanel(boolean isDoubleBuffered) {
        super(isDoubleBuffered);
    }

    public ResizedDetectingPanel(LayoutManager layout) {
        super(layout);
    }

    public ResizedDetectingPanel(LayoutManager layout, boolean isDoubleBuffered) {
        super(layout, isDoubleBuffered);
    }
    
    /**
     * In AWT these setters call one another (setSize leads to resize, then setBounds, then
     * reshape), so one size change can reach panelResized several times; overrides of the hook
     * should tolerate repeated calls.
     */
    public void setSize(int width,
             int height) {
        super.setSize(width, height);
        panelResized();
    }

    public void setSize(Dimension d) {
        super.setSize(d);
        panelResized();
    }

    public void resize(int width,
             int height) {
                 super.resize(width, height);
        panelResized();
    }
    
    public void resize(Dimension d) {
        super.resize(d);
        panelResized();
    }

    public void reshape(int x,
             int y,
             int width,
             int height) {
                 super.reshape(x, y, width, height);
        panelResized();
    }

    public void setBounds(int x,
             int y,
             int width,
             int height) {
                 super.setBounds(x, y, width, height);
        panelResized();
    }

    
    public void panelResized() {
    }

    /**
     * Prints the property name with its old and new values to standard output.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        System.out.println("propertyChange: " + evt.getPropertyName() + ", from " + evt.getOldValue() + " to " + evt.getNewValue());
    }

    
}
