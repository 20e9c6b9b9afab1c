package colab.um.xml.nanoxml;

/**
 * NanoXML Lite element (library nanoxml.XMLElement) under the name the project imports. Parsed
 * children are created by createAnotherElement, so they come back as this class too.
 */
public class XMLElement extends nanoxml.XMLElement {

    static final long serialVersionUID = 1L;

    public XMLElement() {
        super();
    }

    protected nanoxml.XMLElement createAnotherElement() {
        return new XMLElement();
    }
}
