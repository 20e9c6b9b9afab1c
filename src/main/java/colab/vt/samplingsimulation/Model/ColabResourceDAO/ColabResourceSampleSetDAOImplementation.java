/*
 * Saves a sample set as a dataset resource of type dataset/sample, linked to its population's URI
 * through basedOn, and loads one back. Loading queries only sample resources based on the given
 * population. Both directions reuse the base class for XML conversion and the cached resource
 * manager for storage, with the current location and ask-name flag. A failed save returns false
 * and leaves the sample set untouched. A failed or empty load returns null.
 */
package colab.vt.samplingsimulation.Model.ColabResourceDAO;

import colab.store.BasicColabResource;
import colab.store.BasicPropertiesQuery;
import colab.store.CatchedResourceManager;
import colab.store.ColabResource;
import colab.vt.samplingsimulation.Model.Population;
import colab.vt.samplingsimulation.Model.SampleSet;
import colab.vt.samplingsimulation.Model.SampleSetDAO;

import info.collide.ciel.schema.DatasetDocument;

import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.xmlbeans.XmlException;

public class ColabResourceSampleSetDAOImplementation extends BaseColabResourceDAOImplementation implements SampleSetDAO
{
	private static Logger logger = Logger.getLogger(ColabResourceSampleSetDAOImplementation.class.getName());

	public ColabResourceSampleSetDAOImplementation(CatchedResourceManager resourceManager)
	{
		super(resourceManager);
	}

	public boolean saveSampleSet(SampleSet sampleSet, Population population, URL location)
	{
		// Create base colab resource
		BasicColabResource colabResource = new BasicColabResource(sampleSet.getName(), "dataset/sample");
		colabResource.setDescription("The description of this sample");
		// The population's URI links this sample to its population; loadSamplesSet filters on the
		// same link.
		colabResource.setBasedOn(population.getUri());

		DatasetDocument datasetDocument = DatasetDocument.Factory.newInstance();
		groupToXml(sampleSet, datasetDocument);
		colabResource.setXml(datasetDocument.toString());

		// A null result means nothing was stored, so saved becomes false and the sample set keeps
		// its old name and URI.
		ColabResource savedColabResource = getResourceManager().saveColabResource(colabResource, getLocation(), getAskName());
		boolean saved = (savedColabResource != null);
		if (saved)
		{
			// The sample set takes on the stored resource's name and URI.
			sampleSet.setName(savedColabResource.getName());
			sampleSet.setUri(savedColabResource.getUri());
		}
		return saved;
	}

	public SampleSet loadSamplesSet(Population population, URL location)
	{
		SampleSet sampleSet = null;

		BasicPropertiesQuery query = new BasicPropertiesQuery(null, "dataset/sample", getLocation(), "Sample data sets");
		// Narrows the query to samples saved with this population's URI as basedOn, so samples of
		// other populations are not offered.
		query.setBasedOn(population.getUri());
		ColabResource colabResource = getResourceManager().getColabResource(query);

		if (colabResource != null)
		{
			try
			{
				DatasetDocument datasetDocument = DatasetDocument.Factory.parse(colabResource.getXml());
				sampleSet = new SampleSet(colabResource.getName());
				sampleSet.setUri(colabResource.getUri());
				// The SampleSet is assigned before its rows are read. If parsing fails, sampleSet
				// is still null, so the method returns null after logging.
				xmlToGroup(datasetDocument, sampleSet);
			}
			catch (XmlException ex)
			{
				logger.log(Level.SEVERE, "An error occured during creating sample set", ex);
			}
		}
		return sampleSet;
	}
}
