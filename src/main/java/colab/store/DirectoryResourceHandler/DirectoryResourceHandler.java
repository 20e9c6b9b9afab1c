package colab.store.DirectoryResourceHandler;

import colab.store.BasicColabResource;
import colab.store.ColabResource;
import colab.store.ColabResourceLocation;
import colab.store.ExtensionManager;
import colab.store.GlobalIds;
import colab.store.PropertiesQuery;
import colab.store.QuerySpecification;
import colab.store.ResourceHandler;
import colab.utils.StringResourceBundle;
import colab.utils.Utils;

import java.awt.Component;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * A resource handler that saves resources in folders, depending on
 * their location and properties.
 */
public class DirectoryResourceHandler implements ResourceHandler {

    /**
     * Failures in the help and log lookups are logged here instead of being thrown to the caller.
     */
    private static Logger logger = Logger.getLogger("colab.store.DirectoryResourceHandler.DirectoryResourceHandler");

    /** a block size for reading files */
    private static final int BLOCK_SIZE = 16384;


    private ExtensionManager extensionManager = null;

    private StringResourceBundle stringResourceBundle = null;


    /**
     * All existence checks, directory creation, streams and user dialogs go through this accessor.
     * The constructor guarantees it is non-null.
     */
    private ResourceAccessor resourceAccessor = null;
    /**
     * This field is only checked for null before doSetup. The location parts are read from the
     * static GlobalIds getters, not from this instance.
     */
    private GlobalIds globalIds = null;

    /**
     * Stays null until setRootUri passes all its checks. checkSetup rejects every resource
     * operation while it is null.
     */
    private URI rootUri = null;

    /** the name of my handler */
    private String name = null;

    /** the url of the last colab resource from a user call, null if there is no such resource */
    private URI lastUriFromUser = null;

    /** the question source component, typically a JFrame or JDialog */
    private Component questionSourceComponent = null;

    /**
     * create a DirectoryResourceHandler.
     *
     * @param extensionManager the extension manager
     * @param stringResourceBundle the string resource bundle
     * @param resourceAccessor the resource accessor
     * @param name the name of my handler
     *
     */
    public DirectoryResourceHandler(ExtensionManager extensionManager,
                                    StringResourceBundle stringResourceBundle,
                                    ResourceAccessor resourceAccessor,
                                    String name) {

        super();

        if (extensionManager == null) {
            throw new IllegalArgumentException("extensionManager may not be null");
        }

        if (stringResourceBundle == null) {
            throw new IllegalArgumentException("stringResourceBundle may not be null");
        }

        if (resourceAccessor == null) {
            throw new IllegalArgumentException("resourceAccessor may not be null");
        }

        // Besides rejecting null, an empty name is refused, so getName always returns a non-empty
        // value.
        if (Utils.isEmpty(name)) {
            throw new IllegalArgumentException("name may not be empty");
        }
        this.extensionManager = extensionManager;
        this.stringResourceBundle = stringResourceBundle;
        this.resourceAccessor = resourceAccessor;
        this.name = name;
    }

    /**
     * the question source component, typically the JFrame of JDialog that calls the ColabStore
     */
    @Override
    public void setQuestionSourceComponent(Component questionSourceComponent) {
        this.questionSourceComponent = questionSourceComponent;
    }

    /**
     * Get the question source component
     *
     * @return the question source component
     */
    public Component getQuestionSourceComponent() {
        return questionSourceComponent;
    }

    /**
     * start the handler.<br>
     * The handler may needs to find the correct locationUris
     *
     * @param rootUri the root uri of the cms root
     *
     * @exception IOException if the handler cannot be started
     */
    @Override
    public void start(URI rootUri) throws IOException {
        if (rootUri == null) {
            throw new IOException("root Uri may not be null");
        }

        // start adds nothing beyond setRootUri. The support and existence checks happen there.
        setRootUri(rootUri);
    }

    /**
     * stop the handler
     *
     * Actually this method does nothing in this implementation
     */
    @Override
    public void stop() {

    }

