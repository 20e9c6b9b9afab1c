/*
 * Appends human-readable records of ColabEvents to a text file in the configured log directory.
 * setActiveLogs opens a fresh file from getLogFile and writes a header and a startApplication
 * event. On deactivation it writes an exitApplication event and the session length, then closes
 * the writer. saveLog writes only while both the shared static writer and the doLogs flag are set,
 * so events sent before activation or after deactivation are dropped. addHashToStringBuffer
 * flattens event values, including nested and serialized tables, into bracketed key=value lines.
 */
package colab.um.broker;

import colab.store.GlobalIds;
import colab.um.AskUserInfo;
import colab.um.ColabConfiguration;
import colab.um.JColab;
import colab.um.environment.ColabEvent;
import colab.um.tools.JTools;
import colab.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class is responsible for saving ColabEvents to a log file, in a "human
 * readable" way.
 */
public class BrokerLogs {

    /**
     * Used only to report failures while saveLog writes an entry.
     */
    private static Logger logger = Logger.getLogger("colab.um.broker.BrokerLogs");
    
    /** Separates log entries in the log file with this string. */
    private static final String LOG_SEPARATOR = "-----------------------------------------------------";

    /** To save a log of colab events in a file.*/
    private static boolean doLogs = false;

    /**
     * Writer for the current log file. After deactivation it is closed but stays assigned, so
     * saveLog also checks doLogs before writing.
     */
    private static PrintWriter pw = null;

    /** Time of logging start. */
    private static Date startLogDate = null;


    /**
     * Turns logging on or off. When active, any previous writer is closed and a new file is
     * started. auInfo may be null, and so may its configuration; then the start event carries only
     * the fixed fields.
     */
    public static void setActiveLogs(boolean active, AskUserInfo auInfo) throws IOException {
        if (active) {
            startLogDate = new Date(System.currentTimeMillis());
            if (pw != null)  pw.close();
            // A null result means no base log URL is configured; the method returns without
            // setting doLogs or opening a writer.
            File logFile = getLogFile("log");
            if (logFile == null) {
                System.out.println("BrokerLogs. No log directory, learner actions are not logged!");
                return;
            }
            Date time = new Date(System.currentTimeMillis());
            // The file is opened in append mode, but getLogFile only returns a name that did not
            // exist yet, so the file starts empty.
            FileOutputStream os = new FileOutputStream(logFile,true);
            pw = new PrintWriter(os);
            pw.println(LOG_SEPARATOR);
            pw.println("Creation date [" + time.toString() + "]");
            pw.println(LOG_SEPARATOR);
            // The flag must be set before saveLog is called below, or the startApplication event
            // would be skipped.
            doLogs = true;
            //Create a start log with the basic information about the client
            Hashtable values = new Hashtable();
            values.put("sender", "Application");
            values.put("type", "applicationLog");
            values.put("colab", "solo");
            values.put("version", "Ver. 1.2d1, Aug-2006");
            if (auInfo != null) {
                ColabConfiguration config = auInfo.getConfiguration();
                if (config != null) {
                    values.put("configFileName", config.getFileName());
                    values.put("configId", config.getConfigId());
                    values.put("language", config.getSelectedLanguage());
                    values.put("languageCode", config.getSelectedLanguageCode());
                    values.put("title", config.getSelectedTitle());
                    String setupType;
                    if (config.isRoomSetup()) setupType = "room";
                    else setupType = "floor";
                    values.put("setupType", setupType);
                }
            }
            ColabEvent endEvent = new ColabEvent("startApplication", values);
            saveLog(endEvent);
            pw.flush();
            System.out.println("BrokerLogs. Logging learner actions are written to "+logFile.getAbsolutePath());
        }
        else {
            // Deactivating when no writer was ever opened only prints the message.
            if (pw != null) {
                Hashtable values = new Hashtable();
                values.put("sender", "Application");
                values.put("type", "applicationLog");
                ColabEvent endEvent = new ColabEvent("exitApplication", values);
                // The exit event is saved before doLogs is cleared, because saveLog ignores events
                // once the flag is false.
                saveLog(endEvent);
                doLogs = false;
                Date time = new Date(System.currentTimeMillis());
                long diff = time.getTime() - startLogDate.getTime();
                // Integer division truncates to whole minutes, for example 185000 ms gives 3.
                long res = diff / (1000 * 60);
                pw.println("Session time: "+res+" minutes.");
                pw.println(LOG_SEPARATOR);
                pw.flush();
                pw.close();
            }
            System.out.println("BrokerLogs. Logging learner actions deactivated !");
        }
    }

