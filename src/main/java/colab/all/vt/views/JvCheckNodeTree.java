/*
 * Shows a Swing checkbox tree with two levels: group nodes under a hidden "Phenomena" root, and
 * leaf nodes under each group. Nodes are found by their display text. The add and delete methods
 * change the nodes and then tell the DefaultTreeModel, so the JTree stays in step. A left mouse
 * press toggles a leaf. The selection is read, or set from a list, as names built by
 * JvView.replaceViewId from the group name and the leaf name. cleanUp releases the tree and model,
 * so it must be the last call made on an instance.
 */
package colab.all.vt.views;

import colab.all.vt.BaseTableGraph;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class JvCheckNodeTree extends JPanel implements MouseListener {
	static final long serialVersionUID = -6938790409341837179L;

	// Private.
	private JvCheckNode root;
	private JTree roottree;
	private DefaultTreeModel tmodel;
	private Hashtable rootnames = new Hashtable();
	private JvCheckRenderer jCheckRenderer = null;
	private BaseTableGraph parent;

	// Constructor.
	public JvCheckNodeTree(BaseTableGraph vt) {
		this.parent = vt;

		// Create the tree.
		root = new JvCheckNode("Phenomena");
		tmodel = new DefaultTreeModel(root);
		roottree = new JTree(tmodel);

		jCheckRenderer = new JvCheckRenderer();
		roottree.setCellRenderer(jCheckRenderer);
		roottree.getSelectionModel().setSelectionMode
				(TreeSelectionModel.SINGLE_TREE_SELECTION);
		roottree.putClientProperty("JTree.lineStyle", "Angled");
		// The panel listens to its own tree; only mousePressed does any work.
		roottree.addMouseListener(this);
		add(roottree);
	}

	// Class functions--------------------------------------------------

	public boolean rootContains(String name) {
		// Only the groups directly under the root are checked; leaf names are not searched.
		Enumeration e = root.children();
		while( e.hasMoreElements()) {
			JvCheckNode node = (JvCheckNode)e.nextElement();
			if (node.toString().equals(name)) {
				return true;
			}
		}
		return false;
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mousePressed(final MouseEvent e) {
		// Presses with other buttons leave the selection unchanged.
		if ( !SwingUtilities.isLeftMouseButton( e ) ) {
			return;
		}

		Vector<String>vSelectedNodes = new Vector<String>();

		// Determine tree location and record.
		final int x = e.getX();
		final int y = e.getY();
		// A press below the last row gives row -1; getPathForRow then returns null, so nothing is
		// toggled.
		final int row = roottree.getRowForLocation( x, y );
		final TreePath path = roottree.getPathForRow( row );

		if( path != null ) {
			final JvCheckNode node = (JvCheckNode)path.getLastPathComponent();
			// Only leaves can be toggled; a press on a node that has children is ignored.
			if (!node.isLeaf()) {
				return;  // Group node.
			}
			boolean isSelected = !(node.isSelected());
			node.setSelected(isSelected);
			// Selection mode 4: expand the path when selected, collapse it otherwise.
			if (node.getSelectionMode() == 4) {
				if (isSelected) {
					roottree.expandPath(path);
				}
				else {
					roottree.collapsePath(path);
				}
			}
			((DefaultTreeModel)roottree.getModel()).nodeChanged(node);
			// I need revalidate if node is root.  Why?
			if (row == 0) {
				roottree.revalidate();
				expandroot();
				roottree.repaint();
			}
			// Update the list of selected nodes.
			Enumeration rootEnum = root.children();
			while (rootEnum.hasMoreElements()) {
				JvCheckNode groupNode = (JvCheckNode)rootEnum.nextElement();
				String parentNode = groupNode.toString();
				Enumeration childEnum = groupNode.children();
				while (childEnum.hasMoreElements()) {
					JvCheckNode leafNode = (JvCheckNode)childEnum.nextElement();
					if ( leafNode.isSelected() ) {
						String childName = leafNode.toString();
						vSelectedNodes.add(JvView.replaceViewId(parentNode,childName));
					}
				}
			}
		}
	  roottree.repaint();
	}

	// Utility methods.
	public Vector<String> getSelectedNodes() {
		Vector<String> v = new Vector<String>();
		Enumeration rootEnum = root.children();
		while (rootEnum.hasMoreElements()) {
			JvCheckNode groupNode = (JvCheckNode)rootEnum.nextElement();
			Enumeration childEnum = groupNode.children();
			while (childEnum.hasMoreElements()) {
				JvCheckNode leafNode = (JvCheckNode)childEnum.nextElement();
				if ( leafNode.isSelected() ) {
					v.add(JvView.replaceViewId(groupNode.toString(), leafNode.toString()));
				}
			}
		}
		return v;
	}

	public void setAbsoluteSelectedNodes( Vector<String> srcPha)
	{
		// A null list leaves every selection as it was, while an empty list clears every
		// selection.
		if (srcPha == null) {
			return;
		}

		Enumeration rootEnum = root.children();
		while (rootEnum.hasMoreElements()) {
			JvCheckNode groupNode = (JvCheckNode)rootEnum.nextElement();
			// Groups are matched by their plain name, but leaves by the combined group and leaf
			// name. Every node not in the list is deselected, so the list replaces the whole
			// selection rather than adding to it.
			groupNode.setSelected(srcPha.contains(groupNode.toString()));
			Enumeration childEnum = groupNode.children();
			while( childEnum.hasMoreElements()) {
				JvCheckNode leafNode = (JvCheckNode)childEnum.nextElement();
				String parentName = groupNode.toString();
				String childName = leafNode.toString();
				String name = JvView.replaceViewId(parentName, childName);
				leafNode.setSelected(srcPha.contains(name));
			}
		}
		// Redraws the panel, because the selection flags were changed without any model events.
		updateUI();
	}
	
	/*************************
	 * Get all nodes: return the names of all leaf nodes, each combined
	 * with the view id of its parent node.
	 * @return v Vector<String>
	 *************************/
	public Vector<String> getAllNodes() {
		Vector<String> v = new Vector<String>();
		Enumeration rootEnum = root.children();
		while (rootEnum.hasMoreElements()) {
			JvCheckNode groupNode = (JvCheckNode)rootEnum.nextElement();
			Enumeration childEnum = groupNode.children();
			while (childEnum.hasMoreElements()) {
				JvCheckNode leafNode = (JvCheckNode)childEnum.nextElement();
				// The parent here is always groupNode, so the names built match those from
				// getSelectedNodes.
				String parentName = leafNode.getParent().toString();
				String childName = leafNode.toString();
				String name = JvView.replaceViewId(parentName, childName);
				v.add(name);
			}
		}
		return v;
	}

	/*************************
	 * addNodeToRoot
	 *************************/
	public void addNodeToRoot(String name) {
		JvCheckNode cn = new JvCheckNode(name, true, false);
		root.add(cn);
		int index = root.getIndex(cn);
		int[] childrenIdx = {index};
		// The model must be told the new child's index, or an already displayed tree would not
		// show the node.
		tmodel.nodesWereInserted(root, childrenIdx);
		return;
	}
	
	/*************************
	 * delNodeFromRoot
	 *************************/
	public void delNodeFromRoot( String node )
	{
		Enumeration rootEnum = root.children();
		while (rootEnum.hasMoreElements()) {
			JvCheckNode groupNode = (JvCheckNode)rootEnum.nextElement();
			if (groupNode.toString().equals(node)) {
				// The index is read before removeFromParent; after removal getIndex would no
				// longer find the node.
				int index = root.getIndex(groupNode);
				groupNode.removeFromParent();
				int[] childrenIdx = {index};
				// Only the index is passed for the removed child; the array of removed objects is
				// given as null.
				tmodel.nodesWereRemoved(root, childrenIdx, null);
			}
		}
	}

	/*************************
	 * addNodeToNode
	 * @param node
	 * @param name
	 *************************/
	public void addNodeToNode( String node, String name )
	{
		Enumeration rootEnum = root.children();
		while (rootEnum.hasMoreElements()) {
			JvCheckNode groupNode = (JvCheckNode)rootEnum.nextElement();
			// The leaf is added to every group whose name matches; if no group matches, nothing is
			// added.
			if (groupNode.toString().equals(node)) {
				JvCheckNode cn = new JvCheckNode(name, false, false);
				groupNode.add(cn);
				int index = groupNode.getIndex(cn);
				int[] childrenIdx = {index};
				tmodel.nodesWereInserted(groupNode, childrenIdx);
			}
		}
	}

	/*************************
	 * delNodeFromNode
	 *************************/
	public void delNodeFromNode( String node, String name )
	{
		Enumeration rootEnum = root.children();
		while (rootEnum.hasMoreElements()) {
			JvCheckNode groupNode = (JvCheckNode)rootEnum.nextElement();
			if (groupNode.toString().equals(node)) {
				Enumeration childEnum = groupNode.children();
				while (childEnum.hasMoreElements()) {
					JvCheckNode leafNode = (JvCheckNode)childEnum.nextElement();
					if (leafNode.toString().equals(name)) {
						Object[] remObj = new Object[1];
						remObj[0] = leafNode;
						// The index is taken before the node is detached, for the same reason as
						// in delNodeFromRoot.
						int index = groupNode.getIndex(leafNode);
						int[] childrenIdx = {index};
						leafNode.removeFromParent();
						tmodel.nodesWereRemoved(groupNode, childrenIdx,
								null);
					}
				}
			}
		}
	}

	/*************************
	 * nodeContains
	 *************************/
	public boolean nodeContains( String node, String name )
	{
		Enumeration rootEnum = root.children();
		while (rootEnum.hasMoreElements()) {
			JvCheckNode groupNode = (JvCheckNode)rootEnum.nextElement();
			// A leaf counts only under the named group; the same leaf name under another group
			// gives false.
			if (groupNode.toString().equals(node)) {
				Enumeration childEnum = groupNode.children();
				while (childEnum.hasMoreElements()) {
					JvCheckNode leafNode = (JvCheckNode)childEnum.nextElement();
					if (leafNode.toString().equals(name)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public void clearRoot() {
		// Removes every group together with its leaves. nodeStructureChanged makes the JTree
		// reload from the root.
		root.removeAllChildren();
		rootnames.clear();
		tmodel.nodeStructureChanged(root);
	}

	public void expandroot() {
		// The root is made visible for a moment so that row 0 is the root's path and can be
		// expanded. Hiding it again leaves its groups showing as top-level rows.
		roottree.setRootVisible(true);
		final TreePath path = roottree.getPathForRow( 0 );
		roottree.expandPath(path);
		roottree.makeVisible(path);
		roottree.setRootVisible(false);
		roottree.repaint();
	}

	public void showtree() {
		System.out.println( "\n==============================" );
		Enumeration rootEnum = root.children();
		while( rootEnum.hasMoreElements() ) {
			JvCheckNode groupNode = (JvCheckNode)rootEnum.nextElement();
			System.out.println( groupNode.toString() + "\n"
					+ "==============================" );
			Enumeration childEnum = groupNode.children();
			while( childEnum.hasMoreElements() ) {
				JvCheckNode leafNode = (JvCheckNode)childEnum.nextElement();
				String s = (leafNode.isSelected()) ? "on" : "off";
				System.out.println( leafNode.toString() + s );
			}
		}
		System.out.println( "\n==============================" );
	}

	public void cleanUp() {
		// After this, roottree and tmodel are null, so any later mouse press, expandroot or tree
		// change would throw a NullPointerException.
		roottree.removeMouseListener(this);
		jCheckRenderer = null;
		roottree.removeAll();
		tmodel = null;
		roottree = null;
	}
} // end implementation JvCheckNodeTree ------------------------------------
