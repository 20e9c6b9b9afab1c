package colab.store.webstart;

import colab.store.BasicColabResource;
import colab.store.ColabResource;
import colab.store.ColabResourceLocation;
import colab.store.ColabResourcePropertyQueryChecker;
import colab.store.ColabResourceQueryChecker;
import colab.store.ExtensionManager;
import colab.store.GlobalIds;
import colab.store.PropertiesQuery;
import colab.store.QuerySpecification;
import colab.store.ResourceHandler;
import colab.utils.Utils;

import java.awt.Component;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.activation.UnsupportedDataTypeException;
import javax.jnlp.BasicService;
import javax.jnlp.FileContents;
import javax.jnlp.FileOpenService;
import javax.jnlp.FileSaveService;
import javax.jnlp.ServiceManager;
import javax.jnlp.UnavailableServiceException;
import javax.swing.JOptionPane;

/**
 * the WebStartFileResourceHandler is the ResourceHandler for resources, 
 * which are stored on file and loaded via the WebStart FileService-s.
 */
public class WebStartFileResourceHandler implements ResourceHandler {

    /**
     * Logger named after this class, so its level can be set under the same name as the package
     * path.
     */
    private static Logger logger =  
        Logger.getLogger("colab.store.webstart.WebStartFileResourceHandler");
    /** the extension manager, not null */
    private ExtensionManager extensionManager = null;
    /** the unique name of the ResourceHandler, not null */
    private String name = null;
    /** the code base from original URL, from where the application is started */
    private URI codeBase = null;
    
    /** the root URI, messages like getColabResources are evaluated relative to this URI */
    private URI rootUri = null;
    
    /**
     * Set by both constructors and never null afterwards, because the constructor throws first
     * when a service is missing or null.
     */
    private BasicService 		basicService 		= null;
	private FileOpenService 	fileOpenService 	= null;
	private FileSaveService 	fileSaveService 	= null;	
	/** store for uri to fileContents */	
    private HashMap<URI, FileContents> cachedFileContents = new HashMap<URI, FileContents>();
    /** number of uris created so far, used to keep created uris apart */
    private int createdUriCount = 0;
    /** the path consists of complete directory path */
	private String pathHint = null;  
	/** if true, then show debug info */	
	private boolean showDebugInfo = false;
	
