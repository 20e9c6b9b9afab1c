package colab.um;

import colab.store.BasicPropertiesQuery;
import colab.store.ColabResource;
import colab.store.ColabResourceLocation;
import colab.utils.StringIgnoreCaseComparator;
import colab.utwente.accesschecker.AccessChecker;
import colab.utwente.accesschecker.PasswordChecker;
import colab.utwente.gui.ColabFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.Border;

/**
 * This class shows a dialog with which the user id, the configuration and the language
 * are asked.
 */
public class AskUserInfo extends JFrame {

  /** The logger to use. */
  private static Logger logger = Logger.getLogger("colab.um.AskUserInfo");

  /** The panel with the floor information. */
  private JPanel infoPanel = new JPanel();

  /** The grid layout to use. */
  private GridLayout infoPanelGridLayout = new GridLayout();

  /** The grid bag layout to use. */
  private GridBagLayout infoPanelGridBagLayout = new GridBagLayout();

  /** The configuration label. */
  private JLabel configLabel = new JLabel();

  /** The configuration dropdown list. */
  private JComboBox configurationSelector = new JComboBox();

  /** Text field, for when configuration is set. */
  private JLabel configUsedField = new JLabel();

  /** The title label. */
  private JLabel titleLabel = new JLabel();

  /** The title field. */
  private JLabel titleField = new JLabel();

  /** The description label. */
  private JLabel descriptionLabel = new JLabel();

  /** The description text area. */
  private JTextArea descriptionField = new JTextArea();

  /** The language selection label. */
  private JLabel languageLabel = new JLabel();

  /** The language selection dropdown list. */
  private JComboBox languageSelector = new JComboBox();

  /** The setup label. */
  private JLabel setupLabel = new JLabel();

  /** The setup string. */
  private JLabel setupField = new JLabel();

  /** The name label. */
  private JLabel nameLabel = new JLabel();

  /** The user name text field. */
  private JTextField userNameField = new JTextField();

  /** The password label. */
  private JLabel passwordLabel = new JLabel();

  /** The password field. */
  private JPasswordField passwordField = new JPasswordField();

  /** The panel with the two buttons. */
  private JPanel buttonPanel = new JPanel();

  /** The layout to use. */
  private FlowLayout flowLayout1 = new FlowLayout();

  /** The button to cancel the dialog. */
  private JButton cancelButton = new JButton();

  /** The button to accept the data. */
  private JButton okButton = new JButton();

  /** The default insets for added items. */
  private Insets insets = new Insets(5, 5, 5, 5);

  /** The id of the user. */
  private String id = null;

  /** The language to use. */
  private String language = null;

  /**
   * Flag indicating if a dialog is canceled. If a dialog is canceled nothing should be
   * done.
   */
  private boolean cancel = false;

  /** Flag indicating if a dialog has to be shown to the user. */
  private boolean askUser = true;

  /** Flag indicating if the name and password has to be asked. */
  private boolean askId = true;

  /** The configurations that can be used. */
  private HashMap<String, ColabConfiguration> configurations = new HashMap<String, ColabConfiguration>();

  /** The configuration to use. */
  private ColabConfiguration configuration = null;

  /** The used configuration. */
  private String usedConfigName = null;

  /** The acccess checker to use. */
  private AccessChecker accessChecker = null;

  /** the thread to wait for. */
  private Thread waitThread;

  /** Border for infoPanel. */
  private Border infoPanelBorder = BorderFactory.createEmptyBorder(10, 10, 10, 10);

  /** Border for buttonPanel. */
  private Border buttonPanelBorder = BorderFactory.createEmptyBorder(10, 10, 10, 10);

