package colab.vt.samplingsimulation.populationView;

import java.awt.Color;

/**
 * Class that selects a color based on a value, using an interval [minimum, maximum], and two colors corresponding with
 * the minimum and maximum value.
 */
public class ScreenColorSelector {
    /**
     * Maps a value to a color by linear interpolation in HSB space, between the colors set for the
     * minimum and the maximum. The HSB arrays are recomputed whenever a color is set, so
     * getScreenColor can use them without converting again.
     */
    private double minimum = 0;
    private double maximum = 1;

    private Color minimumColor = new Color(137, 255, 175);
    private Color maximumColor = new Color(0, 100, 33);
    private float [] hsbMinimumColor;
    private float [] hsbMaximumColor;

    public ScreenColorSelector() {
        this.hsbMinimumColor=toHsbColor(this.minimumColor);
        this.hsbMaximumColor=toHsbColor(this.maximumColor);
    }

    public String toString() {
        return "minimum=" + minimum + ",maximum=" + maximum + ",minimumColor=" +
                minimumColor + ",maximumColor=" + maximumColor;
    }

    public Color getScreenColor(double value) {
        // The factor is the value's relative position in [minimum, maximum]. For example, 5 in [0,
        // 10] gives 0.5, so hue, saturation and brightness each land halfway between the two
        // colors. The factor is not clamped.
        float factor = (float) ((value - minimum) / (maximum - minimum));

        return Color.getHSBColor(factorPart(factor,hsbMinimumColor[0],hsbMaximumColor[0]),
                factorPart(factor,hsbMinimumColor[1],hsbMaximumColor[1]),
                factorPart(factor,hsbMinimumColor[2],hsbMaximumColor[2])
        );

    }

    private float factorPart(float factor, float minimum, float maximum) {
        // Linear interpolation: a factor of 0 returns minimum and a factor of 1 returns maximum.
        return minimum+factor * (maximum - minimum);
    }
    private float[] toHsbColor(Color color) {
        return Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), null);
    }


    public double getMinimum() {
        return minimum;
    }

    public void setMinimum(double minimum) {
        this.minimum = minimum;
    }

    public double getMaximum() {
        return maximum;
    }

    public void setMaximum(double maximum) {
        this.maximum = maximum;
    }

    public Color getMinimumColor() {
        return minimumColor;
    }

    public void setMinimumColor(Color minimumColor) {
        this.minimumColor = minimumColor;
        this.hsbMinimumColor=toHsbColor(minimumColor);
    }

    public Color getMaximumColor() {
        return maximumColor;
    }

    public void setMaximumColor(Color maximumColor) {
        this.maximumColor = maximumColor;
        this.hsbMaximumColor=toHsbColor(maximumColor);
    }
}