    /**
     * Builds names of the form name_yyyyMMdd_NN.txt and probes numbers from 0 upward until it
     * finds a file that does not exist. It returns null when no base log URL is set and throws
     * IOException when the resolved path is not a directory.
     */
    public static File getLogFile(String name) throws IOException {
        File logFile = null;
        URL logUrl = JColab.catchedResourceManager.getBaseLogUrl();
        if (logUrl == null) return logFile;
        
        java.text.SimpleDateFormat sdf =new  java.text.SimpleDateFormat("yyyyMMdd");
        String sToday = sdf.format(new Date());
        File logDir = Utils.urlToFile(logUrl);
        if (!logDir.isDirectory()) {
            String details = "\nlogDir: "+logDir;
            details += "\nexists: "+logDir.exists();
            details += "\nabsolute: "+logDir.isAbsolute();
            details += "\ndirectory: "+logDir.isDirectory();
            details += "\nfile: "+logDir.isFile();
            
            throw new IOException("Log folder is not a directory "+logDir.getAbsolutePath()+details);
        }
        String beginLogFileName = name+"_"+sToday+"_";
        String beginLogFileName0 = beginLogFileName+"0";
        boolean fileExists = true;
        int fileNr = 0;
        logFile = null;
        while (fileExists) {
            String startLogFileName;
            // Numbers below 10 get an extra "0": fileNr 3 gives "_03.txt" and fileNr 12 gives
            // "_12.txt".
            if (fileNr<10) startLogFileName = beginLogFileName0;
            else startLogFileName = beginLogFileName;
            logFile = new File(logDir,startLogFileName+fileNr+".txt");
            // The counter advances after the name is built, so the loop ends holding the first
            // unused file.
            fileNr++;
            fileExists = logFile.exists();
        }
        return logFile;
    }


    /**
     * Rebuilds an object from Java-serialized bytes. Any failure is printed to stderr and null is
     * returned.
     */
    private static Object deserializeObject(byte[] bytes) {
        java.io.ByteArrayInputStream in = new java.io.ByteArrayInputStream(bytes);
        ObjectInputStream objectStream;
        Object obj = null;
        try {
            objectStream = new ObjectInputStream(in);
            obj = objectStream.readObject();
        } catch (Exception ex) {
            System.err.println("BrokerLogs->deserializeObject exception getting object from byte[]. Exception: " + ex.toString());
        }
        return obj;
    }


    /**
     * Writes the given <code>ColabEvent</code> to the log file, if logging is
     * active.
     */

