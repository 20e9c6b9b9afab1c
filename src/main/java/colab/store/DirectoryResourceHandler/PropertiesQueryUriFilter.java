package colab.store.DirectoryResourceHandler;

import colab.store.ColabResource;
import colab.store.ExtensionManager;
import colab.store.PropertiesQuery;
import colab.store.QuerySpecification;
import colab.store.ResourceHandler;
import colab.utils.Utils;

import java.io.IOException;
import java.net.URI;
import java.util.logging.Logger;

import javax.activation.UnsupportedDataTypeException;

/**
 * UriFilter that checks uris against a {@link PropertiesQuery}. It can load {@link ColabResource}
 * from the <b>resourceHandler</b> for uris, but only if that information is necessary.
 */
public class PropertiesQueryUriFilter implements UriFilter {

	private static Logger logger = Logger.getLogger("colab.store.DirectoryResourceHandler.PropertiesQueryUriFilter");

	private ExtensionManager extensionManager;

	/**
	 * The query with all the details on which filenames should fullfill
	 * and which not.
	 **/
	private PropertiesQuery propertiesQuery;

	/**
	 * The resourceHandler from which the ColabResources are retrieved, if it is
	 * required.
	 */
	private ResourceHandler resourceHandler;

	/** 
	 * Sets the extensionManager, the resourceHandler and the queryspecification. 
	 * It can throw an IOException (if the parameters are wrong or if <b>querySpecification</b>
	 * is not from a supported type).
	 *
	 * @param resourceHandler The resourceHandler may not be null.
	 * @param extensionManager Extension manager needed to check the type
	 * @param queryspecification QuerySpecification that should be an instantiation of
	 * the PropertiesQuery. The queryspecification may not be null.
	 * @throws IOException Thrown if the <b>resourceHandler</b>, the <b>extensionManager</b>,
	 * or the <b>queryspecification</b> are null, or if the <b>queryspecification</b> is 
	 * not of the type PropertiesQuery.  
	 */
	@Override
	public void start(
		ResourceHandler resourceHandler, ExtensionManager extensionManager,
		QuerySpecification queryspecification
	) throws IOException {
		// Both checks and setQuery run before any field is set, so a failing start leaves the
		// earlier state untouched.
		if (resourceHandler == null)
			throw new IOException("resource handler may not be null");
		if (extensionManager == null)
			throw new IOException("extension manager may not be null");
		setQuery(queryspecification);
		this.extensionManager = extensionManager;
		this.resourceHandler = resourceHandler;
	}
	

	@Override
	public void setQuery(QuerySpecification queryspecification) throws IOException {
		if (queryspecification == null)
			throw new IOException("query may not be null");
		// The null check comes first, so null gets its own message instead of the type message.
		if ((queryspecification instanceof PropertiesQuery) == false)
			throw new IOException("can only handle queries of type PropertiesQuery, not " + queryspecification.getClass().getName());
		this.propertiesQuery = (PropertiesQuery) queryspecification;
	}
	
	
	/**
	 * Loads at most once per fullFills, because callers pass the previous result back in. An
	 * UnsupportedDataTypeException only logs and yields null, which callers treat as no match.
	 * Other IOExceptions propagate.
	 */
	private ColabResource loadIfNeeded(ColabResource colabResource, URI uri) throws IOException {
		ColabResource loadedColabResource = colabResource;
		if (loadedColabResource == null) {
			try {
				loadedColabResource = resourceHandler.getColabResource(uri);
			}
			catch (UnsupportedDataTypeException ex) {
				logger.info(
					"failed to load ColabResource from uri '" + uri.toString() + 
					"', because " + ex.getMessage()
				);
			}
		}
		return loadedColabResource;
	}
	
	
	
	@Override
	public boolean fullFills(URI uri) throws IOException {
		// start or setQuery must have run first, or propertiesQuery is null. The checks that only
		// need the uri path come first, so cheap rejections avoid loading the resource.
		if (Utils.isEmpty(propertiesQuery.getName()) == false) {
			String uriName = Utils.getName(uri.getPath());
			// Names match case-insensitively. Every other string criterion below uses
			// case-sensitive equals.
			if (propertiesQuery.getName().equalsIgnoreCase(uriName) == false)
				return false;
		}

		if (Utils.isEmpty(propertiesQuery.getType()) == false) {
			String extension = Utils.getExtension(uri.getPath());
			// A path with no extension never satisfies a type criterion.
			if (Utils.isEmpty(extension))
				return false;
			String type = extensionManager.getType(extension);
			// A null type from the extension manager gives no match.
			if (propertiesQuery.getType().equals(type) == false)
				return false;
		}


		// Shared by all the checks below, so one load serves them all.
		ColabResource colabResource = null;

		// An empty criterion is skipped and matches any value.
		if (Utils.isEmpty(propertiesQuery.getSubtype()) == false) {
			colabResource = loadIfNeeded(colabResource, uri);
			if (colabResource == null)
				return false;

			// equals is called on the query value, so a null property on the resource gives no
			// match.
			if (propertiesQuery.getSubtype().equals(colabResource.getSubtype()) == false)
				return false;
		}

		if (Utils.isEmpty(propertiesQuery.getSubsubtype()) == false) {
			colabResource = loadIfNeeded(colabResource, uri);
			if (colabResource == null)
				return false;

			if (propertiesQuery.getSubsubtype().equals(colabResource.getSubsubtype()) == false)
				return false;
		}

		if (Utils.isEmpty(propertiesQuery.getToolName()) == false) {
			colabResource = loadIfNeeded(colabResource, uri);
			if (colabResource == null)
				return false;

			if (propertiesQuery.getToolName().equals(colabResource.getToolName()) == false)
				return false;
		}

		if (Utils.isEmpty(propertiesQuery.getLanguage()) == false) {
			colabResource = loadIfNeeded(colabResource, uri);
			if (colabResource == null)
				return false;

			if (propertiesQuery.getLanguage().equals(colabResource.getLanguage()) == false)
				return false;
		}


		if (Utils.isEmpty(propertiesQuery.getRoom()) == false) {
			colabResource = loadIfNeeded(colabResource, uri);
			if (colabResource == null)
				return false;

			if (propertiesQuery.getRoom().equals(colabResource.getRoom()) == false)
				return false;
		}

		if (Utils.isEmpty(propertiesQuery.getFloor()) == false) {
			colabResource = loadIfNeeded(colabResource, uri);
			if (colabResource == null)
				return false;

			if (propertiesQuery.getFloor().equals(colabResource.getFloor()) == false)
				return false;
		}

		if (Utils.isEmpty(propertiesQuery.getBuilding()) == false) {
			colabResource = loadIfNeeded(colabResource, uri);
			if (colabResource == null)
				return false;

			if (propertiesQuery.getBuilding().equals(colabResource.getBuilding()) == false)
				return false;
		}

		// basedOn is tested only for null, not emptiness, unlike the string criteria.
		if (propertiesQuery.getBasedOn() != null) {
			colabResource = loadIfNeeded(colabResource, uri);
			if (colabResource == null)
				return false;

			if (propertiesQuery.getBasedOn().equals(colabResource.getBasedOn()) == false)
				return false;
		}

		return true;
	}

	

	@Override
	public String getDescription() {
		// Fails if no query has been set yet.
		return propertiesQuery.getDescription();
	}
}
