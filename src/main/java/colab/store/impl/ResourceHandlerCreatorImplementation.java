package colab.store.impl;

import colab.store.DirectoryResourceHandler.DirectoryResourceHandler;
import colab.store.DirectoryResourceHandler.FileChooserFactory;
import colab.store.DirectoryResourceHandler.FileResourceAccessor;
import colab.store.DirectoryResourceHandler.HttpResourceAccessor;
import colab.store.DirectoryResourceHandler.ResourceAccessor;
import colab.store.ExtensionManager;
import colab.store.GlobalIds;
import colab.store.ResourceHandler;
import colab.store.ResourceHandlerCreator;
import colab.store.cielresourcehandler.CielResourceHandler;
import colab.store.cielresourcehandler.MemoryCielConnectorTest;
import colab.store.webstart.WebStartFileResourceHandler;
import colab.utils.JToolsStringResourceBundle;
import colab.utils.StringResourceBundle;
import colab.utils.Utils;

import info.collide.ciel.connector.Connector;
import info.collide.ciel.connector.exceptions.BrokerNotAvailableException;
import info.collide.ciel.connector.java.JavaConnector;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.AccessControlException;
import java.util.logging.Logger;

import javax.jnlp.BasicService;
import javax.jnlp.ServiceManager;
import javax.jnlp.UnavailableServiceException;

public class ResourceHandlerCreatorImplementation implements ResourceHandlerCreator {
	private static final Logger logger = Logger.getLogger(ResourceHandlerCreatorImplementation.class.getName());
	
	private ExtensionManager extensionManager = null;
	private StringResourceBundle stringResourceBundle = null;
	private FileChooserFactory fileChooserFactory;
	private Component questionSourceComponent = null;
	/** this flag is set as soon as the Connector is initialized */
	private boolean cielConnectorInitialized = false;
	
	/**
	 * @param extensionManager
	 * @param stringResourceBundle
	 * @param fileChooserFactory
	 * @param questionSourceComponent
	 * 		may be null
	 * @throws IOException
	 * 		when extensionManager, stringResourceBundle or fileChooserFactory is null
	 */
	public ResourceHandlerCreatorImplementation(
			ExtensionManager extensionManager, 
			StringResourceBundle stringResourceBundle,
			FileChooserFactory fileChooserFactory,
			Component questionSourceComponent) throws IOException{
		// These three are later dereferenced without checks, so null is rejected here.
		// questionSourceComponent is passed on as is and may be null.
		if (extensionManager == null){
			throw new IOException("extensionManager may not be null");
		}
		if (stringResourceBundle == null){
			throw new IOException("stringResourceBundle may not be null");	
		}
		if (fileChooserFactory == null){
			throw new IOException("fileChooserFactory may not be null");	
		}
		this.extensionManager = extensionManager;
		this.stringResourceBundle = stringResourceBundle;
		this.fileChooserFactory = fileChooserFactory;
		this.questionSourceComponent = questionSourceComponent; 
	}
	
	/*
	 * @see colab.store.ResourceHandlerCreator#createResourceHandler(java.lang.String, java.net.URI)
	 */
	@Override
	public ResourceHandler createResourceHandler(String name, URI uri)
			throws IOException {
		// Both checks run before findUriToUse, so a bad argument never creates directories or
		// looks up Web Start services.
		if (Utils.isEmpty(name)){
			throw new IOException("name may not be empty");
		}
		if (uri == null){
			throw new IOException("uri may not be null");
		}
		//find out which kind of uri we got
		ResourceHandler resourceHandler = null;
		try{
			URI uriToUse = findUriToUse(uri);
			if ("file".equals(uriToUse.getScheme())){
				ResourceAccessor resourceAccessor = new FileResourceAccessor(this.fileChooserFactory);
				resourceAccessor.setQuestionSourceComponent(questionSourceComponent);
				resourceHandler = new DirectoryResourceHandler(extensionManager, new JToolsStringResourceBundle("DirectoryResourceHandler"), resourceAccessor, name);
			}else if ("http".equals(uriToUse.getScheme())){
				ResourceAccessor resourceAccessor = new HttpResourceAccessor();
				resourceAccessor.setQuestionSourceComponent(questionSourceComponent);
				resourceHandler = new DirectoryResourceHandler(extensionManager, new JToolsStringResourceBundle("DirectoryResourceHandler"),resourceAccessor, name);
			}else if ("ws".equals(uriToUse.getScheme())){
				// The whole URI is compared ignoring case. Any other ws host throws.
				if ("ws://user_home".equalsIgnoreCase(uriToUse.toString())){
					resourceHandler = WebStartFileResourceHandler.createWebStartFileResourceHandler(extensionManager, name);
				}else{
					throw new IOException("only ws://user_home is supported for Web Start storage");
				}
			}else if ("ciel".equals(uriToUse.getScheme())){
				JavaConnector javaConnector = null;
				if ("ciel://memory".equalsIgnoreCase(uriToUse.toString())){
					javaConnector = new MemoryCielConnectorTest(extensionManager);
				}else{
					//we need a broker connection
					javaConnector = getBrokerCielConnector();
				}
				resourceHandler = new CielResourceHandler(extensionManager, javaConnector, name);
			}else{
				throw new IOException("cannot create a resource handler for "+uriToUse);
			}
			//set instance variables of resourceHandler as far as possible
			resourceHandler.setQuestionSourceComponent(questionSourceComponent);
			// The question component and global ids are applied before start(uriToUse), so they
			// are in place when the handler starts.
			resourceHandler.updateGlobalIds(GlobalIds.getGlobalIds());
			//start resourceHandler with uri
			resourceHandler.start(uriToUse);
			return resourceHandler;	
		}catch(AccessControlException ex){
			// A security manager may refuse file or network access. That refusal is rewrapped so
			// callers only handle IOException. The message shows the URI as given, not the
			// resolved one.
			throw new IOException("failed to create resourcehandler (name: "+name+", uri: "+uri.toString()+"),\n"+ex.getMessage(), ex);
		}
		
	}
	
