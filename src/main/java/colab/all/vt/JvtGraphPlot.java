package colab.all.vt;

import colab.all.tools.jfreechart.GraphPlotThread;
import colab.all.tools.jfreechart.MyTimeSeries;
import colab.all.tools.jfreechart.MyXYSeries;
import colab.all.vt.views.JvLegendPanel;
import colab.um.tools.JTools;
import colab.um.xml.nanoxml.XMLElement;
import colab.um.xml.types.JxtTools;
import colab.um.xml.types.JxtVariable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.Range;
import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Panel holding a legend and a JvtGraphChart. It builds time or numeric series from variable data
 * and keeps zoom and auto range in step with the parent JvtGraph through zoom XML and chart mouse
 * events.
 */
public class JvtGraphPlot extends JPanel {
    static final long serialVersionUID = -1743862437609865547L;

    // the caption of the x axis
    private String domainLabel = "";
    // the caption if data are normalized
    private String normLabel = "";
    private boolean showLegends = true;
    private boolean useAutoscale = true;
    private double xmin = 0.0;
    private double xmax = 1.0;
    private double ymin = -1.0;
    private double ymax = 1.0;
    private long refreshrate = 10L;
    private boolean timeXaxis = false;
    private boolean lastantialias;

    private JFreeChart chart;
    private JvtGraphChart chartPanel;
    private JvtGraph vtGraph;
    private JvLegendPanel pLegend;
    // counts the data points added to the series
    private int ncount = 0;
    /** bDirty is set to true, when setNormalized is called, and reset by fireSeriesChanged. */
    private boolean bDirty = false;
    /**
     * Created and started in the constructor; stopThread, destroy and cleanUp stop it.
     */
    GraphPlotThread ust = null;

    /**
     * creates a new JvtGraphPlot object.
     *
     * @param aGraph the parent JvtGraph component.
     */
    public JvtGraphPlot(JvtGraph aGraph) {
        super();
        normLabel = JTools.getAppResourceString("graphNormalized");

        this.setLayout(new BorderLayout());
        this.setBorder(BorderFactory.createEtchedBorder());
        this.vtGraph = aGraph;

        // create a chart...
        XYDataset data = new XYSeriesCollection();

        // create the chart
        NumberAxis xAxis = new NumberAxis(null);
        xAxis.setAutoRangeIncludesZero(false);
        xAxis.setAutoRangeStickyZero(false);
        NumberAxis yAxis = new NumberAxis(null);
        yAxis.setAutoRangeIncludesZero(false);
        yAxis.setAutoRangeStickyZero(false);
        StandardXYItemRenderer xyr = new StandardXYItemRenderer(StandardXYItemRenderer.LINES);

        XYPlot plot = new XYPlot(data, xAxis, yAxis, xyr);

        this.chart = new JFreeChart(plot);
        lastantialias = false;
        // lastantialias starts false so that setAntiAlias(true) sees a change and applies the
        // hints.
        setAntiAlias(true);

        // create the chartPanel
        this.chartPanel = new JvtGraphChart(this, chart, true, false, false, true, false);

        // set none animated zoom for all charts
        chartPanel.setMouseZoomable(true, false);

        // create a legend
        pLegend = new JvLegendPanel();

        // add subcomponents
        this.add(pLegend, BorderLayout.NORTH);
        this.add(chartPanel, BorderLayout.CENTER);

        // create the refresh thread instance
        if (ust == null) {
            ust = new GraphPlotThread(this);
        }
        ust.start();
    }

    /*
     * ###########################################################
     * Simple getter/setter
     * ###########################################################
     */
    public JFreeChart getChart() {
        return chart;
    }


    public JvtGraphChart getChartPanel() {
        return chartPanel;
    }


    public boolean isShowLegends() {
        return showLegends;
    }


    public boolean isUseAutoscale() {
        return useAutoscale;
    }


    public double getXmin() {
        return xmin;
    }


    public double getXmax() {
        return xmax;
    }


    public double getYmin() {
        return ymin;
    }


    public double getYmax() {
        return ymax;
    }


    public long getrefreshrate() {
        return refreshrate;
    }


    public void setShowLegends(boolean b) {
        this.showLegends = b;
    }


