/*
 * Picks the image whose place in the list is proportional to where a value lies between minValue
 * and maxValue.
 */
package colab.vt.rcloading;

import java.util.logging.Logger;

public class ImageChooser extends AbstractImageSelector {
    
    private static final Logger logger =
        Logger.getLogger(ImageChooser.class.getName());
    
    private double minValue = 0.0;
    
    private double maxValue = 1.0;
    
    /**
     * With range 0..1 and 5 images, value 0.6 gives round(0.6 * 4) = 2, and value 1.5 gives 6,
     * which is clamped to 4.
     */
    @Override
    protected int calculateImageIndex(double value) {
        int imageIndex = (int) Math.round(
            (value - minValue) / (maxValue - minValue) * (getNrOfImages() - 1));
        imageIndex = Math.max(imageIndex, 0);
        imageIndex = Math.min(imageIndex, getNrOfImages() - 1);
        return imageIndex;
    }
    
    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }
}
