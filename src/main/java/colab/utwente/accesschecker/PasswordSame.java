package colab.utwente.accesschecker;

public class PasswordSame extends PasswordCheckerForGenerator {


    /**
     * Super simple password generator.
     * Password same as userName
     */
    public String getPassword(String userName, String configId) {
        return userName;
    }

}
