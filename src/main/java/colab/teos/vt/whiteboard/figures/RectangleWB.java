/*
 * Paints a rectangle that fills the component's bounds, outlined or solid according to the public
 * fill flag. Right-clicking offers a fill toggle and a colour entry. The fill toggle is handled
 * here after ComponentWB has seen the action. fill is saved and restored as "true" or "false" text
 * beside the superclass state.
 */
package colab.teos.vt.whiteboard.figures;

import colab.teos.vt.whiteboard.ComponentWB;
import colab.teos.vt.whiteboard.JvtWhiteBoard;
import colab.um.tools.JTools;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Hashtable;

public class RectangleWB extends ComponentWB implements Cloneable, Figure {

	static final long serialVersionUID = 7607622001933003885L;

	/**
	 * Rectangle filled or not
	 */
	public boolean fill = false;

	/**
	 * Default constructor
	 * 
	 * @param owner
	 */
	public RectangleWB(JvtWhiteBoard owner) {
		super(owner);
	}

	/**
	 * The component paints itself.
	 * 
	 * @param g
	 */
	public void paint(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		g2d.setColor(color);
		// The size is reduced by 1 so the right and bottom edges are drawn inside the component
		// rather than clipped.
		if (fill) {
			g2d.fillRect(0, 0, this.getWidth() - 1, this.getHeight() - 1);
		} else {
			g2d.drawRect(0, 0, this.getWidth() - 1, this.getHeight() - 1);
		}
	}

	public Object clone() {
		RectangleWB obj = (RectangleWB) super.clone();
		return obj;
	}

	public String toString() {
		return "Rectangle";
	}

	public Hashtable<String, String> getStatus() {
		Hashtable<String, String> ht = super.getStatus();
		// fill is stored as text so the state table holds only strings, and setStatus parses it
		// back.
		ht.put("Fill", String.valueOf(this.fill));
		return ht;
	}

	public void setStatus(Hashtable<String, String> status) {
		super.setStatus(status);
		// Any value other than the exact string "true", including a missing key, restores an
		// outlined rectangle.
		this.fill = "true".equals(status.get("Fill"));
		repaint();
	}

	public String[] getMenuList() {
		String[] menuList = new String[] {
				JTools.getAppResourceString("WB_FillUnfill"),
				JTools.getAppResourceString("WB_Color") };
		return menuList;
	}

	public void actionMenu(String action) {
		super.actionMenu(action);
		// The fill toggle is matched against the same resource string used in getMenuList, so both
		// must come from the same key.
		if (action.equals(JTools.getAppResourceString("WB_FillUnfill"))) {
			fill = !fill;
			repaint();
		}
	}

}