    public void setUseAutoscale(boolean b) {
        this.useAutoscale = b;
        setAutoDomainAxis(b);
        setAutoRangeAxis(b);
        // The axis flags are set before getZoomXML so the saved state carries the new auto range
        // values.
        vtGraph.saveZoomState(getZoomXML());
        // todo: The toggle button state must be changed somewhere else...
        vtGraph.setToggleButtonState("graphAdjustTB", b);
    }


    public void setXmin(double d) {
        this.xmin = d;
    }


    public void setXmax(double d) {
        this.xmax = d;
    }


    public void setYmin(double d) {
        this.ymin = d;
    }


    public void setYmax(double d) {
        this.ymax = d;
    }


    /*
     * ###########################################################
     * to have failure safe programming, a lot of exceptions are catched.
     * ###########################################################
     */

    /**
     * createSeries will generate the series collection (time or xy) and its underlying series for
     * jfreeChart, one series for each y variable.
     *
     * @param yVars
     * @return a collection of all series that are displayed
     */

    private XYDataset createSeries(Vector yVars) {
        // set the refresh rate
        updateRefreshRate();

        // choose the correct type of xSeries:
        // each series will be put into a dataSet container for the jfreeChart
        XYDataset data;
        // The domain axis is replaced on every call. The numeric axis takes its auto range from
        // useAutoscale.
        if (timeXaxis) {
            data = new TimeSeriesCollection();
            chart.getXYPlot().setDomainAxis(new DateAxis(null));
            // no tooltip for time-values
            chart.getXYPlot().getRenderer().setToolTipGenerator(null);
        } else {
            data = new XYSeriesCollection();
            NumberAxis hAxis = new NumberAxis(null);
            hAxis.setAutoRangeIncludesZero(false);
            hAxis.setAutoRangeStickyZero(false);
            hAxis.setAutoRange(this.isUseAutoscale());
            chart.getXYPlot().setDomainAxis(hAxis);
            // no tooltip
            chart.getXYPlot().getRenderer().setToolTipGenerator(null);
        }

        for (int i = 0; i < yVars.size(); i++) {
            String yVarName = (String) yVars.elementAt(i);

            // create series depending on the type of the x axis
            if (timeXaxis) {
                MyTimeSeries sts = new MyTimeSeries(yVarName);
                sts.setNormalizedY(vtGraph.isNormalized());
                ((TimeSeriesCollection) data).addSeries(sts);
            } else {
                MyXYSeries xus = new MyXYSeries(yVarName, false);
                xus.setNormalizedY(vtGraph.isNormalized());
                ((XYSeriesCollection) data).addSeries(xus);
            }
        }

        // The new dataset replaces the old one together with all its series and data.
        chart.getXYPlot().setDataset(data);
        return data;
    }


    /**
     * helper method to add x/y values to a time series -> then fire an event that data has changed.
     * Do filtering in calling method.
     *
     * @param data
     * @param yVarName
     * @param xVarValue
     * @param yVarValue
     */
    private void addDataToSerie(XYDataset data, String yVarName, Object xVarValue, Object yVarValue) {
        // Only names that have a series are added and counted. addPlotData passes every key of its
        // table, the x variable's included, and unknown keys stop here.
        int sn = data.indexOf(yVarName);
        if (sn < 0) {
            return;
        }

        // inc counter
        ncount++;

        if (timeXaxis) {
            try {
                MyTimeSeries ser = (MyTimeSeries) ((TimeSeriesCollection) (data)).getSeries(sn);
                // A null x is stamped with the current time. addOrUpdate keeps one value per
                // millisecond, so a second value within the same millisecond replaces the first.
                Millisecond dx = new Millisecond((xVarValue == null) ? (new Date()) : (Date) xVarValue);
                // A null y is plotted as 0.0.
                Double dy = yVarValue == null ? 0 : (Double) yVarValue;
                ser.addOrUpdate(dx, dy);
            } catch (ClassCastException ex) {
                System.err.println("JvtGraphPlot->addDataToSerie (TimeSeriesCollection): variable has a wrong type. Exception: "
                        + ex);
            }
        } else {
            try {
                // Only Double and String y values are plotted. Any other type, null included, is
                // counted in ncount but not added.
                if ((yVarValue instanceof Double)) {
                    MyXYSeries ser = (MyXYSeries) ((XYSeriesCollection) (data)).getSeries(sn);
                    // A null x becomes the current item count, so a series with 3 items gets x =
                    // 3.0 for the next value. Here x must be a Double; a mismatch is caught as
                    // ClassCastException.
                    Double dx = (xVarValue == null) ? ser.getItemCount() : (Double) xVarValue;
                    Double dy = yVarValue == null ? 0 : (Double) yVarValue;
                    ser.add(dx, dy);
                } else if ((yVarValue instanceof String)) {
                    MyXYSeries ser = (MyXYSeries) ((XYSeriesCollection) (data)).getSeries(sn);
                    // use the itemCount for the X-axis - if domain is numeric
                    Double dx = (xVarValue == null) ? ser.getItemCount() : Double.valueOf((String) xVarValue).doubleValue();
                    Double dy = (yVarValue == null) ? 0 : Double.valueOf((String) yVarValue).doubleValue();
                    ser.add(dx, dy);
                }
            } catch (ClassCastException | NumberFormatException ex) {
                System.err.println("JvtGraphPlot->addDataToSerie: variable has a wrong type. Exception: " + ex);
            }
        }

    }


