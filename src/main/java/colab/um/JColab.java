/*
 * Runs the desktop lab application: main turns command-line options into static flags, detects Web
 * Start, sets up Java logging, builds a JColab (through a Spring context unless -nospring is
 * given), then calls start and shows the frame. The constructor prepares resource management, and
 * start relies on it to read the optional startup and store configuration, so start must follow
 * construction. start then asks for the user id and configuration, sets the language and logs,
 * creates the Broker, the window components, the phenomenon tabs and the first room or floor.
 * Closing goes through jcExitForm, which logs the exit, saves leader status and stops the cached
 * resource manager. Many fields are public static and shared across the whole process.
 */
package colab.um;

import colab.store.BasicPropertiesQuery;
import colab.store.CatchedResourceManager;
import colab.store.CatchedResourceManagerImplementation;
import colab.store.ColabResource;
import colab.store.ColabResourceLocation;
import colab.store.DirectoryResourceHandler.DirectoryResourceHandler;
import colab.store.DirectoryResourceHandler.FileResourceAccessor;
import colab.store.DirectoryResourceHandler.HttpResourceAccessor;
import colab.store.DirectoryResourceHandler.JFileChooserFactory;
import colab.store.ExtensionManager;
import colab.store.ExtensionManagerImplementation;
import colab.store.GlobalIds;
import colab.store.ResourceHandler;
import colab.store.ResourceHandlerCreator;
import colab.store.ResourceManager;
import colab.store.ResourceManagerImplementation;
import colab.store.StoreConfiguration;
import colab.store.cielresourcehandler.CielResourceHandler;
import colab.store.cielresourcehandler.MemoryCielConnectorTest;
import colab.store.impl.OptionPaneJOptionPaneImplementation;
import colab.store.impl.ResourceHandlerCreatorImplementation;
import colab.um.broker.Broker;
import colab.um.broker.BrokerLogs;
import colab.um.environment.ColabEvent;
import colab.um.ph.JColabPH;
import colab.um.tools.JTools;
import colab.utils.JToolsStringResourceBundle;
import colab.utils.Utils;
import colab.utils.WaitCursorController;
import colab.utwente.accesschecker.AccessChecker;
import colab.utwente.accesschecker.PasswordSail;
import colab.utwente.gui.ColabFactory;
import colab.utwente.vt.utils.VersionUtils;

import info.collide.ciel.connector.Connector;
import info.collide.ciel.connector.exceptions.BrokerNotAvailableException;
import info.collide.ciel.connector.java.JavaConnector;

import java.awt.Point;
import java.beans.PropertyVetoException;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.AccessControlException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.jnlp.BasicService;
import javax.jnlp.ServiceManager;
import javax.jnlp.UnavailableServiceException;
import javax.swing.JOptionPane;

import org.springframework.beans.factory.BeanDefinitionStoreException;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;

/**
 * Main frame. The constructor stores itself in the static colab field, so that field refers to the
 * most recently constructed frame.
 */
public class JColab extends javax.swing.JFrame {
	/**
	 * This logger's name lies under the "colab" logger, so its records pass through the console
	 * handler and the optional file handler that are attached to "colab".
	 */
	private static Logger logger = Logger.getLogger("colab.um.JColab");
	// held, so the level set in setupJavaLogging is kept
	private static Logger vtLogger;

	/**
	 * main only tries to load this file to see whether it can be read; the context actually used
	 * is always loaded from the class path location below.
	 */
	public final static String CONTEXT_CONFIG_FILE_LOCATION = "store/conf/applicationContextX.xml";
	public final static String CONTEXT_CONFIG_CLASS_PATH_LOCATION = "colab/conf/applicationContext.xml";

	public final static String version = "Ver. 1.2d1, Aug-2006";
	public final static String MAIN_RESOURCEHANDLER_NAME = "mainStore";
	/**
	 * Used as the global user id when the id entered by the user is empty.
	 */
	private final static String DEFAULT_USER_ID = "-defaultUser-";
	public final static String  JCOLABAPP_RESOURCES = "colab.resources.JColabApp";
	public final static String  JCOLABSYS_RESOURCES = "colab.resources.JColabSys";

    /**
     * The position of a name in this array plus one becomes the phenomenon id, so "JphSimulator"
     * gets 1 and "JphRCLab" gets 4; reordering the array changes the ids.
     */
    public final static String[] phenomenaNamesArray = new String[] {
	    "JphSimulator",
	    "JphCircuitLab",
	    "JphMeteoDb",
	    "JphRCLab",
	    "JphRCLab2",
	    "JphTankSimulator",
	    "JphPocketMoneySimulator",
	    "JphBlackSphereSimulator",
	    "JphRCLoadingSimulator"
    };

	protected final static ArrayList<String> phenomenaNames = new ArrayList<String>(Arrays.asList(phenomenaNamesArray));

	/**
	 * Cleared by the -nospring option, which makes main call the constructor directly.
	 */
	private static boolean bUseSpring = true;
	/** the options given on the command line, in lower case */
	private static java.util.Set<String> options = new java.util.HashSet<String>();

	private javax.swing.JMenuBar mainMenubar;
	private javax.swing.JDesktopPane desktop;
	private javax.swing.JSplitPane sPanel;
	private javax.swing.JPanel pSouth;
	private javax.swing.JPanel pBroker;
	private javax.swing.JLabel lblBroker;
	private javax.swing.JTabbedPane tabbedpane;
	private static javax.swing.JPanel pPH;
	private static javax.swing.JTextArea txtBroker;
	/**
	 * Number shown before the next broker message; it starts at 0 and grows by one per message.
	 */
	private static int nline = 0;
	public static Broker aBroker;
	public static BrokerLogs aBrokerLogs;
	private static JTools jt;
	/**
	 * Counts the created locations; it is incremented before each creation, so the first location
	 * is named "user1" and the next "user2".
	 */
	private static int nrooms = 0;
	private java.awt.Image colabBackground;

	/**
	 * These flags hold defaults. main may change them from the command line, and start may then
	 * overwrite some of them from the startup configuration, unless the matching option was given.
	 */
	public static boolean  bStrongControl = false;
	public static boolean  bStandAlone = true;
	public static boolean  bStoreLogs = true;
	public static boolean  bUsePreviousStatus = true;
	public static String   bPasswordMethod = "same";
	public static boolean  bAskId = true;
	public static boolean  bWriteJavaLoggingToFile = true;

