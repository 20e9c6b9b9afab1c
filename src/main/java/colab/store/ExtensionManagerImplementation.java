/*
 * Keeps a two-way mapping between resource type names and lowercase dotted file extensions, plus a
 * set of extensions flagged for binary reading and writing. One lazily created instance registers
 * the built-in colab types when it is constructed, and callers can add more through
 * registerExtension. Lookups run both ways: getExtension walks a slash-separated type up to its
 * nearest registered parent, and getType maps an extension, or the extension of a URI, back to its
 * type. Unknown lookups do not fail; they log a warning and return a value built from the input.
 */
package colab.store;

import colab.utils.DualHashtable;
import colab.utils.Utils;

import java.net.URI;
import java.util.HashSet;
import java.util.logging.Logger;

/**
 * Singleton that maps resource types to file extensions and back.
 */
public class ExtensionManagerImplementation implements ExtensionManager {
    //~ Static fields/initializers ---------------------------------------------

    private static final Logger logger = Logger.getLogger(ExtensionManagerImplementation.class.getName());

    //~ Instance fields --------------------------------------------------------

    private static ExtensionManagerImplementation extensionManager = null;
    /**
     * Keys are extensions in the form built by registerExtension (lowercase, leading dot) and
     * values are type names. registerExtension checks both sides before every put, so each
     * extension and each type appears at most once.
     */
    private DualHashtable                        extensions = new DualHashtable();
    /**
     * Holds only extensions registered with binary set to true. isBinairy answers from this set
     * alone, so an unregistered extension counts as not binary.
     */
    private HashSet                              binaryExtensions = new HashSet();

    //~ Constructors -----------------------------------------------------------

    /** Creates a new instance of ExtensionManager */
    protected ExtensionManagerImplementation() {
        // Fills the maps as soon as the instance exists, so the first getExtensionManager call
        // already returns a manager that knows the standard colab types.
        registerStandardExtensions();
    }

    //~ Methods ----------------------------------------------------------------

    /**
     * return singleton instance
     */
    public static ExtensionManager getExtensionManager() {
        // The instance is created on the first request and returned on every later call, so
        // registrations made by any caller are seen by all.
        if (extensionManager == null) {
            extensionManager = new ExtensionManagerImplementation();
        }

        return extensionManager;
    }

    /**
     * registers all the standard extensions
     *
     */
    public void registerStandardExtensions() {
        // Every standard extension is registered as not binary, and MODEL gets no extension here.
        // Calling this again does not throw, because re-registering an identical type, extension
        // and mode does nothing.
        registerExtension(DATASET, ".cld", false);
        registerExtension(COLAB_CONFIG, ".clcc", false);
        registerExtension(COLAB_DATASET, ".clcd", false);
        registerExtension(COLAB_MODEL, ".clcm", false);
        registerExtension(CURRENT_COLAB_MODEL, ".clccm", false);
        registerExtension(COLAB_PHENOMENON_CONTEXT, ".clcp", false);
        registerExtension(COLAB_WHITEBOARD, ".clcw", false);
        registerExtension(COLAB_REPORT_EDITOR, ".clcr", false);
    }

    /* (non-Javadoc)
     * @see colab.store.ExtensionManager#registerExtension(java.lang.String, java.lang.String)
     */
    public void registerExtension(String type, String extension) {
        // Passes binary false, so an extension registered through the interface never enters the
        // binary set.
        registerExtension(type, extension, false);
    }

