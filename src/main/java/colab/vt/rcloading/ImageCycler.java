/*
 * Steps cyclically through images as a value grows, moving one frame per step of the value and
 * wrapping at the end of the list. With limitSpeed on, each call moves the shown step count by at
 * most half the image count.
 */
package colab.vt.rcloading;

import java.util.logging.Logger;

public class ImageCycler extends AbstractImageSelector {
    
    private static final Logger logger =
        Logger.getLogger(ImageCycler.class.getName());
    
    private double step = 1;
    
    private long nrOfSteps = 0;
    
    private long displayNrOfSteps = 0;
    
    private boolean limitSpeed = true;
    
    private int maxNrOfSteps = 0;
    
    public ImageCycler() {
        reset();
    }
    
    /**
     * The limit is recomputed from the image count, and setImages calls reset, so it follows the
     * loaded list: 9 images give a limit of 4.
     */
    @Override
    public void reset() {
        super.reset();
        nrOfSteps = 0;
        displayNrOfSteps = 0;
        maxNrOfSteps = 0;
        if (getNrOfImages() > 0) {
            maxNrOfSteps = (getNrOfImages() - 1) / 2;
        }
    }
    
    public void setStep(double step) {
        this.step = step;
    }
    
    /**
     * Raw count is round(value / step): with step 1.5E-7, value 4.5E-7 gives 3. If the raw count
     * jumps from 0 to 10 with limit 4, the shown count moves only by 4. The raw count is stored
     * regardless, so the next change is measured from 10.
     */
    @Override
    protected int calculateImageIndex(double value) {
        long newNrOfSteps = Math.round(value / step);
        long newDisplayNrOfSteps = newNrOfSteps;
        long deltaSteps = newDisplayNrOfSteps - nrOfSteps;
        if (limitSpeed) {
            if (deltaSteps > maxNrOfSteps) {
                newDisplayNrOfSteps = displayNrOfSteps + maxNrOfSteps;
            } else if (deltaSteps < -maxNrOfSteps) {
                newDisplayNrOfSteps = displayNrOfSteps - maxNrOfSteps;
            }
            if (Math.abs(deltaSteps) > maxNrOfSteps) {
                logger.fine("Delta step limitted from " + deltaSteps + " to "
                    + maxNrOfSteps);
            }
        }
        nrOfSteps = newNrOfSteps;
        displayNrOfSteps = newDisplayNrOfSteps;
        // Java's % keeps the sign, so a negative count gives a negative index, which setValue
        // mirrors to positive.
        int imageIndex = (int) (newDisplayNrOfSteps % getNrOfImages());
        return imageIndex;
    }
    
    public void setLimitSpeed(boolean limitSpeed) {
        this.limitSpeed = limitSpeed;
    }

}
