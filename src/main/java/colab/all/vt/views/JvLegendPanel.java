/*
 * Draws a legend where each entry is an icon plus the name part of a key, drawn in that key's
 * colour, left to right inside a white box with a black border. setLegends rebuilds the image and
 * colour tables from a key-to-colour map and caches the width the entries would need on a single
 * row. paintComponent uses that cached width to choose between one centred row and a full-width
 * box that wraps entries onto several rows. The box height comes from getLineCount, which repeats
 * the wrapping rule of the drawing loop. After drawing, the preferred height is updated to match
 * the rows used.
 */
package colab.all.vt.views;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.util.Hashtable;

import javax.swing.JPanel;

public class JvLegendPanel extends JPanel {
	static final long serialVersionUID = -7111309901315871199L;
	
    private static final Font DEFAULT_TITLE_FONT = new Font("SansSerif", Font.PLAIN, 12);
    private static final int IMAGE_WIDTH = 16;
    private static final int LINE_HEIGHT = 20;

	private Hashtable<String, Image> hImages = new Hashtable<String, Image>();
	private Hashtable<String, Color> hColors = new Hashtable<String, Color>();

	private Dimension preferredSize = new Dimension();
    private FontMetrics fontMetrics;
	private int allLegendsWidth = 0;
	
    public JvLegendPanel() {
    	super();
    	setLayout(null);
    	setFont(DEFAULT_TITLE_FONT);
        // Metrics are taken once for the fixed title font, and paintComponent draws with the same
        // font, so measured widths match the drawn text.
        fontMetrics = getFontMetrics(DEFAULT_TITLE_FONT);
        
    	// A height of 28 is one 20-pixel row plus 8 pixels of margin, which fits an empty or
    	// single-row legend.
    	preferredSize.setSize(100, 28);
    }

    public void setLegends(Hashtable<String, Color> h) {
    	allLegendsWidth = 0;
    	hImages.clear();
    	hColors.clear();
    	for (String viewIdVarName : h.keySet()) {
    		// Keys are replaced, not merged: both tables are cleared first, so only the keys of h
    		// remain and each key gets its icon and colour together.
    		hImages.put(viewIdVarName, JvView.getVarViewIcon(viewIdVarName).getImage());
    		hColors.put(viewIdVarName, h.get(viewIdVarName));
    		// Each entry takes text width + 16 for the icon + 8 of spacing; a name 40 pixels wide
    		// adds 64.
    		allLegendsWidth += fontMetrics.stringWidth(JvView.getVarNamePart(viewIdVarName)) + IMAGE_WIDTH + 8;
    	}
    	repaint();
    }

    public Dimension getPreferredSize() {
    	return preferredSize;
    }

    private int getLineCount(int panelWidth) {
    	int currentWidth = 6;
    	int currentLine = 0;
    	
    	for (String viewIdVarName : hImages.keySet()) {
    		String varName = JvView.getVarNamePart(viewIdVarName);
        	int legendWidth = fontMetrics.stringWidth(varName) + IMAGE_WIDTH + 8;
        	// An entry that would pass the right edge starts a new row at x = 6, the same rule
        	// paintComponent applies, so the counts agree.
        	if (currentWidth + legendWidth > panelWidth) {
        		currentLine++;
        		currentWidth = 6;
        	}
        	currentWidth += legendWidth;
    	}
    	// Rows are counted from zero, so the result is at least 1, even with no entries.
    	return currentLine+1;
    }
    
    public void paintComponent(Graphics g) {
    	int currentWidth = 6;
    	int currentLine = 0;
    	int ypos;
    	int legendWidth;
    	
    	clear(g);
    	Graphics2D g2d = (Graphics2D)g;
    	g2d.setFont(DEFAULT_TITLE_FONT);
    	
    	// draw the border of legends: one line (centered) or multiple lines
    	int panelWidth = getWidth() - 4;
    	// Only a non-empty legend narrower than the panel is centred on one row; with panel width
    	// 300 and legends 200, drawing starts at 150 - 100 = 50. An empty legend takes the else
    	// branch and gets a one-row box.
    	if (allLegendsWidth > 0 && allLegendsWidth < panelWidth) {
        	currentWidth = panelWidth / 2 - allLegendsWidth / 2;
        	
    		// draw the border for one line
        	g2d.setColor(Color.black);
        	g2d.setBackground(Color.white);
        	// clearRect fills with the background colour set just before, so the legend area is
        	// white under the black outline.
        	g2d.clearRect(currentWidth - 4, 4, allLegendsWidth + 4, LINE_HEIGHT);
        	g2d.drawRect(currentWidth - 4, 4, allLegendsWidth + 4, LINE_HEIGHT);
    	} else {
    		// The row count must be known before any entry is drawn, because the box is drawn
    		// first and the entries go on top of it.
    		int nLines = getLineCount(panelWidth);
    		
    		// draw the border for multiple lines
        	g2d.setColor(Color.black);
        	g2d.setBackground(Color.white);
        	g2d.clearRect(2, 2, panelWidth - 4, (LINE_HEIGHT*nLines) + 4);
        	g2d.drawRect(2, 2, panelWidth - 4, (LINE_HEIGHT*nLines) + 4);
    	}
    	
    	// draw the components of legend
    	for (String viewIdVarName : hImages.keySet()) {
    		String varName = JvView.getVarNamePart(viewIdVarName);
    		Image vImage = hImages.get(viewIdVarName);
    		legendWidth = fontMetrics.stringWidth(varName) + IMAGE_WIDTH + 8;
        	if (currentWidth + legendWidth > panelWidth) {
        		currentLine++;
        		currentWidth = 6;
        	}
        	// Row r starts 8 + 20·r pixels down, so row 1 is at y = 28, and the text baseline sits
        	// 10 pixels below the icon's top.
        	ypos = currentLine*LINE_HEIGHT + 8;
        	
        	g2d.setColor(hColors.get(viewIdVarName));
    		g2d.drawImage(vImage, currentWidth, ypos, this);
    		g2d.drawString(varName, currentWidth + IMAGE_WIDTH + 4, ypos + 10);
        	
    		// new width
    		currentWidth += legendWidth;
    	}
    	// Stores the height of the rows actually drawn; two rows give 2·20 + 8 = 48, which
    	// getPreferredSize returns from then on.
    	preferredSize.height = (currentLine+1)*LINE_HEIGHT + 8;
    }

    protected void clear(Graphics g) {
        // Paint the panel background
    	super.paintComponent(g);
    }
}
