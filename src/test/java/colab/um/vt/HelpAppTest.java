package colab.um.vt;

import colab.um.AppTestCase;
import colab.um.vt.swing.JColabBrowser;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.event.HyperlinkEvent;

/**
 * The help browser: the room page, a link, back and forward, and a model: link that opens the
 * model in the editor.
 */
public class HelpAppTest extends AppTestCase {

    private JColabBrowser browser;

    public void testPagesHistoryAndModelLink() throws Exception {
        browser = find((Container) tool("JvtHelp").getContentPane());
        assertTrue(page().endsWith("/store/init/help/room.htm"));

        final URL models = new URL(new URL(page()), "models.htm");
        click(new HyperlinkEvent(browser, HyperlinkEvent.EventType.ACTIVATED, models, "models.htm"));
        assertEquals(models.toString(), page());
        command("helpBack");
        assertTrue(page().endsWith("/room.htm"));
        command("helpForward");
        assertEquals(models.toString(), page());

        click(new HyperlinkEvent(browser, HyperlinkEvent.EventType.ACTIVATED, null, "model:../initObjects/example.clcm"));
        JvtEditor editor = (JvtEditor) tool("JvtEditor");
        assertEquals("example", editor.getEditor().getXmModel().getSymbol());
        assertNotNull(editor.getModel().getObjectOfName("S"));
    }

    private String page() throws Exception {
        onEdt(new Runnable() {
            public void run() {
            }
        });
        return browser.getHistory().get(browser.getHistoryIndex());
    }

    private void click(final HyperlinkEvent link) throws Exception {
        onEdt(new Runnable() {
            public void run() {
                browser.hyperlinkUpdate(link);
            }
        });
    }

    private void command(final String command) throws Exception {
        onEdt(new Runnable() {
            public void run() {
                browser.actionPerformed(new ActionEvent(browser, ActionEvent.ACTION_PERFORMED, command));
            }
        });
    }

    private static JColabBrowser find(Container container) {
        for (Component c : container.getComponents()) {
            if (c instanceof JColabBrowser)
                return (JColabBrowser) c;
            if (c instanceof Container && find((Container) c) != null)
                return find((Container) c);
        }
        return null;
    }
}
