/*
 * Fits a chosen model curve to one y-variable of the parent graph's data inside an x interval the
 * user drags on a chart, and shares every change with the other participants. Each UI action in
 * actionPerformed, focusLost or mouseReleased is passed to sendVisualToolEvent, which relays it
 * through the parent graph and then applies it locally in doEvent; events from others arrive in
 * receiveVisualToolEvent and also end in doEvent. Parameters a to d live in para..pard, mirrored
 * in txtA..txtD, and are kept per variable in hFitParams. Fitted curve values are kept per
 * variable in hFitData and, when the leader closes the window, saved as a dataset resource.
 * getStatus writes the whole state as XML, and xmlSetConfig reads it back.
 */
package colab.all.vt;

import colab.all.analyses.LM;
import colab.all.analyses.LMException;
import colab.all.analyses.LMfunc;
import colab.all.tools.jfreechart.ColabXYDataset;
import colab.all.vt.views.JvListRender;
import colab.all.vt.views.JvView;
import colab.store.BasicColabResource;
import colab.store.ColabResourceLocation;
import colab.um.JColab;
import colab.um.environment.ColabEvent;
import colab.um.environment.Environment;
import colab.um.tools.JTools;
import colab.um.xml.dataset.JxdDataset;
import colab.um.xml.nanoxml.XMLElement;
import colab.um.xml.types.JxtTools;
import colab.um.xml.types.JxtVariable;

import java.awt.AWTEvent;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.IntervalMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.ui.Layer;
import org.jfree.ui.LengthAdjustmentType;
import org.jfree.ui.RectangleEdge;

/**
 * Window holding a fit control panel on the left and a chart on the right; it listens to its own
 * controls and to mouse drags on the chart.
 */
@SuppressWarnings({"rawtypes","unchecked"})
public class JvtAnalyses extends JColabWindow implements MouseListener, MouseMotionListener, ActionListener, FocusListener{

  static final long serialVersionUID = 5514103838140564513L;

  // Formula texts shown in cbFunctions; doEvent compares the selected text with these constants by
  // equals to decide which parameter rows to show.
  private static final String LineFit = "a*x + b";
  private static final String ParaFit = "a*x^2 + b*x + c";
  private static final String ExpFit = "a*exp(b*x) + c"; 
  private static final String SqrtFit = "a*sqrt(b*x+c) + d"; 
  private static final String LnFit = "a*ln(b*x+c) + d"; 
  private static final String SinFit = "a*sin(b*x+c) + d"; 
  private static final String Reci1Fit = "a/(b*x+c) + d"; 
  private static final String Reci2Fit = "a/(b*x+c)^2 + d"; 

  // The order is significant: the selected index becomes cufunc, and getLMFunc, getFixedParams,
  // getInitFitParams and setFoundFitParams switch on it. Index 0 uses a and b, indexes 1 and 2 use
  // a, b and c, and indexes 3 to 7 use all four.
  private static final Object[] mFitFunctions = { 
    LineFit, ParaFit, ExpFit, SqrtFit, LnFit, SinFit, Reci1Fit, Reci2Fit
  };

  private JPanel  pFit;
  private JPanel  pFitTop;

  private JPanel  pSelectFit;
  private JPanel  pSelectFitCb;
  private JPanel  pSelectFitLbl;
  private JLabel  lblFunction;
  private JLabel  lblVariable;
  private JComboBox cbFunctions;
  private JComboBox cbVariables;

  private JPanel  pParameters;
  private JPanel  pParamsLbl;
  private JPanel  pParamsTxt;
  private JPanel  pParamCb;
  private JLabel  lblA;
  private JLabel  lblB;
  private JLabel  lblC;
  private JLabel  lblD;
  private JTextField txtA;
  private JTextField txtB;
  private JTextField txtC;
  private JTextField txtD;
  private JCheckBox cbA;
  private JCheckBox cbB;
  private JCheckBox cbC;
  private JCheckBox cbD;

  private JPanel  pChiSq;
  private JLabel  lblChiSq;
  private JTextField txtChiSq;

  private JPanel  pActions;
  private JButton btnFit;
  private JButton btnRestore;

  private JPanel  pMsg;
  private JLabel  lblMsg;

  private ChartPanel chartPanel;
  private JFreeChart chart = null;
  private XYPlot plot        = null;
  // Marks the fit interval on the domain axis; its start and end values select the data indexes
  // used by performFit, updateFit and saveDataSet.
  private IntervalMarker intervalMarker;

  // Supplies the data, the variable metadata and the leader flag, and relays outgoing events.
  private JvtGraph parent;

  // Wraps the parent's XY data; it holds the shown series, the fit series named fitSerieName, and
  // the last chi-square.
  private ColabXYDataset cxyds;

  // Format pattern passed to JTools.customFormatDot for parameter fields and the chi-square field.
  private String cfdouble;
  // Used both as the fit series name in cxyds and as the symbol of the dataset written by
  // saveDataSet.
  private String fitSerieName;
  // Index of the selected formula in mFitFunctions; 0 matches the line fit that initComponents
  // selects.
  private int cufunc = 0;
  // Current parameter values a to d, default 1.0; setParamTextFieldAndValue keeps each one equal
  // to its text field.
  private double para = 1.0;
  private double parb = 1.0;
  private double parc = 1.0;
  private double pard = 1.0;

  // Last non-empty fit curve returned by cxyds.updateFit, keyed by y-variable name; saveDataSet
  // writes these in place of raw values.
  private Hashtable<String,Vector<Object>> hFitData = new Hashtable<String, Vector<Object>>();
  // Per y-variable parameters under the keys "para", "parb", "parc" and "pard"; getStatus reads
  // all four keys of every entry.
  private Hashtable<String,Hashtable<String,Double>> hFitParams = new Hashtable<String, Hashtable<String,Double>>();

  // view params

  private String mBaseName = "";
  // View id and y-variable names given by setAnalysisData and written back by getStatus.
  private String mViewId   = "";
  private Vector<String> mVariables = new Vector<String>();

  // parent is assigned before initComponents, because initComponents reads parent.getXYDataset()
  // to build cxyds.
  public JvtAnalyses(JvtGraph p){
    super();
    parent = p;
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    cfdouble = JTools.getAppResourceString("GraphFitFormat");
    fitSerieName = JTools.getAppResourceString("GraphFit");
    initComponents();

    setTitle(JTools.getAppResourceString("GraphAnalysesTitle"));
    setSize(JTools.getSysResourceSize("GraphAnalyses"));
    setResizable(true);
    setMaximizable(true);
    setVisualToolEvent(true);
  }


