/*
 * Renders note-tree nodes: a goal shows its title, and a note set shows its time in the default
 * date-time format followed by its general notes. The text goes to the default renderer, and the
 * icon is then replaced according to node type and expansion state.
 */
package colab.utwente.vt.processcoordinator;

import colab.um.tools.JTools;

import java.awt.Component;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class NoteTreeCellRenderer extends DefaultTreeCellRenderer {
    public static final String resourceName = "ProcessCoordinator";
    /**
     * The icons are loaded once per renderer from resources named with the ProcessCoordinator
     * prefix, for example ProcessCoordinatorNote.
     */
    private DateFormat dateFormat = DateFormat.getDateTimeInstance();
    private ImageIcon goalWithoutNotesIcon = new ImageIcon(JTools.getSysResourceImage(resourceName + "GoalWithoutNotes"));
    private ImageIcon closedGoalWithNotesIcon = new ImageIcon(JTools.getSysResourceImage(resourceName + "ClosedGoalWithNotes"));
    private ImageIcon openGoalWithNotesIcon = new ImageIcon(JTools.getSysResourceImage(resourceName + "OpenGoalWithNotes"));
    private ImageIcon noteIcon = new ImageIcon(JTools.getSysResourceImage(resourceName + "Note"));
    
    public NoteTreeCellRenderer() {
        super();
    }
    
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        String title = "";
        
        if (NoteTreeModel.objectIsAGoalModel(value)) {
            GoalModel goalModel = (GoalModel) value;
            title = goalModel.getTitle();
        } else {
            NoteSet noteSet = (NoteSet) value;
            String timeLabel = dateFormat.format(new Date(noteSet.getTime()));
            title = timeLabel + ": " + noteSet.getGeneralNotes();
        }
        
        // The computed text is passed in place of the node so the default label shows it; the icon
        // must be set after this call, which assigns its own.
        Component redererComponent = super.getTreeCellRendererComponent(tree,title,sel,expanded,leaf,row,hasFocus);
        
        if (NoteTreeModel.objectIsAGoalModel(value)) {
            // Under NoteTreeModel a goal is a leaf only when it has neither subgoals nor note
            // sets.
            if (leaf) {
                setIcon(goalWithoutNotesIcon);
            } else if (expanded) {
                setIcon(openGoalWithNotesIcon);
            } else {
                setIcon(closedGoalWithNotesIcon);
            }
        } else {
            setIcon(noteIcon);
        }
        
        return redererComponent;
    }
    
}
