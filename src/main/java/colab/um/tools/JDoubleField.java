package colab.um.tools;

/**
 * Text field for a double value; typing is limited to a signed decimal
 * number with an optional exponent.
 */
public class JDoubleField extends JRegexField {

	static final long serialVersionUID = 2381069485329771412L;

	private double value;

	public JDoubleField(double value, int columns) {
		super("[-+]?\\d*\\.?\\d*([eE][-+]?\\d*)?", Double.toString(value));
		this.value = value;
		setColumns(columns);
	}

	/**
	 * The value of the text; the last valid value while the text is no
	 * number (e.g. "-" or "1e").
	 */
	public double getValue() {
		try {
			value = Double.parseDouble(getText());
		} catch (NumberFormatException ex) {
			// keep the last valid value
		}
		return value;
	}

	public void setValue(double d) {
		value = d;
		setText(Double.toString(d));
	}
}
