/*
 * Routes reads and writes of colab resources between one main resource handler and any number of
 * additional handlers. A handler is chosen in one of four ways: by a location-to-handler map from
 * the store configuration, by asking the user in a dialog, by which handler supports a URI, or by
 * falling back to the main handler. applyStoreConfiguration fills the handler list, the location
 * map and the default location; until it runs, no location is assigned and FROM_CONFIGURATION
 * resolves to SELECT_LOCATION. Single-resource lookups first collect matching URIs, narrow them to
 * one (with a picker dialog if several), then load that URI through the handler that supports it.
 * The read and write handler dialogs share one remembered choice, which is preselected the next
 * time either dialog opens.
 */
package colab.store;

import colab.utils.StringIgnoreCaseComparator;
import colab.utils.StringResourceBundle;
import colab.utils.URLUTF8Encoder;
import colab.utils.Utils;
import colab.utils.WaitCursorController;

import java.awt.Component;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.RootPaneContainer;

public class ResourceManagerImplementation implements ResourceManager {
	private static final Logger logger = Logger
			.getLogger(ResourceManagerImplementation.class.getName());
	/**
	 * Fields 27 to 31 are set once by the constructor, which rejects null for each, so later code
	 * dereferences them without checks.
	 */
	private ExtensionManager extensionManager = null;
	private StringResourceBundle stringResourceBundle = null;
	private OptionPane optionPane = null;
	private ResourceHandlerCreator resourceHandlerCreator = null;
	private ResourceHandler mainResourceHandler = null;
	/**
	 * Order matters here: name lookup and URI lookup both return the first match, after the main
	 * handler. Entries are unique by equals because addAdditionalResourceHandler skips one that is
	 * already present.
	 */
	private ArrayList<ResourceHandler> additionalResourceHandlers = new ArrayList<ResourceHandler>();
	/**
	 * Set only when the user picks an entry in a handler dialog. A cancelled dialog leaves it
	 * unchanged, so it stays the preselection.
	 */
	private ResourceHandlerOption lastUserSelectedResourceHandlerOption = null;
	/**
	 * Filled by applyStoreConfiguration. A location can be mapped only once over the object's
	 * lifetime, because a second mapping of the same key throws.
	 */
	private HashMap<ColabResourceLocation, ResourceHandler> locationAssignments = new HashMap<ColabResourceLocation, ResourceHandler>();
	/**
	 * Substituted for FROM_CONFIGURATION in queries and saves. The initial SELECT_LOCATION means
	 * such requests prompt the user until a configuration sets another default.
	 */
	private ColabResourceLocation defaultLocation = ColabResourceLocation.SELECT_LOCATION;
	private Component questionSourceComponent = null;
	/**
	 * Passed to each WaitCursorController that wraps a handler read or save. It may still be null
	 * if the setter was never called.
	 */
	private RootPaneContainer rootPaneContainer = null;

	/**
	 * Null arguments are reported as IOException rather than NullPointerException, so callers
	 * handle them like any other store failure.
	 */
	public ResourceManagerImplementation(ExtensionManager extensionManager,
			StringResourceBundle stringResourceBundle,
			OptionPane optionPane,
			ResourceHandlerCreator resourceHandlerCreator,
			ResourceHandler mainResourceHandler) throws IOException {
		if (extensionManager == null)
			throw new IOException("extensionManager may not be null");
		if (stringResourceBundle == null)
			throw new IOException("stringResourceBundle may not be null");
		if (optionPane == null)
			throw new IOException("optionPane may not be null");
		if (resourceHandlerCreator == null)
			throw new IOException("resourceHandlerCreator may not be null");
		if (mainResourceHandler == null)
			throw new IOException("mainResourceHandler may not be null");
		this.extensionManager = extensionManager;
		this.stringResourceBundle = stringResourceBundle;
		this.optionPane = optionPane;
		this.resourceHandlerCreator = resourceHandlerCreator;
		this.mainResourceHandler = mainResourceHandler;
	}

	@Override
	public void setQuestionSourceComponent(Component questionSourceComponent) {
		this.questionSourceComponent = questionSourceComponent;
	}

	public Component getQuestionSourceComponent() {
		return questionSourceComponent;
	}

	public RootPaneContainer getRootPaneContainer() {
		return rootPaneContainer;
	}

	public void setRootPaneContainer(RootPaneContainer rootPaneContainer) {
		this.rootPaneContainer = rootPaneContainer;
	}

