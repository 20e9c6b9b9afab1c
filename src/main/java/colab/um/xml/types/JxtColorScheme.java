package colab.um.xml.types;

import java.awt.Color;

/**
 ***********************************************************************
 JXT colour scheme: a palette of 20 colours readable on white, repeated
 (getColor(i) == getColor(i%20))
 ***********************************************************************
 */
public class JxtColorScheme {

    private static final Color[] COLORS = {
        new Color(0, 0, 200),     new Color(200, 0, 0),     new Color(0, 128, 0),
        new Color(153, 0, 153),   new Color(204, 102, 0),   new Color(0, 128, 128),
        new Color(102, 51, 0),    new Color(0, 0, 0),       new Color(102, 102, 0),
        new Color(204, 0, 102),   new Color(51, 51, 153),   new Color(0, 153, 76),
        new Color(153, 51, 51),   new Color(76, 0, 153),    new Color(0, 102, 204),
        new Color(128, 128, 128), new Color(153, 102, 51),  new Color(0, 76, 51),
        new Color(102, 0, 51),    new Color(51, 102, 0)
    };

    // index of the next colour returned by getNewColor
    private static int next = 0;

    private JxtColorScheme() {}

    public static Color getColor(int i) {
        return COLORS[i % COLORS.length];
    }

    /**
     * Returns the next colour of the palette on each call.
     */
    public static Color getNewColor() {
        return getColor(next++ % COLORS.length);
    }

}