    /**
     * update the global ids
     *
     *  The implementation of a ResourceHandler may need the update of the global ids
     *
     * @param globalIds the global ids
     *
     * @exception IOException if the global ids are null
     */
    @Override
    public void updateGlobalIds(GlobalIds globalIds) throws IOException
    {

        if (globalIds == null) {
            throw new IOException("globalIds may not be null");
        }
        // globalIds is stored before the check so that doSetup runs whichever of the two setters
        // is called last. Calling either setter again runs doSetup again.
        this.globalIds = globalIds;
        if ((rootUri != null) && (this.globalIds != null)) {
            doSetup();
        }
    }

    /**
     * Set the root uri.
     * The resource accessor must be set.
     *
     * @param rootUri the root uri
     *
     * @throws IOException if the rootUri is null or if the resourceAccessor could
     * not handle the rootUri or if the root uri does not exists
     */
    @Override
    public void setRootUri(URI rootUri) throws IOException {
        if (rootUri == null) {
            throw new IOException("root Url may not be null");
        }
        // The root is assigned only after both accessor checks pass. A rejected uri leaves the
        // previous root in place.
        if (!resourceAccessor.supportsUri(rootUri)) {
            throw new IOException("my resource accessor does not support root uri " + rootUri.toString());
        }

        if (!resourceAccessor.exists(rootUri)) {
            throw new IOException("cannot find root uri " + rootUri.toString());
        }

        // The null test below always holds here. Only the globalIds half of it decides whether
        // doSetup runs.
        this.rootUri = rootUri;
        if ((this.rootUri != null) && (globalIds != null)) {
            doSetup();
        }
    }

    /**
     * Get the root uri.
     *
     * @return the root uri, may be null if setRootUri had not been called before
     */
    @Override
    public URI getRootUri() {
        return rootUri;
    }

    /**
     * internal setup after both, rootUri and globalIds are not null
     */
    private void doSetup() throws IOException {

    }




    /**
     * Get the name of the handler.
     *
     * @return the name of the handler
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * returns true if the specified uri can be accessed by this ResourceHandler.<br>
     *
     * @param uri the uri.
     *
     * @return true if the specified uri can be accessed by this ResourceHandler, else false
     */
    @Override
    public boolean supportsUri(URI uri) {
        return resourceAccessor.supportsUri(uri);
    }

    /**
     * create a new url.<br>
     *
     * The following rules apply to create the url:
     * <ul>
     * <li>the name of the new url fileName. This name is appended to the baseUrl path
     * <li>If the baseUrl path ends with / then the fileName is directly appended
     * <li>Otherwise the last / (slash) in the baseUrl path is searched
     * <li>If there is a / then the fileName is appended after this slash
     * <li>If there is no / in the baseUrl, then the fileName is appended to the baseUrl path
     * </ul>
     *
     * Nevertheless, the following excpetions apply
     * <ul>
     * <li>If the fileName starts with a slash then the base url path is ignored
     * </ul>
     *
     * Note: The endsWith rule will normally usefull only if creating the root url.
     * If baseUrl is a directory you should always provide a fileName ending with a /
     *
     * @param baseUri the base uri
     * @param fileName the file name that should be appended to the base uri
     *
     * @return the created new url.
     *
     * @throws URISyntaxException if the baseUri is null or fileName is null or empty
     */
    protected URI createNewUri(URI baseUri, String fileName) throws URISyntaxException {

        if (baseUri == null) {
            throw new URISyntaxException("", "base uri may not be null");
        }

        // A null or empty fileName surfaces as URISyntaxException rather than
        // IllegalArgumentException. Callers wrap it into IOException.
        if (Utils.isEmpty(fileName)) {
            throw new URISyntaxException("", "fileName may not be empty");
        }
        String newPath = null;
        // An absolute fileName replaces the base path, for example base "/cms/init/" with
        // "/a/b.xml" gives "/a/b.xml". getUriForColabResource relies on this to keep a resource's
        // own path.
        if (fileName.startsWith("/")) {
            newPath = fileName;
        }
        else {
            newPath = baseUri.getPath();
            // Examples: base path "/cms/users/" with "en/" gives "/cms/users/en/". Base path
            // "/cms/index.xml" with "a.xml" gives "/cms/a.xml", because the last segment is cut
            // off.
            if (!newPath.endsWith("/")) {
                int lastSlashPos = newPath.lastIndexOf('/');
                if (lastSlashPos >= 0) {
                    newPath = newPath.substring(0, lastSlashPos + 1);
                }
                else {
                    // Without any slash, the name is glued on directly: "abc" with "d" gives
                    // "abcd".
                    logger.info("could not find / in the base uri " + baseUri);
                }
            }
            newPath  += fileName;
        }

        // Scheme, authority, query and fragment are copied from the base. The multi-argument URI
        // constructor quotes illegal characters, so a name with spaces ends up percent-encoded.
        URI newUri = new URI(baseUri.getScheme(),
                baseUri.getUserInfo(),
                baseUri.getHost(),
                baseUri.getPort(),
                newPath,
                baseUri.getQuery(),
                baseUri.getFragment());

        return newUri;
    }
    /**
     * search the location url in the root url branch.<br>
     * This method first finds the real uri of the location, then converts this uri to a url.
     *
     * @param baseUri the base uri to start
     * @param location the wanted locations
     * @param allowCreateDirectory if true, the directory is allowed to create when it not exists. Otherweise the
     * directory must be exists
     *
     * @return the location url
     *
     * @throws URISyntaxException if a uri in the url is not correct
     * @throws MalformedURLException if a url in the url is not correct
     * @throws IOException if there is an error
     */
    protected URL findLocationUrl(URI baseUri,
                                  ColabResourceLocation location,
                                  boolean allowCreateDirectory) throws URISyntaxException,
                                                                       MalformedURLException,
                                                                       IOException
    {
        //no resource and no propertiesQuery
        URI uri = findLocationUri(baseUri, location, null, null, allowCreateDirectory);
        // Null means no matching folder exists. This call never creates one because no resource is
        // given and the flag comes from the caller.
        if (uri != null) {
            return uri.toURL();
        }
        return null;
    }

