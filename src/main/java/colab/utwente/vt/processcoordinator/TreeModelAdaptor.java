package colab.utwente.vt.processcoordinator;

import java.util.ArrayList;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Base of the tree models: holds the root and the listeners. Subclasses supply the children.
 */
public abstract class TreeModelAdaptor implements TreeModel {
    private Object root = null;
    private EventListenerList listenerList = new EventListenerList();

    public TreeModelAdaptor() {
    }

    public Object getRoot() {
        return root;
    }

    /**
     * Always fires a structure change, also when the root is the same object, so a tree can be
     * refreshed by setting its root again.
     */
    public void setRoot(Object root) {
        this.root = root;
        fireTreeStructureChanged(root == null ? null : new Object[] {root});
    }

    /**
     * The path from the root down to the node, found by searching the shown nodes. A node that is
     * not under the root gives a path holding only the node.
     */
    public Object[] getPathToRoot(Object node) {
        ArrayList path = new ArrayList();
        if (root != null && findPath(root, node, path)) {
            return path.toArray();
        }
        return new Object[] {node};
    }

    private boolean findPath(Object parent, Object node, ArrayList path) {
        path.add(parent);
        if (parent == node) {
            return true;
        }
        for (int i = 0; i < getChildCount(parent); i++) {
            if (findPath(getChild(parent, i), node, path)) {
                return true;
            }
        }
        path.remove(path.size() - 1);
        return false;
    }

    /**
     * Refreshes the node and everything under it. Does nothing when the node is not shown under
     * the root.
     */
    public void nodeStructureChanged(Object node) {
        ArrayList path = new ArrayList();
        if (root != null && node != null && findPath(root, node, path)) {
            fireTreeStructureChanged(path.toArray());
        }
    }

    private void fireTreeStructureChanged(Object[] path) {
        TreeModelEvent event = new TreeModelEvent(this, path == null ? null : new TreePath(path));
        TreeModelListener[] listeners = listenerList.getListeners(TreeModelListener.class);
        for (int i = listeners.length - 1; i >= 0; i--) {
            listeners[i].treeStructureChanged(event);
        }
    }

    /**
     * The trees are not edited through the model.
     */
    public void valueForPathChanged(TreePath path, Object newValue) {
    }

    public void addTreeModelListener(TreeModelListener l) {
        listenerList.add(TreeModelListener.class, l);
    }

    public void removeTreeModelListener(TreeModelListener l) {
        listenerList.remove(TreeModelListener.class, l);
    }
}
