/*
 * Holds JUnit 3 tests that pin down the HttpResourceAccessor contract. setUp builds a fresh
 * accessor before each test method, along with two file: URIs for a local store/test directory and
 * two http URIs under a store host. Throughout the tests, null and the file: URIs are rejected and
 * the http URIs are accepted. The accessor is treated as read-only and unable to prompt. The
 * input-stream and resource-list tests need the http host to serve test/test.txt and a non-empty
 * init/initColab listing.
 */
package colab.store.DirectoryResourceHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import junit.framework.TestCase;

public class TestHttpResourceAccessor extends TestCase {
  private HttpResourceAccessor httpResourceAccessor = null;
  /**
   * The path is made absolute against the working directory. File.toURI adds a trailing slash only
   * for a directory that exists when setUp runs, so testDirectoryUri is file:/…/store/test/ if the
   * directory exists and lacks the slash otherwise.
   */
  private final File testDirectory = new File(new File("store/test").getAbsolutePath());
  private final File testFile = new File(testDirectory, "test.txt");
  private URI testFileUri = null;
  private URI testDirectoryUri = null;
  private URI testStoreUri = null;
  private URI testStoreFileUri = null;

  @Override
  protected void setUp() throws Exception {
    super.setUp();
    this.httpResourceAccessor = new HttpResourceAccessor();
    this.testFileUri = this.testFile.toURI();
    this.testDirectoryUri = this.testDirectory.toURI();
    // The store URI ends in a slash, which matters for the replaceFileInUri expectations below.
    this.testStoreUri = new URI("http://www.store-host.example/solo/store/");
    this.testStoreFileUri = new URI("http://www.store-host.example/solo/store/test/test.txt");
  }

  @Override
  protected void tearDown() throws Exception {
    this.httpResourceAccessor = null;
    super.tearDown();
  }

  /**
   * With null arguments the accessor must return null instead of prompting, which matches
   * canAskUser being false.
   */
  public void testAskUserForUriToOpen() {
    URI defaultLocation = null;
    UriFilter uriFilter = null;
    URI expectedReturn = null;
    URI actualReturn = this.httpResourceAccessor.askUserForUriToOpen(
        defaultLocation, uriFilter);
    assertEquals("return value", expectedReturn, actualReturn);
  }

  public void testAskUserForUriToSave() {
    URI defaultLocation = null;
    String defaultExtension = "";
    URI expectedReturn = null;
    URI actualReturn = this.httpResourceAccessor.askUserForUriToSave(
        defaultLocation, defaultExtension);
    assertEquals("return value", expectedReturn, actualReturn);
  }

  public void testCanAskUser() {
    boolean expectedReturn = false;
    boolean actualReturn = this.httpResourceAccessor.canAskUser();
    assertEquals("return value", expectedReturn, actualReturn);
  }

  /**
   * A false result marks the accessor as read-only; createDirectory and getOutputStream below fail
   * for the same reason.
   */
  public void testCanWrite() {
    boolean expectedReturn = false;
    boolean actualReturn = this.httpResourceAccessor.canWrite();
    assertEquals("return value", expectedReturn, actualReturn);
  }

  /**
   * null and both file: URIs must each raise IOException. The http store URI is the only case
   * expected to pass without an exception.
   */
  public void testCheckSupportsUri() throws IOException {
    try {
      this.httpResourceAccessor.checkSupportsUri(null);
      fail("IOException expected");
    } catch (IOException ex) {
      // ok
    }
    try {
      this.httpResourceAccessor.checkSupportsUri(this.testFileUri);
      fail("IOException expected");
    } catch (IOException ex) {
      // ok
    }
    try {
      this.httpResourceAccessor.checkSupportsUri(this.testDirectoryUri);
      fail("IOException expected");
    } catch (IOException ex) {
      // ok
    }
    this.httpResourceAccessor.checkSupportsUri(this.testStoreUri);
  }

  /**
   * Even the supported http store URI is rejected, because directories cannot be created through
   * this accessor.
   */
  public void testCreateDirectory() throws IOException {
    try {
      this.httpResourceAccessor.createDirectory(null);
      fail("IOException expected");
    } catch (IOException ex) {
      // ok
    }
    try {
      this.httpResourceAccessor.createDirectory(this.testFileUri);
      fail("IOException expected");
    } catch (IOException ex) {
      // ok
    }
    try {
      this.httpResourceAccessor.createDirectory(this.testStoreUri);
      fail("IOException expected");
    } catch (IOException ex) {
      // ok
    }
  }

  /**
   * Unlike checkSupportsUri, exists reports an unusable URI, including null, as false instead of
   * throwing. Both the store root and a file under it must count as existing.
   */
  public void testExists() {
    assertEquals("return value", false, this.httpResourceAccessor.exists(null));
    assertEquals("return value", false, this.httpResourceAccessor.exists(this.testFileUri));
    assertEquals("return value", false, this.httpResourceAccessor.exists(this.testDirectoryUri));
    assertEquals("return value", true, this.httpResourceAccessor.exists(this.testStoreUri));
    assertEquals("return value", true, this.httpResourceAccessor.exists(this.testStoreFileUri));
  }