  // Disables Fit only when every parameter of the current formula is fixed. Example: with the line
  // fit and a and b both checked, the button is off whatever c and d show, because getFixedParams
  // returns only two flags.
  private void setFitButtonStatus(){
    boolean allChecked = true;
    boolean[] fixChecks = getFixedParams(cufunc);
    for(int i=0; i<fixChecks.length; i++){
      allChecked &= fixChecks[i];
    }	
    btnFit.setEnabled(!allChecked);
  }

  // Must run after plot is built, since it reads the domain axis bounds; the new marker spans the
  // whole axis, so each call resets the interval to the full range.
  private void createIntervalComponents(){

    double d0 = plot.getDomainAxis().getLowerBound();
    double d1 = plot.getDomainAxis().getUpperBound();

    intervalMarker = new IntervalMarker(d0, d1);
    intervalMarker.setLabelOffsetType(LengthAdjustmentType.EXPAND);
    intervalMarker.setPaint(new Color(240, 230, 250));
    intervalMarker.setAlpha(0.5f);
    intervalMarker.setOutlineStroke(new BasicStroke(2.0f));
    intervalMarker.setOutlinePaint(new Color(150, 80, 225));
    plot.addDomainMarker(intervalMarker, Layer.BACKGROUND);

  }


  // The action commands double as the event source strings that doEvent tests. Each text field's
  // name equals its command, so focusLost can send the same source as pressing Enter.
  private void addComponentListeners(){

    cbFunctions.setActionCommand("cbFitFunctions");
    cbFunctions.addActionListener(this);

    cbVariables.setActionCommand("cbVariables");
    cbVariables.addActionListener(this);

    txtA.setActionCommand("a");
    txtA.setName("a");
    txtA.addActionListener(this);
    txtA.addFocusListener(this);	

    cbA.setActionCommand("cba");
    cbA.addActionListener(this);

    txtB.setActionCommand("b");
    txtB.setName("b");
    txtB.addActionListener(this);
    txtB.addFocusListener(this);	

    cbB.setActionCommand("cbb");
    cbB.addActionListener(this);

    txtC.setActionCommand("c");
    txtC.setName("c");
    txtC.addActionListener(this);
    txtC.addFocusListener(this);	

    cbC.setActionCommand("cbc");
    cbC.addActionListener(this);

    txtD.setActionCommand("d");
    txtD.setName("d");
    txtD.addActionListener(this);
    txtD.addFocusListener(this);	

    cbD.setActionCommand("cbd");
    cbD.addActionListener(this);

    btnRestore.setActionCommand("bRestore");
    btnRestore.addActionListener(this);

    btnFit.setActionCommand("bFit");
    btnFit.addActionListener(this);
  }




  // Builds the left control panel and the chart. The listeners are attached last, so the initial
  // combo selection and visibility changes made here send no events.
  private void initComponents(){

    pFit = new JPanel(new BorderLayout(2,2));
    pFit.setBorder(BorderFactory.createCompoundBorder(
        BorderFactory.createEtchedBorder(),
        BorderFactory.createEmptyBorder(4, 4,4, 4)
        ));

    pFitTop = new JPanel();
    pFitTop.setLayout(new BoxLayout(pFitTop,BoxLayout.Y_AXIS));
    // Select Variable & Function

    pSelectFit = new JPanel(new BorderLayout(4,4));
    pSelectFitLbl = new JPanel(new GridLayout(2,1,2,2));
    lblVariable = new JLabel(JTools.getAppResourceString("GraphVariable"));
    lblVariable.setForeground(Color.red);
    lblFunction = new JLabel(JTools.getAppResourceString("GraphFunction"));
    lblFunction.setForeground(Color.blue);

    pSelectFitLbl.add(lblVariable);
    pSelectFitLbl.add(lblFunction);

    pSelectFitCb = new JPanel(new GridLayout(2,1,2,2));
    cbVariables = new JComboBox(new DefaultComboBoxModel());
    cbVariables.setRenderer(new JvListRender());
    cbFunctions = new JComboBox(mFitFunctions);

    pSelectFitCb.add(cbVariables);
    pSelectFitCb.add(cbFunctions);


    pSelectFit.add(pSelectFitLbl, BorderLayout.WEST);
    pSelectFit.add(pSelectFitCb, BorderLayout.CENTER);


    // Parameters:

    pParameters = new JPanel(new BorderLayout(2,2));
    pParameters.setBorder(BorderFactory.createTitledBorder(
        JTools.getAppResourceString("GraphParameter")
        )
        );


    pParamsLbl = new JPanel(new GridLayout(4,1,2,2));

    lblA = new JLabel(" a ");
    lblB = new JLabel(" b ");
    lblC = new JLabel(" c ");
    lblD = new JLabel(" d ");

    pParamsLbl.add(lblA);
    pParamsLbl.add(lblB);
    pParamsLbl.add(lblC);
    pParamsLbl.add(lblD);

    pParamsTxt = new JPanel(new GridLayout(4,1,2,2));

    txtA = new JTextField("1");
    txtB = new JTextField("1");
    txtC = new JTextField("1");
    txtD = new JTextField("1");

    pParamsTxt.add(txtA);
    pParamsTxt.add(txtB);
    pParamsTxt.add(txtC);
    pParamsTxt.add(txtD);

    pParamCb = new JPanel(new GridLayout(4,1,2,2));

    cbA = new JCheckBox(JTools.getAppResourceString("GraphFix"));
    cbB = new JCheckBox(JTools.getAppResourceString("GraphFix"));
    cbC = new JCheckBox(JTools.getAppResourceString("GraphFix"));
    cbD = new JCheckBox(JTools.getAppResourceString("GraphFix"));

    pParamCb.add(cbA);
    pParamCb.add(cbB);
    pParamCb.add(cbC);
    pParamCb.add(cbD);

    pParameters.add(pParamsLbl, BorderLayout.WEST);
    pParameters.add(pParamsTxt, BorderLayout.CENTER);
    pParameters.add(pParamCb, BorderLayout.EAST);


    // Actions
    pActions = new JPanel(new GridLayout(2,1,2,2));

    btnRestore = new JButton(JTools.getAppResourceString("GraphRestore"));

    btnFit = new JButton(JTools.getAppResourceString("GraphFit"));
    btnFit.setForeground(Color.blue);

    pActions.add(btnRestore);
    pActions.add(btnFit);

    // Chi
    pChiSq =  new JPanel(new BorderLayout(4,4));
    lblChiSq = new JLabel(JTools.getAppResourceString("GraphChiSquare"));
    lblChiSq.setToolTipText(
        JTools.getAppResourceString("GraphChiSquareDescription")
        );
    txtChiSq = new JTextField("  ");
    txtChiSq.setEditable(false);
    pChiSq.add(lblChiSq, BorderLayout.WEST);
    pChiSq.add(txtChiSq, BorderLayout.CENTER);

    pMsg = new JPanel(new BorderLayout(4,4));
    lblMsg = new JLabel();
    lblMsg.setHorizontalAlignment(SwingConstants.CENTER);
    lblMsg.setVerticalAlignment(SwingConstants.CENTER);
    lblMsg.setForeground(Color.red);
    pMsg.add(lblMsg, BorderLayout.CENTER);

    pFitTop.add(pSelectFit);
    pFitTop.add(Box.createRigidArea(new Dimension(10,10)));
    pFitTop.add(pParameters);
    pFitTop.add(Box.createRigidArea(new Dimension(10,10)));
    pFitTop.add(pChiSq);
    pFitTop.add(Box.createRigidArea(new Dimension(10,10)));
    pFitTop.add(pMsg);

    pFit.add(pFitTop, BorderLayout.NORTH);
    pFit.add(pActions, BorderLayout.SOUTH);

    // init config

    cbFunctions.setSelectedItem(LineFit);
    lblC.setVisible(false);
    txtC.setVisible(false);
    cbC.setVisible(false);
    lblD.setVisible(false);
    txtD.setVisible(false);
    cbD.setVisible(false);
    setFitButtonStatus();

    // cbVariables has no items yet, so var is empty and getXYDataset returns at once;
    // renewChartPanel then builds the chart from cxyds as first created.
    cxyds = ColabXYDataset.createColabXYDataset(parent.getXYDataset());

    String var = JTools.NVL(
        (String)cbVariables.getSelectedItem(),
        ""
        );
    getXYDataset(var);
    renewChartPanel();

    JPanel topMain = new JPanel(new BorderLayout());
    topMain.add(pFit, BorderLayout.WEST);
    topMain.add(chartPanel, BorderLayout.CENTER);

    setContentPane(topMain);
    addComponentListeners();
  }