    /** optional question source component. This component will be used as
     * source for user dialogs. */
    private Component questionSourceComponent = null;
    
 
    /** factory method, which creates a WebStartResourceHandler with the given name
     * @throws IOException when the services are not available */
    public static WebStartFileResourceHandler createWebStartFileResourceHandler(
    		ExtensionManager theExtensionManager, String theName) throws IOException
    {
	// Looks up the three JNLP services here and passes them in, so the constructor's null checks
	// apply to them as well.
	WebStartFileResourceHandler resourceHandler = null;
	try { 
	    resourceHandler = 
		new WebStartFileResourceHandler(theExtensionManager, theName,
		                                (BasicService)ServiceManager.lookup(
        	                                        "javax.jnlp.BasicService"),
		                                (FileOpenService)ServiceManager.lookup(
        	                                        "javax.jnlp.FileOpenService"),
		                                (FileSaveService)ServiceManager.lookup(
        	                                        "javax.jnlp.FileSaveService"));
	} catch (UnavailableServiceException ex) {
            // An UnavailableServiceException is turned into an IOException, so callers only handle
            // the IOException declared by the constructors.
            throw new IOException(
                    "Cannot initialise WebStartFileResourceHandler, because of missing services " 
                        + ex.getMessage());		    
	}
	return resourceHandler;
    }
    
    
    /** constructor, which looks up the services itself
     * @throws IllegalArgumentException when the parameters are not allowed
     * @throws IOException when the services are not found  */
    public WebStartFileResourceHandler(ExtensionManager extensionManager, String name)
        throws IOException 
    {
        if (null == extensionManager) {
            throw new IllegalArgumentException("extensionManager may not be null");
        }
        if (Utils.isEmpty(name)) {
            throw new IllegalArgumentException("name may not be empty");
        }
        this.extensionManager = extensionManager;
        this.name = name;  
   
        try {
        	// The BasicService is needed before the code base can be read from it, so it is looked
        	// up first.
        	basicService = (BasicService)ServiceManager.lookup("javax.jnlp.BasicService");
        	fileOpenService = (FileOpenService)ServiceManager.lookup(
        	                                        "javax.jnlp.FileOpenService");
        	fileSaveService = (FileSaveService)ServiceManager.lookup(
        	                                        "javax.jnlp.FileSaveService");
			// A code base URL that is not a valid URI ends construction with an IOException
			// instead of leaving codeBase null.
			codeBase = basicService.getCodeBase().toURI();	
			debugMessage("WebStartFileResourceHandler.codeBase " + codeBase.toString());
		} catch (UnavailableServiceException ex) {
		    throw new IOException(
		            "Cannot initialise WebStartFileResourceHandler, because of missing services " 
		                    + ex.getMessage());
		} catch (URISyntaxException ex) {
		    throw new IOException(
		    "Cannot initialise WebStartFileResourceHandler, because of problem with code base " 
                    + ex.getMessage());
		}
    }
    /** constructor
     * @throws IllegalArgumentException when the parameters are not allowed
     * @throws IOException when the code base is not a valid URI  */
    public WebStartFileResourceHandler(ExtensionManager extensionManager, String name, 
    		BasicService basicService, 
    		FileOpenService fileOpenService,
    		FileSaveService fileSaveService)
    throws IOException 
    {
        if (null == extensionManager) {
            throw new IllegalArgumentException("extensionManager may not be null");
        }
        if (Utils.isEmpty(name)) {
            throw new IllegalArgumentException("name may not be empty");
        }
        if (null == basicService) {
        	throw new IllegalArgumentException("basicService may not be null");
        }
        if (null == fileOpenService) {
        	throw new IllegalArgumentException("fileOpenService may not be null");
        }
        if (null == fileSaveService) {
        	throw new IllegalArgumentException("fileSaveService may not be null");
        }
        
        this.extensionManager = extensionManager;
        this.name = name;
        this.basicService = basicService;
    	this.fileOpenService = fileOpenService;
    	this.fileSaveService = fileSaveService;
   
        try {
			// Uses the service passed in, which has already been checked for null above.
			this.codeBase = basicService.getCodeBase().toURI();
			debugMessage("WebStartFileResourceHandler.codeBase " + codeBase.toString());
		} catch (URISyntaxException ex) {
		    throw new IOException(
		    "Cannot initialise WebStartFileResourceHandler, because of problem with code base " 
                    + ex.getMessage());
		}
    }
    /** prints the message when debug info is shown */ 
    public void debugMessage(String message) {
    	// Output goes to standard out, not to the logger, and only when showDebugInfo is true.
    	if (showDebugInfo) {
    		System.out.println(message);
    	}
    }
    /** sets the optional question source component,
     * which might be set to null.
     * The question source component might, but does not need to have have the same 
     * unique name as the ResourceHandler. 
     * */
    @Override
    public void setQuestionSourceComponent(Component theQuestionSourceComponent) {
        questionSourceComponent = theQuestionSourceComponent;
    }

    /** the optional question source component */
    public Component getQuestionSourceComponent() {
        return questionSourceComponent;
    }


    /**
     * activate the resource handler. When this is done, method getRootUri 
     * () is seen as valid.
     * @throws IOException when rootUri is null 
     */
    @Override
    public void start(URI rootUri) throws IOException {
	// Only sets the root URI. Entries cached before this call stay readable.
	setRootUri(rootUri);
    }

    /**
     * de-activate the resource handler. When this is done, method getRootUri 
     * will be seen as invalid
     * @throws IOException when there is an error
     */
    @Override
    public void stop() throws IOException {
	// Every URI handed out by getColabResources before this call can no longer be read, since
	// getColabResource finds only cached entries. rootUri is kept.
	cachedFileContents.clear();
    }
        
