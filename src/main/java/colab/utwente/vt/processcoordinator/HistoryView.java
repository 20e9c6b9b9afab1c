/*
 * A Swing panel that shows a goal's subgoals and note sets in a tree, with a read-only note viewer
 * below it and a button at the bottom that opens the note editor. When a main goal is selected
 * elsewhere, the goal-selection listener re-roots the shared note tree model on that goal. When
 * the user picks a tree node, the tree-selection listener resolves it to a goal and possibly a
 * note set, and selectedGoalNoteChanged updates the viewer, the button and the selectedGoal field
 * that the button handler reads later. The tree has a null model until setProcessCoordinatorModel
 * is called.
 */
package colab.utwente.vt.processcoordinator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.border.Border;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class HistoryView extends TreePanel implements MainGoalSelectionListener, TreeSelectionListener {
    private static Logger logger = Logger.getLogger("colab.utwente.vt.processcoordinator.HistoryView");
    /**
     * Rebuilt on every createTreeComponents call, so a room change gets a fresh renderer.
     */
    private NoteTreeCellRenderer noteTreeCellRenderer;

    /**
     * Goal of the current tree selection, or null when nothing is selected; the notes button
     * handler reads it.
     */
    private GoalModel selectedGoal = null;

    // components
    private JTree subgoalsNotesTree = new JTree((TreeModel)null);
    private JScrollPane subgoalsNotesTreeScroll = new JScrollPane(subgoalsNotesTree);
    private NoteSetViewPanel noteView = new NoteSetViewPanel();
    private JScrollPane noteViewScroll = new JScrollPane(noteView);
    private Border border1 = BorderFactory.createLineBorder(SystemColor.controlText,2);
    private JButton notesButton = new JButton();


    /**
     * Vertical split with continuous layout: the tree goes on top and the note viewer below.
     */
    private JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, subgoalsNotesTreeScroll, noteViewScroll);
    private BorderLayout borderLayout1 = new BorderLayout();

    /**
     * Builds the layout only; nothing is registered with a synchronizer.
     */
    public HistoryView() {
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tree expansion, tree selection, tree scrolling and the divider are all registered under
     * "noteTree", while the viewer's scroll pane uses its own key. An exception in any step is
     * printed and swallowed, so the panel is still built, though perhaps without every
     * registration.
     */
    public HistoryView(ProcessCoordinator processCoordinator) {
        super(processCoordinator);
        try {
            jbInit();
            // set synchronization
            processCoordinator.getSynchronizer().addTreeExpansion(subgoalsNotesTree, "noteTree");
            processCoordinator.getSynchronizer().addTreeSelection(subgoalsNotesTree, "noteTree");
            // add the scrollpane synchronization
            processCoordinator.getSynchronizer().addScrollPane(subgoalsNotesTreeScroll, "noteTree");
            processCoordinator.getSynchronizer().addScrollPane(noteViewScroll, "noteNoteView");
            // add and activate divider synchronization
            processCoordinator.getSynchronizer().addSplitPane(splitPane, "noteTree");
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        createTreeComponents();
        // A selection set from code, such as one coming from the synchronizer, also expands the
        // parents of that path so the node is visible.
        subgoalsNotesTree.setExpandsSelectedPaths(true);
        subgoalsNotesTree.setEditable(false);
        this.setLayout(borderLayout1);
        subgoalsNotesTree.setBorder(BorderFactory.createLineBorder(Color.black));
        noteView.setBorder(BorderFactory.createLineBorder(Color.black));
        noteView.setEditable(false);

        subgoalsNotesTreeScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        notesButton.setText(ProcessCoordinator.getResourceString("_AddEditNoteButton"));
        // Stays disabled until a note set node is selected.
        notesButton.setEnabled(false);
        notesButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                notesButton_actionPerformed(e);
            }
        });
        splitPane.setOneTouchExpandable(true);
        this.add(splitPane, BorderLayout.CENTER);
        this.add(notesButton, BorderLayout.SOUTH);
        // The panel listens to its own tree; see valueChanged(TreeSelectionEvent).
        subgoalsNotesTree.addTreeSelectionListener(this);
        // Places the divider 100 pixels from the top, leaving the rest of the height to the note
        // viewer.
        splitPane.setDividerLocation(100);
    }

    public void updateUIAfterRoomChange() {
        createTreeComponents();
    }

    private void createTreeComponents() {
        noteTreeCellRenderer = new NoteTreeCellRenderer();
        subgoalsNotesTree.setCellRenderer(noteTreeCellRenderer);
    }

    public String getViewName() {
		return "noteView";
	}

    public void setProcessCoordinatorModel(ProcessCoordinatorModel processCoordinatorModel) {
        super.setProcessCoordinatorModel(processCoordinatorModel);
        // The tree shares the model's note tree model, so a re-root in
        // valueChanged(GoalSelectionEvent) shows up here.
        subgoalsNotesTree.setModel(processCoordinatorModel.getNoteTreeModel());
        subgoalsNotesTree.setRootVisible(getProcessCoordinatorModel().isShowGoalTreeRoot());
    }

	public void setSelectionFromXml() {
	}

    public void valueChanged(GoalSelectionEvent e) {
        // Replaces the root of the shared note tree model with the newly selected main goal, which
        // may be null.
        getProcessCoordinatorModel().getNoteTreeModel().setRoot(e.getNowSelectedGoal());
    }


    /**
     * we tracked the selected node of the subgoalsNotesTree we keep trace of the selectedGoal of the noteTreeModel.
     * @param e the TreeSelectionEvent
     */
    public void valueChanged(TreeSelectionEvent e) {
        GoalModel selectGoalModel = null;
        NoteSet selectNoteSet = null;
        if (subgoalsNotesTree.getSelectionCount()>0) {
            // For an added path the event's path is used. When a path is removed while other paths
            // stay selected, the tree's remaining selection path is used instead.
            TreePath treePath = e.isAddedPath() ? e.getPath() : subgoalsNotesTree.getSelectionPath();
            Object selectedObject = treePath.getLastPathComponent();
            // Any node that is not a goal is cast to NoteSet; its goal comes from the note set
            // itself.
            if (NoteTreeModel.objectIsAGoalModel(selectedObject)) {
                selectGoalModel = (GoalModel)selectedObject;
            }
            else {
                selectNoteSet = (NoteSet)selectedObject;
                selectGoalModel = selectNoteSet.getGoalModel();
            }
        }
        // With an empty selection both arguments are null, which resets the viewer and the button.
        selectedGoalNoteChanged(selectGoalModel, selectNoteSet);
    }


    /**
     * Handles three cases. With no goal, the viewer clears, selectedGoal becomes null and the
     * button is disabled. With a goal node only, selectedGoal is kept but the viewer clears and
     * the button stays disabled. With a note set, the viewer shows it and the button is enabled.
     */
    private void selectedGoalNoteChanged(GoalModel selectedGoal, NoteSet selectedNoteSet) {
        if (selectedGoal==null) {
            noteView.setNoteSet(null);
            this.selectedGoal = null;
            notesButton.setEnabled(false);
        }
        else if (selectedNoteSet==null) {
            this.selectedGoal = selectedGoal;
            noteView.setNoteSet(null);
            notesButton.setEnabled(false);
        }
        else {
            noteView.setNoteSet(selectedNoteSet);
            this.selectedGoal = selectedNoteSet.getGoalModel();
            notesButton.setEnabled(true);
        }
    }

    /**
     * The button is enabled only in the note-set case, so selectedGoal is then the selected note
     * set's goal.
     */
    public void notesButton_actionPerformed(ActionEvent e) {
        logButtonAction("takeEditNote", "historyPanel", selectedGoal);
        getProcessCoordinator().openNoteEditor(selectedGoal);
    }
}
