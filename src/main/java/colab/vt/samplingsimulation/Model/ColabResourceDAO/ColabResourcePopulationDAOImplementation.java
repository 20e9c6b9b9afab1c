/*
 * Saves the model's population as a dataset resource of type dataset/population and loads one
 * back. XML conversion is done by the base class and storage by the cached resource manager.
 * Saving serialises the population, hands it to the manager with the current location and ask-name
 * flag, and copies the stored name and URI back onto the population. Loading queries for any
 * resource of the same type and rebuilds a Population from its XML. It returns null when nothing
 * comes back or the XML fails to parse.
 */
package colab.vt.samplingsimulation.Model.ColabResourceDAO;

import colab.store.BasicColabResource;
import colab.store.BasicPropertiesQuery;
import colab.store.CatchedResourceManager;
import colab.store.ColabResource;
import colab.vt.samplingsimulation.Model.Population;
import colab.vt.samplingsimulation.Model.PopulationDAO;
import colab.vt.samplingsimulation.Model.SamplingSimulationModel;

import info.collide.ciel.schema.DatasetDocument;

import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.xmlbeans.XmlException;

public class ColabResourcePopulationDAOImplementation extends BaseColabResourceDAOImplementation implements PopulationDAO
{
	private static Logger logger = Logger.getLogger("colab.store.CielResourceHandler.ColabResourceGroupDAOImplementation");

	public ColabResourcePopulationDAOImplementation(CatchedResourceManager resourceManager)
	{
		super(resourceManager);
	}

	public boolean savePopulation(SamplingSimulationModel model, URL location)
	{
		// Create base colab resource
		BasicColabResource colabResource = new BasicColabResource(model.getName(), "dataset/population");
		colabResource.setDescription("The description of this population");

		DatasetDocument datasetDocument = DatasetDocument.Factory.newInstance();
		groupToXml(model.getPopulation(), datasetDocument);
		colabResource.setXml(datasetDocument.toString());

		// A null result means nothing was stored; the model is then left unchanged and false is
		// returned.
		ColabResource savedColabResource = getResourceManager().saveColabResource(colabResource, getLocation(), getAskName());
		boolean saved = savedColabResource != null;
		if (saved)
		{
			// Copying the stored name and URI keeps the population in step with its resource.
			// Sample sets saved later use this URI as their basedOn link.
			model.getPopulation().setName(savedColabResource.getName());
			model.getPopulation().setUri(savedColabResource.getUri());
		}
		return saved;
	}

	public Population loadPopulation(URL location)
	{

		// Queries by type only, with no name, at the current location. It uses the same type
		// string as savePopulation so saved populations can be found.
		BasicPropertiesQuery query = new BasicPropertiesQuery(null, "dataset/population", getLocation(), "Population data sets");
		ColabResource colabResource = getResourceManager().getColabResource(query);

		if (colabResource != null)
		{
			try
			{
				DatasetDocument datasetDocument = DatasetDocument.Factory.parse(colabResource.getXml());
				Population population = new Population(colabResource.getName());
				// Name and URI come from the stored resource and are set before xmlToGroup adds
				// the rows.
				population.setUri(colabResource.getUri());
				xmlToGroup(datasetDocument, population);
				return population;
			}
			catch (XmlException ex)
			{
				// A parse failure is only logged, and control falls through to return null.
				logger.log(Level.SEVERE, "An error occured during creating sample set", ex);
			}
		}
		return null;
	}
}