    /**
     * normalize all data to a range 0-100%.
     *
     * @param norm -> true: data are normalized
     */
    public void setNormalized(boolean norm) {
        // update button state
        if (norm) {
            vtGraph.setToggleButtonState("graphNormalizeTB", true);
            chart.getXYPlot().getRangeAxis().setLabel(this.normLabel);
        } else {
            vtGraph.setToggleButtonState("graphNormalizeTB", false);
            chart.getXYPlot().getRangeAxis().setLabel("");
        }

        // call normalize in every series for all data
        XYDataset data = chart.getXYPlot().getDataset();
        // Only series already in the dataset are switched. Series created later by createSeries
        // take vtGraph.isNormalized().
        if (data instanceof TimeSeriesCollection) {
            TimeSeriesCollection c = (TimeSeriesCollection) data;
            for (int i = 0; i < c.getSeriesCount(); i++) {
                MyTimeSeries s = (MyTimeSeries) c.getSeries(i);
                s.setNormalizedY(norm);
            }
        } else if (data instanceof XYSeriesCollection) {
            XYSeriesCollection c = (XYSeriesCollection) data;
            for (int i = 0; i < c.getSeriesCount(); i++) {
                MyXYSeries s = (MyXYSeries) c.getSeries(i);
                s.setNormalizedY(norm);
            }
        }
        // fireSeriesChanged resets this flag after redrawing.
        this.setDirtyFlag(true);
    }


    /**
     * makes the zoom state effect the graphic chart.
     *
     * @param p: the zoom percentage to zoom in or out.
     */
    public void setZoom(double p) {
        // Autoscale is switched off first so the axes keep the resized range. resizeRange scales
        // each axis about its centre: range 0..10 with p 0.5 becomes 2.5..7.5.
        setUseAutoscale(false);
        chart.getXYPlot().getDomainAxis().resizeRange(p);
        chart.getXYPlot().getRangeAxis().resizeRange(p);
        vtGraph.saveZoomState(getZoomXML());
    }


    /**
     * clean up the vtGraphPlot - clear all series.
     */
    public void clearPlotData() {
        // counter reset
        ncount = 0;
        XYDataset data = chart.getXYPlot().getDataset();

        // change refresh rate
        updateRefreshRate();

        // clear data: for each serie delete(0, size-1)
        if (data instanceof TimeSeriesCollection) {
            TimeSeriesCollection c = (TimeSeriesCollection) data;
            for (int i = 0; i < c.getSeriesCount(); i++) {
                MyTimeSeries s = (MyTimeSeries) c.getSeries(i);
                // delete takes inclusive indexes, so 0 to count minus 1 removes every item while
                // the series itself stays.
                if (s.getItemCount() > 0) {
                    s.delete(0, s.getItemCount() - 1);
                }
            }
        } else if (data instanceof XYSeriesCollection) {
            XYSeriesCollection c = (XYSeriesCollection) data;
            for (int i = 0; i < c.getSeriesCount(); i++) {
                MyXYSeries s = (MyXYSeries) c.getSeries(i);
                s.delete(0, s.getItemCount() - 1);
            }
        }
    }


    /**
     * set refreshrate.
     *
     * @param refreshrate
     */
    public void setRefreshRate(long refreshrate) {
        this.refreshrate = refreshrate;
        updateRefreshRate();
    }

