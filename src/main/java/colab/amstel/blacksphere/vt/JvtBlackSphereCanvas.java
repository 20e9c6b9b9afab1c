package colab.amstel.blacksphere.vt;

import colab.um.tools.JTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

import javax.swing.JPanel;

public class JvtBlackSphereCanvas extends JPanel {
	
	static final long serialVersionUID = -3270834753658606565L;
	private Image bsBackGround;
	// Temperature points and lengths
	public int min_temp_kelvin = 273;
	public int max_temp_kelvin = 353;
	public int last_length_temp_kelvin = 0;
	public double thermometer_length_factor = 0.3;
	private double incidentradiation = 2.5;
	private double albedo = 30.0;
	private double tempkelvin = 283.0;
	private boolean transmissivityon = true;
	
	public JvtBlackSphereCanvas() {
		super();
		setLayout(null);
		// set the black sphere panel background color
		setBackground(Color.black);
		// load the background image from the system resources
		bsBackGround = JTools.getSysResourceImageIcon("BSBackground").getImage();
	}
	
	@Override
	public Dimension getPreferredSize() {
		return JTools.getSysResourceSize("BSBackgroundImage");
	}
	
	private void drawRectangle(Graphics2D g2d, double x1, double y1, double x2, double y2, Color c, boolean fill) {
		// All positions here are percentages of the panel size. With a width of 400, sx is 4, so x
		// = 15 maps to 60 px.
		double sx = ((double) this.getWidth()) / 100.0;
		double sy = ((double) this.getHeight()) / 100.0;
		g2d.setColor(c);
		if (fill)
			g2d.fillRect((int) (sx * x1), (int) (sy * y1), (int) (sx * (x2 - x1)), (int) (sy * (y2 - y1)));
		else
			g2d.drawRect((int) (sx * x1), (int) (sy * y1), (int) (sx * (x2 - x1)), (int) (sy * (y2 - y1)));
	}
	
	/**
	 * (x1, y1) is the centre and (x2, y2) the diameters, both in percent. When asp is set, both
	 * diameters shrink to the smaller pixel value, which makes a circle.
	 */
	private void drawOval(Graphics2D g2d, double x1, double y1, double x2, double y2, Color c, boolean fill, boolean asp) {
		double sx = ((double) this.getWidth()) / 100.0;
		double sy = ((double) this.getHeight()) / 100.0;
		g2d.setColor(c);
		int rx = (int) (sx * x2);
		int ry = (int) (sy * y2);
		if (asp) {
			if (rx < ry)
				ry = rx;
			else
				rx = ry;
		}
		// This converts the half-diameter back to percent so the oval is centred on x1 rather than
		// starting there.
		double cx1 = x1 - 0.5 * rx / sx;
		double cy1 = y1 - 0.5 * ry / sy;
		if (fill)
			g2d.fillOval((int) (sx * cx1), (int) (sy * cy1), rx, ry);
		else
			g2d.drawOval((int) (sx * cx1), (int) (sy * cy1), rx, ry);
	}
	
	/**
	 * Angles are in degrees, counter-clockwise from 3 o'clock. Here 90/180 is the left half and
	 * 270/180 the right half.
	 */
	private void drawArc(Graphics2D g2d, double x1, double y1, double x2,
			double y2, int startangle, int arcangle, Color c, boolean fill, boolean asp) {
		double sx = ((double) this.getWidth()) / 100.0;
		double sy = ((double) this.getHeight()) / 100.0;
		g2d.setColor(c);
		int rx = (int) (sx * x2);
		int ry = (int) (sy * y2);
		if (asp) {
			if (rx < ry)
				ry = rx;
			else
				rx = ry;
		}
		double cx1 = x1 - 0.5 * rx / sx;
		double cy1 = y1 - 0.5 * ry / sy;
		if (fill)
			g2d.fillArc((int) (sx * cx1), (int) (sy * cy1), rx, ry, startangle,
					arcangle);
		else
			g2d.drawArc((int) (sx * cx1), (int) (sy * cy1), rx, ry, startangle,
					arcangle);
	}
	
	private void paintImage(Graphics2D g2d, Image aImg, double x1, double y1,
			double x2, double y2) {
		double sx = ((double) this.getWidth()) / 100.0;
		double sy = ((double) this.getHeight()) / 100.0;
		// Called with x2 = 190, so the image is scaled to 1.9 times the panel width and its right
		// part falls outside the panel.
		g2d.drawImage(aImg, (int) (sx * x1), (int) (sy * y1), (int) (sx * (x2 - x1)), (int) (sy * (y2 - y1)), this);
	}
	
