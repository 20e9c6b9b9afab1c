package colab.store.cielresourcehandler;

import colab.store.BasicColabResource;
import colab.store.BasicPropertiesQuery;
import colab.store.ColabResource;
import colab.store.ColabResourceLocation;
import colab.store.DirectoryResourceHandler.PropertiesQueryUriFilter;
import colab.store.ExtensionManager;
import colab.store.GlobalIds;
import colab.store.LomMetaData;
import colab.store.PropertiesQuery;
import colab.store.QuerySpecification;
import colab.store.ResourceHandler;
import colab.utils.Utils;

import info.collide.ciel.connector.exceptions.DuplicateUserNameException;
import info.collide.ciel.connector.exceptions.InvalidXMLException;
import info.collide.ciel.connector.exceptions.NotRegisteredException;
import info.collide.ciel.connector.java.JavaConnector;
import info.collide.ciel.schema.CielDocument;
import info.collide.ciel.schema.CielType;

import java.awt.Component;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlOptions;

/**
 * Resource handler that stores colab resources at a ciel broker.
 * It supports uris of the format ciel://"host":"port"/path whose host matches the root uri.
 * <p/>
 * A ColabResource can only be saved under ColabResourceLocation.SELECT_LOCATION,
 * the uri will be returned from the ciel broker.
 */
public class CielResourceHandler implements ResourceHandler {

    private static Logger logger =
            Logger.getLogger("colab.store.CielResourceHandler.CielResourceHandler");


    /**
     * Bounds the register loop in start. After this many duplicate-name failures, start gives up
     * with an IOException.
     */
    private static final int MAX_REGISTER_TRY_COUNT = 10; // max nr of tries to registry to ciel

    /**
     * Prefix stripped before the second fetch in getColabResource, and prepended to store results
     * that lack it.
     */
    public static final String protocolType = "ciel://";

    private ExtensionManager extensionManager;

    private JavaConnector cielConnector;

    private XmlOptions xmlTextOptions;

    private GlobalIds globalIds;

    /**
     * Set by a successful register in start, and reset to false by a successful unregister in stop. stop unregisters
     * only while it is true.
     */
    private boolean registered = false;
    /**
     * Null until start or setRootUri runs. supportsUri reads its host, so one of them must run
     * first.
     */
    private URI rootUri = null;
    private String name;

    private Component questionSourceComponent = null;


    public CielResourceHandler(ExtensionManager extensionManager, JavaConnector cielConnector, String name) {
        if (extensionManager == null) {
            throw new IllegalArgumentException("extensionManager may not be null");
        }
        if (cielConnector == null) {
            throw new IllegalArgumentException("cielConnector may not be null");
        }
        if (Utils.isEmpty(name)) {
            throw new IllegalArgumentException("name may not be empty");
        }
        this.extensionManager = extensionManager;
        this.cielConnector = cielConnector;
        this.name = name;
        xmlTextOptions = new XmlOptions();
        xmlTextOptions.setSavePrettyPrint();
        xmlTextOptions.setUseDefaultNamespace();
        xmlTextOptions.setSaveOuter();
    }


    public void setQuestionSourceComponent(Component questionSourceComponent) {
        this.questionSourceComponent = questionSourceComponent;
    }

    public Component getQuestionSourceComponent() {
        return questionSourceComponent;
    }


    /**
     * Starts the resource handler by registering at the ciel broker.
     * On a duplicate user name a time based extension is tried.
     *
     * @throws IOException if something goes wrong which will make it impossible to connect
     */
    public void start(URI rootUri) throws IOException {
        // Checked before registering, so a null uri never causes a broker registration.
        if (rootUri == null) {
            throw new IOException("root Uri may not be null");
        }

        // With user id "u1" the first try is "Co-Lab Solo/u1". Without a user id, even the first
        // try gets a millisecond suffix, e.g. "Co-Lab Solo/123456789".
        String nameExtension = "";
        String registerName = "Co-Lab Solo";
        if (!Utils.isEmpty(GlobalIds.getUserId())) {
            registerName += "/" + GlobalIds.getUserId();
        } else {
            nameExtension = "/" + System.currentTimeMillis();
        }

        int tryCount = 0; // counter to count how often we already tried to register again

        // Stops on the first success. Because registered is a field, calling start again on a
        // registered handler skips registration and only replaces the root uri.
        while (!registered && tryCount < MAX_REGISTER_TRY_COUNT) {
            tryCount++;
            try {
                registered = cielConnector.register(registerName + nameExtension, "colab");
            } catch (DuplicateUserNameException ex) {
                logger.info("duplicate user name: " + registerName + nameExtension);
                // A fresh timestamp gives the next try a different name. A retry within the same
                // millisecond reuses the name and uses up a try.
                nameExtension = "/" + System.currentTimeMillis();
            }
        }

        if (!registered) {
            throw new IOException("Failed to register to ciel broker");
        }

        // Set only after registration succeeds; on failure the previous root uri stays.
        this.rootUri = rootUri;
    }


