package colab.um;

import colab.utwente.xml.JDomConfiguration;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import org.jdom.Element;

/**
 * Reads a configuration file and keeps the information.
 */
public class ColabConfiguration extends JDomConfiguration {
	/**
	 * Logging
	 */
	private static Logger logger = Logger.getLogger(ColabConfiguration.class.getName());

	/**
	 * Fields containing the parsed information of the configuration file.
	 */
	private String fileName;
	/**
	 * Keyed by the language attribute exactly as written in the file. Lookups are case-sensitive,
	 * unlike getLanguageCode.
	 */
	private HashMap<String, Documentation> documentations = new HashMap<String, Documentation>();
	private String[] languages;
	private Documentation selectedDocumentation = null;
	private String configId = null;
	private String[] passwordIds = null;
	private String[] phenomenas;
	private boolean roomSetup =true;
	private String[] roomTools;
	private String[] floorTools;
	private String[] hallTools;
	private String[] meetingTools;
	private String[] theoryTools;
	private String[] labTools;

	/**
	 * Constants for languages
	 */
	public static final String DUTCH = "dutch";
	public static final String ENGLISH = "english";
	public static final String SPANISH = "spanish";

	/**
	 * XML Elements
	 */
	private static final String COLAB_CONFIG = "colabConfig";
	private static final String DOCUMENTATION = "documentation";
		private static final String LANGUAGE = "language";
		private static final String TITLE = "title";
		private static final String DESCRIPTION = "description";
	private static final String CONFIG_ID = "configId";
	private static final String PASSWORD_ID = "passwordId";
	private static final String PHENOMENAS = "phenomenas";
		private static final String PHENOMENA = "phenomena";
	private static final String NAME = "name";
	private static final String ROOM_SETUP = "roomSetup";
		private static final String TOOL = "tool";
	private static final String FLOOR_SETUP = "floorSetup";
		private static final String FLOOR = "floor";
		private static final String HALL = "hall";
		private static final String MEETING = "meeting";
		private static final String THEORY = "theory";
		private static final String LAB = "lab";

	/**
	 * Carries possible documentation per language
	 */
	private class Documentation {
		/**
		 * Fields containing the parsed information of a documentation element.
		 */
		private String language;
		private String title;
		private String description;
		private String languageCode;

		/**
		 * Constructor
		 *
		 * @param documentation the XML element containing the documentation information
		 */
		@SuppressWarnings("unchecked")
		Documentation(Element documentation) {
			// get features (assume validation occurred)
			language = documentation.getAttributeValue(LANGUAGE);

			title = documentation.getChildTextNormalize(TITLE, DEFAULT_NAME_SPACE);
			description = documentation.getChildTextNormalize(DESCRIPTION, DEFAULT_NAME_SPACE);

			// assume supported language
			languageCode = getLanguageCode(language);
		}

		/**
		 * Returns the language this documentation is for.
		 *
		 * @return the language this documentation is for, or <code>null</code> if no language
		 */
		String getLanguage() {
			return language;
		}

		/**
		 * Returns the language code this documentation is for.
		 *
		 * @return the language code this documentation is for, or <code>null</code> if no language code
		 */
		String getLanguageCode() {
			return languageCode;
		}

		/**
		 * Returns the title this documentation is for.
		 *
		 * @return the title this documentation is for, or <code>null</code> if no title
		 */
		String getTitle() {
			return title;
		}

		/**
		 * Returns the description this documentation is for.
		 *
		 * @return the description this documentation is for, or <code>null</code> if no description
		 */
		String getDescription() {
			return description;
		}

		/**
		 * Returns a representation of this documentation.
		 *
		 * @return a representation of this documentation
		 */
		public String toString() {
			StringBuffer buffer = new StringBuffer();

			buffer.append(this.getClass().getName());

			buffer.append("{");

			// title
			buffer.append("title=");
			buffer.append(getTitle());
			buffer.append(",");

			// description
			buffer.append("description=");
			buffer.append(getDescription());
			buffer.append(",");

			// language
			buffer.append("language=");
			buffer.append(getLanguage());
			buffer.append(",");

			// languageCode
			buffer.append("languageCode=");
			buffer.append(getLanguageCode());

			buffer.append("}");

			return buffer.toString();
		}

