package colab.store;

import java.awt.Component;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.List;

/**
 * Abstract api for quering and creating a resource. 
 */
public interface ResourceHandler {

    /**
     * Question Component for pane parent
     * @param parent
     */
    void setQuestionSourceComponent(Component parent);

    /**
     * Method that starts a ResourceHandler. First the handler should be created,
     * the properties by the setters are set and then start is call with uri that
     * defines where the elements are located (user, general, path)
     * @param uri the uri where the resource shall be located
     * @throws IOException
     */
    void start(URI uri) throws IOException;

    /**
     * Stops the resource handler if it is working. Should clean up open resources.
     * @throws IOException
     */
    void stop() throws IOException;

    /**
     * updates the global information
     * @param global
     * @throws IOException
     */
    void updateGlobalIds(GlobalIds global) throws IOException;

    /**
     * Sets the Root Uri.
     * @param uri Absolut Uri of this Location or relative (then logname missing)
     */
    void setRootUri(URI uri) throws IOException;

    /**
     * @return the root uri
     */
    URI getRootUri();

    /**
     * Name for showing the config parameter
     * @return
     */
    String getName();

    /**
     * Checks if resource is managed by this store
     * @param uri
     * @return
     */
    boolean supportsUri(URI uri);

    /**
     * Get all resources that fit by this query
     * @param queryElement
     * @return
     * @throws IOException
     */
    List<URI> getColabResources(QuerySpecification queryElement) throws IOException;

    /**
     * Get a single colab resource with that uri or 
     * return null if not existing.
     * @param uri 
     * @return the resource or null if not existing
     * @throws IOException
     */
    ColabResource getColabResource(URI uri) throws IOException;

    /**
     * Saves a single colab resource to Location location within ResourceHandler
     * @param storedElement
     * @param location
     * @throws IOException if an error occurs
     */
    void saveColabResource(ColabResource storedElement, ColabResourceLocation location) throws IOException;

    /**
     * Deletes a Colab Element at this uri.
     * @param uri
     * @throws IOException
     */
    void deleteColabResource(URI uri) throws IOException;

    /**
     * If this handler can write.
     * @return true if this handler can write.
     */
    boolean canWrite();

    /**
     * If we can ask user what to do.
     * @return
     */
    boolean canAskUser();

    /**
     * Url of base help
     * @return
     */
    URL getBaseHelpUrl();

    /** 
     * Url of base log
     * @return
     */
    URL getBaseLogUrl();

}
