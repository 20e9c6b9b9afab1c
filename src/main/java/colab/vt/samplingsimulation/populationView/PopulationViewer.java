/*
 * Draws the population as a map of filled ovals, one per tree. Position comes from the tree's x
 * and y attributes, size and color come from its diameter, and selected trees use a red color
 * scale instead of a green one. When a population is set, the viewer finds which attribute
 * positions hold x, y and diameter, then sets the shared ScreenCoordinates and both color
 * selectors to those attributes' ranges. Painting draws the section grid of the SelectionModel and
 * then the trees. A resize updates the pixel size in ScreenCoordinates, and that size is used by
 * both the viewer and the SelectionModel.
 */
package colab.vt.samplingsimulation.populationView;

import colab.vt.samplingsimulation.Model.Attribute;
import colab.vt.samplingsimulation.Model.AttributeInfo;
import colab.vt.samplingsimulation.Model.ObjectInstance;
import colab.vt.samplingsimulation.Model.Population;
import colab.vt.samplingsimulation.Model.SampleSimulationModelChangedListener;
import colab.vt.samplingsimulation.Model.SamplingSimulationModel;
import colab.vt.samplingsimulation.Model.SamplingSimulationModelChangedEvent;
import colab.vt.samplingsimulation.Model.StatisticalValues;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.logging.Logger;

import javax.swing.JComponent;

/**
 * Swing component displaying a population using a Map of treee locations.
 * The selected trees are highlighted and the selected sections are displayed.
 *
 */
public class PopulationViewer extends JComponent implements SampleSimulationModelChangedListener, ComponentListener {
    private static Logger logger = Logger.getLogger(PopulationViewer.class.getName());

    /**
     * Stores where an attribute sits in the population's attribute list, together with its actual
     * name. The index is used to read per-tree values and the name is used to look up statistics.
     */
    private class AttributeIndex {
        int index;
        String name;

        public AttributeIndex(int index, String name) {
            this.index = index;
            this.name = name;
        }
    }

    private Color minimumtSelectedColor = new Color(255, 135, 135);
    private Color maximumSelectedColor = new Color(175, 0, 0);
    private Color minimumNotSelectedColor = new Color(137, 255, 175);
    private Color maximumNotSelectedColor = new Color(0, 100, 33);

    /**
     * Lists the accepted names for each attribute. Matching ignores case, and the first attribute
     * in list order that matches any name wins.
     */
    public final String[] xNames = {"posX", "xPos"};
    public final String[] yNames = {"posY", "yPos"};
    public final String[] diameterNames = {"diameter", "diam"};

    public final Color diameterMinimumColor = new Color(255, 255, 255);
    public final Color diameterMaximumColor = new Color(0, 255, 0);


    private Population population;
    private ScreenCoordinates screenCoordinates;

    private ScreenColorSelector notSelectedScreenColorSelector;
    private ScreenColorSelector selectedScreenColorSelector;

    private SelectionModel selectionModel;

    private AttributeIndex xIndex;
    private AttributeIndex yIndex;
    private AttributeIndex diameterIndex;

    /**
     * Sets the wanted largest drawn diameter as a percentage of the position range. findRanges
     * uses it to compute diameterFactor, which enlarges trees that would otherwise be too small to
     * see.
     */
    private double diameterPercentage = 2;
    private double diameterFactor = 1;

    /**
     * Creates a populationviewer with samplingSimulationModel as its data.
     *
     * @param samplingSimulationModel
     */
    public PopulationViewer(SamplingSimulationModel samplingSimulationModel) {
        if (samplingSimulationModel == null) {
            throw new IllegalArgumentException("samplingSimulationModel may not be null");
        }

        // ScreenCoordinates and both color selectors must exist before setPopulation, because
        // findRanges writes the ranges into them.
        this.screenCoordinates = new ScreenCoordinates();

        this.notSelectedScreenColorSelector = new ScreenColorSelector();
        this.notSelectedScreenColorSelector.setMinimumColor(minimumNotSelectedColor);
        this.notSelectedScreenColorSelector.setMaximumColor(maximumNotSelectedColor);

        this.selectedScreenColorSelector = new ScreenColorSelector();
        this.selectedScreenColorSelector.setMinimumColor(minimumtSelectedColor);
        this.selectedScreenColorSelector.setMaximumColor(maximumSelectedColor);

        setPopulation(samplingSimulationModel.getPopulation());


        setBackground(Color.WHITE);

        samplingSimulationModel.addSampleSimulationModelChangedListener(this);
        addComponentListener(this);
    }