	/**
	 * Runs in two phases: it creates the stores first, then resolves assignments by store name, so
	 * an assignment can refer to any store in the same configuration. If a store fails to open, a
	 * warning is logged and shown, and the loop goes on. A creator that returns null is skipped
	 * silently. An assignment to a store that failed or is missing then throws.
	 */
	@Override
	public void applyStoreConfiguration(
			StoreConfiguration storeConfiguration) throws IOException {
		for (StoreSpecification storeSpecification : storeConfiguration
				.getStoreSpecifications()) {
			try {
				ResourceHandler additionalResourceHandler = resourceHandlerCreator
						.createResourceHandler(storeSpecification.getName(), storeSpecification.getUri());
				if (additionalResourceHandler != null) {
					addAdditionalResourceHandler(additionalResourceHandler);
				}
			} catch (IOException e) {
				logger.log(Level.WARNING, "exception occured during creating of store " + storeSpecification, e);
				JOptionPane.showMessageDialog(getQuestionSourceComponent(), stringResourceBundle.getString("openStoreFailedMessage", storeSpecification.toString(),
						e.getMessage()), stringResourceBundle
				.getString("openStoreFailedTitle"),
				JOptionPane.INFORMATION_MESSAGE);
			}
		}
		for (StoreConfiguration.Assignment assignment : storeConfiguration.getAssignmentSpecifications()) {
			if (locationAssignments.containsKey(assignment.getcolabResourceLocation())) {
				throw new IOException("location all ready assigned: " + assignment.getcolabResourceLocation().getLocation());
			}
			ResourceHandler resourceHandler = findResourceHandler(assignment.getStoreName());
			if (resourceHandler == null) {
				throw new IOException("cannot find resource handler " + assignment.getStoreName());
			}
			locationAssignments.put(assignment.getcolabResourceLocation(), resourceHandler);
		}
		defaultLocation = storeConfiguration.getDefaultLocation();
	}

	@Override
	public ExtensionManager getExtensionManager() {
		return extensionManager;
	}

	private ResourceHandler findResourceHandler(String name) {
		// Names match case-insensitively. The main handler, also named "default", wins over an
		// additional handler with the same name, and among additional handlers the first added wins.
		if (mainResourceHandler.getName().equalsIgnoreCase(name) || StoreConfiguration.DEFAULT.equalsIgnoreCase(name)){
			return mainResourceHandler;
		}
		for (ResourceHandler resourceHandler : additionalResourceHandlers) {
			if (resourceHandler.getName().equalsIgnoreCase(name)) {
				return resourceHandler;
			}
		}
		return null;
	}

	/**
	 * Adding the same handler twice is a no-op, so repeated configurations do not create duplicate
	 * dialog entries or duplicate stop calls.
	 */
	public void addAdditionalResourceHandler(
			ResourceHandler additionalResourceHandler) throws IOException {
		if (additionalResourceHandler == null)
			throw new IOException(
					"additionalResourceHandler may not be null");
		if (!additionalResourceHandlers.contains(additionalResourceHandler)) {
			additionalResourceHandlers.add(additionalResourceHandler);
		}
	}

	/**
	 * Only the additional handlers are stopped; the main handler is left running. Each handler is
	 * tried even after a failure, and every failure adds one line that starts with a newline, so
	 * two failures give a message with two lines.
	 */
	@Override
	public void stop() throws IOException {
		String errorMessages = null;
		for (ResourceHandler resourceHandler : additionalResourceHandlers) {
			try {
				resourceHandler.stop();
			} catch (IOException ex) {
				logger.log(Level.WARNING, "failed to stop ResourceHandler "
						+ resourceHandler.getName(), ex);
				errorMessages = (errorMessages == null ? "" : errorMessages)
						+ "\nAn exception occured during the stopping of resource handler '"
						+ resourceHandler.getName() + "': " + ex.getMessage();
			}
		}
		if (errorMessages != null) {
			throw new IOException(errorMessages);
		}
	}

