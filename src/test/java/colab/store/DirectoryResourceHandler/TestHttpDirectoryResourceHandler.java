/*
 * Re-runs the DirectoryResourceHandler tests inherited from TestDirectoryResourceHandler with the
 * handler backed by an HttpResourceAccessor and started on the web store URI. setUp calls the base
 * setUp first, then replaces directoryResourceHandler and the shared fields testStoreUri,
 * testColabResourceFileUri and testColabResource, so every super.testX() call below runs against
 * the web store. Most overrides call the base test and then add HTTP-specific expectations: the
 * handler reports it cannot write and both save methods throw IOException, supportsUri accepts the
 * web store but not the three file-side URIs tried, and each resource location resolves to a fixed
 * relative path under the store root or a users floor directory.
 */
package colab.store.DirectoryResourceHandler;

import colab.store.ColabResource;
import colab.store.ColabResourceLocation;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class TestHttpDirectoryResourceHandler extends TestDirectoryResourceHandler {

    /**
     * Created fresh in each setUp and kept so the constructor test can pass the same accessor.
     */
    private HttpResourceAccessor httpResourceAccessor = null;

    /**
     * Users floor directory inside the web store; the user locations OBJECTS, VISUAL_TOOLS and
     * LOGGING are expected beneath it.
     */
    private URI usersFloorUri = null;
    
    private File usersFloorDirectory = new File(testStoreDirectory, "users/building/floor/nl/group/");
    
    /**
     * Test set up for the test, using an HTTP resource accessor.
     * 
     * @throws Exception When setup fails
     */
    @Override
    protected void setUp() throws Exception {
        // Runs first so that whatever the base setUp assigns to directoryResourceHandler and
        // testStoreUri is overwritten by the lines below, not the reverse.
        super.setUp();

        httpResourceAccessor = new HttpResourceAccessor();
        
        // Built with the HTTP accessor; the last argument "main" is passed unchanged in every
        // construction in this class.
        directoryResourceHandler = new DirectoryResourceHandler(extensionManager, direcoryResourceHandlerStringResourceBundle, httpResourceAccessor, "main");
        // Starts the handler on the web store root; testGetRootUri checks that getRootUri then
        // returns this URI.
        directoryResourceHandler.start(testWebStoreUri);

        // Inherited tests and the lookups below read testStoreUri, so pointing it at the web store
        // makes them exercise the HTTP accessor.
        testStoreUri = testWebStoreUri;
        
        // Derived from the store root with createNewUri, so it follows testWebStoreUri; the
        // trailing slash ends the path as a directory.
        usersFloorUri = directoryResourceHandler.createNewUri(testStoreUri, "users/building/floor/nl/group/");

        // Points at test.cld in the users floor objects directory; the get and load tests read it,
        // and testGetUriForColabResource expects getUriForColabResource with OBJECTS to return
        // exactly this URI.
        testColabResourceFileUri = directoryResourceHandler.createNewUri(testStoreUri, "users/building/floor/nl/group/objects/test.cld");
        // testColabResource and testDirectoryColabResource become one object, so setXml calls in
        // the save tests change the resource the inherited tests also use.
        testColabResource = testDirectoryColabResource;
    }
    
    /**
     * Test tear down for the test.
     * 
     * @throws Exception When tear down fails
     * @see junit.framework.TestCase#tearDown()
     */
    @Override
    protected void tearDown() throws Exception {
        
        super.tearDown();
    }
    
    
    /**
     * Test method for {@link colab.store.DirectoryResourceHandler.DirectoryResourceHandler#getRootUri()}.
     */
    public void testGetRootUri() {

        URI expectedReturn = null;
        // The handler started in setUp must report the web store URI as its root.
        URI actualReturn = directoryResourceHandler.getRootUri();
        
        expectedReturn = testWebStoreUri;
        assertEquals(expectedReturn, actualReturn);
    }

    /**
     * Test method for {@link colab.store.DirectoryResourceHandler.DirectoryResourceHandler#canWrite()}.
     */
    @Override
    public void testCanWrite() {

        // The HTTP-backed handler is expected to be read-only, so canWrite must be false; the save
        // tests below rely on the same rule by expecting IOException.
        boolean actualReturn = directoryResourceHandler.canWrite();
        boolean expectedReturn = false;
        assertEquals("return value", expectedReturn, actualReturn);
    }

    /**
     * Test method for checkLocation.
     * 
     * @throws IOException When checkLocation fails
     */
    @Override
    public void testCheckLocation() throws IOException {

        // Delegates unchanged; the inherited check now runs against the HTTP handler and web store
        // set up above, as do the other plain delegating overrides.
        super.testCheckLocation();
    }

    /**
     * Test method for checkNameType.
     * 
     * @throws IOException When checkNameType fails
     */
    @Override
    public void testCheckNameType() throws IOException {

        super.testCheckNameType();
    }

    /**
     * Test method for checkSetup.
     * 
     * @throws IOException When checkSetup fails
     */
    @Override
    public void testCheckSetup() throws IOException {

        super.testCheckSetup();
    }
    
    /**
     * Test method for 
     * {@link colab.store.DirectoryResourceHandler.DirectoryResourceHandler#createNewUri(java.net.URI,
     * java.lang.String)}.
     * @throws URISyntaxException 
     */
    @Override
    public void testCreateNewUri() throws URISyntaxException {

        super.testCreateNewUri();
    }

    /**
     * Test method for deleteColabResource.
     * 
     * @throws IOException When deleteColabResource fails
     */
    @Override
    public void testDeleteColabResource() throws IOException {
        
        super.testDeleteColabResource();
    }

    
    /**
     * Test method for
     * {@link colab.store.DirectoryResourceHandler.DirectoryResourceHandler#findLocationUrl(
     * java.net.URI, colab.store.ColabResourceLocation, boolean)}.
     * 
     * @throws MalformedURLException When findLocationUrl fails
     * @throws IOException 
     * @throws URISyntaxException 
     */
    @Override
    public void testFindLocationUrl() throws URISyntaxException, MalformedURLException, IOException {

        super.testFindLocationUrl();
       
        URL actualReturn = null;
        URL expectedReturn = null;
        
        // Expected URLs are built with createNewUri plus a fixed relative path; in these calls the
        // third argument is false for the init and help locations, resolved from the store root,
        // and true for OBJECTS, VISUAL_TOOLS and LOGGING, resolved from usersFloorUri.
        expectedReturn = directoryResourceHandler.createNewUri(testStoreUri, "init/initColab/").toURL();
        actualReturn = directoryResourceHandler.findLocationUrl(testStoreUri, ColabResourceLocation.INIT_COLAB, false); 
        assertEquals("return value", expectedReturn, actualReturn);

        expectedReturn = directoryResourceHandler.createNewUri(testStoreUri, "init/initObjects/").toURL();
        actualReturn = directoryResourceHandler.findLocationUrl(testStoreUri, ColabResourceLocation.INIT_OBJECTS, false);
        assertEquals("return value", expectedReturn, actualReturn);

        expectedReturn = directoryResourceHandler.createNewUri(testStoreUri, "init/initPhenomena/").toURL();
        actualReturn = directoryResourceHandler.findLocationUrl(testStoreUri, ColabResourceLocation.INIT_PHENOMENA, false);
        assertEquals("return value", expectedReturn, actualReturn);

        // INIT_VISUAL_TOOLS and VISUAL_TOOLS both end in a "room/" subdirectory rather than
        // stopping at visualTools.
        expectedReturn = directoryResourceHandler.createNewUri(testStoreUri, "init/initVisualTools/room/").toURL();
        actualReturn = directoryResourceHandler.findLocationUrl(testStoreUri, ColabResourceLocation.INIT_VISUAL_TOOLS, false);
        assertEquals("return value", expectedReturn, actualReturn);
        
        expectedReturn = directoryResourceHandler.createNewUri(usersFloorUri, "objects/").toURL();
        actualReturn = directoryResourceHandler.findLocationUrl(usersFloorUri, ColabResourceLocation.OBJECTS, true);
        assertEquals("return value", expectedReturn, actualReturn);

        expectedReturn = directoryResourceHandler.createNewUri(usersFloorUri, "visualTools/room/").toURL();
        actualReturn = directoryResourceHandler.findLocationUrl(usersFloorUri, ColabResourceLocation.VISUAL_TOOLS, true);
        assertEquals("return value", expectedReturn, actualReturn);

        expectedReturn = directoryResourceHandler.createNewUri(usersFloorUri, "logging/").toURL();
        actualReturn = directoryResourceHandler.findLocationUrl(usersFloorUri, ColabResourceLocation.LOGGING, true);
        assertEquals("return value", expectedReturn, actualReturn);

        // HELP resolves below init, in init/building/floor/nl/help/, which repeats the
        // building/floor/nl part of the users floor path but sits outside the users tree.
        expectedReturn = directoryResourceHandler.createNewUri(testStoreUri, "init/building/floor/nl/help/").toURL();
        actualReturn = directoryResourceHandler.findLocationUrl(testStoreUri, ColabResourceLocation.HELP, false);
        assertEquals("return value", expectedReturn, actualReturn);
    }
    
    /**
     * Test method for
     * {@link colab.store.DirectoryResourceHandler.DirectoryResourceHandler#findLocationUrl(
     * java.net.URI, colab.store.ColabResourceLocation, boolean)}.
     * 
     * @throws IOException When findLocationUrl fails
     * @throws URISyntaxException  When findLocationUrl fails
     */
    @Override
    public void testFindLocationUri() throws URISyntaxException, IOException {

        super.testFindLocationUri();
       
        URI actualReturn = null;
        URI expectedReturn = null;
        
        expectedReturn = directoryResourceHandler.createNewUri(testStoreUri, "init/initColab/");
        // Same table as testFindLocationUrl, but compared as URIs: converting the returned URL
        // back with toURI must give exactly the URI createNewUri built, so encoding or
        // normalisation must not differ between them.
        actualReturn = directoryResourceHandler.findLocationUrl(testStoreUri, ColabResourceLocation.INIT_COLAB, false).toURI();
        assertEquals("return value", expectedReturn, actualReturn);

        expectedReturn = directoryResourceHandler.createNewUri(testStoreUri, "init/initObjects/");
        actualReturn = directoryResourceHandler.findLocationUrl(testStoreUri, ColabResourceLocation.INIT_OBJECTS, false).toURI();
        assertEquals("return value", expectedReturn, actualReturn);

        expectedReturn = directoryResourceHandler.createNewUri(testStoreUri, "init/initPhenomena/");
        actualReturn = directoryResourceHandler.findLocationUrl(testStoreUri, ColabResourceLocation.INIT_PHENOMENA, false).toURI();
        assertEquals("return value", expectedReturn, actualReturn);

        expectedReturn = directoryResourceHandler.createNewUri(testStoreUri, "init/initVisualTools/room/");
        actualReturn = directoryResourceHandler.findLocationUrl(testStoreUri, ColabResourceLocation.INIT_VISUAL_TOOLS, false).toURI();
        assertEquals("return value", expectedReturn, actualReturn);
        
        expectedReturn = directoryResourceHandler.createNewUri(usersFloorUri, "objects/");
        actualReturn = directoryResourceHandler.findLocationUrl(usersFloorUri, ColabResourceLocation.OBJECTS, true).toURI();
        assertEquals("return value", expectedReturn, actualReturn);

        expectedReturn = directoryResourceHandler.createNewUri(usersFloorUri, "visualTools/room/");
        actualReturn = directoryResourceHandler.findLocationUrl(usersFloorUri, ColabResourceLocation.VISUAL_TOOLS, true).toURI();
        assertEquals("return value", expectedReturn, actualReturn);

        expectedReturn = directoryResourceHandler.createNewUri(usersFloorUri, "logging/");
        actualReturn = directoryResourceHandler.findLocationUrl(usersFloorUri, ColabResourceLocation.LOGGING, true).toURI();
        assertEquals("return value", expectedReturn, actualReturn);

        expectedReturn = directoryResourceHandler.createNewUri(testStoreUri, "init/building/floor/nl/help/");
        actualReturn = directoryResourceHandler.findLocationUrl(testStoreUri, ColabResourceLocation.HELP, false).toURI();
        assertEquals("return value", expectedReturn, actualReturn);
    }
    
    /**
     * Test method for the base help URL.
     * 
     * @throws MalformedURLException When getBaseHelpUrl fails
     * @throws URISyntaxException  When getBaseHelpUrl fails
     * @throws IOException When getBaseHelpUrl fails
     */
    @Override
    public void testGetBaseHelpUrl() throws MalformedURLException, IOException, URISyntaxException {

        super.testGetBaseHelpUrl();

        URL actualReturn = null;
        URL expectedReturn = null;
        
        expectedReturn = directoryResourceHandler.createNewUri(testStoreUri, "init/building/floor/nl/help/").toURL();
        // The base help URL is the HELP location of the store root, the same value checked in
        // testFindLocationUrl.
        actualReturn = directoryResourceHandler.findLocationUrl(testStoreUri, ColabResourceLocation.HELP, false); 
        assertEquals("return value", expectedReturn, actualReturn);
    }
    
    /**
     * Test method for the base log URL.
     * 
     * @throws MalformedURLException When getBaseLogUrl fails
     * @throws URISyntaxException  When getBaseLogUrl fails
     * @throws IOException When getBaseLogUrl fails
     */
    @Override
    public void testGetBaseLogUrl() throws MalformedURLException, IOException, URISyntaxException {

        super.testGetBaseLogUrl();

        URL actualReturn = null;
        URL expectedReturn = null;
        
        // The expected log URL sits under usersFloorUri although testStoreUri is passed, and
        // testFindLocationUrl gets the same URL when usersFloorUri is passed; so for LOGGING with
        // true, these two base URIs give the same result.
        expectedReturn = directoryResourceHandler.createNewUri(usersFloorUri, "logging/").toURL();
        actualReturn = directoryResourceHandler.findLocationUrl(testStoreUri, ColabResourceLocation.LOGGING, true); 
        assertEquals("return value", expectedReturn, actualReturn);
    }
    
    /**
     * Test method for getColabResources.
     * 
     * @throws IOException When getColabResources fails
     */
    @Override
    public void testGetColabResources() throws IOException {

        super.testGetColabResources();
    }

    /**
     * Test method for
     * {@link colab.store.DirectoryResourceHandler.DirectoryResourceHandler#getColabResource(URI)}
     * .
     * 
     * @throws IOException When getColabResource fails
     */
    @Override
    public void testGetColabResource() throws IOException {

        super.testGetColabResource();
        
        // Reads test.cld over HTTP; it must come back named test with type dataset and this
        // dataset XML, the same values the load test expects.
        ColabResource colabResource = directoryResourceHandler.getColabResource(testColabResourceFileUri);
        
        checkColabResource(colabResource, "test", "dataset", null, "<dataset xmlns=\"http://collide.info/ciel/schema\">\n <header/>\n</dataset>");
    }

    /**
     * Test method for
     * {@link colab.store.DirectoryResourceHandler.DirectoryResourceHandler#getUriForColabResource(colab.store.ColabResource, colab.store.ColabResourceLocation)}
     * .
     * 
     * @throws IOException When getUriForColabResource fails
     */
    @Override
    public void testGetUriForColabResource() throws IOException {

        super.testGetUriForColabResource();

        URI actualReturn = directoryResourceHandler.getUriForColabResource(testColabResource, ColabResourceLocation.OBJECTS);
        assertEquals("return value", testColabResourceFileUri, actualReturn);
    }

    /**
     * Test method for
     * {@link colab.store.DirectoryResourceHandler.DirectoryResourceHandler#loadColabResource(ColabResource, URI)}
     * .
     * 
     * @throws IOException When loadColabResource fails
     */
    @Override
    public void testLoadColabResource() throws IOException {

        super.testLoadColabResource();

        // Loads into the existing testDirectoryColabResource from the HTTP URI instead of looking
        // it up, and expects the same content as testGetColabResource.
        ColabResource colabResource = directoryResourceHandler.loadColabResource(testDirectoryColabResource, testColabResourceFileUri);
        checkColabResource(colabResource, "test", "dataset", null, "<dataset xmlns=\"http://collide.info/ciel/schema\">\n <header/>\n</dataset>");
    }

    /**
     * Test method for
     * {@link colab.store.DirectoryResourceHandler.DirectoryResourceHandler#saveColabResource(ColabResource, URI)}
     * .
     * 
     * @throws IOException When saveColabResource fails
     * @throws SAXException When saveColabResource fails
     * @throws ParserConfigurationException When saveColabResource fails
     */
    @Override
    public void testSaveColabResource() throws IOException, ParserConfigurationException, SAXException {

        super.testSaveColabResource();

        try {
            // XML is set before saving so the resource has content; the save must still throw
            // IOException because this handler cannot write, which testCanWrite also asserts.
            testDirectoryColabResource.setXml("<dataset xmlns=\"http://collide.info/ciel/schema\">\n <header/>\n</dataset>");
            directoryResourceHandler.saveColabResource(testDirectoryColabResource, testColabResourceFileUri);
            fail("IOException expected");
            
        } catch (IOException e) {
            // Works
        }
    }

    /**
     * Test method for
     * {@link colab.store.DirectoryResourceHandler.DirectoryResourceHandler#saveColabResource(ColabResource, ColabResourceLocation)}
     * .
     * 
     * @throws IOException When saveColabResource fails
     * @throws ParserConfigurationException When saveColabResource fails
     * @throws SAXException When saveColabResource fails
     */
    @Override
    public void testSaveColabResource1() throws IOException, SAXException, ParserConfigurationException {

        super.testSaveColabResource1();

        try {
            testDirectoryColabResource.setXml("<dataset xmlns=\"http://collide.info/ciel/schema\">\n <header/>\n</dataset>");
            // Saving by location rather than by URI must fail the same way; OBJECTS maps to the
            // users floor objects directory, as testGetUriForColabResource shows.
            directoryResourceHandler.saveColabResource(testDirectoryColabResource, ColabResourceLocation.OBJECTS);
            fail("IOException expected");
            
        } catch (IOException e) {
            // Works
        }
    }

    /**
     * Test method for updateGlobalIds.
     * 
     * @throws IOException When updateGlobalIds fails
     */
    @Override
    public void testUpdateGlobalIds() throws IOException {

        super.testUpdateGlobalIds();
    }

    /**
     * Test method for
     * {@link colab.store.DirectoryResourceHandler.DirectoryResourceHandler#setRootUri(java.net.URI)}.
     * 
     * @throws IOException When setRootUri fails
     */
    @Override
    public void testSetRootUri() throws IOException {
        
        super.testSetRootUri();

        // Setting the root to the URI the handler was started on must not throw.
        directoryResourceHandler.setRootUri(testStoreUri);
    }

    /**
     * Test method for
     * {@link colab.store.DirectoryResourceHandler.DirectoryResourceHandler#start(java.net.URI)}.
     * 
     * @throws IOException When this fails
     */
    @Override
    public void testStart() throws IOException {

        super.testStart();

    }

    /**
     * Test method for stop.
     * 
     * @throws IOException When stop fails
     */
    @Override
    public void testStop() throws IOException {

        super.testStop();
    }

    /**
     * Test method for
     * {@link colab.store.DirectoryResourceHandler.DirectoryResourceHandler#supportsUri(java.net.URI)}.
     * 
     * @throws IOException When supportsUri fails
     */
    @Override
    public void testSupportsUri() throws IOException {

        super.testSupportsUri();

        boolean actualReturn;
        boolean expectedReturn;
        
        // testFileUri, testDirectoryUri and testStoreDirectoryUri must be rejected by the
        // HTTP-backed handler, while testStoreUri, now the web store root, and testWebUri must be
        // accepted.
        actualReturn = directoryResourceHandler.supportsUri(testFileUri);
        expectedReturn = false;
        assertEquals(expectedReturn, actualReturn);
        
        actualReturn = directoryResourceHandler.supportsUri(testDirectoryUri);
        expectedReturn = false;
        assertEquals(expectedReturn, actualReturn);
        
        actualReturn = directoryResourceHandler.supportsUri(testStoreDirectoryUri);
        expectedReturn = false;
        assertEquals(expectedReturn, actualReturn);
        
        actualReturn = directoryResourceHandler.supportsUri(testStoreUri);
        expectedReturn = true;
        assertEquals(expectedReturn, actualReturn);
        
        actualReturn = directoryResourceHandler.supportsUri(testWebUri);
        expectedReturn = true;
        assertEquals(expectedReturn, actualReturn);
    }
    
    /**
     * Test method for the
     * {@link colab.store.DirectoryResourceHandler.DirectoryResourceHandler} constructor.
     */
    @Override
    public void testDirectoryResourceHandler() {

        super.testDirectoryResourceHandler();
        
        // Each of the four constructor arguments is passed as null once with the others valid, and
        // each case must raise IllegalArgumentException.
        try {
            new DirectoryResourceHandler(null, direcoryResourceHandlerStringResourceBundle, httpResourceAccessor, "main");
            fail("IllegalArgumentException expected");
            
        } catch (IllegalArgumentException e) {
            // Works
        }

        try {
            new DirectoryResourceHandler(extensionManager, null, httpResourceAccessor, "main");
            fail("IllegalArgumentException expected");
            
        } catch (IllegalArgumentException e) {
            // Works
        }

        try {
            new DirectoryResourceHandler(extensionManager, direcoryResourceHandlerStringResourceBundle, null, "main");
            fail("IllegalArgumentException expected");
            
        } catch (IllegalArgumentException e) {
            // Works
        }

        try {
            new DirectoryResourceHandler(extensionManager, direcoryResourceHandlerStringResourceBundle, httpResourceAccessor, null);
            fail("IllegalArgumentException expected");
            
        } catch (IllegalArgumentException e) {
            // Works
        }

        // With all four arguments valid, construction alone must succeed without calling start.
        new DirectoryResourceHandler(extensionManager, direcoryResourceHandlerStringResourceBundle, httpResourceAccessor, "main");
    }
}