    /**
     * search the folder of the location in the root url branch.<br>
     * The is allowed to give a full colab resource or a propertiesQuery, or null for both values.
     *
     * @param baseUri the base uri to start
     * @param location the wanted locations
     * @param colabResource the colab resource that should be stored in the new folder
     * @param propertiesQuery the query specification
     * @param allowCreateDirectory if true, the directory is allowed to create when it not exists. Otherweise the
     * directory must be exists. Note that this value will always false if !resourceAccessor.canWrite()
     *
     * @return the folder or null if there is no such folder
     *
     * @throws URISyntaxException if a uri in the url is not correct
     * @throws IOException if there is an error
     */
    protected URI findLocationUri(URI baseUri,
                                  ColabResourceLocation location,
                                  ColabResource colabResource,
                                  PropertiesQuery propertiesQuery,
                                  boolean allowCreateDirectory) throws URISyntaxException,
                                                                       IOException
    {
        if (baseUri == null) {
            throw new URISyntaxException("", "base url may not be null");
        }
        if (location == null) {
            throw new URISyntaxException("", "location may not be null");
        }

        // The candidate folders are collected outermost first. Example: a user-dependent location
        // with building "b1", floor "f2", language "en", no group and user "u7" gives users/, b1/,
        // f2/, en/, u7/, and the location folder is searched beneath them.
        ArrayList<String> directoryNames = new ArrayList<String>();
        if (location.isUserDependent()) {
            directoryNames.add("users/");
        }
        else {
            directoryNames.add("init/");
        }

        // For each part the query value wins over the resource value, which wins over the global
        // value. Parts that end up empty add no folder.
        addLocationPart(directoryNames,
                        ((colabResource != null) ? colabResource.getBuilding() : null),
                        GlobalIds.getBuildingId(),
                        ((propertiesQuery != null) ? propertiesQuery.getBuilding() : null));

        addLocationPart(directoryNames,
                        ((colabResource != null) ? colabResource.getFloor() : null),
                        GlobalIds.getFloorId(),
                        ((propertiesQuery != null) ? propertiesQuery.getFloor() : null));

        addLocationPart(directoryNames,
                        ((colabResource != null) ? colabResource.getLanguage() : null),
                        GlobalIds.getLanguage(),
                        ((propertiesQuery != null) ? propertiesQuery.getLanguage() : null));
        
        // The group part always comes from the global ids, never from the resource or the query.
        addLocationPart(directoryNames,
                null,
                GlobalIds.getGroupId(),
                null);
        
        // The user folder is only used when there is no group, so group folders take the place of
        // per-user folders.
        if (Utils.isEmpty(GlobalIds.getGroupId()))
        	addLocationPart(directoryNames,
            null,
            GlobalIds.getUserId(),
            null);
       

        // Directories are only created for user-dependent locations and only when the accessor can
        // write. Folders under init/ are never created here, whatever the caller passes.
        boolean create = allowCreateDirectory && resourceAccessor.canWrite() && location.isUserDependent();
        URI locationUri = findLocationUri(baseUri,
                                          directoryNames,
                                          0,
                                          location.getLocation() + "/",
                                          create);
        //now we found the location, now search the room level
        if ((locationUri != null) && location.isRoomDependent()) {

            String roomLocation = getLocationPart((colabResource != null) ? colabResource.getRoom() : null,
                                                                  GlobalIds.getRoomId(),
                                                                  (propertiesQuery != null) ? propertiesQuery.getRoom() : null);

            if (!Utils.isEmpty(roomLocation)) {
                //search for the room directory
                URI roomLocationUri = createNewUri(locationUri,
                                                   roomLocation + "/");
                // The room folder is appended under the found location folder, not under the
                // building or floor folders.
                if (resourceAccessor.exists(roomLocationUri)) {
                    locationUri = roomLocationUri;
                }
                else if (create) {
                    //create the missing directory
                    resourceAccessor.createDirectory(roomLocationUri);
                    locationUri = roomLocationUri;
                }
            }
        }
        return locationUri;

    }

