package colab.store.DirectoryResourceHandler;

import colab.utils.ExtensionFileFilter;
import colab.utils.Utils;
import colab.utwente.vt.utils.StringUtils;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Implementation of {@link colab.store.DirectoryResourceHandler.ResourceAccessor}-interface
 * for loading a file from the file-system.
 * 
 * It takes a {@link colab.store.DirectoryResourceHandler.FileChooserFactory} as constructor
 * for the creation of the {@link colab.store.DirectoryResourceHandler.FileChooser}, which is
 * used to select a file. 
 */
public class FileResourceAccessor implements ResourceAccessor {

	private static Logger logger = Logger.getLogger("colab.store.DirectoryResourceHandler.FileResourceAccessor");

	/**
	 * Characters which may not be used in file names.
	 */
	public final static char[] invalidFileNameCharacters = {'/', '\\', '?', '%', '*', ':', '|', '\"', '<', '>'};  

	
	/**
	 * Factory with which the file chooser will be created, if it is 
	 * required to use a filechooser within this class to ask the user 
	 * for an file to load or to create.
	 */
	private FileChooserFactory fileChooserFactory;
	
	private Component questionSourceComponent = null;
	
	
	/**
	 * Creates a new implementation of a {@link colab.store.DirectoryResourceHandler.ResourceAccessor} 
	 * for files on the file-system.
	 * 
	 * @param fileChooserFactory Factory that is used to create Swing FileChoosers, it 
	 * may not be null.
	 * @throws IllegalArgumentException thrown if fileChooserFactory is null.
	 */
	public FileResourceAccessor(FileChooserFactory fileChooserFactory) {
		// The factory is checked once here, so the ask methods can call it without their own null
		// check.
		if (fileChooserFactory == null)
			throw new IllegalArgumentException("fileChooserFactory may not be null");
		this.fileChooserFactory = fileChooserFactory;
	}
	
	
	@Override
	public void setQuestionSourceComponent(Component questionSourceComponent) {
		this.questionSourceComponent = questionSourceComponent;
	}

	
	/**
	 * Returns the source component for questions to the user: i.e. the parent 
	 * component against which a file chooser is opened. 
	 * @return Returns the parent to open the file chooser.
	 */
	public Component getQuestionSourceComponent() {
		return questionSourceComponent;
	}
	
	
	@Override
	public boolean supportsUri(URI uri) {
		// True whenever uriToFile succeeds: a file uri or a uri with no scheme. Whether the file
		// exists is not checked.
		try {
			uriToFile(uri);
			return true;
		}
		catch (IOException ex) {
			return false;
		}
	}
	

	@Override
	public List<URI> getResourceList(URI uri) throws IOException {
		checkSupportsUri(uri);
		File file = uriToFile(uri);
		// listFiles gives null when the path is not a directory or cannot be read. That case ends
		// in the same empty list.
		File[] files = file.listFiles();
		List<URI> list = new ArrayList<URI>();
		if (files != null) {
			for (int i=0;i<files.length;i++) {
				// Only regular files are listed. Subdirectories are left out.
				if (files[i].isFile()) {
					list.add(fileToUri(files[i]));
				}
			}
			return list;
		}
		else {
			return list;
		}
	}
	
	
	@Override
	public InputStream getInputStream(URI uri) throws IOException {
		File file = uriToFile(uri);
		// A directory or a missing path fails here with the uri in the message, before a stream is
		// opened.
		if (file.isFile() == false)
			throw new IOException("uri is not an file " + uri.toString());
		FileInputStream inputStream = new FileInputStream(file);
		return inputStream;
	}
	

	@Override
	public boolean exists(URI uri) {
		// Only the file scheme is accepted here. A scheme-less uri, which uriToFile does accept,
		// is reported as not existing.
		if (uri == null || !"file".equals(uri.getScheme()))
			return false;
		try {
			File file = uriToFile(uri);
			return file.exists();
		}
		catch (IOException ex) {
			logger.log(Level.INFO, "Problems with the url " + uri, ex);
			return false;
		}
	}


	@Override
	public boolean canWrite() {
		return true;
	}


	@Override
	public void createDirectory(URI uri) throws IOException {
		File file = uriToFile(uri);
		// The result of mkdirs is not used. Success is judged by the checks below, so a directory
		// made by someone else in the meantime also counts.
		if (file.exists() == false)
			file.mkdirs();
		if (file.exists() == false)
			throw new IOException("could not create directory uri " + uri.toString());
		// An existing regular file at the path ends in this exception, not in a directory.
		if (file.isDirectory() == false)
			throw new IOException("url is not an directory " + uri.toString());
	}
	

	@Override
	public OutputStream getOutputStream(URI uri) throws IOException {
		File file = uriToFile(uri);
		if (file.isDirectory())
			throw new IOException("url is not an file " + uri.toString());
		// Only the last path segment is checked. For "C:\x\y:z.txt" the name "y:z.txt" is
		// rejected, while the drive colon and the separators in the parent path pass.
		checkForInvalidFileCharacters(file.getName());
		// FileOutputStream truncates an existing file. It does not create missing parent
		// directories.
		FileOutputStream outputStream = new FileOutputStream(file);
		return outputStream;
	}

	
	@Override
	public boolean canAskUser() {
		return true;
	}

	
	@Override
	public URI askUserForUriToOpen(URI defaultLocation, UriFilter uriFilter) {
		// A null default location hands a null directory to the factory.
		FileChooser fc = fileChooserFactory.createNewFileChooser(getDefaultAskUserDirectory(defaultLocation));
		if (uriFilter != null) {
			UriFileFilter uriFileFilter = new UriFileFilter(uriFilter);
			fc.setFileFilter(uriFileFilter);
		}
		int result = fc.showOpenDialog(getQuestionSourceComponent());
		// 0: the user approved the selection
		if (result == 0) {
			try {
				return fileToUri(fc.getSelectedFile());
			}
			catch (IOException ex) {
				// A failed conversion is reported the same way as a cancel: null.
				return null;
			}
		}
		else {
			return null;
		}
	}
	

