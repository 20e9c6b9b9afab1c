/*
 * Wraps a ResourceManager for callers that should not handle IOException. Each store call that can
 * throw is tried; a failure is logged, shown in an error dialog built from the string bundle, and
 * turned into a null result, while stop only reports it. canWriteToMain and the two base url
 * getters pass straight through without any catch. The component set by setQuestionSourceComponent
 * parents the error dialogs and is also handed on to the wrapped manager.
 */
package colab.store;

import colab.utils.StringResourceBundle;

import java.awt.Component;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * Delegates to a {@link ResourceManager}. An IOException is logged and shown to the user in a
 * message dialog, then null or false is returned.
 */
public class CatchedResourceManagerImplementation implements CatchedResourceManager {

	private static final Logger logger = Logger.getLogger(CatchedResourceManagerImplementation.class.getName());

	private ResourceManager resourceManager;

	/** Texts with the master key "CatchedResourceManager" */
	private StringResourceBundle stringResourceBundle;

	/**
	 * While this is null, JOptionPane places the error dialog on its default shared frame.
	 */
	private Component questionSourceComponent = null;

	public CatchedResourceManagerImplementation(ResourceManager resourceManager,
			StringResourceBundle stringResourceBundle) {
		this.resourceManager = resourceManager;
		this.stringResourceBundle = stringResourceBundle;
	}

	public void setQuestionSourceComponent(Component questionSourceComponent) {
		this.questionSourceComponent = questionSourceComponent;
		// It is forwarded so the wrapped manager's own questions share the same parent.
		resourceManager.setQuestionSourceComponent(questionSourceComponent);
	}

	public void stop() {
		try {
			resourceManager.stop();
		} catch (IOException ex) {
			showException("stop", ex);
		}
	}

	public List<URI> getColabResources(QuerySpecification querySpec) {
		try {
			return resourceManager.getColabResources(querySpec);
		} catch (IOException ex) {
			showException("getColabResources(" + querySpec + ")", ex);
			// Null here marks the failure; the caller sees no exception.
			return null;
		}
	}

	public ColabResource getColabResource(QuerySpecification querySpec) {
		try {
			return resourceManager.getColabResource(querySpec);
		} catch (IOException ex) {
			showException("getColabResource(" + querySpec + ")", ex);
			return null;
		}
	}

	public ColabResource getColabResource(QuerySpecification querySpec, boolean extendedSearch) {
		try {
			return resourceManager.getColabResource(querySpec, extendedSearch);
		} catch (IOException ex) {
			showException("getColabResource(" + querySpec + ", " + extendedSearch + ")", ex);
			return null;
		}
	}

	public ColabResource getColabResource(URI uri) {
		try {
			return resourceManager.getColabResource(uri);
		} catch (IOException ex) {
			showException("getColabResource(" + uri + ")", ex);
			return null;
		}
	}

	public ColabResource saveColabResource(ColabResource element, ColabResourceLocation location, boolean askName) {
		try {
			return resourceManager.saveColabResource(element, location, askName);
		} catch (IOException ex) {
			// The action text uses the element's and the location's toString.
			showException("saveColabResource(" + element + ", " + location + ")", ex);
			return null;
		}
	}

	public boolean canWriteToMain() {
		return resourceManager.canWriteToMain();
	}

	public URL getBaseHelpUrl() {
		return resourceManager.getBaseHelpUrl();
	}

	public URL getBaseLogUrl() {
		return resourceManager.getBaseLogUrl();
	}

	/**
	 * Logs the exception and shows its message to the user.
	 */
	private void showException(String action, IOException ex) {
		// Logging comes first because the message dialog is modal and blocks until the user closes
		// it.
		logger.log(Level.WARNING, "store error during " + action, ex);
		// String.valueOf turns a missing exception message into the text null instead of passing
		// null to the bundle.
		JOptionPane.showMessageDialog(questionSourceComponent,
				stringResourceBundle.getString("storeErrorMessage", String.valueOf(ex.getMessage())),
				stringResourceBundle.getString("storeErrorTitle"),
				JOptionPane.ERROR_MESSAGE);
	}
}
