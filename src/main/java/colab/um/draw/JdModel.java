/*
 * Converts between a drawn model and a JxmModel, and answers queries over the drawn figures.
 * Reading builds the figures in a fixed order: nodes from the layout, then grid-placed nodes for
 * specified variables that have no layout, then flows, then relations, because links look up their
 * end figures by label in the table built so far. Writing copies the time specification and turns
 * each figure back into layout entries and variable specifications. A stock's inflows and outflows
 * are not stored on the stock; they are recovered from flows and relations by getRates.
 */
package colab.um.draw;

import colab.um.tools.JTools;
import colab.um.xml.model.JxmAux;
import colab.um.xml.model.JxmConst;
import colab.um.xml.model.JxmDataset;
import colab.um.xml.model.JxmFlow;
import colab.um.xml.model.JxmModel;
import colab.um.xml.model.JxmNode;
import colab.um.xml.model.JxmRelation;
import colab.um.xml.model.JxmSpec;
import colab.um.xml.model.JxmSpecAux;
import colab.um.xml.model.JxmSpecConst;
import colab.um.xml.model.JxmSpecDataset;
import colab.um.xml.model.JxmSpecStock;
import colab.um.xml.model.JxmSpecTime;
import colab.um.xml.model.JxmStock;
import colab.um.xml.model.JxmVarSpec;
import colab.um.xml.types.JxtIntID;
import colab.um.xml.types.JxtVariable;

import java.awt.Color;
import java.awt.Point;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Class: JdModel
 *
 * The figures of a drawn model with its name and time specification, and the conversion to and
 * from JxmModel. A stock's inflows and outflows are the rate variables of the flows ending and
 * starting on it: the variables whose relations end on the flow's valve.
 *
 **/

public class JdModel {
	private String name = "model";
	private JxmSpecTime tSpec = new JxmSpecTime();
	/**
	 * Colour of the time variable, read in the constructor and written back by getXmModel.
	 */
	private Color tColor = Color.black;
	private Vector<JdObject> objects = new Vector<JdObject>();
	/**
	 * Passed to every JdRelation built in getModelObjects.
	 */
	private boolean bQualitative = true;

	public JdModel() {}

	/** Takes name, time specification and figures of m. */
	public JdModel(JxmModel m, boolean bCanBeQualitative) {
		bQualitative = bCanBeQualitative;
		name = m.getSymbol();
		JxmSpecTime t = m.getSpecTime();
		if ( t != null ) {
			// Kept as a copy, so the setters below change this model's time specification and
			// leave m's as it was.
			tSpec = copyTime(t);
			JxmVarSpec vs = m.getVarSpecs().get(t.getSymbol());
			if ( vs != null && vs.getVariable() != null ) tColor = vs.getVariable().getColor();
		}
		Hashtable<String, JdObject> h = getModelObjects(m);
		// Figures enter objects in the key order returned by JTools.sortHashtableStringKeys, not
		// in the Hashtable's own order.
		for (String s : JTools.sortHashtableStringKeys(h)) objects.add(h.get(s));
	}

	private static JxmSpecTime copyTime(JxmSpecTime t) {
		JxmSpecTime n = new JxmSpecTime(t.getSymbol());
		n.setUnit(t.getUnit());
		n.setStart(t.getStart());
		n.setStop(t.getStop());
		n.setStep(t.getStep());
		n.setMethod(t.getMethod());
		return n;
	}

	public String getName() { return name; }
	public void setName(String s) { name = s; }
	public JxmSpecTime getSpecTime() { return tSpec; }
	/**
	 * Stores the reference itself, so later setStart and similar calls change t.
	 */
	public void setSpecTime(JxmSpecTime t) { tSpec = t; }
	public String getMethod() { return tSpec.getMethod(); }
	public void setMethod(String s) { tSpec.setMethod(s); }
	public double getStart() { return tSpec.getStart(); }
	public void setStart(double d) { tSpec.setStart(d); }
	public double getStop() { return tSpec.getStop(); }
	public void setStop(double d) { tSpec.setStop(d); }
	public double getStep() { return tSpec.getStep(); }
	public void setStep(double d) { tSpec.setStep(d); }

	public Vector<JdObject> getObjects() { return objects; }