	/**
	 * Null when running as an application. jcExitForm only ends the JVM in that case; otherwise it
	 * just hides the frame.
	 */
	private JColabApplet ca = null;
	/** the configuration given to the constructor, used by start when it is given none */
	private String configFile = null;
	/**
	 * Filled in by start from the answers of the user dialog.
	 */
	private String userId = null;
	private ColabConfiguration colabConfiguration = null;
	private BaseColabLocation colabLocation = null;
	private ResourceHandlerCreator resourceHandlerCreator = null;
	public static ResourceManager resourceManager = null;
	public static CatchedResourceManager catchedResourceManager = null;
	
	private boolean cielConnectorInitialized = false;		// don't initialize the connector more than once
	
	private static PasswordSail passwordSail;
	
	private WaitCursorController waitCursorController = null;
	
 	/**
 	 * Set by main when Web Start services are found. It must be set before construction because
 	 * the constructor reads it to choose configuration names and the main store location.
 	 */
 	public static boolean webStarted = false;

    /** the startup configuration file name */
	private String startupConfigurationName = "colab";

    /** the store configuration file name */
	private String storeConfigurationName = "store";
	
	/**
	 * Assigned in the constructor.
	 */
	public static JColab colab = null;
	/**
	 * Constructor.  
	 *
	 */
	public JColab() throws IOException, URISyntaxException {
	    // Passes no applet and no configuration file, so start has to get the file from its
	    // argument or from the startup configuration.
	    this(null, null);
	}

	public JColab(JColabApplet aApplet, String sConfigFile) throws IOException, URISyntaxException {
	    // The bundles are needed by the first store message and by the uncaught exception reporter.
	    jt = new JTools(JCOLABAPP_RESOURCES, JCOLABSYS_RESOURCES);
	    // Built after the JTools instance, because the reporter takes a string bundle.
	    UncaughtExceptionReporter uncaughtExceptionReporter = new UncaughtExceptionReporter(this, new JToolsStringResourceBundle("UncaughtExceptionReporter"));
	    try {
	    	// Under a security manager this call may be refused; the constructor then only prints
	    	// a note and goes on without the handler.
	    	Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionReporter);
	    	} catch (AccessControlException exc) {
	    		// not allowed  to set uncaught exception handler
	    	System.out.println("Was not allowed to set a default handler for uncaught exceptions");
	    	}
		colab = this;
		// The wait cursor controller is stopped at the end of start, once the first location is
		// visible.
		waitCursorController = new WaitCursorController(colab);
		ColabFactory aFactory = new ColabFactory();
		aFactory.setRoomTheme(3);
    		
		ca = aApplet;
		configFile = sConfigFile;
		
		// Under Web Start the configuration names get a prefix, so "colab" becomes "ws_colab" and
		// "store" becomes "ws_store".
		if (webStarted) {
		    startupConfigurationName = "ws_" + startupConfigurationName;
		    storeConfigurationName = "ws_" + storeConfigurationName;
		    }
		
		forceLoadLibs();
		
