package colab.vt.samplingsimulation.Model;

/**
 * This listener is informed when the population or the sample sets of a model have changed.
 * 
 * @see SamplingSimulationModelChangedEvent
 * @see SamplingSimulationModel
 */
public interface SampleSimulationModelChangedListener {

	/**
	 * On a population change, samplesChanged is also called right after this.
	 */
	void populationChanged(SamplingSimulationModelChangedEvent event);
	void samplesChanged(SamplingSimulationModelChangedEvent event);
}