  /**
   * Constructor. Calls the base class constructor, gets the configurations and
   * initializes the class
   *
   * @param configName
   *          The configuration name to use.
   * @param askId
   *          Flag indicating if the id of the user has to be asked
   * @param passwordMethod
   *          String indicating the way to check the password of the user
   */
  public AskUserInfo(String configName, boolean askId, String passwordMethod) {
    // Builds the access checker first, because addPasswordChecker and the OK check both use it,
    // even when no dialog is shown.
    super();

    // Set up the access checker with the given method.
    accessChecker = new AccessChecker(passwordMethod);

    // If a configuration name is given, the use that.
    if (configName != null && configName.length() > 0) {
      // Looks the given name up among the "colabConfig/floor" resources. If that fails,
      // usedConfigName stays null and the user gets the selector instead.
      try {
        ColabResource floorConfigurationResource = JColab.resourceManager
            .getColabResource(new BasicPropertiesQuery(configName,
                "colabConfig/floor", ColabResourceLocation.INIT_COLAB,
                "Get floor configuration"));
        // A null resource means no such configuration. The constructor then falls through to
        // building the dialog with the full selector.
        if (floorConfigurationResource != null) {
          // Read the colab configuration.
          ColabConfiguration colabConfiguration = readColabConfiguration(floorConfigurationResource);

          // Set this configurations.
          setConfiguration(colabConfiguration);
          // Set only after setConfiguration has run, so a non-null usedConfigName means a
          // configuration is also set. jbInit then shows a fixed label instead of the selector.
          this.usedConfigName = configName;
        }
      } catch (IOException ex1) {
        // readColabConfiguration reports both unreadable and unprocessable files as IOException
        // with the file name in the message. It is only logged here.
        logger.warning(ex1.getMessage());
      } catch (Exception ex) {
        logger.log(Level.WARNING,
            "An exception occured during processing configuration file " + configName,
            ex);
      }
    }

    // No dialog has to be shown if the configuration is already given and the id of the
    // user does not need to be asked.
    if (this.usedConfigName != null && !askId) {
      // With the configuration fixed and no id needed, jbInit is never run and waitForUser returns
      // at once. The caller then sees cancel false and id null.
      cancel = false;
      askUser = false;
    } else {
      // Build the dialog.
      askUser = true;
      // Stored before jbInit, which reads askId to choose the extra rows, the window height and
      // whether OK checks a password.
      this.askId = askId;
      try {
        // Errors while building the dialog are only logged. The object is still returned to the
        // caller.
        this.jbInit();
      } catch (Exception ex) {
        logger.log(Level.WARNING, "An exception occured during setup of AskUserInfo",
            ex);
      }
    }
  }

  /**
   * Adds the given password checker under the given name to the available password
   * checkers.
   *
   * @param name
   *          The name of the password checker.
   * @param passwordChecker
   *          The password checker to use.
   */
  public void addPasswordChecker(String name, PasswordChecker passwordChecker) {
    // Only affects later OK presses, where the access checker is consulted for each name and
    // password.
    this.accessChecker.addPasswordChecker(name, passwordChecker);
  }

  /**
   * Sets the password checker with the given name.
   *
   * @param checkerName
   *          The name of the password checker.
   */
  public void setPasswordChecker(String checkerName) {
    this.accessChecker.setPasswordChecker(checkerName);
  }