  // Builds a new plot and chart over cxyds's dataset, neither axis forced to include zero. The
  // chart panel is created once and then reused with setChart, so the component placed in the
  // content pane never changes.
  private void renewChartPanel(){
    NumberAxis xAxis = new NumberAxis(null);
    xAxis.setAutoRangeIncludesZero(false);
    xAxis.setAutoRangeStickyZero(false);
    NumberAxis yAxis = new NumberAxis(null);
    yAxis.setAutoRangeIncludesZero(false);
    yAxis.setAutoRangeStickyZero(false);

    // Removes this window's mouse listeners from a panel that is being reused, so that the
    // re-adding below does not register them twice. plot is non-null only after an earlier call,
    // which also set chartPanel.
    if ( plot != null) chartPanel.removeMouseMotionListener(this);
    if ( chartPanel != null) chartPanel.removeMouseListener(this);
    plot = new XYPlot(cxyds.getDataset(), xAxis, yAxis, new StandardXYItemRenderer(StandardXYItemRenderer.LINES));

    plot.getDomainAxis().setAutoRange(true);
    plot.getRangeAxis().setAutoRange(true);
    plot.setForegroundAlpha(0.5f);
    // A fresh marker is created for each new plot, so rebuilding the chart drops the previous
    // interval.
    createIntervalComponents();
    chart = new JFreeChart(plot);

    chart.clearSubtitles();
    if( chartPanel == null ) {
      chartPanel = new ChartPanel(chart, true);
    } else { chartPanel.setChart(chart); }

    // Mouse zooming is off, so a drag on the chart moves the interval edges in mouseDragged.
    chartPanel.setMouseZoomable(false, false);
    chartPanel.addMouseMotionListener(this);
    chartPanel.addMouseListener(this);	
  }

  // Closing is sent as an event, so every receiver runs the "wAnalysesClosed" branch of doEvent,
  // which saves the data on the leader and hides the window.
  public void doDefaultCloseAction(){
    sendVisualToolEvent("wAnalysesEvent","wAnalysesClosed","JvtAnalyses");
  }

  // The argument is ignored; the window follows the parent graph's closeable setting.
  public void setClosable(boolean b){
    try {
      super.setClosable(parent.isCloseable());	
    } catch (Exception coex){
      exMsg("setClosable("+b+") Exception !",coex);
    } 
  }	

  // Showing the window broadcasts "wAnalysesOpen"; the local doEvent call already shows it through
  // super.setVisible before the call below.
  public void setVisible(boolean b){
    if (b) {
      sendVisualToolEvent("wAnalysesEvent","wAnalysesOpen","JvtAnalyses");
    }
    super.setVisible(b);
  }

  // ActionListener Interface

  public void actionPerformed(ActionEvent e){


    // Each control becomes a "wAnalysesEvent" with its command as source and its current value as
    // data. Fit is the one exception: performFit computes locally first and broadcasts the
    // resulting parameters itself.
    String aCmd = e.getActionCommand();

    if("cbFitFunctions".equals(aCmd)){
      sendVisualToolEvent(
          "wAnalysesEvent",
          aCmd,
          cbFunctions.getSelectedItem()
          );         
    } else if("cbVariables".equals(aCmd)){
      sendVisualToolEvent(
          "wAnalysesEvent",
          aCmd,
          cbVariables.getSelectedItem()
          );         
    } else if("a".equals(aCmd)) {
      sendVisualToolEvent(
          "wAnalysesEvent",
          aCmd,
          txtA.getText()
          );         
    } else if("b".equals(aCmd)) {
      sendVisualToolEvent(
          "wAnalysesEvent",
          aCmd,
          txtB.getText()
          );         
    } else if("c".equals(aCmd)) {
      sendVisualToolEvent(
          "wAnalysesEvent",
          aCmd,
          txtC.getText()
          );         
    } else if("d".equals(aCmd)) {
      sendVisualToolEvent(
          "wAnalysesEvent",
          aCmd,
          txtD.getText()
          );         
    } else if("cba".equals(aCmd)) {
      sendVisualToolEvent(
          "wAnalysesEvent",
          aCmd,
          cbA.isSelected()
          );         
    } else if("cbb".equals(aCmd)) {
      sendVisualToolEvent(
          "wAnalysesEvent",
          aCmd,
          cbB.isSelected()
          );         
    } else if("cbc".equals(aCmd)) {
      sendVisualToolEvent(
          "wAnalysesEvent",
          aCmd,
          cbC.isSelected()
          );         
    } else if("cbd".equals(aCmd)) {
      sendVisualToolEvent(
          "wAnalysesEvent",
          aCmd,
          cbD.isSelected()
          );         
    } else if("bRestore".equals(aCmd)) {
      // Restore sends an empty payload; each receiver resets its own unfixed parameters to 1.0 in
      // doEvent.
      sendVisualToolEvent(
          "wAnalysesEvent",
          aCmd,""
          );         
    } else if("bFit".equals(aCmd)) {
      // performFit already sends a "bFit" event, whose local doEvent runs updateFit; the extra
      // updateFit call redraws the fit once more.
      performFit();
      updateFit();
    }
  }


