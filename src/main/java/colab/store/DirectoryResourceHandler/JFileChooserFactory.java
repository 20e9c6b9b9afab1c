package colab.store.DirectoryResourceHandler;

import java.io.File;

/**
 * FileChooserFactory that creates {@link FileChooser} that use
 * the Swing {@link javax.swing.JFileChooser}.   
 */
public class JFileChooserFactory implements FileChooserFactory {
	
	/**
	 * Creates a new {@link FileChooserJFileChooserImplementation} with 
	 * the 'currentDirectory' as the base of the filechooser 
	 * 
	 * @param currentDirectory Current directory used to base the JFileChooser on.
	 * @return Returns a new {@link FileChooserJFileChooserImplementation}.
	 */
	@Override
	public FileChooser createNewFileChooser(File currentDirectory) {
		// Each call makes a new chooser. currentDirectory may be null when FileResourceAccessor
		// cannot map the default location.
		return new FileChooserJFileChooserImplementation(currentDirectory);
	}
}
