package colab.teos.vt.whiteboard;

import colab.teos.vt.whiteboard.figures.Figure;
import colab.um.tools.JTools;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;

import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Base of the whiteboard figures. A figure is moved by dragging it, resized by dragging its
 * bottom right corner, and offers its menu (plus delete, to front and to back) on a right click.
 * Every change is reported to the parent, which shares it with the other users.
 */
public abstract class ComponentWB extends JComponent implements Cloneable, Figure {

	static final long serialVersionUID = 1L;

	/** Size of the bottom right area that resizes instead of moves. */
	private static final int HANDLE = 6;

	protected Color color = Color.black;

	private JvtWhiteBoard whiteBoard;

	private String nameWB;

	private String objectWB;

	/** Quadrant of the drawing drag, 1 to 4 (see JvtWhiteBoard.CBListener). */
	private int pianoCartesiano = 2;

	private MouseAdapter mouseListener = new FigureMouseListener();

	public ComponentWB(JvtWhiteBoard parent) {
		this.whiteBoard = parent;
	}

	public void setNameWB(String name) {
		nameWB = name;
	}

	public String getNameWB() {
		return nameWB;
	}

	public void setObjectWB(String object) {
		objectWB = object;
	}

	public String getObjectWB() {
		return objectWB;
	}

	public int getPianoCartesiano() {
		return pianoCartesiano;
	}

	public void setPianoCartesiano(int pianoCartesiano) {
		this.pianoCartesiano = pianoCartesiano;
	}

	/**
	 * The base status holds the colour as an RGB integer.
	 */
	public Hashtable<String, String> getStatus() {
		Hashtable<String, String> ht = new Hashtable<String, String>();
		ht.put("Color", String.valueOf(color.getRGB()));
		return ht;
	}

	public void setStatus(Hashtable<String, String> status) {
		String rgb = status.get("Color");
		if (rgb != null) {
			color = new Color(Integer.parseInt(rgb), true);
		}
		repaint();
	}

	public String[] getMenuList() {
		return new String[] { JTools.getAppResourceString("WB_Color") };
	}

	/**
	 * Handles the colour entry. Subclasses handle their own entries after calling this.
	 */
	public void actionMenu(String action) {
		if (action.equals(JTools.getAppResourceString("WB_Color"))) {
			Color c = JColorChooser.showDialog(this, action, color);
			if (c != null) {
				color = c;
				repaint();
			}
		}
	}

	public void mousePress() {
	}

	public void mouseRelease() {
	}

	public void doubleclick() {
	}

	public boolean isResizable() {
		return true;
	}

	public Object clone() {
		try {
			ComponentWB copy = (ComponentWB) super.clone();
			// The copied AWT listener lists still hold this figure's listener.
			copy.removeMouseListener(mouseListener);
			copy.removeMouseMotionListener(mouseListener);
			copy.mouseListener = copy.new FigureMouseListener();
			return copy;
		} catch (CloneNotSupportedException ex) {
			throw new InternalError(ex);
		}
	}

	public void addListener() {
		addMouseListener(mouseListener);
		addMouseMotionListener(mouseListener);
	}

	public void removeListener() {
		removeMouseListener(mouseListener);
		removeMouseMotionListener(mouseListener);
		setCursor(null);
	}

	/** Sends the current bounds and status to the other users. */
	private void sendChange(Hashtable config) {
		whiteBoard.moveComponent(nameWB, getX(), getY(), getWidth(), getHeight(), config, true);
	}

	private void showMenu(MouseEvent e) {
		JPopupMenu menu = new JPopupMenu();
		for (final String label : getMenuList()) {
			JMenuItem item = new JMenuItem(label);
			item.addActionListener(ev -> {
				actionMenu(label);
				sendChange(getStatus());
			});
			menu.add(item);
		}
		menu.addSeparator();
		JMenuItem item = new JMenuItem(JTools.getAppResourceStringDef("WB_ToFront", "To front"));
		item.addActionListener(ev -> {
			whiteBoard.moveToFront(this);
			sendZOrder("Front");
		});
		menu.add(item);
		item = new JMenuItem(JTools.getAppResourceStringDef("WB_ToBack", "To back"));
		item.addActionListener(ev -> {
			whiteBoard.moveToBack(this);
			sendZOrder("Back");
		});
		menu.add(item);
		item = new JMenuItem(JTools.getAppResourceStringDef("WB_Delete", "Delete"));
		item.addActionListener(ev -> whiteBoard.deleteComponent(nameWB));
		menu.add(item);
		menu.show(this, e.getX(), e.getY());
	}

	private void sendZOrder(String zOrder) {
		Hashtable<String, String> config = new Hashtable<String, String>();
		config.put("zOrder", zOrder);
		sendChange(config);
	}

	/**
	 * Moves or resizes the figure with the mouse, and opens its menu.
	 */
	private class FigureMouseListener extends MouseAdapter {
		private int pressX;
		private int pressY;
		private boolean resizing;
		private boolean changed;

		private boolean inHandle(MouseEvent e) {
			return isResizable() && e.getX() >= getWidth() - HANDLE && e.getY() >= getHeight() - HANDLE;
		}

		public void mouseMoved(MouseEvent e) {
			setCursor(Cursor.getPredefinedCursor(inHandle(e) ? Cursor.SE_RESIZE_CURSOR : Cursor.MOVE_CURSOR));
		}

		public void mousePressed(MouseEvent e) {
			mousePress();
			if (e.isPopupTrigger()) {
				showMenu(e);
				return;
			}
			pressX = e.getX();
			pressY = e.getY();
			resizing = inHandle(e);
			changed = false;
		}

		public void mouseDragged(MouseEvent e) {
			if (resizing) {
				setSize(Math.max(1, e.getX()), Math.max(1, e.getY()));
			} else {
				setLocation(Math.max(0, getX() + e.getX() - pressX), Math.max(0, getY() + e.getY() - pressY));
			}
			changed = true;
			repaint();
		}

		public void mouseReleased(MouseEvent e) {
			mouseRelease();
			repaint();
			if (e.isPopupTrigger()) {
				showMenu(e);
			} else if (changed) {
				changed = false;
				sendChange(getStatus());
			}
		}

		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() == 2) {
				doubleclick();
			}
		}
	}
}
