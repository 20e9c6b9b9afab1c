package colab.store.DirectoryResourceHandler;

import java.awt.Component;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This HttpResourceAccessor can read and check files from a webpage 
 * (however it cannot save files or ask the user for an resource).
 * It is also able to retrieve a resource-list.
 * 
 * The resource-list is read from a file _fileList.txt that 
 * should be in the same location as the listed files:
 * 
 * <pre>
 * r1 r2 r3 A/r4 A/B/r5 A/C/r6
 * </pre> 
 *
 * In every line a file is specified with its location relative to 
 * that location.
 *
 * 
 * Directories are supported in the following way:
 * <ol>
 * <li>The uri for a directory has a path that is empty or ends with <b>/</b></li>
 * <li>A directory exists if the file <b>_directoryList.txt</b> exists 
 * inside that directory.</li>
 * <li>Only uris with the http protocol are supported by this HttpResourceAccessor</li>
 * </ol>
 */
public class HttpResourceAccessor implements ResourceAccessor {

	private static Logger logger = Logger.getLogger("colab.store.DirectoryResourceHandler.HttpResourceAccessor");

	/**
	 * HTTP String used to identify an uri with the http protocol
	 */
	public final static String HTTP = "http";	
	
	/**
	 * File (normal resource) that must occur on http-resources. It is used to load the resource list.
	 */
	public final static String FILE_LIST = "_fileList.txt";

	/**
	 * File that marks a directory on http-resources. It is used to check if a directory exists.
	 */
	public final static String DIRECTORY_LIST = "_directoryList.txt";
	

	/**
	 * Hash used to check if an uri exists or not to prevent multipe checks for the same 
	 * uri.
	 */
	private HashMap<URI, Boolean> uriExistsHash = new HashMap<URI, Boolean>();
	

	/** Parent component for asking questions to the user */
	private Component questionSourceComponent = null;
	
	
	@Override
	public void setQuestionSourceComponent(Component questionSourceComponent) {
		this.questionSourceComponent = questionSourceComponent;
	}

	
	/**
	 * Returns the source component for questions to the user: i.e. the parent 
	 * component against which a file chooser is opened (although it is not needed by the
	 * HttpResourceAccessor).
	 * @return Returns the parent to open the file chooser.
	 */
	public Component getQuestionSourceComponent() {
		return questionSourceComponent;
	}

	
	@Override
	public boolean supportsUri(URI uri) {
		if (uri == null)
			return false;
		// The scheme is compared case-insensitively. Any other scheme, https included, is not
		// supported.
		return ( HTTP.equalsIgnoreCase(uri.getScheme()) );
	}
	

	@Override
	public List<URI> getResourceList(URI uri) throws IOException {
		checkSupportsUri(uri);
		URI fileListUri = replaceFileInUri(uri, FILE_LIST);
		LineNumberReader fileListInput = null;
		List<URI> list = new ArrayList<URI>();
		try {
			// The default platform charset is used to decode the list file.
			fileListInput = new LineNumberReader(new InputStreamReader(getInputStream(fileListUri)));
			String line = fileListInput.readLine();
			while (line != null) {
				line = line.trim();
				if (line.length() > 0) {
					URI resourceUri = replaceFileInUri(uri, line);
					list.add(resourceUri);
				}
				line = fileListInput.readLine();
			}			
			return list;
		}
		catch (FileNotFoundException ex) {
			// A missing list file gives an empty list. Every other IOException propagates.
			logger.log(Level.FINE, "could find uri: " + fileListUri.toString(), ex);
			return list;
		}
		finally {
			if (fileListInput != null)
				fileListInput.close();
		}
	}
	

	@Override
	public InputStream getInputStream(URI uri) throws IOException {
		checkSupportsUri(uri);
		URL url = uri.toURL();
		return url.openStream();
	}
	

