/*
 * Builds Swing menus, popup menus, toolbars and button panels from key lists held in two static
 * resource bundles, and adds lookup, formatting, validation, sorting and clipboard helpers. The
 * constructor must run first, because it fills the two static JResources fields that the resource
 * and component methods read. The sys bundle supplies key lists, images, bounds and sizes, and the
 * app bundle supplies labels and tooltips. Each created item gets its resource key as its action
 * command, and the setter and finder methods later locate items by comparing that command. Key
 * suffixes pick the component kind: CB check box, TB toggle button, LB disabled caption, SM
 * submenu, a leading '#' a colour swatch, and "-" a separator or gap.
 */
package colab.um.tools;

import colab.um.xml.types.JxtTools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.table.TableModel;

public class JTools {
    /**
     * Static and shared by the whole application. It is assigned by the constructor and replaced
     * by setAppLocale, and it stays null until a JTools has been constructed.
     */
    public static JResources appresources;
    /**
     * Holds the key lists, images, bounds and sizes for menus and toolbars. It is set only by the
     * constructor, so setAppLocale leaves it unchanged.
     */
    public static JResources sysresources;

    
    //-----------------------------------------------------------------------------
    public JTools(String appRes, String sysRes) { 
        appresources = new JResources(appRes); 
        sysresources = new JResources(sysRes); 
    }

    /**
     * Swaps only the app bundle for one in aLocale. Menus built earlier keep their old labels,
     * because their text was set on the components when they were created.
     */
    public static void setAppLocale(String appRes, Locale aLocale) {
        appresources = new JResources(appRes, aLocale); 
    }

    public static String getAppResourceString(String aName) {
        return appresources.getResourceString(aName);
    }

    /**
     * When the lookup yields null, defaultValue is returned; for example, a missing "titleX" with
     * defaultValue "Untitled" returns "Untitled".
     */
    public static String getAppResourceStringDef(String aName, String defaultValue) {
        String s;
        
        s = appresources.getResourceString(aName);
        return (s == null) ? defaultValue : s;
    }

    public static String getSysResourceString(String aName) {
        return sysresources.getResourceString(aName);
    }

    /**
     * Resource keys follow a suffix convention: the name "help" is looked up as "helpFile", and
     * the sibling methods append "Image", "Bounds" or "Size" the same way.
     */
    public static URL getSysResourceFile(String aName) {
        return sysresources.getResource(aName + "File");
    }

    public static URL getSysResourceImage(String aName) {
        return sysresources.getResource(aName + "Image");
    }

    public static ImageIcon getSysResourceImageIcon(String aName) {
        URL u; ImageIcon icon;
        
        // A missing image yields an empty ImageIcon instead of null, so callers can pass the
        // result straight to a component.
        u = sysresources.getResource(aName + "Image");
        if (u == null) icon = new ImageIcon();
        else           icon = new ImageIcon(u);
        return icon;
    }
    
    public static Rectangle getSysResourceBounds(String aName) {
        return sysresources.getResourceBounds(aName + "Bounds");
    }

    public static Dimension getSysResourceSize(String aName) {
        return sysresources.getResourceDimension(aName + "Size");
    }

    // Splits a ';'-separated resource string into its parts
    public static Vector<String> getAppResourceVector(String aName) {
        Vector<String> v = new Vector<String>();
        String s;
        
        s = getAppResourceString(aName);
        // StringTokenizer drops empty tokens, so "a;;b;" gives exactly the two elements "a" and
        // "b".
        StringTokenizer t = new StringTokenizer(s, ";", false);
        while (t.hasMoreTokens()) v.addElement(t.nextToken());
        return v;
    }

    // Resource string contains substitution string "%1"
    public static String getAppResourceString(String aName, String replacement) {
        String s; int i;
        
        s = appresources.getResourceString(aName);
        // Only the first "%1" is substituted, and the inserted text is not rescanned: "Open %1
        // (%1)" with "a.txt" gives "Open a.txt (%1)".
        i = s.indexOf("%1");
        if (i >= 0) s = s.substring(0, i) + replacement + s.substring(i + 2);
        return s;
    }

