/*
 * Tests ResourceHandlerCreatorImplementation against the fixtures inherited from
 * ColabResourceTestCase. It checks that the constructor rejects each required null argument, that
 * createResourceHandler rejects a bad name or URI and picks a handler by scheme, and that
 * findUriToUse resolves the path constants while passing other URIs through. setUp must run the
 * base setUp first, because the creator is built from the inherited extensionManager and
 * fileChooserFactory.
 */
package colab.store.impl;

import colab.store.ColabResourceTestCase;
import colab.store.ResourceHandler;
import colab.um.tools.JTools;
import colab.utils.JToolsStringResourceBundle;
import colab.utils.StringResourceBundle;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

public class TestResourceHandlerCreatorImplementation extends ColabResourceTestCase {
	private ResourceHandlerCreatorImplementation resourceHandlerCreatorImplementation;	
	private StringResourceBundle stringResourceBundle;	

	/*
	 * @see colab.store.ColabResourceTestCase#setUp()
	 */
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		// The creator only uses this bundle for findUriToUse error messages, so its content does
		// not affect the assertions.
		this.stringResourceBundle = new JToolsStringResourceBundle("ResourceCreator");
         	
		//initiate JTools
    	new JTools("colab.resources.JColabApp", "colab.resources.JColabSys");
    	
