/*
 * Shows goals and notes in two side-by-side trees above a read-only viewer that displays the last
 * saved content of the selected item, with buttons that open a cached editor sub-window per item.
 * The constructor builds the UI and registers the split pane, trees, scroll panes, buttons and
 * window with a Synchronizer. VisualToolEvents of type "synchronizer" from other users are handed
 * to that Synchronizer. Status XML, either the config given to run or the result of loadConfig on
 * entering a room, goes to setStatus. setStatus fills the model, installs the tree models and
 * restores the selection. Selecting in one tree clears the other, so the goal and note selections
 * never overlap.
 */
package colab.utwente.vt.processcoordinatorminus;

import colab.um.environment.ColabEvent;
import colab.um.environment.CommException;
import colab.um.environment.ControlException;
import colab.um.environment.Environment;
import colab.um.environment.PhenomenonContextException;
import colab.um.vt.util.JuEnv;
import colab.utwente.vt.processcoordinator.BaseColabTool;
import colab.utwente.vt.processcoordinator.ModelChangedListener;
import colab.utwente.vt.synchronizer.Synchronizer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class ProcessCoordinatorMinus extends BaseColabTool implements TreeSelectionListener {
    private static Logger logger = Logger.getLogger("colab.utwente.vt.processcoordinatorminus.ProcessCoordinatorMinus");

    public static final String colabToolName = "vtProcessCoordinatorMinus";
    public static final String resourceName = "ProcessCoordinator";

    private ProcessCoordinatorMinusModel model;
    /**
     * Built during field initialisation with this tool, before the constructor body runs; the
     * constructor then registers the components with it.
     */
    private Synchronizer synchronizer = new Synchronizer(this);

    /**
     * Maps each GoalNoteModel to its Editor; getEditor adds entries, discardEditor leaves them in
     * place, and getSubwindows reads them.
     */
    private Hashtable editors = new Hashtable();
    private GoalNoteTreeCellRenderer goalNoteTreeCellRenderer;
    /**
     * After any selection change at most one of selectedGoal and selectedNote is non-null, because
     * choosing in one tree passes null for the other.
     */
    private GoalNoteModel selectedGoal = null;
    private GoalNoteModel selectedNote = null;

    private JPanel listsPanel = new JPanel();
    private JPanel buttonPanel = new JPanel();
    private JPanel viewerPanel = new JPanel();
    private JLabel viewerTitle = new JLabel();
    private BorderLayout borderLayout1 = new BorderLayout();
    private BorderLayout borderLayout2 = new BorderLayout();
    private JTextPane viewerText = new JTextPane();
    private JScrollPane viewerScroller = new JScrollPane(viewerText);
    private JButton addGoalButton = new JButton();
    private JButton editGoalButton = new JButton();
    private JButton addNoteButton = new JButton();
    private JButton editNoteButton = new JButton();
    private GridLayout gridLayout1 = new GridLayout();
    private JPanel goalPanel = new JPanel();
    private JLabel goalListLabel = new JLabel();
    private BorderLayout borderLayout3 = new BorderLayout();
    /**
     * Both trees start without a model; setStatus installs the real goal and note tree models.
     */
    private JTree goalList = new JTree((TreeModel)null);
    private JScrollPane goalScroller = new JScrollPane(goalList);
    private JPanel notePanel = new JPanel();
    private BorderLayout borderLayout4 = new BorderLayout();
    private JLabel noteListLabel = new JLabel();
    private JTree noteList = new JTree((TreeModel)null);
    private JScrollPane noteScroller = new JScrollPane(noteList);
    /**
     * Lists on top, viewer below, with continuous layout; the divider position is shared through
     * the synchronizer under "listViewerSplit".
     */
    private JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, listsPanel, viewerPanel);

    /**
     * Reentrancy guard: clearing the other tree's selection fires valueChanged again, and this
     * flag makes that nested call return at once.
     */
    private boolean handlingSelectionChanged = false;
    /**
     * Becomes true only in setStatus; EnterInRoom and the changeLocation handler use it to decide
     * between loading config and restoring selection.
     */
    private boolean configLoaded = false;

    /**
     * Any exception here is only printed, so a failure part-way leaves the remaining synchronizer
     * registrations undone while the window is still created.
     */
    public ProcessCoordinatorMinus() {
        try {
            this.model = new ProcessCoordinatorMinusModel();

            jbInit();

            this.setTitle(getResourceString("Title"));
            this.setSize(new Dimension(350, 400));
            this.setFrameIcon(new javax.swing.ImageIcon(colab.um.tools.JTools.getSysResourceImage(resourceName)));
            this.setResizable(true);
            this.setMaximizable(true);

            // The string keys name each component for the synchronizer; "goals" and "notes" appear
            // both as tree selections and as scroll panes, in separate registration kinds.
            this.synchronizer.setProcessCoordinatorMinus(this);
            this.synchronizer.addSplitPane(splitPane, "listViewerSplit");
            this.synchronizer.addTreeSelectionMinus(goalList, "goals");
            this.synchronizer.addTreeSelectionMinus(noteList, "notes");
            this.synchronizer.addWindowForSize(this, "pc2Minus");
            this.synchronizer.addWindowForVisibility(this, "pc2Minus");
            this.synchronizer.addScrollPane(viewerScroller, "viewer");
            this.synchronizer.addScrollPane(goalScroller, "goals");
            this.synchronizer.addScrollPane(noteScroller, "notes");
            this.synchronizer.addButton(addGoalButton, "addGoal");
            this.synchronizer.addButton(editGoalButton, "editGoal");
            this.synchronizer.addButton(addNoteButton, "addNote");
            this.synchronizer.addButton(editNoteButton, "editNote");
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Looks up keys such as "_ViewerLabel" in the "ProcessCoordinator" resource through the base
     * class's checked lookup.
     */
    public static String getResourceString(String name) {
        return getCheckedResourceString(resourceName, name);
    }

    /**
     * Lays out the content pane with the split pane in the centre and the four buttons along the
     * bottom, and wires each button to its handler.
     */
    private void jbInit() throws Exception {
        viewerTitle.setText(getResourceString("_ViewerLabel"));
        this.getContentPane().setLayout(borderLayout1);
        viewerPanel.setLayout(borderLayout2);
        viewerText.setEditable(false);
        viewerText.setText("");
        addGoalButton.setText(getResourceString("_AddGoalButton"));
        addGoalButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addGoalButton_actionPerformed(e);
            }
        });
        editGoalButton.setText(getResourceString("_EditGoalButton"));
        editGoalButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                editGoalButton_actionPerformed(e);
            }
        });
        addNoteButton.setText(getResourceString("_AddNoteButton"));
        addNoteButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addNoteButton_actionPerformed(e);
            }
        });
        editNoteButton.setText(getResourceString("_EditNoteButton"));
        editNoteButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                editNoteButton_actionPerformed(e);
            }
        });
        // The lists panel holds the goal panel and the note panel side by side, each with its
        // label above its scrolling tree.
        listsPanel.setLayout(gridLayout1);
        gridLayout1.setColumns(2);
        gridLayout1.setHgap(3);
        gridLayout1.setVgap(3);
        goalListLabel.setText(getResourceString("_GoalListLabel"));
        goalPanel.setLayout(borderLayout3);
        notePanel.setLayout(borderLayout4);
        goalPanel.setEnabled(true);
        notePanel.setEnabled(true);
        noteListLabel.setText(getResourceString("_NoteListLabel"));

        noteScroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        goalScroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        // The root node is hidden in both trees, so the top-level goals and notes under each root
        // appear as the first rows.
        goalList.setRequestFocusEnabled(false);
        goalList.setRootVisible(false);
        noteList.setRootVisible(false);

        viewerPanel.add(viewerScroller, BorderLayout.CENTER);
        viewerScroller.getViewport().add(viewerText);
        buttonPanel.add(addGoalButton);
        buttonPanel.add(editGoalButton);
        buttonPanel.add(addNoteButton);
        buttonPanel.add(editNoteButton);
        listsPanel.add(goalPanel);
        goalPanel.add(goalScroller, BorderLayout.CENTER);
        goalScroller.getViewport().add(goalList);
        goalPanel.add(goalListLabel, BorderLayout.NORTH);
        listsPanel.add(notePanel);
        notePanel.add(noteListLabel, BorderLayout.NORTH);
        notePanel.add(noteScroller, BorderLayout.CENTER);
        noteScroller.getViewport().add(noteList);
        viewerPanel.add(viewerTitle, BorderLayout.NORTH);
        this.getContentPane().add(splitPane, BorderLayout.CENTER);
        this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        splitPane.setOneTouchExpandable(true);
        splitPane.setDividerSize(6);
        splitPane.setDividerLocation(150);

        // One listener serves both trees; valueChanged tells them apart by the event source.
        goalList.addTreeSelectionListener(this);
        noteList.addTreeSelectionListener(this);

        // Nothing is selected yet, so both edit buttons start disabled.
        setButtonStatus();
    }

    /**
     * The steps run in a fixed order. The model parses the XML first, then the synchronizer gets
     * the new model, then both trees receive their tree models and one shared renderer. The saved
     * selection is restored last, because selection paths need nodes from the models just
     * installed.
     */
    public void setStatus(String xmlStatus) {
        this.model.setStatus(xmlStatus);
      
        this.synchronizer.setProcessCoordinatorMinusModel(this.model);

        goalList.setModel(this.model.getGoalTreeModel());
        noteList.setModel(this.model.getNoteTreeModel());
        goalNoteTreeCellRenderer = new GoalNoteTreeCellRenderer();
        goalList.setCellRenderer(goalNoteTreeCellRenderer);
        noteList.setCellRenderer(goalNoteTreeCellRenderer);

        setSelectionFromXml();
      
        // Set only after a successful pass through the steps above, so later room entries restore
        // selection instead of loading config.
        configLoaded = true;
    }

    public String getStatus() {
        return this.model.getStatus();
    }

    public void setSelectionFromXml() {
        this.synchronizer.setSelectionFromXml();
    }

    public void addModelChangedListeners(ModelChangedListener l) {
        this.model.addModelChangedListeners(l);
    }

    public void removeModelChangedListeners(ModelChangedListener l) {
        this.model.removeModelChangedListeners(l);
    }

    /**
     * Creates a fresh goal under the model's goals root, logs it, and opens a newly created editor
     * for it.
     */
    public void addGoalButton_actionPerformed(ActionEvent e) {
        GoalNoteModel goalNoteModel = this.model.getNewGoalNoteModel("goal");
        logButtonAction("add", goalNoteModel);
        Editor editor = getEditor(goalNoteModel);
        vtwOpenSubWindow(editor);
    }

    /**
     * Relies on selectedGoal being non-null; for user clicks this holds because setButtonStatus
     * enables the button only then.
     */
    public void editGoalButton_actionPerformed(ActionEvent e) {
        logButtonAction("edit", this.selectedGoal);
        Editor editor = getEditor(this.selectedGoal);
        vtwOpenSubWindow(editor);
    }

    /**
     * Same flow as adding a goal, but the new item goes under the notes root with type "note".
     */
    public void addNoteButton_actionPerformed(ActionEvent e) {
        GoalNoteModel goalNoteModel = this.model.getNewGoalNoteModel("note");
        logButtonAction("add", goalNoteModel);
        Editor editor = getEditor(goalNoteModel);
        vtwOpenSubWindow(editor);
    }

    /**
     * Relies on selectedNote being non-null, which the button's enabled state ensures for user
     * clicks.
     */
    public void editNoteButton_actionPerformed(ActionEvent e) {
        logButtonAction("edit", this.selectedNote);
        Editor editor = getEditor(this.selectedNote);
        vtwOpenSubWindow(editor);
    }

    /**
     * Sends a "buttonPressed" log event whose values are the action and a type-to-id entry, for
     * example {action=edit, goal=<id>}; Hashtable rejects null, so the id must be set.
     */
    private void logButtonAction(String action, GoalNoteModel goalNoteModel) {
        Hashtable values = new Hashtable();
        values.put("action", action);
        values.put(goalNoteModel.getType(), goalNoteModel.getId());
        sendLogEvent("buttonPressed", values);
    }

    /**
     * Creates at most one editor per GoalNoteModel. On first use it links the model back to this
     * tool and adds the editor as a colab tool in the environment and as a sub-window. It also
     * registers the editor with the synchronizer under the model's id; later calls return the
     * cached editor.
     */
    public Editor getEditor(GoalNoteModel goalNoteModel) {
        Editor editor = (Editor)editors.get(goalNoteModel);
        if(editor == null) {
            editor = new Editor(this, goalNoteModel);
            this.editors.put(goalNoteModel, editor);
            goalNoteModel.setProcessCoordinatorMinus(this);
           
            JuEnv.envAddColabTool(this.getEnvironment(), editor, true);
            vtwAddSubWindow(editor);
           
            this.synchronizer.addEditor(editor, goalNoteModel.getId());
        }
       
        return editor; 
    }

    /**
     * Only unregisters the editor from the synchronizer; the editor object stays in the editors
     * table.
     */
    public void discardEditor(GoalNoteModel goalNoteModel) {
        Editor editor = (Editor)editors.get(goalNoteModel);
        if(editor != null) {
            this.synchronizer.removeEditor(editor, goalNoteModel.getId());
        }
    }

    public void valueChanged(TreeSelectionEvent event) {
        // Returns at once for events fired by setSelectedGoal or setSelectedNote clearing the
        // other tree.
        if(handlingSelectionChanged) {
            return;
        }
        handlingSelectionChanged = true;
        JTree tree = (JTree)event.getSource();
        GoalNoteModel selectedGoalNoteModel = null;
        // The count check is needed because a deselection event still carries the removed path in
        // getPath(); then a path still selected is taken. With an empty selection the item is
        // treated as null, which clears the viewer and disables the edit button.
        if(tree.getSelectionCount() > 0) {
            TreePath treePath = event.isAddedPath() ? event.getPath() : tree.getSelectionPath();
            selectedGoalNoteModel = (GoalNoteModel)treePath.getLastPathComponent();
        }
        // The tree that fired the event decides whether the item becomes the selected goal or the
        // selected note; the other tree is then cleared.
        if(goalList.equals(event.getSource())) {
            setSelectedGoal(selectedGoalNoteModel);
        } else if(noteList.equals(event.getSource())) {
            setSelectedNote(selectedGoalNoteModel);
        } else {
            logger.warning("valueChanged with unknown JTree");
        }
        // Runs after both selections are settled, so the edit buttons match the final state.
        setButtonStatus();
        handlingSelectionChanged = false;
    }

    /**
     * Clearing the note tree fires a nested valueChanged that the guard ignores; the note
     * selection is dropped by passing null.
     */
    private void setSelectedGoal(GoalNoteModel newSelectedGoal) {
        noteList.setSelectionPath(null);
        setSelectedGoalNotes(newSelectedGoal, null);
    }

    private void setSelectedNote(GoalNoteModel newSelectedNote) {
        goalList.setSelectionPath(null);
        setSelectedGoalNotes(null, newSelectedNote);
    }

    /**
     * Acts only when a reference differs. Selecting note N while goal G is shown gives (null, N):
     * selectedGoal becomes null, selectedNote becomes N, and the viewer shows N's last saved
     * content. When both end up null the viewer is emptied.
     */
    private void setSelectedGoalNotes(GoalNoteModel newSelectedGoal, GoalNoteModel newSelectedNote) {
        if(this.selectedGoal != newSelectedGoal || this.selectedNote != newSelectedNote) {
            if(this.selectedGoal != newSelectedGoal) {
                this.selectedGoal = newSelectedGoal;
            }
            if(this.selectedNote != newSelectedNote) {
                this.selectedNote = newSelectedNote;
            }
            if(this.selectedGoal == null && this.selectedNote == null) {
                viewerText.setText("");
            } else if(this.selectedGoal != null) {
                viewerText.setText(this.selectedGoal.getLastSavedContent());
            } else if(this.selectedNote != null) {
                viewerText.setText(this.selectedNote.getLastSavedContent());
            }
            // Scrolls the viewer back to the top so newly shown content starts at its beginning.
            viewerScroller.getVerticalScrollBar().setValue(0);
        }
    }

    private void setButtonStatus() {
        editGoalButton.setEnabled(this.selectedGoal != null);
        editNoteButton.setEnabled(this.selectedNote != null);
    }

    public Synchronizer getSynchronizer() {
        return this.synchronizer;
    }

    /**
     * A failure in the base run is logged and ignored, so setup continues.
     */
    public void run(Environment environment, String config) {

        try {
            super.run(environment, config);
        }
        catch (Exception ex){
            logger.log(Level.INFO, "Exception in super.run()", ex);
        }

        try {
            logger.info("adding loadObjectListener without phenomenon");
        }
        catch (Exception ex){
            logger.log(Level.INFO, "error while addLoadObjectListener without phenomenon", ex);
        }
        // Set the status from the XML input stream
        if ( (config != null) && (config.length() > 0) ) {
            setStatus(config);
        }

        // Basic VTW setup and general status
        // Disable strong control
        vtwSetStrongControl(false);
        // Notify as real VTW
        JuEnv.envStatusReady(environment, this);
        // Tell the container that we want to receive the events generated in the room
        JuEnv.envAddToolListenerEvents(environment, this);
        // Each listener registration is tried on its own, so a failure in one does not stop the
        // next.
        try {
            this.getEnvironment().addToolListenerFloorEvents(this);
        }
        catch (CommException ex){
            logger.log(Level.INFO, "Exception during addToolListenerFloorEvents", ex);
        }

        // Register as floor control events listener
        // Tell the container that we want to receive the control events generated in the room
        try {
            this.getEnvironment().addFloorControlEventsListener(this);
        }
        catch (ControlException ex){
            logger.log(Level.INFO, "Exception during addRoomControlEventsListener", ex);
        }
    }

    /**
     * Refreshes the look and feel of the whole component tree before anything else.
     */
    public void EnterInRoom() {
        SwingUtilities.updateComponentTreeUI(this);
        try {
            if(!configLoaded) {
                loadConfig();
            }
            // Checked again after loadConfig, and restores only the "editorStatus" and
            // "visibility" parts of the saved selection; a full restore happens in setStatus.
            if(configLoaded) {
                String[] selectionTypes = {"editorStatus", "visibility"};
                this.synchronizer.setSelectionFromXml(selectionTypes);
            }
        }
        catch (Exception exc ) {
            logger.log(Level.WARNING, "Error entering in room in the process coordinator", exc);
        }
    }

    /**
     * Asks the environment for stored objects of type "ProcessCoordinatorMinusConfig" as a table
     * of Long ids to names, and loads the one with the highest id.
     */
    private void loadConfig() {
        try{
            Hashtable h = null;
            try {
              h = this.getEnvironment().getObjectsShortDetails("ProcessCoordinatorMinusConfig", "ProcessCoordinatorMinusConfig");
            }
            catch (PhenomenonContextException e){
                logger.log(Level.WARNING, "Exception during getObjectsShortDetails", e);
            }
            if(h != null) {
                // Load the stored config object with the highest id
                Enumeration k = h.keys();
                long idtmp;
                // Starting at 0 means only positive ids can win. For keys {3, 7, 5}, objectId ends
                // as 7 with that entry's name; for an empty table it stays 0 and nothing is
                // loaded.
                long objectId = 0;
                String sName = "";
                Long sKey;
                while(k.hasMoreElements()){
                    sKey = (Long)k.nextElement();
                    idtmp = sKey.longValue();
                    if(objectId < idtmp) {
                        objectId = idtmp;
                        sName = (String)h.get(sKey);
                    }
                }
              
                logger.info("loadColabObject "+sName+" ("+objectId+")");
              
                try {
                    if(objectId != 0){
                        this.getEnvironment().loadObject(new Long(objectId));
                    }
                }
                catch (Exception e){
                    logger.log(Level.WARNING, "Exception during loadObject "+objectId, e);
                }
            }
            else {
                logger.info("JColabVT "+this.getColabToolName()+" List object is null");
            }
        }catch(Exception ex){
            logger.log(Level.WARNING, "Exception during loadConfig", ex);
        }
    }

    /**
     * The base class sees every event first and its failures are only logged; this class then acts
     * on synchronizer, loadObject and changeLocation events.
     */
    public void updateEvent(ColabEvent event) {
      
        // Check if super class handles the event
        try {
            super.updateEvent(event);
        }
        catch (Exception ex){
            logger.log(Level.INFO, "Exception in super.updateEvent()", ex);
        }
      
        printEventSummary(event);
      
        if (event.name.equals("VisualToolEvent")) {
            String type = (String)event.values.get("typeVT");
            if("synchronizer".equals(type)) {
                // Events from this user are skipped so the synchronizer does not re-apply this
                // user's own changes.
                if (!event.user.equals(this.getUser())) {
                    // Inform synchronizer
                    try {
                        this.synchronizer.handleColabEvent(event);
                    }
                    catch (Exception ex){
                        logger.log(Level.SEVERE, "Exception during synchronizer.handleColabEvent", ex);
                    }
                } else {
                    logger.info(this.getUser()+": ignoring ColabEvent");
                }
            }
        } else if(event.name.equals("loadObject")) {
            String objectSubType = (String)event.values.get("objectSubType");
            logger.info("loadObject with objectSubType "+objectSubType);
        } else if(event.name.equals("changeLocation")) {
            // Only this user's moves matter. A room of -1 marks leaving, which sets the
            // synchronizer's leaving flag. Any other room clears that flag and, once config is
            // loaded, restores the full saved selection.
            if(event.user.equals(this.getUser())) {
                Long roomNr = (Long)event.values.get("room");
                if(roomNr != null) {
                    if(roomNr.longValue() == -1) {
                        logger.info(this.getUser()+": leaving room");
                        this.synchronizer.setLeavingRoom(true);
                    } else {
                        this.synchronizer.setLeavingRoom(false);
                        logger.info(this.getUser()+": entering room "+roomNr.longValue());
                        if(configLoaded) {
                            setSelectionFromXml();
                        }
                    }
                } else {
                    logger.info(this.getUser()+": no room specified");
                }
            } else {
                logger.info(this.getUser()+": ignoring changeLocation for other user "+event.user);
            }
        }
    }

    /**
     * Builds a one-line description and logs it at FINE level. For example: "<user>: ColabEvent,
     * name:VisualToolEvent, user:<user>, type:documentChanged-<changeType>, source:…, data:…".
     */
    public void printEventSummary(ColabEvent colabEvent) {
        StringBuffer summary = new StringBuffer();
        summary.append(this.getUser());
        summary.append(": ColabEvent");
        summary.append(", name:");
        summary.append(colabEvent.name);
        summary.append(", user:");
        summary.append(colabEvent.user);
      
        if(colabEvent.name.equals("phEvent")) {
            Hashtable h = (Hashtable)colabEvent.values.get("value");
            summary.append(", type:");
            summary.append(colabEvent.values.get("phEventType"));
        } else if(colabEvent.name.equals("VisualToolEvent")) {
            String type = (String)colabEvent.values.get("typeVT");
            String changeType = null;
            // The change type is appended only for "documentChanged" tool events.
            if("documentChanged".equals(type)) {
                changeType = (String)colabEvent.values.get("changeType");
            }
            Object source = colabEvent.values.get("source");
            Object data = colabEvent.values.get("data");
            summary.append(", type:");
            summary.append(type);
            if(changeType != null){
                summary.append("-");
                summary.append(changeType);
            }
            summary.append(", source:");
            summary.append(source);
            summary.append(", data:");
            summary.append(data);
        }
        logger.fine(summary.toString());
    }

    public String getColabToolName() {
      return colabToolName;
    }

    public void updateVector(long phenomenonId, Hashtable values) {
    }

    /**
     * Returns a new Vector holding every cached editor, so changing it does not change the cache.
     */
    public Vector getSubwindows() {
        return new Vector(editors.values());
    }

}
