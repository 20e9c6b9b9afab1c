package colab.utwente.vt.processcoordinator;

import colab.um.JColab;
import colab.um.tools.JTools;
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
 * The application class for Process Coordinator.<br>
 * Via this class the Process Coordinator can be run as an ordinary java application.<br>
 * <p>
 * When launching the application can optionally be given a parameter. If this
 * parameter is given it is assumed as the name of an xml-file in the Process
 * Coordinator file format. The contents of the given xml-file is being loaded in
 * this case.
 * <p>
 * When using this mode, some additional behavior can/ will happen.
 * <ul>
 * <li> When a file is given as initial data to the Process Coordinator. This file is renamed
 * as soon as modification are done to the Process Coordinator.
 * <li> Every time a modification is done to the Process Coordinator, its status is retrieved and the resulting
 * string is written to the xml file.
 * </ul>
 *  
 */
public class pcApp implements ModelChangedListener {
	
	private static Logger logger = Logger
	.getLogger("colab.utwente.vt.processcoordinator.pcApp");
		
	boolean packFrame = false;
	/**
	 * Static because main sets it before the frame is built later on the event thread.
	 */
	private static File xmlStatusFile = null;

	private boolean statusRenamed = false;
	
	private 
	ProcessCoordinator processCoordinator;
	//Construct the application
	public pcApp() {
		// A null log file means console output only.
		setupJavaLogging(null);
		new JTools(JColab.JCOLABAPP_RESOURCES, JColab.JCOLABSYS_RESOURCES);
		processCoordinator = new ProcessCoordinator();
		//Validate frames that have preset sizes
		//Pack frames that have useful preferred size info, e.g. from their layout
		// The tool is an internal frame: it is shown maximized on the desktop of a window.
		JFrame frame = new JFrame(processCoordinator.getTitle());
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		JDesktopPane desktop = new JDesktopPane();
		frame.setContentPane(desktop);
		desktop.add(processCoordinator);
		if (packFrame) {
			processCoordinator.pack();
		}
		else {
			processCoordinator.validate();
		}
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
			processCoordinator.setMaximum(true);
		} catch (PropertyVetoException e) {
			logger.log(Level.INFO, "Cannot maximize", e);
		}
		
