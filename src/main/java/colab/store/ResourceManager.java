package colab.store;

import java.awt.Component;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.List;

/**
 * API provided by the Resource Manager:
 * <ul>
 * <li> Storing and Reading Colab Resources </li>
 * <li> Setting the Resource Root where files are written to or loaded from. </li>
 * <li> Getting the ExtensionManager </li>
 * </ul>
 */
public interface ResourceManager {

    /**
     * Question Component for pane parent
     */
    void setQuestionSourceComponent(Component component);
    
    /**
     * Starts the resourcemanager, the resource handlers are only created 
     * for existing uris.
     * 
     * @param storeConfiguration that contains the uri to the folders from which
     * the data shall be got
     * @throws IOException
     */
    void applyStoreConfiguration(StoreConfiguration storeConfiguration) throws IOException;
    
    /**
     * Stops the resourcemanager.
     * 
     * @throws IOException
     */
    void stop() throws IOException;
    
    /**
     * Returns the extension manager in use.
     * @return the extension manager
     */
    ExtensionManager getExtensionManager();
    
    /**
     * Queries a colab resource.
     * 
     * Should be:
     * <ol>
     * <li> Searching Local </li>.
     * <li> Mining Local (if enabled and local resource) </li>.
     * <li> Searching Global (if enabled and global resource) </li>.
     * <li> Mining Global (if enabled and global resource) </li>
     * </ol>
     * @param querySpec 
     * @return the resource for the resource type an implemented subtype
     * @throws IOException if an error occurs
     */
    List<URI> getColabResources(QuerySpecification querySpec) throws IOException;
    
    /**
     * Queries a colab resource.
     * @param querySpec 
     * @return the resource for the resource type an implemented subtype
     * @throws IOException if an error occurs
     */
    ColabResource getColabResource(QuerySpecification querySpec) throws IOException;

    /**
     * Queries a colab resource.
     * 
     * Should be:
     * <ol>
     * <li> Searching Local </li>.
     * <li> Mining Local (if enabled and local resource) </li>.
     * <li> Searching Global (if enabled and global resource) </li>.
     * <li> Mining Global (if enabled and global resource) </li>
     * </ol>
     * @param querySpec 
     * @param showNoneFound - parameter to overwrite that the query asks if not
     * in store, important for user queries.
     * @return the resource for the resource type an implemented subtype
     * @throws IOException if an error occurs
     */
    ColabResource getColabResource(QuerySpecification querySpec, boolean showNoneFound) throws IOException;
    
    /**
     * Get a single colab resource with that uri or 
     * return null if not existing. 
     * 
     * This method searches also global resources.
     * @param uri 
     * @return the resource or null if not existing
     * @throws IOException
     */
    ColabResource getColabResource(URI uri) throws IOException;

    
    /**
     * Stores a colab resource either into the logfile as given
     * or stores a copy into the computers resources.
     *  
     * @param element to store
     * @param location where to store the file
     * @param onlyMainLog If only main log will be store.
     * @return
     * @throws IOException if an error occurs
     */
    ColabResource saveColabResource(ColabResource element, ColabResourceLocation location, boolean onlyMainLog) throws IOException;

    /**
     * Deletes a colab resource at this location from this store.
     * @param element
     * @param location
     * @throws IOException
     */
    void deleteColabResource(ColabResource element, ColabResourceLocation location) throws IOException;

    /**
     * True if resources can be written. 
     * @return true if resources can be written.
     */
    boolean canWrite();
    
    /**
     * True if resources can be written to the main store. 
     * @return true if resources can be written to the main store.
     */
    boolean canWriteToMain();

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