    	// A null question source component is allowed, so this exercises the optional-argument
    	// path of the constructor.
    	resourceHandlerCreatorImplementation = new ResourceHandlerCreatorImplementation(this.extensionManager, this.stringResourceBundle, this.fileChooserFactory, null);

    	
	}

	/*
	 * @see colab.store.ColabResourceTestCase#tearDown()
	 */
	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	/**
	 * Test method for {@link colab.store.impl.ResourceHandlerCreatorImplementation#ResourceHandlerCreatorImplementation(colab.store.ExtensionManager, colab.utils.StringResourceBundle, colab.store.DirectoryResourceHandler.FileChooserFactory, java.awt.Component)}.
	 */
	public void testResourceHandlerCreatorImplementation() {
		try{
			// With all arguments null, the extensionManager check fires first, so only that branch
			// is covered here; the next three cases each leave exactly one required argument null.
			new ResourceHandlerCreatorImplementation(null, null, null, null);
			fail("IOException expected");
		}catch(IOException ex){
			//OK
		}

		try{
			new ResourceHandlerCreatorImplementation(null, stringResourceBundle, fileChooserFactory, null);
			fail("IOException expected");
		}catch(IOException ex){
			//OK
		}	

		try{
			new ResourceHandlerCreatorImplementation(extensionManager, null, fileChooserFactory, null);
			fail("IOException expected");
		}catch(IOException ex){
			//OK
		}			

		try{
			new ResourceHandlerCreatorImplementation(extensionManager, stringResourceBundle, null, null);
			fail("IOException expected");
		}catch(IOException ex){
			//OK
		}	
	}

	/**
	 * Test method for {@link colab.store.impl.ResourceHandlerCreatorImplementation#createResourceHandler(java.lang.String, java.net.URI)}.
	 * @throws URISyntaxException 
	 * @throws IOException 
	 */
	public void testCreateResourceHandler() throws IOException, URISyntaxException {
		try{
			// The name check runs before the URI check, so this fails on the name alone.
			resourceHandlerCreatorImplementation.createResourceHandler(null, null);
			fail("IOException expected");
		}catch(IOException ex){
			//OK
		}	
		
		try{
			resourceHandlerCreatorImplementation.createResourceHandler(null, testStoreDirectoryUri);
			fail("IOException expected");
		}catch(IOException ex){
			//OK
		}				
		
		try{
			// An empty name must be rejected just like null, through the Utils.isEmpty check.
			resourceHandlerCreatorImplementation.createResourceHandler("", testStoreDirectoryUri);
			fail("IOException expected");
		}catch(IOException ex){
			//OK
		}		
		
		try{
			resourceHandlerCreatorImplementation.createResourceHandler("name", null);
			fail("IOException expected");
		}catch(IOException ex){
			//OK
		}	

		resourceHandlerTest("name", testStoreDirectoryUri, testStoreDirectoryUri);
		resourceHandlerTest("name", testWebStoreUri, testWebStoreUri);
		resourceHandlerTest("name", new URI("file://program_home"), testStoreDirectoryUri);
		// findUriToUse creates the co-lab/store folder under user.home if it is missing, so this
		// call may create directories on the test machine.
		resourceHandlerTest("name", new URI("file://user_home"), userHomeStoreDirectory.toURI());
		resourceHandlerTest("name", new URI("ciel://memory"), new URI("ciel://memory"));
		
		
		try{
			resourceHandlerCreatorImplementation.createResourceHandler("name", new URI("ws://store-host.example"));
			fail("IOException expected");
		}catch(IOException ex){
			//OK
		}	
	
	}
	
	/**
	 * create a new ResourceHandler by calling resourceHandlerCreatorImplementation.createResourceHandler(name, uri)
	 * and check if the name and uri of the returned ResourceHandler are equal to
	 * resourceHandlerName and resourceExpectedUri
	 * 
	 * @param resourceHandlerName
	 * @param resourceUri
	 * @param resourceExpectedUri
	 * @throws IOException 
	 */
	private void resourceHandlerTest(String resourceHandlerName, URI resourceUri, URI resourceExpectedUri) throws IOException{
			ResourceHandler resourceHandler = resourceHandlerCreatorImplementation.createResourceHandler(resourceHandlerName, resourceUri);
			assertNotNull(resourceHandler);
			assertEquals(resourceHandlerName, resourceHandler.getName());
			assertEquals(resourceExpectedUri, resourceHandler.getRootUri());					
	}
	
	/**
	 * Test method for {@link colab.store.impl.ResourceHandlerCreatorImplementation#findUriToUse(java.net.URI)}.
	 * @throws URISyntaxException 
	 * @throws IOException 
	 */
	public void testFindUriToUse() throws URISyntaxException, IOException {
		// Ordinary file, http and ciel URIs match none of the constants and come back unchanged.
		assertEquals(testFileUri, resourceHandlerCreatorImplementation.findUriToUse(testFileUri));
		assertEquals(testDirectoryUri, resourceHandlerCreatorImplementation.findUriToUse(testDirectoryUri));
		assertEquals(testStoreDirectoryUri, resourceHandlerCreatorImplementation.findUriToUse(testStoreDirectoryUri));
		assertEquals(testCielUri, resourceHandlerCreatorImplementation.findUriToUse(testCielUri));
		assertEquals(testWebStoreUri, resourceHandlerCreatorImplementation.findUriToUse(testWebStoreUri));
		assertEquals(testWebFileUri, resourceHandlerCreatorImplementation.findUriToUse(testWebFileUri));
		assertEquals(testWebDirectoryUri, resourceHandlerCreatorImplementation.findUriToUse(testWebDirectoryUri));
		assertEquals(testStoreDirectoryUri, resourceHandlerCreatorImplementation.findUriToUse(new URI("file://program_home")));
		assertEquals(userHomeStoreDirectory.toURI(), resourceHandlerCreatorImplementation.findUriToUse(new URI("file://user_home")));

		try{
			// Outside Web Start, ServiceManager.lookup finds no BasicService, so basicService
			// stays null and an IOException is thrown.
			resourceHandlerCreatorImplementation.findUriToUse(new URI("http://program_home"));
			fail("IOException expected");
		}catch(IOException ex){
			//OK
		}		
		try{
			// Constant matching uses equalsIgnoreCase, so the upper-case form takes the same Web
			// Start branch and fails the same way.
			resourceHandlerCreatorImplementation.findUriToUse(new URI("http://program_home".toUpperCase()));
			fail("IOException expected");
		}catch(IOException ex){
			//OK
		}	
		assertEquals(new URI("ciel://memory"), resourceHandlerCreatorImplementation.findUriToUse(new URI("ciel://memory")));
		assertEquals(new URI("ws://user_home"), resourceHandlerCreatorImplementation.findUriToUse(new URI("ws://user_home")));
		assertEquals(new URI("ws://user_home".toUpperCase()), resourceHandlerCreatorImplementation.findUriToUse(new URI("ws://user_home".toUpperCase())));

	}
	
}
