package colab.store;

import colab.store.DirectoryResourceHandler.DirectoryResourceHandler;
import colab.store.DirectoryResourceHandler.FileResourceAccessor;
import colab.store.cielresourcehandler.CielResourceHandler;
import colab.store.cielresourcehandler.MemoryCielConnectorTest;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

/**
 * Saves a resource to a store and loads it back, from the directory store of the test store and
 * from the in-memory CIEL store.
 */
public class TestStoreRoundTrip extends ColabResourceTestCase {

    public void testDirectoryStore() throws IOException {
        DirectoryResourceHandler directoryResourceHandler = new DirectoryResourceHandler(extensionManager,
            direcoryResourceHandlerStringResourceBundle, new FileResourceAccessor(fileChooserFactory), "main");
        directoryResourceHandler.start(testStoreDirectoryUri);
        BasicColabResource colabResource = new BasicColabResource("roundTrip", "dataset");
        colabResource.setDescription(testDescription);
        colabResource.setToolName("a tool");
        colabResource.setXml(emptyDataset);
        // The save sets the uri of the file and the room, floor and building of the global ids.
        directoryResourceHandler.saveColabResource(colabResource, ColabResourceLocation.OBJECTS);
        checkColabResources(colabResource, directoryResourceHandler.getColabResource(colabResource.getUri()));
        directoryResourceHandler.stop();
    }

    public void testMemoryCielStore() throws IOException, URISyntaxException {
        CielResourceHandler cielResourceHandler = new CielResourceHandler(extensionManager,
            new MemoryCielConnectorTest(extensionManager), "memory");
        cielResourceHandler.start(new URI(MemoryCielConnectorTest.rootUriString));
        BasicColabResource colabResource = new BasicColabResource("roundTrip", "dataset");
        colabResource.setDescription(testDescription);
        colabResource.setXml(emptyDataset);
        // The save sets the uri the store gives.
        cielResourceHandler.saveColabResource(colabResource, ColabResourceLocation.SELECT_LOCATION);
        List<URI> uris = cielResourceHandler.getColabResources(
            new BasicPropertiesQuery("roundTrip", "dataset", ColabResourceLocation.SELECT_LOCATION, "test"));
        assertEquals(1, uris.size());
        checkColabResources(colabResource, cielResourceHandler.getColabResource(uris.get(0)));
        cielResourceHandler.stop();
    }
}