		/**
		 * Returns a language code.
		 *
		 * @param language for which a language code should be returned
		 */
		private String getLanguageCode(String language) {
			// Matching ignores case, so "English" gives "en". Any other value, including null, is
			// logged and falls back to "en".
			if (DUTCH.equalsIgnoreCase(language)) {
				return "nl";
			}

			if (ENGLISH.equalsIgnoreCase(language)) {
				return "en";
			}

			if (SPANISH.equalsIgnoreCase(language)) {
				return "es";
			}

			logger.warning("Cannot find language code for " + language);
			return "en";
		}
	}

	/**
	 * Constructor
	 *
	 * @param fileName the name of the configuration file
	 */
	public ColabConfiguration(String fileName) {
		// set file name of configuration to read later on
		this.fileName = fileName;
	}

	/**
	 * Returns <code>true</code>, since we want to validate the configuration file, <code>false</code> otherwise.
	 *
	 * @return <code>true</code>, since we want to validate the configuration file, <code>false</code> otherwise
	 */
	public boolean isValidateXml() {
		// The parser is told to validate, and the Documentation constructor and setStatus rely on
		// that.
		return true;
	}

	/**
	 * Returns the name of the XML root element, i.e. <code>colabConfig</code>.
	 *
	 * @return the name of the XML root element, i.e. <code>colabConfig</code>
	 */
	public String getXmlRootName() {
		return COLAB_CONFIG;
	}

	/**
	 * Sets the status of this XML configuration. Called when this configuration has
	 * been newly read.
	 *
	 * @param root the XML root Element
	 * @return <code>true</code>, since no problems occurred
	 */
	@SuppressWarnings("unchecked")
	public boolean setStatus(Element root) {

		// get the documentation for the different languages
		List documentationChildren = root.getChildren(DOCUMENTATION, DEFAULT_NAME_SPACE);
		// Duplicate language elements all appear in languages, but in documentations the later one
		// replaces the earlier. documentations is never cleared, so entries from an earlier read
		// stay.
		languages = new String[documentationChildren.size()];
		for (int i = 0; i < languages.length; i++) {
			Documentation documentation = new Documentation((Element) documentationChildren.get(i));
			documentations.put(documentation.getLanguage(), documentation);
			languages[i] = documentation.getLanguage();
		}
		// select default language if only one supported
		if (languages.length == 1) {
			setSelectedLanguage(languages[0]);
		}

		// get configuration id
		configId = root.getChildTextNormalize(CONFIG_ID, DEFAULT_NAME_SPACE);

		// get password ids
		passwordIds = getNameList(root, PASSWORD_ID);

		// get phenomenas
		phenomenas = getNameList(root.getChild(PHENOMENAS, DEFAULT_NAME_SPACE), PHENOMENA);

		//get roomSetup or floorsetup
		Element floorSetup = root.getChild(FLOOR_SETUP, DEFAULT_NAME_SPACE);
		// A floorSetup element, if present, wins. Only one tool group is filled: the room tools in
		// a room setup, the five floor groups otherwise. The others keep their previous value,
		// which is null on first read.
		roomSetup = (floorSetup == null);
		if (roomSetup) {
			roomTools = getNameList(root.getChild(ROOM_SETUP, DEFAULT_NAME_SPACE), TOOL);
		} else {
			floorTools = getNameList(floorSetup.getChild(FLOOR, DEFAULT_NAME_SPACE), TOOL);
			hallTools = getNameList(floorSetup.getChild(HALL, DEFAULT_NAME_SPACE), TOOL);
			meetingTools = getNameList(floorSetup.getChild(MEETING, DEFAULT_NAME_SPACE), TOOL);
			theoryTools = getNameList(floorSetup.getChild(THEORY, DEFAULT_NAME_SPACE), TOOL);
			labTools = getNameList(floorSetup.getChild(LAB, DEFAULT_NAME_SPACE), TOOL);
		}

		return true;
	}

