/*
 * Runs a flash on a Swing timer. Each tick raises the panel's flash opacity over a few steps, then
 * lowers it over more steps, while moving charge from the main display to the flash display by
 * repeated multiplication. After fading out it waits a finish delay, then stops the timer and
 * calls the lab's startSimulation. Both setters must be called before startAnimation, because
 * reset and stop use the panel and the lab.
 */
package colab.vt.rcloading;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

public class FlashAnimationImpl1 implements FlashAnimation, ActionListener {
    
    private int delay = 30;
    
    private int nrOfUpSteps = 3;
    
    private int nrOfDownSteps = 15;
    
    private RCLoadingLab rcLoadingLab;
    
    private RCLoadingGraphicPanel rcLoadingGraphicPanel;
    
    private Timer timer;
    
    private double transparency = 0.0;
    
    private double maxTransperency = 1.0;
    
    private boolean buildUp = true;
    
    private boolean finished = false;
    
    private int finishDelay = 250;
    
    private long finishMillis;
    
    private double flashChargeFactor = 0.5;
    
    private double flashCharge = 0.0;
    
    private double initialFlashCharge = 0.0;
    
    /**
     * The timer starts with delay 0; startAnimation sets the real delay before starting it.
     */
    public FlashAnimationImpl1() {
        timer = new Timer(0, this);
    }
    
    public void setRCLoadingGraphicPanel(RCLoadingGraphicPanel rcLoadingGraphicPanel){
        this.rcLoadingGraphicPanel = rcLoadingGraphicPanel;
    }
    
    public void setRCLoadingLab(RCLoadingLab rcLoadingLab) {
        this.rcLoadingLab = rcLoadingLab;
    }

    public void startAnimation(double theInitialFlashCharge) {
        initialFlashCharge = theInitialFlashCharge;
        reset();
        timer.setDelay(delay);
        timer.start();
    }
    
    /**
     * Overrides the field defaults on every start: 2 up steps and 10 down steps at 30 ms per tick,
     * so the flash peaks after 2 ticks, fades over 10, then holds for 1000 ms.
     */
    private void reset() {
        buildUp = true;
        finished = false;
        transparency = 0;
        rcLoadingGraphicPanel.setFlash(transparency);
        nrOfUpSteps = 2;
        nrOfDownSteps = 10;
        maxTransperency = 1.0;
        delay = 30;
        finishDelay = 1000;
        flashCharge = initialFlashCharge;
        flashChargeFactor = 0.6;
    }

    private void stop() {
        timer.stop();
        rcLoadingLab.startSimulation();
    }
    
    public void actionPerformed(ActionEvent e) {
        // Once finished, ticks only poll the clock; stop runs on the first tick after
        // finishMillis.
        if (finished) {
            if (System.currentTimeMillis() > finishMillis) {
                stop();
            }
            return;
        }
        // The charge shrinks geometrically: from 1.0 with factor 0.6 it is 0.6, 0.36, 0.216 after
        // three ticks, and the panel shows the rest (1 minus that) as flash charge.
        flashCharge *= flashChargeFactor;
        if (buildUp) {
            transparency += maxTransperency / nrOfUpSteps;
            if (transparency >= maxTransperency) {
                transparency = maxTransperency;
                buildUp = false;
            }
        } else {
            transparency -= maxTransperency / nrOfDownSteps;
            if (transparency <= 0) {
                transparency = 0;
                finished = true;
                finishMillis = System.currentTimeMillis() + finishDelay;
            }
        }
        rcLoadingGraphicPanel.setFlash(transparency);
        rcLoadingGraphicPanel.setFlashCharge(initialFlashCharge - flashCharge);
        rcLoadingGraphicPanel.setMainCharge(flashCharge);
    }
}
