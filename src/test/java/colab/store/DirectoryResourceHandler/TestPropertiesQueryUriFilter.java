/*
 * Tests PropertiesQueryUriFilter against a DirectoryResourceHandler started on the test store from
 * ColabResourceTestCase. setUp registers two extensions, starts the handler, and then starts the
 * filter with a shared BasicPropertiesQuery. testFullFills changes that query step by step through
 * its setters and calls setQuery after each change. It then checks which file names pass, which
 * shows how name, type and subtype narrow the match.
 */
package colab.store.DirectoryResourceHandler;

import colab.store.BasicPropertiesQuery;
import colab.store.ColabResourceLocation;
import colab.store.ColabResourceTestCase;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

public class TestPropertiesQueryUriFilter extends ColabResourceTestCase {
  private PropertiesQueryUriFilter propertiesQueryUriFilter = null;
  private DirectoryResourceHandler directoryResourceHandler = null;
  /**
   * JUnit 3 creates a new TestCase instance for each test method, so this query starts unmodified
   * in every test even though testFullFills changes it.
   */
  private BasicPropertiesQuery propertiesQuery =
    new BasicPropertiesQuery(null, null, ColabResourceLocation.INIT_COLAB, "test");

  @Override
  protected void setUp() throws Exception {
    super.setUp();
    this.extensionManager.registerExtension("type", "testExt");
    // This maps type "text" to the extension txt, which is what lets setType("text") below accept
    // .txt names.
    this.extensionManager.registerExtension("text", "txt");
    FileResourceAccessor fileResourceAccessor =
        new FileResourceAccessor(fileChooserFactory); 
    this.directoryResourceHandler = new DirectoryResourceHandler(this.extensionManager,
        this.direcoryResourceHandlerStringResourceBundle, fileResourceAccessor, "main");
    // The handler is started before the filter's start call receives it.
    this.directoryResourceHandler.start(this.testStoreDirectoryUri);
    this.propertiesQueryUriFilter = new PropertiesQueryUriFilter();
    this.propertiesQueryUriFilter.start(this.directoryResourceHandler, this.extensionManager,
        this.propertiesQuery);
  }

  @Override
  protected void tearDown() throws Exception {
    this.propertiesQueryUriFilter = null;
    super.tearDown();
  }

  public void testFullFills() throws URISyntaxException, IOException {
    // With neither name nor type set, all five names pass, including ".txt" with its empty base
    // name.
    assertEquals(true, this.propertiesQueryUriFilter.fullFills(new URI("test.txt")));
    assertEquals(true, this.propertiesQueryUriFilter.fullFills(new URI("test")));
    assertEquals(true, this.propertiesQueryUriFilter.fullFills(new URI(".txt")));
    assertEquals(true, this.propertiesQueryUriFilter.fullFills(new URI("test.tst")));
    assertEquals(true, this.propertiesQueryUriFilter.fullFills(new URI("testing.txt")));
    this.propertiesQuery.setName("test");
    this.propertiesQueryUriFilter.setQuery(this.propertiesQuery);
    // With name "test", the base name before the extension must equal "test": test.txt, test and
    // test.tst pass, while .txt and testing.txt fail.
    assertEquals(true, this.propertiesQueryUriFilter.fullFills(new URI("test.txt")));
    assertEquals(true, this.propertiesQueryUriFilter.fullFills(new URI("test")));
    assertEquals(false, this.propertiesQueryUriFilter.fullFills(new URI(".txt")));
    assertEquals(true, this.propertiesQueryUriFilter.fullFills(new URI("test.tst")));
    assertEquals(false, this.propertiesQueryUriFilter.fullFills(new URI("testing.txt")));
    this.propertiesQuery.setType("text");
    this.propertiesQueryUriFilter.setQuery(this.propertiesQuery);
    // Adding type "text" also requires the txt extension, so only test.txt satisfies both.
    assertEquals(true, this.propertiesQueryUriFilter.fullFills(new URI("test.txt")));
    assertEquals(false, this.propertiesQueryUriFilter.fullFills(new URI("test")));
    assertEquals(false, this.propertiesQueryUriFilter.fullFills(new URI(".txt")));
    assertEquals(false, this.propertiesQueryUriFilter.fullFills(new URI("test.tst")));
    assertEquals(false, this.propertiesQueryUriFilter.fullFills(new URI("testing.txt")));
    this.propertiesQuery.setName(null);
    this.propertiesQueryUriFilter.setQuery(this.propertiesQuery);
    // With the name cleared and type "text" kept, any .txt name passes (test.txt, .txt,
    // testing.txt), while test and test.tst fail.
    assertEquals(true, this.propertiesQueryUriFilter.fullFills(new URI("test.txt")));
    assertEquals(false, this.propertiesQueryUriFilter.fullFills(new URI("test")));
    assertEquals(true, this.propertiesQueryUriFilter.fullFills(new URI(".txt")));
    assertEquals(false, this.propertiesQueryUriFilter.fullFills(new URI("test.tst")));
    assertEquals(true, this.propertiesQueryUriFilter.fullFills(new URI("testing.txt")));
    this.propertiesQuery.setName(null);
    this.propertiesQuery.setType("tekst");
    this.propertiesQuery.setSubtype("sub");
    this.propertiesQueryUriFilter.setQuery(this.propertiesQuery);
    // These real files under the INIT_COLAB location of the test store show the subtype rule. With
    // subtype "sub", test-sub.text is accepted and test.text is rejected.
    File initColabDirectory = new File(this.testStoreDirectory,
        "init/" + ColabResourceLocation.INIT_COLAB.getLocation());
    File test = new File(initColabDirectory, "test.text");
    File testSub = new File(initColabDirectory, "test-sub.text");
    assertEquals(false, this.propertiesQueryUriFilter.fullFills(test.toURI()));
    assertEquals(true, this.propertiesQueryUriFilter.fullFills(testSub.toURI()));
  }

  public void testSetQuery() {
    // A null query must be refused with IOException.
    try {
      this.propertiesQueryUriFilter.setQuery(null);
      fail("IOException expected");
    } catch (IOException ex) {
      //ok
    }
  }

  public void testStart() {
    // a valid start is only done by setUp
    try { 
      // Each null argument, alone or together with the others, must make start throw IOException.
      this.propertiesQueryUriFilter.start(null, null, null);
      fail("IOException expected");
    } catch (IOException ex) {
      //ok
    }
    try {
      this.propertiesQueryUriFilter.start(null, this.extensionManager, this.propertiesQuery);
      fail("IOException expected");
    } catch (IOException ex) {
      //ok
    }
    try {
      this.propertiesQueryUriFilter.start(this.directoryResourceHandler, null, this.propertiesQuery);
      fail("IOException expected");
    } catch (IOException ex) {
      //ok
    }
    try {
      this.propertiesQueryUriFilter.start(this.directoryResourceHandler, this.extensionManager, null);
      fail("IOException expected");
    } catch (IOException ex) {
      //ok
    }
  }

  /**
   * Passes as long as construction does not throw.
   */
  public void testPropertiesQueryUriFilter() {
    // construction is also done by setUp
    this.propertiesQueryUriFilter = new PropertiesQueryUriFilter();    
  }
}
