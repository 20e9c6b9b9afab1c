package colab.um.vt;

import colab.um.tools.JTools;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.JPanel;

/**
 * VirtualTank canvas, where all graphics and images are drawn.
 */
public class JvtTankCanvas extends JPanel {

	static final long serialVersionUID = -6454598136172589987L;
    /** Static drawing images */
    private Image tankWall;
    private Image tankFloor;
    private Image tankBase;
    private Image tankContainer;
    private Image tankTapInValve;
    private Image tankTapInFlow;
    private Image tankTapOutValve;
    private Image tankTapOutFlow;

    //Var for draw
    /** Tank properties (by default) */
    private int tankHeight;
    private int tankDiameter;
    private double tankLevel;
    private double flowFromTap;
    private double holeDiameter;
    private double outflowRate;
    
    /** 
     * JvtTankCanvas.
     * Constructor, initializes all default properties for the drawing
     */
    public JvtTankCanvas() {
	super();
	
	// tankHeight has no setter and stays 40 percent of the panel height; the container spans y 30
	// to 70.
	tankHeight = 40;
	tankDiameter = 100;
	tankLevel = 20;
	flowFromTap = 90;
	holeDiameter = 100;
	outflowRate = 100;
	
	setLayout(null);
	setBackground(Color.white);
	tankWall = JTools.getSysResourceImageIcon("TankWall").getImage();
	tankFloor = JTools.getSysResourceImageIcon("TankFloor").getImage();
	tankBase = JTools.getSysResourceImageIcon("TankBase").getImage();
	tankContainer = JTools.getSysResourceImageIcon("TankContainer").getImage();
	tankTapInValve = JTools.getSysResourceImageIcon("TankTapInValve").getImage();
	tankTapInFlow = JTools.getSysResourceImageIcon("TankTapInFlow").getImage();
	tankTapOutValve = JTools.getSysResourceImageIcon("TankTapOutValve").getImage();
	tankTapOutFlow = JTools.getSysResourceImageIcon("TankTapOutFlow").getImage();
    }
    