    /**
     * registers an extension for the specified type
     *
     * @param type the resourcetype for the extension in the format type/subtype/subsubtype the subsubtype is optioneel
     * @param extension the extension for the specified type
     * @param binary geeft aan of er altijd volgens de binaire mode moet worden gelezen of geschreven
     *
     * @throws IllegalArgumentException when the given extension can not be registered
     */
    public void registerExtension(String type, String extension, boolean binary) {
        if (Utils.isEmpty(type)) {
            throw new IllegalArgumentException("type may not be empty");
        }

        if (Utils.isEmpty(extension)) {
            throw new IllegalArgumentException("extension may not be empty");
        }

        // Normalises the input: "TXT", "txt" and ".txt" all become the key ".txt". getType and
        // isBinairy also lowercase their input, so matching ignores case.
        String realExtension = extension.toLowerCase();

        if (realExtension.charAt(0) != '.') {
            realExtension = '.' + realExtension;
        }

        String storedType = (String) extensions.getByKey(realExtension);

        // An existing key with the same type and the same binary mode changes nothing, which makes
        // repeating a registration harmless. A different type or a different mode throws.
        if (storedType != null) {
            if (!storedType.equals(type)) {
                throw new IllegalArgumentException("there is allready a type (" + storedType
                                                   + ") stored for extension (" + realExtension + ")");
            }

            if (binary != isBinairy(realExtension)) {
                throw new IllegalArgumentException("the is type-extension (" + type + "-" + realExtension
                                                   + ") is allready registered with a different binary mode (" + !binary
                                                   + ")");
            }
        } else {
            // This check runs only for a new extension, because a type may own just one extension.
            // For example, registering "text" with ".txt" and then with ".text" fails here.
            String storedExtension = (String) extensions.getByValue(type);

            if (storedExtension != null) {
                throw new IllegalArgumentException("there is already a extension (" + storedExtension
                                                   + ") stored for type (" + type + ")");
            }

            extensions.put(realExtension, type);

            if (binary) {
                binaryExtensions.add(realExtension);
            }
        }
    }

    /* (non-Javadoc)
     * @see colab.store.ExtensionManager#getExtension(java.lang.String)
     */
    public String getExtension(String type) {
        if (Utils.isEmpty(type)) {
            throw new IllegalArgumentException("type may not be null");
        }

        // An exact type match wins. Otherwise the loop strips the last slash-separated segment and
        // retries until a parent type is registered or no slash remains.
        String extension = (String) extensions.getByValue(type);
        String shorterType = null;

        if (extension == null) {
            int lastSlashPos = type.lastIndexOf('/');

            shorterType = type;

            // For example, "a/b/c" with nothing registered tries "a/b", then "a", and then stops
            // because "a" has no slash, leaving shorterType as "a".
            while ((extension == null) && (lastSlashPos != -1)) {
                shorterType = shorterType.substring(0, lastSlashPos);
                extension = (String) extensions.getByValue(shorterType);

                if (extension == null) {
                    lastSlashPos = shorterType.lastIndexOf('/');
                }
            }
        }

        // The fallback turns the shortest prefix tried into the extension. The example above
        // returns ".a", and an unknown "foo" with no slash returns ".foo".
        if (extension == null) {
            extension = "." + shorterType;
            logger.warning("Extension requested for unknown type " + type + ", used " + extension);
        }

        return extension;
    }

    /* (non-Javadoc)
     * @see colab.store.ExtensionManager#getType(java.net.URI)
     */
    public String getType(URI uri) {
        if (uri == null) {
            throw new IllegalArgumentException("uri may not be null");
        }

        String extension = Utils.getExtension(uri.toString());

        return getType(extension);
    }

    /* (non-Javadoc)
     * @see colab.store.ExtensionManager#getType(java.lang.String)
     */
    public String getType(String extension) {
        if (Utils.isEmpty(extension)) {
            throw new IllegalArgumentException("extension may not be empty");
        }

        // Stored keys always start with a dot, so the argument must include one to match; only its
        // case is normalised here.
        String type = (String) extensions.getByKey(extension.toLowerCase());

        if (type == null) {
            // The fallback drops the first character, taken to be the dot, so an unknown ".xyz"
            // yields the type "xyz".
            type = extension.substring(1);
            logger.warning("Type requested for unknown extension " + extension + ", used " + type);
        }

        return type;
    }

    /**
     * return true if the extension of the given name must be read or write in binary mode
     *
     * @param fileNameOrExtension de te onderzoeken bestandsnaam of extensie
     */
    public boolean isBinairy(String fileNameOrExtension) {
        if (Utils.isEmpty(fileNameOrExtension)) {
            throw new IllegalArgumentException("extension may not be empty");
        }

        // Takes either a bare extension or a file name. The lowercased result of
        // Utils.getExtension is matched against the dotted, lowercased entries of
        // binaryExtensions.
        String extension = Utils.getExtension(fileNameOrExtension).toLowerCase();

        return binaryExtensions.contains(extension);
    }
}