    /**
     * Adds "part/" to the list unless the chosen part is null or empty.
     */
    private void addLocationPart(ArrayList<String> directoryNames,
                                 String resourceLocationPart,
                                 String globalLocationPart,
                                 String propertiesLocationPart)
    {
        String locationPart = getLocationPart(resourceLocationPart,
                                              globalLocationPart,
                                              propertiesLocationPart);

        if (!Utils.isEmpty(locationPart)) {
            directoryNames.add(locationPart + "/");
        }
    }

    /**
     * Only null triggers the fallback. An empty but non-null query value still wins and then
     * suppresses the folder, without falling back to the resource or global value.
     */
    private String getLocationPart(String resourceLocationPart,
                                   String globalLocationPart,
                                   String propertiesLocationPart)
    {
        if (propertiesLocationPart != null) {
            return propertiesLocationPart;
        }
        if (resourceLocationPart != null) {
            return resourceLocationPart;
        }
        return globalLocationPart;
    }



    /**
     * Walks the folder list recursively, starting from the most specific path that exists and
     * falling back to less specific levels. Returns null if the location folder is found nowhere
     * and may not be created. With create set, the deepest level always creates it.
     */
    private URI findLocationUri(URI baseUri,
                                ArrayList<String> directoryNames,
                                int index,
                                String location,
                                boolean create) throws URISyntaxException, 
                                                     IOException
    {
        if (index < directoryNames.size()) {
            URI newBaseUri = createNewUri(baseUri,
                                          directoryNames.get(index));
            if (!resourceAccessor.exists(newBaseUri)) {
                if (create) {
                    resourceAccessor.createDirectory(newBaseUri);
                }
                else {
                    // A missing level that may not be created is skipped rather than ending the
                    // search. Later levels are then tried directly under the current base.
                    newBaseUri = baseUri;
                }
            }
            // The deeper search runs first, so a location folder at a more specific level shadows
            // one at a shallower level.
            URI locationUri = findLocationUri(newBaseUri, directoryNames, index + 1, location, create);
            if (locationUri != null) {
                return locationUri;
            }
            //try without the user dependent directories, maybe there are directories to find the location directly
            locationUri = createNewUri(baseUri, location);
            if (resourceAccessor.exists(locationUri)) {
                return locationUri;
            }
        }
        else {
            //try the search for the location directly
            URI locationUri = createNewUri(baseUri, location);
            if (resourceAccessor.exists(locationUri)) {
                return locationUri;
            }
            // Only the deepest reached level gets the location folder created. Shallower levels
            // never create it during unwinding.
            if (create) {
                //load or create the location directory
                resourceAccessor.createDirectory(locationUri);
                return locationUri;
            }
        }
        return null;
    }

