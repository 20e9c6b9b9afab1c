/*
 * A collaborative whiteboard window where the user picks a shape tool in the left column and drags
 * on a white layered pane to draw figures. Each figure is kept in listFigures under a unique name,
 * and every add, move or delete is broadcast as a wbObjectEvent. Other users' events arrive in
 * updateEvent and are applied by changecomponent. The whole board is written as XML by getStatus
 * and getFigureStatus and read back by xmlSetStatus, which turns each figure record into the same
 * add record that changecomponent applies. Saving goes through the leader; any user can open a
 * stored board and share it as a loadObject event.
 */
package colab.teos.vt.whiteboard;

import colab.all.vt.JColabWindow;
import colab.store.BasicColabResource;
import colab.store.BasicPropertiesQuery;
import colab.store.ColabResource;
import colab.store.ColabResourceLocation;
import colab.teos.vt.whiteboard.figures.LineWB;
import colab.teos.vt.whiteboard.figures.OvalWB;
import colab.teos.vt.whiteboard.figures.RectangleWB;
import colab.teos.vt.whiteboard.figures.TextWB;
import colab.teos.vt.whiteboard.figures.WebWB;
import colab.um.environment.ColabEvent;
import colab.um.environment.ColabToolException;
import colab.um.environment.Environment;
import colab.um.tools.JTools;
import colab.um.vt.util.JuEnv;
import colab.um.xml.nanoxml.XMLElement;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.LineBorder;

/**
 * Esta classe implementa a ferramenta WhiteBoard.
 *
 */
public class JvtWhiteBoard extends JColabWindow implements ComponentListener {

    static final long serialVersionUID = -8991677912017663886L;
    /**
     * Highest figure index seen in applied add records; it only grows and is passed as the
     * position argument when a received figure is added to workarea.
     */
    private int layout = 0;
    private JLayeredPane workarea;    //É a area onde acontecerá todo o Desenho.
    private JPanel boxpane; 		//Painel onde fica o ToolBox.
    private JPanel main; 		//Paniel Geral.
    private JPanel toolBarPane; 		//Painel onde fica a caixa de ferramentas.
    private JScrollPane scrollPane;		//ScrollPane   
    private CBListener listener; 		//Listener para o tipo de Figura
    /**
     * Keyed by figure name, the name that travels in nameObject; changecomponent, removeComponent
     * and the serializers all look figures up here.
     */
    private Hashtable<String, ComponentWB> listFigures;		//Lista das Figuras que se encontram na area de desenho
    /**
     * Filled in initComponent with one figure instance per tool button, under the same names the
     * buttons use as action commands.
     */
    public Hashtable<String, ComponentWB> listObject = new Hashtable<>();

    /**
     * initComponent must run first because the component listener added last calls
     * setWorkingAreaDimension, which reads scrollPane.
     */
    public JvtWhiteBoard() {
        initComponent();
        setTitle(JTools.getAppResourceString("WB_Title"));

        setSize(JTools.getSysResourceSize("WB"));
        setResizable(true);
        setMaximizable(true);
        addComponentListener(this);
    }