	/**
	 * checks the uri against the application specific path constants
	 * (file://program_home, file://user_home, http://program_home) and
	 * returns the uri to use
	 * 
	 * @param uri
	 * @return the resolved uri, or the given uri when it is no path constant
	 * @throws IOException 
	 */
	protected URI findUriToUse(URI uri) throws IOException{
		URI uriToUse = uri;
		if ("file://program_home".equalsIgnoreCase(uri.toString())){
			//this means files relative to the current working directory
			//create a new File which is called store
			//and create a new uri for it
			File storeDirectory = new File(new File("store/").getAbsolutePath());
			uriToUse = storeDirectory.toURI();
		}else if ("file://user_home".equalsIgnoreCase(uri.toString())){
			//this means files relative to the home of the current user
			//create a new File which is called store
			File storeDirectory = new File(System.getProperty("user.home") + "/co-lab/store/" );
			//if it does not exist, create it
			if (! storeDirectory.exists()){
				// The result of mkdirs is not used. The exists() check below alone decides
				// failure, so a directory created by someone else in between still counts.
				storeDirectory.mkdirs();
			}
			if (! storeDirectory.exists()){
				throw new IOException(this.stringResourceBundle.getString("failedToCreateUserHome", storeDirectory.getAbsolutePath()));
			}
			//and create a new uri for it
			uriToUse = storeDirectory.toURI();
		}else if ("http://program_home".equalsIgnoreCase(uri.toString())){
			//this means files relative to the code base url
			//this can only be done in case of a Web Start application
			BasicService basicService = null;    		  
			try {
				// Outside Web Start the lookup throws. That is swallowed so the null check below
				// reports the localized message instead.
				basicService = (BasicService) ServiceManager.lookup("javax.jnlp.BasicService");
			} catch (UnavailableServiceException e) {
			}
			if (basicService == null){
				throw new IOException(this.stringResourceBundle.getString("noBasicServiceWebStart", uri.toString()));
			}
			String codeBaseString = null;
			URL codeBase = basicService.getCodeBase();
			// Only an exact "http" protocol is taken from the code base. Any other protocol,
			// including https, uses the fixed URL.
			if ("http".equals(codeBase.getProtocol())){
				codeBaseString = basicService.getCodeBase().toString();
			}else{
				//fallback when the code base is not an http url
				codeBaseString = "http://webstart-host.example/app/";
			}
			try{
				//append / 
				if (! codeBaseString.endsWith("/")){
					codeBaseString +="/";
				}
				//append store
				codeBaseString +="store/";
				uriToUse = new URI(codeBaseString);
			}catch(URISyntaxException ex){
				throw new IOException(this.stringResourceBundle.getString("illegalCodeBaseWebStart", uri.toString(), codeBaseString));
			}
		}else if ("ciel://memory".equalsIgnoreCase(uri.toString())){
			//use this as a uri
			uriToUse = uri;	
		}	
		// Any URI that is not a constant, including ws ones, is returned unchanged.
		return uriToUse;
	}
	
	/**
	 * initialize the Ciel connector once and return the Ciel {@link Connector}
	 * 
	 * @return
	 * @throws IOException
	 * 		when the broker is not available
	 */
	private JavaConnector getBrokerCielConnector() throws IOException{
		// The connector is initialized at most once per creator. The flag is set only after
		// success, so a missing broker is retried on the next call.
		if (! cielConnectorInitialized ){
			try {
				Connector.initConnector();
				cielConnectorInitialized = true;
			} catch (BrokerNotAvailableException e) {
				throw new IOException(e.getMessage());
			}
		
		}
		return Connector.getConnector();
	}

}