  // FocusListener Interface

  public void focusGained(FocusEvent e){
  }

  // Leaving a parameter field sends its text even if nothing was edited, with the same source ("a"
  // to "d") as pressing Enter.
  public void focusLost(FocusEvent e){
    if (e.getSource() instanceof JTextField){
      JTextField tf = (JTextField) e.getSource();
      sendVisualToolEvent(
          "wAnalysesEvent",
          tf.getName(),
          tf.getText()
          );		
    }
  }

  // Mouse Interfaces

  public void mouseDragged(MouseEvent e){

    // Converts the mouse x pixel to a domain value, clamps it to the axis bounds, and moves
    // whichever interval edge is nearer. Example: interval [2, 8] and a drag at 3 gives distances
    // 1 and 5, so start becomes 3; at 5 the distances tie at 3, so end becomes 5.
    double x = e.getX();
    RectangleEdge xAxisLocation = chart.getXYPlot().getDomainAxisEdge();
    Rectangle2D dataArea = chartPanel.getScreenDataArea();

    double xx = chart.getXYPlot().getDomainAxis().java2DToValue(x, dataArea, xAxisLocation);

    if ( xx > getUpperBound()){ xx = getUpperBound(); }
    if (xx < getLowerBound() ){ xx = getLowerBound(); }		

    if ( Math.abs(getIntervalStart()-xx) < Math.abs(getIntervalEnd()-xx)){
      setIntervalStart(xx);	
    } else {
      setIntervalEnd(xx);
    }

    // Keeps start no greater than end by swapping the two values.
    if ( getIntervalStart() > getIntervalEnd() ){
      setIntervalRange(getIntervalEnd(), getIntervalStart());
    }

    // to update intervals XY dragging

    chart.getXYPlot().setAxisOffset(chart.getXYPlot().getAxisOffset());

  }

  public void mouseMoved(MouseEvent e) {}
  public void mouseClicked(MouseEvent e) {}
  public void mouseEntered(MouseEvent e) {}
  public void mouseExited(MouseEvent e)  {}
  public void mousePressed(MouseEvent e) {}
  // The interval is broadcast only on release, not at each drag step; any release over the chart
  // sends it, even without a drag. Receivers set the range, and doEvent's updateFit refits the
  // curve over it.
  public void mouseReleased(MouseEvent e){
    Hashtable<String,Object> h = new Hashtable<String,Object>();
    h.put("xstart",getIntervalStart());
    h.put("xend",getIntervalEnd());
    sendVisualToolEvent("wAnalysesEvent","markers",h);
  }

  // functions

  public void setAnalysisBaseName(String name){
    mBaseName = name;
  }


  // Resets every variable's parameters to 1.0 and selects the first variable. It then loads that
  // variable's data, widens the interval to the full domain and redraws the fit. With an empty
  // list the combo is left empty and nothing is loaded.
  public void setAnalysisData(String viewId, Vector<String> yVarNames){
    mViewId = viewId;
    // A shallow copy is stored, so later changes to the caller's vector do not alter mVariables.
    mVariables = (Vector<String>) yVarNames.clone();
    cbVariables.removeAllItems();
    hFitParams.clear();
    for( String yVarName : yVarNames ){
      cbVariables.addItem(yVarName);
      Hashtable<String,Double> h = new Hashtable<String,Double>();
      h.put("para",1.0);
      h.put("parb",1.0);
      h.put("parc",1.0);
      h.put("pard",1.0);
      hFitParams.put(yVarName,h);
    }
    if( ! mVariables.isEmpty() ){
      cbVariables.setSelectedIndex(0);
      getXYDataset(mVariables.firstElement());
      // The interval is set only when a plot exists; the bounds come from the current chart's
      // domain axis.
      if ( plot !=null ) {
        setIntervalRange(getLowerBound(), getUpperBound());
      }
      updateFit();
    }   
  }

  private void setIntervalStart(double x){
    intervalMarker.setStartValue(x);
  }

  private void setIntervalEnd(double x){
    intervalMarker.setEndValue(x);
  }

  private void setIntervalRange(double x0, double x1){
    setIntervalStart(x0);
    setIntervalEnd(x1);
  }

  private double getIntervalStart(){
    return intervalMarker.getStartValue();
  }

  private double getIntervalEnd(){
    return intervalMarker.getEndValue(); 
  }

  private double getLowerBound(){
    return chart.getXYPlot().getDomainAxis().getLowerBound();
  }

  private double getUpperBound(){
    return chart.getXYPlot().getDomainAxis().getUpperBound();
  }

  // np 2, 3 and 4 map to b, c and d; 1 and any other number map to a. It updates the value and its
  // formatted field together but does not touch hFitParams.
  private void setParamTextFieldAndValue(int np, double v){
    String s = JTools.customFormatDot(cfdouble,v);
    switch (np){
    case 2:
      parb = v;
      txtB.setText(s);
      break;
    case 3:
      parc = v;
      txtC.setText(s);
      break;
    case 4:
      pard = v;
      txtD.setText(s);
      break;
    default:
      para = v;
      txtA.setText(s);
      break;
    }
  }
  // A null or empty name is ignored. When setSeriesData returns true the chart is rebuilt, which
  // also resets the interval marker. Series 0 is then painted red, and series 1 blue with a
  // 2-pixel stroke, and both axes are set back to auto range.
  public void getXYDataset(String var){

    if ( ! JTools.hasValue(var) ) return;
    if( cxyds.setSeriesData(parent.getXYDataset(),var) ){
      renewChartPanel();
    }
    XYItemRenderer xyr = chartPanel.getChart().getXYPlot().getRenderer();
    xyr.setSeriesPaint(0,Color.red);
    xyr.setSeriesPaint(1,Color.blue);
    xyr.setSeriesStroke(1, new BasicStroke(2.0f));
    chartPanel.getChart().getXYPlot().getDomainAxis().setAutoRange(true);
    chartPanel.getChart().getXYPlot().getRangeAxis().setAutoRange(true);
    chartPanel.getChart().fireChartChanged();
  }