	/**
	 * Keyed by label, so of two objects with the same label only the later one in objects is kept.
	 */
	public Hashtable<String, JdObject> getObjectTable() {
		Hashtable<String, JdObject> h = new Hashtable<String, JdObject>();
		for (JdObject o : objects) h.put(o.getLabel(), o);
		return h;
	}

	public JdObject getObjectOfName(String label) {
		for (JdObject o : objects) if ( o.getLabel().equals(label) ) return o;
		return null;
	}

	/** Relations ending on f (a node or a valve). */
	public Vector<JdRelation> getRelationsTo(JdFigure f) {
		Vector<JdRelation> v = new Vector<JdRelation>();
		// Compared by identity; for a flow pass its valve, since relations are attached to the
		// valve when read.
		for (JdObject o : objects) if ( o.isRelation() && ((JdRelation)o).getFigure2() == f ) v.add((JdRelation)o);
		return v;
	}

	/**
	 * Names of the variables whose relations end on n; with bRelational each name carries the
	 * relation type as "name[t]" (JRelationTools.setRelation).
	 */
	public Vector<String> getLinkedVariablesTo(JdNode n, boolean bRelational) {
		Vector<String> v = new Vector<String>();
		for (JdRelation r : getRelationsTo(n)) {
			// Relations without a node at their start are skipped, and each string is added once:
			// relations a→n of types 1 and 2 give "a[1]" and "a[2]" with bRelational, but a single
			// "a" without it.
			if ( r.getFigure1() == null || !r.getFigure1().isNode() ) continue;
			String s = ((JdObject)r.getFigure1()).getLabel();
			if ( bRelational ) s = s + "[" + r.getRelationType() + "]";
			if ( !v.contains(s) ) v.add(s);
		}
		return v;
	}

	public Vector<Color> getObjectsLabelColors(Vector<String> names) {
		Vector<Color> v = new Vector<Color>();
		for (String s : names) {
			JdObject o = getObjectOfName(s);
			// Unknown names get black so the result matches names index by index.
			v.add(o == null ? Color.black : o.getLabelColor());
		}
		return v;
	}

	public Hashtable<String, Color> getNodeNamesAndColors() {
		Hashtable<String, Color> h = new Hashtable<String, Color>();
		for (JdObject o : objects) if ( o.isNode() ) h.put(o.getLabel(), o.getLabelColor());
		return h;
	}

	/** The link from the object labelled from to the one labelled to (a flow's valve counts as the flow). */
	public JdLink getLink(String from, String to) {
		for (JdObject o : objects) {
			if ( !o.isLink() ) continue;
			JdLink l = (JdLink)o;
			// label returns null for a loose end, so a link with a loose end never matches; from
			// and to must not be null.
			if ( from.equals(label(l.getFigure1())) && to.equals(label(l.getFigure2())) ) return l;
		}
		return null;
	}

	/** Label of an object, of the flow of a valve, or null. */
	public static String label(JdFigure f) {
		if ( f instanceof JdFlowCtr ) f = ((JdFlowCtr)f).getParent();
		return (f instanceof JdObject) ? ((JdObject)f).getLabel() : null;
	}

	/** A new node of figure type t centred on (x, y). */
	public static JdNode createNode(int t, String label, int x, int y) {
		switch (t) {
		case JdFigure.STOCK: return new JdStock(label, x, y);
		case JdFigure.AUX: return new JdAux(label, x, y);
		case JdFigure.CONSTANT: return new JdConst(label, x, y);
		case JdFigure.DATASET: return new JdDataset(label, x, y);
		}
		return null;
	}

	/**
	 * Hashtable.get throws on a null key, so a missing end name maps to null here.
	 */
	private static JdObject get(Hashtable<String, JdObject> h, String s) {
		return (s == null) ? null : h.get(s);
	}

