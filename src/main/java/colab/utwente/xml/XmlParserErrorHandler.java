package colab.utwente.xml;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * This class is responsible for counting the number of errors and
 * reporting them to System.err.
 * It also keeps the count of the warnings and fatal errors found during
 * processing and provides a method for restoring the count to zero
 * between documents (when processing multiple documents).
 *
 */
public class XmlParserErrorHandler implements ErrorHandler {

    private int nrOfErrors;

    private int nrOfWarnings;

    private int nrOfFatalErrors;

    private String sourceName;

    //------------------------------------------------------------
    // Constructor
    //------------------------------------------------------------

    public XmlParserErrorHandler() {
        resetCount();
    }

    //-----------------------------------------------------------
    // Methods
    //-----------------------------------------------------------

    /** Receive error notifications. */
    public void error(SAXParseException exception) throws SAXException {
        // Each callback counts, prints to System.err and returns without throwing, so parsing
        // continues as far as the parser allows.
        nrOfErrors++;
        report("Error", exception);
    }

    /** Receive fatal error notifications. */
    public void fatalError(SAXParseException exception) throws SAXException {
        nrOfFatalErrors++;
        report("Fatal error", exception);
    }

    /** Receive warning notifications. */
    public void warning(SAXParseException exception) throws SAXException {
        nrOfWarnings++;
        report("Warning", exception);
    }

    /** Report errors. */
    private void report(String includeString, SAXParseException exception) {
        // With no source name and no ids, the message reads "Error in , line ...".
        String source = "";
        if (sourceName != null) {
            source = sourceName;
        }
        if (exception.getPublicId() != null || exception.getSystemId() != null) {
            // E.g. "cfg(publicId=null,systemId=file:/a.xsd)"; a null id prints as "null".
            source += "(publicId="
                    + exception.getPublicId() + ",systemId=" + exception.getSystemId() + ")";
        }
        // Example: "Warning in cfg, line 3, column 7", then a new line with ": " and the message.
        String errorMessage = includeString + " in " + source +
                ", line " +
                exception.getLineNumber() +
                ", column " +
                exception.getColumnNumber() +
                "\n: " +
                exception.getMessage();
        System.err.println(errorMessage);
    }

    /**
     * sourceName is left as is; callers set it separately.
     */
    public void resetCount() {
        nrOfWarnings = 0;
        nrOfErrors = 0;
        nrOfFatalErrors = 0;
    }

    //------------------------------------------------------------------
    // Accessors
    //------------------------------------------------------------------

    /** Returns a count of the number of errors found. */
    public int getNrOfErrors() {
        return nrOfErrors;
    }

    /** Returns a count of the number of warnings found. */
    public int getNrOfWarnings() {
        return nrOfWarnings;
    }

    /** Returns a count of the number of fatal errors found. */
    public int getNrOfFatalErrors() {
        return nrOfFatalErrors;
    }

    public String getSourceName() {
        return sourceName;
    }

    /**
     * Find out if errors were counted during parsing
     */
    public boolean hasErrorsOccured() {
        // Warnings are counted but are not treated as errors here.
        if (nrOfErrors + nrOfFatalErrors > 0) {
          return true;
        }
        return false;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }
}
