package colab.um.draw;

import colab.um.environment.ColabEvent;
import colab.um.ode.JOdeVar;
import colab.um.parser.JParser;
import colab.um.parser.JParserException;
import colab.um.parser.JParserExpr;
import colab.um.tools.JTools;
import colab.um.vt.JvtEditor;
import colab.um.vt.JvtEditorLogs;
import colab.um.xml.model.JxmGraphExpr;
import colab.um.xml.model.JxmModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/**
 * Class: JdEditor
 *
 * The model editor canvas of JvtEditor with its palette (sys "EditorToolbar": toggle buttons
 * <action>TB for the actions cursor, stock, aux, constant, dataset, flow and relation). Edits made
 * with the mouse or a popup reach the followers as the whole model ("SetModel"); the toolbar
 * commands copy, paste, cut, delete and undo are replayed there by JvtEditor itself.
 *
 **/

public class JdEditor extends JPanel {

	static final long serialVersionUID = 1L;

	private static final int NONE = 0, MOVE = 1, HANDLE = 2, BAND = 3, LINE = 4;

	private JvtEditor parent;
	private JdModel model = null;
	private JdSelection selection = new JdSelection();
	private JdPopups popups;
	private JToolBar palette;
	private JPanel canvas;
	private String action = "cursor";
	private boolean bFix = false;
	private String userMsg = "";

	// mouse state
	private int mode = NONE;
	private Point pStart, pLast;
	private JdHandle dragHandle = null;
	private JdFigure startFig = null;
	private boolean bMoved = false;

	class JdEAL implements ActionListener {
		public void actionPerformed(ActionEvent e) { doPaletteAction(e); }
	}

