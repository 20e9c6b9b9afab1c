package colab.um.tools;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Paints two icons side by side, left then right, both at the same y, separated by iconGap pixels.
 */
public class JCompoundIcon implements Icon {
	private Icon rIcon, lIcon;
	private int iconGap;

	/**
	 * A compound icon. Paints the two given icons sequentially, with gap
	 * in between the icons
	 * 
	 * @param leftIcon   a left icon
	 * @param rightIcon  a right icon
	 * @param iconGap    gap between icons
	 */
	public JCompoundIcon(Icon leftIcon, Icon rightIcon, int iconGap) {
		this.iconGap = 2;
		this.lIcon   = leftIcon;
		this.rIcon   = rightIcon;
		this.iconGap = iconGap;
	}

	/**
	 * Icon gap is set to 2 by default
	 */
	public JCompoundIcon(Icon leftIcon, Icon rightIcon) {
		this(leftIcon, rightIcon, 2);
	}

	public Icon getRightIcon() { return rIcon; }
	public Icon getLeftIcon()  { return lIcon; }
	public int getIconGap()    { return iconGap; }

	public void setRightIcon(Icon icon)  { rIcon = icon; }
	public void setLeftIcon(Icon icon)   { lIcon = icon; }
	public void setIconGap(int iconGap)  { this.iconGap = iconGap; }
 
	/**
	 * paint the icon
	 */
	public void paintIcon(Component c, Graphics g, int x, int y) {
		if (lIcon != null)
			lIcon.paintIcon(c, g, x, y);
		if (rIcon != null) {
			// The right icon starts after the left icon's width plus the gap, e.g. a 16-wide left
			// icon with gap 2 puts it at x + 18; with no left icon it starts at x.
			int l = lIcon == null ? 0 : lIcon.getIconWidth() + iconGap;
			rIcon.paintIcon(c, g, x + l, y);
		}
	}

	/**
	 * Get the icon width (includes the icon gap)
	 */
	public int getIconWidth() {
		// The gap is always counted here, even when one or both icons are null.
		int l = lIcon == null ? 0 : lIcon.getIconWidth();
		int r = rIcon == null ? 0 : rIcon.getIconWidth();
		return l + iconGap + r;
	}

	/**
	 * Get the icon height
	 */
	public int getIconHeight() {
		int l = lIcon == null ? 0 : lIcon.getIconHeight();
		int r = rIcon == null ? 0 : rIcon.getIconHeight();
		// Both icons share the top edge, so the height is the taller of the two.
		return l > r ? l : r;
	}
}
