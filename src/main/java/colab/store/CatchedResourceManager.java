package colab.store;

import java.awt.Component;
import java.net.URI;
import java.net.URL;
import java.util.List;

/**
 * The {@link ResourceManager} for the tools: instead of throwing an IOException it tells the user
 * and returns null or false.
 */
public interface CatchedResourceManager {

	/**
	 * Question Component for pane parent
	 */
	void setQuestionSourceComponent(Component component);

	/**
	 * Stops the resource manager.
	 */
	void stop();

	/**
	 * @see ResourceManager#getColabResources(QuerySpecification)
	 * @return the uris or null after an error
	 */
	List<URI> getColabResources(QuerySpecification querySpec);

	/**
	 * @see ResourceManager#getColabResource(QuerySpecification)
	 * @return the resource or null
	 */
	ColabResource getColabResource(QuerySpecification querySpec);

	/**
	 * @see ResourceManager#getColabResource(QuerySpecification, boolean)
	 * @return the resource or null
	 */
	ColabResource getColabResource(QuerySpecification querySpec, boolean extendedSearch);

	/**
	 * @see ResourceManager#getColabResource(URI)
	 * @return the resource or null
	 */
	ColabResource getColabResource(URI uri);

	/**
	 * @see ResourceManager#saveColabResource(ColabResource, ColabResourceLocation, boolean)
	 * @return the saved resource or null after an error
	 */
	ColabResource saveColabResource(ColabResource element, ColabResourceLocation location, boolean askName);

	/**
	 * @see ResourceManager#canWriteToMain()
	 */
	boolean canWriteToMain();

	/**
	 * @see ResourceManager#getBaseHelpUrl()
	 */
	URL getBaseHelpUrl();

	/**
	 * @see ResourceManager#getBaseLogUrl()
	 */
	URL getBaseLogUrl();
}
