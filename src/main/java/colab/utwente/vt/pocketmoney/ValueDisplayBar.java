/*
 * Shows a value from the constructor's range as a labelled progress bar whose text is the
 * formatted value. The real value is mapped to the bar's integer scale 0..maxBarValue with
 * realToBarValue. While showNegativeColor is on, the bar turns negativeColor whenever the value is
 * below zero.
 */
package colab.utwente.vt.pocketmoney;

import colab.um.tools.JTools;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class ValueDisplayBar extends ValueDisplayBase {
    private BorderLayout borderLayout = new BorderLayout();
    private JLabel jLabel = new JLabel();
    private JProgressBar jValueBar = new JProgressBar();
    private Color positiveColor;
    private Color negativeColor;
    private boolean negativeColorSet;
    private boolean showNegativeColor;
    
    public ValueDisplayBar() {
        this("title", -10.0, 25.0, "test", "0.0");
    }
    
    public ValueDisplayBar(String labelText, double t_min, double t_max, String unit, String format) {
        // The step is a thousandth of the range, e.g. -10..25 gives 0.035.
        super(labelText, t_min, t_max, (t_max - t_min) / 1000.0, unit, format);
        try {
            jbInit();
            // Captured after jbInit, so this is the bar's look-and-feel foreground; jbInit's own
            // setValue call skips the colour logic because showNegativeColor is still false at
            // that point.
            positiveColor = jValueBar.getForeground();
            negativeColor = new Color(204, 122, 122);
            negativeColorSet = false;
            showNegativeColor = true;
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(borderLayout);
        jLabel.setText(labelText);
        jLabel.setFont(labelFont);
        jValueBar.setMinimum(0);
        jValueBar.setMaximum(maxBarValue);
        jValueBar.setStringPainted(true);
        setValue(value);
        this.add(jLabel, BorderLayout.NORTH);
        this.add(jValueBar, BorderLayout.CENTER);
    }
    
    public void setValue(double newValue) {
        super.setValue(newValue);
        int barValue = realToBarValue(newValue);
        jValueBar.setValue(barValue);
        jValueBar.setString(JTools.customFormat(format, newValue));
        if (isShowNegativeColor()) {
            boolean s = value < 0;
            // negativeColorSet records the colour currently on the bar, so the foreground only
            // changes when the sign of the stored value flips.
            if (s != negativeColorSet) {
                if (s) {
                    jValueBar.setForeground(negativeColor);
                } else {
                    jValueBar.setForeground(getRealForeGroundColor());
                }
                negativeColorSet = s;
            }
        
        }
    }
    
    private Color getRealForeGroundColor() {
        LookAndFeel lf = UIManager.getLookAndFeel();
        // Under Metal the current theme's primary control colour is returned instead of the
        // captured one, so a theme change after construction is followed.
        if (lf instanceof MetalLookAndFeel) {
            MetalLookAndFeel mlf = (MetalLookAndFeel)lf;
            return MetalLookAndFeel.getPrimaryControl();
        } else {
            return positiveColor;
        }
    }

    public void setShowNegativeColor(boolean showNegativeColor) {
        this.showNegativeColor = showNegativeColor;
    }

    public void setNegativeColor(Color negativeColor) {
        this.negativeColor = negativeColor;
    }

    public boolean isShowNegativeColor() {
        return showNegativeColor;
    }

    public Color getNegativeColor() {
        return negativeColor;
    }
    
    
    
}