    public static void saveLog(ColabEvent event) {
        // Both conditions are needed. pw stays non-null after close, so doLogs is what stops
        // writes after deactivation.
        if (pw != null && doLogs) {
            Date time = new Date();
            // These defaults appear on the header line when the event has no values or lacks the
            // matching key.
            String senderString = "[sender]=[Unknown]", eventTypeString = "[type]=[unknown]",
            eventNameString = "[eventName]=[" + event.name + "]",
            eventTimeString = "[eventTime]=[" + JTools.getCurrentTime() + "] ["
                    + "eventMillis" + "]=[" + time.getTime() + "]";
            String eventSubypeString = "";
            String eventRoomString = "";

            StringBuffer valuesBuffer = new StringBuffer("[values]=[");
            try {
                if (event.values != null) {
                    if (event.values.containsKey ("sender"))
                        senderString = "[sender]=[" + (String)(event.values.get ("sender")) +"]" ;
                    if (event.values.containsKey ("source")) {
                        Object source = event.values.get ("source");
                        String sourceString;
                        // A non-String source is logged by its class name, not its contents.
                        if (source instanceof String) sourceString = (String)source;
                        else sourceString = source.getClass().getName();
                        senderString += " [source]=[" + sourceString + "]";
                    }
                    if (event.values.containsKey ("type")) eventTypeString = "[type]=[" + event.values.get("type") + "]";
                    if (event.values.containsKey ("typeVT")) {
                        eventSubypeString = (String) event.values.get ("typeVT");
                        eventTypeString += " [typeVT]=[" + eventSubypeString + "]";
                    }
                    if (event.values.containsKey ("room")) eventRoomString = "[room]=[" + event.values.get("room") + "]";

                    // Filtering is on here, so keys already shown on the header line are not
                    // repeated in the values block.
                    addHashToStringBuffer(event.values, null, true, valuesBuffer);
                }
                // DO WRITE TO FILE
                pw.println(senderString + " " + eventNameString + " " + eventTypeString + " " +
                " ["+"user"+"]=[" + GlobalIds.getUserId() + "] " + eventRoomString+" "+eventTimeString);
                // "[values]=[" is exactly 10 characters, so the block is written only when at
                // least one value line was appended.
                if (valuesBuffer.length() > 10) {
                    String head = valuesBuffer.toString();
                    head += "\n]";
                    pw.println(head);
                }
                // Each entry ends with the separator and is flushed immediately, so entries reach
                // the file even if the application stops abruptly.
                pw.println(LOG_SEPARATOR);
                pw.flush();
            }
            catch (Exception ex) {
                // Failures are logged and not rethrown, so the caller continues.
                logger.log(Level.WARNING, "Exception during write colab event to log file", ex);
            }
        }
    }

    /** Gets an hashtable and puts the information in the string. */
    private static void addHashToStringBuffer(Hashtable hashtable, String name, boolean filterKeys, StringBuffer valuesBuffer) {
        String dataString;
        // Keys are cast to String, and their order follows the Hashtable enumeration, not
        // insertion order.
        for (Enumeration enumeration=hashtable.keys(); enumeration.hasMoreElements();) {
            String key = (String)enumeration.nextElement();
            // Only the top-level call filters these keys. Nested tables are passed
            // filterKeys=false, so a nested "room" key is still written.
            if (filterKeys && (key.equals("sender") || key.equals("source") || key.equals("type") || key.equals("typeVT") || 
            key.equals("user") || key.equals("tool") || key.equals("room")))
                continue;
            Object data = hashtable.get(key);
            if (data instanceof byte[]) {
                // Byte-array values are deserialized first so that serialized tables can be
                // expanded like plain ones. A failed deserialization yields null.
                data = deserializeObject((byte[])data);
            }
            if (data instanceof Hashtable) {
                Hashtable hashtableData = (Hashtable)data;
                //Skip a hashtable that refers to itself
                if (hashtableData == hashtable)
                    continue;
                String useName;
                if (name == null)
                    useName = key;
                else
                    useName = name+'.'+ key;
                // Nested keys get dotted prefixes, for example key "x" inside value "pos" is
                // written as "[pos.x]=[...]".
                addHashToStringBuffer(hashtableData, useName, false, valuesBuffer);

            } else {
                try {
                    // If toString throws, the exception message is written as the value.
                    dataString = data.toString();
                } catch (Exception ex) {
                    dataString = ex.getMessage();
                }
                valuesBuffer.append("\n[");
                if (name != null) {
                    valuesBuffer.append(name);
                    valuesBuffer.append('.');
                }
                valuesBuffer.append(key);
                valuesBuffer.append("]=[");
                valuesBuffer.append(dataString);
                valuesBuffer.append("]");
            }
        }
    }

}
