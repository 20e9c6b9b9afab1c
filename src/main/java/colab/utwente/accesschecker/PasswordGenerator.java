/*
 * Contract for checkers that can also derive the password for a user name and config id.
 */
package colab.utwente.accesschecker;

public interface PasswordGenerator extends PasswordChecker {

    public String getPassword(String userName, String configId);

}