    public static JMenuBar createMenubar(String aMenuBar, ActionListener l) {
        JMenuBar mb = new JMenuBar();
        JMenu m;
        String[] menuKeys;
        
        // The menu bar key names a list of menu keys, and createMenu then reads each menu key as
        // the list of that menu's item keys.
        menuKeys = sysresources.tokenizeResourceString(aMenuBar);
        for (int i = 0; i < menuKeys.length; i++) {
            m = createMenu(menuKeys[i], l);
            if (m != null) mb.add(m);
        }
        return mb;
    }
        
    public static JMenu createMenu(String aMenu, ActionListener l) {
        String[] itemKeys;
        JMenu menu;
        JMenuItem mi;
        
        itemKeys = sysresources.tokenizeResourceString(aMenu);
        // The menu title is the app string under the menu key plus "Label", so key "file" reads
        // "fileLabel".
        menu = new JMenu(getAppResourceString(aMenu + "Label"));
        for (int i = 0; i < itemKeys.length; i++) {
            if ("-".equals(itemKeys[i])) menu.addSeparator();
            else {
                // CheckBox Menu items
                if (itemKeys[i].endsWith("CB")) {
                    mi = new JCheckBoxMenuItem(getAppResourceString(itemKeys[i] + "Label"));
                }
                // Color Bar Menu items
                else if (itemKeys[i].startsWith("#")) {
                    // The item text is a row of solid block characters. Only its foreground
                    // colour, taken from the key itself, tells the entries apart.
                    mi = new JMenuItem("\u2588\u2588\u2588\u2588\u2588\u2588\u2588");
                    
                    Color dc = Color.black;
                    
                    // Color.decode reads the key as a number such as "#FF0000" for red. If it does
                    // not parse, the stack trace is printed and the swatch stays black.
                    try {
                        dc = Color.decode(itemKeys[i]);
                    } catch (NumberFormatException ex) {
                        System.err.println("JTools->createMenu [" + aMenu + "] exception !");
                        ex.printStackTrace(System.err);
                    }
                    
                    mi.setForeground(dc);
                }
                // Regular Menu items
                else   mi = new JMenuItem(getAppResourceString(itemKeys[i] + "Label"));
                // The icon is optional; items whose key has no "Image" entry in the sys bundle
                // show text only.
                URL url = sysresources.getResource(itemKeys[i] + "Image");
                if (url != null) {
                    mi.setHorizontalTextPosition(SwingConstants.RIGHT);
                    mi.setIcon(new ImageIcon(url));
                }
                // The key becomes the action command, which the listener receives and which
                // setMenuState and the other finders compare against.
                mi.setActionCommand(itemKeys[i]);
                mi.addActionListener(l);
                menu.add(mi);
           }
        }
        return menu;
    }

    /**
     * Walks every item of m and, recursively, of its submenus. A check box whose command equals
     * aCmd gets all three flags, while a plain item gets only visibility and enabled state, since
     * bState does not apply to it.
     */
    public static void setMenuState(JMenu m, String aCmd, boolean bEnabled, boolean bState, boolean bVisible) {
        JMenuItem miMod;
        
        for (int i = 0; i < m.getItemCount(); i++) {
            // JMenu.getItem returns null for entries that are not menu items, such as separators,
            // which is why the last branch tests for null.
            miMod = m.getItem(i);
            // CheckBox Menu items
            if (miMod instanceof JCheckBoxMenuItem) {
                JCheckBoxMenuItem cb = (JCheckBoxMenuItem)miMod;
                if (cb.getActionCommand().equals(aCmd)) {
                    cb.setVisible(bVisible);
                    cb.setEnabled(bEnabled);
                    cb.setState(bState);
                }
            }
            // recursive Sub Menu processing
            else if (miMod instanceof JMenu) setMenuState((JMenu)miMod, aCmd, bEnabled, bState, bVisible);
            // Regular Menu items
            else if (miMod != null) {
                if (miMod.getActionCommand().equals(aCmd)) {
                    miMod.setVisible(bVisible);
                    miMod.setEnabled(bEnabled);
                }
            }
        }
    }

    /**
     * Looks only one level deep, so items inside nested submenus are not reached. Every matching
     * item across all menus is updated, not just the first one.
     */
    public static void setCBMenuState(JMenuBar aMenu, String aCmd, boolean bSelected) {
        JMenu m;
        JMenuItem miMod;
        
        for (int i = 0; i < aMenu.getMenuCount(); i++) {
            m = aMenu.getMenu(i);
            for (int j = 0; j < m.getItemCount(); j++) {
                miMod = m.getItem(j);
                if (miMod != null)
                    if (miMod.getActionCommand().equals(aCmd)) miMod.setSelected(bSelected);
            }
        }
    }

