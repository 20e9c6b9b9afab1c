package colab.vt.samplingsimulation.Model;

/**
 * This class is used to do the statistical calculations.
 * 
 * It will keep the minimum, maximum, variance and standard deviance
 * of a values that were added. It uses a special algorithm for calculating
 * the variance and the standard deviance, so that not all values need to be stored.
 */
public class StatisticalCalculator implements StatisticalValues {
	private int n = 0;
	private double m = 0;
	private double s = 0;
	private double minimum = 0;
	private double maximum = 0;
	
	/**
	 * s is the running sum of squared deviations. It must be updated with the old mean before m
	 * changes. The 1.0 forces floating-point division. Example: adding 2 then 4 gives m=3, s=2,
	 * variance 2.
	 */
	public void addValue(double x) {
		n++;
		s = s + 1.0 * (n - 1) / n * (x - m) * (x - m);
		m = m + (x - m) / n;
		
		if(n == 1) {
			minimum = x;
			maximum = x;
		}
		else {
			minimum = Math.min(minimum, x);
			maximum = Math.max(maximum, x);
		}
	}
	
	public double getMean() {
		return m;
	}
	
	public double getVariance() {
		// With a single value this is 0/0.0, giving NaN.
		return s / (n - 1);
	}
	
	public double getStandardDeviation() {
		return Math.sqrt(getVariance());
	}
	
	public int getNrOfSamples() {
		return n;
	}
	
	public String toString() {
		return "n="+n+",minimium="+minimum+",maximum="+maximum+",m="+m+",s="+s;
	}

	public double getMinimum() {
		return minimum;
	}

	public double getMaximum() {
		return maximum;
	}
	
}