  /**
   * Sets up the dialog.
   *
   * @throws Exception
   *           If anything goes wrong.
   */
  private void jbInit() throws Exception {
    // Set up the info panel grid layout, with 2 columns.
    this.infoPanel.setLayout(this.infoPanelGridLayout);
    this.infoPanelGridLayout.setColumns(2);
    this.infoPanelGridLayout.setHgap(5);
    int nrOfRows = 3;
    if (this.askId) {
      nrOfRows = 5;
    }
    this.infoPanelGridLayout.setRows(nrOfRows);
    this.infoPanelGridLayout.setVgap(5);

    this.infoPanel.setLayout(this.infoPanelGridBagLayout);

    // Set up the config selector field.
    JComponent configField;
    // Without a fixed configuration the user picks one. getConfigNames also selects the first
    // configuration, which fills the language, title and description fields.
    if (this.usedConfigName == null) {
      this.configurationSelector = new JComboBox(this.getConfigNames());
      configField = this.configurationSelector;
    } else {
      this.configUsedField.setText(usedConfigName);
      configField = this.configUsedField;
    }
    this.configLabel.setText("Configuration");

    // Set up the description field.
    this.descriptionLabel.setText("Description");
    this.descriptionField.setEditable(false);
    this.descriptionField.setEnabled(true);
    this.descriptionField.setRows(1);
    this.descriptionField.setLineWrap(true);
    this.descriptionField.setWrapStyleWord(true);
    this.descriptionField.setBackground(ColabFactory.getBackgroundColor());

    // Set up the title field.
    this.titleLabel.setText("Title");

    // Set up the language selector.
    this.languageLabel.setText("Language");

    // Set up the setup string field.
    this.setupLabel.setText("Setup");

    // Set up name field.
    this.nameLabel.setText("Name");

    // Set up the password field.
    this.passwordLabel.setText("Password");

    // Set up the button panel.
    buttonPanel.setLayout(flowLayout1);
    cancelButton.setHorizontalAlignment(SwingConstants.RIGHT);
    cancelButton.setText("Cancel");
    cancelButton.addActionListener(new AskUserInfo_cancelButton_actionAdapter(this));
    okButton.setToolTipText("");
    okButton.setHorizontalAlignment(SwingConstants.RIGHT);
    okButton.setText("  OK  ");
    // Recomputed because a configuration and language may already be chosen at this point. OK
    // stays disabled when there is no configuration or no selected language.
    okButton.setEnabled(this.getConfiguration() != null && this.getConfiguration().getSelectedLanguage() != null);
    okButton.addActionListener(new AskUserInfo_okButton_actionAdapter(this));
    flowLayout1.setAlignment(FlowLayout.CENTER);
    flowLayout1.setHgap(20);

    infoPanel.setBorder(this.infoPanelBorder);
    buttonPanel.setBorder(this.buttonPanelBorder);

    this.addWindowListener(new AskUserInfo_this_windowAdapter(this));
    // Hides instead of disposing, so the getters still answer after the window is closed.
    this.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);

    // Set up listeners for the selectors.
    this.configurationSelector
        .addItemListener(new AskUserInfo_configurationSelector_itemAdapter(this));
    // Listeners are attached after the first configuration and language were chosen, so that
    // initial fill does not go through them.
    this.languageSelector
        .addItemListener(new AskUserInfo_languageSelector_itemAdapter(this));