    /**
     * Uses the same one-level walk as setCBMenuState, but toggles the enabled state instead of the
     * selection.
     */
    public static void setMenuButtonEnabled(JMenuBar aMenu, String aCmd, boolean bEnabled) {
        JMenu m;
        JMenuItem miMod;
        
        for (int i = 0; i < aMenu.getMenuCount(); i++) {
            m = aMenu.getMenu(i);
            for (int j = 0; j < m.getItemCount(); j++) {
                miMod = m.getItem(j);
                if (miMod != null)
                    if (miMod.getActionCommand().equals(aCmd)) miMod.setEnabled(bEnabled);
            }
        }
    }

    /**
     * JToggleButton does not extend JButton, so toggle buttons from createToolbar are never
     * returned here; getToggleButton finds those. Returns the first match, or null when none
     * matches.
     */
    public static JButton getButton(JToolBar aToolBar, String aCmd) {
        Component c;
        JButton b;
        
        for (int i = 0; i < aToolBar.getComponentCount(); i++) {
            c = aToolBar.getComponent(i);
            // Buttons
            if (c instanceof JButton) {
                b = (JButton)c;
                if (b.getActionCommand().equals(aCmd)) return b;
            }
        }
        return null;
    }
    
    public static JToggleButton getToggleButton(JToolBar aToolBar, String aCmd) {
        Component c;
        JToggleButton b;
        
        for (int i = 0; i < aToolBar.getComponentCount(); i++) {
            c = aToolBar.getComponent(i);
            // Buttons
            if (c instanceof JToggleButton) {
                b = (JToggleButton)c;
                if (b.getActionCommand().equals(aCmd)) return b;
            }
        }
        return null;
    }
    
    /**
     * Does nothing when no plain button carries aCmd.
     */
    public static void setToolBarButtonEnabled(JToolBar aToolBar, String aCmd, boolean bEnabled) {
        JButton btn;
        
        btn = getButton(aToolBar, aCmd);
        if (btn != null) btn.setEnabled(bEnabled);
    }
    
    /**
     * AbstractButton covers both plain and toggle buttons, while the strut and glue fillers are
     * skipped.
     */
    public static void setToolBarEnabled(JToolBar aToolBar, boolean bEnabled) {
        Component c;
        AbstractButton btn;
        
        for (int i = 0; i < aToolBar.getComponentCount(); i++) {
            c = aToolBar.getComponent(i);
            // Buttons
            if (c instanceof AbstractButton) {
                btn = (AbstractButton)c;
                btn.setEnabled(bEnabled);
            }
        }
    }
    
    /**
     * Acts like a radio group: the button whose command equals aCmd is selected and every other
     * toggle button is cleared in the same pass. An unknown aCmd clears them all.
     */
    public static void setToolBarToggleButtonSelected(JToolBar aToolBar, String aCmd) {
        Component c;
        JToggleButton btn;
        
        for (int i = 0; i < aToolBar.getComponentCount(); i++) {
            c = aToolBar.getComponent(i);
            // Buttons
            if (c instanceof JToggleButton) {
                btn = (JToggleButton)c;
                btn.setSelected(btn.getActionCommand().equals(aCmd));
            }
        }
    }
    
    public static void unselectToolBarToggleButton(JToolBar aToolBar) {
        JToggleButton btn;
        
        for (int i = 0; i < aToolBar.getComponentCount(); i++) {
            // Buttons
            if (aToolBar.getComponent(i) instanceof JToggleButton) {
                btn = (JToggleButton)aToolBar.getComponent(i);
                btn.setSelected(false);
            }
        }
    }
    
    // --------------------------------------------------------------------------
    // ---------------------------------------------------------- Global-Buttons
    // --------------------------------------------------------------------------

