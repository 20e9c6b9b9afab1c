package colab.store;

import java.net.URI;

/**
 *
 * ExtensionManager interface
 */
public interface ExtensionManager {
    //~ Static fields/initializers ---------------------------------------------

    public static final String DATASET             = "dataset";
    /**
     * No standard extension is registered for MODEL, so getExtension(MODEL) falls back to ".model"
     * and logs a warning.
     */
    public static final String MODEL               = "model";
    /**
     * These types get a .clc* extension from registerStandardExtensions, each registered as
     * non-binary.
     */
    public static final String COLAB_CONFIG        = "colabConfig";
    public static final String COLAB_DATASET       = "colabDataset";
    public static final String COLAB_MODEL         = "colabModel";
    public static final String CURRENT_COLAB_MODEL = "currentModel";
    public static final String COLAB_PHENOMENON_CONTEXT = "colabPhenomenonContext";
    public static final String COLAB_WHITEBOARD = "colabWhiteBoard";
    public static final String COLAB_REPORT_EDITOR = "colabReportEditor";

    //~ Methods ----------------------------------------------------------------

    /**
     * registers an extension for the specified type
     *
     * @param type the resourcetype for the extension in the format type/subtype/subsubtype the subsubtype is optioneel
     * @param extension the extension for the specified type
     *
     * @throws IllegalArgumentException when the given extension can not be registered
     */
    public void registerExtension(String type, String extension);

    /**
     * gets the registered extension for the specified type
     *
     * @param type the resourcetype for the extension in the format type/subtype/subsubtype the subsubtype is optioneel
     */
    public String getExtension(String type);

    /**
     * gets the registered type for the specified uri
     *
     * @param uri extension van die uri wordt onderzocht
     */
    public String getType(URI uri);

    /**
     * gets the registered type for the specified extension
     *
     * @param extension de te onderzoken extension
     */
    public String getType(String extension);
}