		// Must complete before start, which queries the static resourceManager created here.
		setupResourceManagement();
	}


	/**
	 * Reads configuration, asks for the user and builds the window. If the argument has no value,
	 * the file given to the constructor is used instead.
	 */
	public void start(String sConfigFile) throws IOException {
		if (! JTools.hasValue(sConfigFile)) {
		    sConfigFile = configFile;
		    }
		
		String startupConfigString = null;
        // A missing startup resource or empty xml keeps the static defaults, including values set
        // by command line options. When the xml is present, its values replace the defaults, and
        // an option given on the command line wins over them.
        ColabResource startUpConfigurationResource = resourceManager.getColabResource(new BasicPropertiesQuery(startupConfigurationName, "colabConfig/startup", ColabResourceLocation.INIT_COLAB, "Get startup configuration"));
        if (startUpConfigurationResource != null) {
            startupConfigString = startUpConfigurationResource.getXml();
            }
        if (JTools.hasValue(startupConfigString)) {            
		    StartupConfiguration startupConfiguration = new StartupConfiguration();
		    // An unreadable startup xml aborts start with an IOException; main then shows the
		    // error and exits.
		    if (! startupConfiguration.setStatus(startupConfigString, null)) {
			    throw new IOException("Cannot read startup configuration, because of xml errors");
			    }

		    // use config from startup config
		    bWriteJavaLoggingToFile = startupConfiguration.isLogToFile();
		    // For example, with -nologs on the command line bStoreLogs stays false whatever the
		    // xml says.
		    if (! options.contains("-activelogs") && ! options.contains("-nologs")) bStoreLogs = startupConfiguration.isLogActions();
		    if (! options.contains("-nostatus")) bUsePreviousStatus = startupConfiguration.isUseStatus();
		    if (! options.contains("-defaultid")) bAskId = startupConfiguration.isAskId(); 
		    if (! options.contains("-pwmethod")) bPasswordMethod = startupConfiguration.getPasswordMethod();
		    // The xml's configuration file is used only when neither the argument nor the
		    // constructor supplied one.
		    if (! JTools.hasValue(sConfigFile)) {
		        sConfigFile = startupConfiguration.getConfigurationFile();
		    	}
		    }
        else {
            // no startup configuration, defaults remain in effect
            }
        
        jt = new JTools(JCOLABAPP_RESOURCES, JCOLABSYS_RESOURCES);
	                
	    // The store configuration is optional. When present, it is applied to the resource manager
	    // before the user dialog and everything after it use the store.
	    ColabResource storeConfigurationResource = resourceManager.getColabResource(new BasicPropertiesQuery(storeConfigurationName, "colabConfig/store", ColabResourceLocation.INIT_COLAB, "Get store configuration"));
        if (storeConfigurationResource != null) {
		    StoreConfiguration storeConfiguration = new StoreConfiguration();
		    if (! storeConfiguration.setStatus(storeConfigurationResource.getXml())) {
			    throw new IOException("Cannot read store configuration, because of xml errors");
			    }
            resourceManager.applyStoreConfiguration(storeConfiguration);
            }
        
		java.awt.Image colabImage  = new javax.swing.ImageIcon(getClass().getResource("/colab/resources/colabdev/ColabDev16.gif")).getImage();

		AskUserInfo askUserInfo = new AskUserInfo(sConfigFile, bAskId, "same");
		askUserInfo.setIconImage(colabImage);
		
		// passwordSail is only set when the Spring context defines that bean. It is registered
		// before the method is selected, so the method name "sail" can refer to it.
		if (passwordSail != null) {
			    askUserInfo.addPasswordChecker("sail", passwordSail);
			    }
		askUserInfo.setPasswordChecker(bPasswordMethod);
		askUserInfo.waitForUser();
		// Cancelling stops the cached resource manager and ends the JVM with status 0.
		if (askUserInfo.isCancel()) {
		    catchedResourceManager.stop();
		    System.exit(0);
		    return;
		} else {
			Point askUserInfoPosition = askUserInfo.getWindowCenterLocation();
		    userId = askUserInfo.getId();
		    // get config
		    colabConfiguration = askUserInfo.getConfiguration();
		    // An empty or missing id falls back to the default id for GlobalIds, while the window
		    // title still uses the raw userId.
		    if (Utils.isEmpty(userId)) {
		        GlobalIds.setUserId(DEFAULT_USER_ID);
		        }
		    else {
		        GlobalIds.setUserId(userId);
		        }
		    GlobalIds.setFloorId(colabConfiguration.getConfigId());
	
            jt = new JTools(JCOLABAPP_RESOURCES, JCOLABSYS_RESOURCES);
		    // The language is set before the title is built, so the title's resource string and
		    // its placeholders follow the selected language.
		    setLanguage(colabConfiguration.getSelectedLanguage());
		
			if (bWriteJavaLoggingToFile) {
			    setupJavaLogFile();
				}
		    
		    aBrokerLogs = new BrokerLogs();
		    // Action logs are only switched on when they are wanted and the main store can be
		    // written to.
		    if (bStoreLogs && resourceManager.canWriteToMain()) {
		        BrokerLogs.setActiveLogs(true, askUserInfo);
		    	}
	
			// titlebar
			String title = getWindowTitle();
	
	        JColabSplash jcs = new JColabSplash(5, title, askUserInfoPosition);
	        jcs.setIconImage(colabImage);
			jcs.setCursor(new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR));
	
			jcs.setLabelAndInc("Creating Broker...");
	
	        // Created before the components, because initComponents goes on to create phenomena
	        // through Broker.
	        aBroker = new Broker(colabConfiguration);
	
			jcs.setLabelAndInc("Creating Components...");
			initComponents(title, askUserInfoPosition);
	
			if (bStrongControl) {
			    // Only in strong control is the system event queue replaced with a
			    // GlobalEventQueue.
			    java.awt.Toolkit.getDefaultToolkit().getSystemEventQueue().push(new GlobalEventQueue());
			}
			
			nrooms++;
			jcs.setLabelAndInc("Creating Room...");
			colabLocation = createColabLocation(bUsePreviousStatus);
			// initComponents must already have run here, since it creates the desktop this
			// location is added to.
			desktop.add(colabLocation);
			colabLocation.colabIsStarted();
			colabLocation.logEnterRoom();
			colabLocation.setVisible(true);
			// In stand-alone mode the location fills the desktop. A veto of the maximize is only
			// printed and start continues.
			if (bStandAlone) {
			    try {
			        colabLocation.setMaximum(true);
			        } catch (PropertyVetoException pvex) {
			            System.err.println("JColab maximize window PropertyVetoException: "+pvex.toString());
			            };
			}
	
			waitCursorController.stop();
	        
			jcs.setVisible(false);
		}
	
	}
	

	private void forceLoadLibs() {
    }

	/**
	 * Chooses the main store location: a Web Start launch over http uses the program home over
	 * http; any other Web Start launch uses a fixed web store; a normal launch uses the program
	 * home as a file location.
	 */
	private void setupResourceManagement() throws IOException, URISyntaxException {
		// Set to English first, because the main handler receives the global ids before any user
		// language is known.
		GlobalIds.setLanguage("en");
		ExtensionManager extensionManager = ExtensionManagerImplementation.getExtensionManager();
		resourceHandlerCreator = new ResourceHandlerCreatorImplementation(extensionManager, new JToolsStringResourceBundle("ResourceCreator"), new JFileChooserFactory(), this);
		String mainUriString = null;

		if (webStarted) {
			if (isWebStartHttpBased()) {
			    mainUriString = "http://program_home";
			    }
			else {
				mainUriString = "http://www.learning-store.example/store/";			    
			    }
			}
		else {
		    mainUriString = "file://program_home"; 
			}
		
		ResourceHandler mainResourceHandler = resourceHandlerCreator.createResourceHandler(MAIN_RESOURCEHANDLER_NAME, new URI(mainUriString));

		mainResourceHandler.updateGlobalIds(GlobalIds.getGlobalIds()); 

        ResourceManagerImplementation realResourceManager = new ResourceManagerImplementation(extensionManager, new JToolsStringResourceBundle("ResourceManager"), new OptionPaneJOptionPaneImplementation(), resourceHandlerCreator, mainResourceHandler);
		realResourceManager.setRootPaneContainer(this);
		resourceManager = realResourceManager;
		resourceManager.setQuestionSourceComponent(this);
        
        // Wraps the resource manager. This cached manager is the one stopped on exit or cancel.
        catchedResourceManager = new CatchedResourceManagerImplementation(resourceManager, new JToolsStringResourceBundle("CatchedResourceManager")); 
        catchedResourceManager.setQuestionSourceComponent(this);
	}

    /**
     * Checks if Colab is started via http
     * @return true if we are using web start and it is based on http
     */
    private boolean isWebStartHttpBased() {
        // Outside Web Start the lookup throws and the result is false. The protocol is compared
        // exactly, so an https code base also gives false.
        BasicService basicService = null;
        try {
            basicService = (BasicService)ServiceManager.lookup("javax.jnlp.BasicService");
            URL codeBase = basicService.getCodeBase();
            return "http".equals(codeBase.getProtocol());
        } catch (UnavailableServiceException e) {
            // basic service not available, so not using web start
            return false;
            }
    }

 
    private ResourceHandler getDirectoryResourceHandler(ExtensionManager extensionManager) throws IOException {
		FileResourceAccessor fileResourceAccessor = new FileResourceAccessor(new JFileChooserFactory());
		DirectoryResourceHandler mainResourceHandler = new DirectoryResourceHandler(extensionManager, new JToolsStringResourceBundle("DirectoryResourceHandler"), fileResourceAccessor, "default");
		// The relative "store/" path is resolved against the working directory before it is turned
		// into a URI.
		File aStoreFile = new File("store/");
        File testStoreDirectory = new File(aStoreFile.getAbsolutePath());
        mainResourceHandler.start(testStoreDirectory.toURI());
		return mainResourceHandler;
	}

    private ResourceHandler getWebResourceHandler(ExtensionManager extensionManager, URI webUri) throws IOException {
		HttpResourceAccessor httpResourceAccessor = new HttpResourceAccessor();
		DirectoryResourceHandler mainResourceHandler = new DirectoryResourceHandler(extensionManager, new JToolsStringResourceBundle("DirectoryResourceHandler"), httpResourceAccessor, "default");
        mainResourceHandler.start(webUri);
		return mainResourceHandler;
	}

	private ResourceHandler getMemoryCielResourceHandler(ExtensionManager extensionManager) throws IOException {
	    JavaConnector testConnector = null;
		testConnector = getMemoryCielConnector(extensionManager);
		CielResourceHandler mainResourceHandler = new CielResourceHandler(extensionManager, testConnector, "main");
		URI testRootUri = null;
		try {
		    testRootUri = new URI("ciel://memory");
		} catch (URISyntaxException e) {
		    throw new IOException("URISyntaxException in ciel uri, " + e.getMessage());
		}
        mainResourceHandler.start(testRootUri);
		return mainResourceHandler;
	}

    private ResourceHandler getCielResourceHandler(ExtensionManager extensionManager) throws IOException, URISyntaxException {
        JavaConnector testConnector = null;
        testConnector = getBrokerCielConnector();
        CielResourceHandler mainResourceHandler = new CielResourceHandler(extensionManager, testConnector, "default");
        URI testRootUri = null;
        testRootUri = new URI("ciel://203.0.113.10");   
        testRootUri = new URI("ciel://203.0.113.20");
        testRootUri = new URI("ciel://resources.example");
        mainResourceHandler.start(testRootUri);
        return mainResourceHandler;
    }

    
    /**
     * Initialises the connector at most once per frame. If the broker is not available, the error
     * is rethrown as an IOException and the flag stays false, so a later call tries again.
     */
    private JavaConnector getBrokerCielConnector() throws IOException {
        if (! cielConnectorInitialized) {
           try {
                Connector.initConnector();
                cielConnectorInitialized = true;
                }
            catch (BrokerNotAvailableException ex) {
                throw new IOException(ex.getMessage());
            }
        }
        return Connector.getConnector();
    }
    
    private JavaConnector getMemoryCielConnector(ExtensionManager extensionManager) {
        return new MemoryCielConnectorTest(extensionManager);
    }
	
	/**
	 * set the Java logging levels of this application
	 */
	private static void setupJavaLogging() {
	    try {
	    	Logger aLogger;
	    	Handler aHandler;
	    	// All colab loggers pass all levels to a console handler of their own. Turning off the
	    	// parent handlers keeps the root console handler from printing each record a second
	    	// time.
	    	aLogger = Logger.getLogger("colab");
	        setLogLevel(aLogger, Level.ALL);
	        // The colab.utwente.vt subtree overrides the parent level, so only warnings and more
	        // severe records from it get through.
	        vtLogger = Logger.getLogger("colab.utwente.vt");
	        setLogLevel(vtLogger, Level.WARNING);
	        aHandler = new ConsoleHandler();
	        setLogLevel(aHandler, Level.ALL);
	        aLogger.addHandler(aHandler);
	        aLogger.setUseParentHandlers(false);
	        setLogLevel(aLogger, Level.FINEST);
	        }
	    catch (AccessControlException exc) {
	        System.out.println("Access denied in setupJavaLogging "+exc.getMessage());
	        }
	    }
	
	/**
	 * Catches a refused level change and only prints it, so one denied setting does not stop the
	 * others in setupJavaLogging.
	 */
	private static void setLogLevel(Logger logger, Level level) {
	    try {
		    logger.setLevel(level);
		    }
	    catch (AccessControlException exc) {
			System.out.println("Failed to set level of "+logger.getName()+" to "+level.getName()+": "+exc.getMessage());
	        }
	    }

	private static void setLogLevel(Handler handler, Level level) {
	    try {
		    handler.setLevel(level);
		    }
	    catch (AccessControlException exc) {
			System.out.println("Failed to set level of  handler to "+level.getName()+": "+exc.getMessage());
	        }
	    }

	/**
	 * Setup the java log file, if there is a log directory.
	 */
	private void setupJavaLogFile() {
	    // getLogFile returns null when there is no log directory. Every exception is logged as a
	    // warning and not passed on, so start continues without a log file.
	    try {
	        File logFile = BrokerLogs.getLogFile("java");
			if (logFile != null) {
		        setupJavaLogFile(logFile.getAbsolutePath());
			    }
			else {
			    System.out.println("Java Logging does not log to a file, because there is no log directory");
				}
	        } 
	    catch (Exception ie) {
	        logger.log(Level.WARNING, "Exception during setup of the java logging to file", ie);
	        }
	    }
	
	/**
	 * Adds a file handler to the "colab" logger next to the console handler. A FileHandler writes
	 * XML by default, and every call attaches one more handler.
	 */
	private void setupJavaLogFile(String fileName) throws SecurityException, IOException {
		Logger aLogger = Logger.getLogger("colab");
		Handler aHandler = new FileHandler(fileName);
		aHandler.setLevel(Level.ALL);
		aLogger.addHandler(aHandler);
	    System.out.println("Java Logging setup to log to "+fileName);
		}

	/**
	 * Fills the placeholders of the localized title. For example "Lab {user} ({language})" with
	 * user ann and language English gives "Lab ann (English)". This needs colabConfiguration, so
	 * it can only run after the user dialog.
	 */
	private String getWindowTitle() {
	    Pattern userPattern = Pattern.compile("\\{user}");
	    Pattern languagePattern = Pattern.compile("\\{language}");
	    Pattern languageCodePattern = Pattern.compile("\\{languageCode}");
	    Pattern titlePattern = Pattern.compile("\\{title}");
	    
		String windowTitle = JTools.getAppResourceString("ColabTitle");
		String userName = userId;
		// With no id the {user} placeholder becomes empty rather than "null".
		if (userId == null) userName = "";
		windowTitle = userPattern.matcher(windowTitle).replaceAll(userName);
		windowTitle = languagePattern.matcher(windowTitle).replaceAll(colabConfiguration.getSelectedLanguage());
		windowTitle = languageCodePattern.matcher(windowTitle).replaceAll(colabConfiguration.getSelectedLanguageCode());
		windowTitle = titlePattern.matcher(windowTitle).replaceAll(colabConfiguration.getSelectedTitle());
		return windowTitle;
	    }

	private void initComponents(String windowTitle, Point centerLocation) {

		String s = windowTitle;
		// In developer mode the title shows the control mode; with -strong it ends in " * Strong
		// control * Developer version".
		if (! bStandAlone) {
			s += (bStrongControl ? " * Strong control" : " * Weak control");
			s += (bStandAlone ? " * User version" : " * Developer version");
			}

	    setTitle(s);

		java.awt.Dimension d = java.awt.Toolkit.getDefaultToolkit().getScreenSize();

        if (bStandAlone) {
            java.awt.Rectangle sreenRect = null;
            java.awt.Insets screenInsets = new java.awt.Insets(0, 0, 0, 0);

            if (centerLocation == null) {
    			java.awt.Dimension screenDimension = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
                centerLocation = new java.awt.Point(screenDimension.width/2, screenDimension.height/2);
                }
            java.awt.GraphicsEnvironment ge = java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment();
            java.awt.GraphicsDevice[] gds = ge.getScreenDevices();
            // Picks the screen that contains the dialog's center; when several contain it, the
            // last one checked wins.
            for (int i = 0; i < gds.length; i++) {
			    java.awt.GraphicsConfiguration graphicsConfiguration = gds[i].getDefaultConfiguration();
			    if (graphicsConfiguration.getBounds().contains(centerLocation)) {
					sreenRect = gds[i].getDefaultConfiguration().getBounds();
					screenInsets = java.awt.Toolkit.getDefaultToolkit().getScreenInsets(graphicsConfiguration);
                }
            }
            // If no screen contains the point, the default screen size is used with an extra 50
            // pixels kept free at the bottom.
            if (sreenRect == null) {
                // no screen found, take the default screen size
    			java.awt.Dimension screenDimension = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
	            sreenRect = new java.awt.Rectangle(0, 0, screenDimension.width, screenDimension.height);
	            screenInsets.bottom += 50;
                }
            // The frame fills the chosen screen minus its insets. On a 1920x1080 screen with a 40
            // pixel bar at the bottom that gives 1920x1040 at 0,0.
            setSize(sreenRect.width-screenInsets.left-screenInsets.right, sreenRect.height-screenInsets.top-screenInsets.bottom);
            setLocation(sreenRect.x+screenInsets.left, sreenRect.y+screenInsets.top);
            }
        else {
            // In developer mode a 1920x1080 screen gives a 1536x1030 frame placed at x 384.
            setSize(d.width*4/5, d.height-50);
            setLocation(d.width*1/5, 0);
            }

	    javax.swing.ImageIcon aIcon = new javax.swing.ImageIcon(JTools.getSysResourceImage("Colab"));
		setIconImage(aIcon.getImage());

		// The window does not close by itself: closing calls jcExitForm, which asks for
		// confirmation and may keep the frame open.
		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);

		addWindowListener(
			new java.awt.event.WindowAdapter() {
				public void windowClosing(java.awt.event.WindowEvent evt) {
					jcExitForm(evt);
			}
			}
		);

		getContentPane().setLayout(new java.awt.BorderLayout());

		sPanel = new javax.swing.JSplitPane(javax.swing.JSplitPane.VERTICAL_SPLIT);
		sPanel.setOneTouchExpandable(true);

		pSouth = new javax.swing.JPanel(new java.awt.GridLayout(1, 2));
		pSouth.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.RAISED));

        pBroker = new javax.swing.JPanel(new java.awt.BorderLayout());
        lblBroker = new javax.swing.JLabel(JTools.getAppResourceString("BrokerTitle"));
        txtBroker = new javax.swing.JTextArea();
		txtBroker.setEditable(false);
		txtBroker.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
		txtBroker.setTabSize(2);
		javax.swing.JScrollPane jScrollPane1 = new javax.swing.JScrollPane() {
            public java.awt.Dimension getPreferredSize() {
		        return JTools.getSysResourceSize("Broker");
		    }
			public float getAlignmentX() {
		        return java.awt.Component.LEFT_ALIGNMENT;
		    }
		};
		jScrollPane1.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.LOWERED));
		jScrollPane1.getViewport().add(txtBroker);

        pBroker.add(lblBroker, "North");
	    pBroker.add(jScrollPane1, "Center");

		pPH = new javax.swing.JPanel(new java.awt.BorderLayout());
		tabbedpane = new javax.swing.JTabbedPane();
		tabbedpane.setTabPlacement(javax.swing.JTabbedPane.RIGHT);
		pPH.add(tabbedpane, "Center");

        pSouth.add(pBroker);
		pSouth.add(pPH);

		// In stand-alone mode only the desktop is shown. The broker panel and the phenomenon tabs
		// are still built and filled but never added to the frame, and there is no menu bar.
		if (bStandAlone) {
			desktop = new javax.swing.JDesktopPane();
			getContentPane().add(desktop, "Center");
			}
        else {
	        javax.swing.ImageIcon bIcon = new javax.swing.ImageIcon(JTools.getSysResourceImage("colabBackground"));
	        colabBackground = bIcon.getImage();
	
	        // Paints the background image stretched over the whole desktop.
	        desktop = new	javax.swing.JDesktopPane() {
	            public void paintComponent(java.awt.Graphics g) {
			   	    super.paintComponent(g);
			   	    java.awt.Rectangle rec = getBounds();
				    g.drawImage(colabBackground, 0, 0, rec.width, rec.height, null);
				    }
			    };
	
            class JMAL implements java.awt.event.ActionListener {

                public void actionPerformed(java.awt.event.ActionEvent evt) {
				    jcMenuItemActionPerformed(evt);
			    }
		         }
 		    mainMenubar = JTools.createMenubar("ColabMainMenubar", new JMAL());

		    // Poner activo el primer menu de idiomas:
		    JTools.setCBMenuState(mainMenubar, "englishCB", true);
		    setJMenuBar(mainMenubar);

		    sPanel.add(desktop);
    		sPanel.add(pSouth);
	    	// Gives the south panel with broker messages and phenomenon tabs the bottom 275 pixels
	    	// of the screen height.
	    	sPanel.setDividerLocation(d.height-275);
		    getContentPane().add(sPanel, "Center");
            }
        
        createPhenomenas();
		}
	
	/**
	 * Each configured name is looked up in phenomenaNames: "JphRCLab" at index 3 gets id 4.
	 * Unknown names are logged and skipped, and a name listed twice creates two phenomena with the
	 * same id.
	 */
	private void createPhenomenas() {
	    String[] phenomenasToUse = colabConfiguration.getPhenomenas();
	    int phenomenonId;
		for (int i = 0; i < phenomenasToUse.length; i++) {
	        phenomenonId = phenomenaNames.indexOf(phenomenasToUse[i]);
		    if (phenomenonId >= 0) {
				createPhenomenon(phenomenasToUse[i], (phenomenonId+1));
			    }
	        else {
			    logger.warning("Unknown phenomenon specified "+phenomenasToUse[i]);
	            }
			}
    }

	/**
	 * The configuration decides whether a single room or a floor is created. Both get the name
	 * "user" plus the current room count.
	 */
	private BaseColabLocation createColabLocation(boolean useLeaderStatus) {
	    BaseColabLocation location = null;
	    if (colabConfiguration.isRoomSetup()) {
	        location = Broker.createRoom(("user"+nrooms), "JctControl", bStrongControl, bStandAlone, useLeaderStatus);
	        }
	    else {
	        location = Broker.createFloor(("user"+nrooms), "JctControl", bStrongControl, bStandAlone, useLeaderStatus);
	        }
	    location.setColabApplet(this);
		return location;
	}
	
	/**
	 * A null result from Broker adds no tab. A "Jph" prefix is cut from the tab title, so
	 * "JphMeteoDb" shows as "MeteoDb", while a name that is exactly "Jph" is kept.
	 */
	private void createPhenomenon(String phClass, long phenomenonId) {
		JColabPH aPH = Broker.createPhenomenon(phClass, phenomenonId);
		if (aPH != null) {
		    String s = aPH.getPhenomenonName();
		    if (s.startsWith("Jph") && s.length() > 3)
		        s = s.substring(3);
		    tabbedpane.add(s, aPH);
		    }
	    }

	private void jcExitForm(java.awt.event.WindowEvent e) {
	    jcExitForm();
		}
	
	public void jcExitForm() {
	    jcExitForm("closeWindow");
	}
	    
	/**
	 * Only stand-alone mode asks for confirmation. Otherwise confirm stays -1, so quit is false
	 * and the frame stays open. The event is logged on every call; usedTime is how long the dialog
	 * was shown, and quit is stored as the text "true" or "false".
	 */
	public void jcExitForm(String way) {
	    int confirm = -1;

        long startTime = System.currentTimeMillis();
		if (bStandAlone) {
			String msg = JTools.getAppResourceString("ColabDemoExitMsg");
			String title = JTools.getAppResourceString("ColabDemoExitTitle");
			confirm = JOptionPane.showOptionDialog(this, msg, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null);
			}
        long endTime = System.currentTimeMillis();
        Hashtable<String,Object> values = new Hashtable<String,Object>();
        values.put("startTime", new Long(startTime));
        values.put("endTime", new Long(endTime));
        values.put("usedTime", new Long(endTime - startTime));
        values.put("answer", new Integer(confirm));
        boolean quit = false;
        switch (confirm) {
            case JOptionPane.YES_OPTION:
            quit = true;
        }
        values.put("quit", ""+quit);
        values.put("way", way);
        values.put("sender", "Applet");
        values.put("type", "ApplicationLog");
        ColabEvent logEvent = new ColabEvent("exitForm", values);
        BrokerLogs.saveLog(logEvent);

		if (quit) {
		    // Steps in order: log leaving the room, save the leader status, then stop the cached
		    // resource manager. A failed save is only printed, and the cursor is reset in the
		    // finally block even if stopping fails.
		    colabLocation.logLeaveRoom();
            try {
                setCursor(new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR));
                try {
                    Broker.saveLeaderStatus();
                    } catch (Exception ex) {
                        System.err.println("Error saving leader status !");
                        }
                
                catchedResourceManager.stop();
                
                } finally {
                setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
                }
			System.out.println("bye!");
			// As an application, the action log is closed if logging was on, then the frame is
			// disposed and the JVM exits. Inside an applet the frame is only hidden.
			if (ca == null) {
			    if (bStoreLogs) {
				    try {
			            BrokerLogs.setActiveLogs(false, null);
				        }
			        catch (IOException ioe) {
			            logger.log(Level.INFO, "Failed to close log file", ioe);
			            }
			        }
			    dispose();
				System.exit(0);
				}
			else {
			    setVisible(false);
				}
			}
	    }