    public static JPanel createButtonPanel(String btnPanel, ActionListener l) {
        JPanel btnpanel;
        JButton b;
        String tip;
        String[] btnKeys;
        
        btnpanel = new JPanel();
        btnKeys = sysresources.tokenizeResourceString(btnPanel);
        // Uses one row with one equal-width column per key, so the buttons share the panel's width
        // evenly.
        btnpanel.setLayout(new GridLayout(1, btnKeys.length));
        for (int i = 0; i < btnKeys.length; i++) {
            tip = getAppResourceString(btnKeys[i] + "Tooltip");
            b = new JButton(getAppResourceString(btnKeys[i] + "Label"));
            if (tip  != null) b.setToolTipText(tip);
            b.setActionCommand(btnKeys[i]);
            b.addActionListener(l);
            btnpanel.add(b);
        }

        return btnpanel;
    }

    // --------------------------------------------------------------------------
    // -------------------------------------------------------------- Tool-Bars
    // --------------------------------------------------------------------------

    public static JToolBar createToolbarH(String tbStr, ActionListener l) {
        return createToolbar(tbStr, l, SwingConstants.HORIZONTAL);
    }

    public static JToolBar createToolbarV(String tbStr, ActionListener l) {
        return createToolbar(tbStr, l, SwingConstants.VERTICAL);
    }

    /**
     * Builds buttons from the key list stored under tbStr. A "-" adds a 5-pixel gap in the
     * toolbar's direction, keys ending in TB become toggle buttons, and all other keys become
     * plain buttons; each button shows the "Image" resource for its key.
     */
    public static JToolBar createToolbar(String tbStr, ActionListener l, int orientation) {
        JToolBar toolbar;
        AbstractButton b;
        URL url;
        String tip;
        String[] toolKeys;
        
        toolbar = new JToolBar(orientation);
        toolKeys = sysresources.tokenizeResourceString(tbStr);
        for (int i = 0; i < toolKeys.length; i++) {
            if ("-".equals(toolKeys[i])) {
                if (orientation == SwingConstants.HORIZONTAL) toolbar.add(Box.createHorizontalStrut(5));
                else                                          toolbar.add(Box.createVerticalStrut(5));
            }
            else {
                url = sysresources.getResource(toolKeys[i] + "Image");
                if (toolKeys[i].endsWith("TB")) b = new JToggleButton(new ImageIcon(url));
                else                            b = new JButton(new ImageIcon(url));
                b.setAlignmentY(0.5f);
                // Clicking a button with the mouse does not take focus from the component the user
                // is working in.
                b.setRequestFocusEnabled(false);
                b.setMargin(new Insets(1, 1, 1, 1));
                b.setActionCommand(toolKeys[i]);
                // A null listener is allowed; handling can be attached later by finding the button
                // through its command.
                if (l != null) b.addActionListener(l);
                tip = getAppResourceString(toolKeys[i] + "Tooltip");
                if (tip  != null) b.setToolTipText(tip);
                toolbar.add(b);
            }
        }
        // The trailing glue absorbs spare space, so the buttons stay packed at the start (left or
        // top).
        if (orientation == SwingConstants.HORIZONTAL) toolbar.add(Box.createHorizontalGlue());
        else                                          toolbar.add(Box.createVerticalGlue());

        // Fixes the toolbar in place, so the user cannot drag it out into its own window.
        toolbar.setFloatable(false);
        return toolbar;
    }

    /**
     * Builds the toolbar the same way as the resource-driven overload, but the caller supplies the
     * keys directly. Icons and tooltips still come from the resource bundles.
     */
    public static JToolBar createToolbar(String[] toolKeys, ActionListener l, int orientation) {
        JToolBar toolbar;
        AbstractButton b;
        URL url;
        String tip;
        
        toolbar = new JToolBar(orientation);
        for (int i = 0; i < toolKeys.length; i++) {
            if ("-".equals(toolKeys[i])) {
                if (orientation == SwingConstants.HORIZONTAL) toolbar.add(Box.createHorizontalStrut(5));
                else                                          toolbar.add(Box.createVerticalStrut(5));
            }
            else {
                url = sysresources.getResource(toolKeys[i] + "Image");
                if (toolKeys[i].endsWith("TB")) b = new JToggleButton(new ImageIcon(url));
                else                            b = new JButton(new ImageIcon(url));
                b.setAlignmentY(0.5f);
                b.setRequestFocusEnabled(false);
                b.setMargin(new Insets(1, 1, 1, 1));
                b.setActionCommand(toolKeys[i]);
                if (l != null) b.addActionListener(l);
                tip = getAppResourceString(toolKeys[i] + "Tooltip");
                if (tip  != null) b.setToolTipText(tip);
                toolbar.add(b);
            }
        }
        if (orientation == SwingConstants.HORIZONTAL) toolbar.add(Box.createHorizontalGlue());
        else                                          toolbar.add(Box.createVerticalGlue());

        toolbar.setFloatable(false);
        return toolbar;
    }

