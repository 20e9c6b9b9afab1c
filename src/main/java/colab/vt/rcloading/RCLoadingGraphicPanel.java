/*
 * Operations a lab uses to drive the circuit picture: charge values, resistor value, switch
 * position, flash opacity and visibility of current animations, plus getComponent for placing it
 * in a Swing layout.
 */
package colab.vt.rcloading;

import java.awt.Component;

public interface RCLoadingGraphicPanel {
    
    Component getComponent();
    
    void reloadImages();
    
    void reset();
    
    void setMainCharge(double charge);
    
    void setTransmitterCharge(double charge);
    
    void setResistorCharge(double charge);
    
    void setResistorValue(double value);
    
    void setFlashCharge(double charge);
    
    void setSwitch(double position);
    
    void setFlash(double transparency);
    
    void setMainCurrentVisible(boolean mainCurrentVisible);
    
    void setFlashCurrentVisible(boolean flashCurrentVisible);

}
