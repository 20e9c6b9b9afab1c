/*
 * Builds a Swing window around a SamplingSimulationPanel and connects it to a resource store. The
 * store combines a directory-backed file handler and an in-memory Ciel handler behind a cached
 * resource manager. The constructor sets up the store first, then the widgets and the Location
 * menu, and finally hands the cached manager to the panel. The Location menu's radio items and
 * ask-name check box update two fields that the frame exposes through GetColabResourceLocation.
 * Any DAO given this frame as its location provider therefore reads the user's current choice each
 * time it saves or queries.
 */
package colab.vt.samplingsimulation.application;

import colab.store.CatchedResourceManager;
import colab.store.CatchedResourceManagerImplementation;
import colab.store.ColabResourceLocation;
import colab.store.DirectoryResourceHandler.DirectoryResourceHandler;
import colab.store.DirectoryResourceHandler.FileResourceAccessor;
import colab.store.DirectoryResourceHandler.JFileChooserFactory;
import colab.store.ExtensionManager;
import colab.store.ExtensionManagerImplementation;
import colab.store.GlobalIds;
import colab.store.ResourceHandler;
import colab.store.ResourceHandlerCreator;
import colab.store.ResourceManager;
import colab.store.ResourceManagerImplementation;
import colab.store.cielresourcehandler.CielResourceHandler;
import colab.store.cielresourcehandler.MemoryCielConnectorTest;
import colab.store.impl.OptionPaneJOptionPaneImplementation;
import colab.store.impl.ResourceHandlerCreatorImplementation;
import colab.utils.DummyStringResourceBundle;
import colab.vt.samplingsimulation.Model.ColabResourceDAO.GetColabResourceLocation;
import colab.vt.samplingsimulation.SamplingSimulationPanel;

import info.collide.ciel.connector.java.JavaConnector;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.JToolBar;

/** The most simple main frame including a SamplingSimulationPanel */
public class SampleSimulationFrame extends JFrame implements ActionListener, GetColabResourceLocation
{
	JPanel contentPane;

    BorderLayout borderLayout1 = new BorderLayout();
    JMenuBar jMenuBar1 = new JMenuBar();
    JMenu jMenuFile = new JMenu();
	JMenuItem jMenuFileExit = new JMenuItem();
    JToolBar jToolBar = new JToolBar();
    JButton jButton1 = new JButton();
    JButton jButton2 = new JButton();
    JButton jButton3 = new JButton();
    ImageIcon image1 = new ImageIcon(SampleSimulationFrame.class.getResource("openFile.png"));
    ImageIcon image2 = new ImageIcon(SampleSimulationFrame.class.getResource("closeFile.png"));
    ImageIcon image3 = new ImageIcon(SampleSimulationFrame.class.getResource("help.png"));

    /**
     * Created during field initialisation, before the constructor body runs, so it has no resource
     * manager until connectTools sets one.
     */
    private SamplingSimulationPanel samplingSimulationPanel = new SamplingSimulationPanel(this);

    ButtonGroup locationGroup = new ButtonGroup();
    JMenu jLocationMenu = new JMenu();
    JCheckBoxMenuItem askUserMenuItem = new JCheckBoxMenuItem("Ask user for name");

    /**
     * Starting location. addLocation marks the matching radio item as selected, and
     * actionPerformed replaces this value when another item is chosen.
     */
    ColabResourceLocation selectedLocation = ColabResourceLocation.OBJECTS;
    /**
     * Starts true; setupLocationMenu mirrors it into the check box, and actionPerformed keeps the
     * two in step.
     */
    boolean askName = true;

	private ResourceManager resourceManager = null;

	/**
	 * Wraps resourceManager and is the object handed to the panel.
	 */
	private CatchedResourceManager catchedResourceManager = null;

	//Construct the frame
    public SampleSimulationFrame() {
      // Any exception from these steps is printed and the remaining steps are skipped.
      // setupStoreEnvironment has to come before connectTools, otherwise the panel would receive a
      // null manager.
      try
      {
		  setupStoreEnvironment();
      	  this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
          jbInit();
          setupLocationMenu();
		  connectTools();
      }
      catch(Exception e)
      {
          e.printStackTrace();
      }
  }