    private void setPopulation(Population population) {
        this.population = population;

        // Property indexes must be found before the ranges, because findRanges looks up statistics
        // by the names stored in the indexes.
        findPropertyNames();
        findRanges();
    }

    /**
     * Looks for attribute names xNames,yNames and diamterNames in population, and stores the index number of the found
     * attribute.
     */
    private void findPropertyNames() {
        xIndex = findPropertyIndex(xNames);
        yIndex = findPropertyIndex(yNames);
        diameterIndex = findPropertyIndex(diameterNames);
    }

    private AttributeIndex findPropertyIndex(String[] names) {
        int index = 0;
        // The counter follows the position of each AttributeInfo, so the returned index matches
        // the position of the same attribute in each tree's attribute list.
        for (AttributeInfo attributeInfo : population.getAttributeInfos()) {
            for (String name : names) {
                if (name.equalsIgnoreCase(attributeInfo.getName())) {
                    // The attribute's type must be a suffix of "double", such as "double" itself.
                    // Otherwise it throws IllegalStateException.
                    if (!"double".endsWith(attributeInfo.getType())) {
                        throw new IllegalStateException("property " + attributeInfo.getName() +
                                " must a double, but it a " + attributeInfo.getType());
                    }
                    return new AttributeIndex(index, attributeInfo.getName());
                }
            }

            index++;
        }

        // Throws when no attribute matches any accepted name. Only the first name is reported in
        // the message.
        throw new IllegalStateException("failed to find property, " + names[0]);
    }

    /**
     * Find the property ranges of the properties named xName,yName,diameterName in the population, and set these on
     * ScreenCoordinates and the ScreenColorSelectors.
     */
    private void findRanges() {
        StatisticalValues xStatisticalValues = population.getStatisticalValues(xIndex.name);
        StatisticalValues yStatisticalValues = population.getStatisticalValues(yIndex.name);
        // Both axes get one shared value range, running from the smaller minimum to the larger
        // maximum of x and y.
        double minimumPosition = Math.min(xStatisticalValues.getMinimum(), yStatisticalValues.getMinimum());
        double maximumPosition = Math.max(xStatisticalValues.getMaximum(), yStatisticalValues.getMaximum());

        screenCoordinates.setXMin(minimumPosition);
        screenCoordinates.setXMax(maximumPosition);

        screenCoordinates.setYMin(minimumPosition);
        screenCoordinates.setYMax(maximumPosition);

        StatisticalValues diameterStatisticalValues = population.getStatisticalValues(diameterIndex.name);

        // Color is scaled over the observed diameter range, so the smallest tree gets the minimum
        // color and the largest gets the maximum color.
        notSelectedScreenColorSelector.setMinimum(diameterStatisticalValues.getMinimum());
        notSelectedScreenColorSelector.setMaximum(diameterStatisticalValues.getMaximum());

        selectedScreenColorSelector.setMinimum(diameterStatisticalValues.getMinimum());
        selectedScreenColorSelector.setMaximum(diameterStatisticalValues.getMaximum());

        double positionRange = maximumPosition - minimumPosition;
        // For example, positions from 0 to 200 with diameterPercentage 2 give a wanted maximum of
        // 4. If the largest diameter is 0.5, diameterFactor becomes 8. If it is 4 or more, the
        // factor stays 1 and diameters are drawn at their own size.
        double wantedMaxDiameter = (diameterPercentage / 100) * positionRange;
        if (diameterStatisticalValues.getMaximum() >= wantedMaxDiameter) {
            this.diameterFactor = 1;
        } else {
            this.diameterFactor = wantedMaxDiameter / diameterStatisticalValues.getMaximum();
        }

        logger.info("x stats: " + xStatisticalValues +
                "\ny stats: " + yStatisticalValues +
                "\ndiameter stats: " + diameterStatisticalValues +
                "\nscreenCoordinates " + screenCoordinates +
                "\ndiameterFactor=" + diameterFactor);
    }

