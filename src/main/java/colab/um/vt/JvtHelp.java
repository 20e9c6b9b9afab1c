package colab.um.vt;

import colab.all.vt.JColabWindow;
import colab.um.JColab;
import colab.um.environment.ColabEvent;
import colab.um.environment.ColabTool;
import colab.um.environment.ControlException;
import colab.um.environment.Environment;
import colab.um.tools.JTools;
import colab.um.vt.swing.ColabComponent;
import colab.um.vt.swing.JColabBrowser;
import colab.um.vt.util.JuEnv;
import colab.um.xml.nanoxml.XMLElement;
import colab.um.xml.types.JxtTools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Help tool showing html content in a tabbed pane with a user view and a
 * leader view. An LED icon marks the selected tab and the leader tab title
 * flashes when the leader browses. The status passes the active tab and the
 * leader view details (scrolling position, history index and visited pages)
 * via getStatus() and xmlSetStatus().
 */
public class JvtHelp extends JColabWindow implements ColabTool,
        ActionListener, ChangeListener
{

    static final long serialVersionUID = -316741912823791311L;
    /** GUI components for user and leader views and its selector */
    private JTabbedPane tabbedpane;
    private JColabBrowser userBrowser, leaderBrowser;
    /** Timer to flash leader tab title */
    private Timer rtimer;
    /** The foreground color to use for leader tab title */
    private Color leaderTabColor = Color.red;
    /** Title for window and tabs */
    private String helpWindowTitle, leaderTabMsg, userTabMsg;
    /** Icons to indicate tab selection on or off */
    private ImageIcon ledOn, ledOff;
    /** The html home file for the server environment */
    private static final String serverHelpUrlLocation = ":8080/colab/help/";
    /** The html home file location, used to cut external URLs from history or build default URLs */
    private String htmlHomePath = "";

    /**
     * Constructor of the tool to build the graphic user interface
     */
    public JvtHelp()
    {
        try
        {
            // call GUI components creator method
            getContentPane().add(createComponents(), BorderLayout.CENTER);
            // pack() lays out the components. The size set at the end of the constructor then
            // replaces the packed size.
            pack();
        }
        catch ( Exception ex )
        {
            // error setting GUI up
            exMsg("Creator method exception !", ex);
        }
        // create the timer to flash leader tab title
        rtimer = new Timer(500, this);
        // get window title and put as title
        helpWindowTitle = JTools.getAppResourceString("HelpTitle");
        setTitle(helpWindowTitle);
        // set window size
        setSize(JTools.getSysResourceSize("Help"));
    }

    private JPanel createComponents()
    {
        // create the top panel that includes all components
        JPanel top = new JPanel();
        top.setLayout(new BorderLayout());
        tabbedpane = new JTabbedPane();
        tabbedpane.setTabPlacement(SwingConstants.BOTTOM);
        // create view user browser
        userBrowser = new JColabBrowser(this);
        userBrowser.sendEvents(false);
        // create view leader browser
        leaderBrowser = new JColabBrowser(this);
        leaderBrowser.sendOnlyLeaderEvents(true);
        // get selector messages for resource bundle
        userTabMsg = JTools.getAppResourceString("helpUserTab");
        leaderTabMsg = JTools.getAppResourceString("helpLeaderTab");
        // get LED icons for selector tab
        ledOn = new ImageIcon(JTools.getSysResourceImage("helpLedOn"));
        ledOff = new ImageIcon(JTools.getSysResourceImage("helpLedOff"));
        // In single-user mode only the leader browser is shown, and the tabbed pane is never added
        // to the window. It still gets two tabs, with an empty panel standing in for the leader
        // view, so index 1 stays valid for the icon, colour, selection and tab_index code
        // elsewhere.
        if (isOnlyOneUserEver())
        {
            // single user: only the leader view is shown, tabs stay detached
            top.add(leaderBrowser, BorderLayout.CENTER);
            tabbedpane.add(userTabMsg, userBrowser);
            tabbedpane.add(leaderTabMsg, new JPanel());
        }
        else
        {
            // add the two tabbed pane
            tabbedpane.add(userTabMsg, userBrowser);
            tabbedpane.add(leaderTabMsg, leaderBrowser);
            // add the tab pane to top container
            top.add(tabbedpane, BorderLayout.CENTER);
        }
        // set images to selecter
        tabbedpane.setIconAt(0, ledOff);
        // Both tabs start with the off LED. The leader tab's default foreground is read after this
        // and kept in leaderTabColor, so the flash timer can restore it.
        tabbedpane.setIconAt(1, ledOff);
        // add state listener to tabbed pane
        tabbedpane.addChangeListener(this);
        // get leader tab color from tab component
        leaderTabColor = tabbedpane.getForegroundAt(1);
        // finally return top component
        return top;
    }

    private boolean isOnlyOneUserEver()
    {
        // Fixed to true, so the result depends only on JColab.bStandAlone.
        boolean isStandAloneVersion = true; //TODO: should be set accordingly domain configuration.
        boolean isSingleUserMode = JColab.bStandAlone;
        if (isStandAloneVersion && isSingleUserMode)
            return true;
        return false;
    }

    /**
     * Sends a HEAD request and accepts only HTTP 200. Any exception gives false, including a
     * malformed URL and a non-HTTP URL, whose connection fails the cast.
     */
    private boolean checkURLConnection(String htmlUPage)
    {
        try
        {
            URL aURL = new URL(htmlUPage);
            // ask only for the headers to check the page exists
            HttpURLConnection c = (HttpURLConnection) aURL.openConnection();
            c.setRequestMethod("HEAD");
            if ( c.getResponseCode() == HttpURLConnection.HTTP_OK  )
            {
                return true;
            }
            return false;
        }
        catch (Exception ex) {
        }
        return false;
    }

    private String getServerHomeHtml()
    {
        String htmlUrl = "";
        try
        {
            String srvIP = getEnvironment().getServerIP();
            if ( srvIP == null )
            {
                warningMsg("getServerHomeHtml(): can't get Broker Server IP.");
                // "unknown" keeps the URL well formed; the later HEAD probe on it simply fails.
                srvIP = "unknown";
            }
            htmlUrl = "http://"+ srvIP + serverHelpUrlLocation;
        }
        catch (Exception ex)
        {
            // On an exception the result is "", and the language and location parts are appended
            // to it.
            exMsg("getServerHomeHtml() error !", ex);
        }
        return htmlUrl;
    }

    private String getHtmlHomePath()
    {
        String htmlUrl = "";
        // In the stand-alone version the home path comes from the environment in run(). Otherwise
        // it is built from the server address, and the language falls back to "en" when it cannot
        // be read.
        if (getEnvironment().isStandAloneVersion())
        {
            htmlUrl = htmlHomePath;
        }
        else
        {
            String workingLanguage = "en";
            try
            {
                workingLanguage = getEnvironment().getWorkingLanguage();
            }
            catch (ControlException ex)
            {
                logger.log(Level.INFO, "Exception during getWorkingLanguage", ex);
            }
            htmlUrl = getServerHtmlHomePath(workingLanguage);
        }
        return htmlUrl;
    }

    private String getServerHtmlHomePath(String language)
    {
        long buildingId=0, floorLevel=0;

        try
        {
            buildingId = getEnvironment().getBuildingId();
            floorLevel = getEnvironment().getFloorLevel();
        }
        catch (ControlException ex)
        {
            logger.log(Level.INFO, "Exception during get location info", ex);
        }
        String htmlUrl = getServerHomeHtml() + language + "/b" +
            buildingId + "/f" + floorLevel + '/';
        return htmlUrl;
    }

	/**
     * Returns the default URL for this room. However if there is no defined URL
     * for this room in the actual language configuration, uses the according
     * room in English as default.
     * @return the general URL of this room
     */
    private String getDefaultURL()
    {
        String htmlHomePath = getHtmlHomePath();

        String htmlUrl = htmlHomePath;
        try
        {
            String rname = "";
            long rid = getRoom();
            // Rooms -1, 5 and any unknown id all map to room.htm, the unknown ones with a warning.
            switch ( (int) rid )
            {
                case -1:
                    rname = "room.htm";
                    break;
                case 1:
                    rname = "hall.htm";
                    break;
                case 2:
                    rname = "theory.htm";
                    break;
                case 3:
                    rname = "lab.htm";
                    break;
                case 4:
                    rname = "meeting.htm";
                    break;
                case 5:
                    rname = "room.htm";
                    break;
                default:
                    logger.warning("Tool in unknown room:" + rid);
                    rname = "room.htm";
            }
            htmlUrl += rname;

            // Only the server version is probed. If the page is missing in the working language,
            // the English page for the same building and floor is used, and it is kept even when
            // it is missing too.
            if (!getEnvironment().isStandAloneVersion() && !checkURLConnection(htmlUrl))
            {
                /* If url does not exist, chek if url in english with same room exist */
                htmlUrl = getServerHtmlHomePath("en") + rname;
                if (checkURLConnection(htmlUrl))
                    logger.info("Could find language default url (" +
                                htmlUrl + "), used english version instead");
                else
                    logger.warning("Could find default url at all: " + htmlUrl);
            }
        }
        catch ( Exception ex )
        {
            // On an exception the URL built so far is returned, at least the home path.
            logger.log(Level.WARNING, "Exception during getDefaultURL", ex);
        }
        return htmlUrl;
    }

    /**
     * Convert a relative URL to its corresponding complete URL.
     * It assumes the relative URL belongs to the current directory of
     * the pane/tool. A null URL gives the default URL.
     * @param url the URL to be completed
     * @return the complete URL
     */
    public String configToCompleteUrl(String url)
    {
        String completeUrl = url;
        if (completeUrl == null)
            return getDefaultURL();
        // A URL that is already complete is kept as is; only null gets the room default.
        try
        {
            new URL(completeUrl);
            return completeUrl;
        }
        catch (java.net.MalformedURLException ex)
        {
        }
        completeUrl = getHtmlHomePath() + completeUrl;
        return completeUrl;
    }

    /**
     * Convert a complete URL into its relative complete URL.
     * An external URL stays as is.
     * @param url the complete URL to be converted into relative
     * @return the relative URL
     */
    public String completeUrlToConfigUrl(String url)
    {
        String homePath = getHtmlHomePath();
        if (url.startsWith(homePath))
            return url.substring(homePath.length());
        return url;
    }

    public void actionPerformed(ActionEvent e)
    {
        // this method is only used for leader tab flashing color
        rtimer.stop();
        tabbedpane.setForegroundAt(1, leaderTabColor);
    }

    /**
     * The title is reset on every tab change, which drops the leader suffix set on a leadership
     * transfer.
     */
    public void stateChanged(ChangeEvent e)
    {

        // get selector
        JTabbedPane pane = (JTabbedPane) e.getSource();
        // get the index of active tab
        int v = pane.getSelectedIndex();
        // always specify the window title
        setTitle(helpWindowTitle);
        // Always true with the two tabs added in createComponents().
        if ( tabbedpane.getTabCount() > 1 )
        {
            // change LED status acording to tab selection
            tabbedpane.setIconAt(0, v == 0 ? ledOn : ledOff);
            tabbedpane.setIconAt(1, v == 1 ? ledOn : ledOff);
        }
    }

    // Communications related methods

    /**
     * Receive and process VisualToolEvent
     * @param e The received ColabEvent
     */
    private void receiveVisualToolEvent(ColabEvent e)
    {
        // only non leaders follow the events and flash the leader tab
        if ( "VisualToolEvent".equals(e.name) && !isLeader() )
        {
            // Visual tool events are switched off while the leader's change is applied to the
            // components, and switched back on afterwards.
            setVisualToolEvent(false);
            String type = (String) e.values.get("typeVT");
            Object data = e.values.get("data");
            // Only ColabComponent events are handled; other event types are ignored.
            if ( "ColabComponent".equals(type) )
            {
                Hashtable h = (Hashtable) data;
                String cname = (String) h.get("name");
                if ( "JvtHelp_leader".equals(cname) )
                {
                    // The timer is only started when idle, so a burst of leader events keeps the
                    // tab red for at most about 500 ms from the first event. actionPerformed()
                    // then stops the timer and restores the default colour.
                    if ( !rtimer.isRunning() )
                        rtimer.start();
                    // Uses red directly; leaderTabColor holds the default colour to restore, not
                    // the flash colour.
                    tabbedpane.setForegroundAt(1, Color.red);
                }
                // be sure to dispatch the event to colab components
                for ( ColabComponent c : getColabComponents() )
                    c.receiveVisualToolEvent(e);
            }
            setVisualToolEvent(true);
        }
    }

    // persistence and configuration related methods

    /**
     * Sets the XML configuration
     * @param config The XML configuration
     * @return false if the configuration could not be parsed
     */
    public boolean xmlSetStatus(String config)
    {
        // parse the configuration into the root element
        XMLElement xmlRoot = new XMLElement();
        // The parent parses the config into xmlRoot. False means nothing was applied.
        if ( !super.xmlSetStatus(xmlRoot, config, getColabToolName()) )
            return false;
        // process specific tool configuration
        // get root element children enumeration
        Enumeration e = xmlRoot.getChildren().elements();
        while ( e.hasMoreElements() )
        {
            XMLElement c = (XMLElement) e.nextElement();
            String tag = c.getName();
            if ( "status".equals(tag) ) // tool internal status
                vtwSetStatus(c);
            else if ( "tab_index".equals(tag) ) // current selected tab
            {
                // Indexes at or beyond the tab count are ignored.
                int i = JxtTools.intValue(c.getContent(),
                                          "JvtHelp->xmlSetStatus XML <tab_index> has not a valid tab index value");
                // sanity check
                if ( tabbedpane.getTabCount() > i )
                    tabbedpane.setSelectedIndex(i);
            }
            else if ( "leader_config".equals(tag) ) // leader internal status
                xmlSetViewConfig("leader", c);
            else
                warningMsg("xmlSetStatus() unknown tag '" + tag + "' !");
        }
        return true;
    }

    /**
     * Sets internal browsers configuration, depending on the view. Configuration
     * includes the internal navigation state details, as currentpage, history
     * and internal scrolling position.
     * @param browser The view id, "user" or "leader"
     * @param xml The XML configuration details element
     */
    private void xmlSetViewConfig(String browser, XMLElement xml)
    {
        // Values default to 0. The index and scroll positions are applied only after all children
        // are read, so tag order does not matter. History entries are appended through
        // addToHistoryURL; the history is not cleared here.
        double hpos = 0, vpos = 0;
        int idx = 0;
        // process element children
        Enumeration e = xml.getChildren().elements();
        while ( e.hasMoreElements() )
        {
            XMLElement c = (XMLElement) e.nextElement();
            String tag = c.getName();
            if ( "index".equals(tag) )
                idx =
                    JxtTools.intValue(c.getContent(),
                                      "JvtHelp->xmlSetViewConfig XML <index> has not a valid index value");
            else if ( "history".equals(tag) )
            {
                if ( "user".equals(browser) )
                    userBrowser.addToHistoryURL(configToCompleteUrl(c.getContent()));
                else if ( "leader".equals(browser) )
                    leaderBrowser.addToHistoryURL(configToCompleteUrl(c.getContent()));
            }
            else if ( "vpos".equals(tag) )
                vpos =
                    JxtTools.doubleValue(c.getContent(),
                                         "JvtHelp XML <vpos> has not a valid double value");
            else if ( "hpos".equals(tag) )
                hpos =
                    JxtTools.doubleValue(c.getContent(),
                                         "JvtHelp XML <hpos> has not a valid double value");
            else
                warningMsg("xmlSetViewConfig() unknown viewconfig tag '" + tag + "' !");
        }
        // An index out of range, for example -1 saved from an empty history, falls back to 0
        // without loading a page. Scroll positions are set either way.
        if ( "user".equals(browser) )
        {
            // sanity check for index
            if ( idx >= 0 && idx < userBrowser.getHistory().size() )
            {
                userBrowser.setHistoryIndex(idx);
                userBrowser.updatePage();
            }
            else
                userBrowser.setHistoryIndex(0); // ready
            // now set scrolling positions
            userBrowser.setVerticalRelPosition(vpos);
            userBrowser.setHorizontalRelPosition(hpos);
        }
        else if ( "leader".equals(browser) )
        {
            // sanity check for index
            if ( idx >= 0 && idx < leaderBrowser.getHistory().size() )
            {
                leaderBrowser.setHistoryIndex(idx);
                leaderBrowser.updatePage();
            }
            else
                leaderBrowser.setHistoryIndex(0); // ready
            // now set scrolling positions
            leaderBrowser.setVerticalRelPosition(vpos);
            leaderBrowser.setHorizontalRelPosition(hpos);
        }
    }

    /**
     * Sets the status received on a VisualToolEvent, with visual tool
     * events switched off while it is applied.
     * @param config The XML status to set
     */
    public void setStatus(String config)
    {
        // run() also calls this, before it enables events at its end.
        setVisualToolEvent(false);
        xmlSetStatus(config);
        setVisualToolEvent(true);
    }

    /**
     * Gets the list of internal colab components
     * @return The Vector of Colab components
     */
    public Vector<ColabComponent> getColabComponents()
    {
        // A new Vector each call, with the user browser first. After cleanUp() both entries are
        // null.
        Vector<ColabComponent> v = new Vector<>();
        v.add(userBrowser);
        v.add(leaderBrowser);
        return v;
    }

    /**
     * Run this tool with the given environment and configuration
     * @param e The Environment reference to use
     * @param config The initial configuration to set
     */
    public void run(Environment e, String config)
    {
        // call parent method, to initialize user interface and communications
        try
        {
            super.run(e, config);
        }
        catch (Exception ex)
        {
            exMsg("Exception calling parent run() method !", ex);
        }

        // This must be set before getDefaultURL() below, because in the stand-alone version the
        // home path is read from this field. Before this line it is "", so relative URLs would
        // resolve against nothing.
        htmlHomePath = e.getHtmlHomePath();

        // The name "JvtHelp_leader" must match the name tested in receiveVisualToolEvent(), or the
        // leader tab never flashes.
        userBrowser.setEnvironment(getEnvironment(), this, "JvtHelp_user");
        leaderBrowser.setEnvironment(getEnvironment(), this, "JvtHelp_leader");

        // The same flags as in createComponents(), set again after setEnvironment.
        userBrowser.sendEvents(false);
        leaderBrowser.sendOnlyLeaderEvents(true);

        // The leader works only in the leader tab; the user tab is disabled.
        if ( isLeader() )
        {
            leaderBrowser.setLeader(true);
            tabbedpane.setSelectedIndex(1);
            tabbedpane.setEnabledAt(0, false);
        }
        else
            leaderBrowser.setLeader(false);
        // get the room associated home help page
        String home = getDefaultURL();
        // set initial URL only if there isn't already configuration
        if ( !JTools.hasValue(config) )
        {
            debugMsg("Home is [" + home + "]");
            leaderBrowser.setHistoryIndex(-1);  // empty history
            leaderBrowser.addToHistoryURL(home);
            leaderBrowser.updatePage();
        }
        else
            setStatus(config);
        // The user view is never part of the status, so it always restarts at the room home page.
        userBrowser.setHistoryIndex(-1);  // empty history
        userBrowser.addToHistoryURL(home);
        userBrowser.updatePage();
        // ready to sync now
        JuEnv.envStatusReady(getEnvironment(), this);
        // add ourselves as room/tool events listeners
        JuEnv.envAddToolListenerEvents(getEnvironment(), this);
        JuEnv.envAddFloorControlEventsListener(getEnvironment(), this);

        // Events are enabled last, so the setup above is not sent out.
        setVisualToolEvent(true);
    }

    /**
     * Received a colab event this tool must process: visual tool events
     * and transfer of leadership events.
     * @param e The received ColabEvent
     */
    public void updateEvent(ColabEvent e)
    {
        // call parent method first
        try
        {
            super.updateEvent(e);
        }
        catch (Exception ex)
        {
            exMsg("Exception calling parent updateEvent() method !", ex);
        }
        // then process own basic events
        if ( "VisualToolEvent".equals(e.name) )
            receiveVisualToolEvent(e);
        else if ( "transferLeadership".equals(e.name) )
        {
            String newUserLeader = (String) e.values.get("newLeader");
            // The leader gets the same tab setup as in run(). Everyone else gets the user tab
            // enabled again, and their current selection is kept.
            if ( newUserLeader.equals(getUser()) )
            {
                leaderBrowser.setLeader(true);
                tabbedpane.setSelectedIndex(1);
                tabbedpane.setEnabledAt(0, false);
                // Set window title
                setTitle(helpWindowTitle + " - " + leaderTabMsg);
            }
            else
            {
                leaderBrowser.setLeader(false);
                tabbedpane.setEnabledAt(0, true);
                setTitle(helpWindowTitle);
            }
        }
    }

    /**
     * Gets the status this tool will set on a VisualToolEvent. Only the
     * leader view is stored, with history URLs relative to the home path.
     * @return The XML representing the current full tool configuration
     */
    public String getStatus()
    {
        // Only the tab index and the leader view are stored. History URLs are relative to the home
        // path, so xmlSetStatus() can complete them against the receiver's home path.
        StringBuffer buffer = new StringBuffer(512);

        buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        buffer.append("<JvtHelp xmlns=\"http://www.co-lab.nl/xml\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"http://www.co-lab.nl/xml JvtHelp.xsd\">\n");
        // tool name
        buffer.append("<name>");
        buffer.append(getColabToolName());
        buffer.append("</name>\n");
        // swing window status
        buffer.append("<status>\n");
        buffer.append(vtwGetStatus("\t"));
        buffer.append("</status>\n");
        // active tab index
        buffer.append("<tab_index>");
        buffer.append(tabbedpane.getSelectedIndex());
        buffer.append("</tab_index>\n");
        // leader view configuration
        buffer.append("<leader_config>\n");
        buffer.append("\t<vpos>");
        buffer.append(leaderBrowser.getVerticalRelPosition());
        buffer.append("</vpos>\n");
        buffer.append("\t<hpos>");
        buffer.append(leaderBrowser.getHorizontalRelPosition());
        buffer.append("</hpos>\n");
        buffer.append("\t<index>");
        buffer.append(leaderBrowser.getHistoryIndex());
        buffer.append("</index>\n");
        // now the history
        Vector vl = leaderBrowser.getHistory();
        for ( int i = 0; i < vl.size(); i++ )
        {
            buffer.append("\t<history>");
            buffer.append(JTools.xmlEscape(completeUrlToConfigUrl((String)vl.elementAt(i))));
            buffer.append("</history>\n");
        }
        buffer.append("</leader_config>\n");

        buffer.append("</JvtHelp>\n");
        return buffer.toString();
    }

    /**
     * Clean up this tool, to release all used resources
     */
    public void cleanUp()
    {
        // The browser fields are nulled at the end, so nothing that touches the browsers may run
        // after this.
        super.cleanUp();
        // remove listeners
        userBrowser.setAdjustmentListener(false);
        leaderBrowser.setAdjustmentListener(false);
        userBrowser.removeAllHyperlinkListeners();
        leaderBrowser.removeAllHyperlinkListeners();
        tabbedpane.removeChangeListener(this);
        // nulify objects
        userBrowser = null;
        leaderBrowser = null;
    }

}
