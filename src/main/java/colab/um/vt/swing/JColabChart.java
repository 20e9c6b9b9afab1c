/*
 * Shows an editable graph of input-output points on a JFreeChart panel and keeps it in step with
 * the same-named chart in other instances of a shared environment. The points live in gExpr.
 * setGraphStep spreads their x values one step apart from Xmin, setGraphData copies them into
 * three series, and calculateExtrapolationPoints fills the two outer ends. Pressing or dragging
 * the mouse moves the nearest point's y through setPoint, which writes it back to gExpr and sends
 * the position in data units. receiveVisualToolEvent maps a received position to local pixels and
 * replays it with sending turned off.
 */
package colab.um.vt.swing;

import colab.um.environment.ColabEvent;
import colab.um.environment.ColabTool;
import colab.um.environment.Environment;
import colab.um.vt.util.JuEnv;
import colab.um.xml.model.JxmGraphExpr;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYStepRenderer;
import org.jfree.data.xy.XYDataItem;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.RectangleEdge;

public class JColabChart extends JPanel implements ColabComponent, MouseListener, MouseMotionListener {

	static final long serialVersionUID = -3385663443342637770L;
	
	//Colab Components
	private ColabTool aVT = null;
	/**
	 * vtEnv, aVT and wName stay null until setEnvironment. While vtEnv or wName is null,
	 * sendVisualToolEvent returns at once.
	 */
	private Environment vtEnv = null;
	private String wName = null;
	private boolean bEvents = false;
	private boolean bOnlyFocusEvents = true;
	private boolean bOnlyLeaderEvents = true;
	
    private JFreeChart chart;
    private ChartPanel chartPanel;
    /**
     * The three series share one index scheme. pseries holds the n editable points, and eseries
     * holds exactly two ends (0 left, 1 right). lseries holds the left end, then the n points at
     * indexes 1..n, then the right end, so pseries index i is lseries index i+1.
     */
    private XYSeries pseries, eseries, lseries;
    private XYDataset pdata, edata, ldata;
	/**
	 * All axis limits, the step, both methods and the x and y value vectors are read from this
	 * model and written back to it.
	 */
	private JxmGraphExpr gExpr = new JxmGraphExpr();
	
    public JColabChart(boolean bMouseListener) {
        initComponents();
        if (bMouseListener){
	        // The listeners go on chartPanel, so event coordinates are in the same pixel space
	        // that getScreenDataArea uses in setPoint.
	        chartPanel.addMouseListener(this);
	        chartPanel.addMouseMotionListener(this);
        }
        chart.fireChartChanged();
    }

