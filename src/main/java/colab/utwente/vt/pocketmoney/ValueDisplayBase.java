package colab.utwente.vt.pocketmoney;

import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Base of the panels that show or set a value in [min, max]. A bar or slider shows it as an
 * integer 0..maxBarValue, one unit per step.
 */
public class ValueDisplayBase extends JPanel {

    protected String labelText;
    protected Font labelFont = UIManager.getFont("Label.font");
    protected int maxBarValue;
    protected double value;
    protected double min;
    protected double max;
    protected double step;
    protected String format;

    /**
     * The label reads "labelText (unit)", or only labelText when unit is empty. The value starts
     * at min; setValue is not called here because subclasses override it.
     */
    public ValueDisplayBase(String labelText, double min, double max, double step, String unit, String format) {
        this.labelText = (unit == null || unit.length() == 0) ? labelText : labelText + " (" + unit + ")";
        this.min = min;
        this.max = max;
        this.step = step;
        this.format = format;
        this.maxBarValue = (int)Math.round((max - min) / step);
        this.value = min;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public double getValue() {
        return value;
    }

    /**
     * Bar position of a value, limited to 0..maxBarValue.
     */
    protected int realToBarValue(double v) {
        int i = (int)Math.round((v - min) / step);
        return Math.max(0, Math.min(maxBarValue, i));
    }

    protected double barToRealValue(int i) {
        return min + i * step;
    }
}
