/*
 * Runs the process coordinator tool as a standalone Swing application. main stores an optional
 * status file path from the first argument, then, on the event thread, sets the system look and
 * feel and builds the window. The constructor sets up logging for the "colab" logger tree, shows
 * the tool as a maximized internal frame on a desktop pane, loads the status file text into it and
 * then registers itself as model listener. On the first model change the original status file is
 * renamed to a ".old" backup, and after that each change writes the tool's current status back to
 * the original path. The static status file field is shared by main and the instance, so it must
 * be set before the constructor runs.
 */
package colab.utwente.vt.processcoordinatorminus;

import colab.um.JColab;
import colab.um.tools.JTools;
import colab.utwente.vt.processcoordinator.ModelChangedEvent;
import colab.utwente.vt.processcoordinator.ModelChangedListener;
import colab.utwente.vt.utils.StringUtils;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.PrintStream;
import java.util.StringTokenizer;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * <p>Title: pcAppMinus</p>
 * <p>Description: Process coordinator application</p>
 */

public class pcAppMinus implements ModelChangedListener {
    /**
     * This logger sits under the "colab" logger set up in setupJavaLogging, so its records reach
     * the console handler added there.
     */
    private static Logger logger = Logger.getLogger("colab.utwente.vt.processcoordinator.pcApp");
    /**
     * When false, the internal frame is validated at its preset size instead of packed to its
     * preferred size.
     */
    boolean packFrame = false;
    /**
     * Set by main before any instance is created; null means no status is loaded or saved.
     */
    private static File xmlStatusFile;
    /**
     * Set true once the backup rename has been attempted, so the rename happens at most once per
     * run and saving starts from that point.
     */
    private boolean statusRenamed=false;
    private ProcessCoordinatorMinus processCoordinator;

    //Construct the application
    public pcAppMinus() {
      // Passing null sets up console logging only; this runs first so log calls made later during
      // construction are handled.
      this.setupJavaLogging(null);
      new JTools(JColab.JCOLABAPP_RESOURCES, JColab.JCOLABSYS_RESOURCES);
      processCoordinator = new ProcessCoordinatorMinus();
      // The tool is an internal frame: it is shown maximized on the desktop of a window.
      JFrame frame = new JFrame(processCoordinator.getTitle());
      frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      JDesktopPane desktop = new JDesktopPane();
      frame.setContentPane(desktop);
      desktop.add(processCoordinator);
      //Validate frames that have preset sizes
      //Pack frames that have useful preferred size info, e.g. from their layout
      if (packFrame) {
        processCoordinator.pack();
      }
      else {
        processCoordinator.validate();
      }
      // The window takes the internal frame's size clamped to the screen in each dimension, e.g. a
      // 1400x900 frame on a 1280x1024 screen gives a 1280x900 window.
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension frameSize = processCoordinator.getSize();
      if (frameSize.height > screenSize.height) {
        frameSize.height = screenSize.height;
      }
      if (frameSize.width > screenSize.width) {
        frameSize.width = screenSize.width;
      }
      frame.setSize(frameSize);
      frame.setVisible(true);
      processCoordinator.setVisible(true);
      try {
        // Maximizing fills the desktop pane; if it is vetoed, this is only logged and the frame
        // keeps its size.
        processCoordinator.setMaximum(true);
      }
      catch (PropertyVetoException ex) {
        logger.log(Level.INFO, "Cannot maximize", ex);
      }
      // The listener is registered only after this, so restoring the status here cannot reach
      // modelChanged and trigger the rename.
      if (xmlStatusFile!=null) {
        String status = getFileContent(xmlStatusFile);
        // An empty file, or one that could not be read, yields an empty string and is skipped.
        if (!StringUtils.isEmpty(status)) {
          try {
            processCoordinator.setStatus(status);
          }
          catch (Exception ex) {
            logger.log(Level.SEVERE,"Exception during setStatus",ex);
          }
        }
      }
      processCoordinator.addModelChangedListeners(this);
    }

    /**
     * Adds a console handler to the "colab" logger, plus a file handler when a path is given.
     * Parent handlers are switched off so records are not also passed to the root logger's
     * handlers.
     */
    private void setupJavaLogging(String logFile) {
      try {
        Logger setupLogger = Logger.getLogger("colab");
        setupLogger.setLevel(Level.ALL);
        if (!StringUtils.isEmpty(logFile)) {
          Handler fileHandler = new FileHandler(logFile);
          fileHandler.setLevel(Level.ALL);
          setupLogger.addHandler(fileHandler);
          System.out.println("Java Logging setup to log to " + logFile);
        }
        Handler consoleHandler = new ConsoleHandler();
        consoleHandler.setLevel(Level.ALL);
        setupLogger.addHandler(consoleHandler);
        setupLogger.setUseParentHandlers(false);
        // The logger ends at FINEST, replacing the ALL set at the start.
        setupLogger.setLevel(Level.FINEST);
      }
      catch (IOException ie) {
        System.err.println("Failed to setup Java logging, " + ie);
        ie.printStackTrace();
      }
    }

