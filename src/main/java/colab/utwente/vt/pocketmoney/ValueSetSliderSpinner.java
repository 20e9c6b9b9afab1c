/*
 * Lets the user set a value with a slider and a number spinner that are kept in step with each
 * other. The spinner works in real units with the given step, while the slider uses the integer
 * scale 0..maxBarValue and converts through realToBarValue and barToRealValue. stateChanged
 * receives both components' events, copies the new value to the other component, stores it and
 * notifies the listeners registered with addChangeListener.
 */
package colab.utwente.vt.pocketmoney;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ValueSetSliderSpinner extends ValueDisplayBase implements ChangeListener{
    
    private final Dimension spinnerDimension = new Dimension(55, 25);
    
    private JLabel jLabel = new JLabel();
    private BorderLayout borderLayout = new BorderLayout();
    private JSlider jSlider = new JSlider();
    private JSpinner jSpinner;
    private SpinnerNumberModel spinnerModel;
    
    private ArrayList changeListeners = new ArrayList();
    private ChangeEvent changeEvent;
    
    /**
     * Set while stateChanged copies a value across, so the change event raised by that copy in the
     * other component is dropped instead of re-entering.
     */
    private boolean handlingUserChange = false;

    public ValueSetSliderSpinner() {
        this("title", -10.0, 25.0, 0.5, "test", "0.0");
    }
    
    public ValueSetSliderSpinner(String title, double min, double max, double step, String unit, String format) {
        super(title, min, max, step, unit, format);
        
        try {
            changeEvent = new ChangeEvent(this);
            jbInit();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        jLabel.setText(labelText);
        jLabel.setFont(labelFont);
        // The spinner starts at max; setValue(value) below replaces that with the base value.
        spinnerModel = new SpinnerNumberModel(max, min, max, step);
        jSpinner = new JSpinner(spinnerModel);
        JSpinner.NumberEditor editor = new JSpinner.NumberEditor(jSpinner, format);
        jSpinner.setEditor(editor);
        jSpinner.setPreferredSize(spinnerDimension);
        
        jSlider.setMinimum(0);
        jSlider.setMaximum(maxBarValue);
        // Done before the listeners are added, so the initial sync causes no stateChanged call.
        setValue(value);
        jSpinner.addChangeListener(this);
        jSlider.addChangeListener(this);
        this.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
                                                          BorderFactory.createEmptyBorder(0,2,0,2)));
        
        this.setLayout(borderLayout);
        this.add(jLabel, BorderLayout.NORTH);
        this.add(jSpinner, BorderLayout.EAST);
        this.add(jSlider, BorderLayout.CENTER);
    }
    
    
    public void addChangeListener(ChangeListener changeListener) {
        if (!changeListeners.contains(changeListener)) {
            changeListeners.add(changeListener);
        }
    }
    
    public void removeChangeListener(ChangeListener changeListener) {
        if (changeListeners.contains(changeListener)) {
            changeListeners.remove(changeListener);
        }
    }
    
    private void sendChangeEvent() {
        // Listeners are called in registration order, all with the same ChangeEvent whose source
        // is this panel.
        for (int i = 0; i < changeListeners.size(); i++) {
            ChangeListener changeListener = (ChangeListener)changeListeners.get(i);
            changeListener.stateChanged(changeEvent);
        }
    }
    
    public void setValue(double newValue) {
        // The base value is stored first; the slider update may then echo through stateChanged,
        // which compares against this new value. The spinner is written last, with the exact value
        // rather than the slider's rounded one.
        super.setValue(newValue);
        setSliderValue(newValue);
        setSpinnerValue(newValue);
    }
    
    
    protected void setSliderValue(double newValue) {
        jSlider.setValue(realToBarValue(newValue));
    }
    
    protected void setSpinnerValue(double newValue) {
        jSpinner.setValue(new Double(newValue));
    }
    
    public double XXgetValue() {
        Double d = (Double)jSpinner.getValue();
        return d.doubleValue();
    }
    
    protected double getSliderValue() {
        return barToRealValue(jSlider.getValue());
    }
    
    protected double getSpinnerValue() {
        Double d = (Double)jSpinner.getValue();
        return d.doubleValue();
    }
    
    /**
     * Disabling a Swing container does not disable its children, so the slider and spinner are
     * switched explicitly.
     */
    public void setEnabled(boolean b) {
        jSlider.setEnabled(b);
        jSpinner.setEnabled(b);
        super.setEnabled(b);
    }



    public void stateChanged(ChangeEvent e) {
        // Ignore the events caused by synchronising slider and spinner
        if (handlingUserChange) {
            return;
        }

        handlingUserChange = true;
        // Defaults to the current value, so an event from an unknown source leaves the value
        // unchanged and fires nothing.
        double newValue = getValue();
        if (e.getSource() == jSlider) {
            newValue = getSliderValue();
            setSpinnerValue(newValue);
        } else if (e.getSource() == spinnerModel) {
            newValue = getSpinnerValue();
            setSliderValue(newValue);
        } else if (e.getSource() == jSpinner) {
            newValue = getSpinnerValue();
            setSliderValue(newValue);
        } else {
            System.out.println("Unknown source " + e.getSource());
        }

        // Changes of a tenth of a step or less are ignored; e.g. with step 0.5, a slider reading
        // of 3.02 against a value of 3.0 is neither stored nor reported.
        if (Math.abs(newValue - getValue()) > step/10.0) {
            super.setValue(newValue);
            sendChangeEvent();
        }
        handlingUserChange = false;
    }

    
}
