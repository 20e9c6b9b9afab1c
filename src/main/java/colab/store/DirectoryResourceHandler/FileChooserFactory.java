package colab.store.DirectoryResourceHandler;

import java.io.File;

/**
 * A factory interface that creates file choosers
 */
public interface FileChooserFactory {

    /** 
     * Creates a new FileChooser.
     *
     * @param currentDirectory the current directory
     * 
     * @return a new FileChooser
     */
    public FileChooser createNewFileChooser(File currentDirectory);

}
