/*
 * Unit tests for FileResourceAccessor, run against a real directory "store/test" under the working
 * directory and the file test.txt inside it. Before each test, setUp builds a new accessor from a
 * test chooser factory and derives the file, directory and HTTP URIs that the tests pass in;
 * tearDown drops the accessor. The tests need that directory and file to exist on disk, because
 * exists is expected to return true for both and the directory's resource list is expected to be
 * non-empty. Each rejection case calls the method inside try and fails the test unless an
 * IOException (for the constructor, an IllegalArgumentException) is thrown.
 */
package colab.store.DirectoryResourceHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.util.List;

import junit.framework.TestCase;

public class TestFileResourceAccessor extends TestCase {

    private final boolean testAskUser = false;
    private FileResourceAccessor fileResourceAccessor = null;
    
    /**
     * The relative path is resolved against the JVM working directory once, when the test instance
     * is built, so every URI and File below uses an absolute path; uriToFile results are compared
     * with File.equals, which compares paths.
     */
    private final File testDirectory = new File(new File("store/test").getAbsolutePath());
    private final File testFile = new File(testDirectory, "test.txt");
    
    private final String[] extensions = {"txt", "text"};
    
    private URI testFileUri = null;
    private URI testDirectoryUri = null;
    private URI testWebUri = null;
    
    /**
     * The factory is given this chooser instance, and setUp hands the factory to each new
     * accessor, so chooser and accessor share one object within a test instance.
     */
    public final FileChooserTestImplementation fileChooser = new FileChooserTestImplementation();
    public final FileChooserTestFactory fileChooserFactory = new FileChooserTestFactory(fileChooser);
    
    /**
     * Test set up for the test.
     * 
     * Resets the variables.
     * 
     * @throws Exception When setup fails
     */
    @Override
    protected void setUp() throws Exception {
        super.setUp();

        // A fresh accessor per test keeps state, or the constructor test's reassignment of this
        // field, from reaching the next test.
        fileResourceAccessor = new FileResourceAccessor(fileChooserFactory);
    
        // File.toURI appends a trailing slash only when the path is an existing directory, so
        // testDirectoryUri ends in "/" only if store/test exists when setUp runs.
        testFileUri = testFile.toURI();
        testDirectoryUri = testDirectory.toURI();
        // A URI with the http scheme, used in the rejection cases as input the file accessor must
        // refuse or report as absent.
        testWebUri = new URI("http://www.university.example");
    }

    /**
     * Test tear down for the test.
     * 
     * @throws Exception When tear down fails
     * @see junit.framework.TestCase#tearDown()
     */
    @Override
    protected void tearDown() throws Exception {
        
        fileResourceAccessor = null;
        
        super.tearDown();
    }
    
    /**
     * Test method for asking the user for a URI to open.
     * @throws MalformedURLException
     */
    public void testAskUserForUriToOpen() throws MalformedURLException {
    }

    /**
     * Test method for asking the user for a URI to save.
     * @throws MalformedURLException
     */
    public void testAskUserForUriToSave() throws MalformedURLException {
    }

    /**
     * Test method for {@link colab.store.DirectoryResourceHandler.FileResourceAccessor#canAskUser()}.
     */
    public void testCanAskUser() {

        // With the test chooser factory supplied, the accessor is expected to report that it can
        // ask the user.
        boolean actualReturn = fileResourceAccessor.canAskUser();
        boolean expectedReturn = true;
        assertEquals("return value", expectedReturn, actualReturn);
    }

    /**
     * Test method for {@link colab.store.DirectoryResourceHandler.FileResourceAccessor#canWrite()}.
     */
    public void testCanWrite() {

        // Local files are expected to be writable through this accessor.
        boolean actualReturn = fileResourceAccessor.canWrite();
        boolean expectedReturn = true;
        assertEquals("return value", expectedReturn, actualReturn);
    }

    /**
     * Test method for {@link colab.store.DirectoryResourceHandler.FileResourceAccessor#createDirectory(java.net.URI)}.
     * @throws IOException 
     */
    public void testCreateDirectory() throws IOException {

        // File drops the trailing slash; if no earlier run left the directory behind, toURI on the
        // next line gives a URI without a trailing slash, so createDirectory must accept a
        // directory URI without one.
        File testCreateDirectory= new File(testDirectory, "testCreate/");
        URI testCreateDirectoryUri = testCreateDirectory.toURI();

        try {
            // A null URI must raise IOException rather than NullPointerException, since only
            // IOException is caught here.
            fileResourceAccessor.createDirectory(null);
            fail("IOException expected");
            
        } catch (IOException e) {
            // Works
        }

        try {
            // test.txt already exists as a file, so creating a directory at its URI must fail
            // instead of succeeding silently.
            fileResourceAccessor.createDirectory(testFileUri);
            fail("IOException expected");
            
        } catch (IOException e) {
            // Works
        }
        
        // Removes a leftover from an earlier run; File.delete only removes an empty directory, and
        // the assertion confirms the starting state.
        testCreateDirectory.delete();
        assertFalse(testCreateDirectory.exists());
        fileResourceAccessor.createDirectory(testCreateDirectoryUri);
        assertTrue(testCreateDirectory.isDirectory());
        assertEquals(0, testCreateDirectory.list().length);

        // A second call on the now existing directory must succeed without throwing and leave it
        // empty.
        fileResourceAccessor.createDirectory(testCreateDirectoryUri);
        assertTrue(testCreateDirectory.isDirectory());
        assertEquals(0, testCreateDirectory.list().length);

        // Cleanup so the next run starts with the directory absent.
        testCreateDirectory.delete();
    }

