package colab.store.DirectoryResourceHandler;

import java.io.File;

/**
 * A very simple to set up file chooser factory for testing purpose.
 * This factory returns always the same file chooser. The FileChooserTestFactory
 * may called from many places, but the results are the same.
 */
public class FileChooserTestFactory implements FileChooserFactory {

    /**
     * A single shared instance, so results set on it apply to every chooser this factory hands
     * out.
     */
    private FileChooserTestImplementation fileChooserTestImplementation = null;
    
    /** 
     * Creates a new instance of FileChooserTestFactory
     * 
     * @param fileChooserTestImplementation my file chooser implementation 
     */
    public FileChooserTestFactory(FileChooserTestImplementation fileChooserTestImplementation) {
        
        if (fileChooserTestImplementation == null) {
            throw new IllegalArgumentException("fileChooserTestImplementation may not be null");
        }
        
        this.fileChooserTestImplementation = fileChooserTestImplementation;
    }

    /** 
     * Creates a new FileChooser.
     *
     * @param currentDirectory the current directory
     * 
     * @return the fixed test implementation
     */
    public FileChooser createNewFileChooser(File currentDirectory) {
        // The current directory is ignored, and the same instance is returned on every call.
        return fileChooserTestImplementation;
    }
    
}
