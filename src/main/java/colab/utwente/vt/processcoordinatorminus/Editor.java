/*
 * Internal window for editing the text of one GoalNoteModel. Every document change is pushed into
 * the model with saveCurrent. initialText holds the baseline that decides whether the save and
 * save-and-close buttons are enabled. The two-argument constructor loads the text and registers
 * the three buttons and the scroll pane with the synchronizer under the model id. The no-argument
 * constructor alone leaves goalNoteModel null, so reset, checkTitle and the button handlers need
 * the two-argument form. Every button handler logs the action before it changes anything.
 */
package colab.utwente.vt.processcoordinatorminus;

import colab.all.vt.JColabWindow;
import colab.um.environment.Environment;
import colab.um.tools.JTools;
import colab.um.vt.util.JuEnv;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class Editor   extends JColabWindow implements DocumentListener
{
	private static Logger logger = Logger
			.getLogger("colab.utwente.vt.processcoordinatorminus.Editor");

	/**
	 * Value returned by getColabToolName.
	 */
	public final static String colabToolName = "ProcessCoordinatorMinusEditor";
	/**
	 * Resource key for the frame icon image.
	 */
	public static final String resourceName = "ProcessCoordinatorNoteEditor";
	
	
    private ProcessCoordinatorMinus processcoordinatorMinus; 
    private GoalNoteModel goalNoteModel;
    private BorderLayout borderLayout1 = new BorderLayout();
    private JPanel buttonPanel = new JPanel();
    private JButton discardButton = new JButton();
    private JButton closeButton = new JButton();
    private JButton saveButton = new JButton();
    private JScrollPane textScroller = new JScrollPane();
    private JTextPane contentEditor = new JTextPane();
    /**
     * Baseline compared with the editor text in checkSaveButtonStatus; reset must set it before
     * that comparison runs.
     */
    private String initialText; 
     
    /** Construct the frame */
    public Editor() {
    	try {
    		jbInit();
    		
    		this.setSize(new Dimension(350, 200));
    		this.setMinimumSize(new Dimension(350, 100));
    		setFrameIcon(new ImageIcon(JTools.getSysResourceImage(resourceName)));
    	}
    	catch(Exception e) {
    		// Failures in jbInit or icon loading are only printed, and the window is still
    		// constructed.
    		e.printStackTrace();
    	}
    }
    
    /** Construct the frame with Goal and Note model */
    public Editor(ProcessCoordinatorMinus pProcessCoordinatorMinus, GoalNoteModel pGoalNoteModel) {
       	this();
    	processcoordinatorMinus = pProcessCoordinatorMinus;
        goalNoteModel = pGoalNoteModel;
        // reset runs before the document listener is attached, so loading the initial text does
        // not call saveCurrent.
        reset();
        contentEditor.getDocument().addDocumentListener(this);
        checkSaveButtonStatus();
        
        // The D_, C_ and S_ prefixes keep the three button names distinct for the same model id;
        // the scroll pane uses the bare id.
        processcoordinatorMinus.getSynchronizer().addButton(discardButton, "D_" + goalNoteModel.getId());
        processcoordinatorMinus.getSynchronizer().addButton(closeButton, "C_" + goalNoteModel.getId());
        processcoordinatorMinus.getSynchronizer().addButton(saveButton, "S_" + goalNoteModel.getId());
        processcoordinatorMinus.getSynchronizer().addScrollPane(textScroller, goalNoteModel.getId());
        checkTitle();

    }
    
    /** Component initialization */
    private void jbInit() throws Exception  {
        // The frame cannot be closed directly, so it is hidden only through the buttons.
        this.setClosable(false);
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        this.setMaximizable(false);
        this.getContentPane().setLayout(borderLayout1);
        // Placeholder text that reset replaces.
        contentEditor.setText("jTextPane1");
        discardButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                discardButton_actionPerformed(e);
            }
        });
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                closeButton_actionPerformed(e);
            }
        });
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                saveButton_actionPerformed(e);
            }
        });
        this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        closeButton.setText(ProcessCoordinatorMinus.getResourceString("_EditorSaveAndCloseButton"));
        saveButton.setText(ProcessCoordinatorMinus.getResourceString("_EditorSaveButton"));
        buttonPanel.add(discardButton, null);
        buttonPanel.add(closeButton, null);
        buttonPanel.add(saveButton, null);
        this.getContentPane().add(textScroller, BorderLayout.CENTER);
        textScroller.getViewport().add(contentEditor, null);
        discardButton.setText(ProcessCoordinatorMinus.getResourceString("_EditorDiscardAndCloseButton"));
    }
    
    /**
     * Builds the title key from the model state. For example, a temporary model of type "X" gives
     * "_EditorAddXTitle", and a non-temporary one gives "_EditorEditXTitle".
     */
    private void checkTitle() {
    	String titleResourceName = "_Editor";
    	if (goalNoteModel.isTemporary()) {
    		titleResourceName += "Add" + goalNoteModel.getType();
    	} else {
    		titleResourceName += "Edit" + goalNoteModel.getType();
    	}
    	titleResourceName += "Title";
    	setTitle(ProcessCoordinatorMinus.getResourceString(titleResourceName));
    }

    public JTextPane getContent() {
        return contentEditor;
    }
     
    public void discardButton_actionPerformed(ActionEvent e) {
    	// Logged before discard, so the logged text is the editor content that is being thrown
    	// away.
    	logButtonAction("discard");
    	goalNoteModel.discard();
    	// isTemporary is read after discard, and the synchronizer registrations are dropped only
    	// if it is still true.
    	if (goalNoteModel.isTemporary()) {
            processcoordinatorMinus.getSynchronizer().removeButton(discardButton, "D_" + goalNoteModel.getId());
            processcoordinatorMinus.getSynchronizer().removeButton(closeButton, "C_" + goalNoteModel.getId());
            processcoordinatorMinus.getSynchronizer().removeButton(saveButton, "S_" + goalNoteModel.getId());
            processcoordinatorMinus.getSynchronizer().removeScrollPane(textScroller, goalNoteModel.getId());
    	}
    	// The listener is attached by now, so reloading the text also fires documentChanged and
    	// saveCurrent with the restored text.
    	reset();
        processcoordinatorMinus.vtwHideSubWindow(this);
    }
    
    public void closeButton_actionPerformed(ActionEvent e) {
    	logButtonAction("saveAndClose");
        saveNotes();
        processcoordinatorMinus.vtwHideSubWindow(this);
    }
    
    public void saveButton_actionPerformed(ActionEvent e) {
    	logButtonAction("save");
        saveNotes();
    }
    
    private void logButtonAction(String action) {
    	// Keys are "action", the model's type mapped to its id, and "generalNote" holding the
    	// current text.
    	Hashtable values = new Hashtable();
    	values.put("action", action);
    	values.put(goalNoteModel.getType(), goalNoteModel.getId());
    	values.put("generalNote", contentEditor.getText());
    	processcoordinatorMinus.sendLogEvent("buttonPressed", values);
    }
    
    private void reset() {
    	// A temporary model starts from its current content, a persistent one from its last saved
    	// content.
    	if (goalNoteModel.isTemporary()) {
    		initialText = goalNoteModel.getCurrentContent();
    	} else {
    		initialText = goalNoteModel.getLastSavedContent();
    	}
    	contentEditor.setText(initialText);
    }
       
    private void saveNotes() {
    	goalNoteModel.saveContent(contentEditor.getText());
        // Moving the baseline to the saved text disables both save buttons until the next edit.
        initialText = contentEditor.getText();
        checkSaveButtonStatus();
        // The Add/Edit title depends on isTemporary, which is read again after saving.
        checkTitle();
     }
    
	@Override
	public void insertUpdate(DocumentEvent ev) {
		documentChanged(ev);
	}

	@Override
	public void removeUpdate(DocumentEvent ev) {
		documentChanged(ev);
	}

	@Override
	public void changedUpdate(DocumentEvent ev) {
		documentChanged(ev);
	}
	
	private void documentChanged(DocumentEvent ev) {
		// Only the editor's own document is expected here; events from any other document are only
		// logged.
		if (contentEditor.getDocument() == ev.getDocument()) {
    		goalNoteModel.saveCurrent(contentEditor.getText());
    	} else {
    		logger.severe("received a DocumentEvent from an unknwon document");
    	}
		// Runs for every document event, even one from a foreign document.
		checkSaveButtonStatus();
	}
     
    private void checkSaveButtonStatus() {
    	boolean notesChanged = false;
    	// Enabled only while the text differs from the baseline. Typing a character and deleting
    	// it again disables the buttons once more.
    	notesChanged |= !initialText.equals(contentEditor.getText());
        closeButton.setEnabled(notesChanged);
        saveButton.setEnabled(notesChanged);
        
	}
    /**
     * 
     * run: is used for JColab tool run
     * @param p_env is the environment
     * @param p_configuration is the toolconfiguration
     */
    public void run(Environment p_env,final String p_configuration)
    {
                
        try 
        {
            setResizable(true);
            setMaximizable(false);
            super.run(p_env,p_configuration);
        } 
        catch (Exception ex) 
        {
            // A failure in the parent run is only printed; the tool listener and ready status
            // below are still registered.
            System.err.println("JvtEditorEq->run calling parent run method exception: "+ex);
        }
        JuEnv.envAddToolListenerEvents(p_env,this);
        JuEnv.envStatusReady(p_env,this);
        
    }
 
	@Override
	public String getColabToolName() {
		return colabToolName;
	}

}