    private void updateRefreshRate() {
        // Needs ust; after cleanUp this throws NullPointerException.
        ust.setRefreshRate(refreshrate);
    }


    /**
     * This method adds one plot to an existing plot. This is used for repeatedly added data.
     *
     * @param yValues
     * @param xVarName
     * @param yVarNames
     */
    public void addPlotData(Hashtable<String, Object> yValues, String xVarName, Vector<String> yVarNames) {
        if (!(JTools.hasData(yVarNames))) {
            return;
        }
        XYDataset data = chart.getXYPlot().getDataset();

        // the x value is taken from the same hashtable as the y values
        Object xVarValue = yValues.get(xVarName);
        // The x value is looked up once for all series of this row. yVarNames is only checked for
        // data, not used to filter the keys.
        for (String yVarName : yValues.keySet()) {
            addDataToSerie(data, yVarName, xVarValue, yValues.get(yVarName));
        }
    }

    /**
     * initial: one plot has n values.
     *
     * @param xVar
     * @param xValues
     * @param yVars
     * @param yValues
     * @param xVarName
     * @param yVarNames
     */
    public void setPlotData(JxtVariable xVar, Vector<Object> xValues, Hashtable<String, JxtVariable> yVars,
            Hashtable<String, Vector<Object>> yValues, String xVarName, Vector<String> yVarNames) {
        // is domain label a date or a number
        if (xVar == null) {
            // With no x variable the domain label keeps the value from the previous call.
            timeXaxis = false;
        } else {
            // timeXaxis must be set before createSeries, which picks the collection and domain
            // axis type from it.
            timeXaxis = xVar.isDate();
            // set the labels for X and Y axis
            domainLabel = xVar.getSymbol();
        }

        // clear counter at the beginning
        ncount = 0;

        /*
         * collect data for the legend
         */
        Hashtable<String, Color> hLegends = new Hashtable<>();

        // this will return an instance of TimeSeriesCollection or XYSeriesCollection
        // with yVars: create an xySeries/mtsseries with its dataset
        XYDataset data = createSeries(yVarNames);
        XYItemRenderer xyr = chart.getXYPlot().getRendererForDataset(data);

        // Only names with a JxtVariable get a legend entry and data. Other names keep an empty
        // series.
        for (String yVarName : yVarNames) {
            JxtVariable yVar = yVars.get(yVarName);
            if (yVar != null) {
                // build legend
                hLegends.put(yVarName, yVar.getColor());
                // set color to item
                if (yVar.getColor() != Color.black) {
                    xyr.setSeriesPaint(data.indexOf(yVarName), yVar.getColor());
                }
                xyr.setSeriesPaint(data.indexOf(yVarName), yVar.getColor());

                // null safe
                Vector<Object> yData = (Vector<Object>) JTools.NVLO(yValues.get(yVarName), new Vector<>());
                Vector<Object> xData = (Vector<Object>) JTools.NVLO(xValues, new Vector<>());

                // optimazing
                int yDataSize = yData.size();
                int xDataSize = xData.size();

                for (int i = 0; i < yDataSize; i++) {
                    // get the yValue
                    Object yValue = yData.elementAt(i);
                    // get the xValue (remark: xValues may have less values as the yValues, if the yVariable only starts with changing a value further in this table!)
                    Object xValue = xDataSize > i ? xData.elementAt(i) : null;
                    addDataToSerie(data, yVarName, xValue, yValue);
                }
            }
        }

        // reset and add new legend
        pLegend.setLegends(hLegends);
        // set domain label
        chart.getXYPlot().getDomainAxis().setLabel(domainLabel);
        chart.clearSubtitles();
        // show or hide legends
        pLegend.setVisible(showLegends && (hLegends.size() > 0));

        // before data fired: restore old zoom
        vtGraph.restoreZoom();

        // finally fire event that chart has changed
        chart.fireChartChanged();
        this.repaint();
    }


