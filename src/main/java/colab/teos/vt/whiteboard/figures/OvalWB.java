/*
 * Paints an ellipse that fills the component's bounds, either outlined or solid depending on the
 * public fill flag. The menu offers a fill toggle and a colour entry. actionMenu passes each
 * action to ComponentWB first, then flips fill only for the fill label. getStatus and setStatus
 * carry fill as the string "true" or "false".
 */
package colab.teos.vt.whiteboard.figures;

import colab.teos.vt.whiteboard.ComponentWB;
import colab.teos.vt.whiteboard.JvtWhiteBoard;
import colab.um.tools.JTools;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Hashtable;

public class OvalWB extends ComponentWB implements Cloneable, Figure {

	static final long serialVersionUID = -584512015699263278L;

	/**
	 * Oval filled ou not
	 */
	public boolean fill = false;

	/**
	 * default constructor
	 * 
	 * @param parent
	 */
	public OvalWB(JvtWhiteBoard parent) {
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
		// Both branches subtract 1 from the size so the oval stays inside the component's last
		// pixel row and column.
		if (fill)
			g2d.fillOval(0, 0, this.getWidth() - 1, this.getHeight() - 1);
		else
			g2d.drawOval(0, 0, this.getWidth() - 1, this.getHeight() - 1);
	}

	public Object clone() {
		OvalWB obj = (OvalWB) super.clone();
		// Copies fill onto the clone explicitly so the duplicate keeps the same filled or outlined
		// look.
		obj.fill = this.fill;
		return obj;
	}

	public String toString() {
		return "Oval";
	}

	public String[] getMenuList() {
		String[] menuList = new String[] {
				JTools.getAppResourceString("WB_FillUnfill"),
				JTools.getAppResourceString("WB_Color") };
		return menuList;
	}

	public void actionMenu(String action) {
		super.actionMenu(action);
		// The action is compared with the localised label from the resource bundle, so it must
		// match the string getMenuList produced.
		if (action.equals(JTools.getAppResourceString("WB_FillUnfill"))) {
			fill = !fill;
			repaint();
		}
	}

	public Hashtable<String, String> getStatus() {
		Hashtable<String, String> ht = super.getStatus();
		ht.put("Fill", String.valueOf(this.fill));
		return ht;
	}

	public void setStatus(Hashtable<String, String> status) {
		super.setStatus(status);
		// A missing or unrecognised "Fill" entry leaves the oval unfilled, because only the exact
		// string "true" sets fill.
		this.fill = "true".equals(status.get("Fill"));
		repaint();
	}

}
