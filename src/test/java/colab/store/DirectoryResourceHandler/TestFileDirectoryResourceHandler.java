/*
 * Runs the shared DirectoryResourceHandler test suite against a handler backed by a
 * FileResourceAccessor and rooted at the test store directory, adding checks that need a real
 * directory tree. setUp builds a handler named "main", starts it on testStoreDirectoryUri and
 * points testColabResource at testDirectoryColabResource. The inherited tearDown stops and drops
 * that handler, so each test runs against a handler freshly started by setUp. Most overrides first
 * call the base method, which checks how bad arguments are rejected, and then assert concrete
 * results: location directories under init/ and under usersFloorDirectory, resources read from and
 * written to testColabResourceFile, and which URIs the handler accepts. The remaining overrides
 * only delegate, so the inherited checks run unchanged.
 */
package colab.store.DirectoryResourceHandler;

import colab.store.BasicPropertiesQuery;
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

/**
 * The Class TestFileDirectoryResourceHandler.
 */
public class TestFileDirectoryResourceHandler extends TestDirectoryResourceHandler {

	/** The file resource accessor. */
	private FileResourceAccessor fileResourceAccessor = null;

	/** The users floor directory. */
	private File usersFloorDirectory = new File(testStoreDirectory, "users/building/floor/nl/group/");

	/* (non-Javadoc)
	 * @see colab.store.DirectoryResourceHandler.TestDirectoryResourceHandler#setUp()
	 */
	@Override
	protected void setUp() throws Exception {
		// The inherited setup runs first, before any of the fixture fields read below are used.
		super.setUp();
		fileResourceAccessor = new FileResourceAccessor(fileChooserFactory);
		// The name "main" is the value the inherited testGetName asserts, so changing it here
		// breaks that test.
		directoryResourceHandler = new DirectoryResourceHandler(extensionManager,
		    direcoryResourceHandlerStringResourceBundle, fileResourceAccessor, "main");
		// Starting on testStoreDirectoryUri fixes the root that testGetRootUri and every
		// findLocation expectation are built from.
		directoryResourceHandler.start(testStoreDirectoryUri);
		// Base tests such as testGetUriForColabResource act on testColabResource, so this
		// assignment makes them use the directory-backed resource.
		testColabResource = testDirectoryColabResource;
	}

	/* (non-Javadoc)
	 * @see colab.store.DirectoryResourceHandler.TestDirectoryResourceHandler#tearDown()
	 */
	@Override
	protected void tearDown() throws Exception {
		// The base tearDown calls stop on the handler before the parent teardown runs; it would
		// throw if setUp had not assigned directoryResourceHandler.
		super.tearDown();
	}

	/**
	 * Test get root uri.
	 */
	public void testGetRootUri() {
		// The root must equal the URI passed to start in setUp.
		assertEquals(testStoreDirectoryUri, directoryResourceHandler.getRootUri());
	}

	/* (non-Javadoc)
	 * @see colab.store.DirectoryResourceHandler.TestDirectoryResourceHandler#testCanWrite()
	 */
	@Override
	public void testCanWrite() {
		// Replaces the base placeholder that always fails; a handler on the test store is expected
		// to report that it can write.
		assertEquals("return value", true, directoryResourceHandler.canWrite());
	}

	/* (non-Javadoc)
	 * @see colab.store.DirectoryResourceHandler.TestDirectoryResourceHandler#testCheckLocation()
	 */
	@Override
	public void testCheckLocation() throws IOException {
		super.testCheckLocation();
	}

	/* (non-Javadoc)
	 * @see colab.store.DirectoryResourceHandler.TestDirectoryResourceHandler#testCheckNameType()
	 */
	@Override
	public void testCheckNameType() throws IOException {
		super.testCheckNameType();
	}

	/* (non-Javadoc)
	 * @see colab.store.DirectoryResourceHandler.TestDirectoryResourceHandler#testCheckSetup()
	 */
	@Override
	public void testCheckSetup() throws IOException {
		super.testCheckSetup();
	}

	/* (non-Javadoc)
	 * @see colab.store.DirectoryResourceHandler.TestDirectoryResourceHandler#testCreateNewUri()
	 */
	@Override
	public void testCreateNewUri() throws URISyntaxException {
		super.testCreateNewUri();
	}

