package colab.utwente.vt.utils;

import colab.utwente.xml.JDomConfiguration;

import org.jdom.Element;

public class XmlUtils {

	private XmlUtils() {
	}

	/**
	 * Child lookups use DEFAULT_NAME_SPACE only; the boolean attribute is read without one, as an
	 * unprefixed attribute has none. A missing child or attribute yields false, and only
	 * "true", ignoring case, gives true.
	 */
	public static boolean getBooleanChildValue(Element element, String childName) {
		String stringValue = element.getChildTextTrim(childName, JDomConfiguration.DEFAULT_NAME_SPACE);
		boolean booleanValue = Boolean.valueOf(stringValue).booleanValue();
		return booleanValue;
	}

	public static boolean getBooleanAttributeValue(Element element, String attributeName) {
		String stringValue = element.getAttributeValue(attributeName);
		boolean booleanValue = Boolean.valueOf(stringValue).booleanValue();
		return booleanValue;
	}

	/**
	 * A missing or non-numeric value throws NumberFormatException.
	 */
	public static int getIntChildValue(Element element, String childName) {
		String stringValue = element.getChildTextTrim(childName, JDomConfiguration.DEFAULT_NAME_SPACE);
		int intValue = Integer.valueOf(stringValue).intValue();
		return intValue;
	}

	/**
	 * Attribute text is not trimmed, so " 5" throws as well.
	 */
	public static int getIntAttributeValue(Element element, String attributeName) {
		String stringValue = element.getAttributeValue(attributeName);
		int intValue = Integer.valueOf(stringValue).intValue();
		return intValue;
	}
}