    /**
     * Builds three areas: the New/Open/Save toolbar at the top, the tool column on the left, and
     * the scrolling drawing pane in the centre.
     */
    private void initComponent() {
        listFigures = new Hashtable<>();
        Container contentpane = getContentPane();

        //Cria os Paniles
        main = new JPanel(new BorderLayout());
        boxpane = new JPanel();
        toolBarPane = new JPanel();
        toolBarPane.setLayout(new BoxLayout(toolBarPane, BoxLayout.X_AXIS));

        //Cria a area de work.
        workarea = new JLayeredPane();
        // JLayeredPane is not opaque by default, so without this the white background would not be
        // painted.
        workarea.setOpaque(true);
        workarea.setBackground(new Color(255, 255, 255));
        scrollPane = new JScrollPane();
        // Both bars are always shown, so the bar sizes that setWorkingAreaDimension subtracts are
        // always part of the viewport layout.
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        scrollPane.setViewportView(workarea);
        main.add(scrollPane, BorderLayout.CENTER);

        boxpane.setLayout(new BoxLayout(boxpane, BoxLayout.Y_AXIS));

        JLabel captionToolBar = new JLabel(JTools.getAppResourceString("WB_Tools"));
        boxpane.add(captionToolBar);

        JButton btn = new JButton(JTools.getSysResourceImageIcon("WBFreccia"));
        // The arrow tool's action command is the value that changeBackGround and mainStatus use to
        // highlight this button.
        btn.setActionCommand("Freccia");
        btn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Reattaches the figures' own listeners so they can be selected and moved again,
                // then leaves any drawing mode and highlights the arrow button.
                addListenerTools();
                removelistener();
                changeBackGround("Freccia");
            }
        });
        boxpane.add(btn);
        btn = new JButton(JTools.getSysResourceImageIcon("WBRectangle"));

        // Each shape button's action command equals a name that getObject knows, so addComponent
        // can pass it on unchanged.
        ComponentWB figure = new RectangleWB(this);
        listObject.put("Rectangle", figure);
        btn.setActionCommand("Rectangle");
        btn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                addComponent("Rectangle");
            }
        });
        boxpane.add(btn);

        btn = new JButton(JTools.getSysResourceImageIcon("WBCircle"));
        figure = new OvalWB(this);
        listObject.put("Oval", figure);
        btn.setActionCommand("Oval");
        btn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                addComponent("Oval");
            }
        });
        boxpane.add(btn);

        btn = new JButton(JTools.getSysResourceImageIcon("WBLine"));
        figure = new LineWB(this);
        listObject.put("Line", figure);
        btn.setActionCommand("Line");
        btn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                addComponent("Line");
            }
        });
        boxpane.add(btn);

        btn = new JButton(JTools.getSysResourceImageIcon("WBLetter"));
        figure = new TextWB(this);
        listObject.put("Text", figure);
        btn.setActionCommand("Text");
        btn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                addComponent("Text");
            }
        });
        boxpane.add(btn);
        // New button
        btn = new JButton(JTools.getSysResourceImageIcon("WBNew"));
        btn.setToolTipText(JTools.getAppResourceString("WB_New"));
        btn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Clears the local board first and then asks every other user to clear theirs
                // through a wbAction with an empty argument.
                newWhiteBoard();
                sendAction("new", "");
            }
        });
        toolBarPane.add(btn);

        // Open button
        btn = new JButton(JTools.getSysResourceImageIcon("WBOpen"));
        btn.setToolTipText(JTools.getAppResourceString("WB_Open"));
        btn.addActionListener(e -> openWhiteBoard());
        toolBarPane.add(btn);

        // Save button
        btn = new JButton(JTools.getSysResourceImageIcon("WBSave"));
        btn.setToolTipText(JTools.getAppResourceString("WB_Save"));
        btn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    // The dialog is prefilled with draft; cancelling gives null and an empty entry
                    // is ignored, so neither one saves anything.
                    String arg = JOptionPane.showInputDialog(JTools.getAppResourceString("WB_SaveDialog"), "draft");
                    if (arg != null && arg.length() > 0) {
                        // Only the leader writes to the store; other users send a save action,
                        // which only the leader acts on in updateEvent.
                        if (isLeader()) {
                            saveWhiteBoard(arg);
                        } else {
                            sendAction("save", arg);
                        }
                    }
                } catch (Exception ex) {
                    exMsg("Save wihteboard exception", ex);
                }
            }
        });
        toolBarPane.add(btn);


        contentpane.setLayout(new BorderLayout());
        contentpane.add(toolBarPane, BorderLayout.NORTH);
        contentpane.add(main, BorderLayout.CENTER);
        contentpane.add(boxpane, BorderLayout.WEST);

    }

    /** Saves the status to the store as a resource of type wbList, under the given name. */
    private void saveWhiteBoard(String arg) {
        // The resource type wbList is the same type that openWhiteBoard queries and that run
        // registers as a load-object listener.
        BasicColabResource resource = new BasicColabResource(arg, "wbList");
        resource.setDescription("draft: " + arg);
        resource.setXml(getStatus());
        getCatchedResourceManager().saveColabResource(resource, ColabResourceLocation.FROM_CONFIGURATION, false);
    }

    /**
     * Lets the user pick a saved board in the store, shows it with the arrow tool active (so its
     * figures can be moved) and hands it to the other users as a loadObject event.
     */
    private void openWhiteBoard() {
        BasicPropertiesQuery query = new BasicPropertiesQuery(null, "wbList", ColabResourceLocation.FROM_CONFIGURATION, "Whiteboard drawings");
        // A null result leaves the current board untouched and sends nothing.
        ColabResource resource = getCatchedResourceManager().getColabResource(query);
        if (resource != null) {
            setStatus(resource.getXml());
            // Ends any drawing tool that was active and returns to the arrow tool, so the loaded
            // figures get their listeners.
            removelistener();
            Hashtable<String, Object> h = new Hashtable<String, Object>();
            h.put("xml", resource.getXml());
            JuEnv.envSendEvent(getEnvironment(), this, "loadObject", h);
        }
    }

    /**
     * Removes each named figure through removeComponent, then clears workarea so children that are
     * not in listFigures are removed too.
     */
    private void newWhiteBoard() {
        Enumeration key = listFigures.keys();
        while (key.hasMoreElements()) {
            removeComponent(key.nextElement().toString());
        }
        workarea.removeAll();

        workarea.validate();
        workarea.repaint();
    }

    public void setStatus(String status) {
        // Clearing first makes a load replace the board instead of adding to it, so a board loaded
        // twice does not duplicate its figures.
        newWhiteBoard();
        xmlSetStatus(status);
    }

    /**
     * Expects a whiteboard root with a status child for the window state and a figures child that
     * holds a flat run of tags. Other root children, such as the name that getStatus writes, are
     * skipped.
     */
    private void xmlSetStatus(String status) {
        if (status == null || status.length() == 0) {
            warningMsg("messageXML is null!");
            return;
        }

        XMLElement xmlRoot = new XMLElement();
        // When the parent's parse helper returns false for the expected root name whiteboard,
        // nothing is loaded.
        if (!xmlSetStatus(xmlRoot, status, "whiteboard")) {
            return;
        }

        Enumeration rootElements = xmlRoot.getChildren().elements();
        while (rootElements.hasMoreElements()) {
            XMLElement element = (XMLElement) rootElements.nextElement();
            String tag = element.getName();
            if ("status".equals(tag)) {

                try {
                    vtwSetStatus(element);
                } catch (Exception ex) {
                    exMsg("Set status exception", ex);
                }
            } else if ("figures".equals(tag)) {

                Enumeration childElements = element.getChildren().elements();
                // Created here so that tags appearing before the first object tag still have a map
                // to go into.
                Hashtable ht = new Hashtable();
                while (childElements.hasMoreElements()) {
                    XMLElement child = (XMLElement) childElements.nextElement();
                    String tag2 = child.getName();
                    if ("object".equals(tag2)) {
                        // Each object tag starts a new record that is marked as an internal add.
                        // The name, index and bounds tags that follow fill it in, so their order
                        // in the XML matters.
                        ht = new Hashtable();
                        ht.put("wbobject", child.getContent());
                        ht.put("status", "add");
                        ht.put("internal", "true");
                    } else if ("name".equals(tag2)) {
                        ht.put("nameObject", child.getContent());
                    } else if ("index".equals(tag2)) {
                        ht.put("index", child.getContent());
                    } else if ("x".equals(tag2)) {
                        ht.put("rectX", child.getContent());
                    } else if ("y".equals(tag2)) {
                        ht.put("rectY", child.getContent());
                    } else if ("width".equals(tag2)) {
                        ht.put("rectWidth", child.getContent());
                    } else if ("height".equals(tag2)) {
                        ht.put("rectHeight", child.getContent());
                    } else if ("status".equals(tag2)) {
                        // The status tag closes the record: each of its children becomes a config
                        // key with its text as the value, the reverse of what getFigureStatus
                        // writes, and only then is the figure created. A record that has no status
                        // tag is never applied.
                        Enumeration statusElements = child.getChildren().elements();
                        Hashtable htStatus = new Hashtable();
                        while (statusElements.hasMoreElements()) {
                            XMLElement statusChild = (XMLElement) statusElements.nextElement();
                            String tag3 = statusChild.getName();
                            htStatus.put(tag3, statusChild.getContent());
                        }
                        ht.put("config", htStatus);
                        changecomponent(ht);

                    } else {
                        warningMsg("Unknown VT tag. Can not process. Ignoring!! TAG name= " + tag2);
                    }
                }
            }
        }
    }

    @Override
    public Vector getSubwindows() {
        // The whiteboard reports no subwindows.
        return null;
    }

    /**
     * Applies one figure record, which comes either from a loaded file or from another user's
     * wbObjectEvent; both carry the keys that sendWBObject writes.
     */
    private void changecomponent(Hashtable ht) {
        String wbobject = (String) ht.get("wbobject");
        String namewb = (String) ht.get("nameObject");
        String status = (String) ht.get("status");
        String internal = (String) ht.get("internal");
        int index;
        int rectX;
        int rectY;
        int rectWidth;
        int rectHeight;
        try {
            // All five numbers must be present and numeric; Integer.parseInt throws
            // NumberFormatException on null too, so a record missing any of them is dropped.
            // Delete records carry zeros for this reason.
            index = Integer.parseInt((String) ht.get("index"));
            rectX = Integer.parseInt((String) ht.get("rectX"));
            rectY = Integer.parseInt((String) ht.get("rectY"));
            rectWidth = Integer.parseInt((String) ht.get("rectWidth"));
            rectHeight = Integer.parseInt((String) ht.get("rectHeight"));
        } catch (NumberFormatException ex) {
            warningMsg("Invalid whiteboard object values. Ignoring!! name= " + namewb);
            return;
        }
        if (namewb == null) {
            warningMsg("Whiteboard object without name. Ignoring!!");
            return;
        }
        Hashtable config = (Hashtable) ht.get("config");
        if (config == null) {
            config = new Hashtable();
        }
        if ("add".equals(status)) {
            // A fresh component is built from the type name, and the record's name then becomes
            // its key, so a peer files the figure under the same name as its sender.
            ComponentWB comp = getObject(wbobject);
            if (comp == null) {
                warningMsg("Unknown whiteboard object. Ignoring!! object= " + wbobject);
                return;
            }
            // For example, add records with indexes 1, 5 and 3 leave layout at 1, then 5, then 5.
            if (index > layout) {
                layout = index;
            }
            comp.setNameWB(namewb);
            comp.setObjectWB(wbobject);
            listFigures.put(namewb, comp);
            workarea.add(comp, layout);
            comp.setBounds(rectX, rectY, rectWidth, rectHeight);
            comp.setStatus(config);



        } else if ("move".equals(status)) {
            // Moves and deletes are applied only when internal is the string true; sendWBObject
            // writes it with String.valueOf, so false records are ignored here.
            if ("true".equals(internal)) {
                ComponentWB comp = (ComponentWB) listFigures.get(namewb);
                if (comp == null) {
                    warningMsg("Unknown whiteboard figure. Ignoring!! name= " + namewb);
                    return;
                }
                comp.setBounds(rectX, rectY, rectWidth, rectHeight);
                // When config has a zOrder key, the record is a stacking change: Front raises the
                // figure and any other value sends it back. Without the key, config holds the
                // figure's own settings.
                String zOrder = (String) config.get("zOrder");
                if (zOrder != null) {
                    if ("Front".equals(zOrder)) {
                        workarea.moveToFront(comp);
                    } else {
                        workarea.moveToBack(comp);
                    }
                } else {
                    comp.setStatus(config);
                }

            }
        } else if ("delete".equals(status)) {
            if ("true".equals(internal)) {
                removeComponent(namewb);
            }
        }
        // Runs after every record, deletes included, so the scrollable area follows the figures'
        // extent.
        setWorkingAreaDimension();
    }

    /**
     * Enters drawing mode for one tool. It drops any earlier drawing listener, detaches every
     * figure's listeners so presses reach the pane, highlights the tool and shows a crosshair.
     */
    private void addComponent(String object) {
        removelistener();
        removeListenerTools();
        changeBackGround(object);
        workarea.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
        // The new figure's index starts at one more than the number of children when the tool is
        // picked and is raised in mousePressed until the name is unused. comp.toString() plus this
        // index becomes the figure's name, which is the key in
        // listFigures and on the wire.
        listener = new CBListener(object, workarea.getComponentCount() + 1);
        workarea.addMouseListener(listener);
        workarea.addMouseMotionListener(listener);
    }

    /**
     * Only children whose class is exactly JButton are checked, so the caption label is skipped.
     * The matching tool gets the darker gray 153 and every other tool button gets 204.
     */
    private void changeBackGround(String obj) {


        JButton btn = new JButton();
        Component[] component = boxpane.getComponents();
        Class cls = btn.getClass();

        for (int i = 0; i < component.length; i++) {
            if (component[i].getClass().equals(cls)) {
                btn = (JButton) component[i];
                if (btn.getActionCommand().equals(obj)) {
                    btn.setBackground(new Color(153, 153, 153));
                } else {
                    btn.setBackground(new Color(204, 204, 204));
                }
            }
        }
    }

    /**
     * Local only and a no-op for an unknown name; deleteComponent is the variant that also tells
     * other users.
     */
    public void removeComponent(String name) {
        if (listFigures.containsKey(name)) {
            ComponentWB comp = (ComponentWB) listFigures.get(name);
            comp.setVisible(false);
            workarea.remove(comp);
            listFigures.remove(name);
            workarea.validate();
            workarea.repaint();
            this.validate();
            this.repaint();
        }
    }

    public void deleteComponent(String name) {
        removeComponent(name);
        Rectangle rect = new Rectangle(0, 0, 0, 0);
        // Peers only read the name for a delete, but the zero rectangle is still needed so
        // changecomponent's number parsing succeeds.
        sendWBObject(name, name, "delete", rect, 0, true, new Hashtable());

    }

    /**
     * Only broadcasts the given bounds and config and then resizes the work area; the local
     * component is not repositioned here.
     */
    public void moveComponent(String name, int x, int y, int width, int height, Hashtable config,  boolean internal){
        Rectangle rect = new Rectangle(x, y, width, height);
        sendWBObject(name, name, "move", rect, 0, internal, config);
        setWorkingAreaDimension();
    }
    
    public void moveToFront(ComponentWB cl) {
        workarea.moveToFront(cl);
    }

    public void moveToBack(ComponentWB cl) {
        workarea.moveToBack(cl);
    }

    /**
     * Leaves drawing mode; removing a null listener is a no-op in AWT, so this is valid before any
     * tool was chosen. mainStatus then restores the arrow tool.
     */
    public void removelistener() {
        workarea.removeMouseListener(listener);
        workarea.removeMouseMotionListener(listener);
        workarea.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        mainStatus();
    }

    private void mainStatus() {
        changeBackGround("Freccia");
        addListenerTools();
    }

    private void removeListenerTools() {
        // Casts every child of workarea to ComponentWB, so only figures may be added to the pane.
        for (int i = 0; i < workarea.getComponentCount(); i++) {
            ComponentWB comp = (ComponentWB) workarea.getComponent(i);
            workarea.getIndexOf(comp);
            comp.getNameWB();
            comp.removeListener();
            this.validate();
            this.repaint();
        }
    }

    private void addListenerTools() {
        try {
            for (Enumeration e = listFigures.elements(); e.hasMoreElements();) {
                ComponentWB comp = (ComponentWB) e.nextElement();
                // Removing before adding keeps a figure from getting its listeners twice when this
                // runs several times in a row, as it does from the arrow button and again through
                // mainStatus.
                comp.removeListener();
                comp.addListener();
            }
        } catch (Exception ex) {
            exMsg("addListenerTools exception", ex);
        }
    }

    /**
     * Packs a figure record with every number as a string under the keys changecomponent reads, so
     * a peer can pass the received values straight to it.
     */
    public void sendWBObject(String wbObject, String name, String status, Rectangle rect, int index, boolean internal, Hashtable config) {
        String action = "";
        Hashtable<String, Object> object = new Hashtable<String, Object>();
        try {
            object.put("wbobject", wbObject);
            object.put("nameObject", name);
            object.put("internal", String.valueOf(internal));
            object.put("status", status);
            object.put("index", String.valueOf(index));
            object.put("rectX", String.valueOf(rect.x));
            object.put("rectY", String.valueOf(rect.y));
            object.put("rectWidth", String.valueOf(rect.width));
            object.put("rectHeight", String.valueOf(rect.height));
            if (config != null) {
                object.put("config", config);
            } else {
                object.put("config", new Hashtable());
            }
            JuEnv.envSendEvent(getEnvironment(), this, "wbObjectEvent", object);
            // The logged action name follows the status; any other status is logged with an empty
            // action.
            if ("add".equals(status)) {
                action = "DrawShape";
            } else if ("move".equals(status)) {
                action = "ChangeShape";
            } else if ("delete".equals(status)) {
                action = "DeleteShape";
            }
            sendLogEvent(action, object);

        } catch (Exception ex) {
            exMsg("sendWBObject - error in send.", ex);
        }
    }

    /**
     * Broadcasts a wbToolEvent whose values are the name, the status and the bounds as strings.
     */
    public void sendWBTool(String name, String status, Rectangle rect) {
        Hashtable<String, Object> h = new Hashtable<String, Object>();
        Hashtable<String, Object> eventValues = new Hashtable<String, Object>();

        try {
            eventValues.put("nameObject", name);
            eventValues.put("status", status);
            eventValues.put("rectX", String.valueOf(rect.x));
            eventValues.put("rectY", String.valueOf(rect.y));
            eventValues.put("rectWidth", String.valueOf(rect.width));
            eventValues.put("rectHeight", String.valueOf(rect.height));
            h.put("event", eventValues);

            JuEnv.envSendEvent(getEnvironment(), this, "wbToolEvent", eventValues);
        } catch (Exception ex) {
            exMsg("sendWBTool - error in send.", ex);
        }
    }

    /**
     * Broadcasts a wbAction; updateEvent clears the board for new, and only the leader acts on
     * save, using arg as the resource name.
     */
    public void sendAction(String name, String arg) {
        Hashtable<String, Object> h = new Hashtable<String, Object>();

        try {

            h.put("action", name);
            h.put("arg", arg);
            
            JuEnv.envSendEvent(getEnvironment(), this, "wbAction", h);
        } catch (Exception ex) {
            exMsg("sendWBAction - error in send.", ex);
        }
    }

    /**
     * Sizes the pane to the farthest right and bottom edges of all figures, but never smaller than
     * the visible viewport. For example, a 400-wide scroll pane with a 15-wide vertical bar and
     * figures reaching x 200 gives width 382; figures reaching 500 give 500 and the bar can
     * scroll.
     */
    public void setWorkingAreaDimension() {
        int width = 0;
        int height = 0;
        ComponentWB compwb = null;
        for (Enumeration e = listFigures.elements(); e.hasMoreElements();) {
            compwb = (ComponentWB) e.nextElement();
            if (compwb.getWidth() + compwb.getX() > width) {
                width = compwb.getWidth() + compwb.getX();
            }
            if (compwb.getHeight() + compwb.getY() > height) {
                height = compwb.getHeight() + compwb.getY();
            }
        }
        if (width < (scrollPane.getWidth() - scrollPane.getVerticalScrollBar().getWidth())) {
            width = (scrollPane.getWidth() - scrollPane.getVerticalScrollBar().getWidth()) - 3;
        }
        if (height < (scrollPane.getHeight() - scrollPane.getHorizontalScrollBar().getHeight())) {
            height = (scrollPane.getHeight() - scrollPane.getHorizontalScrollBar().getHeight()) - 3;
        }
        // The size is set only when it changes, which avoids needless layout on every drag event.
        if (width != workarea.getWidth() || height != workarea.getHeight()) {
            workarea.setPreferredSize(new Dimension(width, height));
            workarea.setSize(new Dimension(width, height));
            workarea.validate();
            workarea.repaint();
        }
    }

    /**
     * Maps a type name to a new figure: the Fill names build the same classes as their plain
     * forms, and an unknown or null name returns null, which changecomponent reports and skips.
     */
    public ComponentWB getObject(String nameobject) {
        ComponentWB object = null;
        if ("RectangleFill".equals(nameobject)) {
            object = new RectangleWB(this);
        } else if ("Rectangle".equals(nameobject)) {
            object = new RectangleWB(this);
        } else if ("OvalFill".equals(nameobject)) {
            object = new OvalWB(this);
        } else if ("Oval".equals(nameobject)) {
            object = new OvalWB(this);
        } else if ("Line".equals(nameobject)) {
            object = new LineWB(this);
        } else if ("Text".equals(nameobject)) {
            object = new TextWB(this);
        } else if ("WebWB".equals(nameobject)) {
            object = new WebWB(this);
        }
        return object;
    }

    /**
     * Writes one flat group of tags per figure in the order xmlSetStatus expects, with status last
     * because that tag triggers creation when the board is read back. The index is the figure's
     * current position in workarea.
     */
    private String getFigureStatus() {
        StringBuffer statusBuffer = new StringBuffer(1024);
        try {
            ComponentWB comp = null;
            for (Enumeration e = listFigures.elements(); e.hasMoreElements();) {
                comp = (ComponentWB) e.nextElement();
                statusBuffer.append("<object>").append(comp.getObjectWB()).append("</object>\n");
                statusBuffer.append("<name>").append(comp.getNameWB()).append("</name>\n");
                statusBuffer.append("<index>").append(workarea.getIndexOf(comp)).append("</index>\n");
                statusBuffer.append("<x>").append(comp.getX()).append("</x>\n");
                statusBuffer.append("<y>").append(comp.getY()).append("</y>\n");
                statusBuffer.append("<width>").append(comp.getWidth()).append("</width>\n");
                statusBuffer.append("<height>").append(comp.getHeight()).append("</height>\n");
                statusBuffer.append("<status>\n");
                Hashtable<String, String> hashStatus = comp.getStatus();
                // Each status key becomes a tag name holding its value, which xmlSetStatus turns
                // back into a config entry of the same name.
                for (Enumeration<String> keyEnum = hashStatus.keys(); keyEnum.hasMoreElements();) {
                    String keyStatus = keyEnum.nextElement();
                    String valueStatus = hashStatus.get(keyStatus);
                    statusBuffer.append('<');
                    statusBuffer.append(keyStatus);
                    statusBuffer.append('>');
                    statusBuffer.append(valueStatus);
                    statusBuffer.append("</");
                    statusBuffer.append(keyStatus);
                    statusBuffer.append(">\n");
                }
                statusBuffer.append("</status>\n");


            }
        } catch (Exception ex) {
            exMsg("getFigureStatus error", ex);
            // On any failure the figures part is returned empty rather than half written.
            statusBuffer.setLength(0);
        }
        return statusBuffer.toString();
    }

    @Override
    public void componentHidden(ComponentEvent e) {
    }

    @Override
    public void componentMoved(ComponentEvent e) {
    }

    @Override
    public void componentResized(ComponentEvent e) {
        // Keeps the drawing pane at least as large as the viewport as the window grows or shrinks.
        setWorkingAreaDimension();
    }

    @Override
    public void componentShown(ComponentEvent e) {
    }

    //<editor-fold defaultstate="collapsed" desc="Inner Class Listener DrawFree">
    public class CBListener implements MouseListener, MouseMotionListener {

        /**
         * One listener exists per tool selection, and it draws a single figure: object is the tool
         * name, index the candidate suffix for the name, and mousex and mousey the press point
         * that anchors the drag.
         */
        String object;
        int index;
        ComponentWB comp;
        int mousex = 0;
        int mousey = 0;

        public CBListener(String object, int index) {
            this.object = object;
            this.index = index;
        }

        /**
         * Normalises the drag so width and height are never negative. For example, a press at
         * (100,100) dragged to (60,130) gives x 60, y 100, width 40 and height 30.
         */
        @Override
        public void mouseDragged(MouseEvent e) {
            int x = 0;
            int y = 0;
            int height = 0;
            int width = 0;
            if (e.getX() - mousex >= 0) {
                x = mousex;
                width = e.getX() - mousex;
            } else {
                x = e.getX();
                width = mousex - e.getX();
            }
            if (e.getY() - mousey >= 0) {
                y = mousey;
                height = e.getY() - mousey;
            } else {
                y = e.getY();
                height = mousey - e.getY();
            }
            // Records which way the drag went: right and down gives 2, right and up 1, left and
            // down 3, left and up 4. Equal coordinates count as right or down, so the example
            // above gives 3.
            if (mousex <= e.getX()) {
                if (mousey <= e.getY()) {
                    comp.setPianoCartesiano(2);
                } else {
                    comp.setPianoCartesiano(1);
                }
            } else {
                if (mousey <= e.getY()) {
                    comp.setPianoCartesiano(3);
                } else {
                    comp.setPianoCartesiano(4);
                }
            }

            comp.setBounds(x, y, width, height);
            Rectangle rect = new Rectangle(comp.getX(), comp.getY(), comp.getWidth(), comp.getHeight());
            Hashtable ht = comp.getStatus();
            // Every drag step is broadcast as an internal move with the index fixed at press time,
            // so peers resize the same named figure.
            sendWBObject(object, comp.toString() + index, "move", rect, index, true, ht);
        }

        @Override
        public void mouseClicked(MouseEvent e) {
        }

        @Override
        public void mouseEntered(MouseEvent e) {
        }

        @Override
        public void mouseExited(MouseEvent e) {
        }

        /**
         * Creates the figure, then raises index until comp.toString() plus index is an unused
         * name; if the name with 3 is taken, 4 is tried next.
         */
        @Override
        public void mousePressed(MouseEvent e) {
            comp = getObject(object);
            while (listFigures.containsKey(comp.toString() + index)) {
                index++;
            }
            comp.setObjectWB(object);
            comp.setNameWB(comp.toString() + index);
            listFigures.put(comp.toString() + index, comp);
            comp.setBorder(new LineBorder(new Color(255, 255, 255)));
            workarea.add(comp);
            // Brings the new figure above all existing ones while it is being drawn.
            workarea.moveToFront(comp);
            // Text starts at 20 by 60 so that it is never treated as an empty click on release.
            // Every other shape starts at zero size and grows through mouseDragged.
            if (comp.toString().equals("Text")) {
                comp.setBounds(e.getX(), e.getY(), 20, 60);
            } else {
                comp.setBounds(e.getX(), e.getY(), 0, 0);
            }
            mousex = e.getX();
            mousey = e.getY();
            Rectangle rect = new Rectangle(e.getX(), e.getY(), 0, 0);
            Hashtable ht = comp.getStatus();
            try {
                // Peers receive the add with a zero rectangle; the real size reaches them through
                // the move events sent while dragging.
                sendWBObject(object, comp.toString() + index, "add", rect, index, true, ht);
            } catch (Exception ex) {
                exMsg("sendWBObject(): getUserLogin() exception", ex);
            }
        }

        /**
         * Drawing ends after one figure because removelistener detaches this listener and returns
         * to the arrow tool.
         */
        @Override
        public void mouseReleased(MouseEvent e) {
            System.out.println("Release");
            // A click without a drag leaves a zero-sized shape, which is removed here and at the
            // other users.
            if (comp.getHeight() == 0 && comp.getWidth() == 0) {
                deleteComponent(comp.getNameWB());
            }
            comp.setBorder(null);
            removelistener();
            // Text gets its menu action, and its bounds and status, as they stand after that
            // action, are then broadcast so other users see the final text figure.
            if (comp.toString().equals("Text")) {
                comp.actionMenu("Text");
                moveComponent(comp.getNameWB(), comp.getX(), comp.getY(), comp.getWidth(), comp.getHeight(), comp.getStatus(), true);
            }
        }

        @Override
        public void mouseMoved(MouseEvent e) {
        }
    }
    //</editor-fold>

    @Override
    public void run(Environment e, String config) throws ColabToolException {

        // A failure in the parent's run is logged and setup continues.
        try {
            super.run(e, config);
        } catch (Exception ex) {
            exMsg(
                    "Exception calling parent run() method !",
                    ex);
        }

        // The initial config is parsed as a whiteboard document, without clearing, since the board
        // is still empty at this point.
        if (JTools.hasValue(config)) {
            xmlSetStatus(config);
        }

        JuEnv.envAddToolListenerEvents(getEnvironment(), this);


        // we are interested on receiving objects from the repository
        // (may be removed if not using the repository)
        JuEnv.envAddLoadObjectListener(getEnvironment(), this, "wbList", "wbList", null);

        setResizable(true);
        setMaximizable(true);
        // Reports the tool as ready, and mainStatus then starts it with the arrow tool active.
        JuEnv.envStatusReady(getEnvironment(), this);

        mainStatus();
    }

    @Override
    public void updateEvent(ColabEvent e) {
        // loadObject is handled before the echo check, so it is applied even when it carries this
        // user's id; setStatus clears the board first, so the figures are not duplicated.
        try {
            if ("loadObject".equals(e.name)) {
                Hashtable val = e.values;
                String xmlmsg = (String) val.get("xml");
                debugMsg("wb receive a LoadObject: " + xmlmsg);
                setStatus(xmlmsg);
            }
        } catch (Exception ex) {
            exMsg("updateEvent(): loadObject exception", ex);
        }

        // Events sent by this user come back as an echo and are ignored
        try {
            // An event whose user is this user stops here; if the check itself throws, the error
            // is logged and the event is still processed.
            String uid = (String) e.values.get("user");
            if (uid != null && uid.equals(getUser())) {
                debugMsg("Discarding echo event.");
                return;
            }
        } catch (Exception ex) {
            exMsg("updateEvent(): getUserLogin() exception", ex);
        }

        try {
            super.updateEvent(e);
        } catch (Exception ex) {
            exMsg(
                    "Exception calling parent updateEvent() method !",
                    ex);
        }

        if ("wbObjectEvent".equals(e.name)) {
            // Other users' figure records are applied through the same path as records read from a
            // saved board.
            changecomponent(e.values);
        } else if ("wbAction".equals(e.name)) {
            // A received new only clears the board and does not resend, so each client clears
            // once.
            if(((String)e.values.get("action")).equals("new")){
                newWhiteBoard();
            }else if(((String)e.values.get("action")).equals("save") && isLeader()){
                saveWhiteBoard((String)e.values.get("arg"));
            }
        }
    }

    // The name the room gives this tool, as the other tools with a class of another name do.
    public String getColabToolName() {
        return "JvtWhiteboard";
    }

    @Override
    public String  getStatus() {
        StringBuffer s = new StringBuffer(255);
        s.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        s.append("<whiteboard>\n");
        s.append("<name>").append(getColabToolName()).append("</name>\n");

        s.append("<status>\n");
        s.append(vtwGetStatus("\t"));
        s.append("</status>\n");
        s.append("<figures>\n");
        s.append(getFigureStatus()).append("\n");
        s.append("</figures>\n");
        s.append("</whiteboard>\n");

        return s.toString();
    }
}
