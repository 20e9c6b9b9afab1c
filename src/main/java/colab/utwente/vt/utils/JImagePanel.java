/*
 * Swing panel that paints an optional icon over a solid background fill, either at the top-left
 * corner or centered on each axis as configured.
 */
package colab.utwente.vt.utils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JPanel;

/**
 * JImagePanel adds the possibilty to use a image as background.
 * 
 */
public class JImagePanel extends JPanel {
	private Icon image;

	private boolean showFullImage = false;

	private boolean centerHorizontal = false;

	private boolean centerVertical = false;

	public JImagePanel() {
		
	}
	/**
	 * Only this constructor sets a white background, and the no-argument one keeps JPanel's
	 * default.
	 */
	public JImagePanel(Icon image) {
		// Make sure default background is white
		setBackground(Color.white); 
		setImage(image);
	}

	/**
	 * An empty image is not loaded.
	 * 
	 * @param image
	 */
	public void setImage(Icon image) {
		// Preferred size follows the icon's size when both sides are positive. Minimum and maximum
		// are pinned too only if showFullImage is already true, so setShowFullImage must be called
		// before setImage to have an effect.
		this.image = image;
		if (image != null) {
			Dimension size = new Dimension(image.getIconWidth(), image.getIconHeight());
			if (size.height > 0 && size.width > 0) {
				if (isShowFullImage()) {
					setMinimumSize(size);
					setMaximumSize(size);
				}
				setPreferredSize(size);
			}
		}
	}

	/**
	 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
	 */
	protected void paintComponent(Graphics g) {

		int panelWidth = getWidth();
		int panelHeight = getHeight();
		g.setColor(getBackground());
		// remove what have been printed on the panel before
		g.fillRect(0, 0, panelWidth, panelHeight);

		if (image != null) {

			int imageX = 0;
			int imageY = 0;

			if (centerHorizontal) {
				// Integer halving of the spare space. A panel 101 wide with a 50-wide icon gives x
				// = 25, and an icon wider than the panel gets a negative x, so both edges are cut
				// equally.
				imageX = (panelWidth - image.getIconWidth()) / 2;
			}

			if (centerVertical) {
				imageY = (panelHeight - image.getIconHeight()) / 2;
			}

			image.paintIcon(this, g, imageX, imageY);
		}
	}

	public boolean isShowFullImage() {
		return showFullImage;
	}

	public void setShowFullImage(boolean showFullImage) {
		this.showFullImage = showFullImage;
	}

	public boolean isCenterHorizontal() {
		return centerHorizontal;
	}

	public void setCenterHorizontal(boolean centerHorizontal) {
		this.centerHorizontal = centerHorizontal;
	}

	public boolean isCenterVertical() {
		return centerVertical;
	}

	public void setCenterVertical(boolean centerVertical) {
		this.centerVertical = centerVertical;
	}
}
