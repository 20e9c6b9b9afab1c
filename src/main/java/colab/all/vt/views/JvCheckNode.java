package colab.all.vt.views;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree node with a check state.
 */
public class JvCheckNode extends DefaultMutableTreeNode {
	static final long serialVersionUID = 1L;

	/** Plain check mode. JvCheckNodeTree also knows mode 4, which expands a selected node. */
	public static final int SINGLE_SELECTION = 0;

	private boolean isSelected;

	public JvCheckNode(Object userObject) {
		this(userObject, true, false);
	}

	public JvCheckNode(Object userObject, boolean allowsChildren, boolean isSelected) {
		super(userObject, allowsChildren);
		this.isSelected = isSelected;
	}

	public int getSelectionMode() {
		return SINGLE_SELECTION;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