    /**
     * sets the root uri of the resource handler.
     * The resource handler may assume it is active and the previous root uri revoked.
     * @param rootUri the uri to set, may not be null
     * @throws IOException if rootUri is null
     */
    @Override
    public void setRootUri(URI rootUri) throws IOException {
        // rootUri must be set before supportsUri or getColabResources are used, because both
        // dereference it without a null check.
        if (rootUri == null) {
            throw new IOException("root Url may not be null");
        }
        this.rootUri = rootUri;		
    }

    
    /**
     * gets the currently defined root uri of the resource handler
     * @return the rootUri
     */
    @Override
    public URI getRootUri() {
	return rootUri;
    }
        
    
    /**
     * gets the name of the resource handler, a human readable name
     * of presentation purposes
     * @return name of the resource handler
     */
    @Override
    public String getName() {
        return name;
    }
    
    
    /**
     * decides if the resource handler supports the URI.
     * All messages of the resource handler must have the same 
     * URI scheme as all resources of the resource handler.
     * When a resource, of which no URI scheme is defined,
     * is handled by several resource handlers,
     * then the first resource handler, which returns true for
     * the wildcard URI, is used.
     * @param uri the uri to check with the URI scheme of the resources
     * @return true, in case the uri has the same scheme as the root uri;
     * false when uri is null
     */
    @Override
    public boolean supportsUri(URI uri) {
	if (uri != null) {
		// Only the scheme is compared. A uri with a null scheme returns false, because the root
		// scheme is the receiver of equals.
		return rootUri.getScheme().equals(uri.getScheme());
	}
	return false;
    }
    
    
    
    
    /**
     * updates the set of global identifiers of the resource handler
     * @param globalIds the globalIds to set by reference, to which
     * the identities of all resource must be added
     * @throws IOException
     */
    @Override
    public void updateGlobalIds(GlobalIds globalIds) throws IOException {
    	// nothing to do
    }

    /**
     * indicates wheter the resource handler has an interface to ask questions to the user, 
     * like a communicator or portal
     */
    @Override
    public boolean canAskUser() {
        // make dialogs for the user
        return true;
    }


    /**
     * indicates whether the resource handler supports write operations, 
     * like deleting and saving a resource
     */
    @Override
    public boolean canWrite() {
        return true;
    }

    /** local files cannot be deleted, so this always throws an IOException
     */
    @Override
    public void deleteColabResource(URI uri) throws IOException {
        // A null uri is checked first so it gets its own message. Every other uri is rejected
        // below.
        if (uri == null) {
            throw new IOException("uri may not be null");
        }
        throw new IOException("cannot delete local files");
    }


    /**
     * gives the base url for showing help, not available here
     */
    @Override
    public URL getBaseHelpUrl() {
        return null;
    }


    /**
     * gives the base url for showing log files, not available here
     */
    @Override
    public URL getBaseLogUrl() {
        return null;
    }


    /**
     * gets the ColabResouce with the uri
     * @param uri the uri of the resource, not null
     * @return the ColabResource, not null
     * @throws 	IOException if ColabResource is not available
     * 			or cannot be read
     */
    @Override
    public ColabResource getColabResource(URI uri) throws IOException {
		if (uri == null) {
		    throw new IOException("uri may not be null");
		}
	    // Only URIs made by createUniqueUri during a file dialog are found here. Any other uri of
	    // the same scheme fails.
	    FileContents fileContents = cachedFileContents.get(uri);
		if (fileContents == null) {
		    throw new IOException("cannot read local files from uri " + uri.toString());
		}
		// The entry is removed before reading, so each uri can be read only once. A second call
		// with the same uri throws, even if this read fails.
		cachedFileContents.remove(uri);
		String filecontent = readText(fileContents);	    	    	   
	    String name = Utils.getName(uri.getPath());
		String type = extensionManager.getType(uri); 
		BasicColabResource colabResource = new BasicColabResource(name, type);
		colabResource.setCielXml(filecontent);
		colabResource.setUri(uri);		
		return colabResource;
    }
    
    
    
    