	/**
	 * Returns null when no handler is chosen, for example when the user cancels the dialog or no
	 * handler is available. An empty list means a handler was asked and found nothing.
	 */
	@Override
	public List<URI> getColabResources(QuerySpecification query)
			throws IOException {
		if (query == null)
			throw new IOException("query may not be null");
		ResourceHandler useResourceHandler = null;
		QuerySpecification useQuery = query;
		QuerySpecification secondQuery = null;
		if (query instanceof BasicPropertiesQuery) {
			// A copy is taken, so the caller's query keeps its FROM_CONFIGURATION location and can
			// be reused, as the extended search does. Queries of other types are passed on
			// unresolved, so their location is looked up as given.
			BasicPropertiesQuery basicPropertiesQuery = new BasicPropertiesQuery((BasicPropertiesQuery) query);
			ColabResourceLocation useLocation = getLocationFromconfiguration(query.getLocation());
			basicPropertiesQuery.setLocation(useLocation);
			useQuery = basicPropertiesQuery;
			// Any query that resolves to OBJECTS is run a second time against INIT_OBJECTS on the
			// same handler. Both result sets are merged into the first list, which must therefore
			// accept addAll.
			if (ColabResourceLocation.OBJECTS.equals( useLocation)) {
				BasicPropertiesQuery secondBasicPropertiesQuery = new BasicPropertiesQuery((BasicPropertiesQuery) query);
				secondBasicPropertiesQuery.setLocation(ColabResourceLocation.INIT_OBJECTS);
				secondQuery = secondBasicPropertiesQuery;
			}
		}
		// The handler is chosen from the resolved location, so FROM_CONFIGURATION follows the
		// configured default. This lookup may open a dialog before the wait cursor starts.
		useResourceHandler = findResourceHandler(useQuery);
		if (useResourceHandler != null) {
			WaitCursorController waitCursorController = new WaitCursorController(getRootPaneContainer());			
			try {
				List<URI> colabResources = useResourceHandler.getColabResources(useQuery);
				if (secondQuery != null) {
					List<URI> secondColabResources = useResourceHandler.getColabResources(secondQuery); 
					colabResources.addAll(secondColabResources);
				}
				return colabResources;
			} finally {
				waitCursorController.stop();
			}
		}
		return null;
	}

	@Override
	public ColabResource getColabResource(QuerySpecification query) throws IOException{
		return getColabResource(query, false);
	}

	/**
	 * Outcomes: a null URI list returns null with no message. An empty list returns null and shows
	 * a message only when the query asks for it. One URI is loaded directly. Several URIs open a
	 * picker, and cancelling the picker returns null.
	 */
	@Override
	public ColabResource getColabResource(QuerySpecification query, boolean extendedSearch)
			throws IOException {
		if (query == null) throw new IOException("query may not be null");
		List<URI> uris = null;	
		if (extendedSearch) {
			uris= getColabResourcesExtendedSearch(query);
		} else {		
			uris = getColabResources(query);		
		}
		if (uris != null) {
			URI useUri = null;
			if (uris.size() == 0) {
				if (query.isShowNoneFound()) {
					logger.info("No resources found for query: " + query);
					optionPane.showMessageDialog(
							getQuestionSourceComponent(),
							stringResourceBundle
									.getString("noResourcesFoundForMessage", query.toString()), stringResourceBundle.getString("noResourceFoundTitle"), JOptionPane.INFORMATION_MESSAGE);
				}
			} else {
				if (uris.size() == 1) {
					useUri = uris.get(0);
				} else
					if (uris.size() > 1) {
					// Names are built from the decoded URIs and then sorted without regard to
					// case. The map links each name back to its URI. If two URIs give the same
					// name, the list shows that name twice and both entries resolve to the URI
					// seen last.
					String[] resourceNames = new String[uris.size()];
					HashMap<String, URI> uriHash = new HashMap<String, URI>();
					int i = 0;
					String name;
					String decodedUri;
					for (URI uri : uris) {
						decodedUri = URLUTF8Encoder.decode(uri.toString());
						name = Utils.getName(decodedUri);						
						resourceNames[i] = name;
						uriHash.put(name, uri);
						i++;
					}
					Arrays.sort(resourceNames, new StringIgnoreCaseComparator());
					String selectedName = (String) optionPane
							.showInputDialog(
									getQuestionSourceComponent(),
									stringResourceBundle
											.getString("multipleResourceFoundMessage"),
									stringResourceBundle
											.getString("multipleResourceFoundTitle"),
									JOptionPane.INFORMATION_MESSAGE, 
									null, resourceNames, null);
					if (selectedName != null) {
						useUri = uriHash.get(selectedName);
						
					}
				}
				if (useUri != null) {
					return getColabResource(useUri);
				}
			}
		}
		return null;
	}

