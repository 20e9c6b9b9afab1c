/*
 * Locates the directories where the collaborative laboratory keeps its files, and reads and writes
 * those files. setStaticDirectory first resolves the shared read-only store and its init_colab
 * directory. The constructor then resolves more read-only directories beneath that store and
 * builds a writable tree per config, language and user, seeding the user's colabobjects from the
 * shared copy on first use. All directory handles are static, so every static helper afterwards
 * works against the paths of the latest construction. A few files are registered in an in-memory
 * table, and the write, load, delete and exist helpers check that table before touching disk.
 */
package colab.um.broker;

import colab.all.vt.JColabWindow;
import colab.um.tools.JTools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Responsibility: Private Broker class resposible to contain the Collaborative
 * Laboratory files (models, vt(s), logs, temp files and the colab.xml files (
 * that contains the configuration file).
 */

public class BrokerStore {

  /**
   * Receives exceptions from resolving, reading, closing and deleting; routine progress goes to
   * standard output instead.
   */
  private static Logger logger = Logger.getLogger("colab.um.BrokerStore");

  /**
   * Platform separator used to join several path segments inside one child string, as in MODEL_DIR
   * below.
   */
  private static final String DIR_SEPARATOR = System.getProperty("file.separator");

  private static final String STORE_DIR = "store";
  private static final String TEMP_DIR = "temp";
  private static final String COLABOBJECTS_DIR = "colabobjects";
  private static final String INIT_DEMO_DIR = "init_colab";
  private static final String INIT_VT_DIR = "init_vt";
  private static final String INIT_PH_DIR = "init_ph";
  private static final String HTML_DIR = "html";
  private static final String LEADER_DIR = "leader";
  private static final String LOG_DIR = "logging";

  /**
   * Two-level relative paths resolved under the user colabobjects directory. They match the
   * type/subtype layout built by getColabObjectFile, so an object with type "model" and subtype
   * "model" lands in modelDir.
   */
  private static final String MODEL_DIR = "model" + DIR_SEPARATOR + "model";
  private static final String DATASET_DIR = "dataset" + DIR_SEPARATOR + "dataset";
  private static final String WB_DRAWING_DIR = "wblist" + DIR_SEPARATOR + "wblist";

  /**
   * Subdirectory of the static store used as the dynamic root when the constructor gets no dynamic
   * location.
   */
  private static final String DEFAULT_DYNAMIC_LOCATION = "users";
  /**
   * Used as the user-id path segment when the constructor gets a null or empty id.
   */
  private static final String DEFAULT_USER_ID = "-defaultUser-";

  private static final String CONFIG_ID_BEGIN = "--";
  private static final String CONFIG_ID_END = "--";

  private static final String XML_FILE_EXTENSION = ".xml";
  private static final String ZIP_FILE_EXTENSION = ".zip";

  private static final String COLAB_CONFIG_EXTENSION = ".xml";
  /**
   * getColabConfigFileNames excludes this name and getStartupConfig reads it. The config extension
   * above is the same ".xml", so without the exclusion this file would be listed as a config named
   * "colab".
   */
  private static final String STARTUP_CONFIG_FILE = "colab.xml";

  /**
   * Counter behind getColabObject ids. It is pre-incremented, so the first id handed out is 1,
   * which differs from the -1 used by the constructor's placeholder objects.
   */
  public static long coNum = 0;

  /**
   * Maps File keys to in-memory contents (a String, or a byte[] from the byte writer). File
   * equality is by path, so a lookup matches only when the path is built exactly like the
   * registered key. Entries are added only in the constructor; the helpers below only replace
   * values of keys already present.
   */
  private static Hashtable tmpData;

  /**
   * staticLocationDir and initColabDir are set by setStaticDirectory, and the rest by the
   * constructor; the getters return null before then.
   */
  private static File staticLocationDir = null;
  private static File tempDir = null;
  private static File colabObjectsDir = null;
  private static File initColabObjectsDir = null;
  private static File initColabDir = null;
  private static File initVtDir = null;
  private static File initPhDir = null;
  private static File htmlDir = null;
  private static File leaderDir = null;
  private static File logDir = null;
  private static File modelDir = null;
  private static File datasetDir = null;
  private static File wbDrawingDir = null;
  /**
   * Per-instance path keys read by findDynamicDirs and findStaticDirectory; unlike userId they are
   * not shared between instances.
   */
  private String configId;
  private String language;
  /**
   * Static, so each construction replaces the id that getUserId reports everywhere.
   */
  private static String userId;

  /**
   * Set only when the constructor had to create and seed the user colabobjects directory; nothing
   * resets it to false.
   */
  private static boolean userDirectoryCreated = false;

  /**
   * The constructor resolves its read-only directories under staticLocationDir, which only this
   * call sets, so it belongs before any construction. It also lets getStartupConfig work before
   * any instance exists, because loadFile tolerates a missing table.
   */
  public static void setStaticDirectory(String staticLocation) throws IOException {
    findStaticDirs(staticLocation);
  }

  /**
   * Throws IOException when a required directory is missing or unreadable, or when a directory in
   * the user tree cannot be created or written.
   */
  public BrokerStore(String dynamicLocation, String configId, String language, String userId)
      throws IOException {
    this.configId = configId;
    this.language = language;
    if (isEmpty(userId)) {
      BrokerStore.userId = DEFAULT_USER_ID;
    } else {
      BrokerStore.userId = userId;
    }

    // Temp files are not saved to disk, but in hash table
    tmpData = new Hashtable();
    // Directory resolution must come before the placeholders below, because their keys are built
    // from tempDir and colabObjectsDir. The fresh table also drops contents held for an earlier
    // instance.
    findDynamicDirs(dynamicLocation);

    // Following are used as temp data placeholders
    tmpData.put(getColabTempFileName("JphSimulator"), "");
    tmpData.put(getColabTempFileName("JphMeteoDb"), "");
    // The key resolves to colabobjects/model/currentmodel/CurrentModel.xml, so saving or loading
    // an object with that type, subtype and name uses memory rather than disk.
    tmpData.put(getColabObjectFile(
        new ColabObject(-1, "CurrentModel", "working model", "model", "currentmodel")), "");
    tmpData.put(getColabObjectFile(new ColabObject(-1, "CurrentData", "working database",
        "metamodel", "phenomenonContext")), "");
  }

  /**
   * A null location falls back to "store", relative to the working directory. Both directories
   * must already exist and be readable, since checkDirectory runs without write access here and so
   * never creates them.
   */
  private static void findStaticDirs(String staticLocation) throws IOException {
    // Find the 'static' data - all shared dirs which should have only read
    // access

    staticLocationDir = null;
    if (staticLocation == null) {
      staticLocationDir = new File(STORE_DIR);
    } else {
      staticLocationDir = new File(staticLocation);
    }
    checkDirectory("static store", staticLocationDir, false);

    // find the initial config file directory
    initColabDir = new File(staticLocationDir, INIT_DEMO_DIR);
    checkDirectory("init colab", initColabDir, false);
  }

  // -----------------------
  // Part 1, Define dirs
  // -----------------------

  private void findDynamicDirs(String dynamicLocation) throws IOException {

    // find the initial vt status directory
    initVtDir = findStaticDirectory("init vt", INIT_VT_DIR, staticLocationDir);

    // find the initial ph directory
    initPhDir = findStaticDirectory("init ph", INIT_PH_DIR, staticLocationDir);

    // find the html directory
    htmlDir = findStaticDirectory("html", HTML_DIR, staticLocationDir);

    // Each read-only lookup goes through findStaticDirectory, which prefers a config- and
    // language-specific copy; only its last try requires the directory to exist.
    initColabObjectsDir =
        findStaticDirectory("colab objects", COLABOBJECTS_DIR, staticLocationDir);

    // Find the 'dynamic' data - the user data, modifiable dirs

    File dynamicLocationDir = null;
    if (dynamicLocation == null) {
      // if dynamic location is not given, take it under the static location
      dynamicLocationDir = new File(staticLocationDir, DEFAULT_DYNAMIC_LOCATION);
    } else {
      dynamicLocationDir = new File(dynamicLocation);
    }
    // The first check runs without write access, so the dynamic root must already exist rather
    // than being created. The second check then requires it to be writable.
    checkDirectory("dynamic store", dynamicLocationDir, false);
    checkDirectory("dynamic store", dynamicLocationDir, true);

    // add the config Id to the path (choose the subdirectory based on key)
    dynamicLocationDir =
        findOneDirectory("dynamic store config", configId, dynamicLocationDir, false, true);

    // add the language to the path (choose the subdirectory based on key)
    dynamicLocationDir =
        findOneDirectory("dynamic store language", language, dynamicLocationDir, false, true);

    // add the user id to the path (choose the subdirectory based on key)
    dynamicLocationDir =
        findOneDirectory("dynamic store user id", userId, dynamicLocationDir, false, true);

    // temporary directory
    tempDir = findOneDirectory("user temp", TEMP_DIR, dynamicLocationDir, false, true);

    // tool status files saved by the leader
    leaderDir = findOneDirectory("user data", LEADER_DIR, dynamicLocationDir, false, true);

    // Like the config, language, user, temp and leader segments above, this one is created when
    // missing because writeAccess is true. With configId "demo", language "en" and the default
    // user, the result is root/demo/en/-defaultUser-/logging; an empty configId or language adds
    // no segment.
    logDir = findOneDirectory("user logging", LOG_DIR, dynamicLocationDir, false, true);

    // had the colabobjects directory already existed?
    colabObjectsDir = new File(dynamicLocationDir, COLABOBJECTS_DIR);
    // Existence must be sampled before the next call, which creates the directory; otherwise a new
    // user would never be seeded.
    boolean colabObjectsDirExists = colabObjectsDir.exists();

    // find the user dynamic objects
    colabObjectsDir =
        findOneDirectory("user colab objects", COLABOBJECTS_DIR, dynamicLocationDir, false, true);

    // Copies into the freshly created, empty directory. copyFile refuses existing targets, so a
    // clash would abort construction with an IOException.
    if (!colabObjectsDirExists) {
      // copy from the init objects
      // (user can view models from the beginning
      copyDirectory(initColabObjectsDir, colabObjectsDir);
      userDirectoryCreated = true;
    }

    // These three use mustExist, so they are never created here. They must come from the seeded
    // init copy or already be present, otherwise construction fails.
    modelDir = findOneDirectory("user models", MODEL_DIR, colabObjectsDir, true, true);
    datasetDir = findOneDirectory("user datasets", DATASET_DIR, colabObjectsDir, true, true);
    wbDrawingDir = findOneDirectory("user wb drawings", WB_DRAWING_DIR, colabObjectsDir, true, true);
  }


  /**
   * Treats null and "" alike, so an absent key adds no path segment.
   */
  private static boolean isEmpty(String string) {
    if (string == null || string.length() == 0) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Tries three paths in turn: root/configId/language/name, then root/language/name, then
   * root/name. A missing optional segment collapses back to its parent, so intermediate segments
   * may be skipped, and a try succeeds when the last segment equals name. Example: with configId
   * "demo", language "en" and only store/demo/html present, the first try goes store/demo,
   * store/demo, store/demo/html and returns it.
   */
  private File findStaticDirectory(String label, String name, File root) throws IOException {
    // find the directory
    // (intermediate configId or language can be skipped)

    File directory = findOneDirectory(label, configId, root, false, false);
    directory = findOneDirectory(label, language, directory, false, false);
    directory = findOneDirectory(label, name, directory, false, false);
    // findOneDirectory returns its root when the name segment is missing, so the last segment
    // equals name only if that directory was found.
    if (directory.getName().equals(name)) {
      // found it
      return directory;
    }

    // try without config id
    directory = root;
    directory = findOneDirectory(label, language, directory, false, false);
    directory = findOneDirectory(label, name, directory, false, false);
    if (directory.getName().equals(name)) {
      // found it
      return directory;
    }

    // try without language or config id
    directory = findOneDirectory(label, name, root, true, false);
    return directory;
  }


  /**
   * Appends name to root under one of three policies. mustExist checks without creating.
   * writeAccess creates the directory if missing and requires write permission. Otherwise the
   * segment is optional and a missing directory yields root. An empty name returns root unchanged,
   * and an existing non-directory throws under every policy.
   */
  private File findOneDirectory(String label, String name, File root, boolean mustExist,
      boolean writeAccess) throws IOException {
    // find the directory by appending the key to the end of the path
    // if the directory does not exist and is not needed, return the
    // root directory
    File directory = root;

    if (!isEmpty(name)) {
      directory = new File(root, name);
      if (mustExist) {
        checkDirectory(label, directory, false);
      } else {
        if (writeAccess) {
          checkDirectory(label, directory, writeAccess);
        } else {
          if (directory.exists()) {
            if (!directory.isDirectory()) {
              throw new IOException(label + " directory is not a directory "
                  + directory.getAbsolutePath());
            }
          } else {
            // it does not exist, but is not required, so use the overall root
            directory = root;
          }
        }
      }
    }
    return directory;
  }

  /**
   * Creates the directory only when write access is requested, then re-checks existence, so a
   * failed mkdirs surfaces as "Cannot find". Read permission is always required; write permission
   * only when requested.
   */
  private static void checkDirectory(String label, File dir, boolean writeAccess)
      throws IOException {
    // Ensure that the directory exists, can be read and written, and is a real
    // directory

    if (!dir.exists()) {
      if (writeAccess) {
        dir.mkdirs();
      }
      if (!dir.exists()) {
        throw new IOException("Cannot find " + label + " directory " + dir.getAbsolutePath());
      }
    }

    if (!dir.isDirectory()) {
      throw new IOException(label + " directory is not a directory " + dir.getAbsolutePath());
    }

    if (!dir.canRead()) {
      throw new IOException("Cannot read from " + label + " directory " + dir.getAbsolutePath());
    }

    if (writeAccess) {
      if (!dir.canWrite()) {
        throw new IOException("Cannot write to " + label + " directory " + dir.getAbsolutePath());
      }
    }
  }

  /**
   * Like the getters that follow, returns what the latest setStaticDirectory or construction
   * resolved, or null before then.
   */
  public static File getTempDir() {
    return tempDir;
  }

  public static File getColabObjectsDir() {
    return colabObjectsDir;
  }

  public static File getInitColabObjectsDir() {
    return initColabObjectsDir;
  }

  public static File getModelDir() {
    return modelDir;
  }

  public static File getDatasetDir() {
    return datasetDir;
  }

  public static File getWbDrawingDir() {
    return wbDrawingDir;
  }


  public static File getInitColabDir() {
    return initColabDir;
  }

  public static File getInitVtDir() {
    return initVtDir;
  }

  public static File getInitPhDir() {
    return initPhDir;
  }

  public static File getLeaderDir() {
    return leaderDir;
  }

  public static File getLogDir() {
    return logDir;
  }

  public static File getHtmlDir() {
    return htmlDir;
  }

  public static String getUserId() {
    return userId;
  }

  public static boolean isUserDirectoryCreated() {
    return userDirectoryCreated;
  }

  /**
   * The startup file lives in the shared init colab directory, so it is reachable after
   * setStaticDirectory alone.
   */
  public static File getStartupConfigFile() {
    return new File(getInitColabDir(), STARTUP_CONFIG_FILE);
  }

  /**
   * Yields null when the file is missing or unreadable, exactly as loadFile does.
   */
  public static String getStartupConfig() {
    File startupConfigFile = getStartupConfigFile();
    return loadFile(startupConfigFile);
  }

  // Return all the colab configuration files in a list of names.
  public static Vector getColabConfigFileNames() {
    // Matching ignores case, and the stripped suffix has the extension's length. So "Demo.XML" is
    // listed as "Demo", while "colab.xml" in any case is skipped. Names follow the order returned
    // by listFiles.
    File[] configFiles = getInitColabDir().listFiles();
    Vector configNames = new Vector();
    for (int i = 0; i < configFiles.length; i++) {
      String name = configFiles[i].getName();
      String lcName = name.toLowerCase();
      if (lcName.endsWith(COLAB_CONFIG_EXTENSION)
          && !lcName.equalsIgnoreCase(STARTUP_CONFIG_FILE)) {
        // Remove the extension
        configNames.add(name.substring(0, name.length() - COLAB_CONFIG_EXTENSION.length()));
      }
    }
    return configNames;
  }


  /**
   * True only for the paths registered in the constructor, whatever value they currently hold.
   */
  public static boolean isMemoryFile(File file) {
    return tmpData.containsKey(file);
  }

  /**
   * Each call takes a new id from the shared counter, even for a name already seen.
   */
  public static ColabObject getColabObject(String name, String description, String type,
      String subtype) {
    return new ColabObject(++coNum, name, description, type, subtype);
  }

  // fileName is searched in the init colab directory
  public static String loadColabInit(String sConfig) {

    // The suffix check is case-sensitive, so "demo" and "demo.xml" both read demo.xml, but
    // "demo.XML" becomes "demo.XML.xml". A file that cannot be read yields "" rather than null.
    String fileName = sConfig;
    if (!fileName.endsWith(XML_FILE_EXTENSION)) {
      fileName += XML_FILE_EXTENSION;
    }
    File file = new File(getInitColabDir(), fileName);
    String s = loadFile(file);
    if (s == null) {
      // Could not read it
      System.err.println("BrokerStore->getColabInit. Can not read " + sConfig
          + " file.");
    }
    return s != null ? s : "";
  }

  // Lists the saved models (.xml) and datasets (.zip) of the user
  public static Hashtable loadColabObjects() {
    // Keys are Long ids numbered afresh on each call, so two scans give the same file different
    // ids. Names drop the extension, and the description repeats the name.
    Hashtable h = new Hashtable();

    // first look for existing objects
    System.out.println("BrokerStore: Reading saved objects ...");
    String[] modelNames;
    try {
      // models
      modelNames = getModelDir().list();
      for (int i = 0; i < modelNames.length; i++) {
        if (modelNames[i].endsWith(XML_FILE_EXTENSION)) {
          System.out.println("BrokerStore: Reading '" + getModelDir().getAbsolutePath()
              + modelNames[i] + "'");
          String objName =
              modelNames[i].substring(0, modelNames[i].length() - XML_FILE_EXTENSION.length());
          ColabObject cObj = getColabObject(objName, objName, "model", "model");
          h.put(new Long(cObj.getObjectId()), cObj);
        }
      }

      // datasets
      modelNames = getDatasetDir().list();
      for (int i = 0; i < modelNames.length; i++) {

        if (modelNames[i].endsWith(ZIP_FILE_EXTENSION)) {
          String objName =
              modelNames[i].substring(0, modelNames[i].length() - ZIP_FILE_EXTENSION.length());

          System.out.println("BrokerStore: Reading '" + getDatasetDir().getAbsolutePath() + "/"
              + modelNames[i] + "'");
          ColabObject cObj = getColabObject(objName, objName, "dataset", "dataset");
          h.put(new Long(cObj.getObjectId()), cObj);
        }
      }
    } catch (Exception e) {
      // Any exception stops the scan and the table built so far is returned. If the models listing
      // fails, datasets are not scanned either.
      System.out.println("Broker: Reading saved objects exception: " + e.toString());
    }

    return h;
  }

  /* getColabObjectFile, getColabObjectZipFile,loadColabObjectZipFile */
  public static File getColabObjectFile(ColabObject aObj) {
    // Builds colabobjects/type/subtype/name.xml without checking the parts. The read, write and
    // delete callers pass the result through isInColabObjectsDir first.
    return new File(getColabObjectsDir(), aObj.getType() + DIR_SEPARATOR + aObj.getSubtype()
        + DIR_SEPARATOR + aObj.getName() + XML_FILE_EXTENSION);
  }

  public static File getColabObjectZipFile(ColabObject aObj) {
    return new File(getColabObjectsDir(), aObj.getType() + DIR_SEPARATOR + aObj.getSubtype()
        + DIR_SEPARATOR + aObj.getName() + ZIP_FILE_EXTENSION);
  }

  /**
   * Returns null when the path leaves the colab objects directory; otherwise returns whatever
   * loadZipFile gives, including null on a read failure.
   */
  public static byte[] loadColabObjectZipFile(ColabObject aObj) {
    File file = getColabObjectZipFile(aObj);
    if (!isInColabObjectsDir(file)) {
      return (byte[]) null;
    }
    byte[] data = loadZipFile(file);
    return data;
  }

  /**
   * Gives "" both for a rejected path and for a failed read, so callers see the same result as for
   * an empty object.
   */
  public static String loadColabObject(ColabObject aObj) {

    File file = getColabObjectFile(aObj);
    if (!isInColabObjectsDir(file)) {
      return "";
    }
    String s = loadFile(file);
    if (s == null) {
      System.err.println("BrokerStore->loadColabObject. Can not read " + file + " file.");
    }
    return s != null ? s : "";
  }

  /**
   * A path outside the tree is skipped after isInColabObjectsDir prints its error; nothing is
   * thrown.
   */
  public static void saveColabObject(ColabObject aObj, String xml) {
    File file = getColabObjectFile(aObj);
    if (isInColabObjectsDir(file)) {
      writeFile(file, xml);
    }
  }

  public static void saveColabObject(ColabObject aObj, byte[] data) {
    File file = getColabObjectZipFile(aObj);
    if (isInColabObjectsDir(file)) {
      writeFile(file, data);
    }
  }

  public static void deleteColabObject(ColabObject aObj) {
    File file = getColabObjectFile(aObj);
    if (isInColabObjectsDir(file)) {
      deleteFile(file);
    }
  }

  /**
   * Compares canonical paths, which resolve ".." and symbolic links, against the base plus a
   * trailing separator. With base /u/colabobjects, the name "../x" resolves to /u/x and is
   * rejected. /u/colabobjects2/a.xml also fails, because the required prefix is /u/colabobjects/.
   * A null base becomes the working directory, and any resolving error counts as outside.
   */
  private static boolean isInColabObjectsDir(File file) {
    File baseDir = getColabObjectsDir() != null ? getColabObjectsDir() : new File("");
    try {
      String base = baseDir.getCanonicalPath() + File.separator;
      if (file.getCanonicalPath().startsWith(base)) {
        return true;
      }
    } catch (IOException e) {
      logger.log(Level.SEVERE, "Exception during resolving of " + file.getPath(), e);
      return false;
    }
    System.err.println("Error. " + file + " is outside the colab objects directory.");
    return false;
  }

  /**
   * Same path layout as getColabObjectFile, for callers that hold only the three strings.
   */
  public static void deleteColabObject(String objName, String objType, String objSubtype) {
    File file = new File(getColabObjectsDir(), objType + DIR_SEPARATOR + objSubtype + DIR_SEPARATOR
        + objName + XML_FILE_EXTENSION);
    if (isInColabObjectsDir(file)) {
      deleteFile(file);
    }
  }

  /**
   * All temp helpers go through getColabTempFileName, so the registered JphSimulator and
   * JphMeteoDb names stay in memory and other names use tempDir.
   */
  public static void deleteColabTempFile(String fileName) {
    deleteFile(getColabTempFileName(fileName));
  }

  public static boolean existColabTempFile(String fileName) {
    return existFile(getColabTempFileName(fileName));
  }

  public static void saveColabTempFile(String fileName, String s) {
    writeFile(getColabTempFileName(fileName), s);
  }

  public static String loadColabTempFile(String fileName) {
    return loadFile(getColabTempFileName(fileName));
  }

  /**
   * Appends .xml unconditionally, so "a.xml" becomes "a.xml.xml".
   */
  public static File getColabTempFileName(String fileName) {
    return new File(getTempDir(), fileName + XML_FILE_EXTENSION);
  }

  /**
   * Looks first for the room-specific name, then falls back to the tool-wide one. Room "A" and
   * tool "Chat" give "AChat.xml" and then "Chat.xml". Returns null if neither can be read.
   */
  public static String loadColabInitFileVT(JColabWindow colabTool) {
    String toolStatusFileName = getToolStatusFileName(colabTool);
    File file = new File(getInitVtDir(), toolStatusFileName);
    if (!existFile(file)) {
      file = new File(getInitVtDir(), colabTool.getColabToolName() + XML_FILE_EXTENSION);
    }
    return loadFile(file);
  }

  public static String loadColabInitFilePH(String phName) {
    return loadFile(getColabInitFilePH(phName));
  }

  public static File getColabInitFilePH(String phName) {
    return new File(getInitPhDir(), phName + XML_FILE_EXTENSION);
  }

  /**
   * The leader's saved status wins; without it the tool starts from its initial VT file.
   */
  public static String loadColabLeaderFile(JColabWindow colabTool) {
    String toolStatusFileName = getToolStatusFileName(colabTool);
    File file = new File(getLeaderDir(), toolStatusFileName);
    if (existFile(file)) {
      return loadFile(file);
    }
    return loadColabInitFileVT(colabTool);
  }

  /**
   * Room and tool name are joined without a separator, forming the key shared by the leader save,
   * load, exist and delete helpers.
   */
  private static String getToolStatusFileName(JColabWindow colabTool) {
    return colabTool.getRoom() + colabTool.getColabToolName() + XML_FILE_EXTENSION;
  }

  public static void saveColabLeaderFile(JColabWindow colabTool, String s) {
    String toolStatusFileName = getToolStatusFileName(colabTool);
    File file = new File(getLeaderDir(), toolStatusFileName);
    writeFile(file, s);
  }

  public static boolean existColabLeaderFile(JColabWindow colabTool) {
    String toolStatusFileName = getToolStatusFileName(colabTool);
    File file = new File(getLeaderDir(), toolStatusFileName);
    return existFile(file);
  }

  public static void deleteColabLeaderFile(JColabWindow colabTool) {
    String toolStatusFileName = getToolStatusFileName(colabTool);
    File file = new File(getLeaderDir(), toolStatusFileName);
    deleteFile(file);
  }


  /**
   * Memory-backed paths store the value before the null check, so null can end up in the table.
   * Disk writes use FileWriter, which does not create missing parent directories. Failures are
   * printed, not thrown.
   */
  public static void writeFile(File file, String s) {
    if (tmpData.containsKey(file)) {
      // tmp data -> stored in hash table instead of disk
      tmpData.put(file, s);
      return;
    }
    System.out.println("BrokerStore: Writing " + file + " ... t=" + JTools.getCurrentTime());
    if (s == null) {
      System.out.println("BrokerStore: Nothing to write into " + file + ".");
      return;
    }
    try {
      FileWriter fout = new FileWriter(file);
      try {
        fout.write(s);
      } finally {
        fout.close();
      }
    } catch (Exception e) {
      System.err.println("Error. Can not write " + file + " file.");
      System.err.println(e.toString());
      return;
    }
    System.out.println("BrokerStore: Writing " + file + " ok. t=" + JTools.getCurrentTime());
  }


  /** Writes the given bytes into 'file', creating the parent directory if needed */
  public static void writeFile(File file, byte[] s) {
    // Unlike the String writer, this one creates missing parent directories, so a new type or
    // subtype folder under colabobjects appears on the first zip save.
    if (tmpData.containsKey(file)) {
      // tmp data -> stored in hash table instead of disk
      tmpData.put(file, s);
      return;
    }
    System.out.println("BrokerStore: Writing " + file + " ... t=" + JTools.getCurrentTime());
    if (s == null) {
      System.out.println("BrokerStore: Nothing to write into " + file + ".");
      return;
    }
    try {
      File parent = file.getParentFile();
      if (!parent.exists() && !parent.mkdirs()) {
        throw new IOException("Failed to create parent directory of " + file.getAbsolutePath());
      }
      FileOutputStream fout = new FileOutputStream(file);
      try {
        fout.write(s);
      } finally {
        fout.close();
      }
    } catch (Exception e) {
      System.err.println("Error. Can not write " + file + " file.");
      System.err.println(e.toString());
      return;
    }
    System.out.println("BrokerStore: Writing " + file + " ok. t=" + JTools.getCurrentTime());
  }


  /**
   * Load given 'file' as a String of characters
   */
  public static String loadFile(File file) {
    // A temp data?
    if (tmpData != null && tmpData.containsKey(file)) {
      // The null check above lets this serve getStartupConfig before any instance exists. Memory
      // entries are returned cast to String.
      return (String) tmpData.get(file);
    }

    // load from a disk
    StringBuffer fileContent = new StringBuffer();

    System.out
        .println("BrokerStore: Reading " + file.getAbsolutePath() + " ... t=" + JTools.getCurrentTime());

    // Directories and missing paths both return null after printing which case applied.
    if (!file.isFile()) {
      String errorMessage = "";
      if (file.exists()) {
        errorMessage = "is not a file";
      } else {
        errorMessage = "file cannot be found";
      }
      System.out
          .println("BrokerStore: Reading " + file.getAbsolutePath() + " failed, " + errorMessage);
      return null;
    }

    FileReader fr = null;
    BufferedReader in = null;
    try {
      fr = new FileReader(file);
      in = new BufferedReader(fr);

      String line = "";
      // Every line, including the last, gets '\n' appended. Windows line endings therefore become
      // '\n', content without a final newline gains one, and an empty file yields "".
      while ((line = in.readLine()) != null) {
        fileContent.append(line);
        fileContent.append('\n');
      }

    } catch (Exception e) {
      /* catch all exceptions from reading operations */
      logger.log(Level.SEVERE, "Exception during reading of " + file.getAbsolutePath(), e);
      // Any read failure returns null, the same result as for a missing file.
      return null;
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (Exception e) {
          logger.log(Level.SEVERE, "Exception during closing of " + file.getAbsolutePath(), e);
        }
      }
      if (fr != null) {
        try {
          fr.close();
        } catch (Exception e) {
          logger.log(Level.SEVERE, "Exception during closing of " + file.getAbsolutePath(), e);
        }
      }
    }

    System.out
        .println("BrokerStore: Reading " + file.getAbsolutePath() + " ok. t=" + JTools.getCurrentTime());

    return fileContent.toString();
  }

  /**
   * Memory entries are reset to "" rather than removed, so the path stays memory-backed. For disk
   * files, File.delete signals failure through its return value, which is not checked here.
   */
  public static void deleteFile(File file) {
    // A temp data?
    if (tmpData.containsKey(file)) {
      // tmp data -> change hash table
      tmpData.put(file, "");
      return;
    }
    // delete file
    try {
      file.delete();
    } catch (Exception e) {
      // catch all exceptions from deleting operations
      logger.log(Level.SEVERE, "Exception during deleting of " + file.getAbsolutePath(), e);
    }
  }

  /**
   * deleteFile and the constructor store the same "" literal, which Java interns, so the reference
   * comparison below treats a reset or untouched placeholder as absent.
   */
  public static boolean existFile(File file) {
    // A temp data?
    if (tmpData.containsKey(file)) {
      // tmp data -> check hash table
      if (tmpData.get(file) != "") {
        return true;
      }
      return false;
    }
    return file.exists();
  }

  /**
   * Memory entries are returned cast to byte[]. From disk, the array is sized from the file length
   * before a single read call, and null is returned on any failure.
   */
  public static byte[] loadZipFile(File file) {
    // A temp data?
    if (tmpData.containsKey(file)) {
      return (byte[]) tmpData.get(file);
    }

    FileInputStream aIS = null;

    System.out
        .println("BrokerStore: Reading ZIP file " + file + " ... t=" + JTools.getCurrentTime());
    byte[] data = (byte[]) null;
    try {
      aIS = new FileInputStream(file);
      long fLen = file.length();
      int end = (int) fLen + 2;
      data = new byte[end];
      aIS.read(data);
    } catch (Exception e) {
      /* catch all exceptions from reading operations */
      logger.log(Level.SEVERE,
          "Exception during loading of zip file  " + file.getAbsolutePath(), e);
      return (byte[]) null;
    } finally {
      if (aIS != null) {
        try {
          aIS.close();
        } catch (Exception e) {
          logger.log(Level.SEVERE,
              "Exception during closing of zip file  " + file.getAbsolutePath(), e);
        }
      }
    }

    System.out.println(
        "BrokerStore: Reading ZIP file " + file + " ok. t=" + JTools.getCurrentTime());
    return data;
  }



  /**
   * Copies the contents of source, not source itself. A null listing means source is missing or is
   * not a directory.
   */
  private static void copyDirectory(File source, File destination) throws IOException {
    File[] oldFiles = source.listFiles();
    if (oldFiles == null) {
      throw new IOException("Cannot list directory " + source.getAbsolutePath());
    }
    copyFiles(oldFiles, destination);
  }

  /**
   * Subdirectories are recreated with mkdir and copied recursively. Any directory named cvs, in
   * any case, is skipped, and entries that are neither files nor directories are ignored. mkdir
   * fails when the target already exists, which aborts the whole copy.
   */
  private static void copyFiles(File[] files, File destination) throws IOException {
    for (int i = 0; i < files.length; i++) {
      if (files[i] != null) {
        File destinationFile = new File(destination, files[i].getName());
        if (files[i].isFile()) {
          copyFile(files[i], destinationFile);
        } else if (files[i].isDirectory()) {
          if (!files[i].getName().equalsIgnoreCase("cvs")) {
            if (!destinationFile.mkdir()) {
              throw new IOException(
                  "Failed to create directory " + destinationFile.getAbsolutePath());
            }
            copyDirectory(files[i], destinationFile);
          }
        }
      }
    }
  }

  /**
   * Refuses to overwrite an existing destination, then streams through a 64 KiB buffer until read
   * returns -1.
   */
  private static void copyFile(File source, File destination) throws IOException {
    if (destination.exists()) {
      throw new IOException("Duplicate file " + destination.getAbsolutePath());
    }

    FileInputStream fileReader = null;
    FileOutputStream fileWriter = null;
    try {
      fileReader = new FileInputStream(source);

      fileWriter = new FileOutputStream(destination);
      byte[] buffer = new byte[64 * 1024];

      int bytesRead = 0;
      while ((bytesRead = fileReader.read(buffer)) >= 0) {
        fileWriter.write(buffer, 0, bytesRead);
      }
      // Closing first ensures all bytes are written before the timestamp is copied. Nulling the
      // reference tells the catch block not to close the writer again.
      fileWriter.close();
      fileWriter = null;
      // Set same lastModifiedTime
      destination.setLastModified(source.lastModified());
    } catch (IOException e) {
      if (fileWriter != null) {
        try {
          fileWriter.close();
          fileWriter = null;
        } catch (IOException ex) {
          // ignore
        }
      }

      // On failure the partial destination is deleted and the exception rethrown, so the directory
      // copy aborts. The reader is closed in finally either way.
      destination.delete(); // do not leave behind partially copied files
      throw e; // re-throw
    } finally {
      if (fileReader != null) {
        fileReader.close();
      }
    }
  }



}
