package colab.store.DirectoryResourceHandler;

import colab.store.BasicColabResource;
import colab.store.BasicPropertiesQuery;
import colab.store.ColabResource;
import colab.store.ColabResourceLocation;
import colab.store.ColabResourceTestCase;
import colab.utils.JToolsStringResourceBundle;
import colab.utils.StringResourceBundle;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * The Class TestDirectoryResourceHandler.
 */
public abstract class TestDirectoryResourceHandler extends ColabResourceTestCase {

	/** The directory resource handler. */
	protected DirectoryResourceHandler directoryResourceHandler = null;

	/* (non-Javadoc)
	 * @see colab.store.ColabResourceTestCase#setUp()
	 */
	@Override
	protected void setUp() throws Exception {
		// Only the shared fixture is prepared here. directoryResourceHandler stays null until a
		// subclass's setUp assigns and starts it.
		super.setUp();
	}

	/* (non-Javadoc)
	 * @see colab.store.ColabResourceTestCase#tearDown()
	 */
	@Override
	protected void tearDown() throws Exception {
		// A subclass must assign directoryResourceHandler in setUp, or this throws
		// NullPointerException. testStop has already called stop(), so stop() must tolerate a
		// second call.
		directoryResourceHandler.stop();
		directoryResourceHandler = null;
		super.tearDown();
	}

	/**
	 * Test get name.
	 */
	public void testGetName() {
		// Subclasses must construct the handler with the name "main" for this to pass.
		assertEquals("main", directoryResourceHandler.getName());
	}

	/**
	 * Test can write.
	 */
	public void testCanWrite() {
		fail("test not implemented");
	}

	/**
	 * Test check location.
	 *
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public void testCheckLocation() throws IOException {
		try {
			// A null location must be rejected with IOException, not accepted or failed with a
			// NullPointerException.
			directoryResourceHandler.checkLocation(null);
			fail("IOException expected");
		} catch(IOException e) {}
		directoryResourceHandler.checkLocation(ColabResourceLocation.INIT_OBJECTS);
	}

	/**
	 * Test check name type.
	 *
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public void testCheckNameType() throws IOException {
		try {
			// Name and type must both be non-null and non-empty. Each case varies one argument so
			// every check is exercised on its own.
			directoryResourceHandler.checkNameType(null, null);
			fail("IOException expected");
		} catch(IOException e) {}
		try {
			directoryResourceHandler.checkNameType("", "");
			fail("IOException expected");
		} catch(IOException e) {}
		try {
			directoryResourceHandler.checkNameType("name", "");
			fail("IOException expected");
		} catch(IOException e) {}
		try {
			directoryResourceHandler.checkNameType("", "type");
			fail("IOException expected");
		} catch(IOException e) {}
		// Only a non-empty name together with a non-empty type passes without an exception.
		directoryResourceHandler.checkNameType("name", "type");
	}

	/**
	 * Test check setup.
	 *
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public void testCheckSetup() throws IOException {
		directoryResourceHandler.checkSetup();
	}

	/**
	 * Test create new uri.
	 *
	 * @throws URISyntaxException the URI syntax exception
	 */
	public void testCreateNewUri() throws URISyntaxException {
		try {
			// Null base or null name is reported as URISyntaxException, so callers need to handle
			// only one exception type.
			directoryResourceHandler.createNewUri(null, null);
			fail("URISyntaxException expected");
		} catch(URISyntaxException e) {}
		try {
			directoryResourceHandler.createNewUri(testDirectoryUri, null);
			fail("URISyntaxException expected");
		} catch(URISyntaxException e) {}
		try {
			directoryResourceHandler.createNewUri(null, "name");
			fail("URISyntaxException expected");
		} catch(URISyntaxException e) {}
		// The directory URI and the file's own URI as base must both give the same file URI. With
		// a file base, its last path segment is replaced, not appended to.
		assertEquals("return value", testFileUri, directoryResourceHandler.createNewUri(testDirectoryUri, testFile
						.getName()));
		assertEquals("return value", testFileUri, directoryResourceHandler.createNewUri(testFileUri, testFile
						.getName()));
	}