	@Override
	public boolean exists(URI uri) {
		if (uri == null)
			return false;
		// Both true and false are cached per uri and never evicted. A resource that appears or
		// disappears later is not noticed by this instance.
		Boolean uriExists = uriExistsHash.get(uri);
		if (uriExists != null)
			return uriExists;
		
		URI realCheckUri = uri;
		if (isDirectoryUri(uri)) {
			try {
				realCheckUri = new URI(
					uri.getScheme(),
					uri.getUserInfo(),
					uri.getHost(),
					uri.getPort(),
					uri.getPath() + DIRECTORY_LIST,
					uri.getQuery(),
					uri.getFragment()
				);
			}
			catch (URISyntaxException ex1) {
				logger.log(Level.FINE, "URISyntaxException during exist(" + uri.toString() + ")", ex1);
				// This false is returned before the cache is written, so the next call tries
				// again.
				return false;
			}
		}
		
		boolean resourceExists = false;
		InputStream inputStream = null;
		try {
			// A non-http uri fails here, is logged at FINEST and is cached as false.
			checkSupportsUri(uri);
			inputStream = getInputStream(realCheckUri);
			// Opening the stream is enough. No content is read.
			resourceExists = true;
		}
		catch (FileNotFoundException e) {
			// the resource does not exist
		}
		catch (IOException ex) {
			logger.log(Level.FINEST, "IOException during exist(" + uri.toString() + ")", ex);
		}
		finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				}
				catch (IOException ex) {}
			}
		}
		// The key is the uri that was asked for, not the marker uri.
		uriExistsHash.put(uri, resourceExists);
		return resourceExists;
	}


	@Override
	public boolean canWrite() {
		// Writing is never possible, so createDirectory and getOutputStream always throw.
		return false;
	}


	@Override
	public void createDirectory(URI uri) throws IOException {
		throw new IOException("HttpResourceAccessor cannot create directories");
	}
	

	@Override
	public OutputStream getOutputStream(URI uri) throws IOException {
		throw new IOException("HttpResourceAccessor cannot create directories");
	}

	
	@Override
	public boolean canAskUser() {
		// Asking the user is not possible, so both ask methods always return null.
		return false;
	}

	
	@Override
	public URI askUserForUriToOpen(URI defaultLocation, UriFilter uriFilter) {
		return null;
	}
	

	@Override
	public URI askUserForUriToSave(URI defaultLocation, String defaultExtension) {
		return null;
	}
	

	/**
	 * This method checks if the parameter uri is supported by this 
	 * HttpResourceAccessor: if the uri is null or it does not have the 
	 * http schema an exception is thrown.
	 * 
	 * @param uri Uri that may have the http schema
	 * @throws IOException thrown if the uri is null or it does not have 
	 * the http schema.  
	 */
	protected void checkSupportsUri(URI uri) throws IOException {
		if (uri == null)
			throw new IOException("uri is null");
		if (supportsUri(uri) == false)
			throw new IOException("uri is not supported by HttpResourceAccessor: " + uri.toString());
	}
	

	/** 
	 * Return a new URI where the last portion of the path is replaced by
	 * the newFileName-parameter: 
	 * 
	 * the last part is: directory-part: 'DDDD/' or the path always
	 * ending with '/' and the file-part: FFFF or the path not 
	 * ending with '/'. So for the location .../D1/D2/FFFF.foo, the result 
	 * of calling this function with FFFF.bar has .../D1/D2/FFFF.bar, 
	 * while using D3 has .../D1/D2/D3.  
	 * 
	 * @param uri URI that may not be null (but the scheme of the uri may be 
	 * null). 
	 * @param newFileName Name of a file (or directory) that overwrites 
	 * the file part (see above for an explanation of this).
	 * @return Returns a new URI where the file part of the URI is replaced
	 * @throws IOException thrown if the uri or newFileName is null or if the 
	 * new uri cannot be created.  
	 */
	protected URI replaceFileInUri(URI uri, String newFileName) throws IOException  {
		// 1. get last part
		// 2. add to URI
		if (uri == null)
			throw new IOException("uri may not be null");
		if (newFileName == null)
			throw new IOException("newFileName may not be null");

		String uriPath = uri.getPath();
		// A dot after the last slash marks the last segment as a file. "/a/b.html" + "x" gives
		// "/a/x", while "/a/b" + "x" gives "/a/b/x". A directory named "v1.2" counts as a file:
		// "/a/v1.2" + "x" gives "/a/x".
		int lastSlashPos = uriPath.lastIndexOf('/');
		int lastPointPos = uriPath.lastIndexOf('.');
		
		String newUriPath = null;
		if (lastSlashPos < 0) {
			// A path without a slash, such as an empty one, becomes "/" + newFileName.
			newUriPath = '/' + newFileName;
		}
		else {
			if (lastPointPos > lastSlashPos) {
				// it is an file: 
				newUriPath = uriPath.substring(0, lastSlashPos + 1) + newFileName;
			}
			else {
				// it is a directory: append, adding a slash if the path does not end with one
				if (lastSlashPos == uriPath.length() - 1)
					newUriPath = uriPath + newFileName;
				else
					newUriPath = uriPath + '/' + newFileName;
			}
		}
		try {
			// Scheme, authority, query and fragment are kept unchanged, so "?q=1" stays on the new
			// uri. This constructor quotes illegal characters in the path.
			return new URI(
				uri.getScheme(),
				uri.getUserInfo(),
				uri.getHost(),
				uri.getPort(),
				newUriPath,
				uri.getQuery(),
				uri.getFragment()
			);
		}
		catch (URISyntaxException ex) {
			throw new IOException(
				"failed to create new uri from uri: '" + uri.toString() + "' and newFileName: '" + newFileName + "', " + 
				ex.getMessage()
			);
		}		
	}
	
	
	// Returns true if the path of the uri is empty or ends with a slash
	private boolean isDirectoryUri(URI uri) {
		String uriPathString = uri.getPath();
		// An empty path counts as a directory, so it is checked through the marker file.
		if (uriPathString.length() == 0)
			return true;
		if (uriPathString.charAt(uriPathString.length() - 1) == '/')
			return true;
		return false;
	}
}
