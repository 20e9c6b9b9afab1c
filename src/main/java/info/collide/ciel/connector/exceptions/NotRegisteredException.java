/*
 * Checked exception for operations attempted before the caller has registered.
 */
package info.collide.ciel.connector.exceptions;

public class NotRegisteredException extends Exception {
    public NotRegisteredException(){
        super("You are not registered yet");
    }
}
