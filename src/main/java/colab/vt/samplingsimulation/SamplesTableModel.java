/*
 * Shows the sampling model's sample sets as table rows. Each row starts with two fixed columns,
 * the set name and its object count. Then, for every double-typed attribute, it has a mean column,
 * an optional variance column and a standard-deviation column. A refresh first rebuilds the
 * columns and then refills the rows, walking the attributes in the same order so that headers and
 * cells line up. Refreshes come from samplesChanged events or from direct modelChanged calls;
 * population events are ignored.
 */
package colab.vt.samplingsimulation;

import colab.vt.samplingsimulation.Model.AttributeInfo;
import colab.vt.samplingsimulation.Model.SampleSet;
import colab.vt.samplingsimulation.Model.SampleSimulationModelChangedListener;
import colab.vt.samplingsimulation.Model.SamplingSimulationModel;
import colab.vt.samplingsimulation.Model.SamplingSimulationModelChangedEvent;
import colab.vt.samplingsimulation.Model.StatisticalValues;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.DefaultTableModel;

public class SamplesTableModel extends DefaultTableModel implements SampleSimulationModelChangedListener {
	/**
	 * When true, a ":v" variance column sits between mean and standard deviation in both
	 * setupColumns and fillRows; nothing here changes it, so it stays false.
	 */
	private boolean showVariance = false;
	/**
	 * This initial model is replaced by the constructor before any method reads it.
	 */
	private SamplingSimulationModel sampleSimulationModel = new SamplingSimulationModel("empty");
	/*
	 * Constructor for the model in SampleSimulation  
	 */
	public SamplesTableModel(SamplingSimulationModel sampleSimulationModel) {
		this.sampleSimulationModel = sampleSimulationModel;
		// Only the headers are built here; rows stay empty until the first modelChanged.
		setupColumns();
	}

	public void modelChanged() {
		setupColumns();
		fillRows();
	}

	private void setupColumns() {
		List attributeInfos = sampleSimulationModel.getAttributeInfos();

		ArrayList collumnNameList = new ArrayList();

		collumnNameList.add("S#");
		collumnNameList.add("n");

		Iterator iterator = attributeInfos.iterator();
		while (iterator.hasNext()) {
			AttributeInfo attributeInfo = (AttributeInfo) iterator.next();
			// Attributes that are not double-typed get no columns; fillRows skips them the same
			// way, so indices stay aligned.
			if (attributeInfo.isTypeDouble()) {
				// For example, "diameter" yields "diameter:m" and "diameter:s", with "diameter:v"
				// between them only when showVariance is set.
				collumnNameList.add(attributeInfo.getName()+":m");
				if (showVariance) collumnNameList.add(attributeInfo.getName()+":v");
				collumnNameList.add(attributeInfo.getName()+":s");				
			}

		}
		this.setColumnCount(collumnNameList.size());
		this.setColumnIdentifiers(collumnNameList.toArray(new String[0]));		
	}

	private void fillRows() {
		List attributeInfos = sampleSimulationModel.getAttributeInfos();		
		List samples = sampleSimulationModel.getSampleSets();
		// Sizing the rows first lets setValueAt write into existing cells; an empty sample list
		// leaves zero rows.
		this.setRowCount(samples.size());
		int rowNr = 0;

		Iterator iterator = samples.iterator();
		while (iterator.hasNext()) {
			SampleSet sample = (SampleSet) iterator.next();
			setValueAt(sample.getName(),rowNr,0);
			setValueAt(new Integer(sample.getNrOfObjects()),rowNr,1);

			// Starts after the name and count columns and advances in setupColumns order; with
			// xPos, yPos and diameter and no variance, they fill columns 2–3, 4–5 and 6–7.
			int collumnNr = 2;

			Iterator attIt = attributeInfos.iterator();
			while (attIt.hasNext()) {
				AttributeInfo attributeInfo = (AttributeInfo) attIt.next();
				if (attributeInfo.isTypeDouble()) {
					StatisticalValues values = sample.getStatisticalValues(attributeInfo.getName());

					Object mean = null; 
					Object variance = null; 
					Object std = null;
					// Without statistics for the attribute, the cells get null and show blank, but
					// the column index still advances so later attributes keep their places.
					if (values != null) {
						mean = new Double(values.getMean());
						variance = new Double(values.getVariance());
						std = new Double(values.getStandardDeviation());
					}
					setValueAt(mean,rowNr,collumnNr++);

					if (showVariance)  setValueAt(variance,rowNr,collumnNr++);
					
					setValueAt(std,rowNr,collumnNr++);

				}
			}
			rowNr++;
		}		
	}
	
	public void populationChanged(SamplingSimulationModelChangedEvent event) {
	}

	public void samplesChanged(SamplingSimulationModelChangedEvent event) {
		modelChanged();
	}
}