	@Override
	public void paintComponent(Graphics g) {
		// Clears the canvas area with its background color;
		// usually, called to refresh the paint area
		this.clear(g);
		Graphics2D g2d = (Graphics2D) g;
		int ybottom = 83;
		int x1 = 15;
		int x2 = 75;
		int thermo_height = 45;
		int lamp_height = 40;
		int rlamp = 15;
		int rearth = 30;
		int ratm = 37;
		int rthermo = 6;
		int x3 = 80;
		
		// Temperature points and lengths
		int thermometer_length = (int) (100.0 * this.thermometer_length_factor);
		
		// Yellow colors used to create rgb colors
		// Red
		int yellow_red = Color.yellow.getRed() - 100;
		// Green
		int yellow_green = Color.yellow.getGreen() - 100;
		// Blue
		int yellow_blue = Color.yellow.getBlue() - 100;
		
		// Paints an image
		// The image bsBackGround is set in the constructor
		this.paintImage(g2d, bsBackGround, 0.0, 0.0, 190.0, 100.0);
		
		Color c0 = new Color(220, 240, 240);
		// Draw a rectangle
		this.drawRectangle(g2d, x1 - 1, lamp_height, x1 + 1, ybottom, c0, true);
		this.drawRectangle(g2d, x2 - 1, lamp_height, x2 + 1, ybottom, c0, true);
		// Draw a oval
		double rin = this.incidentradiation;
		// Yellow minus 100 is (155, 155, -100). At rin 2.5 this gives (177, 177, 50), and at rin 5
		// it gives full yellow. Color rejects components outside 0–255, so rin must stay within
		// 0..5.
		Color c1 = new Color((int) (100.0 + rin / 5.0 * yellow_red), (int) (100.0 + rin / 5.0 * yellow_green), (int) (100.0 + rin / 5.0 * yellow_blue));
		this.drawOval(g2d, x1, lamp_height, rlamp, rlamp, c1, true, true);
		// Draw an arc, grey color means no radiation
		Color c2 = new Color((int) (100.0 + rin / 500.0 * this.albedo * yellow_red), (int) (100.0 + rin / 500.0 * this.albedo * yellow_green), (int) (100.0 + rin / 500.0 * this.albedo * yellow_blue));
		this.drawArc(g2d, x2, lamp_height, rearth, rearth, 90, 180, c2, true, true);
		// Energy that arrives to down side of the earth
		rin = 0.0;
		// With rin set to 0, this colour is always grey (100, 100, 100).
		Color c3 = new Color((int) (100.0 + rin / 500.0 * this.albedo * yellow_red), (int) (100.0 + rin / 500.0 * this.albedo * yellow_green), (int) (100.0 + rin / 500.0 * this.albedo * yellow_blue));
		this.drawArc(g2d, x2, lamp_height, rearth, rearth, 270, 180, c3, true, true);
		// If transmissivity is on then the atmosphere outline is drawn
		if (this.transmissivityon) {
			this.drawOval(g2d, x2, lamp_height, ratm, ratm, c2, false, true);
		}
		
		// Draw the thermometer
		g2d.setColor(Color.red);
		// Draw in red the bulb
		this.drawOval(g2d, x3, thermo_height, rthermo, rthermo, Color.red, true, false);
		// Draw a red or white line depending on the value of tempkelvin
		double kelvin = this.tempkelvin;
		// Clamping keeps the red column within the tube length.
		if (kelvin > this.max_temp_kelvin)
			kelvin = this.max_temp_kelvin;
		if (kelvin < this.min_temp_kelvin)
			kelvin = this.min_temp_kelvin;
		// With a factor of 0.3 the tube is 30 units long. At 283 K: 30 * 10 / 80 = 3.75, which
		// truncates to 3.
		this.last_length_temp_kelvin = (int) (thermometer_length * (kelvin - this.min_temp_kelvin) / (this.max_temp_kelvin - this.min_temp_kelvin));
		// Draw red tube until tempkelvin level
		this.drawRectangle(g2d, x3 - 1, thermo_height - 0.5 * rthermo - this.last_length_temp_kelvin, x3 + 1, thermo_height - 0.5 * rthermo + 1.0, Color.red, true);
		// Draw white tube after tempkelvin level
		this.drawRectangle(g2d, x3 - 1, thermo_height - 0.5 * rthermo - thermometer_length, x3 + 1, thermo_height - 0.5 * rthermo - this.last_length_temp_kelvin, Color.white,
				true);
	}
	
	/**
	 * The JPanel paint fills the area with the black background before the image and shapes are
	 * drawn.
	 */
	protected void clear(Graphics g) {
		// Clears the canvas area with its background color;
		// usually, called to refresh the paint area
		super.paintComponent(g);
	}
	
	/**
	 * The setters only store the value; it shows on the next repaint.
	 */
	public void setIncidentRadiation(double value) {
		this.incidentradiation = value;
	}
	
	public void setTempKelvin(double value) {
		this.tempkelvin = value;
	}
	
	public void setAlbedo(double value) {
		this.albedo = value;
	}
	
	public void setTransMissivityOn(boolean value) {
		this.transmissivityon = value;
	}
	
}
