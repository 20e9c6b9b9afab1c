/*
 * Contract for a timed flash effect that drives a graphic panel and hands control back to a lab
 * when done.
 */
package colab.vt.rcloading;

public interface FlashAnimation {
    
    void setRCLoadingLab(RCLoadingLab rcLoadingLab);
    
    void setRCLoadingGraphicPanel(RCLoadingGraphicPanel rcLoadingGraphicPanel);
    
    void startAnimation(double initialFlashCharge);

}
