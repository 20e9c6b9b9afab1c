/*
 * Holds startup settings read from an XML document whose root element is startupConfig, with
 * isValidateXml asking the base configuration class for validation. setStatus reads the optional
 * javaLogging block, which sets per-logger levels and the log-to-file flag, then the options block
 * and the configuration file name into fields exposed by getters. Every setting keeps its default,
 * false or null, until setStatus runs.
 */
package colab.um;

import colab.utwente.xml.JDomConfiguration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Element;

public class StartupConfiguration extends JDomConfiguration
{
    /**
     * Reports logger levels that could not be applied.
     */
    private static Logger logger = Logger.getLogger(StartupConfiguration.class.getName());
    // strong references so configured loggers keep their levels
    private static final List configuredLoggers = new ArrayList();


    private static final String STARTUP_CONFIG = "startupConfig";
    // xml elements
    private static final String JAVA_LOGGING = "javaLogging";
    private static final String LOG_TO_FILE = "logToFile";
    private static final String OPTIONS = "options";
    private static final String LOG_ACTIONS = "logActions";
    private static final String USE_STATUS = "useStatus";
    private static final String ASK_ID = "askId";
    private static final String PASSWORD_METHOD = "passwordMethod";
    private static final String CONFIGURATION = "configuration";
    // settings
    private boolean logToFile;
    private boolean logActions;
    private boolean useStatus;
    private boolean askId;
    private String passwordMethod;
    private String configurationFile;

    public boolean isValidateXml() {
        return true;
    }
    
    public String getXmlRootName() {
        return STARTUP_CONFIG;
    }
    
    /**
     * Expects an options element under the root. Boolean.valueOf yields true only for the text
     * "true" in any case, so a missing or different value gives false; a missing passwordMethod or
     * configuration element leaves that field null.
     */
    public boolean setStatus(Element root) {
        setupJavaLogging(root.getChild(JAVA_LOGGING, DEFAULT_NAME_SPACE));
        
        Element options = root.getChild(OPTIONS, DEFAULT_NAME_SPACE);
        logActions = (Boolean.valueOf(options.getChildText(LOG_ACTIONS, DEFAULT_NAME_SPACE))).booleanValue();
        useStatus = (Boolean.valueOf(options.getChildText(USE_STATUS, DEFAULT_NAME_SPACE))).booleanValue();
        askId = (Boolean.valueOf(options.getChildText(ASK_ID, DEFAULT_NAME_SPACE))).booleanValue();
        passwordMethod = options.getChildText(PASSWORD_METHOD, DEFAULT_NAME_SPACE);

        configurationFile = root.getChildText(CONFIGURATION, DEFAULT_NAME_SPACE);

        return true;
    }
    
    /**
     * An absent block returns at once, leaving logToFile false and no logger levels changed.
     */
    private void setupJavaLogging(Element javaLogging)
    {
        if (javaLogging == null)
        {
            return;
        }
        logToFile = (Boolean.valueOf(javaLogging.getChildText(LOG_TO_FILE, DEFAULT_NAME_SPACE))).booleanValue();

        // Each class element names a logger and a level; Level.parse accepts names such as FINE or
        // integer values. Any failure, such as a missing attribute or an unknown level, is logged
        // at INFO and the loop goes on with the next element.
        Iterator iterator = javaLogging.getChildren("class", DEFAULT_NAME_SPACE).iterator();
        while (iterator.hasNext())
        {
            Element clss = (Element) iterator.next();
            // set log level
            String className = clss.getAttributeValue("name");
            String level = clss.getAttributeValue("level");
            try
            {
                Logger classLogger = Logger.getLogger(className);
                classLogger.setLevel(Level.parse(level));
                // Added only after the level was set, so the list holds just the loggers that were
                // actually configured.
                configuredLoggers.add(classLogger);
            }
            catch (Exception ex)
            {
                logger.log(Level.INFO, "Failed to set log level for class '" + className + "' and level " + level, ex);
            }
        }        
    }
    
    
    /**
     * Reads through the getters, so it shows the defaults if setStatus has not run yet.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName());
        buffer.append("{logToFile=");
        buffer.append(isLogToFile());
        buffer.append(",logActions=");
        buffer.append(isLogActions());
        buffer.append(",useStatus=");
        buffer.append(isUseStatus());
        buffer.append(",askId=");
        buffer.append(isAskId());
        buffer.append(",passwordMethod=");
        buffer.append(getPasswordMethod());
        buffer.append(",configurationFile=");
        buffer.append(getConfigurationFile());
        buffer.append("}");
        return buffer.toString();
    }

    public boolean isLogToFile() {
        return logToFile;
    }

    public boolean isLogActions() {
        return logActions;
    }

    public boolean isUseStatus() {
        return useStatus;
    }

    public boolean isAskId() {
        return askId;
    }

    public String getPasswordMethod() {
        return passwordMethod;
    }

    public String getConfigurationFile() {
        return configurationFile;
    }
}
