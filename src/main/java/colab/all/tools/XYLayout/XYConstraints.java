package colab.all.tools.XYLayout;

/**
 * Position and size of a component in an XYLayout. A width or height of 0 or less means the
 * component's preferred size.
 */
public class XYConstraints {
	private int x;
	private int y;
	private int width;
	private int height;

	public XYConstraints(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public int getX() { return x; }
	public int getY() { return y; }
	public int getWidth() { return width; }
	public int getHeight() { return height; }
}
