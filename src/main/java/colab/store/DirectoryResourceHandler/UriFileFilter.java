/*
 * Adapts a UriFilter to the Swing file chooser's FileFilter. Anything that is not a regular file,
 * such as a directory, is always shown so the user can still navigate. Regular files are shown
 * only when the wrapped filter accepts their URI.
 */
package colab.store.DirectoryResourceHandler;

import java.io.File;
import java.io.IOException;

import javax.swing.filechooser.FileFilter;

public class UriFileFilter extends FileFilter {

  private UriFilter uriFilter;

  public UriFileFilter(UriFilter uriFilter) {
    if (uriFilter == null) {
      throw new IllegalArgumentException("uri filter may not be null");      
    }
    this.uriFilter = uriFilter;
  }

  @Override
  public boolean accept(File f) {
    try {
      if (!f.isFile()) {
        // accept everything that is not a file, such as directories
        return true;
      }
      return this.uriFilter.fullFills(f.toURI());
    } catch (IOException ex) {
      return false;
    }
  }

  @Override
  public String getDescription() {
    return this.uriFilter.getDescription();
  }

}
