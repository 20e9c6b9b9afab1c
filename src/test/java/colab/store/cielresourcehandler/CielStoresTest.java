package colab.store.cielresourcehandler;

import cielbroker.CielBroker;

import colab.store.BasicColabResource;
import colab.store.BasicPropertiesQuery;
import colab.store.ColabResourceLocation;
import colab.store.ColabResourceTestCase;
import colab.store.DirectoryResourceHandler.DirectoryResourceHandler;
import colab.store.DirectoryResourceHandler.FileResourceAccessor;
import colab.store.ResourceManagerImplementation;
import colab.store.StoreConfiguration;
import colab.store.impl.ResourceHandlerCreatorImplementation;
import colab.utils.JToolsStringResourceBundle;

import info.collide.ciel.connector.BrokerConnection;
import info.collide.ciel.connector.corba.CorbaClientExample;
import info.collide.ciel.connector.exceptions.NotRegisteredException;

import java.io.File;
import java.net.URI;
import java.util.List;

import org.apache.axis.transport.http.SimpleAxisServer;

/**
 * The ciel:// stores as a store configuration names them: a model saved through the resource
 * manager is listed and loaded back, from the in-memory store and from the broker stand-in. And
 * the CORBA example stores a document and finds it by query.
 */
public class CielStoresTest extends ColabResourceTestCase {

    /**
     * One broker, at the port of the class path's ciel-connector.properties, serves the tests: a
     * stopped broker's port stays taken until its accepting thread has woken up.
     */
    private static SimpleAxisServer broker;

    private static void startBroker() throws Exception {
        if (broker == null) {
            broker = CielBroker.start(CielBroker.DEFAULT_PORT, true);
        }
    }

    public void testMemoryStore() throws Exception {
        saveListLoad("ciel://memory");
    }

    public void testBrokerStore() throws Exception {
        startBroker();
        saveListLoad("ciel://localhost");
    }

    /** in a JVM of its own, because the connector is one per JVM and here it is in java mode */
    public void testCorbaExample() throws Exception {
        startBroker();
        Process example = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-cp", System.getProperty("java.class.path"), CorbaClientExample.class.getName())
            .redirectErrorStream(true).start();
        String output = new String(example.getInputStream().readAllBytes());
        assertEquals(output, 0, example.waitFor());
        String uri = output.split("stored: ")[1].split("\\s")[0];
        assertTrue(output, output.split("found: ")[1].contains("<ims:identifier>" + uri + "</ims:identifier>"));
    }

    /** a client that stores before it registers is told so */
    public void testStoreBeforeRegister() throws Exception {
        try {
            new BrokerConnection(null).store(emptyDataset, false);
            fail();
        } catch (NotRegisteredException expected) {
        }
    }

    /** The store is assigned to selectLocation, the default location, as a user would set it. */
    private void saveListLoad(String storeUri) throws Exception {
        StoreConfiguration storeConfiguration = new StoreConfiguration();
        assertTrue(storeConfiguration.setStatus("<storeConfig xmlns=\"http://collide.info/ciel/schema\">"
            + "<stores><store><name>ciel</name><uri>" + storeUri + "</uri></store></stores>"
            + "<assignments><assignment><location>selectLocation</location><store>ciel</store></assignment></assignments>"
            + "<defaultLocation>selectLocation</defaultLocation></storeConfig>"));
        DirectoryResourceHandler mainResourceHandler = new DirectoryResourceHandler(extensionManager,
            direcoryResourceHandlerStringResourceBundle, new FileResourceAccessor(fileChooserFactory), "main");
        mainResourceHandler.start(testStoreDirectoryUri);
        ResourceManagerImplementation resourceManager = new ResourceManagerImplementation(extensionManager,
            resourceManagerStringResourceBundle, optionPane, new ResourceHandlerCreatorImplementation(extensionManager,
            new JToolsStringResourceBundle("ResourceCreator"), fileChooserFactory, null), mainResourceHandler);
        resourceManager.applyStoreConfiguration(storeConfiguration);

        BasicColabResource model = new BasicColabResource("a model", "colabModel");
        model.setXml(emptyDataset);
        resourceManager.saveColabResource(model, ColabResourceLocation.FROM_CONFIGURATION, false);
        assertEquals(storeUri.substring(7), model.getUri().getHost());
        List<URI> uris = resourceManager.getColabResources(
            new BasicPropertiesQuery(null, "colabModel", ColabResourceLocation.FROM_CONFIGURATION, "models"));
        assertTrue(uris.contains(model.getUri()));
        checkColabResources(model, resourceManager.getColabResource(model.getUri()));
        resourceManager.stop();
    }
}
