/*
 * Maps a numeric value onto one image in a list and reports whether the chosen image changed.
 * Subclasses supply calculateImageIndex, and setValue calls it only when the list is non-empty and
 * the value differs from the last one. The result becomes the index that getImage reads. Both
 * setImages and reset return to index 0 and clear the stored value.
 */
package colab.vt.rcloading;

import java.awt.Image;
import java.util.List;
import java.util.logging.Logger;

public abstract class AbstractImageSelector {
    
    private static final Logger logger =
        Logger.getLogger(AbstractImageSelector.class.getName());
    
    private List<? extends Image> images;
    
    private int imageIndex = 0;
    
    /**
     * NaN never equals any double, itself included, so after a reset the next setValue is never
     * skipped as a repeat.
     */
    private double lastValue = Double.NaN;
    
    public AbstractImageSelector() {
        reset();
    }
    
    public void setImages(List<? extends Image> images) {
        this.images = images;
        reset();
    }
    
    public Image getImage() {
        Image image = null;
        // An index past the end, or a null or empty list, yields null; callers treat null as "draw
        // nothing".
        if ((images!= null) && (images.size() > imageIndex)) {
            image = images.get(imageIndex);
        }
        return image;
    }

    public void reset() {
        imageIndex = 0;
        lastValue = Double.NaN;
    }

    protected int getNrOfImages() {
        if (images != null) {
            return images.size();
        }
        return 0;
    }
    
    /**
     * Returns true only when the index actually changes, so callers can repaint only then. A
     * negative index is logged and mirrored, e.g. -2 becomes 2.
     */
    public boolean setValue(double value) {
        if (value == lastValue) {
            return false ;
        }
        int newImageIndex = imageIndex;
        if ((images != null) && (images.size() > 0)) {
            newImageIndex  = calculateImageIndex(value);
        }
        lastValue = value;
        if (newImageIndex < 0) {
            logger.warning("index for value " + value + " was negative "
                + newImageIndex);
            newImageIndex = - newImageIndex;
        }
        if (newImageIndex != imageIndex) {
            imageIndex = newImageIndex;
            return true;
        }
        return false;
    }
    
    protected abstract int calculateImageIndex(double value);

}
