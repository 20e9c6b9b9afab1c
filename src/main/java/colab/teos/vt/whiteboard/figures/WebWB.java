/*
 * Displays a web link as underlined 12-point serif text, dark blue by default, and sizes itself to
 * the text on each paint. Mouse press and release toggle an outline around it. The "Link" menu
 * action edits the text through an input dialog. The text is stored in and restored from the
 * status table under "Text".
 */
package colab.teos.vt.whiteboard.figures;

import colab.teos.vt.whiteboard.ComponentWB;
import colab.teos.vt.whiteboard.JvtWhiteBoard;
import colab.um.tools.JTools;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Hashtable;

import javax.swing.JOptionPane;

public class WebWB extends ComponentWB implements Cloneable, Figure {
	static final long serialVersionUID = -7290271924549936576L;

	private String text;

	private boolean selected = false;

	/**
	 * Link of Web located in a textual representation
	 * 
	 * @param parent
	 *            container's parent.
	 */
	public WebWB(JvtWhiteBoard parent) {
		super(parent);

		// set default figure's color
		this.color = new Color(0, 0, 130);
		this.text = "http://www.sample.example";
	}

	/**
	 * The component paints itself.
	 * 
	 * @param g
	 */
	public void paint(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		g2d.setColor(color);
		// width and height are read before setSize below, so the selection outline uses the size
		// the component had when this paint began.
		int x = 5, y = 5, width = this.getWidth() - 1, height = this
				.getHeight() - 1;
		FontMetrics metrics = g.getFontMetrics();
		int strWidth = metrics.stringWidth(text);

		// set font's attributes
		String family = "Serif";
		int style = Font.PLAIN;
		int size = 12;
		// A fixed font keeps the measured width, and so the component size, independent of the
		// graphics context's default font.
		Font font = new Font(family, style, size);
		g.setFont(font);
		metrics = g.getFontMetrics();
		strWidth = metrics.stringWidth(text);
		this.setSize(strWidth + 10, 30);
		// Adding the ascent puts the top of the glyphs at y=5, since drawString positions text by
		// its baseline.
		g2d.drawString(text, x, y + metrics.getAscent());
		// The underline sits 2 pixels below the baseline and spans the string width. Example: with
		// an ascent of 12, the text baseline is at y=17 and the line at y=19.
		g2d.drawLine(x, y + 2 + metrics.getAscent(), x + strWidth, y + 2
				+ metrics.getAscent());
		if (selected) {
			g2d.drawRect(0, 0, width, height);
		}
	}

	/**
	 * Receive the mouse press event. It marks the figure as selected.
	 */
	public void mousePress() {
		selected = true;
	}

	/**
	 * Receive the mouse release event. It clears the selection.
	 */
	public void mouseRelease() {
		selected = false;
	}

	public String[] getMenuList() {
		// The label is a literal, not a resource string, and actionMenu matches this same literal.
		String[] menuList = new String[] { "Link" };
		return menuList;
	}

	public Object clone() {
		WebWB obj = (WebWB) super.clone();
		obj.text = this.text;
		return obj;
	}

	public String toString() {
		return "Web";
	}

	public Hashtable<String, String> getStatus() {
		Hashtable<String, String> ht = super.getStatus();
		ht.put("Text", text);
		return ht;
	}

	public void setStatus(Hashtable<String, String> status) {
		super.setStatus(status);
		text = status.get("Text");
		repaint();
	}

	public void actionMenu(String action) {
		super.actionMenu(action);
		if ("Link".equals(action)) {
			// The text changes only if JTools.hasValue accepts the dialog result; cancelling
			// returns null.
			String inputValue = JOptionPane.showInputDialog("Please input a value", text);
			if (JTools.hasValue(inputValue)) {
				text = inputValue;
				repaint();
			}

		}
	}

	/**
	 * The size is derived from the text in paint, so the figure refuses resizing.
	 */
	public boolean isResizable() {
		return false;
	}
}