    // Add the panels and labels.
    this.getContentPane().add(infoPanel, BorderLayout.NORTH);
    this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);

    buttonPanel.add(cancelButton);
    buttonPanel.add(okButton);

    // Rows are: 0 configuration, 1 title, 2 to 3 description, 4 language, 5 setup, and 6 to 7 name
    // and password. Labels in column 0 take no extra space; fields in column 1 get weight 0.75.
    infoPanel.add(configLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 5, 5));
    // The ipadx and ipady of 5 enlarge the configuration field by 5 pixels in each direction.
    infoPanel.add(configField, new GridBagConstraints(1, 0, 1, 1, 0.75, 0.75,
        GridBagConstraints.WEST, GridBagConstraints.BOTH, insets, 5, 5));
    infoPanel.add(titleLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
    infoPanel.add(titleField, new GridBagConstraints(1, 1, 1, 1, 0.75, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
    // The description spans two rows and has vertical weight, so it takes the spare height. Its
    // label is anchored NORTHWEST to stay level with the first text line.
    infoPanel.add(descriptionLabel, new GridBagConstraints(0, 2, 1, 2, 0.0, 0.75,
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, insets, 0, 0));
    infoPanel.add(descriptionField, new GridBagConstraints(1, 2, 1, 2, 0.75, 0.75,
        GridBagConstraints.WEST, GridBagConstraints.BOTH, insets, 0, 0));
    infoPanel.add(languageLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
    infoPanel.add(languageSelector, new GridBagConstraints(1, 4, 1, 1, 0.75, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
    infoPanel.add(setupLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
    infoPanel.add(setupField, new GridBagConstraints(1, 5, 1, 1, 0.75, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
    if (this.askId) {
      // These rows are only added when askId is set. okButton_actionPerformed reads the fields
      // only in that same case.
      infoPanel.add(nameLabel, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
          GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
      infoPanel.add(userNameField, new GridBagConstraints(1, 6, 1, 1, 0.75, 0.0,
          GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
      infoPanel.add(passwordLabel, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0,
          GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
      infoPanel.add(passwordField, new GridBagConstraints(1, 7, 1, 1, 0.75, 0.0,
          GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
    }

    // Set basic window values.
    this.setResizable(false);
    this.setTitle("Welcome to Co-Lab Solo");
    // The base size is 375x240. The name and password rows add 50, giving 375x290. Since resizing
    // is off, the window keeps this size.
    Dimension size = new Dimension(375, 240);
    if (this.askId) {
      size.height += 50;
    }
    this.setSize(size);
    // Must follow setSize, because centering reads the current width and height.
    centerOnScreen();
  }

  /** Centers the window on the screen. */
  private void centerOnScreen() {
    // Get the monitor's measures.
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

    // Calculate the position for this window.
    int xPos = (screenSize.width - this.getWidth()) / 2;
    // For a 1920x1080 screen and a 375x290 window, x = (1920-375)/2 = 772 and y = (1080-290)/2 =
    // 395. A window larger than the screen is clamped to 0 so its top-left corner stays visible.
    int yPos = (screenSize.height - this.getHeight()) / 2;

    // Actually set the windows location.
    this.setLocation(Math.max(xPos, 0), Math.max(yPos, 0));
  }

  /**
   * This method reads the names from all configuration files that are available and
   * stores them in a list.
   *
   * @return A sorted list with strings of the names of all available configuration files.
   */
  private Vector<String> getConfigNames() {

    // Each configuration read here is also stored in the configurations map under its resource
    // name, for later lookup by the selector.
    Vector<String> configNames = new Vector<String>();

    // Look at all floor configuration resources.
    List<URI> floorUris = JColab.catchedResourceManager
        .getColabResources(new BasicPropertiesQuery(null, "colabConfig/floor",
            ColabResourceLocation.INIT_COLAB, "Get all floor configurations"));

    // A null list gives an empty selector. No configuration is selected then, so OK stays
    // disabled.
    if (floorUris != null) {
      for (int i = 0; i < floorUris.size(); i++) {
        URI uri = floorUris.get(i);

        // Each resource is read on its own, so one failing file is logged and skipped while the
        // rest are still offered.
        ColabResource floorColabResource = JColab.catchedResourceManager
            .getColabResource(uri);
        try {
          ColabConfiguration colabConfiguration = readColabConfiguration(floorColabResource);
          // Only parsed configurations enter both the map and the list. A name seen twice is
          // listed twice but maps to the last one read.
          if (colabConfiguration.isXmlParsed()) {
            // Store the configuration and the name.
            configurations.put(floorColabResource.getName(), colabConfiguration);
            configNames.add(floorColabResource.getName());
          }
        } catch (IOException ex1) {
          logger.warning(ex1.getMessage());
        } catch (Exception ex) {
          logger.log(Level.WARNING,
              "An exception occured during processing configuration file "
                  + floorColabResource.getName(), ex);
        }
      }
    }
    // Sort all configuration names.
    Collections.sort(configNames, new StringIgnoreCaseComparator());

    // If there is a configuration, automatically choose it.
    if (configNames.size() > 0) {
      // Selects the first name after the case-insensitive sort, which is also the combo box's
      // initial selection.
      setConfiguration(configNames.get(0));
    }

    // Return the configuration names.
    return configNames;
  }

  /**
   * Reads the resource's XML into a new configuration named after the resource. Throws IOException
   * when the XML is null or rejected, and never returns null.
   */
  private ColabConfiguration readColabConfiguration(ColabResource floorColabResource)
      throws IOException {
    String config = floorColabResource.getXml();
    if (config == null) {
      throw new IOException("Failed to read configuration file "
          + floorColabResource.getName());
    }

    // Create a colab configuration object.
    ColabConfiguration colabConfiguration = new ColabConfiguration(
        floorColabResource.getName());

    // Give the xml to the colab configuration object.
    if (colabConfiguration.setStatus(config, floorColabResource.getName())) {
      return colabConfiguration;
    } else {
      throw new IOException("Failed to process configuration file "
          + floorColabResource.getName());
    }
  }

  /**
   * Waits for the user to finish its actions. All user-related actions should be in an
   * event listener, colling the 'userIsReady' method if they are finished.
   */
  public void waitForUser() {
    // Without a dialog this returns at once, leaving cancel false and id null.
    if (this.askUser) {
      // Show the dialog.
      this.setVisible(true);
      this.toFront();

      // Set the waitthread, so that it can be interrupted later.
      this.waitThread = Thread.currentThread();

      // Wait for userIsReady to be called.
      try {
        // Blocks the calling thread until userIsReady interrupts it; the interrupt is the normal
        // wake-up. The button and window events that end the wait arrive on the event dispatch
        // thread, so this must be called from another thread.
        Thread.sleep(Long.MAX_VALUE);
      } catch (InterruptedException ex) {
      }
    }
  }

  /**
   * Actions to do when a user has finished. This sets the visibility of the dialog to
   * false and interrupts the waiting thread.
   */
  private void userIsReady() {
    // Make the dialog invisible.
    this.setVisible(false);

    // Interrupt the waiting thread.
    this.waitThread.interrupt();
  }

  /**
   * @return Returns the cancel.
   */
  public boolean isCancel() {
    // False by default, so a run without a dialog reads as not cancelled.
    return cancel;
  }

  /**
   * @return Returns the id.
   */
  public String getId() {
    // Null until OK is pressed and, when asked, the name and password are accepted.
    return id;
  }

  /**
   * @return Returns the language.
   */
  public String getLanguage() {
    return language;
  }

  /**
   * @return Returns the configuration.
   */
  public ColabConfiguration getConfiguration() {
    return configuration;
  }

  /**
   * Returns the center location of the window. Can be used by other windows to center.
   *
   * @return The location of the center of the window.
   */
  public Point getWindowCenterLocation() {
    // Null when no dialog is shown. For bounds (772, 395, 375, 290) this gives (959, 540).
    Point windowCenterLocation = null;
    if (this.askUser) {
      Rectangle bounds = this.getBounds();
      windowCenterLocation = new Point(bounds.x + bounds.width / 2, bounds.y
          + bounds.height / 2);
    }
    return windowCenterLocation;
  }

  /**
   * Action for when the cancel button is pressed. Closes the dialog.
   *
   * @param e
   *          the event causing this action.
   */
  public void cancelButton_actionPerformed(ActionEvent e) {
    // Records the cancel before the waiting thread is woken, so the caller reads it after
    // waitForUser returns.
    this.cancel = true;
    this.userIsReady();
  }

  /**
   * Action for when the OK button is pressed. Sets the userid and name.
   *
   * @param e
   *          the event causing this action.
   */
  public void okButton_actionPerformed(ActionEvent e) {
    if (this.askId) {
      String name = this.userNameField.getText();
      String password = new String(this.passwordField.getPassword());

      // Check if the name and password are good.
      boolean passwordGood = false;
      try {
        // With no password ids, the name is checked once with a null id. Otherwise the ids are
        // tried in order until one accepts.
        String[] passwordIds = this.configuration.getPasswordIds();
        if (passwordIds.length == 0) {
          // If no ids have to be checked, perform the normal check action;
          passwordGood = this.accessChecker.isAccessAllowed(name, null, password);
        } else {
          // If ids have to be checked, go through them all and check each of them.
          for (int i = 0; !passwordGood && i < passwordIds.length; i++) {
            passwordGood = this.accessChecker.isAccessAllowed(name, passwordIds[i],
                password);
          }
        }
      } catch (IllegalArgumentException ex) {
        // An IllegalArgumentException from the checker is shown as a name error. The dialog stays
        // open and cancel and id are left unchanged.
        JOptionPane.showMessageDialog(this, ex.getMessage(), "Error in name",
            JOptionPane.ERROR_MESSAGE);
        return;
      }

      if (passwordGood) {
        // Name and password are good. Close the dialog.
        this.cancel = false;
        // The id is recorded only after a successful check. A rejected check keeps the dialog open
        // and the wait going.
        this.id = this.userNameField.getText();
        this.userIsReady();
      } else {
        // Name and/or password are wrong! Show Message and do not close the dialog.
        JOptionPane.showMessageDialog(this, "Name and/or password are wrong", "Error",
            JOptionPane.ERROR_MESSAGE);
      }
    } else {
      // Without id asking, OK only confirms the chosen configuration and language.
      this.cancel = false;
      this.userIsReady();
    }
  }

  /**
   * When this window is closed, cancel must be set to true.
   *
   * @param e
   *          the event causing this action.
   */
  public void this_windowClosed(WindowEvent e) {
    // Closing the window counts as cancel and also releases the waiting thread.
    this.cancel = true;
    this.userIsReady();
  }

  /**
   * When a configuration is chosen, the fields must be updated with it's values.
   *
   * @param e
   *          the event causing this action.
   */
  public void configurationSelector_itemStateChanged(ItemEvent e) {
    // the configurations has been chosen.
    // Get the name of the chosen configuration.
    this.setConfiguration((String) this.configurationSelector.getSelectedItem());
  }

  /**
   * Sets the given configuration name to be used. Makes all changes nessecary.
   *
   * @param configurationName
   *          The name of the configuration to use.
   */
  private void setConfiguration(String configurationName) {

    // Get the configuration with this name.
    this.setConfiguration(this.configurations.get(configurationName));
  }

  /**
   * Configures with all the nessecary items for the given configuration.
   *
   * @param configuration
   *          The configuration to set.
   */
  private void setConfiguration(ColabConfiguration configuration) {
    // Store the configuration.
    this.configuration = configuration;

    // Fill the language field and select the first language.
    String[] languages = configuration.getLanguages();
    // Replaces the language list with the configuration's languages and then selects the first
    // one, matching the new model's initial selection.
    this.languageSelector.setModel(new DefaultComboBoxModel(languages));

    if (languages.length > 0) {
      setLanguage(languages[0]);
    } else {
      // A configuration without languages passes null, which leaves OK disabled.
      setLanguage(null);
    }

    if (configuration.isRoomSetup()) {
      this.setupField.setText("Single room");
    } else {
      this.setupField.setText("Floor with four rooms");
    }
  }

  /**
   * Updates the info fields when the language selection is changed.
   *
   * @param e
   *          the event causing this action.
   */
  public void languageSelector_itemStateChanged(ItemEvent e) {
    // Language changed, update the info fields belonging to the selected language
    // (-> the one mentioned).
    String selectedLanguage = (String) this.languageSelector.getSelectedItem();
    // Stores the choice in the configuration, refreshes the title and description for it, and
    // enables OK only for a non-null language.
    setLanguage(selectedLanguage);
  }

  /**
   * Sets up the dialog to be used with the given language.
   *
   * @param language
   *          The language to use.
   */
  private void setLanguage(String language) {
    // Set the selected language for the current configuration.
    this.configuration.setSelectedLanguage(language);
    this.language = language;

    // Set the title.
    this.titleField.setText(this.configuration.getTitle(language));

    // Set the description.
    this.descriptionField.setText(this.configuration.getDescription(language));

    // Enable the okButton only when a language is set.
    this.okButton.setEnabled(language != null);
  }
}
