/*
 * Draws a goal toggle button with a half-transparent grey line border, and fills its whole area
 * with that same grey while it is selected.
 */
package colab.utwente.vt.processcoordinator;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JToggleButton;

public class ToggleGoalButton extends JToggleButton {

	/**
	 * The color with which to paint the selection background.
	 */
	private Color selectionColor = new Color(128, 128, 128, 128);
	
	public ToggleGoalButton(String text) {
		super(text);
		// Not opaque, so whatever lies behind the button shows through when it is unselected and
		// through the alpha-128 fill when it is selected.
		setOpaque(false);
		setBorder(BorderFactory.createLineBorder(selectionColor));
	}

	public void XXpaint(Graphics g) {
		if (isSelected()) {
			int panelWidth = getWidth();
			int panelHeight = getHeight();
			g.setColor(selectionColor);
			g.fillRect(0, 0, panelWidth, panelHeight);
		}
	}

	protected void paintComponent(Graphics g) {
		if (isSelected()) {
			int panelWidth = getWidth();
			int panelHeight = getHeight();
			g.setColor(selectionColor);
			g.fillRect(0, 0, panelWidth, panelHeight);
		}
	}

}
