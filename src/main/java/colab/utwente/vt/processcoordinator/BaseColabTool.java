/*
 * Abstract base for tools shown in a JColabWindow. It adds resource lookup with a fallback,
 * records the user login when the tool is run, and forwards visual-tool and log events through
 * JuEnv using this window's environment.
 */
package colab.utwente.vt.processcoordinator;

import colab.all.vt.JColabWindow;
import colab.um.environment.ColabToolException;
import colab.um.environment.Environment;
import colab.um.tools.JTools;
import colab.um.vt.util.JuEnv;

import java.util.Hashtable;
import java.util.logging.Logger;

/**
 * Ease using some translation functionality and interaction with the actual
 * tool.
 * 
 * <p>Note: If a subclass needs to override the run method, it will have to
 * call super.run.
 */
public abstract class BaseColabTool extends JColabWindow  {

    private static Logger logger = Logger.getLogger("colab.utwente.vt.processcoordinator.BaseColabTool");
    private String user;

    // constructors
    public BaseColabTool() {

    }

    public String getUser() {
        return user;
    }

    // class methods
    public static String getCheckedResourceString(String part, String name) {
        // The key is part and name joined directly, e.g. part "pc." and name "title" look up
        // "pc.title"; a missing entry is logged and replaced by placeholder text instead of null.
        String string = JTools.getAppResourceString(part + name);
        if (string == null) {
            logger.warning("Cannot find resource '" + name + "' of part '"
                    + part + "'");
            return "cannot find " + name;
        }
        return string;
    }

    public void run(Environment environment, String args)
            throws ColabToolException {
        super.run(environment, args);
        // Set only after super.run returns, so getUser returns null before run or if super.run
        // throws.
        user = JuEnv.envGetUserLogin(environment);
    }

    public void sendVisualToolEvent(String type, Object from, Object data) {
        JuEnv.sendVisualToolEvent(getEnvironment(), this, type, from, data);
    }

    public void sendLogEvent(String name, Hashtable values) {
        JuEnv.sendLogEvent(getEnvironment(), this, name, values);
    }

}