    /**
     * Receive a chart mouse event (from the vtGraph or the applet) and render it. It keeps track of
     * ChartMouseEvents and passes them through to the jfreeChart/ChartPanel.
     *
     * @param source, a string like "zoom" or "autoRange"
     *            typically with data
     * @param data a data object with a range or null
     */
    public void doChartMouseEvent(String source, Object data) {
        if ("zoom".equals(source)) {
            // Send is switched off so zoom applies the bounds to this chart instead of passing
            // them back to vtGraph. It is switched on again only after the zoom state is saved. If
            // any step throws, send stays off. data must be a Rectangle2D.
            chartPanel.setSend(false);
            chartPanel.zoom((Rectangle2D) data);
            setUseAutoscale(false);
            vtGraph.saveZoomState(getZoomXML());
            chartPanel.setSend(true);

        } else if ("autoRange".equals(source)) {
            chartPanel.setSend(false);
            chartPanel.restoreAutoBounds();
            // The auto bounds are restored on this chart before autoscale is switched back on and
            // the state is saved.
            setUseAutoscale(true);
            vtGraph.saveZoomState(getZoomXML());
            chartPanel.setSend(true);
        }

    }


    /**
     * Passes a ChartMouseEvent to the vtGraph for broadcasting it to anyone who want it.
     *
     * @param source a string like "zoom" or "autoRange"
     *            typically with data
     * @param data a data object - the zoom bounds or the string "both"
     */
    public void sendChartMouseEvent(String source, Object data) {
        vtGraph.sendChartMouseEvent(source, data);
    }

    /**
     * returns the zoom setting as XML element.
     */
    public String getZoomXML() {
        Range range_da = chart.getXYPlot().getDomainAxis().getRange();
        Range range_va = chart.getXYPlot().getRangeAxis().getRange();
        return getZoomXML(range_da.getLowerBound(), range_da.getUpperBound(), chart.getXYPlot().getDomainAxis().isAutoRange(),
                range_va.getLowerBound(), range_va.getUpperBound(), chart.getXYPlot().getRangeAxis().isAutoRange());
    }


    /**
     * returns the zoom setting as XML element.
     */
    public String getZoomXML(double dl, double dh, boolean domauto, double rl, double rh, boolean rangeauto) {
        // setViewZoomXML matches each child by its tag name, so the order of the tags written here
        // does not matter to it.
        StringBuffer s = new StringBuffer(255);
        s.append("<zoom>");
        s.append("<domlow>" + Double.toString(dl) + "</domlow>");
        s.append("<domhigh>" + Double.toString(dh) + "</domhigh>");
        s.append("<rangelow>" + Double.toString(rl) + "</rangelow>");
        s.append("<rangehigh>" + Double.toString(rh) + "</rangehigh>");
        s.append("<domauto>" + (domauto ? "true" : "false") + "</domauto>");
        s.append("<rangeauto>" + (rangeauto ? "true" : "false") + "</rangeauto>");
        s.append("</zoom>");
        return s.toString();
    }


    /**
     * sets the view - zoom from the given values.
     *
     * @param dl, domain low
     * @param dh, domain high
     * @param domauto, domain auto range flag
     * @param rl, range low
     * @param rh, range high
     * @param rangeauto, range auto range flag
     */
    public void setViewZoom(double dl, double dh, boolean domauto, double rl, double rh, boolean rangeauto) {
        // todo: remove forwarding like this...
        setUseAutoscale(domauto || rangeauto);
        if (!isUseAutoscale()) {
            chart.getXYPlot().getDomainAxis().setRange(dl, dh);
            chart.getXYPlot().getRangeAxis().setRange(rl, rh);
            vtGraph.saveZoomState(getZoomXML());
        }
    }

    /**
     * sets the zoom from xml string.
     *
     * @param zoom
     */
    public void setViewZoomXML(String zoom) {
        // if we have no zoom values, then do nothing
        if (!JTools.hasValue(zoom)) {
            return;
        }
        // <zoom>
        // <domlow>0.0</domlow>
        // <domhigh>1.0</domhigh>
        // <rangelow>0.0</rangelow>
        // <rangehigh>1.0</rangehigh>
        // <domauto>true</domauto>
        // <rangeauto>true</rangeauto>
        // </zoom>
        XMLElement xml = new XMLElement();
        xml.parseString(zoom);
        // Missing tags keep these defaults, so an element without domauto or rangeauto turns
        // autoscale on.
        double dl = 0, dh = 1, rl = 0, rh = 1;
        boolean rangeauto = true, domauto = true;
        // iterate over all child elements
        for (Enumeration e = xml.getChildren().elements(); e.hasMoreElements();) {
            XMLElement c = (XMLElement) e.nextElement();
            String tag = c.getName();
            if ("domlow".equals(tag)) {
                dl = JxtTools.doubleValue(c.getContent());
            } else if ("domhigh".equals(tag)) {
                dh = JxtTools.doubleValue(c.getContent());
            } else if ("rangelow".equals(tag)) {
                rl = JxtTools.doubleValue(c.getContent());
            } else if ("rangehigh".equals(tag)) {
                rh = JxtTools.doubleValue(c.getContent());
            } else if ("domauto".equals(tag)) {
                // Any content other than "true", in any letter case, counts as false.
                domauto = "true".equalsIgnoreCase(c.getContent());
            } else if ("rangeauto".equals(tag)) {
                rangeauto = "true".equalsIgnoreCase(c.getContent());
            }
        }

        // finally all data are gathered
        setViewZoom(dl, dh, domauto, rl, rh, rangeauto);
    }