  public void testGetInputStream() throws IOException {
    try {
      this.httpResourceAccessor.getInputStream(null);
      fail("IOException expected");
    } catch (IOException ex) {
      // ok
    }
    try {
      this.httpResourceAccessor.getInputStream(this.testFileUri);
      fail("IOException expected");
    } catch (IOException ex) {
      // ok
    }
    // Calling available only shows that the stream is usable. The finally block closes the stream
    // even if that call throws.
    InputStream inputStream = this.httpResourceAccessor.getInputStream(this.testStoreFileUri);
    try {
      inputStream.available();
    } finally {
      inputStream.close();
    }
  }

  /**
   * Every URI is rejected, the http store included, since the accessor cannot write.
   */
  public void testGetOutputStream() throws IOException {
    try {
      this.httpResourceAccessor.getOutputStream(null);
      fail("IOException expected");
    } catch (IOException ex) {
      // ok
    }
    try {
      this.httpResourceAccessor.getOutputStream(this.testFileUri);
      fail("IOException expected");
    } catch (IOException ex) {
      // ok
    }
    try {
      this.httpResourceAccessor.getOutputStream(this.testStoreUri);
      fail("IOException expected");
    } catch (IOException ex) {
      // ok
    }
  }

  public void testGetResourceList() throws IOException, URISyntaxException {
    try {
      this.httpResourceAccessor.getResourceList(null);
      fail("IOException expected");
    } catch (IOException ex) {
      // ok
    }
    try {
      this.httpResourceAccessor.getResourceList(this.testFileUri);
      fail("IOException expected");
    } catch (IOException ex) {
      // ok
    }
    // The store root is expected to list nothing. The second call with the same URI checks that a
    // repeated listing is still empty, and init/initColab below the root must list at least one
    // resource.
    List<URI> list = this.httpResourceAccessor.getResourceList(this.testStoreUri);
    assertTrue("no resources expected", list.isEmpty());
    URI testUri = this.testStoreUri;
    list = this.httpResourceAccessor.getResourceList(testUri);
    assertTrue("no resources expected", list.isEmpty());
    testUri = new URI(this.testStoreUri.toString() + "init/initColab");
    list = this.httpResourceAccessor.getResourceList(testUri);
    assertTrue("resources expected", !list.isEmpty());
  }

  /**
   * Null for either argument must raise IOException. The three positive cases trace the rule. A
   * URI ending in a slash gets the name appended (…/solo/store/ gives …/solo/store/fileName.tst).
   * …/gw is kept and joined with a slash (…/gw/fileName.tst). In …/gw/index.html the last segment
   * is replaced, giving …/gw/fileName.tst.
   */
  public void testReplaceFileInUri() throws IOException, URISyntaxException {
    try {
      this.httpResourceAccessor.replaceFileInUri(null, null);
      fail("IOException expected");
    } catch (IOException ex) {
      // ok
    }
    try {
      this.httpResourceAccessor.replaceFileInUri(null, "fileName");
      fail("IOException expected");
    } catch (IOException ex) {
      // ok
    }
    try {
      this.httpResourceAccessor.replaceFileInUri(this.testStoreUri, null);
      fail("IOException expected");
    } catch (IOException ex) {
      // ok
    }
    URI testUri = this.testStoreUri;
    String newFileName = "fileName.tst";
    URI expectedReturn = new URI(testUri.toString() + newFileName);
    URI actualReturn = this.httpResourceAccessor.replaceFileInUri(testUri, newFileName);
    assertEquals("return value", expectedReturn, actualReturn);

    testUri = new URI("htpp://www.university.example/gw");
    expectedReturn = new URI(testUri.toString() + "/" + newFileName);
    actualReturn = this.httpResourceAccessor.replaceFileInUri(testUri, newFileName);
    assertEquals("return value", expectedReturn, actualReturn);

    testUri = new URI("htpp://www.university.example/gw/index.html");
    expectedReturn = new URI("htpp://www.university.example/gw/" + newFileName);
    actualReturn = this.httpResourceAccessor.replaceFileInUri(testUri, newFileName);
    assertEquals("return value", expectedReturn, actualReturn);


  }

  /**
   * Expects the same split as exists: null and the file: URIs are false, and both http URIs are
   * true.
   */
  public void testSupportsUri() {
    assertEquals("return value", false, this.httpResourceAccessor.supportsUri(null));
    assertEquals("return value", false, this.httpResourceAccessor.supportsUri(this.testFileUri));
    assertEquals("return value", false, this.httpResourceAccessor.supportsUri(this.testDirectoryUri));
    assertEquals("return value", true, this.httpResourceAccessor.supportsUri(this.testStoreUri));
    assertEquals("return value", true, this.httpResourceAccessor.supportsUri(this.testStoreFileUri));
  }

  /**
   * Passes as long as construction does not throw.
   */
  public void testHttpResourceAccessor() {
    this.httpResourceAccessor = new HttpResourceAccessor();
  }

}
