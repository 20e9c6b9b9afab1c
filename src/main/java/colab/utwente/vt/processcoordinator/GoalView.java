/*
 * Shows the subgoals of the selected main goal in a tree edited through goal check boxes, and
 * shows the description and hint of the goal picked in that tree. A main goal selection event
 * replaces the tree root, and tree selection events then go through selectedGoalChanged, which
 * fills the description and hint panes and enables the notes button. Depending on the model's
 * isHintBehindButton flag, hints are shown at once or held in a field until the hints button is
 * pressed; the same flag decides whether the hints label or the hints button sits in grid row 5.
 * The coordinator constructor registers the tree, scroll panes and hints button with the
 * coordinator's synchronizer under fixed keys.
 */
package colab.utwente.vt.processcoordinator;

import colab.utwente.vt.utils.StringUtils;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class GoalView extends TreePanel implements MainGoalSelectionListener, TreeSelectionListener
{
  private static Logger logger = Logger.getLogger("colab.utwente.vt.processcoordinator.GoalView");
  /**
   * Goal currently shown in the detail panes; compared by reference so that reselecting the same
   * goal does not redraw the text.
   */
  private GoalModel selectedGoal = null;

  private JLabel subgoalsLabel = new JLabel();
  /**
   * Created without a model; setProcessCoordinatorModel installs the goal tree model later.
   */
  private JTree subgoalsTree = new JTree((TreeModel)null);
  private JScrollPane subgoalsTreeScroll = new JScrollPane(subgoalsTree); 
  private JButton notesButton = new JButton();
  private JLabel descriptionLabel = new JLabel();
  private JEditorPane  descriptionPanel = new JEditorPane("text/html","");
  private JScrollPane descriptionScroll = new JScrollPane(descriptionPanel);
  private JLabel hintsLabel = new JLabel();
  private JButton hintsButton = new JButton();
  private JEditorPane  hintsPanel = new JEditorPane("text/html","");
  private JScrollPane hintsScroll = new JScrollPane(hintsPanel);
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  /**
   * Hint text held back while hints are behind the button; hintsButton_actionPerformed copies it
   * into hintsPanel.
   */
  private String hints = "";
  private GoalTreeCellRenderer goalTreeCellRenderer;
  private GoalTreeCellEditor goalTreeCellEditor;
  Border border1 = BorderFactory.createEmptyBorder(2,0,2,0);

  /**
   * Builds the components without a coordinator, so nothing is registered with a synchronizer on
   * this path.
   */
  private GoalView()
  {
    try
    {
      jbInit();
    }
    catch(Exception exception)
    {
      logger.log(Level.SEVERE, "An exception occured during jbInit", exception);
    }
  }

  public GoalView(ProcessCoordinator processCoordinator)
  {
    super(processCoordinator);
    try
    {
      jbInit();
      // These registrations run only if jbInit did not throw, since both sit in the same try
      // block; each string key names the component to the synchronizer.
      processCoordinator.getSynchronizer().addTreeExpansion(subgoalsTree, "goalTree");
      processCoordinator.getSynchronizer().addTreeSelection(subgoalsTree, "goalTree");
      processCoordinator.getSynchronizer().addScrollPane(subgoalsTreeScroll, "goalTree");
      processCoordinator.getSynchronizer().addScrollPane(descriptionScroll, "goalDescription");
      processCoordinator.getSynchronizer().addScrollPane(hintsScroll, "goalHint");
      processCoordinator.getSynchronizer().addButton(hintsButton, "hintBehindButton");
    }
    catch(Exception ex)
    {
      // Any exception from jbInit or from a registration is printed and swallowed, which can leave
      // the panel only partly set up.
      ex.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    // Renderer and editor are installed before the tree is made editable, so editing goes through
    // the goal check box editor.
    createTreeComponents();
    // Single selection means at most one goal is selected at a time, which is what
    // selectedGoalChanged tracks.
    subgoalsTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    subgoalsTree.setEditable(true);
    subgoalsTree.setExpandsSelectedPaths(true);
    this.setLayout(gridBagLayout1);
    subgoalsLabel.setText(ProcessCoordinator.getResourceString("_GoalsLabel"));
    notesButton.setText(ProcessCoordinator.getResourceString("_AddEditNoteButton"));
    // Starts disabled; selectedGoalChanged enables it only for a goal that has prompts available.
    notesButton.setEnabled(false);
    notesButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        notesButton_actionPerformed(e);
      }
    });

    descriptionLabel.setText(ProcessCoordinator.getResourceString("_DescriptionLabel"));
    hintsLabel.setText(ProcessCoordinator.getResourceString("_HintsLabel"));
    hintsButton.setText(ProcessCoordinator.getResourceString("_HintsButton"));
    hintsButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        hintsButton_actionPerformed(e);
      }
    });
    // Starts disabled; setText enables it only when a non-empty hint is held behind the button.
    hintsButton.setEnabled(false);
    descriptionPanel.setEditable(false);
    hintsPanel.setEditable(false);
    descriptionScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    hintsScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    // Column 0 stacks rows top to bottom: goals label, tree, notes button, description label,
    // description pane, row 5 left for the hints label or hints button added in
    // setProcessCoordinatorModel, then the hints pane in row 6. Only the tree and the two text
    // panes have non-zero weights, so they share any extra space.
    this.add(subgoalsLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 363, 0));
    this.add(subgoalsTreeScroll, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0 ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 319, 0));
    this.add(notesButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 5), 337, 0));
    this.add(descriptionLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 337, 0));
    this.add(descriptionScroll, new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
      GridBagConstraints.BOTH,new Insets(0, 5, 0, 5), 0, 0));
    this.add(hintsScroll, new GridBagConstraints(0, 6, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
      GridBagConstraints.BOTH,new Insets(0, 5, 5, 5), 0, 0));
    // The listener is added after all components are placed, so selection events find the panes
    // already laid out.
    subgoalsTree.addTreeSelectionListener(this);
  }

  public void updateUIAfterRoomChange()
  {
    // Swaps in a new renderer and editor; any state held by the old editor is dropped with it.
    createTreeComponents();
  }

  private void createTreeComponents()
  {
    // Each call creates new instances and hands them to the tree, which then stops using the
    // earlier ones.
    this.goalTreeCellRenderer = new GoalTreeCellRenderer();
    this.goalTreeCellEditor   = new GoalTreeCellEditor(new JCheckBox());
    this.subgoalsTree.setCellRenderer(goalTreeCellRenderer);
    this.subgoalsTree.setCellEditor(goalTreeCellEditor);
  }

  public String getViewName()
  {
    return "goalView";
  }

  public void setProcessCoordinatorModel(ProcessCoordinatorModel processCoordinatorModel)
  {
    super.setProcessCoordinatorModel(processCoordinatorModel);
    this.subgoalsTree.setModel(processCoordinatorModel.getGoalTreeModel());
    // Whether the root goal itself appears as a tree row is taken from the process coordinator
    // model.
    this.subgoalsTree.setRootVisible(getProcessCoordinatorModel().isShowGoalTreeRoot());
    Component hintLabelRemoveComponent = null;
    Component hintLabelAddComponent = null;
    // With hints behind the button the label is removed and the button goes into row 5, otherwise
    // the reverse. The getParent checks keep repeated calls from removing a component that is not
    // in the panel or adding one twice.
    if (getProcessCoordinatorModel().isHintBehindButton())
    {
      hintLabelRemoveComponent = hintsLabel;
      hintLabelAddComponent = hintsButton;
    }
    else
    {
      hintLabelRemoveComponent = hintsButton;
      hintLabelAddComponent = hintsLabel;
    }
    if (hintLabelRemoveComponent != null && hintLabelRemoveComponent.getParent() != null)
    {
      remove(hintLabelRemoveComponent);
    }
    if (hintLabelAddComponent != null && hintLabelAddComponent.getParent() == null)
    {
      this.add(hintLabelAddComponent, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 5), 367, 0));
    }
  }

  public void setSelectionFromXml()
  {
    // nothing to set
  }
  
  /**
   * Handles a new main goal from the graph view: the panes are emptied first because the old tree
   * selection no longer applies once the root changes.
   */
  public void valueChanged(GoalSelectionEvent e)
  {
    clearText();
    /* Stop any edit in progress before the tree root changes.*/
    goalTreeCellEditor.cancelCellEditing();
    // this triggers to update the model to show sub goals of the main selected goal
    getProcessCoordinatorModel().getGoalTreeModel().setRoot(e.getNowSelectedGoal());
  }

  /* Listener for selection changes in the goal tree. */
  public void valueChanged(TreeSelectionEvent e)
  {
    // A selection count of zero means the selection was cleared, so the detail panes are emptied
    // through selectedGoalChanged(null).
    if (subgoalsTree.getSelectionCount() > 0)
    {
      TreePath treePath = e.getPath();
      // The last component of the path is cast to GoalModel, so every node in the tree model must
      // be a GoalModel.
      selectedGoalChanged((GoalModel)treePath.getLastPathComponent());
    }
    else
    {
      selectedGoalChanged(null);
    }
  }

  private void selectedGoalChanged(GoalModel selectedGoal)
  {
    // Reference comparison: selecting the same goal again, or clearing when nothing is selected,
    // leaves the panes and notes button untouched.
    if (selectedGoal == this.selectedGoal)
    {
      return;
    }
    this.selectedGoal = selectedGoal;
    if (selectedGoal != null)
    {
      String descriptionToDisplay = "";
      String hintsToDisplay = "";

      descriptionToDisplay = selectedGoal.getDescription();
      hintsToDisplay = selectedGoal.getHint();
      setText(descriptionToDisplay, hintsToDisplay);
      // The notes button follows the goal's isPromptsAvailable flag, so goals without prompts
      // cannot open the note editor.
      notesButton.setEnabled(selectedGoal.isPromptsAvailable());
    }
    else
    {
      notesButton.setEnabled(false);
      clearText();
    }
  }

  /**
   * Builds the path from the root to the goal with the model's getPathToRoot and selects it.
   * Because setExpandsSelectedPaths(true) was set in jbInit, the tree expands the parents so the
   * goal becomes visible, and the selection fires valueChanged, which updates the detail panes.
   */
  public void selectGoalModel(GoalModel goalModel)
  {
    // The installed tree model must be a TreeModelAdaptor, or this cast fails.
    TreeModelAdaptor model = ((TreeModelAdaptor)subgoalsTree.getModel());
    TreePath selectionPath = new TreePath(model.getPathToRoot(goalModel));
    subgoalsTree.setSelectionPath(selectionPath);
  }

  private void clearText()
  {
    descriptionPanel.setText("");
    hintsPanel.setText("");
    // Only the hints button is disabled here; the notes button is handled by selectedGoalChanged.
    hintsButton.setEnabled(false);
  }

  private void setText(String description, String hints)
  {
    descriptionPanel.setText(description);
    // Moving the caret to 0 scrolls the pane back to the top for each new goal.
    descriptionPanel.setCaretPosition(0);
    // Behind the button, the pane is emptied and the hint is stored. The button is enabled only if
    // StringUtils.isEmpty rejects the hint, so an empty hint leaves it disabled.
    if (getProcessCoordinatorModel().isHintBehindButton())
    {
      hintsPanel.setText("");
      this.hints = hints;
      hintsButton.setEnabled(! StringUtils.isEmpty(hints));
    }
    else
    {
      hintsPanel.setText(hints);
      hintsPanel.setCaretPosition(0);
    }
  }

  /**
   * Logs the request with the selected goal and shows the stored hint. Disabling the button
   * afterwards means the hint is revealed once per goal selection, until setText enables it again.
   */
  public void hintsButton_actionPerformed(ActionEvent e)
  {
    logButtonAction("showHints", "goalPanel", selectedGoal);
    hintsPanel.setText(hints);
    hintsPanel.setCaretPosition(0);
    hintsButton.setEnabled(false);
  }

  public void notesButton_actionPerformed(ActionEvent e)
  {
    logButtonAction("takeEditNote", "goalPanel", selectedGoal);
    // Opens the note editor for the goal selected in the tree; the button is enabled only while
    // that goal has prompts.
    getProcessCoordinator().openNoteEditor(selectedGoal);
  }

}