	/**
	 * Test delete colab resource.
	 *
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public void testDeleteColabResource() throws IOException {
		new BasicColabResource("name", "type/subtype");
		try {
			// Null is rejected with IOException before anything else is checked.
			directoryResourceHandler.deleteColabResource(null);
			fail("IOException expected");
		} catch(IOException e) {}
		try {
			// A valid resource URI still fails: this handler does not support deletion and reports
			// it with UnsupportedOperationException.
			directoryResourceHandler.deleteColabResource(testColabResourceFileUri);
			fail("UnsupportedOperationException expected");
		} catch(UnsupportedOperationException e) {}
	}

	/**
	 * Test find location url.
	 *
	 * @throws URISyntaxException the URI syntax exception
	 * @throws MalformedURLException the malformed url exception
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public void testFindLocationUrl() throws URISyntaxException, MalformedURLException, IOException {
		try {
			// A missing root or location is reported as URISyntaxException, whatever the flag
			// says.
			directoryResourceHandler.findLocationUrl(null, null, false);
			fail("URISyntaxException expected");
		} catch(URISyntaxException e) {}
		try {
			directoryResourceHandler.findLocationUrl(null, ColabResourceLocation.OBJECTS, false);
			fail("URISyntaxException expected");
		} catch(URISyntaxException e) {}
		try {
			directoryResourceHandler.findLocationUrl(testDirectoryUri, null, false);
			fail("URISyntaxException expected");
		} catch(URISyntaxException e) {}
	}

	/**
	 * Test find location uri.
	 *
	 * @throws URISyntaxException the URI syntax exception
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public void testFindLocationUri() throws URISyntaxException, IOException {
		try {
			// Same contract as findLocationUrl: a null root or null location fails before the
			// trailing arguments are used.
			directoryResourceHandler.findLocationUri(null, null, null, null, false);
			fail("URISyntaxException expected");
		} catch(URISyntaxException e) {}
		try {
			directoryResourceHandler.findLocationUri(null, ColabResourceLocation.OBJECTS, null, null, false);
			fail("URISyntaxException expected");
		} catch(URISyntaxException e) {}
		try {
			directoryResourceHandler.findLocationUri(testDirectoryUri, null, null, null, false);
			fail("URISyntaxException expected");
		} catch(URISyntaxException e) {}
	}

	/**
	 * Test get base help url.
	 *
	 * @throws MalformedURLException the malformed url exception
	 * @throws IOException Signals that an I/O exception has occurred.
	 * @throws URISyntaxException the URI syntax exception
	 */
	public void testGetBaseHelpUrl() throws MalformedURLException, IOException, URISyntaxException {

	}

	/**
	 * Test get base log url.
	 *
	 * @throws MalformedURLException the malformed url exception
	 * @throws IOException Signals that an I/O exception has occurred.
	 * @throws URISyntaxException the URI syntax exception
	 */
	public void testGetBaseLogUrl() throws MalformedURLException, IOException, URISyntaxException {

	}

	/**
	 * Test get colab resources.
	 *
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public void testGetColabResources() throws IOException {
		try {
			// Both a null query and an empty query, with no location, must fail.
			directoryResourceHandler.getColabResources(null);
			fail("IOException expected");
		} catch(IOException e) {}
		try {
			directoryResourceHandler.getColabResources(new BasicPropertiesQuery());
			fail("IOException expected");
		} catch(IOException e) {}
		BasicPropertiesQuery propertiesQuery = new BasicPropertiesQuery("not", null, ColabResourceLocation.INIT_COLAB,
						"test");
		// These counts depend on the fixture store. No resource matches "not", two match "dummy",
		// and only one of those two also has type "text".
		List<URI> uris = directoryResourceHandler.getColabResources(propertiesQuery);
		assertEquals(0, uris.size());
		propertiesQuery.setName("dummy");
		uris = directoryResourceHandler.getColabResources(propertiesQuery);
		assertEquals(2, uris.size());
		// The type narrows the name match, so the count can only stay the same or fall.
		propertiesQuery.setType("text");
		uris = directoryResourceHandler.getColabResources(propertiesQuery);
		assertEquals(1, uris.size());
	}

	/**
	 * Test get colab resource.
	 *
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public void testGetColabResource() throws IOException {
		try {
			directoryResourceHandler.getColabResource(null);
			fail("IOException expected");
		} catch(IOException e) {}
		try {
			// testCielUri must not be loadable by this handler, so the load fails with
			// IOException.
			directoryResourceHandler.getColabResource(testCielUri);
			fail("IOException expected");
		} catch(IOException e) {}
	}

	/**
	 * Test get uri for colab resource.
	 *
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public void testGetUriForColabResource() throws IOException {
		try {
			// Each of the two arguments is required. Every combination with a null must throw.
			directoryResourceHandler.getUriForColabResource(null, null);
			fail("IOException expected");
		} catch(IOException e) {}
		try {
			directoryResourceHandler.getUriForColabResource(null, ColabResourceLocation.OBJECTS);
			fail("IOException expected");
		} catch(IOException e) {}
		try {
			directoryResourceHandler.getUriForColabResource(testColabResource, null);
			fail("IOException expected");
		} catch(IOException e) {}
	}

	/**
	 * Test load colab resource.
	 *
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public void testLoadColabResource() throws IOException {
		try {
			directoryResourceHandler.loadColabResource(null, null);
			fail("IOException expected");
		} catch(IOException e) {}
		try {
			directoryResourceHandler.loadColabResource(testDirectoryColabResource, null);
			fail("IOException expected");
		} catch(IOException e) {}
		try {
			directoryResourceHandler.loadColabResource(null, testColabResourceFileUri);
			fail("IOException expected");
		} catch(IOException e) {}
	}

	/**
	 * Test save colab resource.
	 *
	 * @throws IOException Signals that an I/O exception has occurred.
	 * @throws ParserConfigurationException the parser configuration exception
	 * @throws SAXException the SAX exception
	 */
	public void testSaveColabResource() throws IOException, ParserConfigurationException, SAXException {
		try {
			// The casts pick an overload: a bare null would be ambiguous between the URI and
			// ColabResourceLocation versions.
			directoryResourceHandler.saveColabResource((ColabResource) null, (URI) null);
			fail("IOException expected");
		} catch(IOException e) {}
		try {
			directoryResourceHandler.saveColabResource((ColabResource) testDirectoryColabResource, (URI) null);
			fail("IOException expected");
		} catch(IOException e) {}
		try {
			directoryResourceHandler.saveColabResource((ColabResource) null, testColabResourceFileUri);
			fail("IOException expected");
		} catch(IOException e) {}
	}

