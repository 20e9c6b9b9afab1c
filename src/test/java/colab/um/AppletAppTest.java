/*
 * Starts the applet in AppletHost with config=room, presses its CoLab button on the event thread,
 * fills the login fields with a name and clicks OK, then waits for the applet's frame and counts
 * the room's tools. The waits poll every 100 ms, up to 10 seconds for the login and 30 seconds for
 * the frame.
 */
package colab.um;

import applethost.AppletHost;
import colab.um.broker.Broker;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * The applet in its host: pressing its button shows the login, and after it the room.
 */
public class AppletAppTest extends AppTestCase {

    public void testButtonShowsLoginThenRoom() throws Exception {
        AppletHost.main(new String[] {"colab.um.JColabApplet", "config=room"});
        Button button = (Button) find(frameNamed("colab.um.JColabApplet"), Button.class, null);
        // The applet sits four parents above its button in the host's component tree.
        final JColabApplet applet = (JColabApplet) button.getParent().getParent().getParent().getParent();
        onEdt(new Runnable() {
            public void run() {
                applet.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "CoLab"));
            }
        });
        Window login = null;
        // The sleep runs after every pass, including the one that finds the login.
        for (int i = 0; login == null && i < 100; i++, Thread.sleep(100)) {
            for (Window window : Window.getWindows())
                if (window instanceof AskUserInfo && window.isShowing())
                    login = window;
        }
        assertNotNull("the login shows", login);
        ((JPasswordField) find(login, JPasswordField.class, null)).setText("alice");
        // The text fields next to the first one found, other than the password field, get the user
        // name.
        for (Component c : ((Container) find(login, JTextField.class, null)).getParent().getComponents())
            if (c instanceof JTextField && !(c instanceof JPasswordField))
                ((JTextField) c).setText("alice");
        ((AbstractButton) find(login, AbstractButton.class, "OK")).doClick();
        for (int i = 0; !JColabApplet.jColabFrame.isVisible() && i < 300; i++)
            Thread.sleep(100);
        assertTrue(JColabApplet.jColabFrame.isVisible());
        assertEquals(18, Broker.getLeaderRoom().getVisualTools().size());
    }

    private static Frame frameNamed(String title) {
        for (Frame frame : Frame.getFrames())
            if (title.equals(frame.getTitle()))
                return frame;
        return null;
    }

    private static Component find(Container container, Class<?> type, String text) {
        // The text check casts to AbstractButton, so a text is only to be passed with a button
        // type.
        return find(container, c -> type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText().trim())));
    }
}