	/* (non-Javadoc)
	 * @see colab.store.DirectoryResourceHandler.TestDirectoryResourceHandler#testDeleteColabResource()
	 */
	@Override
	public void testDeleteColabResource() throws IOException {
		super.testDeleteColabResource();
	}

	/* (non-Javadoc)
	 * @see colab.store.DirectoryResourceHandler.TestDirectoryResourceHandler#testFindLocationUrl()
	 */
	@Override
	public void testFindLocationUrl() throws URISyntaxException, MalformedURLException, IOException {
		super.testFindLocationUrl();
		URL actualReturn = null;
		URL expectedReturn = null;
		// File.toURI ends a URI with a slash only when the directory exists on disk, so these
		// expected values match only if the test store really contains each directory.
		expectedReturn = new File(testStoreDirectory, "init/initColab/").toURI().toURL();
		actualReturn = directoryResourceHandler.findLocationUrl(testStoreDirectoryUri,
		    ColabResourceLocation.INIT_COLAB, false);
		assertEquals("return value", expectedReturn, actualReturn);
		expectedReturn = new File(testStoreDirectory, "init/initObjects/").toURI().toURL();
		actualReturn = directoryResourceHandler.findLocationUrl(testStoreDirectoryUri,
		    ColabResourceLocation.INIT_OBJECTS, false);
		assertEquals("return value", expectedReturn, actualReturn);
		expectedReturn = new File(testStoreDirectory, "init/initPhenomena/").toURI().toURL();
		actualReturn = directoryResourceHandler.findLocationUrl(testStoreDirectoryUri,
		    ColabResourceLocation.INIT_PHENOMENA, false);
		assertEquals("return value", expectedReturn, actualReturn);
		// The visual tools location resolves one level deeper, into a room subdirectory, and its
		// user-side counterpart below does the same.
		expectedReturn = new File(testStoreDirectory, "init/initVisualTools/room/").toURI().toURL();
		actualReturn = directoryResourceHandler.findLocationUrl(testStoreDirectoryUri,
		    ColabResourceLocation.INIT_VISUAL_TOOLS, false);
		assertEquals("return value", expectedReturn, actualReturn);
		// The user-side locations (OBJECTS, VISUAL_TOOLS, LOGGING) are requested with the last
		// argument true and expected under usersFloorDirectory; the init locations use false and
		// resolve under init/.
		expectedReturn = new File(usersFloorDirectory, "objects/").toURI().toURL();
		actualReturn = directoryResourceHandler.findLocationUrl(testStoreDirectoryUri,
		    ColabResourceLocation.OBJECTS, true);
		assertEquals("return value", expectedReturn, actualReturn);
		expectedReturn = new File(usersFloorDirectory, "visualTools/room/").toURI().toURL();
		actualReturn = directoryResourceHandler.findLocationUrl(testStoreDirectoryUri,
		    ColabResourceLocation.VISUAL_TOOLS, true);
		assertEquals("return value", expectedReturn, actualReturn);
		expectedReturn = new File(usersFloorDirectory, "logging/").toURI().toURL();
		actualReturn = directoryResourceHandler
		                                       .findLocationUrl(testStoreDirectoryUri, ColabResourceLocation.LOGGING, true);
		assertEquals("return value", expectedReturn, actualReturn);
		// HELP with the last argument false resolves inside the init tree, under
		// building/floor/nl/help, not under the users tree.
		expectedReturn = new File(testStoreDirectory, "init/building/floor/nl/help/").toURI().toURL();
		actualReturn = directoryResourceHandler
		                                       .findLocationUrl(testStoreDirectoryUri, ColabResourceLocation.HELP, false);
		assertEquals("return value", expectedReturn, actualReturn);
	}