    /**
     * Reads the whole file line by line into one string, ending every line with "\n" whatever
     * terminator the file used. On an I/O error it logs and returns what was read so far, which is
     * empty if the file could not be opened.
     */
    public static String getFileContent(File file) {
      StringBuffer buffer = new StringBuffer();
      try{
        FileReader fileReader=new FileReader(file);
        try {
          LineNumberReader lineReader=new LineNumberReader(fileReader);
          String line=lineReader.readLine();
          while(line!=null){
              buffer.append(line);
              buffer.append("\n");
              line=lineReader.readLine();
          }
        }
        finally {
          // Closing the underlying reader in finally releases the file even when reading throws.
          fileReader.close();
        }
      }
      catch(IOException ex){
        logger.log(Level.SEVERE,"Error during reading of file",ex);
      }
      return buffer.toString();
    }


    //Main method
    public static void main(String[] args) {
      // Only a non-empty first argument is used; further arguments are ignored.
      if (args.length>0 && !StringUtils.isEmpty(args[0])) {
        xmlStatusFile = new File(args[0]);
      }

      // The UI is built on the event dispatch thread; if the look-and-feel switch fails, the error
      // is printed and the default look and feel stays.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
          }
          catch (Exception exception) {
            exception.printStackTrace();
          }
          new pcAppMinus();
        }
      });
    }

    /**
     * This method is called when the model is changed by the user
     *
     */
    public void modelChanged(ModelChangedEvent e) {
      //when this is the first time the status file must be renamed
      if (!statusRenamed && xmlStatusFile!=null) {
            // Splits the name at the last dot, e.g. "status.xml" gives the backup
            // "status.old.xml". A name without a dot gives "status.old." with an empty extension.
            String fileName = xmlStatusFile.getName();
            String name = fileName;
            String extension="";
            int lastPointPos = fileName.lastIndexOf('.');
            if (lastPointPos>=0) {
              extension=fileName.substring(lastPointPos+1);
              name = fileName.substring(0, lastPointPos);
            }
            File oldFile = new File(xmlStatusFile.getParent(), name + ".old."+ extension);
            // An earlier backup is deleted first so the rename has a free target.
            if (oldFile.exists()) {
              oldFile.delete();
            }
            // statusRenamed is set whatever renameTo returns, so saving starts on this same event.
            xmlStatusFile.renameTo(oldFile);
            statusRenamed = true;
      }

      // Nothing is saved when no status file was given. An empty status leaves the file untouched.
      if (statusRenamed) {
        String newStatus = processCoordinator.getStatus();
        if (!StringUtils.isEmpty(newStatus)) {
          try{
            // false makes the writer overwrite the file instead of appending.
            FileWriter fileWriter=new FileWriter(xmlStatusFile, false);
            try {
              fileWriter.write(newStatus);
            }
            finally {
              fileWriter.close();
            }
          }
          catch(IOException ex){
            logger.log(Level.SEVERE,"Error during saving of status",ex);
          }
        }
      }
    }

    /**
     * Prints Java, OS, user and encoding system properties to standard output; the class path is
     * printed by writeClassPath.
     */
    public void writePropertiesForApplication() {
      System.out.println("System properties");
      System.out.println("java.version      : "+System.getProperty("java.version"));
      System.out.println("java.vendor       : "+System.getProperty("java.vendor"));
      System.out.println("java.vendor.url   : "+System.getProperty("java.vendor.url"));
      System.out.println("java.class.version: "+System.getProperty("java.class.version"));
      writeClassPath(System.out);
      System.out.println("java.home         : "+System.getProperty("java.home"));
      System.out.println("java.compiler     : "+System.getProperty("java.compiler"));
      System.out.println("os.name           : "+System.getProperty("os.name"));
      System.out.println("os.arch           : "+System.getProperty("os.arch"));
      System.out.println("os.version        : "+System.getProperty("os.version"));
      System.out.println("file.separator    : "+System.getProperty("file.separator"));
      System.out.println("path.separator    : "+System.getProperty("path.separator"));
      System.out.println("line.separator    : "+System.getProperty("line.separator"));
      System.out.println("user.name         : "+System.getProperty("user.name"));
      System.out.println("user.home         : "+System.getProperty("user.home"));
      System.out.println("user.dir          : "+System.getProperty("user.dir"));
      System.out.println("user.language     : "+System.getProperty("user.language"));
      System.out.println("user.region       : "+System.getProperty("user.region"));
      System.out.println("user.timezone     : "+System.getProperty("user.timezone"));
      System.out.println("file.encoding     : "+System.getProperty("file.encoding"));
      System.out.println("file.encoding.pkg : "+System.getProperty("file.encoding.pkg"));
      System.out.println();
    }

  protected void writeClassPath(PrintStream out) {
        String classPath = System.getProperty("java.class.path");
        // Entries are split on ";". The first is printed after the label and the rest are aligned
        // beneath it, so a path without ";" prints as a single line.
        StringTokenizer tokens = new StringTokenizer(classPath,";");
        boolean firstLine=true;
        while(tokens.hasMoreTokens()){
          if (firstLine){
            out.println("java.class.path   : "+tokens.nextToken());
            firstLine=false;
          }
          else {
            out.println("                    "+tokens.nextToken());
          }
        }
  }
}
