package colab.utwente.vt.processcoordinator;

import colab.um.vt.util.JuEnv;

import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Shows the cue of a room in a modal dialog, sets whether the user wants to take notes, and logs
 * the answer.
 */
public class AskUserToTakeNotes implements Runnable, HyperlinkListener {

    private static Logger logger = Logger.getLogger("colab.utwente.vt.processcoordinator.AskUserToTakeNotes");
    private ProcessCoordinator processCoordinator;
    private ProcessCoordinatorModel model;
    private int inRoom;
    private int toRoom;
    private boolean roomChange;
    private boolean userWantsToTakeNotes;
    private boolean askingUserToTakeNotes; // keeps track of whether the user is being asked
    private JEditorPane roomCueView;
    private JOptionPane pane;
    private JDialog dialog;
    private String goalSelectedByHyperLink;
    private Object syncObject;
    
    public AskUserToTakeNotes(ProcessCoordinator processCoordinator, ProcessCoordinatorModel model) {
        this.processCoordinator = processCoordinator;
        this.model = model;
        // The HTML pane lets the cue hold hyperlinks. Clicking one closes the dialog through
        // hyperlinkUpdate.
        roomCueView = new JEditorPane("text/html", "");
        roomCueView.addHyperlinkListener(this);
        roomCueView.setEditable(false); // for simple text we can disable editing
        userWantsToTakeNotes = false;
        roomChange = false;
        askingUserToTakeNotes = false;
        syncObject = new Object();
    }

    /**
     * Asks the user if (s)he wants to take notes, using the roomcue of the
     * provided room.
     * 
     * <P>Only one user can be asked this question at any time. If more
     * then one thread calls this method, an IllegalStateException is thrown.
     * 
     * <P>For a time-out the user interaction is done on the Swing EDT, so
     * in that case this method may be called from a different thread (non Swing EDT).
     *
     * @param  inRoom    Room that contains the relevant room cue
     * @param  toRoom    Room that the user chose to go to
     * @param  roomChange true  if there was an actual room change
     *                    false if this is just a timeOut
     * @return  true     if the user wants to take notes
     *          false    if the user does not want to take notes
     * @see run
     */
    public boolean askUserToTakeNote(int inRoom, int toRoom, boolean roomChange)
            throws IllegalStateException {

        // Only the check-and-set is locked. A second caller gets IllegalStateException until the
        // first call finishes.
        synchronized (syncObject) {
            if (askingUserToTakeNotes) {
                throw new IllegalStateException();
            } else {
                askingUserToTakeNotes = true;
            }
        }
        // These are stored after the flag is claimed because run() reads them.
        this.inRoom = inRoom;
        this.toRoom = toRoom;
        this.roomChange = roomChange;
        userWantsToTakeNotes = false;
        try {
            // A room change runs the dialog on the calling thread. A time-out waits for it on the
            // EDT, and invokeAndWait throws if called from the EDT itself.
            if (roomChange) {
                run();
            } else {
                SwingUtilities.invokeAndWait(this);
            }
        } catch (InvocationTargetException ex) {
            // Failures are only logged. The result is then whatever run() set, false if it got no
            // further than its start.
            logger.log(Level.WARNING, "Exception during asking user", ex);
        } catch (InterruptedException ex) {
            logger.log(Level.WARNING, "Exception during asking user", ex);
        }
        askingUserToTakeNotes = false;
        return userWantsToTakeNotes;
    }