	/**
	 * Returns a list of names.
	 *
	 * @param root the parent XML element
	 * @param childName the name of the element to find
	 * @return a list of names
	 */
	@SuppressWarnings("unchecked")
	private String[] getNameList(Element root, String childName) {
		List list = root.getChildren(childName, DEFAULT_NAME_SPACE);
		String[] names = new String[list.size()];
		Iterator iterator = list.iterator();

		int i = 0;
		while (iterator.hasNext()) {
			Element child = (Element) iterator.next();
			names[i] = child.getTextTrim();
			i++;
		}

		return names;
	}

	/**
	 * Returns a representation of this configuration.
	 *
	 * @return a representation of this configuration
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();

		buffer.append(this.getClass().getName());

		buffer.append("{");

		// documentations
		buffer.append("[");
		// Must run after setStatus, because languages is null until then. The arrays below are
		// appended through their default toString, which prints the array type and hash, not their
		// contents.
		for (int i = 0; i < languages.length; i++) {
			buffer.append(getDocumentation(languages[i]));
			buffer.append(",");
		}
		buffer.append("]");
		buffer.append(",");

		// config id
		buffer.append("configId=");
		buffer.append(getConfigId());
		buffer.append(",");

		// password ids
		buffer.append("passwordIds=");
		buffer.append(getPasswordIds());
		buffer.append(",");

		// phenomenas ids
		buffer.append("phenomenas=");
		buffer.append(getPhenomenas());
		buffer.append(",");

		// roomSetup
		buffer.append("roomSetup=");
		buffer.append(isRoomSetup());
		buffer.append(",");

		// roomTools
		buffer.append("roomTools=");
		buffer.append(getRoomTools());
		buffer.append(",");

		// floorTools
		buffer.append("floorTools=");
		buffer.append(getFloorTools());
		buffer.append(",");

		// hallTools
		buffer.append("hallTools=");
		buffer.append(getHallTools());
		buffer.append(",");

		// meetingTools
		buffer.append("meetingTools=");
		buffer.append(getMeetingTools());
		buffer.append(",");

		// theoryTools
		buffer.append("theoryTools=");
		buffer.append(getTheoryTools());
		buffer.append(",");

		// labTools
		buffer.append("labTools=");
		buffer.append(getLabTools());

		buffer.append("}");

		return buffer.toString();
	}

	/**
	 * Sets the selected language for this configuration.
	 *
	 * @param language to be selected
	 */
	public void setSelectedLanguage(String language) {
		selectedDocumentation = getDocumentation(language);
	}

	/**
	 * Returns the array of tools for the floor .
	 *
	 * @return the array of tools for the floor
	 */
	public String[] getFloorTools() {
		return floorTools;
	}

	/**
	 * Returns the array of tools for the hall.
	 *
	 * @return the array of tools for the hall
	 */
	public String[] getHallTools() {
		return hallTools;
	}

	/**
	 * Returns the array of tools for the laboratory.
	 *
	 * @return the array of tools for the laboratory
	 */
	public String[] getLabTools() {
		return labTools;
	}

	/**
	 * Returns the supported languages.
	 *
	 * @return the supported languages
	 */
	public String[] getLanguages() {
		return languages;
	}

	/**
	 * Returns the documentation for a specific language.
	 *
	 * @param language for which documentation should be returned
	 * @return the documentation for a specific language
	 */
	private Documentation getDocumentation(String language) {
		// get documentation
		Documentation documentation = (Documentation) documentations.get(language);

		if (documentation == null) {
			logger.warning("Tried to get documentation for unsupported language, " + language);
		}

		return documentation;
	}

