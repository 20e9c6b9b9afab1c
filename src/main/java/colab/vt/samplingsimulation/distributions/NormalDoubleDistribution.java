/*
 * Draws random doubles from a normal distribution whose center is the mean and whose spread is the
 * factor, then clamps each draw into [minValue, maxValue]. The no-argument constructor keeps the
 * defaults: mean 0, factor 1, range 0 to 100.
 */
package colab.vt.samplingsimulation.distributions;

import colab.vt.samplingsimulation.Model.Distribution;

import java.util.Random;

/**
 * Implements a normal distribution.
 *
 */
public class NormalDoubleDistribution implements Distribution {
  private Random random = new Random();
  private double minValue = 0d;
  private double maxValue = 100d;
  private double mean = 0d;
  private double factor = 1d;

  public NormalDoubleDistribution() {
  }

  /**
   * Rejects minValue greater than maxValue, but allows them to be equal, which makes every draw
   * that single value. The setters do not repeat this check.
   */
  public NormalDoubleDistribution(double minValue, double maxValue, double mean, double factor) {
    if (minValue > maxValue) {
      throw new IllegalArgumentException("minValue (" + minValue
          + ") must be smaller then maxValue (" + maxValue + ")");
    }

    this.minValue = minValue;
    this.maxValue = maxValue;
    this.mean = mean;
    this.factor = factor;
  }

  public double calculateNextValue() {
    // The draw is scaled by factor and shifted by mean, then clamped. For example, mean 50, factor
    // 10 and a Gaussian draw of 7 give 120, which is clamped to 100.
    double value = mean + factor * random.nextGaussian();

    value = Math.min(value, maxValue);
    value = Math.max(value, minValue);

    return value;
  }

  public void setMean(double mean) { this.mean = mean; }

  public void setFactor(double factor) { this.factor = factor; }

  public void setMaxValue(double maxvalue) { maxValue = maxvalue; }

  public void setMinValue(double minvalue) { minValue = minvalue; }

  public double getMean() { return mean; }

  public double getFactor() { return factor; }

  public double getMaxValue() { return maxValue; }

  public double getMinValue() { return minValue; }
}