	/**
	 * Relaxes the query only when the plain search returns an empty, non-null list. The order is
	 * room, floor, building, then language, and each cleared field stays cleared. For example,
	 * with room "101" and floor "2" and no hits, it next searches without the room, then without
	 * both. It stops at the first non-empty or null result.
	 */
	protected List<URI> getColabResourcesExtendedSearch(QuerySpecification query) throws IOException {
		if (query == null) throw new IOException("query may not be null");
		if (!(query instanceof PropertiesQuery)) {
			throw new IOException("extended seach is only supported for the type PropertiesQuery, not for " + query.getClass().getName());
		}
		List<URI> uris = getColabResources(query);
		if (uris != null && uris.size() <= 0) {
			// no resources found
			// try extended search
			BasicPropertiesQuery extendedQuery = new BasicPropertiesQuery(((PropertiesQuery)query)); 
			if (!"".equals(extendedQuery.getRoom())) {
				extendedQuery.setRoom("");
				uris = getColabResources(extendedQuery);
				if (uris == null || uris.size() > 0) return uris;
			}
			if (!"".equals(extendedQuery.getFloor())) {
				extendedQuery.setFloor("");
				uris = getColabResources(extendedQuery);
				if (uris == null || uris.size() > 0) return uris;
			}
			if (!"".equals(extendedQuery.getBuilding())) {
				extendedQuery.setBuilding("");
				uris = getColabResources(extendedQuery);
				if (uris == null || uris.size() > 0) return uris;
			}
			if (!"".equals(extendedQuery.getLanguage())) {
				extendedQuery.setLanguage("");
				uris = getColabResources(extendedQuery);
				if (uris == null || uris.size() > 0) return uris;
			}
		}
		return uris;
	}
	
	/**
	 * Chooses the handler by URI support alone, ignoring location assignments. Returns null when
	 * no handler accepts the URI.
	 */
	@Override
	public ColabResource getColabResource(URI uri) throws IOException {
		ResourceHandler resourceHandler = findResourceHandler(uri);
		if (resourceHandler != null) {
			return resourceHandler.getColabResource(uri);
		}
		return null;
	}

	/**
	 * The handler is chosen in this order: the handler assigned to the resolved location, then a
	 * user dialog if the location is SELECT_LOCATION, otherwise the main handler. Returns the same
	 * object, possibly renamed. Returns null on cancel, when no handler is found, or when the
	 * handler cannot write, which also shows a message.
	 */
	@Override
	public ColabResource saveColabResource(
			ColabResource colabResource,  
			ColabResourceLocation location, boolean askName) throws IOException {		
		if (colabResource == null) throw new IOException(
		"cannot save colabResource, because colabResource is null");
		ResourceHandler useResourceHandler = null;		
		ColabResourceLocation useLocation = getLocationFromconfiguration(location);
		useResourceHandler = locationAssignments.get(useLocation);
		boolean askedForName = false;
		if (useResourceHandler == null) {
			if (ColabResourceLocation.SELECT_LOCATION.equals(useLocation)) {
				useResourceHandler = askUserSaveResourceHandler(colabResource.getName(), colabResource.getType(), colabResource.getSubtype(), useLocation);
				if (useResourceHandler != null) {
					// askedForName is true only when the handler came from the selection path and
					// reports it can ask the user. In that case the separate name dialog is
					// skipped even if askName is set.
					askedForName = useResourceHandler.canAskUser();
				}
			} else {				
				useResourceHandler = mainResourceHandler;
			}
		}
		if (useResourceHandler != null) {
			if (useResourceHandler.canWrite()) {
				if (askName) {
					if (askedForName) {
						// use name given by resource handler dialog
					} else {
						if (!askUserForName(useResourceHandler, colabResource)) {
							return null;
						}						
					}
				}
				WaitCursorController waitCursorController = new WaitCursorController(getRootPaneContainer());
				try {
					useResourceHandler.saveColabResource(colabResource, useLocation);	
				} finally {
					waitCursorController.stop();
				}
				return colabResource;
			} else {
				optionPane.showMessageDialog(
						getQuestionSourceComponent(),
						"Can't write to location ("
								+ useResourceHandler.getName() + ")", "Can't write",
						JOptionPane.INFORMATION_MESSAGE);

			}
		}
		return null;
	}

