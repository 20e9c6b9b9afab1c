package colab.utwente.accesschecker;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Decides who may enter: checks a name against the name rules and its password with the chosen
 * password method. The methods same, hash and reverse are built in; more checkers (such as sail)
 * can be added. The generators among them also give the password for a name.
 */
public class AccessChecker {

    private Map<String, PasswordChecker> checkers = new LinkedHashMap<String, PasswordChecker>();
    private PasswordChecker checker;
    private PasswordGenerator generator;

    public AccessChecker() {
        this(colab.um.PasswordChecker.SAME);
    }

    /**
     * @throws IllegalArgumentException for an unknown method name.
     */
    public AccessChecker(String method) {
        addPasswordChecker(colab.um.PasswordChecker.SAME, new PasswordSame());
        addPasswordChecker(colab.um.PasswordChecker.HASH, new NamePassword(colab.um.PasswordChecker.HASH));
        addPasswordChecker(colab.um.PasswordChecker.REVERSE, new NamePassword(colab.um.PasswordChecker.REVERSE));
        setPasswordChecker(method);
        setPasswordGenerator(method);
    }

    public void addPasswordChecker(String name, PasswordChecker passwordChecker) {
        checkers.put(name.toLowerCase(), passwordChecker);
    }

    /**
     * Selects the checker of this name; null keeps the current one.
     */
    public void setPasswordChecker(String name) {
        if (name != null) {
            checker = get(name);
        }
    }

    /**
     * @throws IllegalArgumentException if the name breaks the name rules.
     */
    public boolean isAccessAllowed(String name, String configId, String password) {
        return checker.checkPassword(checkName(name), configId, password);
    }

    public Collection<String> getPasswordGeneratorNames() {
        Collection<String> names = new java.util.ArrayList<String>();
        for (Map.Entry<String, PasswordChecker> entry : checkers.entrySet()) {
            if (entry.getValue() instanceof PasswordGenerator) {
                names.add(entry.getKey());
            }
        }
        return names;
    }

    public void setPasswordGenerator(String name) {
        PasswordChecker passwordChecker = get(name);
        if (!(passwordChecker instanceof PasswordGenerator)) {
            throw new IllegalArgumentException("Password method " + name + " cannot generate passwords");
        }
        generator = (PasswordGenerator) passwordChecker;
    }

    /**
     * @throws IllegalArgumentException if the name breaks the name rules.
     */
    public String getPassword(String userName, String configId) {
        return generator.getPassword(checkName(userName), configId);
    }

    private PasswordChecker get(String name) {
        PasswordChecker passwordChecker = checkers.get(name.toLowerCase());
        if (passwordChecker == null) {
            throw new IllegalArgumentException("Unknown password method: " + name);
        }
        return passwordChecker;
    }

    /**
     * The name as the methods see it: trimmed and in lower case, after the name rules.
     */
    private static String checkName(String name) {
        return getPassword(colab.um.PasswordChecker.SAME, name, null);
    }

    private static synchronized String getPassword(String method, String name, String configId) {
        colab.um.PasswordChecker.setMethod(method);
        return colab.um.PasswordChecker.getPassword(name, configId);
    }

    /**
     * A password method of colab.um.PasswordChecker.
     */
    private static class NamePassword extends PasswordCheckerForGenerator {
        private String method;

        NamePassword(String method) {
            this.method = method;
        }

        public String getPassword(String userName, String configId) {
            return AccessChecker.getPassword(method, userName, configId);
        }
    }
}