    private void initComponents() {
        gExpr.initGraphExpr();
        pseries = new XYSeries("points");
        pdata = new XYSeriesCollection(pseries);
        eseries = new XYSeries("extrapolation");
        edata = new XYSeriesCollection(eseries);
        lseries = new XYSeries("lines");
        ldata = new XYSeriesCollection(lseries);
        NumberAxis xAxis = new NumberAxis();
        xAxis.setAutoRangeIncludesZero(false);
        xAxis.setAutoRangeStickyZero(false);
        // A margin of two steps on each side leaves room for the end points, which sit one step
        // outside the first and last x.
        xAxis.setRange(gExpr.getXmin()-(gExpr.getStep()*2),gExpr.getXmax()+(gExpr.getStep()*2));
        xAxis.setLabel("input");
        NumberAxis yAxis = new NumberAxis();
        yAxis.setAutoRangeIncludesZero(false);
	    yAxis.setAutoRangeStickyZero(false);
	    yAxis.setRange(gExpr.getYmin(), gExpr.getYmax());
	    yAxis.setLabel("output");

	    // Dataset 0 is the joined line, whose renderer setXRenderer later replaces. Dataset 1
	    // holds the blue point dots and dataset 2 the green end dots, each an 8-pixel circle
	    // centred on the value.
	    XYPlot plot = new XYPlot(ldata, xAxis, yAxis, null);
        StandardXYItemRenderer render1 = new StandardXYItemRenderer(StandardXYItemRenderer.LINES);
        plot.setRenderer(render1);
        StandardXYItemRenderer render2 = new StandardXYItemRenderer(StandardXYItemRenderer.SHAPES);
        render2.setSeriesPaint(0, Color.blue);
        plot.setDataset(1, pdata);
        plot.setRenderer(1, render2);
        render2.setSeriesShape(0,new Ellipse2D.Double(-4,-4,8,8));
        StandardXYItemRenderer render3 = new StandardXYItemRenderer(StandardXYItemRenderer.SHAPES);
        render3.setSeriesPaint(0, Color.green);
        plot.setDataset(2, edata);
        plot.setRenderer(2, render3);
        render3.setSeriesShape(0,new Ellipse2D.Double(-4,-4,8,8));
        
        plot.getRenderer().setToolTipGenerator(new StandardXYToolTipGenerator());
       
        chart = new JFreeChart(plot);
        chartPanel = new ChartPanel(chart,true,false,false,true,true);
        chartPanel.setMouseZoomable(false,false);  // do not allow to zoom
        
        setLayout(new BorderLayout());
        add(chartPanel, BorderLayout.CENTER);
    }
    
    
    /**
     * Resets gExpr, then runs the steps in dependency order: the renderer first, then setGraphStep
     * to fix the axes and rewrite the x values, then setGraphData, which reads those x values.
     */
    public void createInitGraph(){
    	gExpr.initGraphExpr();
    	setXRenderer(gExpr.getMethodI());
    	setGraphStep();
    	setGraphData();
    }
    
    /**
     * Any method other than "linear", null included, gets a step renderer, which holds each y flat
     * until the next x. "linear" joins the points with straight segments.
     */
    private void setXRenderer(String m){
    	if ("linear".equals(m)){
    		StandardXYItemRenderer renderL = new StandardXYItemRenderer(StandardXYItemRenderer.LINES);
	        renderL.setSeriesPaint(0, Color.red);
	        chart.getXYPlot().setRenderer(renderL);
    	}else{
            XYItemRenderer renderH = new XYStepRenderer();
 	        renderH.setSeriesPaint(0, Color.red);
	        chart.getXYPlot().setRenderer(renderH);
    	}
    }
    
    /**
     * Needs at least two points in pseries and the lseries layout built by setGraphData. With
     * "linear", each end continues the slope of its two nearest points. First ys 3 and 5 give a
     * left end of 3+(3-5)=1, and last ys 5 and 8 give a right end of 8+(8-5)=11. Any other method
     * copies the first and last point's y. eseries and lseries get the same two values.
     */
    private void calculateExtrapolationPoints(){
    	double y1,y2,y0;
    	int ln = lseries.getItemCount();
    	int pn = pseries.getItemCount();
    	if ("linear".equals(gExpr.getMethodE())){    // calculate before and after
    		y1 = pseries.getDataItem(0).getY().doubleValue();
        	y2 = pseries.getDataItem(1).getY().doubleValue();
        	y0 = y1+(y1-y2);
        	eseries.updateByIndex(0, y0);
        	lseries.updateByIndex(0, y0);
        	y1 = pseries.getDataItem(pn-2).getY().doubleValue();
        	y2 = pseries.getDataItem(pn-1).getY().doubleValue();
        	y0 = y2+(y2-y1);
        	eseries.updateByIndex(1, y0);
        	lseries.updateByIndex(ln-1, y0);
    	}else{  //set the nearest point in y
    		eseries.updateByIndex(0, pseries.getY(0));
    		lseries.updateByIndex(0, pseries.getY(0));
        	eseries.updateByIndex(1, pseries.getY(pn-1));
        	lseries.updateByIndex(ln-1, pseries.getY(pn-1));
    	}
    }
    
