/*
 * Implements ResourceAccessor on top of the Java Web Start (JNLP) services. The constructor looks
 * up the basic, file-open and file-save services through ServiceManager and records the
 * application's code base as a URI. The two ask-user methods show the JNLP open or save dialog,
 * print the properties of the returned FileContents to standard output and log any IOException;
 * both return null. The remaining accessor operations do not call the services and answer with
 * fixed values.
 */
package colab.store.DirectoryResourceHandler;

import java.awt.Component;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jnlp.BasicService;
import javax.jnlp.FileContents;
import javax.jnlp.FileOpenService;
import javax.jnlp.FileSaveService;
import javax.jnlp.JNLPRandomAccessFile;
import javax.jnlp.ServiceManager;
import javax.jnlp.UnavailableServiceException;

public class WebStartFileResourceAccessor implements ResourceAccessor {
  private static Logger logger = Logger.getLogger(
      "colab.store.CielResourceHandler.CielResourceHandler");
  /**
   * Code base of the running application, converted from the URL that BasicService reports; it is
   * set once by the constructor.
   */
  private URI codeBase = null;
  private BasicService basicService = null;
  private FileOpenService fileOpenService = null;
  private FileSaveService fileSaveService = null;
  /**
   * Set by callers through setQuestionSourceComponent and handed back by
   * getQuestionSourceComponent.
   */
  private Component questionSourceComponent = null;

  /**
   * FileContents implementation with setters for a name and a length; each of its FileContents
   * queries answers with a constant (false, 0 or null).
   */
  class  FileContentsImpl implements FileContents  {
    private String name;
    private long length = 0;

    public void setLength(long length) {
      this.length = length;
    }

    public void setName(String name) {
      this.name = name;
    }

    @Override
    public boolean canRead() throws IOException {
      return false;
    }

    @Override
    public boolean canWrite() throws IOException {
      return false;
    }

    @Override
    public InputStream getInputStream() throws IOException {
      return null;
    }

    @Override
    public long getLength() throws IOException {
      return 0;
    }

    @Override
    public long getMaxLength() throws IOException {
      return 0;
    }

    @Override
    public String getName() throws IOException {
      return null;
    }

    @Override
    public OutputStream getOutputStream(boolean overwrite) 
      throws IOException {
      return null;
    }

    public JNLPRandomAccessFile getRandomAccessFile(String mode) 
      throws IOException {
      return null;
    }

    public long setMaxLength(long maxLength) 
      throws IOException {
      return 0;
    }
  }

  /**
   * ServiceManager.lookup throws UnavailableServiceException when a service is absent, for example
   * outside Web Start. That exception, and a code base that cannot become a URI, are both rethrown
   * as IOException, so callers handle a single failure type.
   */
  public WebStartFileResourceAccessor() throws IOException {
    try {
      this.basicService = (BasicService)
          ServiceManager.lookup("javax.jnlp.BasicService");
      this.fileOpenService = (FileOpenService)
          ServiceManager.lookup("javax.jnlp.FileOpenService");
      this.fileSaveService = (FileSaveService)
          ServiceManager.lookup("javax.jnlp.FileSaveService");
      // URL.toURI throws URISyntaxException for a URL that is not a valid URI, such as one
      // containing an unescaped space.
      this.codeBase = basicService.getCodeBase().toURI();
    } catch (UnavailableServiceException ex) {
      throw new IOException("Cannot initialise WebStarFileResourceAccessor, " +
          "because of missing services " + ex.getMessage());
    } catch (URISyntaxException ex) {
      throw new IOException("Cannot initialise WebStarFileResourceAccessor, " +
          "because of problem with code base " + ex.getMessage());
    }
  }

  @Override
  public void setQuestionSourceComponent(Component questionSourceComponent) {
    this.questionSourceComponent = questionSourceComponent;
  }

  public Component getQuestionSourceComponent() {
    return this.questionSourceComponent;
  }

  @Override
  public URI askUserForUriToOpen(URI defaultLocation, UriFilter uriFilter) {
    String[] extensions = new String[0];
    FileContents fileContents = null;
    try {
      // defaultLocation must not be null: its toString is called before the dialog opens, and the
      // resulting NullPointerException would not be caught by the IOException handler below.
      fileContents = this.fileOpenService.openFileDialog(defaultLocation.toString(), 
          extensions);
      // openFileDialog returns null when the user cancels, so the properties are printed only when
      // a file was actually chosen.
      if (fileContents != null) {
        System.out.println("fileContents.canRead() " + fileContents.canRead());
        System.out.println("fileContents.canWrite() " + fileContents.canWrite());
        System.out.println("fileContents.getLength() "
            + fileContents.getLength());
        System.out.println("fileContents.getMaxLength() "
            + fileContents.getMaxLength());
        System.out.println("fileContents.getClass() " + fileContents.getClass());
      }
    } catch (IOException ex) {
      // A failure in the dialog or in reading the FileContents properties is logged as a warning
      // rather than passed on, so the caller gets null in every case.
      WebStartFileResourceAccessor.logger.log(Level.WARNING,
          "problems with openFileDialog", ex);
    }
    return null;
  }

  @Override
  public URI askUserForUriToSave(URI defaultLocation, String defaultExtension) {
    FileContents fileContents = null;
    try {
      String[] extensions = new String[0];
      // The arguments are the path hint, the extension list, the stream of data to save (null
      // here) and the suggested file name. As with opening, a null defaultLocation fails on
      // toString before the dialog.
      fileContents = this.fileSaveService.saveFileDialog(defaultLocation.toString(), 
          extensions, null, "testName");
      if (fileContents != null) {
        System.out.println("fileContents.canRead() " + fileContents.canRead());
        System.out.println("fileContents.canWrite() " + fileContents.canWrite());
        System.out.println("fileContents.getLength() "
            + fileContents.getLength());
        System.out.println("fileContents.getMaxLength() "
            + fileContents.getMaxLength());
        System.out.println("fileContents.getClass() " + fileContents.getClass());
      }
    } catch (IOException ex) {
      // The failure is reported twice, on standard output and through the logger.
      System.out.println("problems with saveFileDialog " + ex.getMessage());
      WebStartFileResourceAccessor.logger.log(Level.WARNING,
          "problems with saveFileDialog", ex);
    }
    return null;
  }

  @Override
  public boolean canAskUser() {
    return true;
  }

  @Override
  public boolean canWrite() {
    return true;
  }

  @Override
  public void createDirectory(URI uri) throws IOException {
  }

  @Override
  public boolean exists(URI uri) {
    return true;
  }

  @Override
  public InputStream getInputStream(URI uri) throws IOException {
    return null;
  }

  @Override
  public OutputStream getOutputStream(URI uri) throws IOException {
    return null;
  }

  @Override
  public List<URI> getResourceList(URI uri) throws IOException {
    return null;
  }

  @Override
  public boolean supportsUri(URI uri) {
    return true;
  }
}
