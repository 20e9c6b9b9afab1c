/*
 * An internal window for editing three notes of one goal (general, monitor and evidence), each
 * shown under a read-only HTML prompt. Edits are copied as they happen into the goal's current
 * note set. Each field's text is also compared with a baseline string taken from the goal's last
 * note set, and the save and save-and-close buttons are enabled only while at least one note
 * differs from its baseline. Saving passes the three texts to the goal and moves the baselines;
 * discarding restores the fields from the last note set. The buttons and scroll panes are
 * registered with the coordinator's synchronizer.
 */
package colab.utwente.vt.processcoordinator;

import colab.all.vt.JColabWindow;
import colab.um.environment.Environment;
import colab.um.tools.JTools;
import colab.um.vt.util.JuEnv;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.InternalFrameEvent;

public class NoteEditor extends JColabWindow implements DocumentListener, ComponentListener {

    private static Logger logger = Logger.getLogger("colab.utwente.vt.processcoordinator.NoteEditor");

    /**
     * Holds the same string as resourceName. This one is returned as the tool name, while
     * resourceName is used to look up the window size and icon.
     */
    public static final String colabToolName = "ProcessCoordinatorNoteEditor";
    static public final String resourceName = "ProcessCoordinatorNoteEditor";

    private ProcessCoordinator processCoordinator;

    /**
     * Null when the no-arg constructor is used alone; logButtonAction, saveNotes and resetNotes
     * all need it set.
     */
    private GoalModel goalModel;
    /**
     * The goal's note set that takes live edits through documentChanged.
     */
    private NoteSet currentNoteSet;
    /**
     * Re-read from the goal on every resetNotes call.
     */
    private NoteSet initialNoteSet;
    private JLabel goalName = new JLabel();
    private JPanel promptsPanel = new JPanel();
    private JPanel saveButtonPanel = new JPanel();
    private JButton saveButton = new JButton();
    private JButton closeButton = new JButton();
    private BorderLayout mainBorderLayout = new BorderLayout();
    private JEditorPane generalPrompt = new JEditorPane("text/html", "");
    private JScrollPane generalScrollPane1 = new JScrollPane();
    private JTextPane generalNote = new JTextPane();
    private JEditorPane monitorPrompt = new JEditorPane("text/html", "");
    private JScrollPane monitorScrollPane1 = new JScrollPane();
    private JTextPane monitorNote = new JTextPane();
    private JEditorPane evidencePrompt = new JEditorPane("text/html", "");
    private JScrollPane evidenceScrollPane1 = new JScrollPane();
    private JTextPane evidenceNote = new JTextPane();
    private GridBagLayout promptGridBagLayout = new GridBagLayout();
    private Border promptBorder = BorderFactory.createLineBorder(Color.black, 1);

    /**
     * Baselines for the dirty check. They are null until resetNotes first runs, and
     * checkSaveButtonStatus calls equals on them, so resetNotes must run before it.
     */
    private String initialGeneralNote;
    private String initialMonitorNote;
    private String initialEvidenceNote;
    /**
     * Only read and written through its accessors; nothing in this class sets it to true.
     */
    private boolean beingOpened = false;
    JButton discardButton = new JButton();
    private Border nameBorder = BorderFactory.createEmptyBorder(3, 3, 3, 3);