	class JdECanvas extends JPanel {
		static final long serialVersionUID = 1L;
		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			paintModel((Graphics2D)g);
		}
	}

	class JdEML extends MouseInputAdapter {
		public void mousePressed(MouseEvent e) { doMousePressed(e); }
		public void mouseDragged(MouseEvent e) { doMouseDragged(e); }
		public void mouseReleased(MouseEvent e) { doMouseReleased(e); }
		public void mouseClicked(MouseEvent e) { doMouseClicked(e); }
	}

	public JdEditor(JvtEditor aParent) {
		super(new BorderLayout());
		parent = aParent;
		palette = JTools.createToolbarV("EditorToolbar", new JdEAL());
		canvas = new JdECanvas();
		canvas.setBackground(Color.white);
		JdEML ml = new JdEML();
		canvas.addMouseListener(ml);
		canvas.addMouseMotionListener(ml);
		add(palette, BorderLayout.WEST);
		add(new JScrollPane(canvas), BorderLayout.CENTER);
		popups = new JdPopups(this);
	}

	/*
	 * Model
	 */

	/**
	 * Shows m (null: no model). Makes no callbacks: it also runs inside the JvtEditor constructor.
	 * The clipboard is kept across models, but dropped with the last one.
	 */
	public void setXmModel(JxmModel m) {
		selection.clear();
		mode = NONE;
		JdColor.resetColors();
		if ( m == null ) {
			model = null;
			selection.setClipboard(new Hashtable<String, JdObject>());
		} else {
			model = new JdModel(m, parent.allowQualitative());
			for (JdObject o : model.getObjects())
				if ( o.isNode() ) JdColor.registerColor(o.getLabelColor());
		}
		JTools.setToolBarEnabled(palette, model != null);
		updateCanvas();
	}

	public JdModel getModel() { return model; }

	public JxmModel getXmModel() { return (model == null) ? null : model.getXmModel(); }

	public String getModelXML() { return (model == null) ? null : model.getXmModel().getXML("", true); }

	/** Recomputes the drawing size and repaints. */
	public void updateCanvas() {
		int w = 0, h = 0;
		if ( model != null ) for (JdObject o : model.getObjects()) {
			Rectangle r = bounds(o);
			w = Math.max(w, r.x + r.width);
			h = Math.max(h, r.y + r.height);
		}
		canvas.setPreferredSize(new Dimension(w + 40, h + 40));
		canvas.revalidate();
		canvas.repaint();
	}

	/** Bounds for hit boxes and size; a relation's own bounds are empty when it is straight. */
	private Rectangle bounds(JdObject o) {
		if ( !o.isRelation() ) return o.getBounds();
		JdRelation r = (JdRelation)o;
		Rectangle b = JdTools.lineBounds(r.getPoint1().x, r.getPoint1().y, r.getPoint2().x, r.getPoint2().y);
		b.add(r.getCtrlPoint1());
		b.add(r.getCtrlPoint2());
		return b;
	}

	private void modelChanged(boolean bSend) {
		updateCanvas();
		parent.setModelChecked(false);
		if ( bSend ) sendVisualToolEvent("SetModel", getModelXML());
	}

	public void destroyEditor() {
		setXmModel(null);
		clearUndoModel();
	}

	/*
	 * Checks
	 */

	public String getUserMessage() { return userMsg; }

	/** The object with this label, ignoring case (the parser ignores case). */
	private JdObject findLabel(String s) {
		if ( model != null ) for (JdObject o : model.getObjects()) if ( o.getLabel().equalsIgnoreCase(s) ) return o;
		return null;
	}

	/** A free label prefix+n, also unused in extra. */
	private String newLabel(String prefix, List<String> extra) {
		for (int i = 1; ; i++) {
			String s = prefix + i;
			boolean b = findLabel(s) == null;
			if ( extra != null ) for (String x : extra) if ( x.equalsIgnoreCase(s) ) b = false;
			if ( b ) return s;
		}
	}

	/**
	 * A variable name is a word (letters, digits, _), not a parser token and not the label of
	 * another object. The only selected object may change the case of its own name.
	 */
	public boolean isValidName(String s) {
		if ( !JTools.hasValue(s) ) {
			userMsg = JTools.getAppResourceString("editorMsgYouMustIntroduceVariableName");
			return false;
		}
		if ( !s.matches("[\\p{L}_][\\p{L}\\p{N}_]*") || JParserExpr.isToken(s) ) {
			userMsg = JTools.getAppResourceString("editorMsgBadName", s);
			return false;
		}
		JdObject o = findLabel(s);
		if ( o != null && !(selection.getObjects().size() == 1 && selection.contains(o)) ) {
			userMsg = JTools.getAppResourceString("editorMsgNameExists", s);
			return false;
		}
		return true;
	}

	/**
	 * Validates expr of variable name with the parser. With bLinked only the linked variables may
	 * be used, otherwise any other variable of the model. A graph's X variable must be one of
	 * them or the time.
	 */
	public boolean checkExpr(String name, String expr, Vector<String> linked, boolean bLinked) {
		JParserExpr p = new JParserExpr();
		Vector<String> vars = new Vector<String>();
		if ( bLinked ) { if ( linked != null ) vars.addAll(linked); }
		else if ( model != null ) for (JdObject o : model.getObjects())
			if ( o.isNode() && !o.getLabel().equals(name) ) vars.add(o.getLabel());
		try {
			for (String v : vars) p.addVar(v, 1.0);
			if ( !p.validate(expr) ) {
				userMsg = JTools.NVL(p.getErrorMessage(), "");
				return false;
			}
		} catch (JParserException ex) {
			userMsg = p.getErrorMessage();
			return false;
		}
		String t = (model == null) ? "time" : model.getSpecTime().getSymbol();
		for (String v : p.getExprVars(expr)) {
			boolean b = v.equalsIgnoreCase(t) || v.equalsIgnoreCase(JdTools.getToken(32));
			for (String x : vars) if ( x.equalsIgnoreCase(v) ) b = true;
			if ( !b ) {
				userMsg = "Error in '" + v + "': unkown symbol.";
				return false;
			}
		}
		return true;
	}

	public boolean checkConstant(String s) {
		return JOdeVar.isNumber(s);
	}

	/** The model uses the discontinuous functions if or ptime. */
	public boolean isModelWithIF() {
		if ( model == null ) return false;
		String t1 = JdTools.getToken(70), t2 = JdTools.getToken(71);
		for (JdObject o : model.getObjects()) {
			if ( !o.isNode() || o.getExpr() == null ) continue;
			for (String t : JParser.get_tokens(o.getExpr()))
				if ( t.equalsIgnoreCase(t1) || t.equalsIgnoreCase(t2) ) return true;
		}
		return false;
	}

	/**
	 * Every variable must be specified with a valid expression over its linked variables, and a
	 * dataset must name columns of a floor dataset. The first faulty object is selected.
	 */
	public boolean checkModel() {
		userMsg = "";
		if ( model == null ) return false;
		Hashtable<String, ? extends Hashtable<String, ?>> fds = parent.getFloorDatasets();
		for (JdObject o : model.getObjects()) {
			if ( !o.isNode() ) continue;
			JdNode n = (JdNode)o;
			String s = n.getLabel();
			boolean ok = n.isSpecified();
			if ( !ok ) userMsg = JTools.getAppResourceString("editorMsgNotSpecified", s);
			else if ( n.isDataset() ) {
				JdDataset d = (JdDataset)n;
				Hashtable<String, ?> cols = (fds == null) ? null : fds.get(d.getDsName());
				ok = (fds == null) || (cols != null && cols.containsKey(d.getDsInput()) && cols.containsKey(d.getDsOutput()));
				if ( !ok ) userMsg = JTools.getAppResourceString("editorMsgBadDataset", s);
			} else if ( n.isConstant() ) {
				ok = checkConstant(n.getExpr());
				if ( !ok ) userMsg = s + ": " + JTools.getAppResourceString("editorMsgBadConstantValue");
			} else {
				ok = checkExpr(s, n.getExpr(), model.getLinkedVariablesTo(n, false), true);
				if ( !ok ) userMsg = s + ": " + userMsg;
			}
			if ( !ok ) {
				selectObject(n, false);
				return false;
			}
		}
		return true;
	}

	/*
	 * Actions
	 */

	public void setAction(String s) {
		action = s;
		mode = NONE;
		JTools.setToolBarToggleButtonSelected(palette, s + "TB");
		canvas.setCursor(Cursor.getPredefinedCursor("cursor".equals(s) ? Cursor.DEFAULT_CURSOR : Cursor.CROSSHAIR_CURSOR));
		canvas.repaint();
	}

	public void setFixAction(boolean b) { bFix = b; }

	/** A palette tool; with Ctrl it stays active after drawing. */
	private void doPaletteAction(ActionEvent e) {
		String s = e.getActionCommand();
		s = s.substring(0, s.length() - 2);
		boolean b = (e.getModifiers() & ActionEvent.CTRL_MASK) != 0;
		setAction(s);
		setFixAction(b);
		parent.setAction(s, b);
	}

	/** After a drawing the tool goes back to the cursor unless fixed (Ctrl while drawing fixes it). */
	private void endAction(MouseEvent e) {
		if ( e.isControlDown() && !bFix ) {
			bFix = true;
			parent.setFixAction(true);
		}
		if ( !bFix ) {
			setAction("cursor");
			parent.setAction("cursor", false);
		}
	}

	/*
	 * Selection
	 */

	public JdSelection getSelection() { return selection; }

	public Vector<String> getSelectedObjects() {
		Vector<String> v = new Vector<String>();
		for (JdObject o : selection.getObjects()) v.add(o.getLabel());
		return v;
	}

	/** In simple view a relation shows no control-point handles. */
	private void select(JdObject o) {
		selection.add(o);
		if ( o.isRelation() && !parent.advancedView() )
			for (Object h : ((JdLink)o).getHandles())
				if ( ((JdHandle)h).getHandleNumber() > JdHandle.H_P2 ) ((JdHandle)h).setVisible(false);
	}

	public void selectObjects(Vector<String> v) {
		selection.clear();
		if ( model != null ) for (String s : v) {
			JdObject o = model.getObjectOfName(s);
			if ( o != null ) select(o);
		}
		canvas.repaint();
	}

	public void selectObject(String label, boolean bSilent) {
		selectObject((model == null) ? null : model.getObjectOfName(label), bSilent);
	}

	/** Selects only o; unless bSilent the specification window follows. */
	public void selectObject(JdObject o, boolean bSilent) {
		selection.clear();
		if ( o != null ) select(o);
		canvas.repaint();
		if ( !bSilent ) parent.updateSpecDialog(true);
	}

	private void selectionChanged() {
		canvas.repaint();
		sendVisualToolEvent("SelectObjects", getSelectedObjects());
		parent.updateSpecDialog(true);
		sendVisualToolEvent("UpdateSpecDialog", Boolean.TRUE);
	}

	/*
	 * Clipboard and undo
	 */

	public Hashtable<String, JdObject> getCopySelection() { return selection.getClipboard(); }

	public void setCopySelection(Vector<JdObject> v) {
		Hashtable<String, JdObject> h = new Hashtable<String, JdObject>();
		for (JdObject o : v) h.put(o.getLabel(), o);
		selection.setClipboard(h);
	}

	/** Copies of the objects in h, linked among themselves only. */
	private Vector<JdObject> copyObjects(Hashtable<String, JdObject> h) {
		JxmModel m = new JxmModel("clipboard");
		new JdModel().getXmModelObjects(m, h);
		return new JdModel(m, parent.allowQualitative()).getObjects();
	}

	private static boolean isIn(Hashtable<String, JdObject> h, JdFigure f) {
		String s = JdModel.label(f);
		return s != null && h.containsKey(s);
	}

	/** Copies the selected nodes and flows, and the relations between copied objects. */
	public void copySelection() {
		if ( model == null ) return;
		Hashtable<String, JdObject> h = new Hashtable<String, JdObject>();
		for (JdObject o : selection.getObjects()) if ( !o.isRelation() ) h.put(o.getLabel(), o);
		for (JdObject o : selection.getObjects())
			if ( o.isRelation() && isIn(h, ((JdLink)o).getFigure1()) && isIn(h, ((JdLink)o).getFigure2()) ) h.put(o.getLabel(), o);
		Hashtable<String, JdObject> c = new Hashtable<String, JdObject>();
		for (JdObject o : copyObjects(h)) c.put(o.getLabel(), o);
		selection.setClipboard(c);
	}

	/**
	 * Adds a copy of the clipboard, shifted by 20 pixels and selected. Names already in the model
	 * get a number, also in the pasted expressions.
	 */
	public void pasteSelection() {
		if ( model == null || selection.getClipboard().isEmpty() ) return;
		saveUndo();
		Vector<JdObject> v = copyObjects(selection.getClipboard());
		Vector<String> used = new Vector<String>();
		for (JdObject o : v) used.add(o.getLabel());
		Hashtable<JdObject, String> ren = new Hashtable<JdObject, String>();
		for (JdObject o : v) if ( findLabel(o.getLabel()) != null ) {
			String s = newLabel(o.getLabel(), used);
			used.add(s);
			ren.put(o, s);
		}
		for (JdObject o : ren.keySet()) renameObject(o, ren.get(o), v);
		selection.clear();
		for (JdObject o : v) {
			o.translate(20, 20);
			if ( o.isLink() ) ((JdLink)o).updateHandles();
			if ( o.isNode() ) o.setLabelColor(JdColor.getNewFreeColor());
			model.getObjects().add(o);
			select(o);
			parent.sendLogEvent(JvtEditorLogs.LOG_ADD_OBJECT, o);
		}
		modelChanged(false);
		parent.updateSpecDialog(false);
	}

	public void cutSelection() {
		copySelection();
		deleteSelection();
	}

	public void deleteSelection() {
		if ( model == null || selection.getObjects().isEmpty() ) return;
		saveUndo();
		for (JdObject o : new Vector<JdObject>(selection.getObjects())) delete(o);
		modelChanged(false);
		parent.updateSpecDialog(false);
	}

	/** Deletes the object with this label; bUser: a user's command (undo, followers). */
	public void deleteFigure(String label, boolean bUser) {
		JdObject o = (model == null) ? null : model.getObjectOfName(label);
		if ( o == null ) return;
		if ( bUser ) saveUndo();
		delete(o);
		modelChanged(bUser);
		if ( bUser ) parent.updateSpecDialog(false);
	}

	/**
	 * Removes o with the relations from and to it; flows of a stock keep a cloud at that end.
	 */
	private void delete(JdObject o) {
		if ( !model.getObjects().remove(o) ) return;
		selection.remove(o);
		if ( o.isNode() ) JdColor.freeColor(o.getLabelColor());
		JdFigure end = o.isFlow() ? ((JdFlow)o).getValve() : o;
		for (JdObject x : new Vector<JdObject>(model.getObjects())) {
			if ( !x.isLink() ) continue;
			JdLink l = (JdLink)x;
			if ( x.isRelation() && (l.getFigure1() == o || l.getFigure2() == end) ) delete(x);
			else if ( x.isFlow() && (l.getFigure1() == o || l.getFigure2() == o) ) {
				if ( l.getFigure1() == o ) l.setFigure1(null);
				if ( l.getFigure2() == o ) l.setFigure2(null);
				((JdFlow)l).update();
			}
		}
		if ( o.isRelation() && ((JdLink)o).getFigure2() instanceof JdNode ) updateQualitative((JdNode)((JdLink)o).getFigure2());
		parent.sendLogEvent(JvtEditorLogs.LOG_DELETE_OBJECT, o);
	}

	private void saveUndo() {
		selection.setUndoModel(getXmModel());
		parent.enableUndoButton(true);
	}

	/** Goes back to the model before the last change; name and time settings stay. */
	public void undoModel() {
		JxmModel m = selection.getUndoModel();
		if ( model == null || m == null ) return;
		JdModel old = model;
		Vector<String> v = getSelectedObjects();
		setXmModel(m);
		model.setName(old.getName());
		model.setSpecTime(old.getSpecTime());
		selectObjects(v);
		parent.enableUndoButton(false);
		modelChanged(false);
		parent.updateSpecDialog(false);
	}

	public void clearUndoModel() { selection.setUndoModel(null); }

	/*
	 * Properties
	 */

	/**
	 * Renames o and the uses of its old name in the expressions (graph X/Y names included) of the
	 * nodes in scope.
	 */
	private void renameObject(JdObject o, String s, List<JdObject> scope) {
		String old = o.getLabel();
		o.setLabel(s);
		for (JdObject x : scope) {
			if ( !x.isNode() || x.isDataset() || x.getExpr() == null ) continue;
			String e = x.getExpr();
			if ( JxmGraphExpr.isGraphExpr(e) ) {
				JxmGraphExpr g = new JxmGraphExpr(e);
				if ( g.getNameVarX().equalsIgnoreCase(old) ) g.setNameVarX(s);
				if ( g.getNameVarY().equalsIgnoreCase(old) ) g.setNameVarY(s);
				x.setExpr(g.getGraphExpr());
			} else x.setExpr(JParser.replaceToken(e, old, s));
		}
	}

	/** A qualitative aux's expression is the product of the terms of its relations. */
	private void updateQualitative(JdNode n) {
		if ( !n.isAux() || n.getExprType() != JdNode.EXPR_QUALITATIVE ) return;
		String s = null;
		for (JdRelation r : model.getRelationsTo(n)) {
			String t = r.getRelationExpr(JdModel.label(r.getFigure1()));
			if ( t == null ) { s = ""; break; }
			s = (s == null) ? t : s + " * " + t;
		}
		n.setExpr(s == null ? "" : s);
	}

	/**
	 * Applies the spec window's and popup's keys: label (rename), labelPos, color, unit, expr,
	 * exprType, relations (source -> type of the relations into a qualitative aux), ds*, relType.
	 */
	@SuppressWarnings("unchecked")
	public void setFigureProperties(String oldLabel, Hashtable<String, Object> h) {
		JdObject o = (model == null) ? null : model.getObjectOfName(oldLabel);
		if ( o == null ) return;
		saveUndo();
		String s = (String)h.get("label");
		if ( s != null && !s.equals(oldLabel) ) renameObject(o, s, model.getObjects());
		o.setProperties(h);
		if ( o.isNode() ) {
			Hashtable<String, Integer> rel = (Hashtable<String, Integer>)h.get("relations");
			for (JdRelation r : model.getRelationsTo(o)) {
				r.setFigure2(o);
				String k = JdModel.label(r.getFigure1());
				if ( rel != null && k != null && rel.containsKey(k) ) r.setRelationType(rel.get(k));
			}
		}
		if ( o.isRelation() && ((JdLink)o).getFigure2() instanceof JdNode ) updateQualitative((JdNode)((JdLink)o).getFigure2());
		modelChanged(true);
	}

	/*
	 * Drawing
	 */

	/** Adds a drawn object, selected. */
	private void addObject(JdObject o) {
		saveUndo();
		model.getObjects().add(o);
		if ( o.isRelation() && ((JdLink)o).getFigure2() instanceof JdNode ) updateQualitative((JdNode)((JdLink)o).getFigure2());
		selection.clear();
		select(o);
		parent.sendLogEvent(JvtEditorLogs.LOG_ADD_OBJECT, o);
		modelChanged(true);
		selectionChanged();
	}

	private void addNode(int x, int y) {
		int t = "stock".equals(action) ? JdFigure.STOCK : "aux".equals(action) ? JdFigure.AUX
			: "constant".equals(action) ? JdFigure.CONSTANT : JdFigure.DATASET;
		JdNode n = JdModel.createNode(t, newLabel(action, null), x, y);
		n.setLabelColor(JdColor.getNewFreeColor());
		if ( n.isAux() && parent.defaultQualitative() && parent.allowQualitative() ) n.setExprType(JdNode.EXPR_QUALITATIVE);
		addObject(n);
	}

	/**
	 * A flow from the press point or stock to (x, y) or the stock there. With stockEnds at least
	 * one end must be a stock.
	 */
	private boolean addFlow(int x, int y) {
		JdFigure a = startFig, f = figureAt(x, y);
		JdFigure b = (f != null && f.isStock()) ? f : null;
		if ( (a != null && a == b) || JdTools.length(pStart.x, pStart.y, x, y) < 10
			|| (parent.stockEnds() && a == null && b == null) ) return false;
		Point ta = (b == null) ? new Point(x, y) : b.getCenter();
		Point tb = (a == null) ? pStart : a.getCenter();
		Point p1 = (a == null) ? pStart : a.conectionWith(ta.x, ta.y);
		Point p2 = (b == null) ? ta : b.conectionWith(tb.x, tb.y);
		JdFlow l = new JdFlow(newLabel("flow", null));
		l.setPoint1(p1);
		l.setPoint2(p2);
		l.setCtrlPoint1(JdTools.lineCenter(p1.x, p1.y, p2.x, p2.y));
		l.setFigure1(a);
		l.setFigure2(b);
		l.update();
		addObject(l);
		return true;
	}

	/**
	 * A relation from a node to an aux, a stock or a valve (the flow's rate; not from a stock),
	 * at most one per pair.
	 */
	private boolean addRelation(int x, int y) {
		JdFigure a = startFig, b = figureAt(x, y);
		if ( b == null || b == a || !(b.isAux() || b.isStock() || (b.isFlowCtr() && !a.isStock())) ) return false;
		for (JdRelation r : model.getRelationsTo(b)) if ( r.getFigure1() == a ) return false;
		JdRelation r = new JdRelation(newLabel("relation", null), parent.allowQualitative());
		Point ca = a.getCenter(), cb = b.getCenter();
		Point p1 = a.conectionWith(cb.x, cb.y), p2 = b.conectionWith(ca.x, ca.y);
		r.setFigure1(a);
		r.setFigure2(b);
		r.setPoint1(p1);
		r.setPoint2(p2);
		r.setCtrlPoint1(p1.x + (p2.x-p1.x)/3, p1.y + (p2.y-p1.y)/3);
		r.setCtrlPoint2(p2.x - (p2.x-p1.x)/3, p2.y - (p2.y-p1.y)/3);
		r.updateHandles();
		addObject(r);
		return true;
	}

	/**
	 * Moves the selected nodes; a selected flow moves its valve (the whole flow when both ends are
	 * free) and a selected relation its control points. Links follow moved ends.
	 */
	private void moveSelection(int dx, int dy) {
		Vector<JdFigure> moved = new Vector<JdFigure>();
		for (JdObject o : selection.getObjects()) if ( o.isNode() ) { o.translate(dx, dy); moved.add(o); }
		for (JdObject o : selection.getObjects()) {
			JdLink l = (o.isLink()) ? (JdLink)o : null;
			if ( l == null || moved.contains(l.getFigure1()) || moved.contains(l.getFigure2()) ) continue;
			if ( o.isFlow() ) {
				if ( l.getFigure1() == null && l.getFigure2() == null ) l.translate(dx, dy);
				else ((JdFlow)l).moveValve(dx, dy);
				moved.add(((JdFlow)l).getValve());
			} else {
				JdRelation r = (JdRelation)l;
				r.movePoint(JdHandle.H_C1, r.getCtrlPoint1().x + dx, r.getCtrlPoint1().y + dy);
				r.movePoint(JdHandle.H_C2, r.getCtrlPoint2().x + dx, r.getCtrlPoint2().y + dy);
			}
		}
		for (JdObject o : model.getObjects()) {
			if ( !o.isFlow() ) continue;
			JdFlow f = (JdFlow)o;
			if ( moved.contains(f.getFigure1()) || moved.contains(f.getFigure2()) ) {
				f.updatePoints(f.getFigure1());
				f.updatePoints(f.getFigure2());
				moved.add(f.getValve());
			}
		}
		updateRelations(moved);
	}

	private void updateRelations(List<JdFigure> moved) {
		for (JdObject o : model.getObjects()) {
			if ( !o.isRelation() ) continue;
			JdRelation r = (JdRelation)o;
			if ( moved.contains(r.getFigure1()) ) r.updatePoints(r.getFigure1());
			if ( moved.contains(r.getFigure2()) ) r.updatePoints(r.getFigure2());
		}
	}

	/** An end handle slides along the border of its figure. */
	private void moveHandle(int x, int y) {
		JdLink l = dragHandle.getParent();
		int hn = dragHandle.getHandleNumber();
		JdFigure f = (hn == JdHandle.H_P1) ? l.getFigure1() : (hn == JdHandle.H_P2) ? l.getFigure2() : null;
		Point p = (f == null) ? new Point(x, y) : f.conectionWith(x, y);
		l.movePoint(hn, p.x, p.y);
		if ( l.isFlow() ) {
			Vector<JdFigure> v = new Vector<JdFigure>();
			v.add(((JdFlow)l).getValve());
			updateRelations(v);
		}
	}

	/*
	 * Mouse
	 */

	private static JdObject owner(JdFigure f) {
		if ( f instanceof JdSubObject ) return ((JdSubObject)f).getParent();
		if ( f instanceof JdHandle ) return ((JdHandle)f).getParent();
		return (JdObject)f;
	}

	/** A visible handle of a selected link, else a node, a flow (or its valve), a relation. */
	private JdFigure figureAt(int x, int y) {
		for (JdObject o : selection.getObjects()) {
			JdFigure f = o.getFigureAt(x, y);
			if ( f != null && f.isHandle() ) return f;
		}
		Vector<JdObject> v = model.getObjects();
		for (int k = 0; k < 3; k++)
			for (int i = v.size() - 1; i >= 0; i--) {
				JdObject o = v.get(i);
				if ( (k == 0 ? o.isNode() : k == 1 ? o.isFlow() : o.isRelation()) && o.contains(x, y) ) return o.getFigureAt(x, y);
			}
		return null;
	}

	private void doMousePressed(MouseEvent e) {
		if ( model == null ) return;
		int x = e.getX(), y = e.getY();
		pStart = new Point(x, y);
		pLast = new Point(x, y);
		bMoved = false;
		mode = NONE;
		JdFigure f = figureAt(x, y);
		JdObject o = owner(f);
		Vector<String> before = getSelectedObjects();
		if ( SwingUtilities.isRightMouseButton(e) ) {
			if ( o == null ) return;
			if ( !selection.contains(o) ) { selection.clear(); select(o); selectionChanged(); }
			popups.getPopup(o).show(canvas, x, y);
		} else if ( "cursor".equals(action) ) {
			if ( f != null && f.isHandle() ) { dragHandle = (JdHandle)f; mode = HANDLE; return; }
			boolean bAdd = e.isControlDown() || e.isShiftDown();
			if ( o != null ) {
				if ( bAdd && selection.contains(o) ) selection.remove(o);
				else if ( bAdd || !selection.contains(o) ) {
					if ( !bAdd ) selection.clear();
					select(o);
				}
				mode = MOVE;
			} else {
				if ( !bAdd ) selection.clear();
				mode = BAND;
			}
			if ( !before.equals(getSelectedObjects()) ) selectionChanged();
		} else if ( "flow".equals(action) ) {
			startFig = (f != null && f.isStock()) ? f : null;
			mode = LINE;
		} else if ( "relation".equals(action) ) {
			if ( f != null && f.isNode() ) { startFig = f; mode = LINE; }
		} else {
			addNode(x, y);
			endAction(e);
		}
		canvas.repaint();
	}

	private void doMouseDragged(MouseEvent e) {
		if ( model == null || mode == NONE ) return;
		int x = e.getX(), y = e.getY();
		if ( mode == MOVE || mode == HANDLE ) {
			if ( !bMoved ) { saveUndo(); bMoved = true; }
			if ( mode == MOVE ) moveSelection(x - pLast.x, y - pLast.y);
			else moveHandle(x, y);
		}
		pLast = new Point(x, y);
		canvas.repaint();
	}

	private void doMouseReleased(MouseEvent e) {
		if ( model == null || mode == NONE ) return;
		int x = e.getX(), y = e.getY(), m = mode;
		mode = NONE;
		if ( m == MOVE || m == HANDLE ) {
			if ( bMoved ) modelChanged(true);
		} else if ( m == BAND ) {
			Vector<String> before = getSelectedObjects();
			Rectangle r = JdTools.lineBounds(pStart.x, pStart.y, x, y);
			for (JdObject o : model.getObjects()) if ( r.contains(bounds(o)) ) select(o);
			if ( !before.equals(getSelectedObjects()) ) selectionChanged();
		} else if ( "flow".equals(action) ? addFlow(x, y) : addRelation(x, y) ) endAction(e);
		canvas.repaint();
	}

	/** A double click on an object opens the specification window. */
	private void doMouseClicked(MouseEvent e) {
		if ( model != null && e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)
			&& "cursor".equals(action) && figureAt(e.getX(), e.getY()) != null ) parent.showSpecDialog();
	}

	/** Flows, relations, then nodes on top; the rubber band or line being drawn. */
	private void paintModel(Graphics2D g) {
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		if ( model != null ) for (int k = 0; k < 3; k++)
			for (JdObject o : model.getObjects())
				if ( k == 0 ? o.isFlow() : k == 1 ? o.isRelation() : o.isNode() ) {
					g.setBackground(canvas.getBackground());
					o.draw(g);
				}
		g.setColor(Color.gray);
		if ( mode == BAND ) g.draw(JdTools.lineBounds(pStart.x, pStart.y, pLast.x, pLast.y));
		if ( mode == LINE ) g.drawLine(pStart.x, pStart.y, pLast.x, pLast.y);
	}

	/*
	 * Runtime values and collaboration
	 */

	/** Each variable's last simulated value as its tip. */
	public void showRuntimeValue() {
		if ( model == null ) return;
		for (JdObject o : model.getObjects()) {
			if ( !o.isNode() ) continue;
			Double d = parent.getRuntimeVariableValue(o.getLabel());
			o.setTip((d == null) ? null : JTools.customFormat("#0.###", d.doubleValue()));
		}
		canvas.repaint();
	}

	public void sendVisualToolEvent(String type, Object data) {
		parent.sendVisualToolEvent(type, "JdEditor", data);
	}

	/** A leader's event: SelectObject (label), SelectObjects, UpdateSpecDialog, SetModel (XML). */
	@SuppressWarnings("unchecked")
	public void receiveVisualToolEvent(ColabEvent e) {
		String type = (String)e.values.get("typeVT");
		Object data = e.values.get("data");
		if ( "SelectObject".equals(type) ) selectObject((String)data, true);
		else if ( "SelectObjects".equals(type) ) selectObjects((Vector<String>)data);
		else if ( "UpdateSpecDialog".equals(type) ) parent.updateSpecDialog(((Boolean)data).booleanValue());
		else if ( "SetModel".equals(type) && model != null ) {
			Vector<String> v = getSelectedObjects();
			saveUndo();
			setXmModel(JxmModel.readStringXML((String)data));
			selectObjects(v);
			modelChanged(false);
		}
	}

} // end of JdEditor Class