    /**
     * lets the user select a file and gets the uri of it
     * @param query the query object, which indicates the location and type of the query, not null
     * @return the uris of the selected file, null when nothing is selected or
     * 		  the file does not meet the query, empty for a query that shows no none-found message
     * @throws 	IOException if the query is null or its location is not supported
     */
    @Override
    public List<URI> getColabResources(QuerySpecification query) throws IOException {
		if (query == null) {
		    throw new IOException("query may not be null");
		}
		ColabResourceLocation location = query.getLocation();
		// Only the select location is served, because every resource comes from a user dialog and
		// not from a listing below rootUri.
		if (! ColabResourceLocation.SELECT_LOCATION.equals(location)) {
		    throw new IOException("supports only the select location, not " + location);
		}
		// A query whose caller tells nobody that nothing was found is the program's own look-up,
		// not the user's Open, so it gets no dialog and finds nothing.
		if (! query.isShowNoneFound()) {
		    return new ArrayList<URI>();
		}
		
		// With a plain QuerySpecification no type is requested, so the dialog gets an empty
		// extension list and no checker is made.
		String[] extensions = new String[0];
		// when there are properties, then we need a QueryChecker
		ColabResourceQueryChecker colabResourceQueryChecker = null;
	    if (query instanceof PropertiesQuery) {
		PropertiesQuery propertiesQuery = (PropertiesQuery)query;
		extensions = getExtensions(propertiesQuery.getCielType());
		colabResourceQueryChecker = new ColabResourcePropertyQueryChecker(propertiesQuery);
	    } 
		
	    // show the dialog to the user
		FileContents fileContents = null;
	    try {
	    	debugMessage("trying fileOpenService.openFileDialog");
	    	// Blocks until the user picks a file or cancels. A cancel gives null, and the method
	    	// then returns null.
	    	fileContents = fileOpenService.openFileDialog(
	    			pathHint, 
	    			extensions);
	
		    if (fileContents != null) {
		    	debugMessage("fileContents.canRead() " + fileContents.canRead());
		    	debugMessage("fileContents.canWrite() " + fileContents.canWrite());
		    	debugMessage("fileContents.getLength() " + fileContents.getLength());
		    	debugMessage("fileContents.getMaxLength() " + fileContents.getMaxLength());
		    	debugMessage("fileContents.getClass() " + fileContents.getClass());	    			
		    	debugMessage("fileContents.getName() " + fileContents.getName());	    			
		    	 
				// extra query check
				if (colabResourceQueryChecker != null) {
					ColabResource colabResource = null;
					try {
						// The file is read fully here only to check it. The uri returned below
						// must still be read through getColabResource.
						colabResource = readColabResource(fileContents);					
					}
					catch (UnsupportedDataTypeException e) {
						// An UnsupportedDataTypeException leaves colabResource null, so it is
						// treated like a type mismatch. Other IOExceptions reach the outer catch.
						logger.info("failed to load ColabResource, because " + e.getMessage());					
					}
					
					if (colabResource == null
						|| ! colabResourceQueryChecker.checkColabResource(colabResource) ) {
					    
					    JOptionPane.showMessageDialog(getQuestionSourceComponent(), 
				            "The data is not loaded, because:\n" +
					        "- it is not of the requested type",
				            "Data is not loaded",			            
					        JOptionPane.ERROR_MESSAGE);
					    // null, not an empty list, tells the caller that nothing was loaded. The
					    // file is not cached in this case.
					    return null;
					}
				}
				
				// The list always holds exactly one uri, because the open dialog selects a single
				// file.
				List<URI> uris = new ArrayList<URI>(1);
				uris.add(createUniqueUri(fileContents));
				return uris;
		    }
		    else {
		    	debugMessage("fileContents is null");
		    }
		}
		catch (IOException ex) {
			debugMessage("problems with openFileDialog " + ex.getMessage());
			// Read errors are logged, not thrown, so the caller sees the same null as for a
			// cancel.
			logger.log(Level.WARNING, "problems with openFileDialog", ex);
		}
	    return null;		
    }


    /**
     * Builds a uri below rootUri and caches the file contents under it, for example root
     * file:/docs, two earlier created uris and file a.xml give file:/docs/2/a.xml.
     */
    private URI createUniqueUri(FileContents fileContents) throws IOException {
		URI uri = null;
		try {
		    // Reading the size and putting the entry hold the same lock, so callers that also lock
		    // the map cannot build a uri from the same count.
		    synchronized (cachedFileContents) {
				// rootUri must be set, as this dereferences it. The created uri count keeps two
				// picked files with the same name apart.
				uri = new URI(this.rootUri.getScheme(), 
					this.rootUri.getSchemeSpecificPart() + "/" 
					+ createdUriCount++ + '/'
					+ fileContents.getName(), 
					null);
				cachedFileContents.put(uri,fileContents);
		    }
		} catch (URISyntaxException ex) {
			throw new IOException("problems with creating uri, " 
				+ ex.getMessage());
		}
		debugMessage("cached uri " + uri.toString());
		return uri;
	}



	/**
	 * Returns at most one extension, without its leading point. The save message adds the point
	 * back when it names the expected ending.
	 */
	private String[] getExtensions(String cielType) {
		// determine the extension needed
		if (Utils.isEmpty(cielType)) {
		    // no requested type
		    return new String [0];
		}
		String[] extensions = new String [1]; 		
		extensions[0] = Utils.removeLeadingPoint(extensionManager.getExtension(cielType)) ;
		return extensions;
	}