    /**
     * Test method for {@link colab.store.DirectoryResourceHandler.FileResourceAccessor#exists(java.net.URI)}.
     * @throws MalformedURLException 
     */
    public void testExists() throws MalformedURLException {

        // Unlike checkSupportsUri, exists reports null and non-file URIs as false rather than
        // throwing.
        boolean actualReturn = fileResourceAccessor.exists(null);
        boolean expectedReturn = false;
        assertEquals("return value", expectedReturn, actualReturn);
        
        actualReturn = fileResourceAccessor.exists(testWebUri);
        expectedReturn = false;
        assertEquals("return value", expectedReturn, actualReturn);
        
        actualReturn = fileResourceAccessor.exists(testFileUri);
        expectedReturn = true;
        assertEquals("return value", expectedReturn, actualReturn);
        
        actualReturn = fileResourceAccessor.exists(testDirectoryUri);
        expectedReturn = true;
        assertEquals("return value", expectedReturn, actualReturn);
        
        // A name inside the existing directory that is not expected to exist, covering the
        // supported-but-missing case.
        actualReturn = fileResourceAccessor.exists(new File(testDirectory, "gfgfre.dfgafd").toURI());
        expectedReturn = false;
        assertEquals("return value", expectedReturn, actualReturn);
    }

    /**
     * Test method for {@link colab.store.DirectoryResourceHandler.FileResourceAccessor#checkSupportsUri(java.net.URI)}.
     * @throws IOException 
     */
    public void testCheckSupportsUri() throws IOException {

        try {
            // Null and http both raise IOException; the two file URIs below must pass without
            // throwing, so support does not depend on whether the target is a file or a directory.
            fileResourceAccessor.checkSupportsUri(null);
            fail("IOException expected");
            
        } catch (IOException e) {
            // Works
        }

        try {
            fileResourceAccessor.checkSupportsUri(testWebUri);
            fail("IOException expected");
            
        } catch (IOException e) {
            // Works
        }
         
        fileResourceAccessor.checkSupportsUri(testFileUri);
        fileResourceAccessor.checkSupportsUri(testDirectoryUri);
    }

    /**
     * Test method for {@link colab.store.DirectoryResourceHandler.FileResourceAccessor#fileToUri(java.io.File)}.
     * @throws IOException 
     */
    public void testFileToUri() throws IOException {

        try {
            // Null is rejected with IOException; for real paths the result must equal File.toURI,
            // including the trailing slash of the existing directory.
            fileResourceAccessor.fileToUri(null);
            fail("IOException expected");
            
        } catch (IOException e) {
            // Works
        }
         
        URI actualReturn = fileResourceAccessor.fileToUri(testFile);
        assertEquals("return value", testFileUri, actualReturn);
        
        actualReturn = fileResourceAccessor.fileToUri(testDirectory);
        assertEquals("return value", testDirectoryUri, actualReturn);
    }

    /**
     * Test method for {@link colab.store.DirectoryResourceHandler.FileResourceAccessor#getInputStream(java.net.URI)}.
     * @throws IOException 
     */
    public void testGetInputStream() throws IOException {

        try {
            fileResourceAccessor.getInputStream(null);
            fail("IOException expected");
            
        } catch (IOException e) {
            // Works
        }

        try {
            fileResourceAccessor.getInputStream(testWebUri);
            fail("IOException expected");
            
        } catch (IOException e) {
            // Works
        }

        try {
            // A directory URI is supported yet cannot be read as a stream, so it must raise
            // IOException too.
            fileResourceAccessor.getInputStream(testDirectoryUri);
            fail("IOException expected");
            
        } catch (IOException e) {
            // Works
        }
         
        InputStream inputStream = fileResourceAccessor.getInputStream(testFileUri);
        // Closing releases the file handle opened on test.txt.
        inputStream.close();
    }

    /**
     * Test method for {@link colab.store.DirectoryResourceHandler.FileResourceAccessor#getOutputStream(java.net.URI)}.
     * @throws IOException 
     */
    public void testGetOutputStream() throws IOException {

        try {
            fileResourceAccessor.getOutputStream(null);
            fail("IOException expected");
            
        } catch (IOException e) {
            // Works
        }

        try {
            fileResourceAccessor.getOutputStream(testWebUri);
            fail("IOException expected");
            
        } catch (IOException e) {
            // Works
        }

        try {
            // As with input, a directory cannot be opened for writing.
            fileResourceAccessor.getOutputStream(testDirectoryUri);
            fail("IOException expected");
            
        } catch (IOException e) {
            // Works
        }
         
        // Only opening and closing are checked; no bytes are written.
        OutputStream outputStream = fileResourceAccessor.getOutputStream(testFileUri);
        outputStream.close();
    }

