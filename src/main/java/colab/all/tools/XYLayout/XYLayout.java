/*
 * Places each component at the position and size stored for it, shifted by the container's insets.
 * Constraints are kept per component in a table filled by addLayoutComponent. getBounds resolves a
 * component's rectangle; layoutContainer applies it, and preferredLayoutSize folds it into the
 * farthest right and bottom edges. For example, constraints (10, 20, 0, 0), a preferred size of
 * 50x30 and insets of 5 on each side give bounds (15, 25, 50, 30) and a preferred container size
 * of 70x60.
 */
package colab.all.tools.XYLayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.util.Hashtable;

/**
 * Absolute-position layout: each component is placed at the XYConstraints it was added with,
 * inside the container's insets.
 */
public class XYLayout implements LayoutManager2 {
	private Hashtable<Component, XYConstraints> constraints = new Hashtable<Component, XYConstraints>();

	public void addLayoutComponent(Component comp, Object constr) {
		// Only XYConstraints are stored. Any other object, null included, is ignored, and the
		// component then lays out at 0,0 with its preferred size.
		if (constr instanceof XYConstraints) constraints.put(comp, (XYConstraints)constr);
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
		constraints.remove(comp);
	}

	/** Bounds of comp relative to the insets; sizes of 0 or less take the preferred size. */
	private Rectangle getBounds(Component comp) {
		XYConstraints c = constraints.get(comp);
		if (c == null) c = new XYConstraints(0, 0, 0, 0);
		Dimension d = comp.getPreferredSize();
		return new Rectangle(c.getX(), c.getY(), c.getWidth() > 0 ? c.getWidth() : d.width,
				c.getHeight() > 0 ? c.getHeight() : d.height);
	}

	public void layoutContainer(Container parent) {
		Insets in = parent.getInsets();
		for (Component comp : parent.getComponents()) {
			Rectangle r = getBounds(comp);
			comp.setBounds(r.x + in.left, r.y + in.top, r.width, r.height);
		}
	}

	public Dimension preferredLayoutSize(Container parent) {
		Insets in = parent.getInsets();
		int w = 0, h = 0;
		for (Component comp : parent.getComponents()) {
			Rectangle r = getBounds(comp);
			w = Math.max(w, r.x + r.width);
			h = Math.max(h, r.y + r.height);
		}
		return new Dimension(w + in.left + in.right, h + in.top + in.bottom);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	public Dimension maximumLayoutSize(Container parent) {
		// There is no upper limit, so the container can be stretched freely.
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public float getLayoutAlignmentX(Container parent) {
		return 0.5f;
	}

	public float getLayoutAlignmentY(Container parent) {
		return 0.5f;
	}

	public void invalidateLayout(Container parent) {
	}
}