    /**
     * Reads the whole file and closes it. The length is cast to int, so this assumes files smaller
     * than 2 GB. Bytes are decoded with the platform default charset, the same one
     * saveColabResource uses with getBytes().
     */
    private static String readText(FileContents fileContents) throws IOException {
		byte[] bytes = new byte[(int) fileContents.getLength()];
		InputStream in = fileContents.getInputStream();
		try {
		    new DataInputStream(in).readFully(bytes);
		} finally {
		    in.close();
		}
		return new String(bytes);
    }

    /**
     * Builds a resource with no name or type, only the XML, which is enough for the query checker.
     * It reads the file through readText, as getColabResource does.
     */
    private ColabResource readColabResource(FileContents fileContents) throws IOException {
		String filecontent = readText(fileContents);
	    // build the colabResource
		BasicColabResource colabResource = new BasicColabResource();
		colabResource.setCielXml(filecontent);	    	    	   	    	  
		return colabResource;
	}
    

    /**     
	 * stores the colabResource to the location
     * @param the ColabResource to store, not null
     * @param location the location, not null
     * @throws 	IOException if the ColabResource is null
     * 			or the location is not supported
     */
    @Override
    public void saveColabResource(ColabResource colabResource, ColabResourceLocation location)
        throws IOException 
    {
	// A null resource is checked before the location, so it gets its own message.
	if (colabResource == null) {
	    throw new IOException("colabResource may not be null");
	}
	if (! ColabResourceLocation.SELECT_LOCATION.equals(location)) {
	    throw new IOException("supports only the select location, not " + location);
	}
	    
	FileContents fileContents = null;		
	
	// With no type, the extension list is empty and the cancel message ends with a bare point.
	String[] extensions = getExtensions(colabResource.getCielType());
	try {
		String cielXml = colabResource.getCielXml();
		debugMessage("Nr of chars to save " + cielXml.length() + "");
		// This first XML only supplies the stream the save dialog writes. The bytes written below
		// come from a second getCielXml call.
		ByteArrayInputStream inputStream = new ByteArrayInputStream(cielXml.getBytes());
	    debugMessage("trying fileSaveService.saveFileDialog");
		// Blocks until the user chooses a file or cancels. The suggested name is the resource
		// name.
		fileContents = fileSaveService.saveFileDialog(pathHint, 
				extensions, 
				inputStream,
				colabResource.getName());

	    if (fileContents != null) {
	    	debugMessage("fileContents.canRead() " + fileContents.canRead());
	    	debugMessage("fileContents.canWrite() " + fileContents.canWrite());
	    	debugMessage("fileContents.getLength() " + fileContents.getLength());
	    	debugMessage("fileContents.getMaxLength() " + fileContents.getMaxLength());
	    	debugMessage("fileContents.getClass() " + fileContents.getClass());	    			
	    	debugMessage("fileContents.getName() " + fileContents.getName());	    			
	    		   
	    	// set the name and get the XML again before writing it
	    	colabResource.setName(Utils.getName(fileContents.getName()));
	    	cielXml = colabResource.getCielXml();		
			// true overwrites, so the file holds the XML taken after the name was set, not the
			// bytes written by the dialog.
			OutputStream out = fileContents.getOutputStream(true);
			try {
			    out.write(cielXml.getBytes());
			} finally {
			    out.close();
			}
	    }
	    else {
	    	debugMessage("fileContents is null");	    		
			// A null result cannot tell a cancel from a rejected extension, so the message lists
			// both causes.
			JOptionPane.showMessageDialog(getQuestionSourceComponent(), 
					"The data is not saved, because:\n" +
			        "- you cancelled it\n" +
			        "- the file name did not end with ." + (extensions.length > 0 ? extensions[0] : ""),
			        "Data is not saved",			            
			        JOptionPane.INFORMATION_MESSAGE);
	    }	
	}
	catch (IOException ex) {
		debugMessage("problems with saveFileDialog " + ex.getMessage());
		// Logged and passed on, so the caller learns that nothing was saved.
		logger.log(Level.WARNING, "problems with saveFileDialog", ex);
		throw ex;
	}
  }    
    
}