	/* (non-Javadoc)
	 * @see colab.store.DirectoryResourceHandler.TestDirectoryResourceHandler#testFindLocationUri()
	 */
	@Override
	public void testFindLocationUri() throws URISyntaxException, IOException {
		super.testFindLocationUri();
		URI actualReturn = null;
		URI expectedReturn = null;
		// Same location table as testFindLocationUrl, checked as URIs; the two middle arguments
		// stay null here, and the HELP cases at the end use the last one.
		expectedReturn = new File(testStoreDirectory, "init/initColab/").toURI();
		actualReturn = directoryResourceHandler.findLocationUri(testStoreDirectoryUri,
		    ColabResourceLocation.INIT_COLAB, null, null, false);
		assertEquals("return value", expectedReturn, actualReturn);
		expectedReturn = new File(testStoreDirectory, "init/initObjects/").toURI();
		actualReturn = directoryResourceHandler.findLocationUri(testStoreDirectoryUri,
		    ColabResourceLocation.INIT_OBJECTS, null, null, false);
		assertEquals("return value", expectedReturn, actualReturn);
		expectedReturn = new File(testStoreDirectory, "init/initPhenomena/").toURI();
		actualReturn = directoryResourceHandler.findLocationUri(testStoreDirectoryUri,
		    ColabResourceLocation.INIT_PHENOMENA, null, null, false);
		assertEquals("return value", expectedReturn, actualReturn);
		expectedReturn = new File(testStoreDirectory, "init/initVisualTools/room/").toURI();
		actualReturn = directoryResourceHandler.findLocationUri(testStoreDirectoryUri,
		    ColabResourceLocation.INIT_VISUAL_TOOLS, null, null, false);
		assertEquals("return value", expectedReturn, actualReturn);
		expectedReturn = new File(usersFloorDirectory, "objects/").toURI();
		actualReturn = directoryResourceHandler.findLocationUri(testStoreDirectoryUri,
		    ColabResourceLocation.OBJECTS, null, null, true);
		assertEquals("return value", expectedReturn, actualReturn);
		expectedReturn = new File(usersFloorDirectory, "visualTools/room/").toURI();
		actualReturn = directoryResourceHandler.findLocationUri(testStoreDirectoryUri,
		    ColabResourceLocation.VISUAL_TOOLS, null, null, true);
		assertEquals("return value", expectedReturn, actualReturn);
		expectedReturn = new File(usersFloorDirectory, "logging/").toURI();
		actualReturn = directoryResourceHandler
		                                       .findLocationUri(testStoreDirectoryUri, ColabResourceLocation.LOGGING, null,
		                                           null, true);
		assertEquals("return value", expectedReturn, actualReturn);
		expectedReturn = new File(testStoreDirectory, "init/building/floor/nl/help/").toURI();
		actualReturn = directoryResourceHandler
		                                       .findLocationUri(testStoreDirectoryUri, ColabResourceLocation.HELP, null,
		                                           null, false);
		assertEquals("return value", expectedReturn, actualReturn);
		// With a null query the expected help path carries an nl segment; a query now sets the
		// language so the segment can be checked.
		BasicPropertiesQuery query = new BasicPropertiesQuery();
		// With the language set to an empty string, the expected help path has no language
		// directory between floor and help.
		query.setLanguage("");
		expectedReturn = new File(testStoreDirectory, "init/building/floor/help/").toURI();
		actualReturn = directoryResourceHandler
		                                       .findLocationUri(testStoreDirectoryUri, ColabResourceLocation.HELP, null,
		                                           query, false);
		assertEquals("return value", expectedReturn, actualReturn);
		// The same query object is reused, so only the language differs from the previous call;
		// "en" is expected to replace the default nl segment.
		query.setLanguage("en");
		expectedReturn = new File(testStoreDirectory, "init/building/floor/en/help/").toURI();
		actualReturn = directoryResourceHandler
		                                       .findLocationUri(testStoreDirectoryUri, ColabResourceLocation.HELP, null,
		                                           query, false);
		assertEquals("return value", expectedReturn, actualReturn);

	}

	/* (non-Javadoc)
	 * @see colab.store.DirectoryResourceHandler.TestDirectoryResourceHandler#testGetBaseHelpUrl()
	 */
	@Override
	public void testGetBaseHelpUrl() throws MalformedURLException, IOException, URISyntaxException {
		// The base method has an empty body, so this HELP lookup is the whole test and repeats the
		// expectation from testFindLocationUrl.
		super.testGetBaseHelpUrl();
		URL expectedReturn = new File(testStoreDirectory, "init/building/floor/nl/help/").toURI().toURL();
		URL actualReturn = directoryResourceHandler
		                                       .findLocationUrl(testStoreDirectoryUri, ColabResourceLocation.HELP, false);
		assertEquals("return value", expectedReturn, actualReturn);

	}

