package colab.um.xml.pc;

import colab.um.xml.nanoxml.XMLElement;
import colab.um.xml.types.JxtVariable;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Phenomenon context: the variables of a phenomenon that has no model
 * (&lt;phenomenonContext&gt;&lt;descriptor/&gt;&lt;variables&gt;&lt;variable/&gt;*&lt;/variables&gt;).
 */
public class JxpPhenomenonContext {

  private Hashtable<String, JxtVariable> variables = new Hashtable<String, JxtVariable>(); // (symbol, variable)

  /**
   * Gets variables Table (Symbol, JxtVariable)
   */
  public Hashtable<String, JxtVariable> getVariables() {
    return variables;
  }

  /**
   * Read a phenomenon context from a xml string
   * @param xml
   * @return the context, or null if the xml cannot be read or the root is not phenomenonContext
   */
  public static JxpPhenomenonContext readStringXML(String xml) {
    XMLElement xmlRoot = new XMLElement();
    try {
      xmlRoot.parseString(xml);
    } catch (java.lang.Exception e) {
      System.err.println("Error. Can not read source xml string data.");
      System.err.println(e.toString());
      return null;
    }
    if (!"phenomenonContext".equals(xmlRoot.getName())) {
      return null;
    }
    JxpPhenomenonContext pc = new JxpPhenomenonContext();
    pc.loadXML(xmlRoot);
    return pc;
  }

  public void loadXML(XMLElement exml) {
    Enumeration e = exml.getChildren().elements();
    while (e.hasMoreElements()) {
      XMLElement c = (XMLElement) e.nextElement();
      String tag = c.getName();
      if ("descriptor".equals(tag)) {
        // the phenomenon's name; the callers only need its variables
      } else if ("variables".equals(tag)) {
        Enumeration ev = c.getChildren().elements();
        while (ev.hasMoreElements()) {
          XMLElement v = (XMLElement) ev.nextElement();
          if ("variable".equals(v.getName())) {
            JxtVariable var = new JxtVariable();
            var.loadXML(v);
            variables.put(var.getSymbol(), var);
          }
        }
      } else {
        System.err.println("Warning: Unknown phenomenonContext tag. Can not process. Ignoring!!");
      }
    }
  }

}
