package colab.um.draw;

import colab.um.xml.model.JxmModel;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Class: JdSelection
 *
 * The editor's selection state: the selected objects, the clipboard (copies keyed by label) and
 * the model kept for one step of undo.
 *
 **/

public class JdSelection {
	private Vector<JdObject> objects = new Vector<JdObject>();
	private Hashtable<String, JdObject> clipboard = new Hashtable<String, JdObject>();
	private JxmModel undoModel = null;

	public Vector<JdObject> getObjects() { return objects; }
	public boolean contains(JdObject o) { return objects.contains(o); }

	public void add(JdObject o) {
		if ( !objects.contains(o) ) objects.add(o);
		o.setEnhanced(true);
	}

	public void remove(JdObject o) {
		objects.remove(o);
		o.setEnhanced(false);
	}

	public void clear() {
		for (JdObject o : objects) o.setEnhanced(false);
		objects.clear();
	}

	public Hashtable<String, JdObject> getClipboard() { return clipboard; }
	public void setClipboard(Hashtable<String, JdObject> h) { clipboard = h; }

	public JxmModel getUndoModel() { return undoModel; }
	public void setUndoModel(JxmModel m) { undoModel = m; }

} // end of JdSelection Class