    /**
     * Here we check that the resourceAccess and the rootUri is set correctly
     */
    protected void checkSetup() throws IOException {
        if (rootUri == null) {
            throw new IOException(getClass().getName() + " is not setup correctly, root is null");

        }
        // The constructor already rejects a null accessor, so in practice only the root check can
        // fail.
        if (resourceAccessor == null) {
            throw new IOException(getClass().getName() + " is not setup correctly, root resource accessor is null");
        }
    }

    /**
     * check the name and type
     *
     * @param name the name of the colab resource
     * @param type the type of the colab resource
     *
     * @throws IOException if the name or type is empty
     */
    protected void checkNameType(String name,
                                 String type) throws IOException {
        if (Utils.isEmpty(name)) {
            throw new IOException("name may not be empty");
        }
        if (Utils.isEmpty(type)) {
            throw new IOException("type may not be empty");
        }
    }

    /**
     * check the location to be saved
     *
     * @param location the location where we want to save the colabresource
     *
     * @throws IOException if the location is null
     */
    protected void checkLocation(ColabResourceLocation location) throws IOException {
        if (location == null) {
            throw new IOException("location may not be null");
        }

    }

    /**
     * get the colab resource matching the query specifications.
     *
     * @param query the query object
     *
     * @return a possible empty list of urls of matching resources, or null if the user
     * did not select a matching resource
     *
     * @throws IOException if there is an error accessing the cms
     */
    @Override
    public List<URI> getColabResources(QuerySpecification query) throws IOException 
    {
        checkSetup();
        checkQuery(query);
        PropertiesQuery propertiesQuery = (PropertiesQuery) query;

        List<URI> uris = new ArrayList<URI>();

        // For SELECT_LOCATION the user picks a single resource. If the accessor cannot ask the
        // user, the result is an empty list rather than null.
        if (ColabResourceLocation.SELECT_LOCATION.equals(propertiesQuery.getLocation())) {

            PropertiesQueryUriFilter uriFilter = new PropertiesQueryUriFilter();
            uriFilter.start(this, extensionManager, query);

            //we have to do a user interaction

            if (resourceAccessor.canAskUser()) {

                // The dialog starts at the last uri the user opened successfully, and at the root
                // otherwise.
                URI startUri = lastUriFromUser;
                if (startUri == null) {
                    startUri = rootUri;
                }
                URI uri = resourceAccessor.askUserForUriToOpen(startUri,  uriFilter);
                if (uri == null) {
                    //the user did not select a resource
                    return null;
                }
                // A chosen resource that does not match the query shows an error dialog and
                // returns null, just like a cancel. lastUriFromUser is then left unchanged.
                if (uriFilter.fullFills(uri)) {
                    uris.add(uri);
                    //save the last uri of the user
                    lastUriFromUser = uri;
                }
                else {
                    //show a message that the resource is of the wrong type
                    JOptionPane.showMessageDialog(getQuestionSourceComponent(),
                                                  stringResourceBundle.getString("dataWrongTypeMessage"),
                                                  stringResourceBundle.getString("dataWrongTypeTitle"),
                                                  JOptionPane.ERROR_MESSAGE);
                    return null;
                }
            }
        }
        else {
            URI searchLocation = null; 
            try {
                // A query never creates directories. A missing location folder yields an empty
                // list.
                searchLocation = findLocationUri(rootUri,
                                                 propertiesQuery.getLocation(),
                                                 null,
                                                 propertiesQuery,
                                                 false);
            } catch (URISyntaxException ex) {
                logger.log(Level.WARNING, "problems in findLocationUri(" + rootUri + "," + propertiesQuery.getLocation() + ")", ex);
                // The syntax error is reported as IOException, so callers see a single exception
                // type.
                throw new IOException("Internal error: " + ex.getMessage());
            }
            if (searchLocation != null) {
                PropertiesQueryUriFilter uriFilter = new PropertiesQueryUriFilter();
                uriFilter.start(this, extensionManager, query);

                List<URI> allUris = resourceAccessor.getResourceList(searchLocation);
                // Only the entries that the accessor lists directly in the location folder are
                // filtered. The filter is started with the full query first.
                for (URI uri : allUris) {
                    if (uriFilter.fullFills(uri)) {
                        uris.add(uri);
                    }                    
                }
                //just return the list of uris
                return uris;
            }
        }

        return uris;
    }


