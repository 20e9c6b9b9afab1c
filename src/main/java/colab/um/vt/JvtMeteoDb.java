/*
 * A Swing tool window lets the user pick a data source, one of its tables and one or more
 * variables, plus a from/to date pair. On "select" it publishes an XML phenomenon context for
 * those variables and sends the choice to the environment as an action. The source/table/variable
 * catalog comes from the config XML that run passes to xmlSetStatus, which fills a three-level
 * Hashtable. getStatus writes that catalog and the current selection back in the same tag layout.
 * User list selections and date entries are broadcast as visual tool events, and instances that
 * are not the leader replay them in receiveVisualToolEvent.
 */
package colab.um.vt;

import colab.all.vt.JColabWindow;
import colab.um.environment.ColabEvent;
import colab.um.environment.ColabTool;
import colab.um.environment.Environment;
import colab.um.tools.JTools;
import colab.um.vt.util.JuEnv;
import colab.um.vt.util.JuTools;
import colab.um.xml.nanoxml.XMLElement;
import colab.um.xml.types.JxtVariable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Works as both a ColabTool driven by run and updateEvent and as the ActionListener for its own
 * button and text fields.
 */
public class JvtMeteoDb
     extends JColabWindow
  implements ColabTool, ActionListener
{
	static final long serialVersionUID = 138194272088565276L;
	//GUI fields
  private JPanel pTop;
  private JLabel lblSource, lblTable, lblVars, lblSelect;
  private JPanel pCenter;
  private JList lstSource, lstTable, lstVars;
  private JPanel pSelect;
  private JButton btnSelect;
  private JLabel lblFrom, lblTo;
  private JTextField txtFrom, txtTo;
  private JPanel pSouth;
  private JTextArea txtOut;

  //Controlling local vars
  private boolean bEvents;

  /**
   * The catalog as source name, then table name, then variable symbol, mapping to the variable
   * description; it is filled only by xmlAddDatabase and xmlAddTable.
   */
  private Hashtable <String,Hashtable <String,Hashtable <String,JxtVariable>>> sources;
  /**
   * Cursor into the table map of the source most recently read by xmlAddDatabase; xmlAddTable adds
   * tables to whatever map this points at.
   */
  private Hashtable <String,Hashtable <String,JxtVariable>> xml_table;
  /**
   * Cursor into the variable map of the table most recently named in xmlAddTable; later variable
   * tags of that table land here.
   */
  private Hashtable <String,JxtVariable> xml_vars;

  public JvtMeteoDb()
  {
    // Listeners act on selections only while this is true; config restore and remote replay clear
    // it around their programmatic changes.
    bEvents = true;
    sources = new Hashtable<String,Hashtable <String,Hashtable <String,JxtVariable>>>();
    try
    {
      // A failure while building the widgets is reported, and the window still gets its title and
      // size below.
      getContentPane().add(createComponents(), BorderLayout.CENTER);
      pack();
    } catch (Exception ex) { exMsg("Creator method exception !",ex); }

    setTitle(JTools.getAppResourceString("MeteoDbTitle"));
    setSize(JTools.getSysResourceSize("MeteoDb"));
    setResizable(false);
    setMaximizable(false);
  }

  /**
   * Builds a grid of four columns under matching labels: source list, table list, variable list,
   * and the date/select panel, with the output area underneath.
   */
  private JPanel createComponents()
  {
    //Top grouping
    pTop = new JPanel(new GridLayout(1,4));
    lblSource = new JLabel(JTools.getAppResourceString("MeteoDbSourceLabel"),SwingConstants.CENTER);
    lblTable  = new JLabel(JTools.getAppResourceString("MeteoDbTableLabel"),SwingConstants.CENTER);
    lblVars   = new JLabel(JTools.getAppResourceString("MeteoDbVarsLabel"),SwingConstants.CENTER);
    lblSelect = new JLabel(JTools.getAppResourceString("MeteoDbSelectionLabel"),SwingConstants.CENTER);
    pTop.add(lblSource);
    pTop.add(lblTable);
    pTop.add(lblVars);
    pTop.add(lblSelect);

    //Central grouping
    pCenter = new JPanel(new GridLayout(1,4));
    // Single selection, because each source choice drives the contents of the table list through
    // valueChangedS.
    lstSource = new JList(new DefaultListModel());
    lstSource.addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e) { valueChangedS(e); }
    });
    lstSource.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    JScrollPane jScrollPane11 = new JScrollPane();
    jScrollPane11.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
    jScrollPane11.getViewport().add(lstSource);

    lstTable = new JList(new DefaultListModel());
    lstTable.addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e) { valueChangedT(e); }
    });
    lstTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    JScrollPane jScrollPane12 = new JScrollPane();
    jScrollPane12.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
    jScrollPane12.getViewport().add(lstTable);

    lstVars = new JList(new DefaultListModel());
    lstVars.addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e) { valueChangedV(e); }
    });
    // Several variables may be chosen at once, unlike source and table; getSelectedVars collects
    // them all.
    lstVars.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    JScrollPane jScrollPane13 = new JScrollPane();
    jScrollPane13.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
    jScrollPane13.getViewport().add(lstVars);

    pSelect = new JPanel(new GridLayout(5,1));
     pSelect.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
    lblFrom = new JLabel(JTools.getAppResourceString("MeteoDbDate1Label"));
    lblTo   = new JLabel(JTools.getAppResourceString("MeteoDbDate2Label"));
    txtFrom = new JTextField(JTools.getAppResourceString("MeteoDbDate1Value"));
     txtFrom.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
    txtTo   = new JTextField(JTools.getAppResourceString("MeteoDbDate2Value"));
     txtTo.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
    btnSelect = new JButton(JTools.getAppResourceString("MeteoDbSelectLabel"));
    // The action commands set here are the strings actionPerformed and receiveVisualToolEvent
    // switch on, so they must stay in step.
    btnSelect.setActionCommand("select");
    btnSelect.addActionListener(this);
    txtFrom.setActionCommand("txtFrom");
    txtFrom.addActionListener(this);
    txtTo.setActionCommand("txtTo");
    txtTo.addActionListener(this);
    pSelect.add(lblFrom);
    pSelect.add(txtFrom);
    pSelect.add(lblTo);
    pSelect.add(txtTo);
    pSelect.add(btnSelect);

    pCenter.add(jScrollPane11);
    pCenter.add(jScrollPane12);
    pCenter.add(jScrollPane13);
    pCenter.add(pSelect);

    //South grouping
    pSouth = new JPanel(new BorderLayout());
     pSouth.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
    txtOut = new JTextArea();
    // Disabled so the area only shows messages: a bad-selection notice, the send notice, or
    // phenomenon info text.
    txtOut.setEnabled(false);
    txtOut.setBackground(Color.darkGray);
    pSouth.add(txtOut,BorderLayout.CENTER);

    //Main panel
    JPanel top = new JPanel();
    top.setBorder(new EmptyBorder(2,2,2,2));
    top.setLayout(new BorderLayout());
    top.add(pTop,BorderLayout.NORTH);
    top.add(pCenter,BorderLayout.CENTER);
    top.add(pSouth,BorderLayout.SOUTH);
    return top;
  }

  /**
   * Returns the selected variable symbols in list order, or an empty vector when nothing is
   * selected, which actionPerformed treats as a bad selection.
   */
  private Vector<String> getSelectedVars()
  {
    Vector<String> sv = new Vector<String>();
    int []s = lstVars.getSelectedIndices();
    DefaultListModel m = (DefaultListModel)lstVars.getModel();
    for(int i=0;i<s.length;i++)
      sv.add((String)m.getElementAt(s[i]));
    return sv;
  }

  /**
   * Lists source names sorted, and empties the table list, since any earlier table entries
   * belonged to a source no longer selected.
   */
  private void fillSources()
  {
    DefaultListModel m = (DefaultListModel)lstSource.getModel();
    m.clear();
    for(String key : JTools.sortHashtableStringKeys(sources))
      m.addElement(key);
    
    DefaultListModel m2 = (DefaultListModel)lstTable.getModel();
    m2.clear();
  }

  /**
   * Expects s to be a key of sources; lists its tables sorted and empties the variable list, which
   * belonged to the previous table.
   */
  private void fillTables(String s)
  {
    DefaultListModel m = (DefaultListModel)lstTable.getModel();
    m.clear();
    Hashtable<String, Hashtable <String,JxtVariable>> h =  sources.get(s);
    for(String key : JTools.sortHashtableStringKeys(h))
      m.addElement(key);
    
    DefaultListModel m2 = (DefaultListModel)lstVars.getModel();
    m2.clear();
  }
  /**
   * Shows each variable's symbol in key order; xmlAddTable keys every variable by its symbol, so
   * key and shown text match.
   */
  private void fillVars(String s, String t)
  {
    DefaultListModel m = (DefaultListModel)lstVars.getModel();
    m.clear();
    Hashtable<String, Hashtable <String,JxtVariable>> h = sources.get(s);
    Hashtable<String, JxtVariable> v = h.get(t);
    for(String key : JTools.sortHashtableStringKeys(v))
    {
      JxtVariable var = v.get(key);
      m.addElement(var.getSymbol());
    }
  }

  /**
   * "select" validates and sends the request; the two date-field commands only mirror the typed
   * text to the other instances.
   */
  public void actionPerformed(ActionEvent e)
  {
    String aCmd = e.getActionCommand();
    if("select".equals(aCmd))
    {
      String source = (String)lstSource.getSelectedValue();
      String table = (String)lstTable.getSelectedValue();
      Vector vars = getSelectedVars();
      // Source, table and at least one variable are all required; for example a source and table
      // with no variable chosen stops here with a message.
      if((source == null) || (table == null) || (vars.size() < 1))
      {
        txtOut.setText(JTools.getAppResourceString("MeteoDbBadSelection"));
        return;
      }
      // Dates are passed as the raw field text, with no parsing or checking here.
      Hashtable<String,Object> params = new Hashtable<String,Object>();
      params.put("source",source);
      params.put("table",table);
      params.put("variables",vars);
      params.put("from_date",txtFrom.getText());
      params.put("to_date",txtTo.getText());

      //Set the context phenomenon
      String xml = xmlCreatePhenomenonContext(source,table,vars);
      JuTools.setPhenomenonColabObject(getEnvironment(),getColabToolName(),"CurrentData","working database","metamodel","phenomenonContext",xml,getPhID());

      txtOut.setText("Send command to MeteoDb phenomenon...");
      envPerformAction(aCmd,params);
    }
    else if("txtFrom".equals(aCmd))
      sendVisualToolEvent("ActionEvent",e,txtFrom.getText());
    else if("txtTo".equals(aCmd))
      sendVisualToolEvent("ActionEvent",e,txtTo.getText());
  }

  /**
   * Selection listeners also fire while a selection is being cleared, so a null value is skipped
   * rather than refilling the table list.
   */
  private void valueChangedS(ListSelectionEvent e)
  {
    if(bEvents)
    {
      String s = (String)lstSource.getSelectedValue();
      if(s != null)
      {
        fillTables(s);
        sendVisualToolEvent("ListSelectionEvent",(Object)"lstSource",(Object)s);
      }
    }
  }

  private void valueChangedT(ListSelectionEvent e)
  {
    if(bEvents)
    {
      // Both lists are read because the variable map is reached through the source first, then the
      // table.
      String s = (String)lstSource.getSelectedValue();
      String t = (String)lstTable.getSelectedValue();
      if((s != null) && (t != null))
      {
        fillVars(s,t);
        sendVisualToolEvent("ListSelectionEvent",(Object)"lstTable",(Object)t);
      }
    }
  }

  /**
   * Sends the whole vector of selected symbols, so a replaying instance can rebuild a multiple
   * selection in one step.
   */
  private void valueChangedV(ListSelectionEvent e)
  {
    if(bEvents)
      sendVisualToolEvent("ListSelectionEvent",(Object)"lstVars",(Object)getSelectedVars());
  }

  private void receiveVisualToolEvent(ColabEvent e)
  {
    // The leader produced these events itself, so only the other instances apply them.
    if(!"VisualToolEvent".equals(e.name) || isLeader())
      return;

    String type = (String)e.values.get("typeVT");
    Object source = e.values.get("source");
    Object data = e.values.get("data");
    if("ActionEvent".equals(type))
    {
      // For action events the source entry holds the ActionEvent object, whose command names the
      // field to update.
      String aCmd = ((ActionEvent)source).getActionCommand();
      if("txtFrom".equals(aCmd))
        txtFrom.setText((String)data);
      else if("txtTo".equals(aCmd))
        txtTo.setText((String)data);
    }
    else if("ListSelectionEvent".equals(type))
    {
      String list = (String)source;
      if("lstSource".equals(list))
        lstSource.setSelectedValue((String)data,true);
      else if("lstTable".equals(list))
        lstTable.setSelectedValue((String)data,true);
      else if("lstVars".equals(list))
      {
        Vector v = (Vector)data;
        // Events are suppressed while the selection is rebuilt one interval at a time, so each
        // partial step is neither re-broadcast nor reacted to.
        bEvents = false;
        DefaultListModel m = ((DefaultListModel)lstVars.getModel());
        lstVars.clearSelection();
        int k;
        for(int i=0;i<v.size();i++)
        {
          k = m.indexOf((String)v.elementAt(i));
          lstVars.addSelectionInterval(k,k);
        }
        bEvents = true;
      }
    }
  }

  /**
   * Children are handled in document order, so database entries must come before config, because
   * xmlSetViewConfig lists only sources already loaded.
   */
  public boolean xmlSetStatus(String config)
  {
    XMLElement xmlRoot = new XMLElement();
    if(!super.xmlSetStatus(xmlRoot,config,getColabToolName()))
      return false;

    for(Enumeration e=xmlRoot.getChildren().elements();e.hasMoreElements();)
    {
      XMLElement c = (XMLElement)e.nextElement();
      String tag = c.getName();
      if("status".equals(tag))
        vtwSetStatus(c);
      else if("database".equals(tag))
        xmlAddDatabase(c);
      else if("config".equals(tag))
        xmlSetViewConfig(c);
      else warningMsg("xmlSetStatus() unknown tag '" + tag + "' !");
    }
    return true;
  }

  /**
   * A source tag opens a new table map that later table tags fill, so within a database the source
   * must precede its tables.
   */
  private void xmlAddDatabase(XMLElement xml)
  {
    for(Enumeration e=xml.getChildren().elements();e.hasMoreElements();)
    {
      XMLElement c = (XMLElement)e.nextElement();
      String tag = c.getName();
      if("source".equals(tag))
      {
        // A repeated source name replaces the earlier map and everything already loaded under it.
        xml_table = new Hashtable<String,Hashtable <String,JxtVariable>>();
        sources.put(c.getContent(),xml_table);
      }
      else if("table".equals(tag))
        xmlAddTable(c);
      else warningMsg("xmlAddDatabase() unknown database tag '" + tag + "' !");
    }
  }

  /**
   * The name tag opens the variable map, so it must precede that table's variable tags.
   */
  private void xmlAddTable(XMLElement xml)
  {
    for(Enumeration e=xml.getChildren().elements();e.hasMoreElements();)
    {
      XMLElement c = (XMLElement)e.nextElement();
      String tag = c.getName();
      if("name".equals(tag))
      {
        xml_vars = new Hashtable<String,JxtVariable>();
        xml_table.put(c.getContent(),xml_vars);
      }
      else if("variable".equals(tag))
      {
        JxtVariable v = new JxtVariable();
        v.loadXML(c);
        // Keyed by symbol, so a second variable with the same symbol in one table overwrites the
        // first.
        xml_vars.put(v.getSymbol(),v);
      }
      else warningMsg("xmlAddTable() unknown table tag '" + tag + "' !");
    }
  }

  /**
   * Restores the saved view: source fills the tables, table fills the variables, and item entries
   * are gathered to select afterwards.
   */
  private void xmlSetViewConfig(XMLElement xml)
  {
    // Listeners are silenced so these programmatic selections do not broadcast events or refill
    // lists a second time.
    bEvents = false;
    String s = null;
    String t = null;
    Vector<String> v = new Vector<String>();
    Enumeration e=xml.getChildren().elements();
    fillSources();
    for(;e.hasMoreElements();)
    {
      XMLElement c = (XMLElement)e.nextElement();
      String tag = c.getName();
      if("source".equals(tag))
      {
        s = c.getContent();
        // The table list is filled directly because the silenced listener will not do it when the
        // source is selected.
        fillTables(s);
        lstSource.setSelectedValue(s,true);
      }
      else if("table".equals(tag))
      {
        t = c.getContent();
        lstTable.setSelectedValue(t,true);
        // Uses the source seen earlier in this config, so a table tag relies on a source tag
        // before it.
        fillVars(s,t);
        lstVars.setSelectedIndex(-1);
      }
      else if("item".equals(tag))
        v.add(c.getContent());
      else if("date1".equals(tag))
        txtFrom.setText(c.getContent());
      else if("date2".equals(tag))
        txtTo.setText(c.getContent());
      else
        warningMsg("xmlSetViewConfig() unknown viewconfig tag '" + tag + "' !");
    }
    DefaultListModel m = ((DefaultListModel)lstVars.getModel());
    int k;
    // Items are applied only after the loop, because a table tag later in the config would refill
    // the variable list and drop them.
    for(String svar : v)
    {
      k = m.indexOf(svar);
      lstVars.addSelectionInterval(k,k);
    }
    bEvents = true;
  }

  /**
   * Looks up each selected symbol in the chosen table's variable map and writes its XML, in
   * selection order, under a fixed descriptor symbol.
   */
  private String xmlCreatePhenomenonContext(String source, String table, Vector v)
  {
    Hashtable vars = sources.get(source).get(table);
    StringBuffer s = new StringBuffer(512);
    s.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
    s.append("<phenomenonContext xmlns=\"http://www.project.example/xml\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"http://www.project.example/xml phenomenonContext.xsd\">\n");
    s.append("<descriptor>\n");
    s.append("\t<symbol>JphMeteoDb</symbol>\n");
    s.append("</descriptor>\n");
    s.append("<variables>\n");
    for(Enumeration e=v.elements();e.hasMoreElements();)
    {
      JxtVariable var = (JxtVariable)vars.get((String)e.nextElement());
      s.append("\t<variable>\n");
      s.append(var.getXML("\t\t"));
      s.append("\t</variable>\n");
    }
    s.append("</variables>\n");
    s.append("</phenomenonContext>\n");
    return s.toString();
  }

  /**
   * Order matters: the parent sets up the window and environment, the phenomenon id is set before
   * it is used to register listeners, and the config loads before the tool reports ready.
   */
  public void run(Environment e, String config)
  {
    try
    {
      super.run(e,config);
    } catch (Exception ex){ exMsg("Exception calling parent run() method !",ex); }

//Specific plugin initializations
    setPhID("JphMeteoDb");
    if((config != null) && (config.length() > 0))
      xmlSetStatus(config);
    JuEnv.envStatusReady(getEnvironment(),this);
    JuEnv.envAddToolListenerEvents(getEnvironment(),this);
    JuEnv.envAddListenerPhEvents(getEnvironment(),this,getPhID());
  }

  public void updateEvent(ColabEvent e)
  {
    try
    {
      super.updateEvent(e);
    } catch (Exception ex){ exMsg("Exception calling parent updateEvent() method !",ex); }
    // Only "info" phenomenon events are shown; other types are ignored.
    if("phEvent".equals(e.name))
    {
      if(notEventPhEqualsCtPh(e))
        return;

      Hashtable h = (Hashtable)e.values.get("value");
      String type = (String)h.get("phEventType");
      if("info".equals(type))
      {
        String msg = (String)h.get("phMessage");
        txtOut.setText(msg);
      }
    }
    else if ("VisualToolEvent".equals(e.name))
      receiveVisualToolEvent(e);
  }

  /**
   * Writes database entries before config, matching the order xmlSetStatus needs to restore them;
   * tables and variables appear in Hashtable enumeration order.
   */
  public String getStatus()
  {
    StringBuffer s = new StringBuffer(1024);
    s.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
    s.append("<JvtMeteoDb xmlns=\"http://www.project.example/xml\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"http://www.project.example/xml JvtMeteoDb.xsd\">\n");
    s.append("<name>" + getColabToolName() + "</name>\n");
    s.append("<status>\n");
    s.append(vtwGetStatus("\t"));
    s.append("</status>\n");
    String src, tname;
    Hashtable<String,Hashtable <String,JxtVariable>> tbl;
    Hashtable<String,JxtVariable> vars;
    for(Enumeration e1=sources.keys();e1.hasMoreElements();)
    {
      src = (String)e1.nextElement();
      s.append("<database>\n");
      s.append("\t<source>" + src + "</source>\n");

      tbl = sources.get(src);
      for(Enumeration e2=tbl.keys();e2.hasMoreElements();)
      {
        tname = (String)e2.nextElement();
        s.append("\t<table>\n");
        s.append("\t\t<name>" + tname + "</name>\n");

        vars = tbl.get(tname);
        JxtVariable var;
        for(Enumeration e3=vars.elements();e3.hasMoreElements();)
        {
          var = (JxtVariable)e3.nextElement();
          s.append("\t\t<variable>\n");
          s.append(var.getXML("\t\t\t"));
          s.append("\t\t</variable>\n");
        }
        s.append("\t</table>\n");
      }
      s.append("</database>\n");
    }
    s.append("<config>\n");
    // Date fields are escaped because they hold free text typed by the user.
    s.append("\t<date1>" + JTools.xmlEscape(txtFrom.getText()) + "</date1>\n");
    s.append("\t<date2>" + JTools.xmlEscape(txtTo.getText()) + "</date2>\n");
    String sSource = (String)lstSource.getSelectedValue();
    if(sSource != null)
      s.append("\t<source>" + sSource + "</source>\n");
    String sTable = (String)lstTable.getSelectedValue();
    if(sTable != null)
      s.append("\t<table>" + sTable + "</table>\n");
    // The current variable selection is saved as item tags, which xmlSetViewConfig selects again
    // on reload.
    for(String sv : getSelectedVars())
      s.append("\t<item>" + sv + "</item>\n");
    s.append("</config>\n");
    s.append("</JvtMeteoDb>\n");
    return s.toString();
  }
}