	private void setupStoreEnvironment() throws IOException, URISyntaxException
	{
		// Fixed test identifiers are registered globally before any handler or manager is built.
		GlobalIds.setGlobalIdsForTesting("nl", "user", "group", "building", "floor", "room");
		ExtensionManager extensionManager = ExtensionManagerImplementation.getExtensionManager();
		// Registers the cld extension for dataset resources before the handlers that take the
		// extension manager are created.
		extensionManager.registerExtension("dataset", "cld");
		ResourceHandlerCreator resourceHandlerCreator = new ResourceHandlerCreatorImplementation(extensionManager, new DummyStringResourceBundle("ResourceCreator"), new JFileChooserFactory(),
				this);

		// Memory backed ciel store
		ResourceHandler cielResourceHandler = getMemoryCielResourceHandler(extensionManager);

        // directory backed file store.
		ResourceHandler directoryResourceHandler = getDirectoryResourceHandler(extensionManager);

		// The directory handler is passed to the manager as its main handler, and the memory Ciel
		// handler is added afterwards as an extra one.
		ResourceManagerImplementation realResourceManager = new ResourceManagerImplementation(extensionManager, new DummyStringResourceBundle("ResourceManager"), new OptionPaneJOptionPaneImplementation(),
				resourceHandlerCreator, directoryResourceHandler);
		realResourceManager.addAdditionalResourceHandler(cielResourceHandler);
		resourceManager = realResourceManager;

		// The cached manager wraps the real one and is what the rest of the frame uses.
		catchedResourceManager = new CatchedResourceManagerImplementation(resourceManager, new DummyStringResourceBundle("CatchedResourceManager"));
	}

	private ResourceHandler getDirectoryResourceHandler(ExtensionManager extensionManager) throws IOException
	{
		FileResourceAccessor fileResourceAccessor = new FileResourceAccessor(new JFileChooserFactory());
		DirectoryResourceHandler directoryResourceHandler = new DirectoryResourceHandler(extensionManager,
	        new DummyStringResourceBundle("DirectoryResourceHandler"), fileResourceAccessor, "file store");
		// sampleData is resolved against the working directory, so the file store lives in
		// sampleData/store under wherever the program is started.
		File testDirectory = new File(new File("sampleData").getAbsolutePath());
		File testStoreDirectory = new File(testDirectory, "store/");
		directoryResourceHandler.start(testStoreDirectory.toURI());
		return directoryResourceHandler;
	}

	private ResourceHandler getMemoryCielResourceHandler(ExtensionManager extensionManager) throws URISyntaxException, IOException
	{
		JavaConnector cielConnector=null;
        cielConnector = getMemoryCielConnector(extensionManager);
		// Uses the in-memory test connector and its root URI, so stored resources exist only in
		// memory.
		CielResourceHandler cielResourceHandler = new CielResourceHandler(extensionManager, cielConnector, "ciel memory store");
		URI testRootUri = new URI(MemoryCielConnectorTest.rootUriString);
		cielResourceHandler.start(testRootUri);
		return cielResourceHandler;
	}

	private ResourceHandler getCielResourceHandler(ExtensionManager extensionManager) throws URISyntaxException, IOException
	{
		JavaConnector cielConnector=null;
        cielConnector = getMemoryCielConnector(extensionManager);
		// Same construction as getMemoryCielResourceHandler except for the display name; it also
		// uses the memory test connector.
		CielResourceHandler cielResourceHandler = new CielResourceHandler(extensionManager, cielConnector, "ciel store");
		URI testRootUri = new URI(MemoryCielConnectorTest.rootUriString);
		cielResourceHandler.start(testRootUri);
		return cielResourceHandler;
	}


    /**
     * Alternative setup backed only by a memory Ciel handler, which replaces both manager fields.
     * The constructor calls setupStoreEnvironment instead.
     */
    private void setupCielEnvironment(ExtensionManager extensionManager, ResourceHandlerCreator resourceHandlerCreator) throws URISyntaxException, IOException {
	JavaConnector cielConnector=null;

		    cielConnector = getMemoryCielConnector(extensionManager);
		    CielResourceHandler cielResourceHandler = new CielResourceHandler(extensionManager, cielConnector, "ciel memory store");

		    GlobalIds.setGlobalIdsForTesting("nl", "user", "group", "building", "floor", "room");
		    URI testRootUri = new URI("http://www.buienradar.nl");
		    cielResourceHandler.start(testRootUri);
		    resourceManager = new ResourceManagerImplementation(extensionManager, new DummyStringResourceBundle( "ResourceManager"),
			new OptionPaneJOptionPaneImplementation(), resourceHandlerCreator, cielResourceHandler);
		    catchedResourceManager = new CatchedResourceManagerImplementation(resourceManager, new DummyStringResourceBundle( "CatchedResourceManager"));
    }

	private JavaConnector getMemoryCielConnector(ExtensionManager extensionManager)
	{
		return new MemoryCielConnectorTest(extensionManager);
	}

	public void pushData(String data){
		// Only writes a fixed message to standard output; the data argument is not read.
		System.out.println("Received data at client ");
	}

  private void connectTools()
  {
	  // Gives the panel the cached manager built by setupStoreEnvironment.
	  samplingSimulationPanel.setResourceManager(catchedResourceManager);
  }

