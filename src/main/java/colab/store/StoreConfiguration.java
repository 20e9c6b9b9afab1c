package colab.store;

import colab.utwente.xml.JDomConfiguration;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Element;

/**
 * This class specifies the configuration of the stores and the assignment
 * of stores to locations.
 */
public class StoreConfiguration extends JDomConfiguration {
  /** The logger for this class. */
  private static Logger logger = Logger.getLogger("colab.um.ColabConfiguration");
  /** the root node of the configuration xml <value>storeConfig</value>*/
  private static final String STORE_CONFIG = "storeConfig";
  /** the stores node of the configuration xml <value>stores</value> */
  private static final String STORES = "stores";
  /** the store node of the configuration xml <value>store</value> */
  private static final String STORE = "store";
  /** the name node of the configuration xml <value>name</value> */
  private static final String NAME = "name";
  /** the uri node of the configuration xml <value>uri</value> */
  private static final String URI = "uri";
  /** the assignments node of the configuration xml <value>assignments</value> */
  private static final String ASSIGNMENTS = "assignments";
  /** the assignment node of the configuration xml <value>assignment</value> */
  private static final String ASSIGNMENT = "assignment";
  /** the location node of the configuration xml <value>location</value> */
  private static final String LOCATION = "location";
  /**
   * the defaultLocation node of the configuration xml
   * <value>defaultLocation</value>
   */

  private static final String DEFAULT_LOCATION = "defaultLocation";
  /** the string to represent the default store <value>default</value> */
  public static final String DEFAULT = "default";
  /** the list of StoreSpecifications <type>ArrayList<StoreSpecification></type> */
  private ArrayList<StoreSpecification> storeSpecifications =
    new ArrayList<StoreSpecification>();
  /**
   * the list of Assignment specifications <type>ArrayList<Assignment></type>
   */
  private ArrayList<Assignment> assignmentSpecifications =
    new ArrayList<Assignment>();
  /** the list of store names */
  private ArrayList<String> storeNames = new ArrayList<String>();
  /** the default store location */
  private ColabResourceLocation defaultLocation =
    ColabResourceLocation.SELECT_LOCATION;

  /**
   * Specifies which StoreSpecification is assigned to a particular
   * ColabResourceLocation.
   */
  public class Assignment {
    /** the location */
    private ColabResourceLocation colabResourceLocation;
    /** the store name */
    private String storeName;
    /**
     * Constructs a new assignment.
     * @param colabResourceLocation
     *        the location
     * @param storeName
     *        the store name
     */
    public Assignment(ColabResourceLocation colabResourceLocation,
      String storeName) {
      // The values are kept as given. readAssingments only builds an Assignment after the location
      // and store name have passed its checks.
      this.colabResourceLocation = colabResourceLocation;
      this.storeName = storeName;
    }

    /**
     * Gives the location.
     * @return location
     */
    public ColabResourceLocation getcolabResourceLocation() {
      return colabResourceLocation;
    }

    /**
     * Gives the store name.
     * @return store name
     */
    public String getStoreName() {
      return storeName;
    }
  }

  /**
   * This method gives the list of assignments.
   * @return the assignments
   */
  public ArrayList<Assignment> getAssignmentSpecifications() {
    // This returns the live list, not a copy, so changes by a caller change this configuration.
    return assignmentSpecifications;
  }

  /**
   * This method gives a list with StoreSpecifications.
   * @return the stores
   */
  public ArrayList<StoreSpecification> getStoreSpecifications() {
    // This returns the live list, not a copy, so changes by a caller change this configuration.
    return storeSpecifications;
  }

  /**
   * This method gives the default location for storing colab resources.
   * @return the defaultLocation
   */
  public ColabResourceLocation getDefaultLocation() {
    return defaultLocation;
  }

  /**
   *  {@inheritDoc}
   */
  @Override
  public String getXmlRootName() {
    return STORE_CONFIG;
  }

  /**
   *  {@inheritDoc}
   */
  @Override
  public boolean isValidateXml() {
    return true;
  }

  /**
   *  {@inheritDoc}
   */
  @Override
  public boolean setStatus(Element root) {
    boolean errors = false;

    // Stores must be read before assignments, because readAssingments checks each store name
    // against storeNames, which readStores fills.
    if (!readStores(root.getChild(STORES, DEFAULT_NAME_SPACE))) {
      errors = true;
    }
    if (!readAssingments(root.getChild(ASSIGNMENTS, DEFAULT_NAME_SPACE))) {
      errors = true;
    }
    if (!readDefaultLocation(root.getChild(DEFAULT_LOCATION,
      DEFAULT_NAME_SPACE))) {
      errors = true;
    }
    // All three sections are always read, even after an earlier one fails, so every problem is
    // logged in one pass. The result is true only if none of them failed.
    return !errors;
  }