    /**
     * This check makes the unchecked cast to PropertiesQuery in getColabResources valid, and
     * guarantees a non-null location there.
     */
    private void checkQuery(QuerySpecification query) throws IOException {
        if (query == null) {
            throw new IOException("query may not be null");
        }
        if (query instanceof PropertiesQuery) {
            PropertiesQuery propertiesQuery = (PropertiesQuery) query;
            if (propertiesQuery.getLocation() == null) {
                throw new IOException("the location in the query may not be null");
            }
        }
        else {
            throw new IOException("Directory resource handler can only handle PropertiesQuery types, not "
                                  + query.getClass().getName());
        }
    }

    /**
     * get the colab resource specified with the uri.
     *
     * @param uri the uri of the colab resource
     *
     * @return a colab resource specified with the uri
     *
     * @throws IOException if there is an error accessing the cms
     */
    @Override
    public ColabResource getColabResource(URI uri) throws IOException 
    {
        checkSetup();
        
        if (uri == null) {
            throw new IOException("url may not be null");
        }
        if (resourceAccessor.supportsUri(uri)) {
            // The name is taken from the uri path and the type from the extension manager. The
            // content and uri are filled in by loadColabResource.
            String name = Utils.getName(uri.getPath());
            String type = extensionManager.getType(uri);
            BasicColabResource colabResource = new BasicColabResource(name, type);
            return loadColabResource(colabResource, uri);
        }
        throw new IOException("Cannot load colab resource, because my accessor does not support uri " + uri.toString());
    }
    /**
     * save a colab resource to the cms.
     *
     * @param colabResource the colab resource to save
     * @param location the location where to save the colab resource
     *
     * @throws IOException if the resource cannot be saved
     */
    @Override
    public void saveColabResource(ColabResource colabResource, ColabResourceLocation location ) throws IOException {
        checkSetup();
        URI uri = getUriForColabResource(colabResource, location);
        // A null uri means the user cancelled the save dialog. Nothing is written and no error is
        // raised.
        if (uri != null) {
            //store the name of the colab resource
            String saveName = colabResource.getName();
            URI saveUri = colabResource.getUri();

            if (resourceAccessor.supportsUri(uri)) {
                // Building, floor, room and language are filled from the global ids only where
                // isMissing says so, before the uri and name are changed.
                addMissingColabKeywords(colabResource);
                colabResource.setUri(uri);
                colabResource.setName(Utils.getName(uri.getPath()));

                // If this write fails, the resource keeps the new uri and name. Only the
                // unsupported-uri branch below restores them.
                saveColabResource(colabResource, uri);
            }
            else {
                colabResource.setName(saveName);
                colabResource.setUri(saveUri);
                
                throw new IOException("Cannot save colab resource, because my accessor does not support uri " + uri.toString());
            }
        }
    }

    protected void addMissingColabKeywords(ColabResource colabResource) {
        if (isMissing(colabResource.getBuilding(), GlobalIds.getBuildingId())) {
            colabResource.setBuilding(GlobalIds.getBuildingId());
        }
        if (isMissing(colabResource.getFloor(), GlobalIds.getFloorId())) {
            colabResource.setFloor(GlobalIds.getFloorId());
        }
        if (isMissing(colabResource.getRoom(), GlobalIds.getRoomId())) {
            colabResource.setRoom(GlobalIds.getRoomId());
        }
        if (isMissing(colabResource.getLanguage(), GlobalIds.getLanguage())) {
            colabResource.setLanguage(GlobalIds.getLanguage());
        }
    }