    /**
     * Rebuilds all series: the left end at Xmin minus one step, then x,y pairs up to the shorter
     * vector's length, then the right end one step past the last x added. The end ys set here are
     * overwritten by calculateExtrapolationPoints. If either vector is null, xvalue stays Xmax, so
     * the right end lands at Xmax plus a step.
     */
    private void setGraphData(){
    	double xvalue = gExpr.getXmax();
    	double yvalue = gExpr.getYmax();
    	pseries.clear();
    	eseries.clear();
    	lseries.clear();
    	double eyvalue = (gExpr.getYmax()-gExpr.getYmin())/2;
    	lseries.add(gExpr.getXmin()-gExpr.getStep(), eyvalue);
    	eseries.add(gExpr.getXmin()-gExpr.getStep(), eyvalue);
       	
    	Vector vx = gExpr.getValuesX();
    	Vector vy = gExpr.getValuesY();

    	if (vx!=null && vy!=null){
	    	int nx = vx.size();
	    	int ny = vy.size();
	    	for (int i=0;i<nx && i<ny;i++){
	            xvalue = (Double)vx.elementAt(i);
	            yvalue = (Double)vy.elementAt(i);
	            pseries.add(xvalue,yvalue);
	            lseries.add(xvalue,yvalue);
	    	}    	
    	}
		eseries.add(xvalue+gExpr.getStep(), eyvalue);
		lseries.add(xvalue+gExpr.getStep(), eyvalue);
		calculateExtrapolationPoints();
    }
    
    /**
     * Respaces the x vector in place from Xmin. With Xmin 0, step 2 and three values, x becomes 0,
     * 2, 4. It must run before setGraphData, which copies these x values.
     */
    private void setGraphStep(){
    	gExpr.recalcStep();
        chart.getXYPlot().getDomainAxis().setRange(gExpr.getXmin2S(),gExpr.getXmax2S());
        chart.getXYPlot().getRangeAxis().setRange(gExpr.getYmin(),gExpr.getYmax());
        Vector<Double> vx = gExpr.getValuesX();
        int nx = vx.size();
        double xvalue = gExpr.getXmin();
        for (int i=0;i<nx;i++){
        	vx.setElementAt(xvalue, i);
        	xvalue += gExpr.getStep();
        }
    }
    
    /******* API *********************************************************************/

    public JFreeChart getChart(){
    	return chart;
    }

    public ChartPanel getChartPanel(){
    	return chartPanel;
    }

    public boolean isGraphExpr(String aExpr){
    	return JxmGraphExpr.isGraphExpr(aExpr);
    }
    
    public int getNP(){
    	return gExpr.getNP();
    }
    
    public double getXmin(){
    	return gExpr.getXmin();
    }
    
    public double getXmax(){
    	return gExpr.getXmax();
    }
    
    public double getYmin(){
    	return gExpr.getYmin();
    }
    
    public double getYmax(){
    	return gExpr.getYmax();
    }
    
    public String getMethodI(){
    	return gExpr.getMethodI();
    }
    
    public String getMethodE(){
    	return gExpr.getMethodE();
    }
    
    public double getStep(){
    	return gExpr.getStep();
    }
        
    /**
     * gExpr rebuilds its data for the new count, the axes follow its limits and the series are
     * rebuilt, all without setGraphStep.
     */
    public void setNP(int n){
    	gExpr.setNP(n);
    	gExpr.initGraphData();
        chart.getXYPlot().getDomainAxis().setRange(gExpr.getXmin2S(),gExpr.getXmax2S());
        chart.getXYPlot().getRangeAxis().setRange(gExpr.getYmin(),gExpr.getYmax());
    	setGraphData();
    	chart.fireChartChanged();
    }
    
    /**
     * Changing an x limit changes the step, so the points are respaced and every series is
     * rebuilt. setXmax does the same.
     */
    public void setXmin(double d){
    	gExpr.setXmin(d);
	    setGraphStep();
	    setGraphData();  	
	    chart.fireChartChanged();
    }
    
