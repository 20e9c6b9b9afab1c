package colab.utwente.vt.processcoordinator;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class GoalTreeCellEditor
  extends DefaultCellEditor
  implements ChangeListener, CellEditorListener, VetoableChangeListener
{
  private boolean selected;
  private boolean editing;
  /* Helper variable to make the complete cell sensitive for mouse input */
  private boolean firstclick = true;
  private GoalModel goalModel;
  /* Helper model that ignores the first press after editing starts */ 
  private CheckBoxModel checkBoxModel = new CheckBoxModel(); 

  /**
   * Only the first setPressed call after editing starts is dropped, so the click that opened the
   * editor does not toggle the box. Every later call passes through until
   * getTreeCellEditorComponent sets firstclick back to true.
   */
  private class CheckBoxModel extends JToggleButton.ToggleButtonModel {
    public void setPressed(boolean b){
      if (! firstclick) {
        super.setPressed(b);
      }
      firstclick = false;
    }
  }

  public GoalTreeCellEditor(JCheckBox checkbox)
  {
    super(checkbox); 
    // This model replaces the check box's default one, so the firstclick filtering applies to
    // every press.
    checkbox.setModel(checkBoxModel);
    selected = false;
    editing  = false;
    goalModel = null;
    checkbox.addChangeListener(this);
    checkbox.addVetoableChangeListener(this);
    addCellEditorListener(this);
  }

  /**
   * Get the tree cell editor component, called by the editor at
   * creation time.
   */
  public Component getTreeCellEditorComponent(JTree tree,
    Object        value,
    boolean       isSelected,
    boolean       expanded,
    boolean       leaf,
    int           row)
  {
    JCheckBox checkBox;

    checkBox = (JCheckBox)super.getTreeCellEditorComponent(tree, value, 
      isSelected, expanded, leaf, row);
    // Every node edited here must be a GoalModel; any other value throws ClassCastException.
    goalModel = (GoalModel)value;
    // When this runs, goalModel already points to the new goal, so the state it fires already
    // equals isCompleted and stateChanged writes nothing back.
    checkBox.setSelected(goalModel.isCompleted());
    checkBox.setText(goalModel.getTitle());
    // This is reset so the next isCellEditable call is swallowed again.
    selected  = false;
    editing   = true;
    /* See variabele firstclick*/ 
    firstclick = true;
    return checkBox;
  }

  /* Return value true if the cell is editable */
  public boolean isCellEditable(EventObject isEditableEvt)
  {
    // The first call after each getTreeCellEditorComponent, and the very first call ever, returns
    // false whatever the event is.
    if (!selected)
    {
      selected=true; /* Variable is only used to protect against multiple events */ 
      return false;
    }
    /* Cell can only be edited on a double click.*/
    if ((isEditableEvt instanceof MouseEvent))
    {
      MouseEvent me = (MouseEvent)isEditableEvt;
      // A single click only selects; editing needs a click count of 2 or more.
      if (me.getClickCount() > 1)
        return true;
    }
    return false;
  }

  public void removeCellEditorListener(CellEditorListener l)
  {
    /* Intentionally does nothing: listeners are never removed from this editor. */
  }

  /**
   * Return value true if the cell should be selected.
   */
  public boolean shouldSelectCell(EventObject anEvent)
  {
    return true;
  }

  /**
   * Called when editing finished.
   *
   * @return true if editing was stopped, false otherwise
   */
  public boolean stopCellEditing()
  {
    return true;
  }

  /* Called when the state of the check box changes. */
  public void stateChanged(ChangeEvent e)
  {
    // The goal is written only while editing; check box changes after editingStopped or
    // editingCanceled never reach the model.
    if (goalModel!=null && editing)
    {
      JCheckBox checkBox;
      checkBox = (JCheckBox)e.getSource();
      // stateChanged also fires for pressed, armed and rollover changes, so the goal is written
      // only when the selected state really differs.
      if (goalModel.isCompleted() != checkBox.isSelected()) {
        goalModel.setCompleted(checkBox.isSelected());
      }
    }
  }


  public void editingStopped(ChangeEvent e)
  {
    editing = false;
  }

  public void editingCanceled(ChangeEvent e)
  {
    editing = false;
  }

  /* Vetoes every constrained property change of the check box by throwing
   * a PropertyVetoException.*/
  public void vetoableChange(PropertyChangeEvent pce)
  throws PropertyVetoException
  {
    throw new PropertyVetoException("", pce);
  }
}