  private void saveDataSet(){

    // Nothing is written unless there is at least one variable and at least one stored fit.
    if ( cbVariables.getItemCount() < 1 || hFitData.size() < 1 ) return;

    Hashtable<String,JxtVariable> hVars = parent.getViewIdVariables(mVariables);
    Hashtable<String,Vector<Object>> hValues = parent.getViewIdVarValues(mVariables);

    JxdDataset ds = new JxdDataset( fitSerieName );
    // add x 
    JxtVariable xVar = new JxtVariable(Color.black);
    xVar.setSymbol( JvView.getVarNamePart(mBaseName) );
    xVar.setType( cxyds.getSerieDataType() );
    xVar.setVisible(true);
    ds.addVariable(xVar);
    // The x column comes from the base-name variable, limited to the interval's index range.
    // subList excludes its end, hence the +1; example: rx = {3, 7} gives subList(3, 8), five
    // values.
    int[] rx = cxyds.getRange(getIntervalStart(), getIntervalEnd());
    ds.addValues(xVar.getSymbol(), new Vector<Object>(parent.getViewIdVarValues(mBaseName).subList(rx[0], rx[1] + 1)));
    // Each y-variable gets a clone of its metadata, renamed to its plain name. It takes its stored
    // fit curve if one exists, otherwise its raw values over the same index range as x.
    for( String varName : hVars.keySet() ){
      String plainVarName = JvView.getVarNamePart(varName);
      JxtVariable mVar = hVars.get(varName);
      if( mVar != null ){
        JxtVariable fVar = (JxtVariable) mVar.clone();
        fVar.setSymbol(plainVarName);
        ds.addVariable(fVar);
        if( hFitData.containsKey(varName) ){
          Vector<Object> vFitData = hFitData.get(varName);
          ColabXYDataset.addValuesToDataset( ds, plainVarName, vFitData);
        } else {
          Vector<Object> allValues = hValues.get(varName);
          Vector<Object> values = new Vector<Object>();
          int[] r = cxyds.getRange(getIntervalStart(), getIntervalEnd());
          for(int i=r[0]; i<=r[1]; i++){
          	values.add( allValues.get(i) );  
          }
          ds.addValues(plainVarName,values);
        }
      }
    }

    // The dataset is stored as a "colabDataset" resource tagged with this window's room, using its
    // symbol, which is fitSerieName.
    BasicColabResource dataResource = new BasicColabResource(ds.getSymbol(),"colabDataset");
    dataResource.setRoom(getRoom()+"");
    dataResource.setXml( ds.getXML("",true) );
    JColab.catchedResourceManager.saveColabResource(
        dataResource,
        ColabResourceLocation.FROM_CONFIGURATION,
        true
        );

  }

  // Returns one fixed flag per parameter of the formula, in a, b, c, d order: two for index 0,
  // three for 1 and 2, four otherwise. The length and order match getInitFitParams, so both arrays
  // line up in lm.solve.
  private boolean[] getFixedParams(int func){
    boolean[] b;

    switch ( func ){
    case 0:
      b = new boolean[2];
      b[0] = cbA.isSelected();
      b[1] = cbB.isSelected();
      break;
    case 1 :
    case 2 :
      b = new boolean[3];
      b[0] = cbA.isSelected();
      b[1] = cbB.isSelected();
      b[2] = cbC.isSelected();
      break;
    default:
      b = new boolean[4];
      b[0] = cbA.isSelected();
      b[1] = cbB.isSelected();
      b[2] = cbC.isSelected();
      b[3] = cbD.isSelected();
      break;
    }
    return b;
  }

  // Builds the starting guess from the current parameter values, with the same length rules as
  // getFixedParams.
  private double[] getInitFitParams(int func){

    double[] d;

    switch ( func ){
    case 0:
      d = new double[2];
      d[0] = para;
      d[1] = parb;
      break;
    case 1 :
    case 2 :
      d = new double[3];
      d[0] = para;
      d[1] = parb;
      d[2] = parc;
      break;
    default:
      d = new double[4];
      d[0] = para;
      d[1] = parb;
      d[2] = parc;
      d[3] = pard;
      break;
    }
    return d;
  }

  // Only unchecked parameters return to 1.0, and fixed ones keep their values. Callers that need
  // hFitParams updated call saveFitParams afterwards.
  private void restoreDefaultFitParams(){

    if(!cbA.isSelected())
      setParamTextFieldAndValue(1,1.0);
    if(!cbB.isSelected())
      setParamTextFieldAndValue(2,1.0);
    if(!cbC.isSelected())
      setParamTextFieldAndValue(3,1.0);
    if(!cbD.isSelected())
      setParamTextFieldAndValue(4,1.0);
  }

  // Writes back only as many solver results as the formula uses, then stores all four current
  // values for the selected variable.
  private void setFoundFitParams(int func, double[] a){
    if ( func == 0 ){
      setParamTextFieldAndValue(1,a[0]);
      setParamTextFieldAndValue(2,a[1]);
    } else if( func == 1 || func == 2) {
      setParamTextFieldAndValue(1,a[0]);
      setParamTextFieldAndValue(2,a[1]);
      setParamTextFieldAndValue(3,a[2]);
    } else {
      setParamTextFieldAndValue(1,a[0]);
      setParamTextFieldAndValue(2,a[1]);
      setParamTextFieldAndValue(3,a[2]);
      setParamTextFieldAndValue(4,a[3]);
    }
    saveFitParams();
  }

  // Maps the formula index to its model function object, in the order of mFitFunctions; any index
  // outside 0 to 7 yields null.
  private LMfunc getLMFunc(int func){

    LMfunc f;
    switch ( func ){
    case 0:
      f = new LMfunc.LMLin();
      break;
    case 1:
      f = new LMfunc.LMQuad();
      break;
    case 2:
      f = new LMfunc.LMExp();
      break;
    case 3:
      f = new LMfunc.LMSquare();
      break;
    case 4:
      f = new LMfunc.LMLn();
      break;
    case 5:
      f = new LMfunc.LMSin();
      break;
    case 6:
      f = new LMfunc.LMReci1();
      break;
    case 7:
      f = new LMfunc.LMReci2();
      break;
    default:
      f = null;
      break;
    }
    return f;
  }