    /**
     * Decides whether the global value should replace the current one. Examples: no global value
     * gives false; null current gives true; current "" with global "b1" gives true; current ""
     * with global "" gives false; any non-empty current gives false.
     */
    protected boolean isMissing(String currentValue, String missingValue) {
        if (missingValue == null) {
            return false;
        }
        if (currentValue == null) {
            return true;
        }
        if (currentValue.length() == 0) {
            if (missingValue.length() > 0) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * the 'real' save method of the colab resource.
     *
     * @param colabResource the colab resource
     * @param uri the uri to save the resource
     *
     * @throws IOException if there is an error
     */
    protected void saveColabResource(ColabResource colabResource, URI uri) throws IOException 
    {
        if (colabResource == null) {
            throw new IOException("cannot save colabResource, because colabResource is null");
        }

        if (uri == null) {
            throw new IOException("cannot save " + colabResource + ", because uri is null");
        }
        // Writability is checked here even though findLocationUri already avoided creating
        // directories for read-only accessors.
        if (!resourceAccessor.canWrite()) {
            throw new IOException("cannot save " + colabResource + ", because cannot write to uri " + uri.toString() );
        }

        OutputStream outputStream =  null;

        try {
            outputStream = resourceAccessor.getOutputStream(uri);
            OutputStreamWriter writer = null;
            try {
                // No charset is given, so the platform default charset is used. loadColabResource
                // decodes with the same default, so files only round-trip where the defaults
                // match.
                writer = new OutputStreamWriter(outputStream);
                writer.write(colabResource.getCielXml());
            }
            finally {
                if (writer != null) {
                    writer.close();
                }
            }
        }
        finally {
            // The stream is closed here even when creating the writer failed. If the writer was
            // created, closing it already closed the same stream.
            if (outputStream != null) {
                outputStream.close();
            }
        }
    }

    /**
     * the 'real' load method of the colab resource.
     *
     * @param colabResource the colab resource, it the name and type fields are
     * filled
     * @param uri the uri to load the resource
     *
     * @return the colab resource
     *
     * @throws IOException if there is an error
     */
    protected ColabResource loadColabResource(BasicColabResource colabResource, URI uri) throws IOException 
    {

        if (colabResource == null) {
            throw new IOException("cannot load colabResource, because colabResource is null");
        }

        if (uri == null) {
            throw new IOException("cannot load " + colabResource + ", because uri is null");
        }
        if (!resourceAccessor.exists(uri)) {
            throw new IOException("cannot load " + colabResource + ", because uri does not exists " + uri.toString() );
        }

        InputStream inputStream = null;

        // The stream is opened before the try block, so a failure to open leaves nothing to close.
        inputStream = resourceAccessor.getInputStream(uri);
        try {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();

            // It starts at 1 only to enter the loop. Reading ends on -1 at end of stream, and
            // blocks are appended until then, so files of any size are read whole.
            int readBytes = 1;
            byte[] block = new byte[BLOCK_SIZE];

            while (readBytes > 0) {
                readBytes = inputStream.read(block);
                if (readBytes > 0) {
                    byteStream.write(block, 0, readBytes);
                }
            }
            // Bytes are decoded with the platform default charset, matching the writer in
            // saveColabResource.
            colabResource.setCielXml(byteStream.toString());
            colabResource.setUri(uri);
            return colabResource;
        }
        finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }



    /**
     * delete the colab resource with the specified uri from the cms.
     *
     * @param uri the uri of the colab resource to remove
     *
     * @throws UnsupportedOperationException  if delete is not a supported method
     * @throws IOException if there is an error accessing the cms
     */
    @Override
    public void deleteColabResource(URI uri) throws IOException 
    {
        checkSetup();
        
        if (uri == null) {
            throw new IOException("uri may not be null");
        }
        // Deletion is never supported. The setup and uri checks run first, so those errors take
        // precedence over UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    /**
     * returns true if the handler can write to the cms.
     *
     * @return true if the handler can write to the cms, else false
     */
    @Override
    public boolean canWrite() {
        if (resourceAccessor != null) {
            return resourceAccessor.canWrite();
        }
        return false;
    }

    /**
     * return true if the user can be questioned about files.
     *
     * @return true can ask the user
     */
    @Override
    public boolean canAskUser() {
        if (resourceAccessor != null) {
            return resourceAccessor.canAskUser();
        }
        return false;
    }

    /**
     * return the url to the help directory.<br>
     * With this url html-pages should be accessed.
     *
     * @return the url to the help directory
     */
    @Override
    public URL getBaseHelpUrl() {
        try {
            // Lookup only, never creates a folder. Any failure, including a missing root, is
            // logged and turns into null.
            return findLocationUrl(rootUri, ColabResourceLocation.HELP, false);
        }
        catch (Exception ex) {
            logger.log(Level.WARNING, "An exception occured", ex);
        }
        return null;
    }

    /**
     * return the url to the log directory.<br>
     * With this url javascript logging should be saved.
     *
     * @return the url to the log directory
     */
    @Override
    public URL getBaseLogUrl() {
        URL baseLogUrl = null;
        // The log folder is only looked up for writable accessors. Creation is requested, but
        // findLocationUri only creates it if the logging location is user dependent.
        if ((resourceAccessor != null) && resourceAccessor.canWrite()) {
            try {
                baseLogUrl =  findLocationUrl(rootUri, ColabResourceLocation.LOGGING, true);
            }
            catch (Exception ex) {
                logger.log(Level.WARNING, "An exception occured", ex);
            }
        }
        return baseLogUrl;
    }

    /**
     * calculate the uri of the destination for this colabresource.<br>
     *
     * This method is called from the saveColabResource method.
     * The following actions are done:
     * <ul>
     * <li>get the correct extension of the resource type, according to the extension manager.
     * <li>if the location is the select_location location: ask the user, starting at the uri of the
     *     colab resource, the last uri selected by the user or the root uri.
     * <li>otherwise get the base directory uri for the location. If the colab resource has a uri, its path is used,
     *     else the save name is colabResource.getName() plus the extension, if it does not end with the extension.
     * </ul>
     *
     * @param colabResource the colab resource to save, may not be null
     * @param location the location, may not be null
     *
     * @return the uri of the destination of the colab resource or null if the user did not select one.
     *
     * @exception IOException if the url cannot be created, for example if there is an (internal) error
     */
    protected URI getUriForColabResource(ColabResource colabResource, ColabResourceLocation location) throws IOException 
    {
        checkSetup();
        checkLocation(location);
       
        if (colabResource == null) {
            throw new IOException("colab resource may not be null");
        }

        //get the correct extension
        String extension = extensionManager.getExtension(colabResource.getType());

        if (extension == null) {
            throw new IOException("Cannot find extension for " + colabResource.getType());
        }
        URI uri = null;

        // checkLocation has already rejected null, so this branch is not entered when called
        // through the shown methods.
        if (location == null) {
            //we must have a valid uri
            if (colabResource.getUri() != null) {
                resourceAccessor.createDirectory(colabResource.getUri());
                uri = colabResource.getUri();
            }
            else {
                throw new IOException("there is no uri in the colab resource and no location");
            }
        }
        else if (ColabResourceLocation.SELECT_LOCATION.equals(location)) {

            // The save dialog starts at the resource's own uri, then at the last uri chosen by the
            // user, then at the root.
            URI startUri = colabResource.getUri();
            if (startUri == null) {
                if (lastUriFromUser != null) {
                    startUri = lastUriFromUser;
                }
                else {
                    startUri = rootUri;
                }
            }
            // A cancelled dialog returns null and leaves lastUriFromUser as it was.
            uri = resourceAccessor.askUserForUriToSave(startUri, extension);
            if (uri != null) {
                lastUriFromUser = uri;
            }
        }
        else {
            //we have to create a new uri

            //calculate the dir special things of the colabresource
            try {
                // If no location folder can be found or created, baseUri is null and createNewUri
                // throws. That is reported below as IOException.
                URI baseUri = findLocationUri(rootUri,
                                              location,
                                              colabResource,
                                              null,
                                              true);


                if (colabResource.getUri() == null) {
                    //no uri, generate one
                    
                    String fileName = colabResource.getName();
                    // The name is lower-cased only for the comparison. With extension ".xml",
                    // "plan" becomes "plan.xml" and "PLAN.XML" stays unchanged.
                    if (!fileName.toLowerCase().endsWith(extension)) {
                        fileName += extension;
                    }
                    uri = createNewUri(baseUri, fileName);
                }
                else {
                    // The resource's path starts with "/", so createNewUri keeps it in full. Only
                    // scheme, authority, query and fragment come from the location uri.
                    uri = createNewUri(baseUri, colabResource.getUri().getPath());
                    //overwrite the resource
                    
                }
            }
            catch (URISyntaxException ex) {
                throw new IOException("A URISyntaxException occured during creation of uri colab resource, "
                                      + ex.getMessage() );
            }
        }
    	return uri;
    }


}