		// The status is loaded before this object registers as a model listener, so changes fired
		// while loading do not rename or rewrite the file. If loading fails, the error is logged
		// and the application starts with whatever state it has.
		if (xmlStatusFile != null) {
			String status = getFileContent(xmlStatusFile);
			if (!StringUtils.isEmpty(status)) {
				try {
					processCoordinator.setStatus(status);
				} catch (Exception e) {
					logger.log(Level.SEVERE, "Exception during setStatus", e);
				}
			}
		}
		processCoordinator.addModelChangedListeners(this);
	}
	
	private void setupJavaLogging(String logFile) {
		try {
			// Everything under the "colab" logger goes to its own console handler. Parent handlers
			// are switched off so records are not printed twice.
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
		    setupLogger.setLevel(Level.FINEST);
		} catch (IOException ie) {
			System.err.println("Failed to setup Java logging, " + ie);
			ie.printStackTrace();
		}
	}
	
	/**
	 * Every line, including the last, is written back with "\n", so the file's line endings are
	 * normalized. On a read error the text read so far is returned, possibly "".
	 */
	public static String getFileContent(File file) {
		StringBuffer buffer = new StringBuffer();
		try {
			FileReader fileReader = new FileReader(file);
			try {
				LineNumberReader lineReader = new LineNumberReader(fileReader);
				String line = lineReader.readLine();
				while (line != null) {
					buffer.append(line);
					buffer.append("\n");
					line = lineReader.readLine();
				}
			} finally {
				fileReader.close();
			}
		} catch (IOException intercepted) {
			logger.log(Level.SEVERE, "Error during reading of file", intercepted);
		}
		return buffer.toString();
	}


	//Main method
	public static void main(String[] args) {
	    // An empty first argument is treated the same as no argument.
	    if (args.length > 0 && !StringUtils.isEmpty(args[0])) {
	    	xmlStatusFile = new File(args[0]);
	    }
		// The look and feel is set before the frame is created so that it applies to the frame.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
				}
				catch(Exception exception) {
				    exception.printStackTrace();
				}

				new pcApp();
			}
		});
	}

	/**
	 * On the first change, the original file is renamed, e.g. "plan.xml" to "plan.old.xml",
	 * replacing any earlier .old file. A name without a dot gets an empty extension: "plan"
	 * becomes "plan.old.". From then on, every change writes the full status to the original path,
	 * replacing its content. An empty status is not written.
	 */
	@Override
	public void modelChanged(ModelChangedEvent modelChangedEvent) {
		// On the first change, keep the original file as <name>.old.<ext>
		if (!statusRenamed && xmlStatusFile != null) {
			String fileName =  xmlStatusFile.getName();
			String name = fileName;
			String extension = "";
			int lastPointPos = fileName.lastIndexOf('.');
			if (lastPointPos >= 0) {
				extension = fileName.substring(lastPointPos+1);
				name = fileName.substring(0,lastPointPos);
			}
			File oldFile = new File(xmlStatusFile.getParent(), name + ".old." + extension);
			
			if (oldFile.exists()) {
				oldFile.delete();
			}
			xmlStatusFile.renameTo(oldFile);
			statusRenamed = true;
		}
		if (statusRenamed) {
			String newStatus = processCoordinator.getStatus(); 
			if (!StringUtils.isEmpty(newStatus)) {
				try {
					FileWriter fileWriter = new FileWriter(xmlStatusFile, false);
					try {
						fileWriter.write(newStatus);
					} finally {
						fileWriter.close();
					}
				} catch (IOException e) {
					logger.log(Level.SEVERE, "Error during saving of status", e);
				}
			
			}
		}
	}
	
	public void writePropertiesForApplication() {
		System.out.println("System properties");
		System.out.println("java.version      : " + System.getProperty("java.version"));
		System.out.println("java.vendor       : " + System.getProperty("java.vendor"));
		System.out.println("java.vendor.url   : " + System.getProperty("java.vendor.url"));
		System.out.println("java.class.version: " + System.getProperty("java.class.version"));
		writeClassPath(System.out);
		System.out.println("java.home         : " + System.getProperty("java.home"));
		System.out.println("java.compiler     : " + System.getProperty("java.compiler"));
		System.out.println("os.name           : " + System.getProperty("os.name"));
		System.out.println("os.arch           : " + System.getProperty("os.arch"));
		System.out.println("os.version        : " + System.getProperty("os.version"));
		System.out.println("file.separator    : " + System.getProperty("file.separator"));
		System.out.println("path.separator    : " + System.getProperty("path.separator"));
		System.out.println("line.separator    : " + System.getProperty("line.separator"));
		System.out.println("user.name         : " + System.getProperty("user.name"));
		System.out.println("user.home         : " + System.getProperty("user.home"));
		System.out.println("user.dir          : " + System.getProperty("user.dir"));
		System.out.println("user.language     : " + System.getProperty("user.language"));
		System.out.println("user.region       : " + System.getProperty("user.region"));
		System.out.println("user.timezone     : " + System.getProperty("user.timezone"));
		System.out.println("file.encoding     : " + System.getProperty("file.encoding"));
		System.out.println("file.encoding.pkg : " + System.getProperty("file.encoding.pkg"));
		System.out.println();
	}
	
	protected void writeClassPath(PrintStream out) {
		String classPath= System.getProperty("java.class.path");
		// Entries are split on ';' only. The first is printed after the label and the rest are
		// indented under it.
		StringTokenizer tokens = new StringTokenizer(classPath, ";");
		boolean firstLine = true;
		while (tokens.hasMoreTokens()) {
			if (firstLine) {
				out.println("java.class.path   : " + tokens.nextToken());
				firstLine = false;
			} else {
				out.println("                    " + tokens.nextToken());
			}
		}
		
	}
}
