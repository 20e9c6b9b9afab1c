/*
 * Shows a single line of text in the figure's colour and sizes the component to fit the text on
 * every paint. Pressing the mouse sets a selected flag that draws an outline until the button is
 * released. The menu's text entry opens an input dialog to edit the string, and the text travels
 * in the status table under "Text".
 */
package colab.teos.vt.whiteboard.figures;

import colab.teos.vt.whiteboard.ComponentWB;
import colab.teos.vt.whiteboard.JvtWhiteBoard;
import colab.um.tools.JTools;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Hashtable;

import javax.swing.JOptionPane;

public class TextWB extends ComponentWB implements Cloneable, Figure {
	static final long serialVersionUID = 6910073095641698432L;

	/**
	 * Textual content
	 */
	private String text;

	/**
	 * true, if selected else false
	 */
	private boolean selected = false;

	/**
	 * The Textual content
	 * 
	 * @param parent
	 */
	public TextWB(JvtWhiteBoard parent) {
		super(parent);
		// A new figure starts with this placeholder string until the user edits it or setStatus
		// replaces it.
		this.text = "Text";
	}

	/**
	 * The component paints itself.
	 * 
	 * @param g
	 */
	public void paint(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		g2d.setColor(color);
		FontMetrics metrics = g.getFontMetrics();
		int strWidth = metrics.stringWidth(text);
		// The component resizes itself from the measured string width plus 5 pixels of margin on
		// each side, with a fixed height of 30. Example: text 40 pixels wide gives a 50x30
		// component.
		this.setSize(strWidth + 10, 30);
		// The baseline at y=20 leaves room for the ascent above it within the 30-pixel height.
		g2d.drawString(text, 5, 20);
		// The outline appears only between mousePress and mouseRelease, because those two methods
		// alone change selected.
		if (selected) {
			g2d.drawRect(0, 0, this.getWidth() - 1, this.getHeight() - 1);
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
		String[] menuList = new String[] {
				JTools.getAppResourceString("WB_Text"),
				JTools.getAppResourceString("WB_Color") };
		return menuList;
	}

	public Object clone() {
		TextWB obj = (TextWB) super.clone();
		obj.text = this.text;
		return obj;
	}

	public String toString() {
		return "Text";
	}

	public Hashtable<String, String> getStatus() {
		Hashtable<String, String> ht = super.getStatus();
		// Hashtable rejects null values, so text must be non-null when the state is taken.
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
		if (action.equals(JTools.getAppResourceString("WB_Text"))) {
			// The dialog opens with the current text. Cancelling returns null, and the text
			// changes only when JTools.hasValue accepts the input.
			String inputValue = JOptionPane.showInputDialog(
					JTools.getAppResourceString("WB_QuestionText"), text);
			if (JTools.hasValue(inputValue)) {
				text = inputValue;
				repaint();
			}
		}
	}

	/**
	 * The size is recomputed from the text in paint, so manual resizing is refused.
	 */
	public boolean isResizable() {
		return false;
	}
}
