package colab.all.vt;

import colab.all.analyses.Statistics;
import colab.all.vt.views.JvDoubleCellRenderer;
import colab.all.vt.views.JvVarCellRender;
import colab.um.environment.ColabEvent;
import colab.um.environment.Environment;
import colab.um.tools.JTools;
import colab.um.xml.nanoxml.XMLElement;
import colab.um.xml.types.JxtTools;
import colab.um.xml.types.JxtVariable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * Internal window with two read-only tabs. Tab 0 holds descriptive statistics per variable and tab
 * 1 the linear correlation matrix. Opening, closing and tab changes are sent as visual tool events
 * so that other copies follow.
 */
public class JvtStats extends JColabWindow implements ActionListener,
  ChangeListener  {

  // serialVersionUID
  static final long serialVersionUID = -3877480223809057306L;

  // MyReadOnlyTableModel
  class MyReadOnlyTableModel extends DefaultTableModel {

    // serialVersionUID
    static final long serialVersionUID = -8308656499395100920L;

    /**
     * Cells are read-only so the tables can only be viewed and copied.
     */
    public boolean isCellEditable(int row, int col) {
      return false;
    }
  }

  // Internal statistical application variables used in JvtStats()
  // NOTE: Order has to be the same as the order of the constants below !!!

  private final static String[] statAppResourceKeys = {
    "statsNumSamp", "statsMean", "statsMedian",
    "stats1Q", "stats3Q", "statsVariation",
    "statsSD", "statsMin", "statsMax", "statsSum"
  };

  // Private constants used internal to the JvtStats class
  private final static int STAT_NUMSAMP = 0;
  /**
   * Each constant is also a row index: initializeStats() passes the row number to getStatValue().
   * Reordering either list without the other mislabels rows.
   */
  private final static int STAT_MEAN = 1;
  private final static int STAT_MEDIAN = 2;
  private final static int STAT_1Q = 3;
  private final static int STAT_3Q = 4;
  private final static int STAT_VAR = 5;
  private final static int STAT_SD = 6;
  private final static int STAT_MIN = 7;
  private final static int STAT_MAX = 8;
  private final static int STAT_SUM = 9;

  // Private JvtStats component(s)
  private JTabbedPane jtp = null;

  // Private data members
  private DefaultTableModel stats_tablemodel;
  private JTable stats_table;

  private DefaultTableModel lincor_tablemodel;
  private JTable lincor_table;

  private JvtTable parent;

  private String mViewId = "";
  private Vector<String> mVariables = new Vector<String>();

  // resource
  private String[] statAppResourceStrings;
  private String statsVarResourceString;

  /**
   * Construct JvtStats
   *
   * @param p the parent JvtTable object that is used.
   */
  public JvtStats(JvtTable p) {
    super();

    parent = p;

    initComponents();

    // resources
    int nres = statAppResourceKeys.length;
    statsVarResourceString = JTools.getAppResourceString("statsVar");
    statAppResourceStrings = new String[nres];
    for(int i=0; i<nres; i++) {
      statAppResourceStrings[i] = JTools.getAppResourceString(
        statAppResourceKeys[i]);
    }

    setTitle(JTools.getAppResourceString("TableStatsTitle"));
    setSize(JTools.getSysResourceSize("TableStats"));
    setResizable(true);
    setMaximizable(true);

    setVisualToolEvent(true);
  }

  /**
   * initComponents
   */
  private void initComponents() {
    stats_tablemodel = new MyReadOnlyTableModel();
    stats_table = new JTable(stats_tablemodel);
    stats_table.getTableHeader().setDefaultRenderer(new JvVarCellRender());
    JScrollPane jScrollPane11 = new JScrollPane();
    jScrollPane11.getViewport().add(stats_table);

    lincor_tablemodel = new MyReadOnlyTableModel();
    lincor_table = new JTable(lincor_tablemodel);
    lincor_table.getTableHeader().setDefaultRenderer(new JvVarCellRender());
    JScrollPane jScrollPane12 = new JScrollPane();
    jScrollPane12.getViewport().add(lincor_table);

    jtp = new JTabbedPane();
    jtp.addChangeListener(this);
    jtp.add(JTools.getAppResourceString("TableStatsTitle"), jScrollPane11);
    jtp.add(JTools.getAppResourceString("statsLinCor"), jScrollPane12);
    getContentPane().add(jtp);

    // keyboard shortcuts
    KeyStroke copy = KeyStroke.getKeyStroke(KeyEvent.VK_C , InputEvent.CTRL_MASK, false);
    // Ctrl+C only works while the tabbed pane has focus. It copies the table of the selected tab.
    jtp.registerKeyboardAction(this , "copyTable" , copy , JComponent.WHEN_FOCUSED);
  }

  public void doDefaultCloseAction() {
    // Closing only sends the event; the actual hide happens in doEvent() through vtwHideWindow().
    sendVisualToolEvent("wStatsEvent", "wStatsClosed", "JvtStats");
  }

  public void setClosable(boolean b) {
    try {
      // The argument is ignored, so whether the window can be closed always follows the parent
      // table.
      super.setClosable(parent.isCloseable());
    } catch (Exception coex) {
      exMsg("setClosable("+b+") Exception !", coex);
    }
  }

  public void setVisible(boolean b) {
    if(b) {
      sendVisualToolEvent("wStatsEvent", "wStatsOpen", "JvtStats");
    }
    super.setVisible(b);
  }

  /**
   * stateChanged
   */
  public void stateChanged(ChangeEvent e) {
    int index = jtp.getSelectedIndex();
    // A tab change is sent with the index as a decimal string; doEvent() parses it back.
    sendVisualToolEvent("wStatsEvent", "tabbedpane", Integer.toString(index));
  }

  /**
   * ActionListener Interface
   */
  public void actionPerformed(ActionEvent e) {

    String aCmd = e.getActionCommand();
    if("copyTable".equals(aCmd)) {
      if(jtp.getSelectedIndex() == 0) {
        JTools.copyDataToClipboard(stats_table);
      } else {
        JTools.copyDataToClipboard(lincor_table);
      }
    }
  }

  /**
   * getStatValue()
   */
  private double getStatValue(int n, double[] y) {

    // n is a row index from 0 to 9; any other value gives 0.0.
    double d = 0.0;

    switch(n) {
      case STAT_NUMSAMP: d = Statistics.numSamp(y); break;
      case STAT_MEAN: d = Statistics.mean(y); break;
      case STAT_MEDIAN: d = Statistics.median(y); break;
      case STAT_1Q: d = Statistics.firstQuartile(y); break;
      case STAT_3Q: d = Statistics.thirdQuartile(y); break;
      case STAT_VAR: d = Statistics.variation(y); break;
      case STAT_SD: d = Statistics.standardDeviation(y); break;
      case STAT_MIN: d = Statistics.minimum(y); break;
      case STAT_MAX: d = Statistics.maximum(y); break;
      case STAT_SUM: d = Statistics.sum(y); break;
    }

    return d;
  }

  /**
   * calculateLinearCorrelations()
   */
  private void calculateLinearCorrelations(int nvar,
    Vector vnames, Vector vdata) {

    // calc. linear correlations for all relations: O(n^2)
    double[][] linvar = new double[nvar][nvar];
    // Every ordered pair is visited and both cells are written, so the matrix is symmetric. For
    // nvar = 3 there are 9 visits and 6 correlation calls. The diagonal is fixed at 1.0 without
    // being computed.
    for(int i=0; i<nvar; i++) {

      double[] y = (double[])vdata.get(i);
      for(int j=0; j<nvar; j++) {

        double[] x = (double[])vdata.get(j);

        // calculate or set to identity (1.0) matrix
        double lv = (i==j) ? 1.0 : Statistics.lineairCorrelation(x, y);

        // set to both i,j and j,i
        linvar[i][j] = lv;
        linvar[j][i] = lv;
      }
    }

    // initialize table
    lincor_tablemodel.setRowCount(0);
    lincor_tablemodel.setColumnCount(0);
    lincor_tablemodel.addColumn(statsVarResourceString);

    // add all column headers
    for(int j=0; j<nvar; j++) {
      String v_name = (String)vnames.get(j);
      lincor_tablemodel.addColumn(v_name);
    }

    // add all row values and headers
    for(int i=0; i<nvar; i++) {
      Vector<Object> rowdata = new Vector<Object>();

      String v_name = (String)vnames.get(i);
      rowdata.add(v_name);

      for(int j=0; j<nvar; j++) {
        rowdata.add(linvar[i][j]);
      }
      lincor_tablemodel.addRow(rowdata);
    }

    // set the cell renderer for the first column
    TableColumn col = lincor_table.getColumnModel().getColumn(0);
    col.setCellRenderer(new JvVarCellRender(false));

    // set cell renderer all other columns
    for(int i=1; i<lincor_table.getColumnModel().getColumnCount(); i++) {
      lincor_table.getColumnModel().getColumn(i).setCellRenderer(
        new JvDoubleCellRenderer());
    }
  }

  /**
   * initializeStats()
   *
   * Returns true when succeeded to add values to the table, false else.
   */
  public boolean initializeStats(String viewId, Vector yVarNames) {

    mViewId = viewId;
    // The list is copied so later changes by the caller do not alter what getStatus() writes.
    mVariables = (Vector)yVarNames.clone();

    // initialize Table Model
    stats_tablemodel.setRowCount(0);
    stats_tablemodel.setColumnCount(0);
    stats_tablemodel.addColumn(statsVarResourceString);

    // add the first column with all the rows, fill the rows empty
    int nstat = statAppResourceKeys.length;
    // There is one row per statistic, with its label in the first cell. Each variable that has
    // values adds one cell to every row; with 2 such variables, each row has 3 cells.
    Vector<Vector<Object>> vstat = new Vector<Vector<Object>>();
    for(int i=0; i<nstat; i++) {
      Vector<Object> v = new Vector<Object>();
      v.add(statAppResourceStrings[i]);
      vstat.add(v);
    }

    // get hashtables
    Hashtable<String, JxtVariable> hVars =
      parent.getViewIdVariables(mVariables);
    Hashtable<String, Vector<Object> > hValues =
      parent.getViewIdVarValues(mVariables);

    // vectors used to calculate linear correlations
    Vector<String> vnames = new Vector<String>();
    Vector<double[]> vdata = new Vector<double[]>();

    // calculate all statistics per variable
    for(String varName: JTools.sortHashtableStringKeys(hVars)) {

      Vector values = hValues.get(varName);

      int nvalues = values.size();
      // A variable with no values gets no column and is left out of the correlations.
      if(nvalues > 0) {

        JxtVariable var = (JxtVariable)hVars.get(varName);

        double[] y = new double[nvalues];
        for(int i=0; i<nvalues; i++) {
          y[i] = JxtTools.doubleValue(var.getType(), values.get(i));
        }

        stats_tablemodel.addColumn(varName);
        for(int i=0; i<nstat; i++) {
          vstat.elementAt(i).add(Double.valueOf(getStatValue(i, y)));
        }

        // linear correlations
        vnames.add(varName);
        vdata.add(y);
      }
      else {
        warningMsg("initializeStats(): variable is null.");
      }
    }
    debugMsg("initializeStats(): data size = "+vdata.size());
    // With no usable variable, the table keeps just the label column with no rows, and the
    // correlation tab is not rebuilt.
    if(vdata.size() == 0) {
      return false;
    }

    // add all rows
    for(int i=0; i<nstat; i++) {
      // Rows are added only after every column exists, so each row matches the column count.
      stats_tablemodel.addRow(vstat.elementAt(i));
    }

    // set the cell renderer for all the value columns
    for(int i=1; i<stats_table.getColumnModel().getColumnCount(); i++) {
      stats_table.getColumnModel().getColumn(i).setCellRenderer(
        new JvDoubleCellRenderer());
    }

    // calculate linear correlations for the variables that have values
    calculateLinearCorrelations(vdata.size(), vnames, vdata);

    return true;
  }

  /**
   * Send the event from the Visual Tool.
   *
   * @param type the type of the Visual Tool.
   * @param source of the data
   * @param data the trigger information
   */
   public void sendVisualToolEvent(String type, Object source, Object data) {

     // Besides broadcasting through the parent table, the event is also applied to this window.
     parent.sendVisualToolEvent(type, source, data);

     // foward the event to itself
     doEvent((String)source, data);
   }

  /**
   * Receive the event the Visual Tool (Objects).
   *
   * @param e The event that is send by a Visual Tool
   *
   */
  public void receiveVisualToolEvent(ColabEvent e) {

    if(!"VisualToolEvent".equals(e.name)) return;

    // prevent loop
    setVisualToolEvent(false);

    // get values
    String type = (String)e.values.get("typeVT");
    String source = (String)e.values.get("source");
    Object data = e.values.get("data");

    // process ColabToolEvents (event objects) of this visual tool
    if("wStatsEvent".equals(type)) doEvent(source, data);

    // do loop
    setVisualToolEvent(true);
  }

  /**
   * doEvent() executes the event.
   *
   * @param source the name of the event.
   * @param data the event data.
   */
  private void doEvent(String source, Object data) {

    if("wStatsClosed".equals(source)) {
      vtwHideWindow();
    } else if("wStatsOpen".equals(source)) {
      // This calls super so that setVisible() here does not send the open event again.
      super.setVisible(true);
    } else if("tabbedpane".equals(source)) {
      jtp.setSelectedIndex(JxtTools.intValue((String)data));
    }
  }

  /**
   * Set the config from an XML element.
   *
   * @param xml the XML config object.
   */
  public void xmlSetConfig(XMLElement xml) {

    // prevent loop
    setVisualToolEvent(false);

    String tag;
    XMLElement c;
    Enumeration e0 = xml.getChildren().elements();
    while(e0.hasMoreElements()) {
      c = (XMLElement)e0.nextElement();
      tag = c.getName();
      if("status".equals(tag)) {
        vtwSetStatus((XMLElement)c);
      } else if("viewconfig".equals(tag)) {
        xmlSetViewConfig((XMLElement)c);
      }
      // unknown
      else warningMsg("xmlSetConfig() unknown tag '"+tag+"' !");
    }

    // do loop
    setVisualToolEvent(true);
  }

  /**
   * Set the view config.
   *
   * @param xml the viewconfig element
   */
  private void xmlSetViewConfig(XMLElement xml) {

    XMLElement c;
    Enumeration e = xml.getChildren().elements();
    while(e.hasMoreElements()) {
      c = (XMLElement)e.nextElement();
      String tag = c.getName();

      // viewid
      if("viewid".equals(tag)) {
        mViewId = c.getContent();
      }
      // variables names for the view
      else if("vars".equals(tag) && JTools.hasValue(mViewId)) {

        // add variable names
        Vector<String> v = new Vector<String>();
        Enumeration e2 = c.getChildren().elements();
        while(e2.hasMoreElements()) {
          XMLElement c2 = (XMLElement)e2.nextElement();
          if("var".equals(c2.getName())) {
            v.add(c2.getContent());
          }
        }

        // initialize the Stats window
        if(initializeStats(mViewId, v)) {

          // open/close the window
          vtwToggleWindow();
        }
      }
      // active tabbedpane
      else if("tabbedpane".equals(tag)) {
        jtp.setSelectedIndex(JxtTools.intValue((String)c.getContent()));
      }
    }
  }

  /**
   * Runs the base window classes with a config object.
   */
  public void run(Environment e, String config) {
    try {
      setResizable(true);
      setMaximizable(true);
      super.run(e, config);
    } catch(Exception ex) {
      exMsg("Exception calling parent run() method !", ex);
    }
  }

  /**
   * Returns the Status of the VisualTool in XML format.
   */
  public String getStatus() {
    StringBuffer s = new StringBuffer(1024);

    s.append("<JvtStats>\n");
    s.append("<status>\n");
    s.append(vtwGetStatus("\t"));
    s.append("</status>\n");
    // View settings are only saved while the window is visible and has a view id, so a hidden
    // window restores without statistics.
    if(this.isVisible() && JTools.hasValue(mViewId)) {

      // view configuration
      s.append("<viewconfig>\n");

      // view id
      s.append("<viewid>" + JTools.xmlEscape(mViewId) + "</viewid>\n");

      // variable names
      if(!mVariables.isEmpty()) {
        s.append("<vars>\n");
        for(String varName: mVariables) {
          s.append("<var>" + JTools.xmlEscape(varName) + "</var>\n");
        }
        s.append("</vars>\n");
      }

      // tabbed pane
      s.append("<tabbedpane>" + Integer.toString(jtp.getSelectedIndex())
        + "</tabbedpane>\n");

      // end of view config
      s.append("</viewconfig>\n");
    }
    s.append("</JvtStats>\n");

    return s.toString();
  }

  /**
   * Cleanup if closing/removing the JvtStats window.
   */
  public void cleanUp() {
    super.cleanUp();

    // The tab listener is removed before the references are cleared, so a late tab change cannot
    // reach a half-cleared window.
    jtp.removeChangeListener(this);

    // remove references of this object for the garbage collection
    parent = null;
    stats_table = null;
    lincor_table = null;
    stats_tablemodel = null;
    lincor_tablemodel = null;
    this.removeAll();
  }

} //class JvtStats