    public void setXmax(double d){
    	gExpr.setXmax(d);
	    setGraphStep();
	    setGraphData();  	
	    chart.fireChartChanged();
    }
    
    /**
     * Y limits only rescale the axis; the point values are left as they are.
     */
    public void setYmin(double d){
    	gExpr.setYmin(d);
        chart.getXYPlot().getRangeAxis().setRange(gExpr.getYmin(),gExpr.getYmax());
        chart.fireChartChanged();
    }
    
    public void setYmax(double d){
    	gExpr.setYmax(d);
        chart.getXYPlot().getRangeAxis().setRange(gExpr.getYmin(),gExpr.getYmax());
    	chart.fireChartChanged();
    }
    
    public void setMethodI(String m){
    	gExpr.setMethodI(m);
    	setXRenderer(m);
    	chart.fireChartChanged();
    }
    
    /**
     * Only the two end values change; the points and the line between them stay.
     */
    public void setMethodE(String m){
    	gExpr.setMethodE(m);
    	calculateExtrapolationPoints();
    	chart.fireChartChanged();
    }

    public void setNameVarX(String s){
    	gExpr.setNameVarX(s);
        chart.getXYPlot().getDomainAxis().setLabel(s);
        chart.fireChartChanged();
    }
    
    public void setNameVarY(String s){
    	gExpr.setNameVarY(s);
        chart.getXYPlot().getRangeAxis().setLabel(s);
        chart.fireChartChanged();
    }
    
    public void repaintGraph(){
        chart.fireChartChanged();	
    }
       
    /**
     * Loads a full graph description into gExpr, then reapplies the labels, renderer, spacing and
     * data.
     */
    public void setExpr(String expr){
    	gExpr.setGraphExpr(expr);    			
    	chart.getXYPlot().getDomainAxis().setLabel(gExpr.getNameVarX());
    	chart.getXYPlot().getRangeAxis().setLabel(gExpr.getNameVarY());
    	setXRenderer(gExpr.getMethodI());
	    setGraphStep();
	    setGraphData();   
	    chart.fireChartChanged();
    }
    
    public String getExpr(){
    	return gExpr.getGraphExpr();
    }
    
    /************* Colab Component ************************************************/
    
    public void setEnvironment(Environment env,ColabTool ct,String aName){
    	vtEnv = env;
    	aVT = ct;
    	wName = aName;
    	bEvents = true;
    }
    
    public void sendEvents(boolean b){
    	bEvents = b;
    }
    
    public void sendOnlyFocusEvents(boolean b){
    	bOnlyFocusEvents = b;
    }
    
    public void sendOnlyLeaderEvents(boolean b){
    	bOnlyLeaderEvents = b;
    }
    
    /**
     * Sends only when attached, when bEvents is on and, if bOnlyLeaderEvents is set, when this
     * tool is the leader. The name and data table is tagged "ColabComponent" and "JColabChart",
     * which is what receiveVisualToolEvent matches on.
     */
    public void sendVisualToolEvent(Object data){
    	if (vtEnv == null || wName == null){
    		return;
    	}
    	if (!bEvents){
    		return;
    	}
    	if (bOnlyLeaderEvents){
    		if (!JuEnv.envIsLeader(vtEnv, aVT)){
    			return;
    		}
    	}
        Hashtable<String,Object> h = new Hashtable<String,Object>();
        h.put("name", wName);
        h.put("data", data);
        JuEnv.sendVisualToolEvent(vtEnv,aVT,"ColabComponent","JColabChart",h);
    }