	/* (non-Javadoc)
	 * @see colab.store.DirectoryResourceHandler.TestDirectoryResourceHandler#testGetBaseLogUrl()
	 */
	@Override
	public void testGetBaseLogUrl() throws MalformedURLException, IOException, URISyntaxException {
		// The base method is empty too; the LOGGING location is expected under the users tree,
		// matching testFindLocationUrl.
		super.testGetBaseLogUrl();
		URL expectedReturn = new File(usersFloorDirectory, "logging/").toURI().toURL();
		URL actualReturn = directoryResourceHandler
		                                       .findLocationUrl(testStoreDirectoryUri, ColabResourceLocation.LOGGING, true);
		assertEquals("return value", expectedReturn, actualReturn);
	}

	/* (non-Javadoc)
	 * @see colab.store.DirectoryResourceHandler.TestDirectoryResourceHandler#testGetColabResources()
	 */
	@Override
	public void testGetColabResources() throws IOException {
		super.testGetColabResources();
	}

	/* (non-Javadoc)
	 * @see colab.store.DirectoryResourceHandler.TestDirectoryResourceHandler#testGetColabResource()
	 */
	@Override
	public void testGetColabResource() throws IOException {
		super.testGetColabResource();
		// Reads the resource stored at testColabResourceFileUri; checkColabResource expects name
		// "test", type "dataset", a null third value and the bare dataset XML as its body.
		ColabResource colabResource = directoryResourceHandler.getColabResource(testColabResourceFileUri);

		checkColabResource(colabResource, "test", "dataset", null,
		    "<dataset xmlns=\"http://collide.info/ciel/schema\">\n <header/>\n</dataset>");
	}

	/* (non-Javadoc)
	 * @see colab.store.DirectoryResourceHandler.TestDirectoryResourceHandler#testGetUriForColabResource()
	 */
	@Override
	public void testGetUriForColabResource() throws IOException {
		super.testGetUriForColabResource();
		// For testColabResource and the OBJECTS location, the handler must produce exactly the URI
		// of the fixture file used by the load and save tests.
		URI actualReturn = directoryResourceHandler.getUriForColabResource(testColabResource,
		    ColabResourceLocation.OBJECTS);
		assertEquals("return value", testColabResourceFileUri, actualReturn);

	}

	/* (non-Javadoc)
	 * @see colab.store.DirectoryResourceHandler.TestDirectoryResourceHandler#testLoadColabResource()
	 */
	@Override
	public void testLoadColabResource() throws IOException {
		super.testLoadColabResource();
		// Loads into the existing testDirectoryColabResource and is expected to give the same
		// name, type and body as testGetColabResource.
		ColabResource colabResource = directoryResourceHandler.loadColabResource(testDirectoryColabResource,
		    testColabResourceFileUri);
		checkColabResource(colabResource, "test", "dataset", null,
		    "<dataset xmlns=\"http://collide.info/ciel/schema\">\n <header/>\n</dataset>");
	}

	/* (non-Javadoc)
	 * @see colab.store.DirectoryResourceHandler.TestDirectoryResourceHandler#testSaveColabResource()
	 */
	@Override
	public void testSaveColabResource() throws IOException, ParserConfigurationException, SAXException {
		super.testSaveColabResource();

		// The body is set before saving; the written file is expected to wrap it in a ciel
		// envelope with ims:lom metadata (title test, language nl, a description and format
		// ciel/dataset) and the dataset under data.
		testDirectoryColabResource.setXml("<dataset xmlns=\"http://collide.info/ciel/schema\">\n <header/>\n</dataset>");
		// assertXMLEqual below compares the two texts as XML documents, not as plain strings, so
		// attribute order need not match.
		directoryResourceHandler.saveColabResource(testDirectoryColabResource, testColabResourceFileUri);
		assertXMLEqual(
		    "<ciel xmlns=\"http://collide.info/ciel/schema\">\n <cieldata>\n  <ims:lom xmlns:ims=\"http://www.imsglobal.org/xsd/imsmd_v1p2\">\n   <ims:general>\n    <ims:title>\n     <ims:langstring xml:lang=\"nl\">test</ims:langstring>\n    </ims:title>\n    <ims:language>nl</ims:language>\n    <ims:description>\n     <ims:langstring xml:lang=\"nl\">Test xml</ims:langstring>\n    </ims:description>\n   </ims:general>\n   <ims:technical>\n    <ims:format>ciel/dataset</ims:format>\n   </ims:technical>\n  </ims:lom>\n  <data>\n   <dataset>\n    <header/>\n   </dataset>\n  </data>\n </cieldata>\n</ciel>",
		    getStringFileContent(testColabResourceFile));
	}

