package info.collide.ciel.base;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The Class Config.
 *
 * Read the config file.
 */
public class Config {

	private static final String DEFAULT_FILENAME = "config.properties";
	/**
	 * Shared by all loads: each load adds or overwrites keys and never removes earlier ones.
	 */
	private static Properties prop = new Properties();

	/**
	 * Gets the property.
	 *
	 * @param key the key for the property
	 *
	 * @return the property
	 */
	public static String getProperty(String key) {
		// Returns null for unknown keys or before any load.
		return prop.getProperty(key);
	}

	/**
	 * Load default config-file.
	 */
	public static void loadConfig() {
		// Resolved against the current working directory.
		loadConfig(new File(DEFAULT_FILENAME));
	}

	/**
	 * Load a config file from the .jar library.
	 * @param filename name of the resource on the class path
	 * @return success of load
	 */
	public static boolean loadConfig(String filename) {		
		try {
			// The name is looked up from the class path root.
			InputStream inputstream = Config.class.getClassLoader().getResourceAsStream(filename);
			if (inputstream == null) {
				System.out.println("Could not read config file from the jar file. Aborting...");
				return false;
			}
			try (InputStream in = inputstream) {
				prop.load(in);
			}
		} catch (IOException e) {
			System.out.println("Could not read config file from the jar file. Aborting...");
			return false;
		}
		return true;
	}
		
	/**
	 * Load config from config-file.
	 *
	 * @param f the f File descriptor to load it.
	 *
	 * @return success of load
	 */
	public static boolean loadConfig(File f) {
		try {
			// On failure false is returned, and keys from earlier loads stay.
			try (FileInputStream in = new FileInputStream(f)) {
				prop.load(in);
			}
		} catch (FileNotFoundException e) {
			System.out.println("Config file was not found. Aborting...");
			return false;

		} catch (IOException e) {
			System.out.println("Could not read config file. Aborting...");
			return false;
		}

		return true;
	}

}
