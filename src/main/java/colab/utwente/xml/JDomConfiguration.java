package colab.utwente.xml;

import colab.utwente.vt.utils.VersionUtils;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.xml.sax.InputSource;

/**
 * The JDomConfiguration class wraps SAXBuilder. Whether the xml could be
 * validated against its schema depends on the OS and java version, see also
 * method isSchemaValidatingPlatform
 * 
 */
public abstract class JDomConfiguration {
	private static Logger logger = Logger.getLogger("colab.utwente.xml.ColabConfiguration");

	public final static Namespace DEFAULT_NAME_SPACE = Namespace.getNamespace("http://collide.info/ciel/schema");

	private SAXBuilder builder;

	private XmlParserErrorHandler myErrorHandler;

	private Document statusDocument;

	private Element statusRoot;

	private Format format;

	private XMLOutputter xmlOutputter;

	private boolean xmlParsed = false;

	/**
	 * This method sets the properties of the sax parser
	 */
	public JDomConfiguration() {
		format = Format.getPrettyFormat();

		xmlOutputter = new XMLOutputter(format);

		// One builder and one error handler are reused for every setStatus call.
		builder = new SAXBuilder();
		// external entities are not expanded
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		myErrorHandler = new XmlParserErrorHandler();
		// The resolver redirects missing file: system ids to local xsd directories.
		builder.setEntityResolver(new ColabEntityResolver());
		builder.setErrorHandler(myErrorHandler);

		// These checks only choose a log message; the builder configured above is used unchanged
		// in every branch.
		if (!isValidateXml()) {
			logger.info("xml validation is turned off");
		} else
			// check if the platform is good enough for validating
			if (!isSchemaValidatingPlatform()) {
				logger
						.info("xml validating disabled, because schema validation is only supported under windows");
			} else
				// check if the java version is good enough for validating
				if (VersionUtils.supportsJavaMainVersion(5)) {
					logger
							.warning("Schema validiation does not yet work under java 1.5 and higher");
				} else {
					logger
							.info("xml validating disabled, because schema validation is not supported in this version of java");
				}
	}

	/**
	 * This method determines which platforms will be validating. Currently
	 * this is only windows.
	 * 
	 * @return true if the platform can do validation
	 */
	private boolean isSchemaValidatingPlatform() {
		String osName = System.getProperty("os.name");
		if (osName != null) {
			// Case-insensitive prefix match, so any "Windows ..." name counts. A missing os.name
			// counts as non-Windows.
			return osName.toLowerCase().startsWith("windows");
		}
		// unknown os, no validating
		return false;
	}

	/**
	 * Sets the interface specific fields given the information read from an
	 * xml file.
	 * 
	 * @param xmlStatus
	 *            the data read from a xml file
	 * @return true if the fields could be set
	 */
	public boolean setStatus(String xmlStatus) {
		// Without a source name, error logs include the whole xml text.
		return setStatus(xmlStatus, null);
	}

	public boolean setStatus(String xmlStatus, String sourceName) {
		try {
			StringReader reader = new StringReader(xmlStatus);
			InputSource input = new InputSource(reader);
			// The shared handler's counts are reset for each parse, so errors from an earlier
			// document are not counted again. sourceName may be null.
			myErrorHandler.resetCount();
			myErrorHandler.setSourceName(sourceName);
			// Non-fatal errors reported to the handler do not abort the build, so they are checked
			// after it returns. Build exceptions end in false.
			statusDocument = builder.build(input);
			// statusDocument and statusRoot are replaced as soon as the build succeeds, even when
			// later checks reject the document, so getStatus returns the last parsed root.
			statusRoot = statusDocument.getRootElement();
		} catch (Exception ex) {
			logger.log(Level.SEVERE, "Errors during parsing xml status", ex);
			return false;
		}

		if (myErrorHandler.hasErrorsOccured()) {
			if (sourceName != null) {
				logger.severe("Errors occured during parsing of the "
						+ sourceName + " xml code");
			} else {
			logger.severe("Errors occured during parsing of the xml:\n"
					+ xmlStatus);
			}
			return false;
		}
		// Compares the local name only; the namespace is not checked.
		if (!statusRoot.getName().equals(getXmlRootName())) {
			logger.severe("Wrong xml root node (" + statusRoot.getName() +
					"), expected " + getXmlRootName());
			return false;
		}
		if (setStatus(statusRoot)) {
			// xmlParsed only ever becomes true; a later failed setStatus does not reset it.
			xmlParsed = true;
			return true;
		}
		return false;
	}

	public abstract String getXmlRootName();

	/**
	 * 
	 * @return whether the class validates the xml it receives
	 */
	public abstract boolean isValidateXml();

	/**
	 * Sets the interface specific fields given the information read from an
	 * xml file.
	 * 
	 * @param root
	 *            of the data read from a xml file
	 * @return true if the fields could be set
	 */
	public abstract boolean setStatus(Element root);

	/**
	 * Returns a String that represents this interface. E.g. this may be used
	 * for saving this interface to a xml file and later read it in again to
	 * get is back.
	 * 
	 * @return xml data which contains the current interface state
	 */
	public String getStatus() {
		StringWriter stringWriter = new StringWriter();
		try {
			// Written with pretty formatting.
			xmlOutputter.output(this.statusRoot, stringWriter);
		} catch (IOException ex) {
			logger.log(Level.SEVERE, "error occured during xmlOutputter", ex);
			return null;
		}
		return stringWriter.toString();
	}

	/**
	 * 
	 * @return whether setstatus has succesfully been applied
	 */
	public boolean isXmlParsed() {
		return xmlParsed;
	}

}