    // --------------------------------------------------------------------------
    // ---------------------------------------------------------- Popup-Menus
    // --------------------------------------------------------------------------

    public static JPopupMenu createPopupMenu(String pmStr, ActionListener l) {
        String[] itemKeys;
        JPopupMenu menu;
        JMenuItem mi;
        URL url;
        
        // Item kinds by key: "-" is a separator, CB a check box, LB a disabled caption, SM a
        // submenu, and anything else a plain item.
        itemKeys = sysresources.tokenizeResourceString(pmStr);
        menu = new JPopupMenu();
        for (int i = 0; i < itemKeys.length; i++) {
            // Menu Separators
            if ("-".equals(itemKeys[i])) menu.addSeparator();
            else {
                // CheckBox Menu items
                if (itemKeys[i].endsWith("CB")) {
                    mi = new JCheckBoxMenuItem(getAppResourceString(itemKeys[i] + "Label"));
                    mi.addActionListener(l);
                }
                // Fixed Label for Popup Menus
                else if (itemKeys[i].endsWith("LB")) {
                    // An LB caption is a heading, not an action. It is disabled, gets no listener
                    // and no icon, and is drawn on a blue background.
                    mi = new JMenuItem(getAppResourceString(itemKeys[i] + "Label"));
                    mi.setBackground(Color.blue);
                    mi.setEnabled(false);
                }
                // SubMenu items
                else if (itemKeys[i].endsWith("SM")) mi = JTools.createMenu(itemKeys[i], l);
                // Regular Menu items
                else {
                    mi = new JMenuItem(getAppResourceString(itemKeys[i] + "Label"));
                    mi.addActionListener(l);
                }
                // Setting the command on submenus and captions too lets setPopupMenuState and
                // setPopupMenuLabel match them by key.
                mi.setActionCommand(itemKeys[i]);
                menu.add(mi);
                // Captions are skipped here, so they never receive an icon even when an image
                // resource exists.
                if (!itemKeys[i].endsWith("LB")) {
                    url = sysresources.getResource(itemKeys[i] + "Image");
                    if (url != null) {
                        mi.setHorizontalTextPosition(SwingConstants.RIGHT);
                        mi.setIcon(new ImageIcon(url));
                    }
                }
            }
        }
        return menu;
    }

    /**
     * Unlike setMenuState, a submenu whose own command matches is changed (visibility and enabled
     * state) and is not searched further. Otherwise its contents are searched through
     * setMenuState.
     */
    public static void setPopupMenuState(JPopupMenu aPopupMenu, String aCmd, boolean bEnabled, boolean bState, boolean bVisible) {
        Component c;
        
        for (int i = 0; i < aPopupMenu.getComponentCount(); i++) {
            c = aPopupMenu.getComponent(i);
            // CheckBox Menu items
            if (c instanceof JCheckBoxMenuItem) {
                JCheckBoxMenuItem cb = (JCheckBoxMenuItem)c;
                if (cb.getActionCommand().equals(aCmd)) {
                    cb.setVisible(bVisible);
                    cb.setEnabled(bEnabled);
                    cb.setState(bState);
                }
            }
            // SubMenu items
            else if (c instanceof JMenu) {
                JMenu sm = (JMenu)c;
                if (sm.getActionCommand().equals(aCmd)) {
                    sm.setVisible(bVisible);
                    sm.setEnabled(bEnabled);
                }
                else setMenuState(sm, aCmd, bEnabled, bState, bVisible);
            }
            // Regular Menu items
            else if (c instanceof JMenuItem) {
                JMenuItem mi = (JMenuItem)c;
                if (mi.getActionCommand().equals(aCmd)) {
                    mi.setVisible(bVisible);
                    mi.setEnabled(bEnabled);
                }
            }
        }
    }

