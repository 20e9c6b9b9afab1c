/*
 * Tests CielResourceHandler against the in-memory connector: argument checks, the location rule on
 * save, start and stop, and which uris are supported.
 */
package colab.store.cielresourcehandler;

import colab.store.ColabResourceLocation;
import colab.store.ColabResourceTestCase;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

public class TestCielResourceHandler extends ColabResourceTestCase {

    private CielResourceHandler cielResourceHandler = null;

    public TestCielResourceHandler() {
        super();
    }

    protected void setUp() throws Exception {
        super.setUp();
        // A fresh connector per test, so stored documents do not carry between tests.
        MemoryCielConnectorTest cielConnector = new MemoryCielConnectorTest(extensionManager);
        cielResourceHandler = new CielResourceHandler(extensionManager, cielConnector, "main");
        // The memory connector's register returns true, so start succeeds here and sets the root
        // uri.
        cielResourceHandler.start(testCielRootUri);
        testColabResource = testCielColabResource;
    }

    protected void tearDown() throws Exception {
        cielResourceHandler = null;
        super.tearDown();
    }

    /*
    * Test method for 'CielResourceHandler.getName()'
    */
    public void testGetName() {
        assertEquals("main", cielResourceHandler.getName());
    }

    /*
    * Test method for 'CielResourceHandler.getRootUri()'
    */
    public void testGetRootUri() {
        assertEquals(testCielRootUri, cielResourceHandler.getRootUri());
    }

    /*
    * Test method for 'CielResourceHandler.getColabResource(URI)'
    */
    public void testGetColabResource() throws IOException {
        try {
            cielResourceHandler.getColabResource(null);
            fail("IOException expected");
        } catch (IOException ex) {
            // expected
        }
        try {
            // Passes only if this uri fails supportsUri, meaning its scheme is not ciel or its
            // host differs from the root uri's host.
            cielResourceHandler.getColabResource(testColabResourceFileUri);
            fail("IOException expected");
        } catch (IOException ex) {
            // expected
        }
    }

    /*
    * Test method for 'CielResourceHandler.getColabResources(QuerySpecification)'
    */
    public void testGetColabResources() throws IOException {
    }


    /*
    * Test method for 'CielResourceHandler.saveColabResource(ColabResource, ColabResourceLocation)'
    */
    public void testSaveColabResource() throws IOException {
        try {
            // checkLocation runs before the resource check, so the null location throws first.
            cielResourceHandler.saveColabResource(null, null); // incorrect location
            fail("IOException expected");
        } catch (IOException ex) {
            // expected
        }
        try {
            cielResourceHandler.saveColabResource(testCielColabResource, null); // incorrect location
            fail("IOException expected");
        } catch (IOException ex) {
            // expected
        }
        try {
            // A valid location gets past checkLocation, so this reaches the null resource check.
            cielResourceHandler.saveColabResource(null, ColabResourceLocation.SELECT_LOCATION); // null resource
            fail("IOException expected");
        } catch (IOException ex) {
            // expected
        }

        try {
            // Any location other than SELECT_LOCATION is refused.
            cielResourceHandler.saveColabResource(testCielColabResource, ColabResourceLocation.OBJECTS); // incorrect location
            fail("IOException expected");
        } catch (IOException ex) {
            // expected
        }

        testCielColabResource.setXml("<dataset xmlns=\"http://collide.info/ciel/schema\">\n <header/>\n</dataset>");

        cielResourceHandler.saveColabResource(testCielColabResource, ColabResourceLocation.SELECT_LOCATION);

    }

    /*
    * Test method for 'CielResourceHandler.start(URI)'
    */
    public void testStart() throws IOException {
        try {
            // The null check comes before any registering, so this throws at once.
            cielResourceHandler.start(null);
            fail("IOException expected");
        } catch (IOException ex) {
            // expected
        }
    }

    /*
    * Test method for 'CielResourceHandler.stop()'
    */
    public void testStop() throws IOException {
        // setUp left the handler registered, so this calls unregister, which the memory connector
        // accepts, and clears the flag.
        cielResourceHandler.stop();
    }


    public void testSupportsUrl() throws IOException, URISyntaxException {
        assertEquals(false, cielResourceHandler.supportsUri(null));
        assertEquals(false, cielResourceHandler.supportsUri(new URI("http://www.buienradar.nl")));
        assertEquals(false, cielResourceHandler.supportsUri(new URI("ciel://www.buienradar.nl")));
        // Holds only if the root uri given to start has host localhost, since the host comparison
        // ignores case.
        assertEquals(true, cielResourceHandler.supportsUri(new URI("ciel://localhost")));
    }


}
