/*
 * Defines a whiteboard figure that paints a polygon in its colour, based on the component's
 * height. It overrides no menu or status methods, so those come entirely from ComponentWB.
 */
package colab.teos.vt.whiteboard.figures;

import colab.teos.vt.whiteboard.ComponentWB;
import colab.teos.vt.whiteboard.JvtWhiteBoard;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;

public class PolygonWB extends ComponentWB implements Cloneable, Figure {

	static final long serialVersionUID = 5533047946676660796L;

	/**
	 * Default constructor
	 * 
	 * @param parent
	 */
	public PolygonWB(JvtWhiteBoard parent) {
		super(parent);
	}

	/**
	 * The component paints itself.
	 * 
	 * @param g
	 */
	public void paint(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		g2d.setColor(color);
		Polygon polygon = new Polygon();
		polygon.addPoint(0, this.getHeight() - 1);

		g2d.drawPolygon(polygon);
	}

	/**
	 * PolygonWB has no fields of its own, so the superclass clone is returned unchanged.
	 */
	public Object clone() {
		PolygonWB obj = (PolygonWB) super.clone();
		return obj;
	}

	public String toString() {
		return "Polygon";
	}
}
