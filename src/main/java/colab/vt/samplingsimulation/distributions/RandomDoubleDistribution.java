/*
 * Gives a fresh double in the range fixed at construction on each call, drawn from its own Random.
 */
package colab.vt.samplingsimulation.distributions;

import colab.vt.samplingsimulation.Model.Distribution;

import java.util.Random;

/**
 * Implements a uniform distribution in [minValue, maxValue).
 *
 */
public class RandomDoubleDistribution implements Distribution {
  private Random random = new Random();
  private double minValue;
  private double maxValue;

  public RandomDoubleDistribution(double minValue, double maxValue) {
    // Equal bounds are allowed; then every call returns minValue.
    if (minValue > maxValue) {
      throw new IllegalArgumentException("minValue (" + minValue
          + ") must be smaller then maxValue (" + maxValue + ")");
    }

    this.minValue = minValue;
    this.maxValue = maxValue;
  }

  public double calculateNextValue() {
    // nextDouble lies in [0, 1), so with bounds 2 and 6 a draw of 0.25 gives 2 + 4 × 0.25 = 3.
    return minValue + (maxValue - minValue) * random.nextDouble();
  }
}
