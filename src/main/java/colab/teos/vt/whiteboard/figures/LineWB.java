/*
 * Draws a straight line in the figure's colour from one corner of the component to the opposite
 * corner, with the diagonal chosen by the value of getPianoCartesiano(). getStatus adds that value
 * under "CartesianFloor" to the state from ComponentWB, and setStatus reads it back after the
 * superclass restores its own fields, then repaints.
 */
package colab.teos.vt.whiteboard.figures;

import colab.teos.vt.whiteboard.ComponentWB;
import colab.teos.vt.whiteboard.JvtWhiteBoard;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Hashtable;

public class LineWB extends ComponentWB implements Cloneable, Figure {

	static final long serialVersionUID = -8969394298985103585L;

	/**
	 * Default construtor
	 * 
	 * @param parent
	 */
	public LineWB(JvtWhiteBoard parent) {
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
		int x = 0, y = 0, width = this.getWidth() - 1, height = this
				.getHeight() - 1;
		// Cases 1 and 3 give the rising diagonal and cases 2 and 4 the falling one. Any other
		// value keeps the defaults set above, which also give the falling diagonal. Example: on a
		// 100x50 component, case 1 draws from (0,49) to (99,0).
		switch (this.getPianoCartesiano()) {
		case 1:
			x = 0;
			y = this.getHeight() - 1;
			width = this.getWidth() - 1;
			height = 0;
			break;
		case 2:
			x = 0;
			y = 0;
			width = this.getWidth() - 1;
			height = this.getHeight() - 1;
			break;
		case 3:
			x = this.getWidth() - 1;
			y = 0;
			width = 0;
			height = this.getHeight() - 1;
			break;
		case 4:
			x = 0;
			y = 0;
			width = this.getWidth() - 1;
			height = this.getHeight() - 1;
			break;
		default:
		}
		// drawLine takes two end points, so width and height hold the second point's coordinates
		// here, not a size.
		g2d.drawLine(x, y, width, height);
	}

	public Object clone() {
		LineWB obj = (LineWB) super.clone();
		return obj;
	}

	public String toString() {
		return "Line";
	}

	public Hashtable<String, String> getStatus() {
		Hashtable<String, String> ht = super.getStatus();
		ht.put("CartesianFloor", String.valueOf(this.getPianoCartesiano()));
		return ht;
	}

	public void setStatus(Hashtable<String, String> status) {
		super.setStatus(status);
		// The status must contain a numeric "CartesianFloor" entry, because Integer.parseInt
		// throws NumberFormatException on null or non-numeric text.
		this.setPianoCartesiano(Integer.parseInt(status.get("CartesianFloor")));
		this.repaint();
	}
}
