/*
 * In-memory JavaConnector for tests of the ciel resource handler, keeping stored ciel documents in
 * a HashMap keyed by uri string. store parses the xml, takes or assigns a uri from its LOM
 * metadata, and keeps the reformatted xml and metadata text. fetch looks up that xml by exact uri,
 * and findAll and query wrap every stored metadata text in a ciel envelope. Register, unregister,
 * subscribe and unsubscribe keep no state and report success.
 */
package colab.store.cielresourcehandler;

import colab.store.ExtensionManager;
import colab.store.GlobalIds;
import colab.store.LomMetaData;
import colab.utils.URLUTF8Encoder;
import colab.utils.Utils;

import info.collide.ciel.connector.exceptions.DuplicateUserNameException;
import info.collide.ciel.connector.exceptions.InvalidXMLException;
import info.collide.ciel.connector.exceptions.NotRegisteredException;
import info.collide.ciel.connector.java.JavaConnector;
import info.collide.ciel.schema.CielDocument;

import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlOptions;

public class MemoryCielConnectorTest implements JavaConnector {

    private static Logger logger =
            Logger.getLogger("colab.store.CielResourceHandler.MemoryCielConnectorTest");

    public static final String rootUriString = "ciel://memory";

    private ExtensionManager extensionManager;
    /**
     * Keyed by the exact uri string that store returns; storing under an existing key replaces
     * that document, and the map size feeds the index in generated uris.
     */
    private HashMap<String, StoreDocument> store = new HashMap<String, StoreDocument>();
    private XmlOptions xmlOptions;

    /**
     * Replaced by the local host name in the constructor; the default stays when that lookup
     * throws.
     */
    private String myIpName = "localhost"; // save ip name of my machine


    private static final String ENCODING = "UTF-8";


    /**
     * Header and footer wrap each stored metadata text so a findAll result is a ciel document with
     * a cieldata element around the LOM metadata.
     */
    private static final String metadataHeader = "<ciel xmlns=\"http://collide.info/ciel/schema\"><cieldata>";
    private static final String metadataFooter = "<data><resultPositionPlace/></data></cieldata></ciel>";


    /**
     * Holds the reformatted xml that fetch returns and the metadata text that findAll returns,
     * beside the parsed forms they came from.
     */
    class StoreDocument {
        String xml;
        CielDocument cielDocument;
        LomMetaData lomMetaData;
        String metaData;

        StoreDocument(String xml, CielDocument cielDocument, LomMetaData lomMetaData, String metaData) {
            this.xml = xml;
            this.cielDocument = cielDocument;
            this.lomMetaData = lomMetaData;
            this.metaData = metaData;
        }
    }

    /**
     * Create an in memory connector.
     *
     * @param extensionManager the extension manager
     */
    public MemoryCielConnectorTest(ExtensionManager extensionManager) {
        this.extensionManager = extensionManager;
        xmlOptions = new XmlOptions();
        xmlOptions.setSavePrettyPrint();
        xmlOptions.setUseDefaultNamespace();
        xmlOptions.setSaveOuter();

        try {
            myIpName = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException ex) {
            logger.log(Level.SEVERE, "Exception during during get myIpName", ex);
        }
    }

    /**
     * Returns the metadata's own uri when it has one. Otherwise it builds
     * rootUriString/size/encodedName+extension and writes it back into the metadata, so the stored
     * metadata text carries it. The extension is empty when there is no colab type or no extension
     * for it.
     */
    protected String getStroreUri(LomMetaData lomMetaData) throws URISyntaxException, URISyntaxException {
        URI uri = lomMetaData.getUri();
        if (uri == null) {
            String name = lomMetaData.getName(GlobalIds.getLanguage());
            name = URLUTF8Encoder.encode(name);
            String extension = null;
            String type = lomMetaData.getColabType();
            if (!Utils.isEmpty(type)) {
                extension = extensionManager.getExtension((String) type);
            }
            if (Utils.isEmpty(extension)) {
                extension = "";
            }
            uri = new URI(rootUriString + "/" + store.size() + "/" + name + extension);
            lomMetaData.setUri(uri);
        }
        return uri.toString();
    }


    /**
     * Registration always succeeds, so the handler's start loop ends after its first try.
     */
    public boolean register(String name, String application) throws DuplicateUserNameException {
        return true;
    }

    public boolean register(String name, String application, String groupKey) throws DuplicateUserNameException {
        return true;
    }

    public boolean unregister() throws NotRegisteredException {
        return true;
    }


    /**
     * The overwrite flag is not read; a second store under the same uri replaces the first.
     */
    public String store(String data, boolean overwrite) throws InvalidXMLException, NotRegisteredException {
        CielDocument cielDocument = null;
        try {
            cielDocument = CielDocument.Factory.parse(data);
        } catch (XmlException ex) {
            throw new InvalidXMLException("Invalid xml data: " + data + "\n" + ex.getMessage());
        }

        // Reads ciel, cieldata and lom in turn, so the data must contain all three elements.
        LomMetaData lomMetaData = new LomMetaData(cielDocument.getCiel().getCieldata().getLom());
        String uri = null;
        try {
            uri = getStroreUri(lomMetaData);
        } catch (URISyntaxException ex) {
            throw new InvalidXMLException("An URISyntaxException during getStroreUri, " + ex.getMessage());
        }
        // Pretty-printed with the constructor's options, so fetched xml can differ in layout from
        // the data passed in.
        String dataToStore = cielDocument.xmlText(xmlOptions);
        String metaData = lomMetaData.xmlText(xmlOptions);
        StoreDocument storeDocument = new StoreDocument(dataToStore, cielDocument, lomMetaData, metaData);
        store.put(uri, storeDocument);
        System.out.println("Stored, uri:[" + uri + "], data:\n" + dataToStore);


        return uri;
    }

    /**
     * Order follows HashMap iteration, not the order of storing.
     */
    public String[] findAll() throws NotRegisteredException {
        String[] uris = store.keySet().toArray(new String[0]);
        String[] metadatas = new String[uris.length];
        for (int i = 0; i < metadatas.length; i++) {
            StoreDocument storeDocument = store.get(uris[i]);
            metadatas[i] = metadataHeader + storeDocument.metaData + metadataFooter;
        }
        return metadatas;
    }


    /**
     * The query text is ignored and every stored document is returned, leaving all filtering to
     * the caller.
     */
    public String[] query(String query) throws InvalidXMLException, NotRegisteredException {
        return findAll();
    }

    public String fetch(String uri) throws NotRegisteredException {
        StoreDocument storeDocument = store.get(uri);
        if (storeDocument == null) {
            return null;
        }
        String xml = storeDocument.xml;
        System.out.println("Fetched, uri:[" + uri + "], data:\n" + xml);
        return xml;
    }

    /**
     * Records nothing; the returned number is always 0.
     */
    public int subscribe(String query) throws InvalidXMLException, NotRegisteredException {
        return 0;

    }

    public boolean unsubscribe(int subscriptionNo) throws NotRegisteredException {
        return true;
    }

}
