/*
 * A Swing HTML browser panel whose navigation and scrolling are mirrored between collaborating
 * peers. Local actions (toolbar commands, the URL field, hyperlink clicks and scrollbar moves)
 * update a shared history vector and index, then are wrapped in nested Hashtables and sent through
 * JuEnv. receiveVisualToolEvent unpacks the same shape from peers and replays it while outgoing
 * events are suppressed. updatePage shows the entry at historyIndex and loads it on a later
 * event-thread turn. setLeader switches between an interactive mode and a locked follower mode,
 * and nothing is sent until setEnvironment has supplied an environment and a name.
 */
package colab.um.vt.swing;

import colab.store.ColabResource;
import colab.um.broker.Broker;
import colab.um.environment.ColabEvent;
import colab.um.environment.ColabTool;
import colab.um.environment.Environment;
import colab.um.tools.JTools;
import colab.um.vt.JvtHelp;
import colab.um.vt.util.JuEnv;

import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Document;

/**
 * A "browser" which can be sent around, allows cooperative browsering
 *
 */
public class JColabBrowser extends JPanel implements ColabComponent,
        ActionListener, HyperlinkListener, AdjustmentListener,
        PropertyChangeListener {

    static final long serialVersionUID = 7055137654237723107L;
    private static Logger logger = Logger.getLogger(JColabBrowser.class.getName());
    /**
     * Because setLeader reapplies this constant in both modes, the URL field stays read-only; its
     * text is only set by updatePage.
     */
    private static final boolean URL_EDITABLE = false;
    private ColabTool aVT = null;
    private Environment vtEnv = null;
    /**
     * Identifies this browser among peers; incoming events carrying a different name are ignored
     * by receiveVisualToolEvent.
     */
    private String wName = null;
    /**
     * Master switch for outgoing events: false until setEnvironment runs, and temporarily false
     * while a remote event is replayed.
     */
    private boolean bEvents = false;
    private boolean bOnlyFocusEvents = false;
    private boolean bOnlyLeaderEvents = false;
    private JvtHelp helpTool;
    // components
    private JPanel pNorth;
    private JToolBar ctrlToolbar;
    private JTextField txtURL;
    private JButton btnGo;
    private JEditorPane html;
    private JPanel pSouth;
    private JLabel lblStatus;
    private JScrollPane scroller;
    private Vector<String> history = new Vector<String>();
    /**
     * Points at the current entry of history; -1 means the history is empty, and updatePage needs
     * it to be a valid index.
     */
    private int historyIndex = -1;
    /**
     * Turned off while a page change or a remote event is being applied, so scrollbar moves caused
     * by that work are not broadcast back to peers.
     */
    private boolean bSendAdjustEvent = true;
    private Cursor forbiddenCursor;
    private Cursor leaderCursor;
    /**
     * Starts true; updatePage only adjusts the back and forward buttons while this is true.
     */
    private boolean bLeader = true;
    private String helpMsgMalFormedURL;
    private String helpMsgLoading;
    private String helpMsgError;

    /**
     * Creates a new instance of JColabBrowser
     *
     * @param helpTool VisualTool which uses this component
     */
    public JColabBrowser(JvtHelp helpTool) {
        this.helpTool = helpTool;

        // cursors
        ImageIcon aIcon = JTools.getSysResourceImageIcon("forbiddenCursor");
        // The custom cursor's hotspot is pixel (16,16) of the icon image; it is shown over every
        // control while this browser is not the leader.
        forbiddenCursor = Toolkit.getDefaultToolkit().createCustomCursor(
                aIcon.getImage(), new Point(16, 16), "forbidden");
        leaderCursor = new Cursor(Cursor.DEFAULT_CURSOR);

        // position -------------------
        pNorth = new JPanel(new BorderLayout());
        pNorth.setBorder(BorderFactory.createEtchedBorder());
        // updatePage later enables and disables this toolbar's helpBack and helpForward buttons by
        // name.
        ctrlToolbar = JTools.createToolbarH("HelpToolbar", this);
        ctrlToolbar.setBorder(new EmptyBorder(1, 1, 1, 1));
        // textfield for url
        txtURL = new JTextField();
        txtURL.setEditable(URL_EDITABLE);
        // Gives Enter in the field the same command value that doCommand treats like the Go
        // button.
        txtURL.setActionCommand("txtURL");
        txtURL.addActionListener(this);
        // button to go to url
        btnGo = new JButton(JTools.getSysResourceImageIcon("helpGo"));
        btnGo.setToolTipText(JTools.getAppResourceString("helpGoTooltip"));
        btnGo.setActionCommand("helpGo");
        btnGo.addActionListener(this);

        pNorth.add(ctrlToolbar, BorderLayout.WEST);
        pNorth.add(txtURL, BorderLayout.CENTER);
        pNorth.add(btnGo, BorderLayout.EAST);


        // the html component ----------
        html = new JEditorPane();
        html.setContentType("text/html");
        html.setEditable(false);
        html.addHyperlinkListener(this);
        // Only the "page" property matters here: propertyChange clears the status line once a page
        // has been set.
        html.addPropertyChangeListener(this);

        scroller = new JScrollPane();
        // Both scrollbars report to adjustmentValueChanged, which broadcasts their relative
        // positions to peers.
        scroller.getVerticalScrollBar().addAdjustmentListener(this);
        scroller.getHorizontalScrollBar().addAdjustmentListener(this);
        scroller.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));

        JViewport vp = scroller.getViewport();
        vp.add(html);
        vp.setScrollMode(JViewport.BACKINGSTORE_SCROLL_MODE);

        pSouth = new JPanel(new BorderLayout());
        pSouth.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
        // messages
        helpMsgLoading = JTools.getAppResourceString("HelpMsgLoading");
        helpMsgError = JTools.getAppResourceString("HelpMsgError");
        helpMsgMalFormedURL = JTools.getAppResourceString("HelpMsgMalFormedURL");
        // A single space keeps the label's text non-empty so the status row keeps its height;
        // propertyChange resets it to the same value.
        lblStatus = new JLabel(" ");
        pSouth.add(lblStatus, BorderLayout.CENTER);

        // layout
        this.setLayout(new BorderLayout());
        this.setBorder(new EmptyBorder(2, 2, 2, 2));
        this.add(pNorth, BorderLayout.NORTH);
        this.add(scroller, BorderLayout.CENTER);
        this.add(pSouth, BorderLayout.SOUTH);
    }

    /**
     * Sets the VisualToolEnvironment
     *
     * @param env VisualToolEnvironment
     * @param ct ColabTool
     * @param aName Name of this component
     */
    public void setEnvironment(Environment env, ColabTool ct, String aName) {
        vtEnv = env;
        aVT = ct;
        wName = aName;
        // Turning events on here means sendVisualToolEvent can send as soon as the environment and
        // name are known.
        bEvents = true;
    }

    /**
     * Sends or not VisualToolEvents
     *
     * @param b True if the events are used
     */
    public void sendEvents(boolean b) {
        bEvents = b;
    }

    /**
     * Sends or not VisualToolEvents
     *
     * @param b True if the events are used
     */
    public void sendOnlyFocusEvents(boolean b) {
        bOnlyFocusEvents = b;
    }

    /**
     * Sends or not VisualToolEvents
     *
     * @param b True if the events are used
     */
    public void sendOnlyLeaderEvents(boolean b) {
        bOnlyLeaderEvents = b;
    }

    /**
     * Sends an event from this component
     *
     * @param data Data as a Serializable Object
     */
    public void sendVisualToolEvent(Object data) {
        // Checks run in order: not yet configured, events switched off, focus-only mode without
        // focus, then leader-only mode when the environment says this tool does not lead.
        if (vtEnv == null || wName == null) {
            return;
        }
        if (!bEvents) {
            return;
        }
        if (bOnlyFocusEvents && !isFocusOwner()) {
            return;
        }
        if (bOnlyLeaderEvents && !JuEnv.envIsLeader(vtEnv, aVT)) {
            return;
        }
        // Wire format is {name, data}, sent with type "ColabComponent" and source "JColabBrowser";
        // receiveVisualToolEvent expects exactly this shape.
        Hashtable<String, Object> h = new Hashtable<String, Object>();
        h.put("name", wName);
        h.put("data", data);
        JuEnv.sendVisualToolEvent(vtEnv, aVT, "ColabComponent",
                "JColabBrowser", h);
    }

    /**
     * Receives an event for this component
     *
     * @param e Event
     */
    public void receiveVisualToolEvent(ColabEvent e) {
        if (!"VisualToolEvent".equals(e.name)) {
            return;
        }

        String type = (String) e.values.get("typeVT");
        Object source = e.values.get("source");
        Object data = e.values.get("data");

        if ("ColabComponent".equals(type)
                && "JColabBrowser".equals((String) source)) {
            Hashtable h = (Hashtable) data;
            String cname = (String) h.get("name");
            if (!cname.equals(wName)) {
                return;
            }
            // Both flags are cleared so that replaying the event does not send events or scroll
            // broadcasts back. bEvents is restored to its saved value, while bSendAdjustEvent is
            // always set back to true.
            boolean prevEvents = bEvents;
            bSendAdjustEvent = false;
            bEvents = false;

            Hashtable hb = (Hashtable) h.get("data");
            String typeb = (String) hb.get("type");
            // An "Action" re-runs the same toolbar command; doCommand's own send is silenced
            // because bEvents is false.
            if ("Action".equals(typeb)) {
                doCommand((String) hb.get("value"));
            } else if ("GoTo".equals(typeb)) {
                // A "GoTo" value arrives in the sender's config form and is turned back into a
                // complete URL before it is pushed onto history, which drops any forward entries.
                String url = (String) hb.get("value");
                if (helpTool != null) {
                    url = helpTool.configToCompleteUrl(url);
                }
                addToHistoryURL(url);
                updatePage();
            } else if ("Adjust".equals(typeb)) {
                Hashtable ha = (Hashtable) hb.get("value");
                // Only the relative value is used, so peers with different scroll ranges land at
                // the same proportion. Example: relvalue 0.25 on a bar with minimum 0 and maximum
                // 2000 sets value 500. Any orientation other than "horizontal" is treated as
                // vertical.
                double d = ((Double) ha.get("relvalue")).doubleValue();
                if ("horizontal".equals((String) ha.get("orientation"))) {
                    setHorizontalRelPosition(d);
                } else {
                    setVerticalRelPosition(d);
                }
            }

            bEvents = prevEvents;
            bSendAdjustEvent = true;
        }
    }

    /**
     * Returns -1 until the first page has been added.
     */
    public int getHistoryIndex() {
        return historyIndex;
    }

    /**
     * Gets the history
     *
     * @return Vector history
     */
    public Vector<String> getHistory() {
        // Returns the field itself, not a copy, so a caller's changes alter this browser's
        // history.
        return history;
    }

    /**
     * Sets the index of history
     *
     * @param i History index
     */
    public void setHistoryIndex(int i) {
        // Not range-checked; before updatePage the caller must keep the index between 0 and
        // history.size() - 1.
        historyIndex = i;
    }

    /**
     * Get the relative horizontal position of helpBrowser
     *
     * @return relative position
     */
    public double getHorizontalRelPosition() {
        double max = scroller.getHorizontalScrollBar().getMaximum();
        double min = scroller.getHorizontalScrollBar().getMinimum();
        double val = scroller.getHorizontalScrollBar().getValue();
        // The visible extent is not subtracted, so a bar scrolled fully to the end gives less than
        // 1. Example: minimum 0, maximum 1000, extent 200 and value 800 give 0.8. A zero range
        // gives NaN or infinity in double arithmetic.
        return val / (max - min);
    }

    /**
     * Get the relative vertical position
     *
     * @return relative vertical position
     */
    public double getVerticalRelPosition() {
        double max = scroller.getVerticalScrollBar().getMaximum();
        double min = scroller.getVerticalScrollBar().getMinimum();
        double val = scroller.getVerticalScrollBar().getValue();
        // Same ratio as the horizontal case: value divided by (maximum - minimum).
        double r = val / (max - min);
        return r;
    }

    /**
     * Set the relative horizontal position of helpBrowser
     *
     * @param d relative position
     */
    public void setHorizontalRelPosition(double d) {
        // Inverse of the getter, truncated to int. Example: d 0.8 with a range of 1000 sets value
        // 800. The scrollbar model keeps the value within its own bounds.
        double hv = (scroller.getHorizontalScrollBar().getMaximum() - scroller.getHorizontalScrollBar().getMinimum())
                * d;
        scroller.getHorizontalScrollBar().setValue((int) hv);
    }

    /**
     * Set the relative vertical position of helpBrowser
     *
     * @param d relative position
     */
    public void setVerticalRelPosition(double d) {
        // Same computation as setHorizontalRelPosition, applied to the vertical bar.
        double hv = (scroller.getVerticalScrollBar().getMaximum() - scroller.getVerticalScrollBar().getMinimum())
                * d;
        scroller.getVerticalScrollBar().setValue((int) hv);
    }

    /**
     * Sends or not AdjustmentEvents
     *
     * @param b True if the events are used
     */
    public void setAdjustmentListener(boolean b) {
        // Removes every adjustment listener from both bars, not just this one, then adds this back
        // only when b is true. Calling it with false therefore silences scroll broadcasting
        // entirely.
        AdjustmentListener vl[] = scroller.getVerticalScrollBar().getAdjustmentListeners();
        for (int i = 0; i < vl.length; i++) {
            scroller.getVerticalScrollBar().removeAdjustmentListener(vl[i]);
        }
        AdjustmentListener vh[] = scroller.getHorizontalScrollBar().getAdjustmentListeners();
        for (int i = 0; i < vh.length; i++) {
            scroller.getHorizontalScrollBar().removeAdjustmentListener(vh[i]);
        }
        if (b) {
            scroller.getVerticalScrollBar().addAdjustmentListener(this);
            scroller.getHorizontalScrollBar().addAdjustmentListener(this);
        }
    }

    /**
     * Removes all HyperlinkListeners
     */
    public void removeAllHyperlinkListeners() {
        // This also removes this browser itself, so links stop being followed until it is added
        // again.
        HyperlinkListener l[] = html.getHyperlinkListeners();
        for (int i = 0; i < l.length; i++) {
            html.removeHyperlinkListener(l[i]);
        }
    }

    /**
     * Sets this component as leader or not
     *
     * @param b Leader or not
     */
    public void setLeader(boolean b) {
        // The leader gets the default cursor and enabled controls. A follower gets the forbidden
        // cursor, disabled controls, no wheel scrolling and no hyperlink listener, so it only
        // changes through remote events.
        bLeader = b;
        if (bLeader) {
            this.setCursor(leaderCursor);
            ctrlToolbar.setCursor(leaderCursor);
            txtURL.setCursor(leaderCursor);
            btnGo.setCursor(leaderCursor);
            html.setCursor(leaderCursor);
            JTools.setToolBarEnabled(ctrlToolbar, true);
            txtURL.setEnabled(true);
            txtURL.setEditable(URL_EDITABLE);
            btnGo.setEnabled(true);
            html.setEnabled(true);
            scroller.setEnabled(true);
            scroller.getHorizontalScrollBar().setEnabled(true);
            scroller.getVerticalScrollBar().setEnabled(true);
            scroller.setWheelScrollingEnabled(true);
            // Removing all listeners before re-adding this keeps it registered exactly once; the
            // listener list accepts duplicates, so repeated setLeader(true) calls would otherwise
            // make each click be handled several times.
            removeAllHyperlinkListeners();
            html.addHyperlinkListener(this);
        } else {
            this.setCursor(forbiddenCursor);
            ctrlToolbar.setCursor(forbiddenCursor);
            txtURL.setCursor(forbiddenCursor);
            btnGo.setCursor(forbiddenCursor);
            html.setCursor(forbiddenCursor);
            JTools.setToolBarEnabled(ctrlToolbar, false);
            txtURL.setEnabled(false);
            txtURL.setEditable(URL_EDITABLE);
            btnGo.setEnabled(false);
            html.setEnabled(false);
            scroller.setEnabled(false);
            scroller.getHorizontalScrollBar().setEnabled(false);
            scroller.getVerticalScrollBar().setEnabled(false);
            scroller.setWheelScrollingEnabled(false);
            removeAllHyperlinkListeners();
        }
    }

    /**
     * Sends an VisualToolEvent with data parameter from this component
     *
     * @param type Event type
     * @param data Data
     */
    private void sendVisualToolEvent(String type, Object data) {
        // Wraps the payload as {type, value}, which becomes the data entry of the outer {name,
        // data} table.
        Hashtable<String, Object> h = new Hashtable<String, Object>();
        h.put("type", type);
        h.put("value", data);
        sendVisualToolEvent(h);
    }

    /**
     * Gets the txtURL recognizing protocol given
     *
     * @return URL
     */
    private String getTxtURL() {
        String aURL = txtURL.getText().trim();
        if (aURL.length() > 0) {
            String checkForProtocol = aURL.substring(0, Math.min(7, aURL.length())).toLowerCase();
            if ("http://".equals(checkForProtocol)
                    || "https:/".equals(checkForProtocol)
                    || checkForProtocol.startsWith("file:/")) {
                // nothing to do
            } else {
                if (checkForProtocol.indexOf(':') == 1) {// is there a ":" in the second position
                    aURL = new StringBuilder("file:/").append(aURL).toString();
                } else {
                    aURL = new StringBuilder("http://").append(aURL).toString();
                }
            }
        }
        return aURL;
    }

    /**
     * Adds a new url into the history
     *
     * @param htmlPage
     */
    public void addToHistoryURL(String htmlPage) {
        // Drops any forward entries before adding, as a browser does. Example: history [a,b,c] at
        // index 0, adding d sets index 1, cuts the history to [a], then appends, giving [a,d]. On
        // empty history the index goes from -1 to 0 and history becomes [d].
        historyIndex++;
        history.setSize(historyIndex);
        history.add(htmlPage);
    }

    /**
     * Updates the page
     *
     */
    public void updatePage() {
        if (bLeader) {
            // Back is possible when an earlier entry exists, and forward when a later one exists.
            JTools.setToolBarButtonEnabled(ctrlToolbar, "helpBack",
                    (historyIndex > 0));
            JTools.setToolBarButtonEnabled(ctrlToolbar, "helpForward",
                    (historyIndex + 1 < history.size()));
        }
        // Needs a valid index; with empty history and index -1 the get call throws.
        txtURL.setText((String) history.get(historyIndex));
        // Loading is deferred to a later event-thread turn, and historyIndex is read again when it
        // runs, so the page loaded is the one current at that time.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                String htmlUPage = (String) history.get(historyIndex);
                Document doc = html.getDocument();
                URL aURL = null;
                try {
                    aURL = new URL(htmlUPage);
                } catch (MalformedURLException e) {
                    lblStatus.setText(helpMsgMalFormedURL);
                    getToolkit().beep();
                    System.err.println(new StringBuilder("Malformed url: ").append(htmlUPage).append(", ").append(
                            e.getMessage()).toString());
                    return;
                }
                if (aURL == null) {
                    return;
                }
                try {
                    // The loading message appears only when the target differs from the current
                    // page; the "page" property change clears it once loading is done.
                    if (!aURL.equals(html.getPage())) {
                        lblStatus.setText(helpMsgLoading);
                    }
                    // Opening and closing a stream first makes an unreadable resource throw here,
                    // so the catch shows the error instead of the pane starting to load it.
                    aURL.openStream().close();
                    html.setPage(aURL);
                } catch (Exception ex) {
                    System.err.println(new StringBuilder("JColabBrowser exception: ").append(ex).toString());
                    lblStatus.setText(helpMsgError);
                    // Restores the document captured before the attempt, so the pane keeps showing
                    // the previous content.
                    html.setDocument(doc);
                    getToolkit().beep();
                }

            }
        });
    }

    /**
     * Performs property change events
     *
     * @param e PropertyChangeEvent
     */
    @Override
    public void propertyChange(PropertyChangeEvent e) {
        // JEditorPane reports a "page" property change after setPage, which marks the end of
        // loading.
        if ("page".equals(e.getPropertyName())) {
            lblStatus.setText(" ");
        }
    }

    /**
     * Performs the commands
     *
     * @param aCmd
     */
    private void doCommand(String aCmd) {
        // Scroll broadcasts are held off for the whole command. Every recognized command then
        // sends its own event; unknown commands do nothing.
        bSendAdjustEvent = false;
        if ("helpHome".equals(aCmd)) {
            // Home jumps to the first history entry without dropping any later entries.
            historyIndex = 0;
            updatePage();
            sendVisualToolEvent("Action", aCmd);
        } else if ("helpBack".equals(aCmd)) {
            // Clamped at 0: Back at index 0 stays at 0 and reloads that page.
            historyIndex--;
            if (historyIndex < 0) {
                historyIndex = 0;
            }
            updatePage();
            sendVisualToolEvent("Action", aCmd);
        } else if ("helpForward".equals(aCmd)) {
            // Clamped at the last index, so Forward at the newest entry reloads it.
            historyIndex++;
            if (historyIndex >= history.size()) {
                historyIndex = history.size() - 1;
            }
            updatePage();
            sendVisualToolEvent("Action", aCmd);
        } else if ("helpReload".equals(aCmd)) {
            updatePage();
            sendVisualToolEvent("Action", aCmd);
        } else if ("helpGo".equals(aCmd) || "txtURL".equals(aCmd)) {
            // By the time the field is read below, updatePage has replaced its text with the
            // normalized URL. Peers therefore receive the history entry, converted to config form
            // when helpTool exists.
            addToHistoryURL(getTxtURL());
            updatePage();
            // send the txtURL
            String url = txtURL.getText();
            if (helpTool != null) {
                url = helpTool.completeUrlToConfigUrl(url);
            }
            sendVisualToolEvent("GoTo", url);
        }
        bSendAdjustEvent = true;
    }

    /**
     * Performs actions
     *
     * @param e ActionEvent
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // All toolbar, Go button and URL field actions are routed through doCommand.
        doCommand(e.getActionCommand());
    }

    /**
     * Checks if the link is of jColab type
     *
     * @param link
     * @return true, if yes
     */
    private boolean isColabType(String link) {
        // The prefix check is case-sensitive.
        return link.startsWith("model:");
    }

    /**
     * Follows a click into a hyperlink
     *
     * @param e HyperlinkEvent
     */
    @Override
    public void hyperlinkUpdate(HyperlinkEvent e) {
        // Only clicks are handled; entered and exited events are ignored.
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            String s = e.getDescription();
            if (isColabType(s)) {
                try {
                    // "model:<uri>" names a model by its uri relative to the page
                    URI modelUri = html.getPage().toURI().resolve(s.substring("model:".length()));
                    ColabResource colabResource =
                            helpTool.getCatchedResourceManager().getColabResource(modelUri);
                    Broker.sendColabResourceEvent(colabResource, 0L, "loadColabResource");
                } catch (URISyntaxException ex) {
                    // A page URL that cannot be converted to a URI lands here and is only logged.
                    logger.log(Level.WARNING, "Error in link", ex);
                }
            } else {
                // open as plain http link
                String htmlPage = e.getURL().toString();
                // The event's full URL is used, so relative links already point at the right
                // place.
                addToHistoryURL(htmlPage);

                // Keeps scroll changes from this navigation from being broadcast; they are turned
                // back on after the GoTo event is sent.
                bSendAdjustEvent = false;
                updatePage();
                if (helpTool != null) {
                    htmlPage = helpTool.completeUrlToConfigUrl(htmlPage);
                }
                sendVisualToolEvent("GoTo", htmlPage);
                bSendAdjustEvent = true;
            }
        }
    }

    /**
     * React to an adjust event
     *
     * @param e AdjustmentEvent
     */
    @Override
    public void adjustmentValueChanged(AdjustmentEvent e) {
        // Skipped while a page change or remote event is being applied.
        if (!bSendAdjustEvent) {
            return;
        }

        Adjustable a = (Adjustable) e.getAdjustable();
        Hashtable<String, Object> h = new Hashtable<String, Object>();
        h.put("orientation",
                (a.getOrientation() == Adjustable.HORIZONTAL ? "horizontal"
                        : "vertical"));
        // The absolute value is sent as well, though receiveVisualToolEvent only reads relvalue.
        h.put("value", Integer.valueOf(e.getValue()));

        // Same ratio as getHorizontalRelPosition and getVerticalRelPosition. Example: value 300 on
        // a bar ranging 0 to 1200 sends 0.25.
        double d = ((double) a.getValue()) / (a.getMaximum() - a.getMinimum());
        h.put("relvalue", Double.valueOf(d));

        // Sent on every value change that passes the guard, so dragging a scrollbar produces a
        // stream of Adjust events.
        sendVisualToolEvent("Adjust", h);
    }
}
