/*
 * Tests ResourceManagerImplementation against a directory handler and an in-memory CIEL handler
 * that both sit on test store locations. setUp builds a fresh manager before each test and
 * tearDown drops it. The tests cover null and empty arguments, which must raise IOException, and
 * the counts returned by plain and extended searches. They also read single resources by URI and
 * by query, with the mock option pane and file chooser answering in advance any dialog the manager
 * opens, and they save a resource and compare the written file.
 */
package colab.store;

import colab.store.DirectoryResourceHandler.DirectoryResourceHandler;
import colab.store.DirectoryResourceHandler.FileResourceAccessor;
import colab.store.cielresourcehandler.CielResourceHandler;
import colab.store.cielresourcehandler.MemoryCielConnectorTest;
import colab.store.impl.ResourceHandlerCreatorImplementation;
import colab.utils.JToolsStringResourceBundle;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class TestResourceManagerImplementation extends ColabResourceTestCase {

  private ResourceManagerImplementation resourceManagerImplementation = null;

  private ResourceHandlerCreator resourceHandlerCreator = null;

  /**
   * Each handler is started on its root URI before it reaches the manager, so the manager receives
   * handlers that are ready to serve queries and resources.
   */
  @Override
protected void setUp() throws Exception {
    super.setUp();
    resourceHandlerCreator =
      new ResourceHandlerCreatorImplementation(extensionManager,
        new JToolsStringResourceBundle("ResourceCreator"),
        fileChooserFactory,
        null);

    FileResourceAccessor fileResourceAccessor = new FileResourceAccessor(fileChooserFactory);

    DirectoryResourceHandler directoryResourceHandler = new DirectoryResourceHandler(extensionManager,
      direcoryResourceHandlerStringResourceBundle,
      fileResourceAccessor,
      "main");
    // This is the handler the manager receives as its main handler, and it serves the directory
    // named by testStoreDirectoryUri.
    directoryResourceHandler.start(testStoreDirectoryUri);

    resourceManagerImplementation =
      new ResourceManagerImplementation(extensionManager,
        resourceManagerStringResourceBundle,
        optionPane,
        resourceHandlerCreator,
        directoryResourceHandler);

    // Add CielResourceHandler.
    MemoryCielConnectorTest cielConnector =
      new MemoryCielConnectorTest(extensionManager);
    // The CIEL handler uses a memory connector, so CIEL resources come from memory rather than
    // from an external service.
    CielResourceHandler cielResourceHandler =
      new CielResourceHandler(extensionManager, cielConnector, "CIEL");
    cielResourceHandler.start(testCielRootUri);

    // Registering this second handler means the search counts asserted below can include resources
    // from the CIEL root as well as from the directory.
    resourceManagerImplementation.addAdditionalResourceHandler(cielResourceHandler);
  }

  @Override
protected void tearDown() throws Exception {
    // The field is cleared before the base teardown, so no test can reuse a manager built for an
    // earlier test.
    resourceManagerImplementation = null;
    super.tearDown();
  }

  /**
   * A null handler must be rejected with IOException rather than added.
   */
  public void testAddAdditionalResourceHandler() {
    try {
      resourceManagerImplementation.addAdditionalResourceHandler(null);
      fail("IOException expected");
    } catch(IOException e) {
    }
  }

  public void testCanWrite() {
    // canWrite is expected to return true for the writable test directory set up in setUp.
    assertEquals("return value", true, resourceManagerImplementation.canWrite());
  }

  /**
   * Deleting the test resource from OBJECTS is expected to fail with IOException with this setup.
   */
  public void testDeleteColabResource() {
    try {
      this.resourceManagerImplementation.deleteColabResource(
        this.testColabResource, ColabResourceLocation.OBJECTS);
      fail("IOException expected");
    } catch(IOException e) {
    }
  }

  public void testGetBaseHelpUrl() {
    assertNotNull(this.resourceManagerImplementation.getBaseHelpUrl());
  }

  public void testGetBaseLogUrl() {
    assertNotNull(this.resourceManagerImplementation.getBaseLogUrl());
  }

  /**
   * A null query and a query with no fields set must both raise IOException before any search
   * runs.
   */
  public void testGetColabResources() throws IOException {
    try {
      resourceManagerImplementation.getColabResources(null);
      fail("IOException expected");
    } catch(IOException e) {
    }

    try {
      resourceManagerImplementation.getColabResources(new BasicPropertiesQuery());
      fail("IOException expected");
    } catch(IOException e) {
    }

    // The name "not" matches nothing, so the result is an empty list and not an exception.
    BasicPropertiesQuery propertiesQuery =
      new BasicPropertiesQuery("not", null, ColabResourceLocation.INIT_COLAB, "test");
    List<URI> uris = resourceManagerImplementation.getColabResources(propertiesQuery);
    assertEquals(0, uris.size());

    // Renaming the query to "dummy" in INIT_COLAB finds 2 URIs, and adding type "text" narrows
    // them to 1. This shows that each field that is set further restricts the match.
    propertiesQuery.setName("dummy");
    uris = resourceManagerImplementation.getColabResources(propertiesQuery);
    assertEquals(2, uris.size());

    propertiesQuery.setType("text");
    uris = resourceManagerImplementation.getColabResources(propertiesQuery);
    assertEquals(1, uris.size());

    // Changing the location alone moves the search to INIT_VISUAL_TOOLS, where "dummyRoom" matches
    // a single resource.
    propertiesQuery.setName("dummyRoom");
    propertiesQuery.setLocation(ColabResourceLocation.INIT_VISUAL_TOOLS);
    uris = resourceManagerImplementation.getColabResources(propertiesQuery);
    assertEquals(1, uris.size());
  }

  public void testGetColabResourcesExtendedSearch() throws IOException {
    try {
      resourceManagerImplementation.getColabResourcesExtendedSearch(null);
      fail("IOException expected");
    } catch(IOException e) {
    }

    try {
      resourceManagerImplementation.getColabResourcesExtendedSearch(new BasicPropertiesQuery());
      fail("IOException expected");
    } catch(IOException e) {
    }

    // In an extended search the name can be null: type "tekst" in HELP still yields 2 URIs.
    BasicPropertiesQuery propertiesQuery =
      new BasicPropertiesQuery(null, "tekst", ColabResourceLocation.HELP, "test");
    List<URI> uris = resourceManagerImplementation.getColabResourcesExtendedSearch(propertiesQuery);
    assertEquals(2, uris.size());

    // With name, type and location all set, the extended search returns 1 URI.
    propertiesQuery =
      new BasicPropertiesQuery("dummy", "text", ColabResourceLocation.INIT_VISUAL_TOOLS, "test");
    uris = resourceManagerImplementation.getColabResourcesExtendedSearch(propertiesQuery);
    assertEquals(1, uris.size());
  }

  /**
   * Here a null QuerySpecification must raise IOException, and a read by URI must return the test
   * dataset with name "test", type "dataset" and the expected XML body.
   */
  public void testGetColabResource() throws IOException {
    try {
      resourceManagerImplementation.getColabResource((QuerySpecification) null);
      fail("IOException expected");
    } catch(IOException e) {
    }
    
    ColabResource colabResource = resourceManagerImplementation.getColabResource(testColabResourceFileUri);
    checkColabResource(colabResource, "test", "dataset", null,
      "<dataset xmlns=\"http://collide.info/ciel/schema\">\n" +
      " <header/>\n" +
      "</dataset>");
  }

  /**
   * Here a null URI must raise IOException, and a read by query must return the same dataset that
   * the URI read returns.
   */
  public void testGetColabResource1() throws IOException {
    try {
      resourceManagerImplementation.getColabResource((URI) null);
      fail("IOException expected");
    } catch(IOException e) {
    }

    BasicPropertiesQuery propertiesQuery =
      new BasicPropertiesQuery("test", "dataset", ColabResourceLocation.OBJECTS, "test");
    ColabResource colabResource = resourceManagerImplementation.getColabResource(propertiesQuery);
    checkColabResource(colabResource, "test", "dataset", null,
      "<dataset xmlns=\"http://collide.info/ciel/schema\">\n" +
      " <header/>\n" +
      "</dataset>");
    
    propertiesQuery =
      new BasicPropertiesQuery("dummy", null, ColabResourceLocation.INIT_COLAB, "test");
    // The same "dummy"/INIT_COLAB query returned 2 URIs in testGetColabResources. The mock's input
    // dialog answer is set to index 0 in advance, so any choice the manager asks for resolves
    // without a user.
    optionPane.setShowInputDialogAnswerNr(0);
    colabResource = resourceManagerImplementation.getColabResource(propertiesQuery);
    assertNotNull(colabResource);
    
    // SELECT_LOCATION makes the manager use the file chooser. The mock's open dialog is set to
    // return result 0 with the dummy.text file, so the read resolves to that file.
    propertiesQuery =
      new BasicPropertiesQuery("dummy", null, ColabResourceLocation.SELECT_LOCATION, "dummy named");
    File selectedFile = new File(testStoreDirectory, "init/initColab/dummy.text");
    fileChooser.setShowOpenDialogResult(0, selectedFile);
    colabResource = resourceManagerImplementation.getColabResource(propertiesQuery);
    assertNotNull(colabResource);
  }

  /**
   * The manager must reject a save when the resource, the location or both are null.
   */
  public void testSaveColabResource() throws IOException, SAXException, ParserConfigurationException {
    try {
      resourceManagerImplementation.saveColabResource(null, null, false);
      fail("IOException expected");
    } catch(IOException e) {
    }
    
    try {
      resourceManagerImplementation.saveColabResource(testDirectoryColabResource, null, false);
      fail("IOException expected");
    } catch(IOException e) {
    }
    
    try {
      resourceManagerImplementation.saveColabResource(null, ColabResourceLocation.OBJECTS, false);
      fail("IOException expected");
    } catch(IOException e) {
    }
    
    // The target file is deleted first, so the XML comparison can only pass if this save writes
    // the file again.
    testColabResourceFile.delete();
    testDirectoryColabResource.setXml("<dataset xmlns=\"http://collide.info/ciel/schema\">\n" +
    " <header/>\n" +
    "</dataset>");
    resourceManagerImplementation.saveColabResource(
      testDirectoryColabResource, ColabResourceLocation.OBJECTS, false);
    // The saved file must equal the empty CIEL dataset for the resource's URI when compared as
    // XML, so whitespace and attribute order do not matter.
    assertXMLEqual(getEmptyCielDataset(testDirectoryColabResource.getUri()),
                   getStringFileContent(testColabResourceFile));
  }

  /**
   * Each constructor call passes exactly one null argument and valid values for the rest, so each
   * IOException can only come from that null argument.
   */
  public void testResourceManagerImplementation() throws IOException {
    // A separate started directory handler is built here, so the calls below do not reuse the
    // handler owned by the manager from setUp.
    FileResourceAccessor fileResourceAccessor = new FileResourceAccessor(fileChooserFactory);

    DirectoryResourceHandler directoryResourceHandler = new DirectoryResourceHandler(extensionManager,
      direcoryResourceHandlerStringResourceBundle,
      fileResourceAccessor,
      "main");
    directoryResourceHandler.start(testStoreDirectoryUri);

    try {
      resourceManagerImplementation =
        new ResourceManagerImplementation(null, null, null, null, null);
      fail("IOException expected");
    } catch(IOException e) {
    }
    try {
      resourceManagerImplementation =
        new ResourceManagerImplementation(null,
          resourceManagerStringResourceBundle,
          optionPane,
          resourceHandlerCreator,
          directoryResourceHandler);
      fail("IOException expected");
    } catch(IOException e) {
    }
    try {
      resourceManagerImplementation =
        new ResourceManagerImplementation(extensionManager,
          null,
          optionPane,
          resourceHandlerCreator,
          directoryResourceHandler);
      fail("IOException expected");
    } catch(IOException e) {
    }
    try {
      resourceManagerImplementation =
        new ResourceManagerImplementation(extensionManager,
          resourceManagerStringResourceBundle,
          null,
          resourceHandlerCreator,
          directoryResourceHandler);
      fail("IOException expected");
    } catch(IOException e) {
    }
    try {
      resourceManagerImplementation =
        new ResourceManagerImplementation(extensionManager,
          resourceManagerStringResourceBundle,
          optionPane,
          null,
          directoryResourceHandler);
      fail("IOException expected");
    } catch(IOException e) {
    }
    try {
      resourceManagerImplementation =
        new ResourceManagerImplementation(extensionManager,
          resourceManagerStringResourceBundle,
          optionPane,
          resourceHandlerCreator,
          null);
      fail("IOException expected");
    } catch(IOException e) {
    }
  }

}
