/*
 * Checked exception for a name that is already taken; the one-argument constructor quotes the
 * rejected name in its message.
 */
package info.collide.ciel.connector.exceptions;

public final class DuplicateUserNameException extends Exception {
    public DuplicateUserNameException() {
        super("The name you specified is already in use");
    }
    
    public DuplicateUserNameException(String name) {
        super("The name: \"" + name + "\" is already in use");
    }
}
