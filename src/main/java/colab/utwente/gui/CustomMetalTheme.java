/*
 * A Metal theme whose eight colours and six fonts live in its own fields. The colour getters
 * return those fields, which start as the default Metal colours. Each font getter returns the font
 * set by setFont at its index, or the default theme's font while that slot is null.
 */
package colab.utwente.gui;

import java.awt.Font;
import java.io.Serializable;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * Metal theme with its own colours and fonts, stored serialized in the
 * "&lt;room&gt;.metalColors" resources; new, it has the default Metal ones.
 */
public class CustomMetalTheme extends DefaultMetalTheme implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * These initializers call the superclass getters through super, so the fields take the default
     * Metal values rather than calling the overridden getters below, which would return these
     * fields while they are still null.
     */
    private ColorUIResource primary1 = super.getPrimary1();
    private ColorUIResource primary2 = super.getPrimary2();
    private ColorUIResource primary3 = super.getPrimary3();
    private ColorUIResource secondary1 = super.getSecondary1();
    private ColorUIResource secondary2 = super.getSecondary2();
    private ColorUIResource secondary3 = super.getSecondary3();
    private ColorUIResource white = super.getWhite();
    private ColorUIResource black = super.getBlack();

    // control, system, user, menu, window title and sub text font; null is the default
    private FontUIResource[] fonts = new FontUIResource[6];

    public CustomMetalTheme() {
    }

    public ColorUIResource getPrimary1() {
        return primary1;
    }

    public ColorUIResource getPrimary2() {
        return primary2;
    }

    public ColorUIResource getPrimary3() {
        return primary3;
    }

    public ColorUIResource getSecondary1() {
        return secondary1;
    }

    public ColorUIResource getSecondary2() {
        return secondary2;
    }

    public ColorUIResource getSecondary3() {
        return secondary3;
    }

    public ColorUIResource getWhite() {
        return white;
    }

    public ColorUIResource getBlack() {
        return black;
    }

    /**
     * Sets font index: 0 control, 1 system, 2 user, 3 menu, 4 window title,
     * 5 sub text.
     */
    public void setFont(int index, Font f) {
        // The index must be 0 to 5, or the array throws ArrayIndexOutOfBoundsException. Wrapping f
        // in a FontUIResource marks it as a look-and-feel value that a UI update may replace.
        fonts[index] = new FontUIResource(f);
    }

    public FontUIResource getControlTextFont() {
        // Only a slot that has been set changes its getter; for example, after setFont(3, f) only
        // getMenuTextFont returns the new font.
        return fonts[0] != null ? fonts[0] : super.getControlTextFont();
    }

    public FontUIResource getSystemTextFont() {
        return fonts[1] != null ? fonts[1] : super.getSystemTextFont();
    }

    public FontUIResource getUserTextFont() {
        return fonts[2] != null ? fonts[2] : super.getUserTextFont();
    }

    public FontUIResource getMenuTextFont() {
        return fonts[3] != null ? fonts[3] : super.getMenuTextFont();
    }

    public FontUIResource getWindowTitleFont() {
        return fonts[4] != null ? fonts[4] : super.getWindowTitleFont();
    }

    public FontUIResource getSubTextFont() {
        return fonts[5] != null ? fonts[5] : super.getSubTextFont();
    }
}