	/* (non-Javadoc)
	 * @see colab.store.DirectoryResourceHandler.TestDirectoryResourceHandler#testSaveColabResource1()
	 */
	@Override
	public void testSaveColabResource1() throws IOException, SAXException, ParserConfigurationException {
		super.testSaveColabResource1();
		// The body is set again because this test saves by location rather than by URI and may run
		// on its own.
		testDirectoryColabResource.setXml("<dataset xmlns=\"http://collide.info/ciel/schema\">\n <header/>\n</dataset>");
		// Saving to OBJECTS must write to testColabResourceFile, the same file the URI-based save
		// writes, with content built by getEmptyCielDataset from the resource URI.
		directoryResourceHandler.saveColabResource(testDirectoryColabResource, ColabResourceLocation.OBJECTS);
		assertXMLEqual(getEmptyCielDataset(testDirectoryColabResource.getUri()),
		    getStringFileContent(testColabResourceFile));
	}

	/* (non-Javadoc)
	 * @see colab.store.DirectoryResourceHandler.TestDirectoryResourceHandler#testUpdateGlobalIds()
	 */
	@Override
	public void testUpdateGlobalIds() throws IOException {
		super.testUpdateGlobalIds();
	}

	/* (non-Javadoc)
	 * @see colab.store.DirectoryResourceHandler.TestDirectoryResourceHandler#testSetRootUri()
	 */
	@Override
	public void testSetRootUri() throws IOException {
		super.testSetRootUri();
		// After the base check that null is rejected, a valid root, here the one already in use,
		// must be accepted without an exception.
		directoryResourceHandler.setRootUri(testStoreDirectoryUri);
	}

	/* (non-Javadoc)
	 * @see colab.store.DirectoryResourceHandler.TestDirectoryResourceHandler#testStart()
	 */
	@Override
	public void testStart() throws IOException {
		super.testStart();
	}

	/* (non-Javadoc)
	 * @see colab.store.DirectoryResourceHandler.TestDirectoryResourceHandler#testStop()
	 */
	@Override
	public void testStop() throws IOException {
		super.testStop();
	}

	/* (non-Javadoc)
	 * @see colab.store.DirectoryResourceHandler.TestDirectoryResourceHandler#testSupportsUri()
	 */
	@Override
	public void testSupportsUri() throws IOException {
		super.testSupportsUri();
		// The file, directory and store URIs are expected to be accepted, while testWebUri, a web
		// address, must be refused.
		assertEquals(true, directoryResourceHandler.supportsUri(testFileUri));
		assertEquals(true, directoryResourceHandler.supportsUri(testDirectoryUri));
		assertEquals(true, directoryResourceHandler.supportsUri(testStoreDirectoryUri));
		assertEquals(false, directoryResourceHandler.supportsUri(testWebUri));
	}

	/* (non-Javadoc)
	 * @see colab.store.DirectoryResourceHandler.TestDirectoryResourceHandler#testDirectoryResourceHandler()
	 */
	@Override
	public void testDirectoryResourceHandler() {
		super.testDirectoryResourceHandler();
		// With all four arguments non-null the constructor must not throw, unlike each null case
		// checked in the base test.
		new DirectoryResourceHandler(extensionManager, direcoryResourceHandlerStringResourceBundle, fileResourceAccessor,
		    "main");

	}
}
