/*
 * Converts data coordinates into pixel positions and lengths inside a window. The window is hMax
 * by vMax pixels with a border of border pixels on each side, so the drawable span is the window
 * size minus twice the border. Positions are offset by the data minimum and by the border. Lengths
 * such as diameters are only scaled. The y axis is not inverted, so larger y values appear lower
 * on screen.
 */
package colab.vt.samplingsimulation.populationView;

import java.awt.Point;

/**
 * Keeps track the mimum and maximum of the population map window and position parameter.
 * <p/>
 */
public class ScreenCoordinates {

    private int border = 20;

    private int hMax = 100;
    private int vMax = 100;

    private double xMin = 0;
    private double xMax = 100;

    private double yMin = 0;
    private double yMax = 100;

    public ScreenCoordinates() {
    }

    public String toString() {
        return "border=" + border + ",hMax=" + hMax + ",vMax=" + vMax +
                "x=" + xMin + "-" + xMax + ",y=" + yMin + "-" + yMax;
    }

    public int getBorder() {
        return border;
    }

    public void setBorder(int border) {
        this.border = border;
    }

    public int getHMax() {
        return hMax;
    }

    public void setHMax(int hMax) {
        this.hMax = hMax;
    }

    public int getVMax() {
        return vMax;
    }

    public void setVMax(int vMax) {
        this.vMax = vMax;
    }

    public double getXMin() {
        return xMin;
    }

    public void setXMin(double xMin) {
        this.xMin = xMin;
    }

    public double getXMax() {
        return xMax;
    }

    public void setXMax(double xMax) {
        this.xMax = xMax;
    }

    public double getYMin() {
        return yMin;
    }

    public void setYMin(double yMin) {
        this.yMin = yMin;
    }

    public double getYMax() {
        return yMax;
    }

    public void setYMax(double yMax) {
        this.yMax = yMax;
    }

    public Point locationToPoint(double x, double y) {
        Point p = new Point();

        // For example, hMax 400 and border 20 give a span of 360. With x from 0 to 100, x = 50
        // maps to 20 + round(0.5 * 360) = 200.
        p.x = doubleToScreen(x, xMin, xMax, hMax - (2 * border));
        p.y = doubleToScreen(y, yMin, yMax, vMax - (2 * border));

        return p;
    }

    public int xValueToPixels(double x) {
        return valueToPixels(x, xMin, xMax, hMax - (2 * border));
    }

    public int yValueToPixels(double y) {
        return valueToPixels(y, yMin, yMax, vMax - (2 * border));
    }

    public int xDoubleToScreen(double x) {
        return doubleToScreen(x, xMin, xMax, hMax - (2 * border));
    }

    public int yDoubleToScreen(double y) {
        return doubleToScreen(y, yMin, yMax, vMax - (2 * border));
    }

    private int valueToPixels(double value, double min, double max, int screenMax) {
        // Scales a length without subtracting min or adding the border. For example, 10 units over
        // a 0 to 100 range on a span of 360 give round(36.0) = 36 pixels.
        return (int) Math.round((value / (max - min)) * screenMax);
    }

    private int doubleToPixels(double value, double min, double max, int screenMax) {
        return (int) Math.round(((value - min) / (max - min)) * screenMax);
    }

    private int doubleToScreen(double value, double min, double max, int screenMax) {
        // Adds the border so that position min lands on the border pixel and position max lands on
        // border + screenMax.
        return border + doubleToPixels(value, min, max, screenMax);
    }
}