/**
 * Matches on the start of the lower-cased text, so both "Spanish" and the menu command "spanishCB"
 * select es_ES. Anything unrecognised falls back to English with a warning. The default locale may
 * be refused under a security manager, but the resource locale and the global language are still
 * set.
 */
private void setLanguage(String lang) {
	Locale aLocale;
	String languageLc = lang.toLowerCase();
	String languageCode = null;
	if (languageLc.startsWith("spanish")) {
		aLocale = new Locale("es", "ES");
		languageCode = "es";
	} else if (languageLc.startsWith("dutch")) {
		aLocale = new Locale("nl", "NL");
		languageCode = "nl";
	} else if (languageLc.startsWith("english")) {
		aLocale = Locale.ENGLISH;
		languageCode = "en";
	} else {
		logger.warning("Unsupported language ("+lang+"), using english instead");
		aLocale = Locale.ENGLISH;
		languageCode = "en";
		}
    try {
	    Locale.setDefault(aLocale);
    } catch (AccessControlException acex) {
        System.out.println("Could not set default locale to "+aLocale+": "+acex.getMessage());
    	}
	JTools.setAppLocale(JCOLABAPP_RESOURCES, aLocale);
	GlobalIds.setLanguage(languageCode);
}


	/**
	 * "user" opens another location without the saved leader status. Each language command ticks
	 * only its own check box. "exit" ends the JVM at once, without jcExitForm's confirmation, exit
	 * log or store stop. "about" is checked on its own, after the chain.
	 */
	public void jcMenuItemActionPerformed(java.awt.event.ActionEvent e) {
		String aCmd = e.getActionCommand();

		if (aCmd.equals("user")) {
		    nrooms++;
			BaseColabLocation aRoom = createColabLocation(false);
			desktop.add(aRoom);
			aRoom.setVisible(true);
			}
		else if (aCmd.equals("englishCB")) {
			setLanguage(aCmd);
			JTools.setCBMenuState(mainMenubar, "englishCB", true);
			JTools.setCBMenuState(mainMenubar, "spanishCB", false);
			JTools.setCBMenuState(mainMenubar, "dutchCB", false);
		} else if (aCmd.equals("spanishCB")) {
			setLanguage(aCmd);
			JTools.setCBMenuState(mainMenubar, "englishCB", false);
			JTools.setCBMenuState(mainMenubar, "spanishCB", true);
			JTools.setCBMenuState(mainMenubar, "dutchCB", false);
		} else if (aCmd.equals("dutchCB")) {
			setLanguage(aCmd);
			JTools.setCBMenuState(mainMenubar, "englishCB", false);
			JTools.setCBMenuState(mainMenubar, "spanishCB", false);
			JTools.setCBMenuState(mainMenubar, "dutchCB", true);
		} else if (aCmd.equals("exit")) {
			System.exit(0);
			}

		if (aCmd.equals("about")) {
			String msg = JTools.getAppResourceString("msgAbout");
			JOptionPane.showMessageDialog(this, msg);
			}
	    }


	/**
	 * Closes the location's windows first, then the frame itself; a veto of the close is only
	 * printed.
	 */
	static public void closeColabRoomFrame(BaseColabLocation aRoom) {
		try {
		    aRoom.destroyColabWindows();
	        aRoom.setClosed(true);
	    } catch(java.beans.PropertyVetoException pvex) {
	        System.err.println("JColab.closeColabRoomFrame PropertyVetoException: "+
	            pvex.toString());
	    	}
	}

	/**
	 * Needs initComponents to have run, since txtBroker is created there. Lines are numbered from
	 * 0, for example "0: text", and the caret moves to the end so the newest line scrolls into
	 * view.
	 */
	static public void showBrokerMsg(String s) {
		txtBroker.append(nline + ": " + s + "\n");
		txtBroker.setCaretPosition(txtBroker.getDocument().getLength());
		nline++;
		}