	//Component initialization
	private void jbInit() throws Exception  {
    // Creates a File menu with an Exit item and an empty Location menu, which setupLocationMenu
    // fills later. It also fills a toolbar with three icon buttons and places the simulation panel
    // in the centre.
    contentPane =(JPanel) this.getContentPane();
		contentPane.setLayout(borderLayout1);
    this.setSize(new Dimension(600, 300));
    this.setTitle("Sampling simulation");
    jMenuFile.setText("File");
		jMenuFileExit.setText("Exit");
		jMenuFileExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuFileExit_actionPerformed(e);
			}
        });
        jLocationMenu.setText("Location");
		jMenuBar1.add(jMenuFile);
        jMenuBar1.add(jLocationMenu);
		jMenuFile.add(jMenuFileExit);
		this.setJMenuBar(jMenuBar1);
    jButton1.setIcon(image1);
    jButton1.setToolTipText("Open File");
    jButton2.setIcon(image2);
    jButton2.setToolTipText("Close File");
    jButton3.setIcon(image3);
    jButton3.setToolTipText("Help");
    jToolBar.add(jButton1);
    jToolBar.add(jButton2);
    jToolBar.add(jButton3);
		contentPane.add(samplingSimulationPanel, BorderLayout.CENTER);
	}

    /**
     * Adds one radio item per location, all in one ButtonGroup, so only one can be selected at a
     * time. Each item's label is the location string, which Swing also uses as the action command
     * that actionPerformed matches.
     */
    void setupLocationMenu() {
        addLocation(ColabResourceLocation.INIT_COLAB);
        addLocation(ColabResourceLocation.INIT_PHENOMENA);
        addLocation(ColabResourceLocation.INIT_OBJECTS);
        addLocation(ColabResourceLocation.INIT_VISUAL_TOOLS);
        addLocation(ColabResourceLocation.OBJECTS);
        addLocation(ColabResourceLocation.VISUAL_TOOLS);
        addLocation(ColabResourceLocation.LOGGING);
        addLocation(ColabResourceLocation.HELP);
        addLocation(ColabResourceLocation.SELECT_LOCATION);
        jLocationMenu.add(new JSeparator());
        // The check box follows a separator and shares this frame as its listener, which
        // actionPerformed tells apart by source.
        jLocationMenu.add(askUserMenuItem);
        askUserMenuItem.addActionListener(this);
        askUserMenuItem.setSelected(askName);
    }

    void addLocation(ColabResourceLocation location) {
        // Only the item whose location equals selectedLocation starts selected; initially that is
        // OBJECTS.
        addLocation(location,selectedLocation == location);
    }

    void addLocation(ColabResourceLocation location, boolean selected) {
        JRadioButtonMenuItem menuItem = new JRadioButtonMenuItem(location.getLocation());
        menuItem.setSelected(selected);
        jLocationMenu.add(menuItem);
        locationGroup.add(menuItem);
        menuItem.addActionListener(this);
    }


    //File | Exit action performed
	void jMenuFileExit_actionPerformed(ActionEvent e) {
		System.exit(0);
	}

    /**
     * Handles both the ask-name check box and every location radio item.
     */
    public void actionPerformed(ActionEvent e) {
        System.out.println(e.getActionCommand());
        // The check box is identified by source; any other event is treated as a location choice.
        if (e.getSource() == askUserMenuItem) {
            askName = askUserMenuItem.isSelected();
        }
        else {
            // Compares the command with each location in turn. A match updates selectedLocation,
            // and with no match the previous location stays.
            String actionCommand = e.getActionCommand();
            checkLocationSelection(actionCommand,ColabResourceLocation.INIT_COLAB);
            checkLocationSelection(actionCommand,ColabResourceLocation.INIT_PHENOMENA);
            checkLocationSelection(actionCommand,ColabResourceLocation.INIT_OBJECTS);
            checkLocationSelection(actionCommand,ColabResourceLocation.INIT_VISUAL_TOOLS);
            checkLocationSelection(actionCommand,ColabResourceLocation.OBJECTS);
            checkLocationSelection(actionCommand,ColabResourceLocation.VISUAL_TOOLS);
            checkLocationSelection(actionCommand,ColabResourceLocation.LOGGING);
            checkLocationSelection(actionCommand,ColabResourceLocation.HELP);
            checkLocationSelection(actionCommand,ColabResourceLocation.SELECT_LOCATION);
        }
    }

    boolean checkLocationSelection(String name,ColabResourceLocation location) {
        // Records the location and returns true only when its label equals the command.
        if (location.getLocation().equals(name)) {
            selectedLocation = location;
            return true;
        }
        return false;
    }

    /**
     * Read by the DAO base class on each save or query, so a new menu choice applies to the next
     * operation.
     */
    public ColabResourceLocation getColabResourceLocation() {
        return selectedLocation;
    }

    public boolean getAskName() {
        return askName;
    }

}
