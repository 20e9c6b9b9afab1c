/*
 * Fills the frame's fields directly and presses generate, which writes one output line per name.
 * Each line is then checked with a hash AccessChecker on the same configuration id.
 */
package colab.utwente.accesschecker.generate;

import colab.utwente.accesschecker.AccessChecker;

import junit.framework.TestCase;

/**
 * The teacher's password list: the passwords it gives are the ones the login accepts.
 */
public class PasswordsFrameTest extends TestCase {

    public void testGeneratedPasswordsAreAccepted() {
        PasswordsFrame frame = new PasswordsFrame();
        frame.jUserNamesText.setText("alice\nbob smith\nx!");
        frame.jPasswordMethods.setSelectedItem("hash");
        frame.jConfigId.setText("room");
        frame.jGenerateButton_actionPerformed(null);
        String[] passwords = frame.jPasswordsTextArea.getText().split("\n");
        frame.dispose();
        AccessChecker login = new AccessChecker("hash");
        assertTrue(login.isAccessAllowed("alice", "room", passwords[0]));
        assertTrue(login.isAccessAllowed("bob smith", "room", passwords[1]));
        assertFalse(login.isAccessAllowed("alice", "room", passwords[1]));
        // A name that breaks the name rules gets the error message on its line instead of a
        // password.
        assertEquals("Name must contain at least 3 characters", passwords[2]);
    }
}