    /**
     * Test method for {@link colab.store.DirectoryResourceHandler.FileResourceAccessor#getResourceList(java.net.URI)}.
     * @throws IOException 
     */
    public void testGetResourceList() throws IOException {

        try {
            fileResourceAccessor.getResourceList(null);
            fail("IOException expected");
            
        } catch (IOException e) {
            // Works
        }

        try {
            fileResourceAccessor.getResourceList(testWebUri);
            fail("IOException expected");
            
        } catch (IOException e) {
            // Works
        }
         
        // A file URI yields an empty list rather than an error, while the directory holding
        // test.txt must list at least one entry.
        List<URI> list = fileResourceAccessor.getResourceList(testFileUri);
        assertTrue("no resources expected", list.isEmpty());

        list = fileResourceAccessor.getResourceList(testDirectoryUri);
        assertTrue("resources expected", !list.isEmpty());
    }

    /**
     * Test method for {@link colab.store.DirectoryResourceHandler.FileResourceAccessor#supportsUri(java.net.URI)}.
     */
    public void testSupportsUri() {

        boolean actualReturn = fileResourceAccessor.supportsUri(null);
        boolean expectedReturn = false;
        assertEquals("return value", expectedReturn, actualReturn);
        
        actualReturn = fileResourceAccessor.supportsUri(testWebUri);
        expectedReturn = false;
        assertEquals("return value", expectedReturn, actualReturn);
        
        actualReturn = fileResourceAccessor.supportsUri(testFileUri);
        expectedReturn = true;
        assertEquals("return value", expectedReturn, actualReturn);
        
        actualReturn = fileResourceAccessor.supportsUri(testDirectoryUri);
        expectedReturn = true;
        assertEquals("return value", expectedReturn, actualReturn);
    }

    /**
     * Test method for {@link colab.store.DirectoryResourceHandler.FileResourceAccessor#uriToFile(java.net.URI)}.
     * @throws IOException 
     */
    public void testUriToFile() throws IOException {

        try {
            fileResourceAccessor.uriToFile(null);
            fail("IOException expected");
            
        } catch (IOException e) {
            // Works
        }

        try {
            fileResourceAccessor.uriToFile(testWebUri);
            fail("IOException expected");
            
        } catch (IOException e) {
            // Works
        }
        
        File actualReturn = fileResourceAccessor.uriToFile(testFileUri);
        // The returned File must equal the absolute testFile, so uriToFile has to produce the same
        // absolute path that built the URI.
        assertEquals("return value", testFile, actualReturn);

        actualReturn = fileResourceAccessor.uriToFile(testDirectoryUri);
        assertEquals("return value", testDirectory, actualReturn);
    }

    /**
     * Test method for {@link colab.store.DirectoryResourceHandler.FileResourceAccessor#checkForInvalidFileCharacters(java.lang.String)}.
     * @throws IOException 
     */
    public void testCheckForInvalidFileCharacters() throws IOException {

        // Each character in invalidFileNameCharacters is tried at the start, middle and end of a
        // name; for a character c the inputs are c+"name", "name"+c+"name" and "name"+c, and all
        // three must throw.
        for (char c : FileResourceAccessor.invalidFileNameCharacters) {

            try {
                fileResourceAccessor.checkForInvalidFileCharacters(c + "name");
                fail("IOException expected");
                
            } catch (IOException e) {
                // Works
            }

            try {
                fileResourceAccessor.checkForInvalidFileCharacters("name" + c + "name");
                fail("IOException expected");
                
            } catch (IOException e) {
                // Works
            }

            try {
                fileResourceAccessor.checkForInvalidFileCharacters("name" + c);
                fail("IOException expected");
                
            } catch (IOException e) {
                // Works
            }
        }
        
        // The empty string is accepted, as are a plain name and "test.txt", so the dot cannot be
        // among the invalid characters.
        fileResourceAccessor.checkForInvalidFileCharacters("");
        fileResourceAccessor.checkForInvalidFileCharacters("name");
        fileResourceAccessor.checkForInvalidFileCharacters(testFile.getName());
    }


    /**
     * Test method for the {@link colab.store.DirectoryResourceHandler.FileResourceAccessor} constructor.
     */
    public void testFileResourceAccessor() {

        try {
            // A null chooser factory must be rejected at construction with
            // IllegalArgumentException.
            fileResourceAccessor = new FileResourceAccessor(null);
            fail("IllegalArgumentException expected");
            
        } catch (IllegalArgumentException e) {
            // Works
        }
    }
}
