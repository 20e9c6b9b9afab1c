package colab.utwente.gui;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.HashSet;
import java.util.Set;

/**
 * Replaces fonts whose family is not installed by the same style and size in
 * the first installed family of a preferred list.
 */
public class FontChecker {

    private Set<String> installedFamilies = new HashSet<String>();
    private String replacementFamily = null;

    public FontChecker(String[] preferredFamilyNames) {
        for (String family : GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()) {
            installedFamilies.add(family.toLowerCase());
        }
        for (String family : preferredFamilyNames) {
            if (installedFamilies.contains(family.toLowerCase())) {
                replacementFamily = family;
                break;
            }
        }
    }

    /**
     * @return f if its family is installed or none of the list is, else the
     *         replacement
     */
    public Font getExistingFont(Font f) {
        // getName is the family asked for; getFamily would name the fallback font in use
        if (replacementFamily == null || installedFamilies.contains(f.getName().toLowerCase())) {
            return f;
        }
        return new Font(replacementFamily, f.getStyle(), f.getSize());
    }
}
