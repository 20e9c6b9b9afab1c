package colab.utils;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter that shows directories and the files with one extension.
 */
public class ExtensionFileFilter extends FileFilter {

	private String extension;

	/**
	 * @param extension
	 *            the extension with its leading dot, e.g. ".cld".
	 */
	public ExtensionFileFilter(String extension) {
		this.extension = extension.toLowerCase();
	}

	public boolean accept(File file) {
		return file.isDirectory() || file.getName().toLowerCase().endsWith(extension);
	}

	public String getDescription() {
		return "*" + extension;
	}
}
