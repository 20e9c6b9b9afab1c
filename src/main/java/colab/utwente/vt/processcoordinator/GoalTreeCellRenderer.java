package colab.utwente.vt.processcoordinator;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreeCellRenderer;

/**
 * Draws a goal as a check box that is ticked when the goal is completed, the way
 * GoalTreeCellEditor edits it. The colours are taken from the look and feel when it is made.
 */
public class GoalTreeCellRenderer extends JCheckBox implements TreeCellRenderer {

    public GoalTreeCellRenderer() {
        setOpaque(true);
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
            boolean expanded, boolean leaf, int row, boolean hasFocus) {
        GoalModel goalModel = (GoalModel) value;
        setSelected(goalModel.isCompleted());
        setText(goalModel.getTitle());
        setFont(tree.getFont());
        setEnabled(tree.isEnabled());
        if (selected) {
            setForeground(UIManager.getColor("Tree.selectionForeground"));
            setBackground(UIManager.getColor("Tree.selectionBackground"));
        } else {
            setForeground(UIManager.getColor("Tree.textForeground"));
            setBackground(UIManager.getColor("Tree.textBackground"));
        }
        return this;
    }
}