  void performFit(){

    // Without variables there is nothing to fit, and no event is sent.
    if ( cbVariables.getItemCount() < 1 ) return;

    int max_try = 25;
    int n = 0;
    double chisq = Double.MAX_VALUE;
    double oldchisq;
    LMfunc f = getLMFunc(cufunc);
    double[] guess = getInitFitParams(cufunc);
    boolean[] fixed = getFixedParams(cufunc);

    txtChiSq.setText("");
    // The fields are parsed again before solving, so the typed values are the start point; a field
    // that parses to NaN falls back to 1.0.
    para = JxtTools.doubleValue(txtA.getText(),"error in par a");
    parb = JxtTools.doubleValue(txtB.getText(),"error in par b");
    parc = JxtTools.doubleValue(txtC.getText(),"error in par c");
    pard = JxtTools.doubleValue(txtD.getText(),"error in par d");
    if (Double.isNaN(para)) para = 1.0;
    if (Double.isNaN(parb)) parb = 1.0;
    if (Double.isNaN(parc)) parc = 1.0;
    if (Double.isNaN(pard)) pard = 1.0;
    // The guess is rebuilt here so that it reflects the values just parsed.
    guess = getInitFitParams(cufunc);

    // At least three points must lie in the interval (r[1] - r[0] >= 2). Example: r = {4, 5}
    // returns without fitting or broadcasting, while r = {4, 6} fits three points.
    int[] r = cxyds.getRange(getIntervalStart(), getIntervalEnd());

    if ( r[1]-r[0]<2) return;

    // The previous fit series is dropped before solving; updateFit later passes fitSerieName back
    // to cxyds.updateFit. p[0] and p[1] are the two value arrays of the interval passed to the
    // solver.
    cxyds.removeSeries(fitSerieName);
    final double[][] p = cxyds.getSeriesValues(
        r[0],r[1]
        );

    try {
      LM lm = new LM();
      // Solves again from the previous result as long as chi-square keeps falling, for at most 25
      // rounds. The first round always continues, since oldchisq starts at Double.MAX_VALUE;
      // example: 10 then 4 then 4 stops after the third round. A NaN parameter sets n to max_try,
      // so the loop ends after that round's values are written.
      do {	
        oldchisq = chisq;	
        lm.solve(f, guess, p[0], p[1], fixed);
        chisq = lm.getChiSquared();
        guess = lm.getParams();  // for chisq improvement

        // A null result ends the loop, and the values written in earlier rounds are kept.
        if (guess == null) break;

        // way to look out for NaN in the parameters
        for(int i=0; i<guess.length; i++){
          if (Double.isNaN(guess[i])) n=max_try;
        }

        setFoundFitParams(cufunc,guess);
        n++;

      } while ( chisq < oldchisq  && n<max_try );

      txtChiSq.setText(
          JTools.customFormatDot(cfdouble,chisq)
          );
      lblMsg.setText("");
    } catch (LMException ex){
      lblMsg.setText(ex.getMessage());
    }
    chartPanel.getChart().fireChartChanged();
    // Broadcasts the final parameters; each receiver, this window included, copies them into its
    // fields in doEvent.
    Hashtable<String,Object> h = new Hashtable<String,Object>();
    h.put("para",para);
    h.put("parb",parb);
    h.put("parc",parc);
    h.put("pard",pard);
    sendVisualToolEvent(
        "wAnalysesEvent",
        "bFit",
        h
        );
  }


  // Recomputes the fit curve for the selected variable over the current interval from cufunc and a
  // to d. A non-empty result is stored in hFitData and its chi-square shown. An empty result
  // clears the chi-square field and leaves any earlier hFitData entry as it was.
  private void updateFit(){

    if ( cxyds == null ) return;

    String var = (String) cbVariables.getSelectedItem();
    if ( ! JTools.hasValue(var) ) return;

    cxyds.setFitParameters(cufunc, para, parb, parc, pard);
    Vector<Object> vfitData = cxyds.updateFit(
        fitSerieName,
        var, 
        getIntervalStart(),
        getIntervalEnd()
        );

    if ( vfitData.isEmpty() ){
      txtChiSq.setText("");
    } else {
      hFitData.put(var, vfitData);
      txtChiSq.setText(
          JTools.customFormatDot(cfdouble,cxyds.getLastChiSq())
          );
    }
  }

  // Stores the current four values under the selected variable, creating the entry if needed; with
  // no selection nothing is stored.
  private void saveFitParams(){
    String var = (String) cbVariables.getSelectedItem();
    if( var == null ) return;
    Hashtable<String, Double> h = hFitParams.get(var);
    if ( h == null ){
      h = new Hashtable<String, Double>();
      hFitParams.put(var,h);
    } 
    h.put("para",para);
    h.put("parb",parb);
    h.put("parc",parc);
    h.put("pard",pard);  
  }

  // A variable without an entry gets the defaults for its unfixed parameters. A stored entry
  // overwrites all four values, fixed ones included.
  private void restoreFitParams(){

    String var = (String) cbVariables.getSelectedItem();
    Hashtable<String,Double> h = hFitParams.get(var);
    if ( h == null ){
      restoreDefaultFitParams();
    } else {
      setParamTextFieldAndValue(1,h.get("para").doubleValue());
      setParamTextFieldAndValue(2,h.get("parb").doubleValue());
      setParamTextFieldAndValue(3,h.get("parc").doubleValue());
      setParamTextFieldAndValue(4,h.get("pard").doubleValue());
    }
  }

  /**
   * sendVisualToolEvent
   *
   * Sends the VT graph component event to all receivers and processes it locally.
   *
   * @param type The type of the event.
   * @param source A String that represents the source of the event.
   * @param data A Vector or a String. Depends on the source of the event.
   */
  public void sendVisualToolEvent( String type, Object source, Object data){
    // The event is sent through the parent graph and handled locally right after. source must be
    // a String.
    parent.sendVisualToolEvent(type, source, data);
    doEvent((String) source, data);
  }	

  // Only "VisualToolEvent" events are handled, and of those only the "wAnalysesEvent" type reaches
  // doEvent. The visual-tool flag is switched off while the event is applied and switched back on
  // afterwards.
  public void receiveVisualToolEvent(ColabEvent e){

    if ( ! "VisualToolEvent".equals(e.name) ) return;
    setVisualToolEvent(false);

    String type     = (String) e.values.get("typeVT");
    String source   = (String) e.values.get("source");
    Object data     = e.values.get("data");

    if( "wAnalysesEvent".equals(type) ){
      doEvent(source,data);
    }

    setVisualToolEvent(true);
  }