	/**
	 * Only FROM_CONFIGURATION is replaced. Because the default can itself be SELECT_LOCATION, the
	 * result may still lead to a user prompt.
	 */
	private ColabResourceLocation getLocationFromconfiguration(
			ColabResourceLocation location) {
		if (ColabResourceLocation.FROM_CONFIGURATION.equals(location)) {
			return defaultLocation;
		} else {
			return location;
		}
	}
	
	/**
	 * The dialog is prefilled with the current name. A null result (cancel) or an empty result
	 * returns false and leaves the resource unchanged. Otherwise the caller's resource is renamed
	 * before it is saved.
	 */
	private boolean askUserForName(ResourceHandler useResourceHandler,
			ColabResource colabResource) {
		String selectedName = (String) optionPane.showInputDialog(
				getQuestionSourceComponent(),
				stringResourceBundle.getString("enterResourceNameMessage"),
				stringResourceBundle.getString("enterResourceNameTitle"),
				JOptionPane.QUESTION_MESSAGE,
				null,
				null, colabResource.getName());
		if (Utils.isEmpty(selectedName)) {
			return false;
		}
		colabResource.setName(selectedName);
		return true;
	}
	
	/**
	 * Always throws, whatever the arguments, so callers must treat deletion as an IOException.
	 */
	@Override
	public void deleteColabResource(ColabResource colabResource,  ColabResourceLocation location) throws IOException {
		throw new IOException("delete is not yet supported");
	}