    /**
     * Acts only on a VisualToolEvent from a JColabChart carrying the same wName.
     */
    public void receiveVisualToolEvent(ColabEvent e){
     	if (!"VisualToolEvent".equals(e.name)){
    		return;
    	}
     	
        String type = (String)e.values.get("typeVT");
  		Object source = (Object)e.values.get("source");
  		Object data = (Object)e.values.get("data");
        
  		if ("ColabComponent".equals(type)){
  			if ("JColabChart".equals((String)source)){
  		  		Hashtable h = (Hashtable)data;
  		  		String cname = (String)h.get("name");
  		  		if (cname.equals(wName)){
  		  			// bEvents is off during setPoint so the remote move is not sent back out.
  		  			// Afterwards its earlier value is restored.
  		  			boolean bPrevEvents = bEvents;
  		  			bEvents = false;
  		  			Hashtable hp = (Hashtable)h.get("data");
  		  			// The payload holds data values; they are mapped to this panel's own pixels,
  		  			// which setPoint maps back.
  		  			Rectangle2D dataArea = chartPanel.getScreenDataArea();
  		  			double x = chart.getXYPlot().getDomainAxis().valueToJava2D(
  		  					((Double)hp.get("x")).doubleValue(),dataArea,chart.getXYPlot().getDomainAxisEdge());
  		  			double y = chart.getXYPlot().getRangeAxis().valueToJava2D(
  		  					((Double)hp.get("y")).doubleValue(),dataArea,chart.getXYPlot().getRangeAxisEdge());
  		  			setPoint(x,y);
  		  			bEvents = bPrevEvents;
  		  		}	
  		  	}	
  		}
    }
    
    /**
     * Converts the pixel position to data values, then moves the point whose x lies within half a
     * step. With step 1 and a pointer at x 2.3, the window is (1.8, 2.8), so the point at x 2
     * takes the pointer's y. Points sit a step apart, so at most one matches and the loop stops
     * there. The y goes to pseries, to lseries one index higher and to gExpr's y vector.
     */
    private void setPoint(double x, double y){
        RectangleEdge xAxisLocation = chart.getXYPlot().getDomainAxisEdge();
        RectangleEdge yAxisLocation = chart.getXYPlot().getRangeAxisEdge();
        Rectangle2D dataArea = chartPanel.getScreenDataArea();
        double dx = 0;
    	double sx = gExpr.getStep()/2;
    	double xx = chart.getXYPlot().getDomainAxis().java2DToValue(x,dataArea,xAxisLocation);
    	double yy = chart.getXYPlot().getRangeAxis().java2DToValue(y,dataArea,yAxisLocation);
    	int n = pseries.getItemCount();
    	Vector<Double> vy = gExpr.getValuesY();
    	for (int i=0;i<n;i++){
    		XYDataItem d = pseries.getDataItem(i);
    		dx = d.getX().doubleValue();
    		// move the point lying within half a step of the pointer
    		if (dx>xx-sx && dx<xx+sx){
        		Double yvalue = (double)yy;
        		// getDataItem gives a copy, so the series are changed through updateByIndex.
    			pseries.updateByIndex(i, yvalue);
    			lseries.updateByIndex(i+1, yvalue);
        		vy.setElementAt(yvalue,i);
    			// updateByIndex notifies each series of its change.
    			calculateExtrapolationPoints();
    			break;
    		}
    	}	
		// The event is sent even when no point was in reach, carrying the position as data values.
		Hashtable<String,Object> h = new Hashtable<String,Object>();
		h.put("x", xx);
		h.put("y", yy);
        sendVisualToolEvent(h);
    }
    
    /************* Mouse Listeners *************************************************/

	public void mousePressed(MouseEvent e){
		// Press and drag both move a point; the other mouse handlers do nothing.
		setPoint(e.getX(),e.getY());
	}
	
	public void mouseDragged(MouseEvent e){
		setPoint(e.getX(),e.getY());
	}	
	
	public void mouseReleased(MouseEvent e){
		
	}	
	
	public void mouseMoved(MouseEvent e){
		
	}	
	
	public void mouseClicked(MouseEvent e){
		
	}	
	
	public void mouseEntered(MouseEvent e){
	
	}	
	
	public void mouseExited(MouseEvent e){
	
	}	
    
}