  // Applies one event to the local state, whether it came from this window or from another
  // participant, then recomputes the fit in every case.
  private void doEvent( String source, Object data){

    if ( "cbFitFunctions".equals(source) ){
      String sfit = (String) data;
      cbFunctions.setSelectedItem(sfit);		
      // The index is read after selecting the text, so cufunc follows the same item that was
      // selected.
      cufunc = cbFunctions.getSelectedIndex();

      // Shows the rows the formula uses: a and b for the line, adds c for the parabola and
      // exponential, and all four otherwise. This matches the array lengths in getFixedParams.
      if ( sfit.equals(LineFit) ) {
        lblC.setVisible(false);
        txtC.setVisible(false);
        cbC.setVisible(false);
        lblD.setVisible(false);
        txtD.setVisible(false);
        cbD.setVisible(false);
      } else if ( sfit.equals(ParaFit) || sfit.equals(ExpFit)) {
        lblC.setVisible(true);
        txtC.setVisible(true);
        cbC.setVisible(true);
        lblD.setVisible(false);
        txtD.setVisible(false);
        cbD.setVisible(false);
      } else {
        lblC.setVisible(true);
        txtC.setVisible(true);
        cbC.setVisible(true);
        lblD.setVisible(true);
        txtD.setVisible(true);
        cbD.setVisible(true);
      }
      setFitButtonStatus();
    } else if ( "cbVariables".equals(source)  ){
      if ( cbVariables.getItemCount() < 1 ) return;

      // Loads the chosen variable's data first, then its stored parameters.
      cbVariables.setSelectedItem(data);
      getXYDataset((String)data);	
      restoreFitParams();
    } else if ( "cba".equals(source) ) {
      // The payload is the checkbox state that actionPerformed boxed as a Boolean.
      cbA.setSelected((Boolean)data);
      setFitButtonStatus();
    } else if ( "cbb".equals(source) ) {
      cbB.setSelected((Boolean)data);
      setFitButtonStatus();
    } else if ( "cbc".equals(source) ) {
      cbC.setSelected((Boolean)data);
      setFitButtonStatus();
    } else if ( "cbd".equals(source) ) {
      cbD.setSelected((Boolean)data);
      setFitButtonStatus();
    } else if ( "a".equals(source) ){
      // Stores the parsed value and saves it for the selected variable; performFit parses the
      // field again before each fit.
      txtA.setText((String)data);
      para = JxtTools.doubleValue((String)data,"error in par a");
      saveFitParams();
    } else if ( "b".equals(source) ){
      txtB.setText((String)data);
      parb = JxtTools.doubleValue((String)data,"error in par b");
      saveFitParams();
    } else if ( "c".equals(source) ){
      txtC.setText((String)data);
      parc = JxtTools.doubleValue((String)data,"error in par c");
      saveFitParams();
    } else if ( "d".equals(source) ){
      txtD.setText((String)data);
      pard = JxtTools.doubleValue((String)data,"error in par d");
      saveFitParams();
    } else if ( "bRestore".equals(source) ){
      restoreDefaultFitParams();
      saveFitParams();
    } else if ( "bFit".equals(source) ){
      // Receivers copy the fitted values into their fields without running the solver; this branch
      // does not update hFitParams.
      Hashtable h = (Hashtable) data;
      setParamTextFieldAndValue(1,(Double)h.get("para"));
      setParamTextFieldAndValue(2,(Double)h.get("parb"));
      setParamTextFieldAndValue(3,(Double)h.get("parc"));
      setParamTextFieldAndValue(4,(Double)h.get("pard"));
    } else if ( "markers".equals(source) ){
      Hashtable h = (Hashtable) data;
      double d0 = ((Double)h.get("xstart")).doubleValue();
      double d1 = ((Double)h.get("xend")).doubleValue();
      setIntervalRange(d0,d1);
    } else if ( "wAnalysesClosed".equals(source) ) {

      if ( parent.isLeader() ) saveDataSet();
      vtwHideWindow();

      hFitData.clear();
      hFitParams.clear();
    } else if ( "wAnalysesOpen".equals(source) ) {
      // super.setVisible is called directly because the overridden setVisible would broadcast the
      // open event again.
      super.setVisible(true);
    }
    updateFit();
  }



  // Restores a saved state: "status" goes to the window status and "viewconfig" to
  // xmlSetViewConfig. The visual-tool flag stays off for the whole restore.
  public void xmlSetConfig(XMLElement xml){
    setVisualToolEvent(false);

    Enumeration e0 = xml.getChildren().elements();
    while ( e0.hasMoreElements() ){		
      XMLElement c = (XMLElement) e0.nextElement();
      String tag = c.getName();

      if ( "status".equals(tag) ) {
        vtwSetStatus(c);
      } else if ( "viewconfig".equals(tag) ) {
        xmlSetViewConfig(c);
      } else {
        warningMsg("xmlSetConfig() unknown tag '"+tag+"' !");
      }
    }
    setVisualToolEvent(true);
  }

  // Reads the view config in two passes. The first collects variables, view id and base name and
  // calls setAnalysisData, which resets parameters and the interval. The second applies the saved
  // selections, values, visibility, interval and per-variable parameters, so they overwrite that
  // reset rather than being overwritten by it.
  private void xmlSetViewConfig(XMLElement xml){

    String cbvar = "";
    String chisq = "";
    Vector<String> vars = new Vector<String>();

    Enumeration e0 = xml.getChildren().elements();
    while ( e0.hasMoreElements() ){		
      XMLElement c = (XMLElement) e0.nextElement();
      String tag = c.getName();
      if ( "var".equals(tag) ){
        vars.add(c.getContent());
      } else if ( "ViewId".equals(tag) ){
        mViewId = c.getContent();
      } else if ( "basename".equals(tag) ){
        setAnalysisBaseName(c.getContent());
      }
    }

    setAnalysisData(mViewId, vars);

    Enumeration e = xml.getChildren().elements();
    while ( e.hasMoreElements() ){
      XMLElement c = (XMLElement) e.nextElement();
      String tag = c.getName();

      if ( "cbFitFunctions".equals(tag) ) {
        // The formula goes through doEvent, so cufunc and the row visibility are updated; the
        // later "vis" attributes then decide the visibility of each field and checkbox.
        doEvent(tag,c.getContent());
      } else if ( "cbVariables".equals(tag) ){
        cbvar = c.getContent();
        // The variable is only selected here; its data is loaded after the loop by getXYDataset.
        cbVariables.setSelectedItem(cbvar);
      } else if ( "a".equals(tag) ) {
        txtA.setText(c.getContent());
        para = JxtTools.doubleValue(c.getContent(),"error in par a");
        // A "vis" attribute that is missing or not "true" hides the field, since equalsIgnoreCase
        // returns false for null.
        txtA.setVisible("true".equalsIgnoreCase(c.getStringAttribute("vis")));
      } else if ( "b".equals(tag) ) {
        txtB.setText(c.getContent());
        parb = JxtTools.doubleValue(c.getContent(),"error in par b");
        txtB.setVisible("true".equalsIgnoreCase(c.getStringAttribute("vis")));
      } else if ( "c".equals(tag) ) {
        txtC.setText(c.getContent());
        parc = JxtTools.doubleValue(c.getContent(),"error in par c");
        txtC.setVisible("true".equalsIgnoreCase(c.getStringAttribute("vis")));
      } else if ( "d".equals(tag) ) {
        txtD.setText(c.getContent());
        pard = JxtTools.doubleValue(c.getContent(),"error in par d");
        txtD.setVisible("true".equalsIgnoreCase(c.getStringAttribute("vis")));
      } else if ( "cba".equals(tag) ) {
        cbA.setSelected("true".equalsIgnoreCase(c.getContent()));
        cbA.setVisible("true".equalsIgnoreCase(c.getStringAttribute("vis")));
      } else if ( "cbb".equals(tag) ) {
        cbB.setSelected("true".equalsIgnoreCase(c.getContent()));
        cbB.setVisible("true".equalsIgnoreCase(c.getStringAttribute("vis")));
      } else if ( "cbc".equals(tag) ) {
        cbC.setSelected("true".equalsIgnoreCase(c.getContent()));
        cbC.setVisible("true".equalsIgnoreCase(c.getStringAttribute("vis")));
      } else if ( "cbd".equals(tag) ) {
        cbD.setSelected("true".equalsIgnoreCase(c.getContent()));
        cbD.setVisible("true".equalsIgnoreCase(c.getStringAttribute("vis")));
      } else if ( "startx".equals(tag) ) {
        double d0 = JxtTools.doubleValue(c.getContent(), "error in startx");
        setIntervalStart(d0);
      } else if ( "endx".equals(tag) ) {
        double d1 = JxtTools.doubleValue(c.getContent(), "error in endx");
        setIntervalEnd(d1);
      } else if ( "tfchisquared".equals(tag) ) {
        chisq = c.getContent();
      } else if ( "hfitParams".equals(tag) ){    
        hFitParams.clear();
        Enumeration e2 = c.getChildren().elements();
        while ( e2.hasMoreElements() ){
          XMLElement c2 = (XMLElement) e2.nextElement();
          String tag2 = c2.getName();
          if ( "pvar".equals(tag2) ){ // name=varName
            String pvar = c2.getStringAttribute("name");
            Hashtable<String,Double> h = new Hashtable<String,Double>();
            Enumeration e3 = c2.getChildren().elements();
            while ( e3.hasMoreElements() ){
              XMLElement c3 = (XMLElement) e3.nextElement();
              String tag3 = c3.getName();
              String value = c3.getContent();
              // A stored "null" value becomes 1, the default parameter value.
              if ("null".equals(value) ) { value = "1"; }
              h.put(tag3,Double.valueOf(value));
            }
            hFitParams.put(pvar,h);
          }
        }        
      }
    }

    // The values read from tags a to d are stored for the selected variable, replacing that
    // variable's entry from hfitParams.
    saveFitParams();
    getXYDataset(cbvar);

    updateFit();
    // The saved chi-square text is set after updateFit, so it replaces the computed value.
    txtChiSq.setText(chisq);
  }

