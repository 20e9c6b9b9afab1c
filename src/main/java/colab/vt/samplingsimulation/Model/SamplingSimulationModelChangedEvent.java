/*
 * Event that carries the changed SamplingSimulationModel besides its source; the model fires it
 * with itself as both.
 */
package colab.vt.samplingsimulation.Model;

import java.util.EventObject;

public class SamplingSimulationModelChangedEvent extends EventObject {
	private SamplingSimulationModel samplingSimulationModel;

	public SamplingSimulationModelChangedEvent(Object source, SamplingSimulationModel samplingSimulationModel) {
		super(source);
		this.samplingSimulationModel = samplingSimulationModel;
	}

	public SamplingSimulationModel getSamplingSimulationModel() {
		return samplingSimulationModel;
	}
}
