package colab.utwente.vt.processcoordinator;

import colab.um.environment.ColabEvent;
import colab.um.environment.CommException;
import colab.um.environment.ControlException;
import colab.um.environment.Environment;
import colab.um.environment.PhenomenonContextException;
import colab.um.tools.JTools;
import colab.um.vt.util.JuEnv;
import colab.utwente.vt.synchronizer.Synchronizer;
import colab.utwente.vt.utils.StringUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class ProcessCoordinator extends BaseColabTool implements
 ModelChangedListener, Runnable {
	private static Logger logger = Logger.getLogger(ProcessCoordinator.class.getName());

    public final static String colabToolName = "vtProcessCoordinator";
    public final static String resourceName = "ProcessCoordinator";

    private ProcessCoordinatorModel model;
    private Synchronizer synchronizer = new Synchronizer(this);
    private Hashtable<GoalModel, NoteEditor> noteEditors = new Hashtable<GoalModel, NoteEditor>();

    BorderLayout borderLayout1 = new BorderLayout();
    GraphModelView graphModelView = new GraphModelView(this);
    JTabbedPane jTabbedPane = new JTabbedPane();
    GoalView subGoalsView = new GoalView(this);
    HistoryView historyView = new HistoryView(this);

    Border border1 = BorderFactory.createBevelBorder(
        BevelBorder.LOWERED, Color.white, Color.white,
        new Color(103, 101, 98), new Color(148, 145, 140));

    private boolean configLoaded = false;

    /**
     * Handle for separate (cue checker) thread
     */
    private boolean stopTimedCueThread = false;
    private Thread timedCueCheckerThread = null;

    /**
     *  Dialog
     */
    private AskUserToTakeNotes askUserToTakeNotes = null;

    public ProcessCoordinator() {
        try {
            // Create model
            model = new ProcessCoordinatorModel(synchronizer);
            // Create dialog for notes
            askUserToTakeNotes = new AskUserToTakeNotes(this, model);

            // set up window
            jbInit();
            setBorder(BorderFactory.createEtchedBorder());
            // set title
            setTitle(getResourceString("Title"));
            // set icon
            setFrameIcon(new ImageIcon(
                JTools.getSysResourceImage(resourceName)));
            setResizable(true);
            setMaximizable(true);

            // Add components to repond to certain colabEvents from my synchronizer.
            synchronizer.setProcessCoordinator(this);
            // These names are the keys the synchronizer registers the components under.
            synchronizer.addTabbedPane(jTabbedPane, "goalNoteTabbedPane");
            // Add components to set widow properties when a certain colabEvent
            // from my synchronizer occures.
            synchronizer.addWindowForSize(this, "pc2");
            synchronizer.addWindowForVisibility(this, "pc2");

        }
        catch(Exception ex) {
        	logger.log(Level.SEVERE, "Initialize failed", ex);
        }
    }

    private void jbInit() throws Exception {
        getContentPane().setLayout(borderLayout1);
        setSize(JTools.getSysResourceSize(resourceName));

        graphModelView.setBorder(BorderFactory.createRaisedBevelBorder());
        graphModelView.setBorder(border1);
        graphModelView.setPreferredSize(new Dimension(200, 100));
        jTabbedPane.setPreferredSize(new Dimension(200, 100));

        getContentPane().add(graphModelView, BorderLayout.WEST);
        getContentPane().add(jTabbedPane, BorderLayout.CENTER);

        jTabbedPane.add(subGoalsView, getResourceString("_GoalsTitle"));
        jTabbedPane.add(historyView, getResourceString("_HistoryTitle"));

        // Use graphModelView to select which node or edge should be shown
        // in the tabs. Note: the graphModelView is a change lister of
        // the jTabbedPane to make sure the node corresponding with the
        // selected tab is selected, if auto deselect is false.
        graphModelView.addGoalSelectionListener(subGoalsView);
        graphModelView.addGoalSelectionListener(historyView);
    }

    /**
     * Get a string from the resource bundle.
     * @param string  the key of the string to fectch.
     * @return the string or a string to indicate the key could not be found.
     */
    public static String getResourceString(String string) {
        return getCheckedResourceString(resourceName, string);
    }

    /**
     * Interpret the scratch input and re-create all window elements.
     * @param xmlStatus scratch to interpret
     * @see updateEvent
     */
    public void setStatus(String xmlStatus) {
        // The model is filled from the scratch before the views and the synchronizer get it, so
        // they see the new content.
        model.setStatus(xmlStatus);

        // Tell my synchronizer where to find the model
        // so it can inspect the object
        synchronizer.setProcessCoordinatorModel(model);
        // Tell all views where to find the model
        graphModelView.setProcessCoordinatorModel(model);
        subGoalsView.setProcessCoordinatorModel(model);
        historyView.setProcessCoordinatorModel(model);

        // The selection is applied only after every view holds the model.
        setSelectionFromXml();

        // Use a ChangeListener to make sure the selected tabs corresponds with the
        // selected node / edge. But only if the tabbedPane is not the selection master
        if (model.isAutoDeselectModel()) {
            // Add graphModelView as a ChangeListener, to deselect the
            // nodes en edges when a tab is selected
            jTabbedPane.addChangeListener(graphModelView);
        }
        else{
            // remove graphModelView as a ChangeListener
            jTabbedPane.removeChangeListener(graphModelView);
        }

        // The tab pane listeners may have changed, so the layout is checked again before use.
        validate();

        // Now we have a model we can use it on events in this and other rooms
        configLoaded = true;

        // Tell the model we can listen to the model changes
        model.addModelChangedListeners(this);

        // Start the cue checker thread, if needed
        startTimedCueCheckerThread();
    }

    /**
     * Create a state representation to retrieve later.
     * @see setStatus
     */
    @Override
    public String getStatus() {
        return model.getStatus();
    }

    /**
     * Update the GUI with the selection from the model file
     */
    public void setSelectionFromXml() {
        synchronizer.setSelectionFromXml();
    }

    // -----------------------------------------------------------
    // Public methods required by other components
    // -----------------------------------------------------------

    /**
     * Gets the note editor (=VT) for the given goal.
     * returns the NoteEditor for the given goal and creates one if there is none.
     */
    public NoteEditor getNoteEditor(GoalModel goalModel) {
        // There is one editor per goal, looked up through the goal's equals and hashCode.
        // Hashtable throws NullPointerException for a null goal.
        NoteEditor noteEditor = noteEditors.get(goalModel);
        if (noteEditor == null) {
            noteEditor = new NoteEditor(this, goalModel);
            noteEditors.put(goalModel, noteEditor);
            // A new editor is registered with the environment, added as a subwindow and given to
            // the synchronizer under the goal id. Later lookups return this same instance.
            JuEnv.envAddColabTool(getEnvironment(), noteEditor, true);
            vtwAddSubWindow(noteEditor);
            synchronizer.addNoteEditor(noteEditor, goalModel.getId());
        }
        return noteEditor;
    }

    /**
     * Open the note editor window for a specific node
     */
    protected void openNoteEditor(GoalModel goalModel) {
        NoteEditor noteEditor = getNoteEditor(goalModel);
        vtwOpenSubWindow(noteEditor);
    }

    /**
     * Method to add a ModelChangedListeners to the model
     * @param listener --> the ModelChangedListeners that needs to be added to the model
     */
    public void addModelChangedListeners(ModelChangedListener listener){
        model.addModelChangedListeners(listener);
    }

    /**
     * Method to remove a ModelChangedListeners from the model
     * @param listener --> the ModelChangedListeners that needs to be removed from the model
     */
    public void removeModelChangedListeners(ModelChangedListener listener){
        model.removeModelChangedListeners(listener);
    }

    /**
     * Method to change which tab in the jTabbedPane is displayd
     */
    public void selectSubGoalsViewTab(){
        // Select the subGoalsView tab
        jTabbedPane.setSelectedComponent(subGoalsView);
    }

    // -----------------------------------------------------------
    // Methods to reactivate from outside
    // -----------------------------------------------------------

    /**
     * Set to run with new environment.
     * Initialise the user interface to the same content as from the last
     * snapshot of the diagram that was stored in the scratch.
     */
    @Override
    public void run(Environment environment, String scratch) {
        try {
            super.run(environment, scratch);
        } catch (Exception ex) {
            Logger.getLogger(ProcessCoordinator.class.getName()).log(Level.INFO, "Exception in super.run()", ex);
        }
        try {
        	logger.info("adding loadObjectListener without phenomenon");
        } catch (Exception ex) {
            Logger.getLogger(ProcessCoordinator.class.getName()).log(Level.INFO, "error while addLoadObjectListener without phenomenon", ex);
        }
        // With a null or empty scratch, setStatus is not called. configLoaded then stays false, so
        // EnterInRoom tries loadConfig.
        if (scratch != null && scratch.length() > 0) {
            setStatus(scratch);
        }
        // following line is because synchronize mechanism is not
        // informed of these events, possibly to be added
        vtwSetStrongControl(false);
        JuEnv.envStatusReady(environment, this);
        JuEnv.envAddToolListenerEvents(environment, this);
        try {
            getEnvironment().addToolListenerFloorEvents(this);
        }
        catch (CommException ex) {
        	logger.log(Level.INFO, "Exception during addToolListenerFloorEvents", ex);
        }
        // enable FloorControlEventsListener
        try {
            getEnvironment().addFloorControlEventsListener(this);
        }
        catch (ControlException ex) {
        	logger.log(Level.INFO, "Exception during addRoomControlEventsListener", ex);
        }
        // tool is now initialized and ready for use.
    }

    /**
     * Called for room transitions.
     * Loads the configuration if it is not loaded yet.
     */
    public void EnterInRoom() {
        updateUIAfterRoomChange();
        try {
            if (!configLoaded) {
                loadConfig();
                // configLoaded is set only by setStatus. Checking it again tells whether loading
                // the config object reached setStatus during loadConfig.
                if (configLoaded) {
                    // After a late load, only note editor status and visibility are restored from
                    // the model, not the whole selection.
                    String[] selectionTypes = {"noteEditorStatus", "visibility"};
                    synchronizer.setSelectionFromXml(selectionTypes);
                }
            }
        } catch (Exception exc) {
        	logger.log(Level.WARNING, "Error entering in room in the process coordinator",exc);
        }
        // This runs on every room entry; while the thread is already running it only logs a
        // warning.
        startTimedCueCheckerThread();
    }

    private void updateUIAfterRoomChange(){
        // update the UI components that have room dependent content from their UI
        SwingUtilities.updateComponentTreeUI(this);
        subGoalsView.updateUIAfterRoomChange();
        historyView.updateUIAfterRoomChange();
    }

    /**
     * Load configuration from the server.
     */
    private void loadConfig() {
        try {
            Hashtable h = null;
            try {
                h = getEnvironment().getObjectsShortDetails("ProcessCoordinatorConfig", "ProcessCoordinatorConfig");
            } catch (PhenomenonContextException e) {
            	logger.log(Level.WARNING, "Exception during getObjectsShortDetails",e);
            }
            if (h!=null) {
                Enumeration k = h.keys();
                // The config object with the largest id is the one loaded. An id of 0 means no
                // object was listed, and nothing is loaded.
                long objectId = 0;
                long idtmp = 0;
                String sName = "";
                while (k.hasMoreElements()) {
                    // Keys are expected to be Long. Any other key type throws ClassCastException,
                    // which the outer catch logs.
                    Long sKey = (Long) k.nextElement();
                    idtmp = sKey;
                    if (objectId < idtmp) {
                    	objectId = idtmp;
                    	sName = (String) h.get(sKey);
                    }
                }

                logger.info("loadColabObject " + sName + " (" + objectId + ")");
                try {
                    if (objectId != 0)
                        getEnvironment().loadObject(Long.valueOf(objectId));
                }
                catch (Exception e) {
                	logger.log(Level.WARNING,"Exception during loadObject " + objectId,e);
                }

            } else logger.info("JColabVT " + getColabToolName() + " List object is null");
        }

        catch (Exception ex) {
        	logger.log(Level.WARNING,"Exception during loadConfig",ex);
        }
    }

    // -----------------------------------------------------------
    // Remote control entry points
    // -----------------------------------------------------------

    /**
     * Entry for event handling.
     * Main responsibility is to pass colabEvents from other tools to my
     * Synchronizer, that will determine if the colabEvent should have an
     * effect on my User Interface.
     */
    @Override
    public void updateEvent(ColabEvent event) {
        // this updateEvent is used for all events coming from the server
        // this includes events from this actual tool as well as from
        // other tools.
        try {
            super.updateEvent(event);
        } catch (Exception ex) {
            Logger.getLogger(ProcessCoordinator.class.getName()).log(Level.INFO, "Exception in super.updateEvent()", ex);
        }
        // print a summary of all the incoming events
        printEventSummary(event);
        // The server also sends back this user's own events, as noted above. Only synchronizer
        // events from other users are passed to the synchronizer, so the tool does not apply its
        // own changes a second time.
        if (event.name.equals("VisualToolEvent")) {
            String type = (String) event.values.get("typeVT");
            if ("synchronizer".equals(type)) {
                if (!event.user.equals(getUser())) {
                    try {
                        synchronizer.handleColabEvent(event);
                    } catch (Exception ex) {
                        logger.log(Level.SEVERE, "Exception during synchronizer.handleColabEvent", ex);
                    }
                } else {
                   logger.info(getUser() + ": ignoring ColabEvent");
                }
            }
        } else if (event.name.equals("loadObject")) {
            String objectSubType = (String) event.values.get("objectSubType");
            logger.info("loadObject with objectSubType " + objectSubType);
        } else if (event.name.equals("changeLocation")) {
            // Only this user's own location changes matter. A room of -1 marks leaving a room.
            if (event.user.equals(getUser())) {
                Long roomNr = (Long) event.values.get("room");
                if (roomNr != null) {
                    // roomNr was checked for null first, because comparing it to -1L unboxes the
                    // Long and would throw on null.
                    if (roomNr == -1L) {
                        logger.info(getUser() + ": leaving room");
                        synchronizer.setLeavingRoom(true);
                    } else {
                        synchronizer.setLeavingRoom(false);
                        logger.info(getUser() + ": entering room " + roomNr);
                        // if our configuration is already loaded, then when we
                        // enter a room we must update the user interface.
                        if (configLoaded) {
                            setSelectionFromXml();
                        }
                    }
                } else {
                	logger.info(getUser() + ": no room specified");
                }
            } else {
                logger.info(getUser() + ": ignoring changeLocation for other user " + event.user);
            }
        }
    }

    /**
     * Reports status on ColabEvent handling.
     * This method is generally called before a colabEvent is passed to my Synchronizer.
     * @param colabEvent  the colabEvent that will be passed to my Synchronizer.
     */
    public void printEventSummary(ColabEvent colabEvent) {
        StringBuffer summary = new StringBuffer();
        summary.append(getUser());
        summary.append(": ColabEvent, name:");
        summary.append(colabEvent.name);
        summary.append(", user:");
        summary.append(colabEvent.user);
        if (colabEvent.name.equals("phEvent")) {
            Hashtable h = (Hashtable) colabEvent.values.get("value");
            summary.append(", type:");
            summary.append(colabEvent.values.get("phEventType"));
        } else if (colabEvent.name.equals("VisualToolEvent")) {
            String type = (String) colabEvent.values.get("typeVT");
            String changeType = null;
            // The change type is only read for documentChanged events and is appended after the
            // type, as in "documentChanged-x".
            if ("documentChanged".equals(type)) {
                changeType = (String) colabEvent.values.get("changeType");
            }
            Object source = colabEvent.values.get("source");
            Object data = colabEvent.values.get("data");
            summary.append(", type:");
            summary.append(type);
            if (changeType != null) {
                summary.append('-');
                summary.append(changeType);
            }
            summary.append(", source:");
            summary.append(source);
            summary.append(", data:");
            summary.append(data);
        } 
        // The summary is built for every event even when FINE is not logged.
        logger.fine(summary.toString());
    }

    // -----------------------------------------------------------
    // Required interface methods
    // -----------------------------------------------------------

    /**
     * Method required for the colabTool interface.
     */
    @Override
    public String getColabToolName() {
        return colabToolName;
    }

    public Synchronizer getSynchronizer() {
        return synchronizer;
    }

    /**
     * Required colabTool interface method.
     * Does not process values this tool is interested in.
     * @param phenomenonId      the id of the phenomenon that has part of this vector
     * @param values            the hashtable that will be joined in the vector
     */
    public void updateVector(long phenomenonId, Hashtable values) {
        // Do nothing.
    }

    @Override
    public Vector getSubwindows() {
        // A new Vector is returned, so callers that change it do not change the editor table.
        return new Vector(noteEditors.values());
    }

    /**
     * Close the windows controlled by the Process Coordinator to end the tool
     */
    @Override
    public void vtwDestroyWindow () {
        // Stop the cue checker thread
        stopTimedCueCheckerThread();

        // Destroy the rest
        super.vtwDestroyWindow();
    }

    private void startTimedCueCheckerThread() {
        // The thread is only started when timed cues are on and their interval is positive.
        if (model.isShowTimedCues()) {
            if (model.getTimedCueTime() > 0) {
                // At most one checker thread runs. A second call while it runs only logs, and it
                // leaves both the thread and its cue timer as they are.
                if (timedCueCheckerThread == null) {
                    timedCueCheckerThread =
                        new Thread(this, getColabToolName() + " cue checker");
                    // The cue time is reset before the thread starts, so the first due time is
                    // counted from now.
                    model.resetCueTime();
                    // A previous stop left this flag true. It must be cleared before start, or the
                    // new thread would exit at once.
                    stopTimedCueThread = false;
                    timedCueCheckerThread.start();
                }
                else {
                    // this is likely to happen, as long as we always restart
                    // the thread when a snapshot is loaded.
                    logger.warning("startCueCheckerThread called, but the thread is " +
                                     "already running");
                }
            }
            else {
                logger.warning("The cues will not be show automaticly, because the auto cue time is " +
                                 "not greater then 0");
            }
        }

    }

    /**
     * Stop the timed cue checker thread
     */
    private void stopTimedCueCheckerThread() {
        // The flag is set before the interrupt so the woken thread exits its loop. The join waits
        // for that exit, and clearing the field lets startTimedCueCheckerThread create a new
        // thread later.
        if (timedCueCheckerThread != null) {
            stopTimedCueThread = true;
            timedCueCheckerThread.interrupt();
            try { timedCueCheckerThread.join(); }
            catch (InterruptedException ex) { }
            timedCueCheckerThread = null;
        }
    }

    /**
     * Runnable.run implementation for the timedCueChecker Thread
     */
    @Override
    public void run() {
        // initial pause before the first check
        long sleepTime = 1000;
        // Stopping sets this flag and then interrupts, so a thread woken early from its sleep sees
        // the flag at the second check and ends without running one more cue check. The first
        // check comes one second after start, because sleepTime starts at 1000.
        while (!stopTimedCueThread) {
            // A zero or negative wait skips the sleep and checks again at once; Thread.sleep would
            // throw IllegalArgumentException on a negative value.
            if (sleepTime > 0) {
                try { Thread.sleep(sleepTime); }
                catch (InterruptedException ex) { }
            }
            if (!stopTimedCueThread) {
                sleepTime = timedCueChecker();
            }
        }
    }

    /**
     * Do the acual test for the timed cues
     * @return wait time to the next to next test in millisecons
     */
    private long timedCueChecker() {
        // Any time to the next cue of 50 ms or less counts as due. For example, 30 takes the
        // branch below instead of sleeping 30 ms.
        long sleepTime = model.getTimeToTimedCue();
        if (sleepTime <= 50L) {
            // Room 0, or no room at all (no environment, as in pcApp), never gets a timed cue;
            // the thread only checks again after 10 seconds.
            if (getEnvironment() == null || getEnvironment().getRoomNumber() == 0) {
                // default max pause time
                sleepTime = 10*1000L;
            }
            else {
                int room = (int)getEnvironment().getRoomNumber();
                // Only rooms 1 to 4 get timed cues. The room is passed as both the from and the to
                // room, and false is the flag that blockRoomChange passes as true.
                if (room < 5) {
                    try {
                        askUserToTakeNotes.askUserToTakeNote(room, room, false);
                        // The wait is read from the model again after the question, so the next
                        // sleep follows whatever state the question left.
                        sleepTime = model.getTimeToTimedCue();
                    }
                    catch (IllegalStateException ex) {
                        // question is still open, ask again in 10 seconds
                        sleepTime = 10*1000L;
                    }
                }
                else {
                    // no timed cues in the other rooms
                    sleepTime = Integer.MAX_VALUE;
                }
            }
        }
        return sleepTime;
    }

    /**
     * Called when a room change is requested, to check if we want to
     * ask the user to take notes
     * @param fromRoom actual room to leave
     * @param toRoom room to enter
     * @return true to block the room change with an ask user to take notes
     */
    public boolean blockRoomChange(int fromRoom, int toRoom) {
        boolean block = false;
        if (model.isShowRoomChangeCues()) {
            if (model.isAllowRoomChangeCue()) {
                try {
                    block = askUserToTakeNotes.askUserToTakeNote(
                        fromRoom, toRoom, true);
                }
                catch (IllegalStateException ex) {
                    // room change during room cue question
                    logger.severe("wrong state: room change during room cue question");
                }
            }
        }
        // The room change timer is reset only when the change goes ahead. This includes the
        // IllegalStateException case, which leaves block false.
        if (!block) {
            // reset the X minutes that must pass before the next room cue may
            // be asked
            model.resetRoomChangeTime();
        }
        return block;
    }

    /**
     * Called when the model changes; writes the new status if a writer is available.
     * @param e The event object describing the change to model
     */
    @Override
    public void modelChanged(ModelChangedEvent e) {
        String newStatus = model.getStatus();
        if (!StringUtils.isEmpty(newStatus)) {
            try {
                FileWriter fileWriter = null;
                if (fileWriter != null) {
                    fileWriter.write(newStatus);
                    fileWriter.close();
                }

            } catch (IOException ex) {
                logger.log(Level.SEVERE, "Error during saving of status", ex);
            }
        }
    }

    /**
     * This method is executed when the protocol started.
     */
    public void started() {
        // When the protocol starts, all cue timers count again from that moment.
        model.resetCueTimes();
    }
}
