package colab.utwente.accesschecker;

/**
 * A password checker that accepts exactly the password its generator gives.
 */
public abstract class PasswordCheckerForGenerator implements PasswordGenerator {

    public boolean checkPassword(String userName, String configId, String password) {
        return getPassword(userName, configId).equals(password);
    }

}
