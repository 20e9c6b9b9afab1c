/*
 * Unit tests for WebStartFileResourceHandler that drive it through mock JNLP basic, open and save
 * services rather than a running Web Start environment. Before every test, setUp builds a fresh
 * handler on the shared extension manager from ColabResourceTestCase and starts it at
 * webStartFileUri, so each test sees a started handler. Several tests check argument rules by
 * expecting IllegalArgumentException or IOException. testGetResources and testSaveColabResource
 * feed content through the mocks and compare what the handler reads or writes.
 */
package colab.store.webstart;

import colab.store.BasicColabResource;
import colab.store.BasicPropertiesQuery;
import colab.store.ColabResource;
import colab.store.ColabResourceLocation;
import colab.store.ColabResourceTestCase;
import colab.store.webstart.jnlpmocks.BasicServiceMock;
import colab.store.webstart.jnlpmocks.FileContentsMock;
import colab.store.webstart.jnlpmocks.FileOpenServiceMock;
import colab.store.webstart.jnlpmocks.FileSaveServiceMock;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import javax.jnlp.FileContents;

public class TestWebStartFileResourceHandler extends ColabResourceTestCase {

    /**
     * Passed to the handler in setUp and compared by testGetName.
     */
    private final String resourceHandlerName = "theName";

    private BasicServiceMock basicServiceMock;

    private FileOpenServiceMock fileOpenServiceMock;

    private FileSaveServiceMock fileSaveServiceMock;

    private WebStartFileResourceHandler webStartFileResourceHandler;

    protected void setUp() throws Exception {
        super.setUp();
        // Each mock is created anew per test, so contents set on fileOpenServiceMock in one test
        // do not carry over into another.
        this.basicServiceMock = new BasicServiceMock(testWebStoreUri.toURL());
        this.fileOpenServiceMock = new FileOpenServiceMock();
        this.fileSaveServiceMock = new FileSaveServiceMock();
        this.webStartFileResourceHandler = new WebStartFileResourceHandler(
                super.extensionManager, resourceHandlerName,
                this.basicServiceMock, this.fileOpenServiceMock,
                this.fileSaveServiceMock);
        // Starting here means testGetRootUri can expect webStartFileUri back from getRootUri.
        webStartFileResourceHandler.start(webStartFileUri);
    }

    protected void tearDown() throws Exception {
        // No handler cleanup is done here; stop is exercised only by testStop.
        super.tearDown();
    }

    public void testCreateWebStartFileResourceHandler() {
        try {
            // The factory receives no services, and in this test environment it is expected to
            // fail with IOException rather than return a handler.
            WebStartFileResourceHandler
                    .createWebStartFileResourceHandler(super.extensionManager,
                            "name");
            fail("IOException expected");
        } catch (IOException e) {
        }
    }

    public void testWebStartFileResourceHandlerExtensionManagerString()
            throws IOException {
        try {
            // Nulls must give IllegalArgumentException, not the IOException that the valid pair
            // below gets, so the argument checks come first.
            new WebStartFileResourceHandler(null, null);
            fail("IllegalArgumentException expected");
        } catch (IllegalArgumentException e) {
        }

        try {
            new WebStartFileResourceHandler(super.extensionManager, null);
            fail("IllegalArgumentException expected");
        } catch (IllegalArgumentException e) {
        }

        try {
            new WebStartFileResourceHandler(null, "name");
            fail("IllegalArgumentException expected");
        } catch (IllegalArgumentException e) {
        }
        try {
            // With valid arguments but no supplied services, this constructor is expected to throw
            // IOException here.
            new WebStartFileResourceHandler(super.extensionManager, "name");
            fail("IOException expected");
        } catch (IOException e) {
        }
    }

    public void testWebStartFileResourceHandlerExtensionManagerStringBasicServiceFileOpenServiceFileSaveService()
            throws IOException {
        try {
            // Each of the five arguments is nulled in turn while the others stay valid, and each
            // case must throw IllegalArgumentException.
            new WebStartFileResourceHandler(null, null, null, null, null);
            fail("IllegalArgumentException expected");
        } catch (IllegalArgumentException e) {
        }

        try {
            new WebStartFileResourceHandler(null, "name", this.basicServiceMock,
                    this.fileOpenServiceMock, this.fileSaveServiceMock);
            fail("IllegalArgumentException expected");
        } catch (IllegalArgumentException e) {
        }
        try {
            new WebStartFileResourceHandler(super.extensionManager, null,
                    this.basicServiceMock, this.fileOpenServiceMock,
                    this.fileSaveServiceMock);
            fail("IllegalArgumentException expected");
        } catch (IllegalArgumentException e) {
        }
        try {
            new WebStartFileResourceHandler(super.extensionManager,
                    "name", null, this.fileOpenServiceMock,
                    this.fileSaveServiceMock);
            fail("IllegalArgumentException expected");
        } catch (IllegalArgumentException e) {
        }
        try {
            new WebStartFileResourceHandler(super.extensionManager,
                    "name", this.basicServiceMock, null,
                    this.fileSaveServiceMock);
            fail("IllegalArgumentException expected");
        } catch (IllegalArgumentException e) {
        }
        try {
            new WebStartFileResourceHandler(super.extensionManager,
                    "name", this.basicServiceMock,
                    this.fileOpenServiceMock, null);
            fail("IllegalArgumentException expected");
        } catch (IllegalArgumentException e) {
        }
        // With all five arguments present, construction must complete without any exception.
        new WebStartFileResourceHandler(super.extensionManager,
                "name", this.basicServiceMock,
                this.fileOpenServiceMock, this.fileSaveServiceMock);
    }