    /**
     * Relabels every direct child whose command matches, including check boxes and submenus, since
     * both are JMenuItem. Items inside submenus are not reached.
     */
    public static void setPopupMenuLabel(JPopupMenu aPopupMenu, String aCmd, String aLabel) {
        Component c;
        
        for (int i = 0; i < aPopupMenu.getComponentCount(); i++) {
            c = aPopupMenu.getComponent(i);
            // Regular Menu items
            if (c instanceof JMenuItem) {
                JMenuItem mi = (JMenuItem)c;
                if (mi.getActionCommand().equals(aCmd)) mi.setText(aLabel);
            }
        }
    }

    // --------------------------------------------------------------------------
    // ----------------------------------------------------------- Formatter
    // --------------------------------------------------------------------------

    public static String customFormat(String pattern, double value ) {
        DecimalFormat numberFormatter;
        String output;
        
        // The formatter starts from the default locale, and applyPattern keeps that locale's
        // symbols. Pattern "0.00" formats 1.5 as "1.50" in an English locale and as "1,50" in a
        // German one.
        numberFormatter = (DecimalFormat)DecimalFormat.getNumberInstance();
        numberFormatter.applyPattern(pattern);
        output = numberFormatter.format(value);
        
        return output;
    }

    public static String customFormatDot(String pattern, double value ) {
        String s;
        
        s = customFormat(pattern, value);
        // Replaces every comma in the output with a dot, giving a dot decimal separator in any
        // locale; "1,50" becomes "1.50".
        return s.replace(',', '.');
    }