	/**
	 * Returns the title for a specific language.
	 *
	 * @param language for which a title should be returned
	 * @return title the title for a specific language
	 */
	public String getTitle(String language) {
		return getTitle(getDocumentation(language));
	}

	/**
	 * Returns the title for a specific documentation.
	 *
	 * @param documentation for which a title should be returned
	 * @return the title for a specific documentation, or <code>null</code>
	 * if no documentation
	 */
	private String getTitle(Documentation documentation) {
		String title = null;

		if (documentation != null) {
			title = documentation.getTitle();
		}

		return title;
	}

	/**
	 * Returns the description for a specific language.
	 *
	 * @param language for which a description should be returned
	 * @return the description for a specific language
	 */
	public String getDescription(String language) {
		return getDescription(getDocumentation(language));
	}

	/**
	 * Returns the description for a specific documentation.
	 *
	 * @param documentation for which a description should be returned
	 * @return the description for a specific documentation, or <code>null</code>
	 * if no documentation
	 */
	private String getDescription(Documentation documentation) {
		String description = null;

		if (documentation != null) {
			description = documentation.getDescription();
		}

		return description;
	}

	/**
	 * Returns the language code for a specific language.
	 *
	 * @param language for which a language code should be returned
	 * @return the language code for a specific language
	 */
	public String getLanguageCode(String language) {
		return getLanguageCode(getDocumentation(language));
	}

	/**
	 * Returns the language code for a specific documentation.
	 *
	 * @param documentation for which a language code should be returned
	 * @return the language code for a specific documentation
	 */
	private String getLanguageCode(Documentation documentation) {
		String languageCode = null;

		if (documentation != null) {
			languageCode = documentation.getLanguageCode();
		}

		return languageCode;
	}

	/**
	 * Returns the selected documentation title.
	 *
	 * @return the selected documentation title
	 */
	public String getSelectedTitle() {
		return getTitle(selectedDocumentation);
	}

	/**
	 * Returns the selected documentation description.
	 *
	 * @return the selected documentation description
	 */
	public String getSelectedDescription() {
		return getDescription(selectedDocumentation);
	}

	/**
	 * Returns the language code of the selected documentation.
	 *
	 * @return the language code of the selected documentation
	 */
	public String getSelectedLanguageCode() {
		return getLanguageCode(selectedDocumentation);
	}

	/**
	 * Returns the selected documentation language.
	 *
	 * @return the selected documentation language, or null if no documentation selected
	 */
	public String getSelectedLanguage() {
		String language = null;
		if (selectedDocumentation != null) {
			language = selectedDocumentation.getLanguage();
		}

		return language;
	}

	/**
	 * Returns the configuration id.
	 *
	 * @return the configuration id
	 */
	public String getConfigId() {
		return configId;
	}

	/**
	 * Returns the password ids.
	 *
	 * @return the password ids
	 */
	public String[] getPasswordIds() {
		return passwordIds;
	}

	/**
	 * Returns the array of tools for the meeting.
	 *
	 * @return the array of tools for the meeting
	 */
	public String[] getMeetingTools() {
		return meetingTools;
	}

	/**
	 * Returns the array of phenomenas in this configuration.
	 *
	 * @return the array of phenomenas in this configuration
	 */
	public String[] getPhenomenas() {
		return phenomenas;
	}

	/**
	 * Returns the array of tools for the theoryroom.
	 *
	 * @return the array of tools for the theoryroom
	 */
	public String[] getTheoryTools() {
		return theoryTools;
	}

	/**
	 * Returns if a roomSetup or a floorSetup was read.
	 *
	 * @return if a roomSetup or a floorSetup was read
	 */
	public boolean isRoomSetup() {
		return roomSetup;
	}

	/**
	 * Returns the array of tools to be set room.
	 *
	 * @return the array of tools to be set room
	 */
	public String[] getRoomTools() {
		return roomTools;
	}

	/**
	 * Returns the name of this configuration file.
	 *
	 * @return the name of this configuration file
	 */
	public String getFileName() {
		return fileName;
	}
}
