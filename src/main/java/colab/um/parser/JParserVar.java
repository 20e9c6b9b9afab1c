package colab.um.parser;

import java.util.Vector;

/**
 * A parser variable: a plain value, or a graph (a table of points read at the value of its
 * X-variable). The name keeps its original case.
 */
public class JParserVar {

	/** Plain variable. */
	private static final int PLAIN = 0;
	/** Graph variable. */
	private static final int GRAPH = 1;

	private String name;
	private double value;
	private int type = PLAIN;

	private String xVar;
	// "linear" interpolates between points, anything else holds the left value
	private String methodI;
	// "linear" extends the end segments, anything else holds the end values
	private String methodE;
	private Vector<Double> vx;
	private Vector<Double> vy;

	public JParserVar(String aName, double aValue) {
		name = aName;
		value = aValue;
	}

	public String getName() {
		return name;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double aValue) {
		value = aValue;
	}

	/**
	 * Returns 0 for a plain variable, 1 for a graph.
	 */
	public int getType() {
		return type;
	}

	public String getXvar() {
		return xVar;
	}

	/**
	 * Makes this a graph variable.
	 */
	public void setGraph(String xName, String mthI, String mthE, Vector<Double> x, Vector<Double> y) {
		type = GRAPH;
		xVar = xName;
		methodI = mthI;
		methodE = mthE;
		vx = x;
		vy = y;
	}

	/**
	 * Returns the graph value at x: 0 without points, the single y with one point.
	 */
	public double getGraphValue(double x) {
		int n = Math.min(vx.size(), vy.size());
		if (n == 0) {
			return 0.0;
		}
		if (n == 1) {
			return vy.get(0);
		}
		if (x < vx.get(0)) {
			return "linear".equals(methodE) ? line(0, x) : vy.get(0);
		}
		if (x > vx.get(n-1)) {
			return "linear".equals(methodE) ? line(n-2, x) : vy.get(n-1);
		}
		for (int i = 0; i < n-1; i++) {
			if (x < vx.get(i+1)) {
				return "linear".equals(methodI) ? line(i, x) : vy.get(i);
			}
		}
		return vy.get(n-1);
	}

	// Value at x of the line through points i and i+1.
	private double line(int i, double x) {
		double x0 = vx.get(i);
		double y0 = vy.get(i);
		return y0 + (vy.get(i+1) - y0) * (x - x0) / (vx.get(i+1) - x0);
	}

}
