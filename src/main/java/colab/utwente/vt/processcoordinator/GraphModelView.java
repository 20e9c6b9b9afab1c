/*
 * Draws the main goals as toggle buttons placed at absolute rectangles over an optional background
 * image, and reports main goal changes to listeners. setProcessCoordinatorModel sets the
 * background and then builds one button for each direct subgoal of the root that has a rectangle.
 * Buttons are kept in a Hashtable keyed by goal title and in a ClearableButtonGroup, so at most
 * one is pressed. Clicks, programmatic selection and stateChanged all go through
 * selectedGoalChanged, which fires a GoalSelectionEvent with the previous and new goal only when
 * the selected button actually changes.
 */
package colab.utwente.vt.processcoordinator;

import colab.all.tools.XYLayout.XYConstraints;
import colab.all.tools.XYLayout.XYLayout;
import colab.utwente.vt.utils.ImageTools;
import colab.utwente.vt.utils.JImagePanel;
import colab.utwente.vt.utils.StringUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class GraphModelView extends JImagePanel implements ActionListener, ChangeListener
{
  private static Logger logger = Logger.getLogger ("colab.utwente.vt.processcoordinator.GraphModelView");
  private ProcessCoordinator processCoordinator = null;
  private ProcessCoordinatorModel processCoordinatorModel = null;
  /**
   * Keeps at most one goal button pressed; clearSelection releases them all when no goal should be
   * selected.
   */
  private ClearableButtonGroup buttonGroup = new ClearableButtonGroup();
  // Hashtable of GoalModelButton, keyed by goal title
  private Hashtable goals = new Hashtable();
  /**
   * Button of the current main goal, or null when none is selected; selectedGoalChanged compares
   * against it to suppress repeated events.
   */
  private GoalModelButton selectedGoal = null;
  /**
   * Holds MainGoalSelectionListener instances; addGoalSelectionListener keeps out duplicates.
   */
  private ArrayList goalSelectionListeners = new ArrayList();
  private XYLayout xyLayout = new XYLayout();

  /**
   * Pairs a goal with its button, so a lookup by title yields both the goal to report and the
   * button to press.
   */
  private class GoalModelButton
  {
    private final GoalModel goalModel;
    private final JToggleButton goalButton;

    private GoalModelButton(GoalModel goalModel, JToggleButton goalButton)
    {
      this.goalModel = goalModel;
      this.goalButton = goalButton;
    }
  }

  public GraphModelView()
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

  public GraphModelView(ProcessCoordinator processCoordinator)
  {
    this.processCoordinator = processCoordinator;
    try
    {
      jbInit();
      // Registration happens only if jbInit did not throw; the exception is printed and otherwise
      // ignored.
      processCoordinator.getSynchronizer().addGraphModelView(this, "graphModelView");
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    setLayout(xyLayout);
  }

  public void setProcessCoordinatorModel(ProcessCoordinatorModel processCoordinatorModel)
  {
    this.processCoordinatorModel = processCoordinatorModel;
    setBackground();
    setMainGoals();
  }

  public void setSelectionFromXml()
  {
    // nothing to set
  }

  public void selectGoalModel(String id)
  {
    // If the lookup returns null, the call below clears the selection.
    selectGoalModel(processCoordinatorModel.getGoalModel(id));
  }

  /**
   * Selects the button of the goal or of its nearest ancestor that has one, so picking a subgoal
   * highlights its main goal. If goal C sits under B under main goal A, C and B have no buttons,
   * A's button is found and A is returned. With no match the group is cleared and null is
   * returned.
   */
  public GoalModel selectGoalModel(GoalModel selectGoalModel)
  {
    GoalModel returnValue = null;
    GoalModelButton selectGoalModelButton = null;
    if (selectGoalModel != null)
    {
      selectGoalModelButton = findGoalModelButton(selectGoalModel);
    }
    if (selectGoalModelButton != null)
    {
      selectGoalModelButton.goalButton.setSelected(true);
      returnValue = selectGoalModelButton.goalModel;
    }
    else
    {
      buttonGroup.clearSelection();
    }
    selectedGoalChanged(selectGoalModelButton);
    return returnValue;
  }

  private GoalModelButton findGoalModelButton(GoalModel theGoalModel)
  {
    GoalModelButton goalModelButton = null;
    // Walks up the parent chain, matching on title because titles key the map; two goals with the
    // same title therefore share one button.
    for (GoalModel goalModel = theGoalModel; goalModel != null; goalModel = goalModel.getParent())
    {
      goalModelButton = (GoalModelButton)goals.get(goalModel.getTitle());
      if (goalModelButton != null)
      {
        return goalModelButton;
      }
    }
    return null;
  }

  /**
   * Unlike selectGoalModel, only an exact title match counts and there is no ancestor walk;
   * nothing happens if the matching button is already selected.
   */
  public void setSelectedGoalModel(GoalModel goalModel)
  {
    GoalModelButton selectGoalModelButton = null;
    if (goalModel != null)
    {
      selectGoalModelButton = (GoalModelButton)goals.get(goalModel.getTitle());
    }
    if (selectGoalModelButton != selectedGoal)
    {
      if (selectedGoal != null)
      {
        // The previous button is released first, so a null or unknown goal leaves no button
        // pressed.
        buttonGroup.clearSelection();
      }
      if (selectGoalModelButton != null)
      {
        selectGoalModelButton.goalButton.setSelected(true);
      }
      selectedGoalChanged(selectGoalModelButton);
    }
  }

  private void setBackground()
  {
    // The image is loaded as a resource relative to this class; if it is missing a warning is
    // logged. If found, the panel's minimum and preferred size become the image size.
    if (! StringUtils.isEmpty(processCoordinatorModel.getGraphBackgoundImageName()))
    {
      Icon image = ImageTools.getImageIcon(getClass().getResource(processCoordinatorModel.getGraphBackgoundImageName()));
      if (image == null)
      {
        logger.warning("Cannot find graph model backgound image '" + processCoordinatorModel.getGraphBackgoundImageName() + "'");
      }
      else
      {
        setImage(image);
        Dimension minimumSize = new Dimension(image.getIconWidth(), image.getIconHeight());
        this.setMinimumSize(minimumSize);
        this.setPreferredSize(minimumSize);
      }
    }
    // The background colour is applied whether or not an image was found.
    Color backgroundColor = processCoordinatorModel.getGraphBackgroundColor();
    if (backgroundColor != null)
    {
      this.setBackground(backgroundColor);
    }
  }

  private void setMainGoals()
  {
    GoalModel rootGoalModel = processCoordinatorModel.getRootGoalModel();
    if (rootGoalModel != null)
    {
      // Only direct subgoals of the root get buttons. A subgoal without a rectangle gets a button
      // that is never added, mapped or grouped, so it cannot be selected here.
      for (int i = 0; i < rootGoalModel.getNrOfSubgoals(); i++)
      {
        GoalModel goalModel = rootGoalModel.getSubgoal(i);
        JToggleButton toggleButton = new JToggleButton(goalModel.getTitle());
        String tooltip = goalModel.getTooltip();
        if (! StringUtils.isEmpty(tooltip))
        {
          toggleButton.setToolTipText(tooltip);
        }
        Rectangle rect = goalModel.getRectangle();
        if (rect != null)
        {
          GoalModelButton goalModelButton = new GoalModelButton(goalModel, toggleButton);
          // With duplicate titles the later goal replaces the earlier one in the map, though both
          // buttons are added to the panel.
          goals.put(goalModel.getTitle(), goalModelButton);
          toggleButton.addActionListener(this);
          add(toggleButton, new XYConstraints(rect.x, rect.y, rect.width, rect.height));
          buttonGroup.add(toggleButton);
        }
      }
    }
  }

  public void actionPerformed(ActionEvent e)
  {
    // A toggle button with no action command set reports its text, which is the goal title, so it
    // matches the map key.
    GoalModelButton newSelectedGoal = (GoalModelButton)goals.get(e.getActionCommand());
    selectedGoalChanged(newSelectedGoal);
  }

  private void selectedGoalChanged(GoalModelButton newSelectedGoal)
  {
    if (newSelectedGoal != selectedGoal)
    {
      GoalModel previousSelectedGoal = null;
      if (selectedGoal != null)
      {
        previousSelectedGoal = selectedGoal.goalModel;
      }
      GoalModel nowSelectedGoal = null;
      if (newSelectedGoal != null)
      {
        nowSelectedGoal = newSelectedGoal.goalModel;
      }
      // The event is built before selectedGoal is replaced so that it carries the previous goal.
      GoalSelectionEvent goalSelectionEvent = new GoalSelectionEvent(this, previousSelectedGoal, nowSelectedGoal);
      selectedGoal = newSelectedGoal;
      String selectedGoalTitle = "";
      if (selectedGoal != null)
      {
        selectedGoalTitle = selectedGoal.goalModel.getTitle();
      }
      logger.fine("An other goal selected: " + selectedGoalTitle);
      fireGoalSelectionEvent(goalSelectionEvent);
    }
  }

  private void fireGoalSelectionEvent(GoalSelectionEvent goalSelectionEvent)
  {
    // Listeners run synchronously in registration order.
    for (int i = 0; i < goalSelectionListeners.size(); i++)
    {
      MainGoalSelectionListener listener =
              (MainGoalSelectionListener)goalSelectionListeners.get(i);
      listener.valueChanged(goalSelectionEvent);
    }
  }

  public void addGoalSelectionListener(MainGoalSelectionListener listener)
  {
    if (! goalSelectionListeners.contains(listener))
    {
      goalSelectionListeners.add(listener);
    }
  }

  public void removeGoalSelectionListener(MainGoalSelectionListener listener)
  {
    if (goalSelectionListeners.contains(listener))
    {
      goalSelectionListeners.remove(listener);
    }
  }

  /* Clears the selected main goal when a change event arrives. */
  public void stateChanged(ChangeEvent e)
  {
    // Only acts when a goal is selected, so a change event with nothing selected fires no
    // selection event.
    if (selectedGoal != null)
    {
      buttonGroup.clearSelection();
      selectedGoalChanged(null);
    }
  }
}