    /**
     * Stops the resource handler by unregistering from the ciel broker.
     *
     * @throws IOException if unregistering fails
     */
    public void stop() throws IOException {
        if (registered) { // only unregister if we are really registered
            try {
                cielConnector.unregister();
                registered = false;
            } catch (NotRegisteredException ex) {
                throw new IOException("A NotRegisteredException occured, " + ex.getMessage());
            }
        }
    }

    /**
     * Called if the global ids are changed.
     *
     * @param globalIds the new ids
     */
    public void updateGlobalIds(GlobalIds globalIds) throws IOException {
        this.globalIds = globalIds;
    }

    /**
     * Set the root uri of this resource handler
     *
     * @param rootUri the new root uri
     * @throws IOException
     */
    public void setRootUri(URI rootUri) throws IOException {
        this.rootUri = rootUri;
    }

    /**
     * Return the root uri of this handler
     *
     * @return return the root uri
     */
    public URI getRootUri() {
        return rootUri;
    }

    /**
     * Gets the name of this resource handler.
     * In theory multiple resource handlers can work on the same root uri.
     *
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * True if the given uri is supported.
     *
     * @param uri to test
     * @return if supported.
     */
    public boolean supportsUri(URI uri) {
        // Requires the scheme to be exactly "ciel" and the host to equal the root uri host,
        // ignoring case. Port and path are not compared, and a ciel uri without a host gives
        // false.
        if (uri != null && "ciel".equals(uri.getScheme())) {
            if (rootUri.getHost().equalsIgnoreCase(uri.getHost())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Get all colab resources
     *
     * @param query the query specification, may not be null and must be a PropertiesQuery
     * @return the list, may be empty but never null
     */
    public List<URI> getColabResources(QuerySpecification query) throws IOException {

        long startMillis = System.currentTimeMillis();
        // Rejects null and non-PropertiesQuery queries before the broker is contacted.
        checkQuery(query);
        String[] metadatas = (String[]) null; // must be cast to suppress warning of unknown object type

        try {
            String queryString;
            if (query instanceof BasicPropertiesQuery) {
                BasicPropertiesQuery basicPropertiesQuery = (BasicPropertiesQuery)query;
                // The XML is built from a copy with basedOn cleared, so the caller's query keeps
                // its basedOn.
                BasicPropertiesQuery useQuery = new BasicPropertiesQuery(basicPropertiesQuery);
                useQuery.setBasedOn(null);
                queryString =  useQuery.getQueryXml();
            }
            else{
                queryString = query.getQueryXml();
            }

            // Null query XML means no criteria, so the metadata of every stored item is requested.
            if (queryString != null) {
                metadatas = cielConnector.query(queryString);
            } else {
                metadatas = cielConnector.findAll();
            }
        } catch (InvalidXMLException ex) {
            logger.log(Level.WARNING, "An InvalidXMLException occured", ex);
            throw new IOException("An InvalidXMLException occured, " + ex.getMessage());
        } catch (NotRegisteredException ex) {
            logger.log(Level.WARNING, "An NotRegisteredException occured", ex);
            throw new IOException("A NotRegisteredException occured, " + ex.getMessage());
        }
        long endQueryMillis = System.currentTimeMillis();

        // use the properties uri filter for the last check
        PropertiesQueryUriFilter uriFilter = new PropertiesQueryUriFilter();
        // The filter gets the original query, including the basedOn part that the broker query did
        // not carry.
        uriFilter.start(this, extensionManager, query);

        List<URI> uris = new ArrayList<URI>();
        // A null result from the connector yields an empty list, never null.
        if (metadatas != null) {
            for (int i = 0; i < metadatas.length; i++) {
                try {
                    URI uri = getUriFromMetadata(metadatas[i]);
                    // Uris with another host are dropped even if the broker returned them.
                    if (supportsUri(uri)) {
                        if (uriFilter.fullFills(uri)) {
                            uris.add(uri);
                        }
                    } else {
                        logger.fine("Removed uri from list, because it has a wrong host: " + uri);
                    }
                }
                catch (IOException e) {
                    logger.log(Level.WARNING, "IOException: " + e.getMessage() + "\nMetadata:\n" + metadatas[i], e);
                }
            }
        }
        long endMillis = System.currentTimeMillis();
        // Example: start at 0, query done at 40, end at 55 logs total 55 and query 40.
        logger.finer("total millis:" + (endMillis - startMillis) + ", query:" + (endQueryMillis - startMillis));
        return uris;
    }


    /**
     * Both failures are IOExceptions, so callers handle a single exception type.
     */
    private void checkQuery(QuerySpecification query) throws IOException {
        if (query == null) {
            throw new IOException("query may not be null");
        }
        if (!(query instanceof PropertiesQuery)) {
            throw new IOException("Ciel resource handler can only handle PropertiesQuery types, not " +
                    query.getClass().getName());
        }
    }

    /**
     * Ciel query XML split around the format element. createQueryString inserts the cieltype text
     * between the halves without escaping, so that text must already be valid element content.
     */
    private String queryStringBegin =
            "<ciel xsi:schemaLocation=\"http://collide.info/ciel/schema ciel.xsd\" xmlns=\"http://collide.info/ciel/schema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">\n" +
                    "<cielquery>\n" +
                    " <ims:lom xmlns:ims=\"http://www.imsglobal.org/xsd/imsmd_v1p2\">\n" +
                    "\t<ims:general>\n" +
                    "\t  <ims:keyword>\n" +
                    "\t\t <ims:langstring>ciel</ims:langstring>\n" +
                    "\t  </ims:keyword>\n" +
                    "\t</ims:general>\n" +
                    "\t<ims:technical>\n" +
                    "\t  <ims:format>";

    private String queryStringEnd =
            "</ims:format>\n" +
                    "\t</ims:technical>\n" +
                    "</ims:lom>\n" +
                    "</cielquery>\n" +
                    "</ciel>\n";


    /**
     * Returns null for anything that is not a PropertiesQuery.
     */
    private String createQueryString(QuerySpecification query) {
        String queryString = null;
        if (query instanceof PropertiesQuery) {
            PropertiesQuery propertiesQuery = (PropertiesQuery) query;
            queryString = queryStringBegin + propertiesQuery.getCielType() + queryStringEnd;
        }
        return queryString;
    }


    /**
     * Pairs a metadata uri with a label: the name in the current language, or the uri text if that
     * name is empty.
     */
    private class UriOption {
        private URI uri;
        private String display;

        UriOption(LomMetaData lomMetaData) {
            display = lomMetaData.getName(GlobalIds.getLanguage());
            try {
                uri = lomMetaData.getUri();
                if (Utils.isEmpty(display)) {
                    display = uri.toString();
                }
            } catch (URISyntaxException ex) {
                logger.log(Level.WARNING, "An URISyntaxException occured during getUri on meta data named, " + display, ex);
            }
        }

        URI getUri() {
            return uri;
        }

        public String toString() {
            return display;
        }
    }

    /**
     * Parse and uri errors both become IOException, so getColabResources can skip just that item.
     */
    private URI getUriFromMetadata(String metadata) throws IOException {
        try {
            LomMetaData lomMetaData = new LomMetaData(metadata);
            return lomMetaData.getUri();
        } catch (XmlException ex) {
            logger.log(Level.WARNING, "An XmlException occured", ex);
            throw new IOException("An XmlException occured, " + ex.getMessage());
        } catch (URISyntaxException ex) {
            logger.log(Level.WARNING, "An URISyntaxException occured", ex);
            throw new IOException("An URISyntaxException occured, " + ex.getMessage());
        }
    }


    /**
     * Get the colab resource specified by the uri. The resource is fetched under the full uri
     * and under the uri without the ciel:// prefix; the longer result is used.
     *
     * @param uri the uri of the resource
     * @return the colab resource, or null if nothing was found
     * @throws IOException if something goes wrong
     */
    public ColabResource getColabResource(URI uri) throws IOException {
        if (uri == null) {
            throw new IOException("uri resource may not null");
        }
        if (!supportsUri(uri)) {
            throw new IOException("uri is not supported by the ciel resource handler, " + uri);
        }
        ColabResource colabResource = null;
        String xml = null;

        try {
            String uriString = uri.toString();
            String xml1 = null;
            String xml2 = null;

            xml1 = cielConnector.fetch(uriString);
            if (uriString.startsWith(protocolType)){
                uriString = uriString.substring(protocolType.length());
                xml2 = cielConnector.fetch(uriString);
            }
            // If one fetch is null the other result is used. If both are found, the longer xml
            // wins; on equal length the prefix-less result is taken.
            if (xml1==null){
                xml = xml2;
            }
            else{
               if (xml2==null){
                   xml = xml1;
               }
               else if (xml2!=null){
                    if (xml1.length()>xml2.length()){
                        xml = xml1;
                    }
                    else{
                        xml = xml2;
                    }
               }
            }



            // When neither key is found, null is returned rather than an exception.
            if (xml != null) {
                colabResource = new BasicColabResource();
                colabResource.setCielXml(xml);
            }
        } catch (NotRegisteredException ex) {
            logger.log(Level.WARNING, "A NotRegisteredException occured", ex);
            throw new IOException("A NotRegisteredException occured, " + ex.getMessage());
        }
        return colabResource;
    }

    /**
     * Saves a colab resource at the ciel broker.
     * Only the location SELECT_LOCATION is supported; the ciel broker returns the uri,
     * which is set on the colab resource.
     * <p/>
     * Any other location will cause an IOException
     *
     * @param colabResource the colab resource
     * @param location      must be ColabResourceLocation.SELECT_LOCATION
     * @throws IOException if something goes wrong, e.g. location incorrect, xml incorrect
     */
    public void saveColabResource(ColabResource colabResource, ColabResourceLocation location) throws IOException {

        // Location is checked before the resource, so a null resource with a wrong location
        // reports the location error.
        checkLocation(location);

        if (colabResource == null) {
            throw new IOException("colab resource may not be null");
        }

        if (Utils.isEmpty(colabResource.getCielXml())) {
            throw new IOException("the ciel broker cannot save empty xml data");
        }


        String uri = null;
        try {
            String cielXml = colabResource.getCielXml();
            // Returns normally in every case; any problems are only logged.
            checkValidCielData(cielXml);
            // Overwrite is requested exactly when the resource already has a uri.
            uri = cielConnector.store(cielXml, colabResource.getUri() != null);
            if (!uri.startsWith(protocolType)){
                uri = protocolType + uri;
            }
        } catch (InvalidXMLException ex) {
            logger.log(Level.WARNING, "An InvalidXMLException occured", ex);
            throw new IOException("An InvalidXMLException occured, " + ex.getMessage());
        } catch (NotRegisteredException ex) {
            logger.log(Level.WARNING, "A NotRegisteredException occured", ex);
            throw new IOException("A NotRegisteredException occured, " + ex.getMessage());
        }
        try {
            // Trimmed first, because surrounding whitespace fails URI parsing.
            colabResource.setUri(new URI(uri.trim()));
        } catch (URISyntaxException ex) {
            logger.log(Level.WARNING, "An URISyntaxException occured", ex);
            throw new IOException("An URISyntaxException occured, " + ex.getMessage());
        }
    }


    /**
     * Diagnostic only: a parse failure, invalid schema, missing ciel element or missing cieldata
     * is logged together with the data, and nothing is thrown.
     */
    public void checkValidCielData(String data) {
        CielDocument cielDocument = null;
        try {
            cielDocument = CielDocument.Factory.parse(data);
        } catch (XmlException e) {
            logger.warning("Xml failed: " + e.getMessage() + ".\n" + data);
            return;
        }

        if (!cielDocument.validate()) {
            logger.warning("Generated ciel xml is not valid.\n" + data);
        } else {
            CielType ciel = cielDocument.getCiel();
            if (ciel == null) {
                logger.warning("Generated ciel xml does not contain the ciel element.\n" + data);
            } else if (!ciel.isSetCieldata()) {
                logger.warning("Generated ciel xml does not contain the cieldata.\n" + data);
            }


        }

    }

    /**
     * Deleting is not supported by the ciel broker, always throws an IOException.
     *
     * @param uri of the resource
     */
    public void deleteColabResource(URI uri) throws IOException {
        if (uri == null) {
            throw new IOException("uri may not be null");
        }
        throw new IOException("cannot delete from ciel broker");
    }

    /**
     * Tests if this resource handler supports writing
     *
     * @return if writing is supported
     */
    public boolean canWrite() {
        // Saving works, but only at SELECT_LOCATION; deleting always fails.
        return true;
    }

    /**
     * Checks if this resource handler can ask the user.
     *
     * @return false, this resource handler does not ask the user
     */
    public boolean canAskUser() {
        return false;
    }


    /**
     * This handler has no help url, so callers get null.
     */
    public URL getBaseHelpUrl() {
        return null;
    }


    public URL getBaseLogUrl() {
        return null;
    }

    /**
     * SELECT_LOCATION is the only accepted location; null gets its own message.
     */
    private void checkLocation(ColabResourceLocation location) throws IOException {
        if (location == null) {
            throw new IOException("the location may not be null");
        }
        if (!ColabResourceLocation.SELECT_LOCATION.equals(location)) {
            throw new IOException("The ciel resource handler works only on the user location");
        }
    }
}