    /** drawRectangle.
     * Draws a rectangle in the canvas, with given colour and opacity
     * x1 / y1 : initial point
     * x2 / y2 : final point
     * c : rectangle colour
     * a : rectangle opacity
     */
    private void drawRectangle(Graphics2D g2d, double x1, double y1, double x2, double y2, Color c, float a) {
	// Coordinates are percentages of the panel, so a 400-pixel-wide panel gives sx = 4 and x1 = 25
	// maps to pixel 100.
	double sx = getWidth()/100.0;
	double sy = getHeight()/100.0;
	
	g2d.setComposite(AlphaComposite.SrcOver);
	AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, a);
	g2d.setComposite(ac);
	g2d.setColor(c);
	Rectangle r = new Rectangle((int)(sx*x1),(int)(sy*y1),(int)(sx*(x2-x1)),(int)(sy*(y2-y1)));
	g2d.fill(r);
	// Restore full opacity so later paintImage calls are not drawn translucent.
	g2d.setComposite(AlphaComposite.SrcOver);
    }

    /** paintImage.
     * Paints an image scaled into the given rectangle
     * g2d  : graphic context
     * aImg : image to be placed
     * x1 / y1 : initial point
     * x2 / y2 : final point
     */
    private void paintImage(Graphics2D g2d, Image aImg, double x1, double y1, double x2, double y2) {
	// Same percentage scaling as drawRectangle, so images and rectangles line up at any panel
	// size.
	double sx = getWidth()/100.0;
	double sy = getHeight()/100.0;
	
        Rectangle r = new Rectangle((int) (sx*x1),(int) (sy*y1), (int) (sx*(x2-x1)), (int) (sy*(y2-y1)));
	g2d.drawImage(aImg, r.x, r.y, r.width, r.height, this);
    }

    /** Returns preferred size of the panel */
    public Dimension getPreferredSize() {
	return JTools.getSysResourceSize("TankCanvas");
    }
    
    /** paintComponent.
     * Where all the magic happens, draw the graphics of the canvas step by step
     */
    public void paintComponent(Graphics g){
	//Set the canvas clean again
	clear(g);
        
	//Get 2d graphic object to work with
        Graphics2D g2d = (Graphics2D)g;
	
	//Draw the tank exit tap, shifted right according to the tank diameter
	double td = 0.3*tankDiameter;
	paintImage(g2d, tankTapOutValve, 50.0+td-5, 30+tankHeight, 61.0+td, 35+tankHeight);
			
	//Draw tank body
        paintImage(g2d, tankBase, 25, 69, 50.0+td, 91);
	paintImage(g2d, tankContainer, 25, 30, 50.0+td, 30+tankHeight);
			
	//Draw tank contents
	double th = ((double)tankHeight/100.0)*tankLevel;
	// The liquid fills upward from the container bottom; with tankLevel 50, th = 0.4 * 50 = 20, so
	// it spans y 50 to 70. A level above 100 pushes it above the container top.
	drawRectangle(g2d, 25, 30+tankHeight-th, 50.0+td, 30+tankHeight, new Color(0, 121, 255), 0.4f);
	if(tankLevel > 100) {
	    //Draw tank overfill
	    drawRectangle(g2d, 24, 29, 51.0+td, 91, new Color(0, 121, 255), 0.2f);
	}
			
	//Draw tank flow from tap
	double ift = 0.04*flowFromTap/2.0;
	// Any positive flow keeps at least 0.3 half-width so it stays visible; zero or negative flow
	// draws nothing. Flow 90 gives 0.04 * 90 / 2 = 1.8.
	ift = (flowFromTap > 0) ? Math.max(ift, 0.3) : 0.0;
	// The stream ends 0.1 below the liquid surface so no gap shows between them.
	drawRectangle(g2d, 32.5-ift, 19, 32.5+ift, 30.1+tankHeight-th, new Color(0, 121, 255), 0.6f);

	//Draw tank output flow, only while the tank is not empty
	double oft = 0.04*outflowRate/2.0;
	if(tankLevel > 0) {
	    oft = (outflowRate > 0) ? Math.max(oft, 0.3) : 0.0;
	    // td shifts the outlet with the diameter: diameter 100 gives td = 30, so the stream is
	    // centred at x 92.5.
	    drawRectangle(g2d, 62.5+td-oft, 34+tankHeight, 62.5+td+oft, 91, new Color(0, 121, 255), 0.6f);
	}
			
	//Draw little flow over hole
	paintImage(g2d, tankTapOutFlow, 60.0+td, 30+tankHeight, 65.0+td, 35+tankHeight);
			
	//Draw the hole
	double od = 0.04*holeDiameter/2.0;
	od = (holeDiameter > 0) ? Math.max(od, 0.3) : 0.0;
	drawRectangle(g2d, 62.5+td-od, 33.6+tankHeight, 62.5+td+od, 34.9+tankHeight, Color.black, 1.0f);

	//Draw tap tank
	paintImage(g2d, tankTapInValve, 19, 10, 31, 20);
	paintImage(g2d, tankTapInFlow, 30, 10, 35, 20);
		
	//Draw walls and floor
	paintImage(g2d, tankWall, 0, 0, 20, 91);
	// Walls and floor are drawn last so they cover the ends of the streams, such as the outflow
	// reaching y 91 under the floor band starting at 90.
	paintImage(g2d, tankFloor, 0, 90, 100, 100);
    }

    /** clear.
     * Clears the canvas by redrawing its background
     */
    protected void clear(Graphics g){
        //Call superclass to make sure the background is redrawn
        super.paintComponent(g);
    }	
    
    /* SETTER FUNCTIONS */
    public void setTankLevel(double l) {
	tankLevel = l;
    }
    public void setTankDiameter(double l) {
	// The fractional part is dropped, so diameters differing below 1 draw the same.
	tankDiameter = (int)l;
    }
    public void setFlowFromTap(double l) {
	flowFromTap = l;
    }
    public void setHoleDiameter(double l) {
	holeDiameter = l;
    }
    public void setOutflowRate(double l) {
	outflowRate = l;
    }
}
