/*
 * Checked exception for XML that fails validation; the one-argument constructor names the expected
 * template in its message.
 */
package info.collide.ciel.connector.exceptions;

public final class InvalidXMLException extends Exception {
	public InvalidXMLException() {
		super("The xml could not be validated against the ciel schema");
	}
	
	public InvalidXMLException(String template){
		super("The xml was not a valid " + template);
	}
}