    public void testStart() {
        try {
            // A null root URI is rejected with IOException, not IllegalArgumentException.
            webStartFileResourceHandler.start(null);
            fail("IOException expected");
        } catch (IOException e) {
        }
    }

    public void testStop() throws IOException {
        // On the handler started in setUp, stop must not throw.
        webStartFileResourceHandler.stop();
    }

    public void testSetRootUri() {
        try {
            // No setter is called; the root comes from start, so a null root is checked the same
            // way as in testStart.
            webStartFileResourceHandler.start(null);
            fail("IOException expected");
        } catch (IOException e) {
        }
    }

    public void testGetRootUri() {
        assertEquals(webStartFileUri, webStartFileResourceHandler.getRootUri());
    }

    public void testGetName() {
        assertEquals(this.resourceHandlerName, webStartFileResourceHandler
                .getName());
    }

    public void testSupportsUri() {
        // A null URI yields false rather than an exception, and of the base case's URIs only
        // webStartFileUri is supported.
        assertEquals(false, webStartFileResourceHandler.supportsUri(null));
        assertEquals(false, webStartFileResourceHandler
                .supportsUri(testFileUri));
        assertEquals(false, webStartFileResourceHandler
                .supportsUri(testDirectoryUri));
        assertEquals(false, webStartFileResourceHandler
                .supportsUri(testStoreUri));
        assertEquals(true, webStartFileResourceHandler
                .supportsUri(webStartFileUri));
    }

    public void testUpdateGlobalIds() {
    }

    public void testCanAskUser() {
        // canAskUser and canWrite are both expected to be true, matching the open and save dialogs
        // that the mocks provide.
        assertEquals(true, webStartFileResourceHandler.canAskUser());
    }

    public void testCanWrite() {
        assertEquals(true, webStartFileResourceHandler.canWrite());
    }

    public void testDeleteColabResource() throws URISyntaxException {
        try {
            // Both a null URI and a well-formed ws URI must fail with IOException; no resource has
            // been opened in this test.
            webStartFileResourceHandler.deleteColabResource(null);
            fail("IOException expected");
        } catch (IOException e) {
        }
        try {
            webStartFileResourceHandler.deleteColabResource(new URI(
                    "ws://user_home/1/test.clcc"));
            fail("IOException expected");
        } catch (IOException e) {
        }
    }

    public void testGetBaseHelpUrl() {
        // This handler offers no help or log base URL, so both getters return null.
        assertEquals(null, webStartFileResourceHandler.getBaseHelpUrl());
    }

    public void testGetBaseLogUrl() {
        assertEquals(null, webStartFileResourceHandler.getBaseLogUrl());
    }

    public void testGetColabResource() throws URISyntaxException {
        try {
            // Null, the base case's testCielUri, and a ws URI not obtained from this handler must
            // each throw IOException.
            webStartFileResourceHandler.getColabResource(null);
            fail("IOException expected");
        } catch (IOException e) {
        }
        try {
            webStartFileResourceHandler.getColabResource(testCielUri);
            fail("IOException expected");
        } catch (IOException e) {
        }
        try {
            webStartFileResourceHandler.getColabResource(new URI(
                    "ws://user_home/1/test.clcc"));
            fail("IOException expected");
        } catch (IOException e) {
        }
    }

    public void testGetColabResources() {
        try {
            // Null, an empty BasicPropertiesQuery, and a query copied from one with the INIT_COLAB
            // location must each throw IOException.
            webStartFileResourceHandler.getColabResources(null);
            fail("IOException expected");
        } catch (IOException e) {
        }
        try {
            webStartFileResourceHandler
                    .getColabResources(new BasicPropertiesQuery());
            fail("IOException expected");
        } catch (IOException e) {
        }
        try {
            webStartFileResourceHandler
                    .getColabResources(new BasicPropertiesQuery(
                            new BasicPropertiesQuery("not", null,
                                    ColabResourceLocation.INIT_COLAB, "test")));
            fail("IOException expected");
        } catch (IOException e) {
        }
    }