  /**
   * This method parses the stores from the configuration file.
   * @param stores
   *        the root of the stores tree
   * @return if ok
   */
  public boolean readStores(Element stores) {
    // Invalid entries are logged and skipped, but valid ones are still kept. A false result can
    // therefore come with a partly filled store list.
    boolean errors = false;
    for (Object child : stores.getChildren(STORE, DEFAULT_NAME_SPACE)) {
      Element store = (Element) child;
      boolean storeErrors = false;
      String name = store.getChildTextTrim(NAME, DEFAULT_NAME_SPACE);
      String uriString = store.getChildTextTrim(URI, DEFAULT_NAME_SPACE);

      // check name
      if (DEFAULT.equals(name)) {
        // "default" is reserved because an assignment uses it to mean the default store without
        // naming a defined one.
        storeErrors = true;
        logger.warning("store name may not be " + DEFAULT);
      } else if (storeNames.contains(name)) {
        // Only accepted stores are in storeNames, so a rejected store does not block a later one
        // with the same name.
        storeErrors = true;
        logger.warning("duplicate store name " + name);
      }
      // check uri
      URI uri = null;
      try {
        // The URI is checked even when the name was already rejected, so one store can log two
        // warnings.
        uri = new URI(uriString);
      } catch (URISyntaxException e) {
        storeErrors = true;
        logger.log(Level.WARNING, "problems with store uri", e);
      }

      if (storeErrors) {
        errors = true;
      } else {
        // storeNames and storeSpecifications are added to together, so the names always match the
        // specifications in order.
        storeNames.add(name);
        storeSpecifications.add(new StoreSpecification(name, uri));
      }
    }
    return !errors;
  }

  /**
   * This method parses the assignments from the configuration file.
   * @param assignments
   *        the root of the assignments tree
   * @return if ok
   */

  public boolean readAssingments(Element assignments) {
    boolean errors = false;
    // This holds the trimmed location texts already accepted in this call, so each location can be
    // assigned at most once.
    ArrayList<String> assingmentLocations = new ArrayList<String>();
    for(Object child
      : assignments.getChildren(ASSIGNMENT, DEFAULT_NAME_SPACE)) {
      Element assignment = (Element) child;
      boolean assignmentErrors = false;
      String location = assignment.getChildTextTrim(LOCATION, DEFAULT_NAME_SPACE);
      String store = assignment.getChildTextTrim(STORE, DEFAULT_NAME_SPACE);

      // check location
      ColabResourceLocation colabResourceLocation =
        ColabResourceLocation.getColabResourceLocation(location);
      // A null means the text names no known ColabResourceLocation.
      if (colabResourceLocation == null) {
        assignmentErrors = true;
        logger.warning("unknown location " + location);
      }
      // This check runs even for an unknown location, so both warnings may be logged for one
      // entry.
      if (assingmentLocations.contains(location)) {
        assignmentErrors = true;
        logger.warning("location allready assigned " + location);
      }

      // check store
      if (!DEFAULT.equals(store) && !storeNames.contains(store)) {
        assignmentErrors = true;
        logger.warning("unknown store name " + store);
      }

      // add
      if (assignmentErrors) {
        errors = true;
      } else {
        // Only an accepted assignment records its location, so a rejected entry does not block a
        // later valid one for the same location.
        assingmentLocations.add(location);
        assignmentSpecifications.add(new Assignment(colabResourceLocation,
          store));
      }
    }
    return !errors;
  }

  /**
   * This method parses the defaultLocation.
   * @param element
   *        the root of the default location tree
   * @return if ok
   */

  public boolean readDefaultLocation(Element element) {
    boolean errors = false;
    String location = element.getTextTrim();
    ColabResourceLocation colabResourceLocation =
      ColabResourceLocation.getColabResourceLocation(location);
    // On an unknown location, defaultLocation keeps its earlier value, which starts as
    // SELECT_LOCATION.
    if (colabResourceLocation == null) {
      errors = true;
      logger.warning("unknown location " + location);
    } else {
      defaultLocation = colabResourceLocation;
    }
    return !errors;
  }

}
