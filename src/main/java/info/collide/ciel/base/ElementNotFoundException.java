package info.collide.ciel.base;

/**
 * The Class ElementNotFoundException
 */
public class ElementNotFoundException extends Exception {

	/**
	 * Generic message for when the element name is unknown.
	 */
	public ElementNotFoundException()
	{
		super("The XML did not contain the element you are searching for. ");

	}

	/**
	 * Instantiates a new element Not found exception.
	 *
	 * @param element name could help searching
	 */
	public ElementNotFoundException(String element)
	{
		// The element name is appended to help locate the missing part.
		super("The XML did not contain the element you are searching for: Element: "+element);

	}
}