	/**
	 * Builds the figures of m from its layout and specifications. A variable without a layout node
	 * gets one on a grid.
	 */
	public Hashtable<String, JdObject> getModelObjects(JxmModel m) {
		Hashtable<String, JdObject> h = new Hashtable<String, JdObject>();
		Hashtable<String, JxmVarSpec> vs = m.getVarSpecs();
		for (JxmStock n : m.getStocks().values()) setNode(h, new JdStock(n.getSymbol(), n.getPoint1(), n.getPoint2()), n, vs.get(n.getSymbol()));
		for (JxmAux n : m.getAuxs().values()) setNode(h, new JdAux(n.getSymbol(), n.getPoint1(), n.getPoint2()), n, vs.get(n.getSymbol()));
		for (JxmConst n : m.getCons().values()) setNode(h, new JdConst(n.getSymbol(), n.getPoint1(), n.getPoint2()), n, vs.get(n.getSymbol()));
		for (JxmDataset n : m.getDatasets().values()) setNode(h, new JdDataset(n.getSymbol(), n.getPoint1(), n.getPoint2()), n, vs.get(n.getSymbol()));
		int i = 0;
		// Indexed by spec type; entries 0 and 1 are never used because types outside 2 to 5 are
		// skipped.
		final int[] types = {0, 0, JdFigure.CONSTANT, JdFigure.AUX, JdFigure.DATASET, JdFigure.STOCK};
		for (JxmVarSpec v : vs.values()) {
			JxmSpec s = v.getSpec();
			// Variables that already have a layout node are skipped, which is why the layout loops
			// run first.
			if ( s == null || s.getType() < 2 || s.getType() > 5 || h.containsKey(v.getSymbol()) ) continue;
			// Six columns 90 pixels apart and rows 80 apart, from (60, 60): the eighth such node,
			// i = 7, goes to column 1, row 1, at (150, 140).
			JdNode o = createNode(types[s.getType()], v.getSymbol(), 60 + 90*(i%6), 60 + 80*(i/6));
			i++;
			// setNode below gets no layout node, so it leaves this label colour in place.
			if ( v.getVariable() != null ) o.setLabelColor(v.getVariable().getColor());
			setNode(h, o, null, v);
		}
		// Flows are read after all nodes so their end stocks are found; update runs after points
		// and ends are set to place the valve and clouds.
		for (JxmFlow l : m.getFlows().values()) {
			JdFlow f = new JdFlow(l.getSymbol());
			f.setPoint1(l.getPoint1());
			f.setPoint2(l.getPoint2());
			f.setCtrlPoint1(l.getCtrlPoint1());
			f.setFigure1(get(h, l.getStart()));
			f.setFigure2(get(h, l.getEnd()));
			f.setColor(l.getColor());
			f.update();
			h.put(f.getLabel(), f);
		}
		for (JxmRelation l : m.getRelations().values()) {
			JdRelation r = new JdRelation(l.getSymbol(), bQualitative);
			r.setPoint1(l.getPoint1());
			r.setPoint2(l.getPoint2());
			r.setCtrlPoint1(l.getCtrlPoint1());
			r.setCtrlPoint2(l.getCtrlPoint2());
			r.setFigure1(get(h, l.getStart()));
			JdObject e = get(h, l.getEnd());
			// A relation that ends on a flow is attached to the flow's valve, which getRelationsTo
			// and getRates expect.
			r.setFigure2(e instanceof JdFlow ? ((JdFlow)e).getValve() : e);
			// JdRelation codes are stored unchanged (not the JxmRelation.R_* codes).
			r.setRelationType(l.getType());
			r.setColor(l.getColor());
			r.updateHandles();
			h.put(r.getLabel(), r);
		}
		return h;
	}

	private void setNode(Hashtable<String, JdObject> h, JdNode o, JxmNode n, JxmVarSpec v) {
		if ( n != null ) {
			o.setLabelPosStr(n.getLabel());
			o.setColor(n.getColor());
			o.setLabelColor(n.getLabelColor());
		}
		JxmSpec s = (v == null) ? null : v.getSpec();
		// A stock's initial value and an aux's or constant's expression are all held as the node's
		// expression; only an aux also carries an expression type.
		if ( s instanceof JxmSpecStock ) o.setExpr(((JxmSpecStock)s).getInitial());
		else if ( s instanceof JxmSpecAux ) { o.setExpr(((JxmSpecAux)s).getExpr()); o.setExprType(s.getExprType()); }
		else if ( s instanceof JxmSpecConst ) o.setExpr(((JxmSpecConst)s).getExpr());
		else if ( s instanceof JxmSpecDataset ) {
			JxmSpecDataset d = (JxmSpecDataset)s;
			JdDataset ds = (JdDataset)o;
			ds.setDsName(d.getDsName());
			ds.setDsInput(d.getDsInput());
			ds.setDsOutput(d.getDsOutput());
			ds.setDsMethodI(d.getDsMethodI());
			ds.setDsMethodE(d.getDsMethodE());
		}
		if ( s != null ) o.setUnit(s.getUnit());
		h.put(o.getLabel(), o);
	}

