/*
 * Holds a variable's min and max and moves them to and from XML: getXML writes min and max lines
 * inside a wrapping element that the caller writes, and loadXML reads them back from that
 * element's children.
 */
package colab.um.xml.types;

import colab.um.xml.nanoxml.XMLElement;

import java.util.Enumeration;

/**
 ***********************************************************************
 JXT range of a variable (min and max)
 ***********************************************************************
 */
public class JxtRange {

    private double min = 0.0;
    private double max = 0.0;

    public JxtRange() {
    }

    /**
     * Body lines only; the caller writes the range element around them.
     */
    public String getXML(String st) {
        return st + "<min>" + min + "</min>\n" + st + "<max>" + max + "</max>\n";
    }

    public void loadXML(XMLElement xml) {
        Enumeration e = xml.getChildren().elements();
        while (e.hasMoreElements()) {
            XMLElement c = (XMLElement)e.nextElement();
            String tag = c.getName();
            // A bound whose tag is absent keeps its value, which is 0.0 on a new range; if a tag
            // is repeated, the last one read wins.
            if ("min".equals(tag)) {
                min = JxtTools.doubleValue(c.getContent());
            }
            else if ("max".equals(tag)) {
                max = JxtTools.doubleValue(c.getContent());
            }
        }
    }

}