	/**
	 * True if any handler, main or additional, can write. The save dialog lists exactly these
	 * writable handlers.
	 */
	@Override
	public boolean canWrite() {
		if (mainResourceHandler.canWrite()) {
			return true;
		} else {
			for (ResourceHandler additionalResourceHandler : additionalResourceHandlers) {
				if (additionalResourceHandler.canWrite()) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean canWriteToMain() {
		return mainResourceHandler.canWrite();
	}

	@Override
	public URL getBaseHelpUrl() {
		return this.mainResourceHandler.getBaseHelpUrl();
	}

	@Override
	public URL getBaseLogUrl() {
		return this.mainResourceHandler.getBaseLogUrl();
	}

	/**
	 * The main handler is tested first, so it wins over additional handlers that also support the
	 * URI. The additional handlers are then tested in insertion order.
	 */
	private ResourceHandler findResourceHandler(URI uri) throws IOException {
		if (uri == null) throw new IOException("uri may not be null");
		if (mainResourceHandler.supportsUri(uri)) {
			return mainResourceHandler;
		} else {
			for (int i = 0; i < additionalResourceHandlers.size(); i++) {
				ResourceHandler additionalResourceHandler = additionalResourceHandlers
						.get(i);
				if (additionalResourceHandler.supportsUri(uri)) {
					return additionalResourceHandler;
				}
			}
		}
		return null;
	}

	/**
	 * Offers only writable handlers. With none, it shows a message and returns null. With exactly
	 * one, it returns that handler without a dialog and without updating the remembered choice.
	 * With several, the last choice is preselected.
	 */
	private ResourceHandler askUserSaveResourceHandler(String name, String type, String subtype,
			ColabResourceLocation location) {
		ResourceHandlerOption[] resourceHandlerOptions = getResourceHandlerOptions(true);
		if (resourceHandlerOptions == null || resourceHandlerOptions.length == 0) {
			optionPane
					.showMessageDialog(
							getQuestionSourceComponent(),
							stringResourceBundle
									.getString("noTargetForWritingMessage"),
							stringResourceBundle
									.getString("noTargetForWritingTitle"),
							JOptionPane.INFORMATION_MESSAGE);
			return null;
		} else if (resourceHandlerOptions.length == 1) {
			return resourceHandlerOptions[0].getResourceHandler();
		} else {
			ResourceHandlerOption selected = (ResourceHandlerOption) optionPane
					.showInputDialog(
							getQuestionSourceComponent(),
							stringResourceBundle
									.getString("multipleWriteTargetMessage"),
							stringResourceBundle
									.getString("multipleWriteTargetTitle"),
							JOptionPane.INFORMATION_MESSAGE, null,
							resourceHandlerOptions,
							lastUserSelectedResourceHandlerOption);
			if (selected != null) {
				lastUserSelectedResourceHandlerOption = selected;
				return lastUserSelectedResourceHandlerOption
						.getResourceHandler();
			}
		}
		return null;
	}

	/**
	 * A location assignment takes precedence, even for SELECT_LOCATION if that location was
	 * mapped. Only unmapped SELECT_LOCATION prompts the user. Any other unmapped location,
	 * including an unresolved FROM_CONFIGURATION, goes to the main handler.
	 */
	private ResourceHandler findResourceHandler(QuerySpecification query) {
		ResourceHandler resourceHandler = locationAssignments.get(query.getLocation());
		if (resourceHandler == null) {
			if (ColabResourceLocation.SELECT_LOCATION.equals(query.getLocation())) {
				resourceHandler = askUserLoadResourceHandler(query);
			} else {
				resourceHandler = mainResourceHandler;
			}
		} 
		return resourceHandler;
	}

	/**
	 * Mirrors the save prompt but offers every handler. Because the main handler is always
	 * included when reading, the "no target" branch here is reached only if the options array
	 * comes back empty.
	 */
	private ResourceHandler askUserLoadResourceHandler(
			QuerySpecification query) {
		ResourceHandlerOption[] resourceHandlerOptions = getResourceHandlerOptions(false);
		if (resourceHandlerOptions == null || resourceHandlerOptions.length == 0) {
			optionPane
					.showMessageDialog(
							getQuestionSourceComponent(),
							stringResourceBundle
									.getString("noTargetForReadingMessage"),
							stringResourceBundle
									.getString("noTargetForReadingTitle"),
							JOptionPane.INFORMATION_MESSAGE);
			return null;
		} else if (resourceHandlerOptions.length == 1) {
			return resourceHandlerOptions[0].getResourceHandler();
		} else {
			ResourceHandlerOption selected = (ResourceHandlerOption) optionPane
					.showInputDialog(
							getQuestionSourceComponent(),
							stringResourceBundle
									.getString("multipleReadTargetMessage"),
							stringResourceBundle
									.getString("multipleReadTargetTitle"),
							JOptionPane.INFORMATION_MESSAGE, null,
							resourceHandlerOptions,
							lastUserSelectedResourceHandlerOption);
			if (selected != null) {
				lastUserSelectedResourceHandlerOption = selected;
				return lastUserSelectedResourceHandlerOption
						.getResourceHandler();
			}
		}
		return null;
	}

	/**
	 * The main handler comes first, followed by the additional handlers in insertion order;
	 * writability is checked only when forWriting is true. Returns null rather than an empty array
	 * when nothing qualifies, and this can happen only when writing.
	 */
	private ResourceHandlerOption[] getResourceHandlerOptions(boolean forWriting) {
		ArrayList<ResourceHandler> usableResourceHandlers = new ArrayList<ResourceHandler>();
		if (!forWriting || mainResourceHandler.canWrite()) {
			usableResourceHandlers.add(mainResourceHandler);
		}
		for (ResourceHandler additionalResourceHandler : additionalResourceHandlers) {
			if (forWriting && !additionalResourceHandler.canWrite()) {
				continue;
			}
			usableResourceHandlers.add(additionalResourceHandler);
		}
		if (usableResourceHandlers.size() == 0) {
			return null;
		} else {
			ResourceHandlerOption[] resourceHandlerOptions = new ResourceHandlerOption[usableResourceHandlers.size()];
			for (int i = 0; i < usableResourceHandlers.size(); i++) {
				resourceHandlerOptions[i] = new ResourceHandlerOption(
						usableResourceHandlers.get(i));
			}
			return resourceHandlerOptions;
		}
	}

	/**
	 * Wraps a handler for display in a dialog. Equality and hash code delegate to the wrapped
	 * handler, so a remembered option equals a freshly built option for the same handler.
	 */
	private class ResourceHandlerOption {
		private ResourceHandler resourceHandler;
		private String display;

		ResourceHandlerOption(ResourceHandler resourceHandler) {
			this.resourceHandler = resourceHandler;
			// The label is computed once as name plus root URI in parentheses. Later changes to
			// the handler's name or root are not reflected in it.
			this.display = resourceHandler.getName() + " (" + resourceHandler.getRootUri()+")";
		}

		@Override
		public boolean equals(Object obj) {
			if (obj instanceof ResourceHandlerOption) {
				ResourceHandlerOption resourceHandlerOptionObj = (ResourceHandlerOption) obj;
				return this.resourceHandler.equals(resourceHandlerOptionObj
						.getResourceHandler());
			}
			return false;
		}

		@Override
		public int hashCode() {
			return resourceHandler.hashCode();
		}

		ResourceHandler getResourceHandler() {
			return resourceHandler;
		}

		@Override
		public String toString() {
			return display;
		}
	}
}
