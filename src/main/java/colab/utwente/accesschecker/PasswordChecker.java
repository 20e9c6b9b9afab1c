/*
 * Contract for checking a password against a user name and config id.
 */
package colab.utwente.accesschecker;

public interface PasswordChecker {

    public boolean checkPassword(String userName, String configId ,String password);

}