  // Re-applies resizing and maximizing before the parent's run; any exception is reported through
  // exMsg rather than thrown.
  @Override
  public void run(Environment e, String config) {
    try {
      setResizable(true);
      setMaximizable(true);
      super.run(e, config);
    } catch (Exception ex){
      exMsg("Exception calling parent run() method !", ex);
    }
  }

  // Writes the state in the XML layout that xmlSetConfig and xmlSetViewConfig read back, tag for
  // tag. Each "pvar" entry needs all four parameter keys.
  public String getStatus(){

    StringBuffer s = new StringBuffer(1024);
    s.append("<JvtAnalyses>\n");
    s.append("<status>\n");
    s.append( vtwGetStatus("\t") );
    s.append("</status>\n");
    s.append("<viewconfig>\n");
    s.append("<ViewId>"+mViewId+"</ViewId>\n");
    s.append("<basename>"+JTools.xmlEscape(mBaseName)+"</basename>\n");
    for ( String var : mVariables ){
      s.append("<var>"+JTools.xmlEscape(var)+"</var>" );
    }
    s.append("<cbFitFunctions>"+(String) cbFunctions.getSelectedItem()+"</cbFitFunctions>\n");
    s.append("<cbVariables>"+JTools.xmlEscape((String) cbVariables.getSelectedItem())+"</cbVariables>\n");
    s.append("<a vis=\""+Boolean.toString(txtA.isVisible())+"\">"+JTools.xmlEscape(txtA.getText())+"</a>\n");
    s.append("<b vis=\""+Boolean.toString(txtB.isVisible())+"\">"+JTools.xmlEscape(txtB.getText())+"</b>\n");
    s.append("<c vis=\""+Boolean.toString(txtC.isVisible())+"\">"+JTools.xmlEscape(txtC.getText())+"</c>\n");
    s.append("<d vis=\""+Boolean.toString(txtD.isVisible())+"\">"+JTools.xmlEscape(txtD.getText())+"</d>\n");
    s.append("<cba vis=\""+Boolean.toString(cbA.isVisible())+"\">"+Boolean.toString(cbA.isSelected())+"</cba>\n");
    s.append("<cbb vis=\""+Boolean.toString(cbB.isVisible())+"\">"+Boolean.toString(cbB.isSelected())+"</cbb>\n");
    s.append("<cbc vis=\""+Boolean.toString(cbC.isVisible())+"\">"+Boolean.toString(cbC.isSelected())+"</cbc>\n");
    s.append("<cbd vis=\""+Boolean.toString(cbD.isVisible())+"\">"+Boolean.toString(cbD.isSelected())+"</cbd>\n");
    s.append("<startx>"+Double.toString(getIntervalStart())+"</startx>\n");
    s.append("<endx>"+Double.toString(getIntervalEnd())+"</endx>\n");
    s.append("<tfchisquared>"+txtChiSq.getText()+"</tfchisquared>\n");
    s.append("<hfitParams>\n");
    for ( String key : hFitParams.keySet() ){
      Hashtable<String,Double> h = hFitParams.get(key);
      s.append("<pvar name=\""+JTools.xmlEscape(key)+"\">\n");
      s.append("<para>"+h.get("para").toString()+"</para>\n");
      s.append("<parb>"+h.get("parb").toString()+"</parb>\n");
      s.append("<parc>"+h.get("parc").toString()+"</parc>\n");
      s.append("<pard>"+h.get("pard").toString()+"</pard>\n");
      s.append("</pvar>\n");
    }
    s.append("</hfitParams>\n");
    s.append("</viewconfig>\n");
    s.append("</JvtAnalyses>\n");
    return s.toString();
  }

  // Releases components, chart and data after the parent's cleanup; no other method of this window
  // can be used afterwards, since the fields they need are null.
  public void cleanUp(){

    super.cleanUp();

    txtA	=null;
    txtB	=null;
    txtC	=null;
    txtD =null;
    cbA	=null;
    cbB	=null;
    cbC	=null;
    cbD =null;
    cbFunctions	= null;
    cbVariables = null;
    btnFit      = null;
    btnRestore  = null;

    // The series are removed before the reference is dropped, while cxyds is still reachable.
    if ( cxyds != null ) cxyds.removeAllSeries();
    cxyds       = null;
    chartPanel.removeMouseMotionListener(this);
    chartPanel.removeMouseListener(this);
    chart       = null;
    chartPanel  = null;
    plot        = null;
    hFitData    = null;
    hFitParams  = null;
    parent      = null;

    removeAll();
  }

}