    /**
     * Draw all trees in population.
     *
     * @param g
     */
    private void drawTrees(Graphics g) {
        int i = 0;
        // The counter i is the tree's position in the population's object list. The SelectionModel
        // must use the same numbering for isTreeSelected.
        for (ObjectInstance tree : this.population.getObjects()) {
            Attribute xAttribute = tree.getAttributes().get(xIndex.index);
            Attribute yAttribute = tree.getAttributes().get(yIndex.index);
            Attribute diameterAttribute = tree.getAttributes().get(diameterIndex.index);

            drawTree(g,
                    xAttribute.getDoubleValue(),
                    yAttribute.getDoubleValue(),
                    diameterAttribute.getDoubleValue(),
                    this.selectionModel != null && this.selectionModel.isTreeSelected(i));
            i++;
        }
    }

    /**
     * Draw tree on position (x,y), with diameter. If showSeleceted is true, the tree is shown using the selection
     * colors.
     *
     * @param g
     * @param x
     * @param y
     * @param diameter
     * @param showSelected
     */
    private void drawTree(Graphics g, double x, double y, double diameter, boolean showSelected) {
        int screenH = screenCoordinates.xDoubleToScreen(x);
        int screenV = screenCoordinates.yDoubleToScreen(y);

        // The size uses the scaled diameter and is at least 1 pixel, so the smallest trees still
        // appear. The color uses the unscaled diameter, to match the color selector's range.
        int screenHDiameter = Math.max(this.screenCoordinates.xValueToPixels(this.diameterFactor * diameter), 1);
        int screenVDiameter = Math.max(this.screenCoordinates.yValueToPixels(this.diameterFactor * diameter), 1);

        Color fillColor;
        if (showSelected) {
            fillColor = this.selectedScreenColorSelector.getScreenColor(diameter);
        } else {
            fillColor = this.notSelectedScreenColorSelector.getScreenColor(diameter);
        }

        g.setColor(fillColor);
        // Subtracting half of each diameter centers the oval on the tree's screen position.
        g.fillOval(screenH - screenHDiameter / 2, screenV - screenVDiameter / 2, screenHDiameter, screenVDiameter);
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        g.setColor(Color.WHITE);
        g.fillRect(0, 0, getWidth(), getHeight());

        // Sections are drawn first, so trees paint over the grid lines.
        drawSections(g);
        drawTrees(g);
    }

    /**
     * Draw rectangles of the sections.
     *
     * @param g
     */
    private void drawSections(Graphics g) {
        if (this.selectionModel == null) {
            return;
        }
        g.setColor(Color.GRAY);
        int border = screenCoordinates.getBorder();

        for (int i = 0; i <= selectionModel.getNrOfHorizontalSections(); i++) {
            // Draws nrOfHorizontalSections + 1 lines across the area inside the border. For
            // example, 2 sections, a height of 400 and a border of 20 give lines at y = 20, 200
            // and 380.
            int y = border + (i * (getHeight() - (2 * border))) / selectionModel.getNrOfHorizontalSections();
            g.drawLine(border, y, getWidth() - border, y);
        }

        for (int i = 0; i <= selectionModel.getNrOfVerticalSections(); i++) {
            // The vertical lines are spaced the same way across the width, one more line than
            // there are vertical sections.
            int x = border + (i * (getWidth() - (2 * border))) / selectionModel.getNrOfVerticalSections();
            g.drawLine(x, border, x, getHeight() - border);
        }
    }

    public void populationChanged(SamplingSimulationModelChangedEvent samplingSimulationModelChangedEvent) {
        setPopulation(samplingSimulationModelChangedEvent.getSamplingSimulationModel().getPopulation());

        findPropertyNames();

        repaint();
    }

    public void samplesChanged(SamplingSimulationModelChangedEvent samplingSimulationModelChangedEvent) {

    }

    //componentListener

    public void componentHidden(ComponentEvent e) {
    }

    public void componentMoved(ComponentEvent e) {
    }

    public void componentResized(ComponentEvent e) {
        // Until the first resize, ScreenCoordinates keeps its default size of 100 by 100. This
        // keeps the conversions in step with the component's real size.
        screenCoordinates.setHMax(getWidth());
        screenCoordinates.setVMax(getHeight());
        repaint();

        logger.info("resized to " + getWidth() + "," + getHeight());
    }

    public void componentShown(ComponentEvent e) {
    }

    /**
     * @param selectionModel
     */
    public void setSelectionModel(SelectionModel selectionModel) {
        this.selectionModel = selectionModel;
    }

    public ScreenCoordinates getScreenCoordinates() {
        return screenCoordinates;
    }
}