/**
* @param args the command line arguments
*/
public static void main(String args[]) {
    
   String errors = "";
   // Version problems and parameter problems are collected in errors. A Java version below 6 shows
   // a dialog and exits with status 1 before anything else runs.
   if (! VersionUtils.supportsJavaMainVersion(6)) {
	   errors += "Co-Lab Solo needs at least Java 6, but you are using " + System.getProperty("java.version");
	   JOptionPane.showMessageDialog(null, errors, "Wrong Java version", JOptionPane.ERROR_MESSAGE);
	   System.exit(1);
	   }
    
    writePropertiesForApplication();
       
	// This returns null or an empty array outside Web Start, and webStarted is set here before
	// any JColab is constructed.
	String[] services = ServiceManager.getServiceNames();    
    if (services != null && services.length > 0) {
        webStarted = true;
    	System.out.println("Available services:");
        for (String service : services) {
            System.out.print(service+", ");            
        	}
        System.out.println();
        BasicService basicService = null;
		try {
			basicService = (BasicService)ServiceManager.lookup("javax.jnlp.BasicService");
			System.out.println("WebStart codeBase: "+basicService.getCodeBase());
			System.out.println("WebStart offline: "+basicService.isOffline());
			System.out.println("WebStart webBrowserSupported: "+basicService.isWebBrowserSupported());
		} catch (UnavailableServiceException e) {
		    // error while looking up the basicService 
		}
        }
    else {
        System.out.println("No web start services");
        }

	// Logging is set up before the options are parsed, so option errors can already be logged.
	setupJavaLogging();


    String inputFile = null;
    boolean showHelp = false;
    for (int i = 0; i < args.length; i++) {
        // Every option is stored lower-cased in options, so start can tell which flags came from
        // the command line and must not be overwritten by the startup xml.
        if (args[i].charAt(0) == '-') {
            String option = args[i].toLowerCase();
            options.add(option);
			if (option.equals("-help") || option.equals("-?")) {
				showHelp = true;
				}
			else if (option.equals("-strong")) {
				bStandAlone = false;
				bStrongControl = true;
				}
			else if (option.equals("-developer")) {
				bStandAlone = false;
				}
            else if (option.equals("-activelogs")) {
                bStoreLogs = true;
				}
            else if (option.equals("-nologs")) {
                bStoreLogs = false;
				}
            else if (option.equals("-nostatus")) {
                bUsePreviousStatus = false;
				}
            else if (option.equals("-defaultid")) {
                bAskId = false;
				}
			else if (option.equals("-pwmethod")) {
                i++;
                if (i < args.length) {
					try {
					    new AccessChecker(args[i]);
						bPasswordMethod = args[i];
						}
					catch (IllegalArgumentException aexc) {
					    errors += aexc.getMessage();
						}
    				}
    			else {
    			    errors += "Password method is not specified";
    			    }
				}
						    
			else if (option.equals("-nospring")) {
				bUseSpring  = false;
				}
			else {
				errors += "Unknown option: "+args[i]+"\n";
				}
        	}
        else if (inputFile == null) {
            inputFile = args[i];
        	}
			else {
				errors += "multiple configuration files specified";
				}
    	}
    
	// Help or any error shows the collected text together with the arguments and the usage, then
	// exits with status 1.
	if (showHelp || errors.length() != 0) {
		errors += "Parameters:";
		for (int i = 0; i < args.length; i++) {
			errors += " " + args[i];
			}
		errors += "\nUsage\njava -jar CoLabSolo.jar {options}\n";
		errors += "  options\n";
		errors += "    -help | ?         : show this message\n";
		errors += "    -developer        : run system in developer mode (weak control)\n";
		errors += "    -strong           : run system in developer mode (strong control)\n";
		errors += "    -noStatus         : startup with empty status\n";
		errors += "    -activeLogs       : activates users actions logging\n";
		errors += "    -noLogs           : disables users actions logging\n";
		errors += "    -defaultId        : don't ask the user for an id, use the default\n";
		errors += "    -config file      : run system using a config file\n";
		errors += "    -staticStore loc  : set the location of the static store\n";
		errors += "    -dynamicStore loc : set the location of the dynamic store\n";
		errors += "    -pwMethod method  : set the password generation method\n";
		JOptionPane.showMessageDialog(null, errors, "Errors in parameters", JOptionPane.ERROR_MESSAGE);
		System.exit(1);
		return;
		}
    
    JColab j = null;
    try {
    	if (bUseSpring) {
    		System.out.println("Using spring to create colabSolo bean");
    		ApplicationContext context = null;
    		try {
    			// only checks whether the file context can be loaded
    			new FileSystemXmlApplicationContext(CONTEXT_CONFIG_FILE_LOCATION);
    		} catch (AccessControlException acex) {
    			System.out.println("Could not access file "+CONTEXT_CONFIG_FILE_LOCATION+", trying on class path");
    		} catch (BeanDefinitionStoreException acex) {
    			if (acex.getRootCause() instanceof FileNotFoundException) {
    				System.out.println("Could not find file "+CONTEXT_CONFIG_FILE_LOCATION+", trying on class path");
    			} else {
    				throw acex;
    			}
    		}
    		context = new ClassPathXmlApplicationContext(CONTEXT_CONFIG_CLASS_PATH_LOCATION);  
    		PasswordSail ps = null;
    		try {
    		    // The passwordSail bean is optional. When it is found, it is stored statically
    		    // before start registers it with the user dialog.
    		    ps = (PasswordSail)context.getBean("passwordSail");
    		    passwordSail = ps;
    		} catch (NoSuchBeanDefinitionException ex) {
    			System.out.println("Could not find bean passwordSail");
    		}
    		// With Spring the frame comes from the colabSolo bean, so the command-line file
    		// reaches it only through start's argument.
    		j = (JColab)context.getBean("colabSolo");
    	} else {
    		j = new JColab(null, inputFile);
    	}
       j.start(inputFile);
       j.setVisible(true);
    } catch (Exception ex) {
		logger.log(Level.SEVERE, "Errors during startup", ex);
        Throwable realException = ex.getCause();
        if (realException == null) {
            realException = ex;
        	}
       JOptionPane.showMessageDialog(null, "Something went wrong during startup:\n"+getErrorDescription(ex), "Errors during startup", JOptionPane.ERROR_MESSAGE);
       System.exit(1);
	    }
   }
	
	/**
	 * Writes the exception message on a line of its own, followed by the full stack trace, and
	 * returns both as one string.
	 */
	public static String getErrorDescription(Exception ex) {
		CharArrayWriter writer = new CharArrayWriter();
		PrintWriter print = new PrintWriter(writer);
		print.println(ex.getMessage());
		ex.printStackTrace(print);
		return writer.toString();
		}
	
	public static void writePropertiesForApplication() {
		System.out.println("System properties");
		System.out.println("java.version      : "+getSystemProperty("java.version"));
		System.out.println("java.vendor       : "+getSystemProperty("java.vendor"));
		System.out.println("java.vendor.url   : "+getSystemProperty("java.vendor.url"));
		System.out.println("java.class.version: "+getSystemProperty("java.class.version"));
		writeClassPath(System.out);
		System.out.println("java.home         : "+getSystemProperty("java.home"));
		System.out.println("java.compiler     : "+getSystemProperty("java.compiler"));
		System.out.println("os.name           : "+getSystemProperty("os.name"));
		System.out.println("os.arch           : "+getSystemProperty("os.arch"));
		System.out.println("os.version        : "+getSystemProperty("os.version"));
		System.out.println("file.separator    : "+getSystemProperty("file.separator"));
		System.out.println("path.separator    : "+getSystemProperty("path.separator"));
		System.out.println("line.separator    : "+getSystemProperty("line.separator"));
		System.out.println("user.name         : "+getSystemProperty("user.name"));
		System.out.println("user.home         : "+getSystemProperty("user.home"));
		System.out.println("user.dir          : "+getSystemProperty("user.dir"));
		System.out.println("user.language     : "+getSystemProperty("user.language"));
		System.out.println("user.region       : "+getSystemProperty("user.region"));
		System.out.println("user.timezone     : "+getSystemProperty("user.timezone"));
		System.out.println("file.encoding     : "+getSystemProperty("file.encoding"));
		System.out.println("file.encoding.pkg : "+getSystemProperty("file.encoding.pkg"));
		System.out.println();

	}

	/**
	 * Splits the class path only at ';', printing each entry on its own aligned line. A class path
	 * that uses ':' prints as one line.
	 */
	private static void writeClassPath(PrintStream out) {
		String classPath = getSystemProperty("java.class.path");
		StringTokenizer tokens = new StringTokenizer(classPath, ";");
		boolean firstLine = true;
		while (tokens.hasMoreTokens()) {
			if (firstLine) {
				out.println("java.class.path   : " + tokens.nextToken());
				firstLine = false;
			} else {
				out.println("                    " + tokens.nextToken());
			}
		}
	}

	/**
	 * If reading a property is refused, the exception message is returned in place of the value,
	 * so the listing still completes.
	 */
	private static String getSystemProperty(String name) {
		try {
			return System.getProperty(name);
		} catch (AccessControlException exc) {
			return exc.getMessage();
		}
	}

	/**
	 * @param resourceHandlerCreator the resourceHandlerCreator to set
	 */
	public void setResourceHandlerCreator(ResourceHandlerCreator resourceHandlerCreator) {
		this.resourceHandlerCreator = resourceHandlerCreator;
	}
	

}