    /**
     * Escapes &, < and > for XML text, e.g. "R&C" becomes "R&amp;C". Null returns null.
     */
    public static String xmlEscape(String s) {
        if (s == null) return null;
        // The & must be replaced first; doing it after < and > would turn the freshly produced
        // "&lt;" into "&amp;lt;".
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // --------------------------------------------------------------------------
    // ----------------------------------------------------------- Validators
    // --------------------------------------------------------------------------

    public static boolean hasValue(String s) {
        // Only null and "" count as empty; a string of blanks such as " " returns true.
        if (s == null) return false;
        if (s.length() < 1) return false;
        return true;
    }

    public static boolean hasData(Vector v) {
        if (v == null) return false;
        return !v.isEmpty();
    }

    public static boolean hasData(Hashtable h) {
        if (h == null) return false;
        return !h.isEmpty();
    }

    public static String NVL(String string1, String replace_with) {
        return string1 != null ? string1 : replace_with;
    }

    public static Object NVLO(Object obj1, Object replace_with){
        return obj1 != null ? obj1 : replace_with;
    }
    
    public static boolean isValidValue(String regex, String s) {
        // Pattern.matches requires the whole string to match: regex "\\d+" accepts "42" but
        // rejects "42a".
        return Pattern.matches(regex, s);
    }
    
    public static boolean isNumber(String s) {
        Pattern p;
        
        // Accepts an optional sign, digits, an optional fraction and an optional exponent.
        // "-12.5e3" and "+7" pass, while ".5", "12." and "1,5" fail.
        p = Pattern.compile("[+-]?\\d+(\\.\\d+)?([eE][-+]?\\d+)?");
        return p.matcher(s).matches();
    }

    // --------------------------------------------------------------------------
    // ----------------------------------------------------------- Sorters
    // --------------------------------------------------------------------------

    public static Hashtable invertHashtable(Hashtable h) {
        // Each value becomes a key mapped to its old key. When several keys share a value, only
        // one survives: whichever the enumeration visits last.
        Hashtable n = new Hashtable();
        Object o;
        Enumeration e = h.keys();
        
        while (e.hasMoreElements()) {
            o = e.nextElement();
            n.put(h.get(o),o);
        }
        return n;
    }
        
    public static Vector sortHashtableKeys(Hashtable h) {
        Vector v = new Vector();
        // Arrays.asList gives a fixed-size list backed by this array copy, so sorting it leaves h
        // untouched, and the sorted order is then copied into a fresh Vector. The keys must be
        // mutually Comparable, or Collections.sort throws ClassCastException.
        Object[] s = h.keySet().toArray();
        List l = Arrays.asList(s);
        Collections.sort(l);
        Iterator i = l.iterator();
        while (i.hasNext()) v.add(i.next());
        return v;
    }

    public static Vector<String> sortHashtableStringKeys(Hashtable<String, ?> h) {
        // Works the same as sortHashtableKeys, with the result typed as Strings.
        Vector<String> v = new Vector<String>();
        Object[] s = h.keySet().toArray();
        List l = Arrays.asList(s);
        Collections.sort(l);
        Iterator i = l.iterator();
        while (i.hasNext()) v.add((String)i.next());
        return v;
    }
        
    public static Vector sortHashtableKeys(Hashtable h, Comparator c) {
        Vector v = new Vector();
        Object[] s = h.keySet().toArray();
        List l = Arrays.asList(s);
        // Orders the keys by c instead of by their natural order.
        Collections.sort(l, c);
        Iterator i = l.iterator();
        while (i.hasNext()) v.add(i.next());
        return v;
    }
        
    public static Vector sortHashtableValues(Hashtable h) {
        Vector v = new Vector();
        // Sorts the values alone, so the link to their keys is lost, and a duplicate value appears
        // as many times as it occurs.
        Object[] s = h.values().toArray();
        List l = Arrays.asList(s);
        Collections.sort(l);
        Iterator i = l.iterator();
        while (i.hasNext()) v.add(i.next());
        return v;
    }
        
    public static Vector sortVector(Vector v) {
        Vector vs = new Vector();
        // Sorts an array copy, so v keeps its order and a new sorted Vector is returned.
        Object[] s = v.toArray();
        List l = Arrays.asList(s);
        Collections.sort(l);
        Iterator i = l.iterator();
        while (i.hasNext()) vs.add(i.next());
        return vs;
    }
        
    public static Vector<String> sortStringVector(Vector<String> v) {
        // Works the same as sortVector, typed for Strings.
        Vector<String> vs = new Vector<String>();
        Object[] s = v.toArray();
        List l = Arrays.asList(s);
        Collections.sort(l);
        Iterator i = l.iterator();
        while (i.hasNext()) vs.add((String)i.next());
        return vs;
    }
        
    public static Vector sortArray(Object[] s) {
        Vector vs = new Vector();
        // Unlike the other sorters, nothing is copied first: Arrays.asList is backed by s, so the
        // caller's array is also reordered in place.
        List l = Arrays.asList(s);
        Collections.sort(l);
        Iterator i = l.iterator();
        while (i.hasNext()) vs.add(i.next());
        return vs;
    }
        
    // --------------------------------------------------------------------------
    // ----------------------------------------------------------- Edit-Formatter
    // --------------------------------------------------------------------------

    public static String formatIntStr(String s, String fmt, String errMsg) {
        // The int that JxtTools.intValue yields for s and errMsg is widened to double and
        // formatted with pattern fmt through customFormat.
        return customFormat(fmt, (double)JxtTools.intValue(s, errMsg));
    }

    public static String formatDoubleStr(String s, String fmt, String errMsg) {
        return customFormat(fmt, JxtTools.doubleValue(s, errMsg));
    }
    
    // Current time of day
    public static String getCurrentTime() {
        // Uses a 24-hour clock in the default time zone, for example "14:05:09". A new formatter
        // is made on each call, so no SimpleDateFormat instance is shared between threads.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        
        return sdf.format(new Date());
    }
    
    /**
     * Rounds half away from zero to n decimals by adding 0.5 * 10^-n (subtracting it for negative
     * values) and then cutting off the extra digits.
     * For example, val 2.345 with n 2 becomes 2.350, giving "2.35". With w 8 the result is "
     * 2.35", and with w -8 it is "2.35    ".
     */
    public static String formatDouble(double val, int n, int w)
        {
        String ZEROES = "000000000000";
        String BLANKS = "            ";
        String s;
        double incr;
        int j;
        int n1;
        int n2;

        // Dividing by 10 n times gives 0.5 times 10^-n, so for n 2 incr is 0.005 (or -0.005). The
        // truncation below then completes the rounding.
        incr = (val < 0) ? -0.5 : 0.5;
        for (j = n; j > 0; j--) incr = incr / 10.0;
        val += incr;
        
        // BigDecimal.valueOf throws NumberFormatException for NaN and infinity, hence the
        // Double.toString branch. toPlainString avoids exponent notation, so a value near 1e10 is
        // written out in full digits rather than as 1.0E10.
        s = (Double.isNaN(val) || Double.isInfinite(val)) ? Double.toString(val) : BigDecimal.valueOf(val).toPlainString();
        // Whole-number strings have no dot, so one is appended to give the fraction split a fixed
        // anchor.
        if (s.indexOf('.') < 0) s = s + ".";
        n1 = s.indexOf('.');
        // n1 is the index of the dot and n2 the number of fraction digits; "3.0005" gives n1 1 and
        // n2 4.
        n2 = s.length() - n1 - 1;
                
        // Truncation example: val 1.23456 with n 2 is about 1.23956 after rounding, and cutting
        // after two fraction digits gives "1.23". With n 0 the cut keeps the dot, so 2.6 becomes
        // "3.".
        if (n > n2) // Frac need extension?
            {s = s + ZEROES.substring(0, n - n2);}

        else if (n2 > n) // Frac need truncation
            {s = s.substring(0, n1 + n + 1);}

        // A positive w pads on the left and a negative w pads on the right, up to |w| characters;
        // a string that is already wide enough is left as it is. Both pads and the zero extension
        // are cut from 12-character strings, so at most 12 characters can be added.
        if (w > 0 && w > s.length()) // digit string shift to right
            {s = BLANKS.substring(0, w - s.length()) + s;}

        else if (w < 0 && -w > s.length()) // digit string shift to left
            {
            w = -w;
            s = s + BLANKS.substring(0, w - s.length());
            }

        return s;
    }

    // Format a double string to n decimals and width w
    public static String formatDoubleStr(String s, int n, int w) {
        // Uses the same layout as formatDouble, but applies it to an existing numeric string
        // without rounding. "2.999" with n 1 gives "2.9", "7" with n 2 gives "7.00", and w 6 then
        // turns that into "  7.00".
        String ZEROES = "000000000000";
        String BLANKS = "            ";
        int n1;
        int n2;

        n1 = s.indexOf('.');
        // n1 is set to the new dot position right after appending, so "7" becomes "7." with n1 1
        // and n2 0.
        if (n1 < 0) {s = s + "."; n1 = s.length() - 1;}
        n2 = s.length() - n1 - 1;
                
        if (n > n2) // Frac need extension?
            {s = s + ZEROES.substring(0, n - n2);}

        else if (n2 > n) // Frac need truncation
            {s = s.substring(0, n1 + n + 1);}

        if (w > 0 && w > s.length()) // digit string shift to right
            {s = BLANKS.substring(0, w - s.length()) + s;}

        else if (w < 0 && -w > s.length()) // digit string shift to left
            {
            w = -w;
            s = s + BLANKS.substring(0, w - s.length());
            }

        return s;
    }
    // --------------------------------------------------------------------------
    // ----------------------------------------------------- JTable Helpers
    // --------------------------------------------------------------------------

    public static void copyDataToClipboard(JTable table) {
        TableModel tableModel;
        int nrows;
        int ncols;
        Object value;
        StringBuffer sb;
        StringSelection stsel;
        Clipboard cb;
        
        // Reads the model directly, not the view, so view sorting, column order and selection do
        // not affect what is copied.
        tableModel = table.getModel();
        nrows = tableModel.getRowCount();
        ncols = tableModel.getColumnCount();
        // An empty model leaves the clipboard unchanged.
        if (nrows < 1 || ncols < 1) return;
        sb = new StringBuffer();

        // Headers
        for (int j = 0; j < ncols; j++) {
            sb.append(tableModel.getColumnName(j));
            // Tabs separate the columns, with none after the last column, and every line, the
            // header included, ends in '\n'.
            if (j < ncols - 1) sb.append('\t');
        }
        sb.append('\n');

        // Values
        for (int i = 0; i < nrows; i++) {
            for (int j = 0; j < ncols; j++) {
                value = tableModel.getValueAt(i, j);
                if (value != null) {
                    // Double cells get a comma decimal separator, so 3.5 is copied as "3,5". Other
                    // values use their toString, and null cells stay empty.
                    if (value instanceof Double) sb.append(String.valueOf(value).replace('.', ','));
                    else                         sb.append(value);
                }
                if (j < ncols - 1) sb.append('\t');
            }
            sb.append('\n');
        }
        stsel = new StringSelection(sb.toString());
        cb = Toolkit.getDefaultToolkit().getSystemClipboard();
        // StringSelection also implements ClipboardOwner, so the same object serves as both
        // contents and owner.
        cb.setContents(stsel, stsel);
    }
}
