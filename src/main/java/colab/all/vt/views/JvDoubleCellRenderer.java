/*
 * A right-aligned Swing table cell renderer for Double values that uses a grouped decimal pattern.
 * NaN is shown as "?" and infinity as the infinity sign. Values that are not Doubles give an empty
 * cell. With the default constructor, each value is checked for how many decimals it needs, and
 * the pattern widens to fit, up to 8 decimals; it never narrows again. A caller-given pattern
 * stays fixed.
 */
package colab.all.vt.views;

import java.text.DecimalFormat;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders <i>Double</i> values.
 */
public class JvDoubleCellRenderer extends DefaultTableCellRenderer {
	static final long serialVersionUID = 1670230994437929244L;

	private DecimalFormat formatter = (DecimalFormat)DecimalFormat.getNumberInstance();
	private boolean       bMoreDecimals;  // Look for more decimals
	private int           num_decimals;

	public JvDoubleCellRenderer() {
		formatter.applyPattern("#,##0.#");  // 1 decimal by default
		bMoreDecimals = true;
		num_decimals  = 0;
		setHorizontalAlignment(SwingConstants.RIGHT);
	}

	public JvDoubleCellRenderer(String pattern) {
		this();
		bMoreDecimals = false;
		formatter.applyPattern(pattern);
	}

	/**
	 * The pattern only grows: a request for no more decimals than the current count does nothing.
	 * Because fillChar is '0', values shown later keep trailing zeros, so after 2 decimals have
	 * been set, 1.5 prints as "1.50".
	 */
	private void setDecimals(int decimals, char fillChar) {
		if( num_decimals < decimals ) {
			num_decimals = decimals;
			StringBuffer sb = new StringBuffer();
			sb.append("#,##0");
			if (decimals > 0) sb.append('.');
			for (int i=0; i<decimals; i++) sb.append(fillChar);
			formatter.applyPattern(sb.toString());
		}
	}

	private double truncate_fract(double value, double scale) {
		double f;
		// Floor is used for positive values and ceil otherwise, so the fraction is truncated
		// toward zero and keeps its sign. For example, -2.75 gives -0.75.
		if( value > 0 ) f = Math.floor((value-Math.floor(value)) * scale) / scale;
		else f = Math.ceil((value-Math.ceil(value)) * scale) / scale;
		return(f);
	}
	
	private void adjustDecimals(double value) {
		if (bMoreDecimals) {
			// dd is the fraction counted in units of 1e-8. For 2.75, dd is 75000000. It divides
			// evenly by every power of ten up to 1e6 but not by 1e7, so 2 decimals are set. A
			// fraction below 5e-9 rounds to 0 and leaves the pattern as it was.
			double dd = Math.round(truncate_fract(value, 1000000000.0) * 100000000.0);
			if( dd != 0. ) {
				if     (dd % 10.0        != 0.) {
					// 8 decimals is the most this renderer can reach, so no later value is checked
					// once it is set.
					setDecimals(8,'0'); bMoreDecimals = false;
				} else if(dd % 100.0       != 0.)
					setDecimals(7,'0');
				else if(dd % 1000.0      != 0.)
					setDecimals(6,'0');
				else if(dd % 10000.0     != 0.) 
					setDecimals(5,'0');
				else if(dd % 100000.0    != 0.) 
					setDecimals(4,'0');
				else if(dd % 1000000.0   != 0.) 
					setDecimals(3,'0');
				else if(dd % 10000000.0  != 0.) 
					setDecimals(2,'0');
				else if(dd % 100000000.0 != 0.) 
					setDecimals(1,'0');
			}
		}
	}

	public void setValue(Object value) {
		try { 
			String s = "";
			if (value instanceof java.lang.Double) {
				Double   d = (Double)value;
				// NaN and infinite values skip adjustDecimals, so they never change the pattern.
				if (((Double)value).isNaN()) s = "?";
				else if (((Double)value).isInfinite()) s = "\u221e";
				else {
					adjustDecimals((Double)value);
					s = formatter.format(d);
				}
			}
			setText(s);
		}
		catch (Exception ex) {
			System.err.println("JvDoubleCellRenderer->setValue exception: "+ex);
			setText("");
		}
	}
}
