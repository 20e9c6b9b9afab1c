package colab.um.xml.types;

import colab.um.tools.JTools;
import colab.um.xml.nanoxml.XMLElement;

import java.util.Enumeration;

/**
 ***********************************************************************
 JXT international ID: the symbol of a model, dataset, variable, unit...
 ***********************************************************************
 */
public class JxtIntID {

    private String symbol = null;

    public JxtIntID() {
    }

    public JxtIntID(String aSymbol) {
        symbol = aSymbol;
    }

    public String getSymbol() { return symbol; }

    public void setSymbol(String s) { symbol = s; }

    public String toString() {
        return "{symbol=" + symbol + "}";
    }

    /**
     * Body lines only; the caller writes the wrapping element (descriptor, quantity, unit).
     */
    public String getXML(String st) {
        return st + "<symbol>" + JTools.xmlEscape(symbol) + "</symbol>\n";
    }

    /**
     * Reads the children of the wrapping element. Other children are ignored.
     */
    public void loadXML(XMLElement xml) {
        Enumeration e = xml.getChildren().elements();
        while (e.hasMoreElements()) {
            XMLElement c = (XMLElement)e.nextElement();
            if ("symbol".equals(c.getName())) {
                setSymbol(c.getContent());
            }
        }
    }

}
