/*
 * Drives the help browser inside the JvtHelp tool by feeding it hyperlink and action events on the
 * event thread. It then reads the shown page back from the browser's history and its editor pane.
 * The steps build on one another in order: the start page, a followed link, back and forward, a
 * failing link that leaves the previous page shown, and a model: link whose model opens in the
 * JvtEditor tool.
 */
package colab.um.vt;

import colab.um.AppTestCase;
import colab.um.vt.swing.JColabBrowser;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;

/**
 * The help browser: the room page, a link, back and forward, a missing page, and a model: link
 * that opens the model in the editor.
 */
public class HelpAppTest extends AppTestCase {

    /**
     * Set at the start of the test, and every helper reads it, so the helpers work only after that
     * first line.
     */
    private JColabBrowser browser;

    public void testPagesHistoryAndModelLink() throws Exception {
        browser = (JColabBrowser) find(tool("JvtHelp").getContentPane(), JColabBrowser.class::isInstance);
        assertTrue(page().endsWith("/store/init/help/room.htm"));

        final URL models = new URL(new URL(page()), "models.htm");
        click(new HyperlinkEvent(browser, HyperlinkEvent.EventType.ACTIVATED, models, "models.htm"));
        assertEquals(models.toString(), page());
        // Going back to room.htm and forward again to models.htm shows that the followed link
        // added exactly one history entry.
        command("helpBack");
        assertTrue(page().endsWith("/room.htm"));
        command("helpForward");
        assertEquals(models.toString(), page());

        // a missing page says so, and the page before it stays shown
        click(new HyperlinkEvent(browser, HyperlinkEvent.EventType.ACTIVATED, new URL(models, "nothere.htm"), "nothere.htm"));
        assertEquals("The page could not be loaded.", status());
        assertEquals(models, pane().getPage());

        // The link carries no URL, only a description beginning with model:, so the browser must
        // act on that text alone.
        click(new HyperlinkEvent(browser, HyperlinkEvent.EventType.ACTIVATED, null, "model:../initObjects/example.clcm"));
        JvtEditor editor = (JvtEditor) tool("JvtEditor");
        assertEquals("example", editor.getEditor().getXmModel().getSymbol());
        assertNotNull(editor.getModel().getObjectOfName("S"));
    }

    private String page() throws Exception {
        // An empty task on the event thread returns only after the events queued before it, such
        // as a click's handling, have run.
        onEdt(new Runnable() {
            public void run() {
            }
        });
        // The shown entry is the history element at the current index, so after helpBack this is
        // the earlier URL.
        String page = browser.getHistory().get(browser.getHistoryIndex());
        // the page loads in the background; wait until it is shown and its status cleared, as a
        // user does
        while (!page.equals(String.valueOf(pane().getPage())) || !" ".equals(status()))
            Thread.sleep(100);
        return page;
    }

    private String status() throws Exception {
        onEdt(new Runnable() {
            public void run() {
            }
        });
        // Takes the browser's third child as the status bar and its first child as the label; a
        // cleared status reads " ".
        return ((JLabel) ((Container) browser.getComponent(2)).getComponent(0)).getText();
    }

    private JEditorPane pane() {
        // The browser's second child is the scroll pane, and the view of its viewport is the pane
        // that shows the page.
        return (JEditorPane) ((JScrollPane) browser.getComponent(1)).getViewport().getView();
    }

    private void click(final HyperlinkEvent link) throws Exception {
        onEdt(new Runnable() {
            public void run() {
                // Calls the listener directly, so the test does not depend on the link being
                // rendered in the pane.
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
}