	@Override
	public URI askUserForUriToSave(URI defaultLocation, String defaultExtension) {
		FileChooser fc = fileChooserFactory.createNewFileChooser(
			getDefaultAskUserDirectory(defaultLocation)
		);
		
		// A null or empty extension means no filter is set.
		if (!Utils.isEmpty(defaultExtension)) {
			ExtensionFileFilter fileFilter = new ExtensionFileFilter(defaultExtension);
			fc.setFileFilter(fileFilter);
		}
		
		int result = fc.showSaveDialog(getQuestionSourceComponent());
		// 0: the user approved the selection
		if (result == 0) {
			File selectedFile = fc.getSelectedFile();
			try {
				// The chosen file is passed through Utils.addExtension before conversion, also
				// when defaultExtension is empty.
				return fileToUri(Utils.addExtension(selectedFile, defaultExtension));
			}
			catch (IOException ex) {
				return null;
			}
		}
		else {
			return null;
		}
	}
	

	/** 
	 * Returns the default directory for the dialog if it is needed 
	 * to interact with the user. It uses the parameter defaultLocation
	 * to create the directory, if it can parse the defaultLocation uri.
	 * If it cannot do that or if defaultLocation is null then null is
	 * returned.
	 * 
	 * @param defaultLocation The defaultLocation may be null.
	 * @return Returns the default File (usable for a File-Chooser) to use or 
	 * null. 
	 */
	protected File getDefaultAskUserDirectory(URI defaultLocation) {
		File defaultAskUserDirectory = null;
		if (defaultLocation != null) {
			try {
				defaultAskUserDirectory = uriToFile(defaultLocation);
			}
			catch (IOException ex) {
				// Failures are only logged at FINE; the dialog then opens without a start
				// directory.
				logger.log(Level.FINE, "problems with directory url " + defaultLocation.toString(), ex);
			}
		}
		return defaultAskUserDirectory;
	}

	

	/**
	 * Helper method that returns the File-represention of the uri. If 
	 * supportsUri(uri) returns false then this method throws an IOException.
	 * 
	 * @param uri Uri that is needed as a a {@link java.io.File} may not be null.
	 * @return Returns a {@link java.io.File} specified by the <b>uri</b> parameter.
	 * @throws IOException Thrown if the <b>uri</b> parameter is null or if it 
	 * specifies a locations/resource that is not supported by the FileResourceAccessor
	 */
	protected File uriToFile(URI uri) throws IOException {
		try {
			if (uri == null)
				throw new IOException("uri is null");
			// The scheme-specific part comes back decoded, so "file:/tmp/a%20b.txt" becomes the
			// path "/tmp/a b.txt".
			if ("file".equals(uri.getScheme()))
				return new File(uri.getSchemeSpecificPart());
			// Every other non-empty scheme, such as http, is rejected.
			if (!StringUtils.isEmpty(uri.getScheme()))
				throw new IOException("FileResourceAccessor does not support scheme: " + uri.getScheme());
			// With no scheme, the whole uri text is used as a path, escapes included. "my%20doc"
			// stays "my%20doc", and a relative uri gives a relative File.
			return new File(uri.toString());
		}
		catch (IllegalArgumentException ex) {
			// Only the message is carried over, not the cause, so callers deal with IOException
			// alone.
			throw new IOException(ex.getMessage());
		}
	}
	

	/**
	 * Helper method that checks if there are invalid character in name: the file name 
	 * cannot have some of the following characters '/', '\', '?', '%', '*', ':', '|', '"', '<', or '>'.
	 * If one (or multiple of them) are in name an IOException is thrown. 
	 * 
	 * @param name A name for a file, may not be null.
	 * @throws IOException thrown if no file name may use the name parameter (because of invalid characters)
	 */
	protected void checkForInvalidFileCharacters(String name) throws IOException {
		// Every offending character is collected before the throw. They appear in table order, not
		// name order: "a:b*c" reports "*:".
		StringBuilder usedInvalidChracters = new StringBuilder();
		
		for (char c: invalidFileNameCharacters) {
			// The name must not be null, or indexOf fails.
			if (name.indexOf(c) >= 0)
				usedInvalidChracters.append(c);
		}
		if (usedInvalidChracters.length() > 0)
			throw new IOException("The name (" + name + ") contains illegal character(s): '" + usedInvalidChracters + "'");
	}
	
	
	/** 
	 * Helper function that converts a file to an uri. If the 
	 * parameter is null then an IOException is thrown.
	 * 
	 * @param file File that should be converted to an uri
	 * @return Returns an URI 
	 * @throws IOException thrown if file is null
	 */
	protected URI fileToUri(File file) throws IOException {
		try {
			if (file == null)
				throw new IOException("file is null");
			// toURI makes the path absolute against the working directory. For an existing
			// directory the uri ends with '/'.
			return file.toURI();
		}
		catch (MalformedURLException ex) {
			throw new IOException(ex.getMessage());
		}
	}
	

	/** 
	 * If this {@link FileResourceAccessor} does not support the uri 
	 * {@link #uriToFile} will throw an IOException, which is forwarded.
	 * If it does support the uri nothing is done, which forms a simple
	 * syntax check.
	 * @param uri An uri to test
	 * @throws IOException thrown if the uri is not supported
	 */
	protected void checkSupportsUri(URI uri) throws IOException {
		// The returned File is discarded. Only the exception counts.
		uriToFile(uri);
	}
}