    /**
     * This method is not intended to be used outside the class
     * It presents the users with the room cue and asks if they
     * want to take notes.
     * 
     * <P>For a time-out this method is called in the Swing EDT.
     * 
     * @see askUserToTakeNote
     */
    public void run() {
        userWantsToTakeNotes = false;
        
        // The times cover how long the dialog was open, in milliseconds.
        long startTime = System.currentTimeMillis();
        
        
        String cue = model.getRoomCue(inRoom);
        roomCueView.setText(cue);
        // Cleared first so a goal picked in an earlier cue is not reused.
        goalSelectedByHyperLink = null;
        int answer = showRoomCueOption(roomCueView,
                JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION, null,
                null, null);
        long endTime = System.currentTimeMillis();
        Hashtable values = new Hashtable();
        values.put("startTime", new Long(startTime));
        values.put("endTime", new Long(endTime));
        values.put("usedTime", new Long(endTime - startTime));
        values.put("answer", new Integer(answer));
        values.put("inRoom", new Integer(inRoom));

        model.resetCueTime();

        boolean hyperlinkSelected = false;
        // With YES_NO_OPTION, 0 is yes and 1 is no. -1 comes from a hyperlink click, which
        // disposes the dialog, and also from closing the dialog otherwise. Both count as wanting
        // notes.
        switch (answer) {
            case 1:
                userWantsToTakeNotes = false;
                break;
            case 2:
                userWantsToTakeNotes = true;
                break;
            case 0:
                processCoordinator.vtwShowWindow(); 
                userWantsToTakeNotes = true;
                break;
            case -1:
                hyperlinkSelected = true;
                userWantsToTakeNotes = true;
                break;
            default:
        }
        values.put("takeNote", userWantsToTakeNotes);
        String eventType = null;
        if (roomChange) {
            eventType = "roomChangeCue";
            values.put("toRoom", new Integer(toRoom));
        } else {
            eventType = "timeOutCue";            
        }
        if (hyperlinkSelected) {
            processCoordinator.vtwShowWindow();
            // A goal is logged only when the clicked link had a description.
            if (goalSelectedByHyperLink != null) {
                values.put("goalModel", goalSelectedByHyperLink);
            }
        }
        
        JuEnv.sendLogEvent(processCoordinator.getEnvironment(), processCoordinator, eventType, values);
        
        if (hyperlinkSelected) {
            processCoordinator.vtwShowWindow();
            if (goalSelectedByHyperLink != null) {
                processCoordinator.selectSubGoalsViewTab();
                // The link description is used as the goal name. The subgoal view is selected only
                // when the graph view accepted the goal.
                GoalModel selectGoalModel = model.getGoalModel(goalSelectedByHyperLink);
                if (selectGoalModel != null) {
                    GoalModel selectedGoalModel = processCoordinator.graphModelView.selectGoalModel(selectGoalModel);
                    if (selectedGoalModel != null) {
                        processCoordinator.subGoalsView.selectGoalModel(selectGoalModel);
                    }
                }
            }
        }       
    }

    /**
     * Builds the dialog by hand so pane and dialog are kept in fields, which lets hyperlinkUpdate
     * dispose it. show() blocks until the modal dialog closes.
     */
    private int showRoomCueOption(Object message, int messageType,
            int optionType, Icon icon, Object[] options, Object initialValue) {
        pane = new JOptionPane(message, messageType, optionType, icon, options,
                initialValue);
        dialog = pane.createDialog(processCoordinator, "Cue");
        dialog.show();
        Object selectedValue = pane.getValue();
        // null means the dialog was closed by the window and not by a button.
        if (selectedValue == null) {
            return -1;
        }
        if (options == null) {
            if (selectedValue instanceof Integer) {
                return ((Integer) selectedValue).intValue();
            }
            // A dialog disposed by a hyperlink leaves a non-Integer value, which ends here as -1.
            return -1;
        }
        int maxCounter = options.length;
        for (int counter = 0; counter < maxCounter; counter++) {
            if (options[counter].equals(selectedValue)) {
                return counter;
            }
        }
        return -1;
    }

    // Implementation of HyperLinkListener interface
    public void hyperlinkUpdate(HyperlinkEvent e) {
        // Only activated links inside the cue pane count. Disposing the dialog ends the blocking
        // show().
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            if (roomCueView == e.getSource()) {
                goalSelectedByHyperLink = e.getDescription();
                dialog.dispose();
            }
        }
    }
}