	/**
	 * Test save colab resource1.
	 *
	 * @throws IOException Signals that an I/O exception has occurred.
	 * @throws SAXException the SAX exception
	 * @throws ParserConfigurationException the parser configuration exception
	 */
	public void testSaveColabResource1() throws IOException, SAXException, ParserConfigurationException {
		try {
			// Same null checks as testSaveColabResource, run against the location overload.
			directoryResourceHandler.saveColabResource((ColabResource) null, (ColabResourceLocation) null);
			fail("IOException expected");
		} catch(IOException e) {}
		try {
			directoryResourceHandler
			.saveColabResource((ColabResource) testDirectoryColabResource, (ColabResourceLocation) null);
			fail("IOException expected");
		} catch(IOException e) {}
		try {
			directoryResourceHandler.saveColabResource((ColabResource) null, ColabResourceLocation.OBJECTS);
			fail("IOException expected");
		} catch(IOException e) {}
	}

	/**
	 * Test update global ids.
	 *
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public void testUpdateGlobalIds() throws IOException {
		try {
			// Null ids are rejected. The fixture's globalIds must then be accepted without an
			// exception.
			directoryResourceHandler.updateGlobalIds(null);
			fail("IOException expected");
		} catch(IOException e) {}
		directoryResourceHandler.updateGlobalIds(globalIds);
	}

	/**
	 * Test set root uri.
	 *
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public void testSetRootUri() throws IOException {
		try {
			directoryResourceHandler.setRootUri(null);
			fail("IOException expected");
		} catch(IOException e) {}
	}

	/**
	 * Test start.
	 *
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public void testStart() throws IOException {
		try {
			// Null is rejected even though setUp has already started the handler with a valid
			// root.
			directoryResourceHandler.start(null);
			fail("IOException expected");
		} catch(IOException e) {}
	}

	/**
	 * Test stop.
	 *
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public void testStop() throws IOException {
		directoryResourceHandler.stop();
	}

	/**
	 * Test supports uri.
	 *
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public void testSupportsUri() throws IOException {
		// A null URI gives false rather than an exception.
		assertEquals(false, directoryResourceHandler.supportsUri(null));
	}

	/**
	 * Test directory resource handler.
	 */
	public void testDirectoryResourceHandler() {
		try {
			// Each constructor argument is required. Each case below nulls exactly one argument,
			// so every check is covered on its own.
			new DirectoryResourceHandler(null, null, null, null);
			fail("IllegalArgumentException expected");
		} catch(IllegalArgumentException e) {}
		FileResourceAccessor fileResourceAccessor = new FileResourceAccessor(fileChooserFactory);
		StringResourceBundle stringResourceBundle = new JToolsStringResourceBundle("DirectoryResourceHandler");
		try {
			new DirectoryResourceHandler(null, stringResourceBundle, fileResourceAccessor, "a name");
			fail("IllegalArgumentException expected");
		} catch(IllegalArgumentException e) {}
		try {
			new DirectoryResourceHandler(extensionManager, null, fileResourceAccessor, "a name");
			fail("IllegalArgumentException expected");
		} catch(IllegalArgumentException e) {}
		try {
			new DirectoryResourceHandler(extensionManager, stringResourceBundle, null, "a name");
			fail("IllegalArgumentException expected");
		} catch(IllegalArgumentException e) {}
		try {
			new DirectoryResourceHandler(extensionManager, stringResourceBundle, fileResourceAccessor, null);
			fail("IllegalArgumentException expected");
		} catch(IllegalArgumentException e) {}

	}

}
