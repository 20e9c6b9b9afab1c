package colab.vt.rcloading;

import java.util.ArrayList;
import java.util.List;

public class ImageValueChooser extends AbstractImageSelector {
    
    private List<Double> values = new ArrayList<Double>();
    
    /**
     * Picks the image whose value, from the list parallel to the images, is nearest to the given
     * value. E.g. values 10, 47, 100: 50 gives index 1.
     */
    @Override
    protected int calculateImageIndex(double value) {
        int imageIndex = 0;
        for (int i = 1; i < values.size(); i++) {
            if (Math.abs(values.get(i) - value) < Math.abs(values.get(imageIndex) - value)) {
                imageIndex = i;
            }
        }
        return imageIndex;
    }
    
    public void setValues(List<Double> values) {
        this.values = values;
    }
}