    /**
     * Builds the layout, title and icon, but leaves the goal and note sets null.
     */
    public NoteEditor() {
        try {
            jbInit();
            setTitle(ProcessCoordinator.getResourceString("NoteEditorTitle"));
            setFrameIcon(new ImageIcon(JTools.getSysResourceImage(resourceName)));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
    * the exposed Constructor
    * @param processCoordinator the processCoordinator
    * @param goalModel the goalModel to be edited
    */
    public NoteEditor(ProcessCoordinator processCoordinator, GoalModel goalModel) {
        // Runs the no-arg constructor first so the components exist before they are filled in.
        this();
        this.processCoordinator = processCoordinator;
        this.goalModel = goalModel;
        currentNoteSet = goalModel.getCurrentNoteSet();
        initialNoteSet = goalModel.getLastNoteSet();
        goalName.setText(goalModel.getNotesTitle());
        // The prompt text is placed as-is inside an HTML body, so any markup in it is rendered.
        generalPrompt.setText("<html><body>" + goalModel.getGeneralPrompt() + "</body></html>");
        monitorPrompt.setText("<html><body>" + goalModel.getMonitorPrompt()  + "</body></html>");
        evidencePrompt.setText("<html><body>" + goalModel.getEvidencePrompt() + "</body></html>");
        // Runs before the document listeners are added, so filling the fields here does not route
        // through documentChanged. It also sets the baselines that checkSaveButtonStatus needs.
        resetNotes();
        setNoteSetNotes(currentNoteSet);
        generalNote.getDocument().addDocumentListener(this);
        monitorNote.getDocument().addDocumentListener(this);
        evidenceNote.getDocument().addDocumentListener(this);
        // Right after a reset the fields normally match their baselines, so save and
        // save-and-close start out disabled.
        checkSaveButtonStatus();
        // synchronize the buttons and scroll panes of this editor
        processCoordinator.getSynchronizer().addButton(discardButton, "D_" + goalModel.getTitle());
        processCoordinator.getSynchronizer().addButton(closeButton, "C_" + goalModel.getTitle());
        processCoordinator.getSynchronizer().addButton(saveButton, "S_" + goalModel.getTitle());
        processCoordinator.getSynchronizer().addScrollPane(generalScrollPane1, "G_" + goalModel.getId());
        processCoordinator.getSynchronizer().addScrollPane(monitorScrollPane1, "M_" + goalModel.getId());
        processCoordinator.getSynchronizer().addScrollPane(evidenceScrollPane1, "E_" + goalModel.getId());
    }


    /**
     * Adds the goal id to window event log entries when a goal is set.
     */
    public void addWindowEventLoggingAttributes(Hashtable hashtable) {
        if (goalModel!=null) {
            hashtable.put("goal", goalModel.getId());
        }
    }

    private void jbInit() throws Exception {
        this.getContentPane().setLayout(mainBorderLayout);
        this.setSize(JTools.getSysResourceSize(resourceName));
        // The window has no close control and ignores close requests, so it can only be hidden
        // through its buttons or noteEditorHidden.
        this.setClosable(false);
        this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        this.setMaximizable(false);
        goalName.setBorder(nameBorder);
        goalName.setText("Name of goal");
        closeButton.setText(ProcessCoordinator.getResourceString("_EditorSaveAndCloseButton"));
        closeButton.addActionListener(new ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                                closeButton_actionPerformed(e);
                            }
                        });
        discardButton.setActionCommand("discard");
        discardButton.setText(ProcessCoordinator.getResourceString("_EditorDiscardAndCloseButton"));
        discardButton.addActionListener(new ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                                discardButton_actionPerformed(e);
                            }
                        });
        saveButtonPanel.add(discardButton);
        saveButtonPanel.add(closeButton);
        saveButton.setText(ProcessCoordinator.getResourceString("_EditorSaveButton"));
        saveButton.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            saveButton_actionPerformed(e);
                        }
                    });
        saveButtonPanel.add(saveButton);
        // Placeholder text that the two-argument constructor replaces with the goal's prompts.
        generalPrompt.setText("The prompt");
        generalPrompt.setBorder(promptBorder);
        generalPrompt.setEditable(false);
        // Prompts cannot take focus, so keyboard traversal moves only between the three note
        // fields and the buttons.
        generalPrompt.setFocusable(false);

        monitorPrompt.setText("The prompt");
        monitorPrompt.setBorder(promptBorder);
        monitorPrompt.setEditable(false);
        monitorPrompt.setFocusable(false);

        evidencePrompt.setText("The prompt");
        evidencePrompt.setBorder(promptBorder);
        evidencePrompt.setEditable(false);
        evidencePrompt.setFocusable(false);

        // A null key set makes each text pane inherit its parent's traversal keys, so Tab moves
        // focus to the next field instead of being typed into the note.
        generalNote.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, null);
        generalNote.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, null);
        monitorNote.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, null);
        monitorNote.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, null);
        evidenceNote.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, null);
        evidenceNote.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, null);

        generalScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        generalScrollPane1.getViewport().add(generalNote);

        monitorScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        monitorScrollPane1.getViewport().add(monitorNote);

        evidenceScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        evidenceScrollPane1.getViewport().add(evidenceNote);

        promptsPanel.setLayout(promptGridBagLayout);
        this.getContentPane().add(promptsPanel, BorderLayout.CENTER);
        this.getContentPane().add(saveButtonPanel, BorderLayout.SOUTH);
        this.getContentPane().add(goalName, BorderLayout.NORTH);
        // Prompts sit in rows 0, 2 and 4 with no weight and fill horizontally. The note panes sit
        // in rows 1, 3 and 5 with weight 1.0, so extra height is split equally among the three
        // notes. Each cell gets 13 pixels of extra internal height, and every row after the first
        // has a 2-pixel bottom inset.
        promptsPanel.add(generalScrollPane1, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
               ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 13));
        promptsPanel.add(monitorScrollPane1, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0
               ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 2, 0), 0, 13));
        promptsPanel.add(evidenceScrollPane1, new GridBagConstraints(0, 5, 1, 1, 1.0, 1.0
               ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 2, 0), 0, 13));
        promptsPanel.add(generalPrompt, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
               ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 13));
        promptsPanel.add(monitorPrompt, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
               ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 0), 0, 13));
        promptsPanel.add(evidencePrompt, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
               ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 0), 0, 13));
    }


    public static String getResourceName() {
        return resourceName;
    }

    /**
     * A failure in super.run is logged at INFO level, and the tool listeners and ready status are
     * still registered afterwards.
     */
    public void run(Environment e, String config) {
        try {
            super.run(e, config);
            setResizable(true);
            setMaximizable(false);
        } catch (Exception ex) {
            logger.log(Level.INFO, "exception during super.run", ex);
        }

        JuEnv.envAddToolListenerEvents(e, this);
        JuEnv.envStatusReady(e, this);
    }

    public String getColabToolName () {
        return colabToolName;
    }

    public boolean isBeingOpened() {
        return beingOpened;
    }

    public JTextPane getGeneralNote() {
        return generalNote;
    }

    public JTextPane getEvidenceNote() {
        return evidenceNote;
    }

    public JTextPane getMonitorNote() {
        return monitorNote;
    }

    /**
     * Logs first, then restores the fields and the current note set from the goal's last note set,
     * dropping unsaved edits before hiding.
     */
    public void discardButton_actionPerformed(ActionEvent e) {
        logButtonAction("discard");
        resetNotes();
        setVisible(false);
    }

    /**
     * Saves only when there are unsaved changes, then hides the window in either case.
     */
    public void closeButton_actionPerformed(ActionEvent e) {
        logButtonAction("saveAndClose");
        if (saveButton.isEnabled()) {
            saveNotes();
        }
        setVisible(false);
    }

    public void saveButton_actionPerformed(ActionEvent e) {
        logButtonAction("save");
        saveNotes();
    }

    /**
     * logs a buttonPressedEvent
     * @param action
     */
    private void logButtonAction(String action) {
        // Records the note texts as they stand when the button is pressed, before any save or
        // reset.
        Hashtable values = new Hashtable();
        values.put("action", action);
        values.put("goal", goalModel.getId());
        values.put("generalNote", generalNote.getText());
        values.put("monitorNote", monitorNote.getText());
        values.put("evidenceNote", evidenceNote.getText());
        processCoordinator.sendLogEvent("buttonPressed", values);
    }

    /**
     * After saving, the baselines take the saved texts, so checkSaveButtonStatus disables save and
     * save-and-close until the next edit.
     */
    private void saveNotes() {
        goalModel.saveNotes(generalNote.getText(), monitorNote.getText(), evidenceNote.getText());
        initialGeneralNote = generalNote.getText();
        initialMonitorNote = monitorNote.getText();
        initialEvidenceNote = evidenceNote.getText();
        checkSaveButtonStatus();
    }

    public void insertUpdate(DocumentEvent e) {
        documentChanged(e);
    }

    public void removeUpdate(DocumentEvent e) {
        documentChanged(e);
    }

    public void changedUpdate(DocumentEvent e) {
        documentChanged(e);
    }

    /**
     * All three DocumentListener callbacks lead here. The event's document identity picks which
     * note of the current note set receives the field's full text, and the button state is then
     * rechecked.
     */
    private void documentChanged(DocumentEvent e) {
        if (generalNote.getDocument()==e.getDocument()) {
            currentNoteSet.setGeneralNotes(generalNote.getText());
        }
        else if (monitorNote.getDocument()==e.getDocument()) {
            currentNoteSet.setMonitorNotes(monitorNote.getText());
        }
        else if (evidenceNote.getDocument()==e.getDocument()) {
            currentNoteSet.setEvidenceNotes(evidenceNote.getText());
        }
        else {
            logger.severe("received a DocumentEvent from an unknwon document");
        }
        checkSaveButtonStatus();
    }

    /**
     * For example, with a general baseline of "a" and a field holding "ab", notesChanged becomes
     * true and both buttons are enabled. Undoing back to "a" disables them again. The discard
     * button is never touched here.
     */
    private void checkSaveButtonStatus() {
        boolean notesChanged = false;
        notesChanged|=!initialGeneralNote.equals(generalNote.getText());
        notesChanged|=!initialMonitorNote.equals(monitorNote.getText());
        notesChanged|=!initialEvidenceNote.equals(evidenceNote.getText());
        closeButton.setEnabled(notesChanged);
        saveButton.setEnabled(notesChanged);
    }

     public void noteEditorOpened(InternalFrameEvent e) {

    }

    public void noteEditorClosing(InternalFrameEvent e) {

    }

    /**
     * The dialog appears only while there are unsaved changes. Yes saves and hides, No resets and
     * hides, and Cancel leaves the window open. Closing the dialog returns CLOSED_OPTION, which
     * falls to the default branch and is only logged.
     */
    public void noteEditorHidden(ComponentEvent e) {
        if (saveButton.isEnabled()) {
            int userAnswer = JOptionPane.showConfirmDialog(this, "Do you want save this note?");
            switch (userAnswer) {
                case JOptionPane.YES_OPTION:
                    saveNotes();
                    setVisible(false);
                    break;
                case JOptionPane.NO_OPTION:
                    resetNotes();
                    setVisible(false);
                    break;
                case JOptionPane.CANCEL_OPTION:
                    // Do nothing
                    break;
                default:
                    logger.severe("Unexpected userAnswer: " + userAnswer);
                    break;
            }
        }
        else {
            setVisible(false);
        }
    }

    public void noteEditorIconified(InternalFrameEvent e) {

    }

    public void noteEditorDeiconnified(InternalFrameEvent e) {

    }

    public void noteEditorActivated(InternalFrameEvent e) {

    }

    public void noteEditorDeactivated(InternalFrameEvent e) {

    }

    /**
     * When the goal has no last note set, the current note set is cleared and all three baselines
     * become empty strings. Otherwise both come from the last note set. The fields are then
     * rewritten, and the buttons end up disabled because the texts match their baselines.
     */
    private void resetNotes() {
        initialNoteSet = goalModel.getLastNoteSet();
        if (initialNoteSet!=null) {
            currentNoteSet.setNoteFromNoteSet(initialNoteSet);
            initialGeneralNote = initialNoteSet.getGeneralNotes();
            initialMonitorNote = initialNoteSet.getMonitorNotes();
            initialEvidenceNote = initialNoteSet.getEvidenceNotes();
        }
        else {
            currentNoteSet.clear();
            initialGeneralNote = "";
            initialMonitorNote = "";
            initialEvidenceNote = "";
        }
        setNoteSetNotes(currentNoteSet);
        checkSaveButtonStatus();
    }

    /**
     * Once the listeners are attached, each setText fires document events that write the same text
     * back into currentNoteSet through documentChanged.
     */
    private void setNoteSetNotes(NoteSet noteSet) {
        generalNote.setText(noteSet.getGeneralNotes());
        monitorNote.setText(noteSet.getMonitorNotes());
        evidenceNote.setText(noteSet.getEvidenceNotes());
    }

/**
 * Only stores the flag; nothing in this class acts on it.
 */
public void setBeingOpened(boolean beingOpened) {
    this.beingOpened = beingOpened;
}
}