    public void testGetResources() throws IOException {
        // The query uses SELECT_LOCATION; the contents served through fileOpenServiceMock are set
        // below.
        BasicPropertiesQuery propertiesQuery = new BasicPropertiesQuery("test",
                "dataset", ColabResourceLocation.SELECT_LOCATION,
                "test");
        ColabResource originalColabResource = new BasicColabResource("test",
                "dataset");
        originalColabResource.setDescription("Test xml");
        originalColabResource.setXml("<dataset xmlns=\""
                + "http://collide.info/ciel/schema" + "\">\n"
                + " <header/>\n" + "</dataset>");

        // The mock file carries the original's CIEL XML under the name test.cld, so reading it
        // back should reproduce the original resource.
        FileContentsMock fileContentsMock = new FileContentsMock("test.cld",
                originalColabResource.getCielXml());
        this.fileOpenServiceMock.setFileContentsToReturn(fileContentsMock);
        // The program's own look-up, such as a start-up listing, gets no dialog and so no file.
        propertiesQuery.setShowNoneFound(false);
        assertEquals(0, webStartFileResourceHandler.getColabResources(propertiesQuery).size());
        propertiesQuery.setShowNoneFound(true);
        // With showNoneFound true, the mocked open dialog supplies test.cld, so exactly one URI
        // comes back.
        List<URI> uris = webStartFileResourceHandler
                .getColabResources(propertiesQuery);
        assertEquals(1, uris.size());
        ColabResource retreivedColabResource = webStartFileResourceHandler
                .getColabResource(uris.get(0));
        // The URI is assigned by the handler, so it is copied onto the original before the two
        // resources are compared.
        originalColabResource.setUri(uris.get(0));
        super.checkColabResources(originalColabResource,
                retreivedColabResource);
    }

    public void testSaveColabResource() throws IOException {
        ColabResource originalColabResource = new BasicColabResource("test",
                "dataset");
        originalColabResource.setDescription("Test xml");
        originalColabResource.setXml("<dataset xmlns=\""
                + "http://collide.info/ciel/schema" + "\">\n"
                + " <header/>\n" + "</dataset>");

        try {
            // Either argument being null must throw IOException, as must the OBJECTS location,
            // which this handler does not save to.
            webStartFileResourceHandler.saveColabResource(null, null);
            fail("IOException expected");
        } catch (IOException e) {
        }
        try {
            webStartFileResourceHandler.saveColabResource(
                    originalColabResource, null);
            fail("IOException expected");
        } catch (IOException e) {
        }
        try {
            webStartFileResourceHandler.saveColabResource(null,
                    ColabResourceLocation.SELECT_LOCATION);
            fail("IOException expected");
        } catch (IOException e) {
        }
        try {
            webStartFileResourceHandler.saveColabResource(
                    originalColabResource, ColabResourceLocation.OBJECTS);
            fail("IOException expected");
        } catch (IOException e) {
        }
        // Saving to SELECT_LOCATION goes through fileSaveServiceMock, whose recorded file contents
        // are checked below.
        webStartFileResourceHandler.saveColabResource(originalColabResource,
                ColabResourceLocation.SELECT_LOCATION);
        FileContentsMock fileContentsMock =
            this.fileSaveServiceMock.getFileContentsToReturn();
        // The file name is the resource name followed by the extension manager's extension for its
        // CIEL type, and the content is its full CIEL XML.
        assertEquals("test" + super.extensionManager.getExtension(originalColabResource.getCielType()),fileContentsMock.getName());
        String savedXml = fileContentsMock.getContent();
        assertEquals(originalColabResource.getCielXml(),savedXml);

        // A save that fails in the dialog is reported, not taken as done.
        FileSaveServiceMock failingSaveService = new FileSaveServiceMock() {
            // This override makes every save dialog throw, so the handler must pass the
            // IOException on to its caller.
            public FileContents saveFileDialog(String pathHint, String[] extensions, InputStream stream, String name)
                throws IOException {
                throw new IOException("disk full");
            }
        };
        try {
            // A separate handler is built around the failing service, so the shared handler from
            // setUp stays unaffected.
            new WebStartFileResourceHandler(super.extensionManager, resourceHandlerName, this.basicServiceMock,
                    this.fileOpenServiceMock, failingSaveService).saveColabResource(originalColabResource,
                    ColabResourceLocation.SELECT_LOCATION);
            fail("IOException expected");
        } catch (IOException e) {
        }
    }
}
