/*
 * One panel and check box are reused for every tree cell. Each call overwrites their text, check
 * state, font and colour before the tree paints them.
 */
package colab.all.vt.views;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreeCellRenderer;

/**
 * Renders a JvCheckNode as a check box showing its state, followed by the node label.
 */
public class JvCheckRenderer extends JPanel implements TreeCellRenderer {
	static final long serialVersionUID = 1L;

	private JCheckBox check = new JCheckBox();

	public JvCheckRenderer() {
		super(new BorderLayout());
		check.setOpaque(false);
		// Both stay transparent so the tree's own background shows behind the cell.
		setOpaque(false);
		add(check, BorderLayout.CENTER);
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean isSelected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		check.setText(tree.convertValueToText(value, isSelected, expanded, leaf, row, hasFocus));
		// Every node rendered must be a JvCheckNode, or this cast throws.
		check.setSelected(((JvCheckNode)value).isSelected());
		check.setFont(tree.getFont());
		check.setForeground(UIManager.getColor(isSelected ? "Tree.selectionForeground" : "Tree.textForeground"));
		return this;
	}
}