	/** Rate variables of the flows in h that end (bIn) or start on stock. */
	private static Vector<String> getRates(Hashtable<String, JdObject> h, JdObject stock, boolean bIn) {
		// For each flow whose end (bIn) or start is stock, takes the source of every relation
		// ending on that flow's valve. With a flow from S1 to S2 and a relation r to its valve, r
		// is an inflow of S2 and an outflow of S1. Duplicates are kept and h is scanned once per
		// matching flow.
		Vector<String> v = new Vector<String>();
		for (JdObject f : h.values()) {
			if ( !f.isFlow() || (bIn ? ((JdFlow)f).getFigure2() : ((JdFlow)f).getFigure1()) != stock ) continue;
			for (JdObject r : h.values())
				if ( r.isRelation() && ((JdRelation)r).getFigure2() == ((JdFlow)f).getValve() && ((JdRelation)r).getFigure1() != null )
					v.add(label(((JdRelation)r).getFigure1()));
		}
		return v;
	}

	/**
	 * Writes the variable specifications and the layout of the objects in h into m.
	 */
	public void getXmModelObjects(JxmModel m, Hashtable<String, JdObject> h) {
		// Hashtable order is unspecified, so entries reach m in no set order.
		for (JdObject o : h.values()) {
			String s = o.getLabel();
			Point a = o.getPoint1(), b = o.getPoint2();
			Color c = o.getColor(), lc = o.getLabelColor();
			if ( o.isNode() ) {
				JdNode n = (JdNode)o;
				String lp = o.getLabelPosStr();
				JxmSpec spec;
				// Any node type other than stock, aux or constant takes the default branch and is
				// cast to JdDataset.
				switch (o.getType()) {
				case JdFigure.STOCK:
					m.addStock(new JxmStock(s, a, b, lp, c, lc));
					// Inflows and outflows come from the flows in h, not from the stock figure.
					spec = new JxmSpecStock(s, n.getExpr(), n.getUnit(), getRates(h, o, true), getRates(h, o, false));
					break;
				case JdFigure.AUX:
					m.addAux(new JxmAux(s, a, b, lp, c, lc));
					spec = new JxmSpecAux(s, n.getExpr(), n.getUnit());
					spec.setExprType(n.getExprType());
					break;
				case JdFigure.CONSTANT:
					m.addConst(new JxmConst(s, a, b, lp, c, lc));
					spec = new JxmSpecConst(s, n.getExpr(), n.getUnit());
					break;
				default:
					JdDataset d = (JdDataset)o;
					m.addDataset(new JxmDataset(s, a, b, lp, c, lc));
					spec = new JxmSpecDataset(s, n.getUnit(), d.getDsName(), d.getDsInput(), d.getDsOutput(), d.getDsMethodI(), d.getDsMethodE());
				}
				// Each node becomes a variable identified by its label and coloured with its label
				// colour.
				JxtVariable v = new JxtVariable(lc);
				v.setDescriptor(new JxtIntID(s));
				m.addVarSpec(new JxmVarSpec(s, v, spec));
			} else if ( o.isFlow() ) {
				JdFlow f = (JdFlow)o;
				// A flow end without a stock is written as null through label.
				m.addFlow(new JxmFlow(s, a, b, f.getCtrlPoint1(), label(f.getFigure1()), label(f.getFigure2()), "lineal", c));
			} else if ( o.isRelation() ) {
				JdRelation r = (JdRelation)o;
				m.addRelation(new JxmRelation(s, a, b, r.getCtrlPoint1(), r.getCtrlPoint2(), label(r.getFigure1()), label(r.getFigure2()), c, r.getRelationType()));
			}
		}
	}

	/** The whole model, always with its time specification. */
	public JxmModel getXmModel() {
		JxmModel m = new JxmModel(name);
		// Copied so the returned model does not share this model's time specification.
		JxmSpecTime t = copyTime(tSpec);
		JxtVariable v = new JxtVariable(tColor);
		v.setDescriptor(new JxtIntID(t.getSymbol()));
		m.setSpecTime(t);
		// The time variable is written with tColor, which the constructor reads back from the same
		// variable specification.
		m.addVarSpec(new JxmVarSpec(t.getSymbol(), v, t));
		getXmModelObjects(m, getObjectTable());
		return m;
	}

} // end of JdModel Class
