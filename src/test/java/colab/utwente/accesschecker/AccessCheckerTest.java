/*
 * Exercises AccessChecker, which is built with a named password method and answers isAccessAllowed
 * for a name, an optional configuration id and a password. The method can be switched later with
 * setPasswordChecker, and new methods can be added under a name with addPasswordChecker. The last
 * test adds a PasswordSail that looks users up in a SignInService.
 */
package colab.utwente.accesschecker;

import java.util.Properties;

import junit.framework.TestCase;
import signin.SignInService;

/**
 * The checks of the login: methods, name rules and passwords.
 */
public class AccessCheckerTest extends TestCase {

    public void testUnknownMethodIsRejected() {
        try {
            // An unknown method name makes the constructor throw IllegalArgumentException.
            new AccessChecker("bogus");
            fail("an unknown method must be rejected");
        } catch (IllegalArgumentException expected) {
        }
    }

    public void testNameRules() {
        AccessChecker accessChecker = new AccessChecker("same");
        // Under same, the password is the name itself, and the spaces and case of " Alice " still
        // match "alice".
        assertTrue(accessChecker.isAccessAllowed(" Alice ", null, "alice"));
        assertFalse(accessChecker.isAccessAllowed("alice", null, "bob"));
        // Names that are too short, contain a hyphen, start with a digit or are null throw, with a
        // message, instead of returning false.
        for (String name : new String[] {"al", "ali-ce", "1alice", null}) {
            try {
                accessChecker.isAccessAllowed(name, null, "x");
                fail("name " + name + " breaks the name rules");
            } catch (IllegalArgumentException expected) {
                assertNotNull(expected.getMessage());
            }
        }
    }

    public void testHashAndReverse() {
        AccessChecker accessChecker = new AccessChecker("hash");
        String password = accessChecker.getPassword("alice", "room");
        // A hash password has five characters, each a letter, a digit, + or /.
        assertTrue(password, password.matches("[A-Za-z0-9+/]{5}"));
        assertTrue(accessChecker.isAccessAllowed("alice", "room", password));
        // The configuration id enters the check, so the password made for room fails for hall.
        assertFalse(accessChecker.isAccessAllowed("alice", "hall", password));
        accessChecker.setPasswordChecker("reverse");
        assertTrue(accessChecker.isAccessAllowed("alice", null, "ecila"));
    }

    public void testSailAsksTheSignInService() {
        Properties users = new Properties();
        users.setProperty("sail", "sailing");
        SignInService signInService = new SignInService();
        signInService.setUsers(users);
        PasswordSail passwordSail = new PasswordSail();
        passwordSail.setColabServices(signInService);
        AccessChecker accessChecker = new AccessChecker("same");
        accessChecker.addPasswordChecker("sail", passwordSail);
        // After null is set, the name as its own password is still accepted, as it is under same.
        accessChecker.setPasswordChecker(null);
        assertTrue(accessChecker.isAccessAllowed("sail", null, "sail"));
        accessChecker.setPasswordChecker("sail");
        // The sail checker accepts the password the sign-in service holds for the user and no
        // longer accepts the name.
        assertTrue(accessChecker.isAccessAllowed("sail", null, "sailing"));
        assertFalse(accessChecker.isAccessAllowed("sail", null, "sail"));
        // An added checker is not listed among the password generators.
        assertFalse(accessChecker.getPasswordGeneratorNames().contains("sail"));
    }
}