    /**
     * set autoRange property of the domain axis for the jfreeChart.
     *
     * @param b
     */
    private void setAutoDomainAxis(boolean b) {
        chart.getXYPlot().getDomainAxis().setAutoRange(b);
    }

    /**
     * set autoRange property of the range axis for the jfreeChart.
     *
     * @param b
     */
    private void setAutoRangeAxis(boolean b) {
        chart.getXYPlot().getRangeAxis().setAutoRange(b);
    }


    public int getNCounts() {
        return ncount;
    }


    /**
     * switch on the antialiasing in the vtGraphPlot.
     *
     * @param alias_on
     */
    public void setAntiAlias(boolean alias_on) {
        // The rendering hints are replaced and the UI updated only when the value changes.
        if (lastantialias != alias_on) {
            if (alias_on) {
                chart.setRenderingHints(
                        new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON));
            } else {
                chart.setRenderingHints(
                        new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF));
            }
            lastantialias = alias_on;
            updateUI();
        }

    }


    /**
     * set dirty Flag - called from setNormalized.
     */
    public void setDirtyFlag(boolean dirty) {
        bDirty = dirty;
    }

    public boolean getDirtyFlag() {
        return bDirty;
    }

    /**
     * fire an event that this serie got new data.
     */
    public void fireSeriesChanged() {
        XYDataset data = chart.getXYPlot().getDataset();

        // finally fire event that chart has changed
        // if normalized is set, call updateScale for each series
        if (data instanceof XYSeriesCollection) {
            XYSeriesCollection c = (XYSeriesCollection) data;
            if (vtGraph.isNormalized()) {
                for (int i = 0; i < c.getSeriesCount(); i++) {
                    MyXYSeries s = (MyXYSeries) c.getSeries(i);
                    s.updateScale();
                }
            }
            chart.fireChartChanged();
            this.setDirtyFlag(false);
        } else if (data instanceof TimeSeriesCollection) {
            TimeSeriesCollection c = (TimeSeriesCollection) data;
            if (vtGraph.isNormalized()) {
                for (int i = 0; i < c.getSeriesCount(); i++) {
                    MyTimeSeries s = (MyTimeSeries) c.getSeries(i);
                    s.updateScale();
                }
            }
            chart.fireChartChanged();
            this.setDirtyFlag(false);
        }
    }

    /**
     * returns the underlying xyDataset.
     *
     * @return
     */
    public XYDataset getXYDataset() {
        return chart.getXYPlot().getDataset();
    }

    /**
     * stops the refresh thread.
     */
    public void stopThread() {
        ust.stop();
    }


    /**
     * called to free the timers.
     */
    public void destroy() {
        ust.stop();
    }

    /**
     * called to free the timers.
     */
    public void cleanUp() {
        // stop time ...
        ust.stop();
        // After this, refresh and stop calls throw NullPointerException, and a second cleanUp
        // fails at ust.stop.
        ust = null;

        // set variables null - garbage collection should free them...
        XYDataset data = chart.getXYPlot().getDataset();

        if (data instanceof TimeSeriesCollection) {
            TimeSeriesCollection c = (TimeSeriesCollection) data;
            c.removeAllSeries();
        } else if (data instanceof XYSeriesCollection) {
            XYSeriesCollection c = (XYSeriesCollection) data;
            c.removeAllSeries();
        }
        chart.getXYPlot().setDataset(null);

        // Every method that reaches chart, chartPanel or vtGraph fails after this point, so the
        // object must not be used again.
        chart = null;
        chartPanel = null;
        vtGraph = null;
    }

}
