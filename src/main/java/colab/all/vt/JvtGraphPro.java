/*
 * Implements a properties window for a graph tool, with autoscale and axis-range fields, four
 * range presets, legend and refresh-rate options, and a scrolling list of check boxes that pick
 * the horizontal-axis variables. Each user action becomes a wProEvent whose source string names
 * the change. sendVisualToolEvent broadcasts that event through the parent graph and then applies
 * it here with doEvent, while events from elsewhere reach doEvent through receiveVisualToolEvent.
 * The inherited visual-tool-event flag is cleared while received events, XML configuration or
 * selection syncing change controls, and it is set again afterwards. Ranges, autoscale, legends
 * and chosen variables reach the parent graph only when an ok event runs saveProperties, while a
 * refresh-rate event passes its value to the parent at once.
 */
package colab.all.vt;

import colab.all.vt.views.JvView;
import colab.um.environment.ColabEvent;
import colab.um.environment.Environment;
import colab.um.tools.JDoubleField;
import colab.um.tools.JTools;
import colab.um.xml.nanoxml.XMLElement;
import colab.um.xml.types.JxtTools;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Listens to its own buttons, check boxes and text fields for actions, and to the text fields for
 * focus loss.
 */
public class JvtGraphPro extends JColabWindow implements ActionListener, FocusListener
{
	static final long			serialVersionUID	= 6687853543109869650L;
	private JPanel				pScale;
	private JCheckBox			cbAutoscale;
	private JPanel				pRanges;
	private JPanel				pRangeLbl;
	private JPanel				pRangeTxt;
	private JLabel				lblXmin;
	private JLabel				lblXmax;
	private JLabel				lblYmin;
	private JLabel				lblYmax;
	private JDoubleField	txtXmin;
	private JDoubleField	txtXmax;
	private JDoubleField	txtYmin;
	private JDoubleField	txtYmax;
	private JPanel				pPresetRanges;
	private JButton				btnSetRange1;
	private JButton				btnSetRange2;
	private JButton				btnSetRange3;
	private JButton				btnSetRange4;
	private JPanel				pOptions;
	private JCheckBox			cbLegends;
	private JPanel				pButtons;
	private JButton				btnOK;
	private JButton				btnClose;
	private JPanel				pSelVarV;
	private JTextField		txtRefeshRate;

	/**
	 * Horizontal-variable boxes keyed by the full view id plus variable name; the same string is
	 * each box's component name, the horvar event key, and the text saved in itemsX and getStatus.
	 */
	private Hashtable<String, JCheckBox>	hAvailableVarX	= new Hashtable<String, JCheckBox>();

  /**
   * Graph edited by this window: it supplies the default variables and the closable state, relays
   * broadcasts, and receives saved properties; cleanUp sets it to null.
   */
  private JvtGraph parent;
	/**
	 * Shared listener for the variable boxes: it sends a horvar event whose data table holds the
	 * box name and its state as the string true or false.
	 */
	class JTBAPHorVar implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// Changes made while the flag is off are not sent as horvar events.
			if(getVisualToolEvent())
			{
				JCheckBox ch = (JCheckBox) e.getSource();
				if(ch != null)
				{
					Hashtable<String, Object> h = new Hashtable<String, Object>();
					h.put("name", ch.getName());
					h.put("selected", Boolean.toString(ch.isSelected()));
					sendVisualToolEvent("wProEvent", "horvar", h);
				}
			}
		}
	}

	/**
	 * One instance is kept so that emptypSelVar can remove from each box the same listener that
	 * was added to it.
	 */
	private JTBAPHorVar	_jtbapHorVar	= null;

	public JvtGraphPro(JvtGraph p)
	{
    super();
    parent=p;
		// Components must exist before addComponentListeners wires them, and broadcasting is
		// switched on only after the window is fully built.
		initComponents();
		addComponentListeners();
		setTitle(JTools.getAppResourceString("GraphPropertiesTitle"));
		setSize(JTools.getSysResourceSize("GraphProperties"));
		setResizable(false);
    setMaximizable(false);
		setVisualToolEvent(true);
	}

	private void initComponents()
	{
		_jtbapHorVar = new JTBAPHorVar();

		pScale = new JPanel(new BorderLayout());
		pScale.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(0, 2, 0, 2)));
		cbAutoscale = new JCheckBox(JTools.getAppResourceString("GraphAutoscaleLabel"), true);

		pRanges = new JPanel(new BorderLayout());
		pRanges.setBorder(BorderFactory.createEtchedBorder());
		pRangeLbl = new JPanel(new GridLayout(4, 1));
		pRangeLbl.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		lblXmin = new JLabel(JTools.getAppResourceString("GraphXminLabel"));
		lblXmax = new JLabel(JTools.getAppResourceString("GraphXmaxLabel"));
		lblYmin = new JLabel(JTools.getAppResourceString("GraphYminLabel"));
		lblYmax = new JLabel(JTools.getAppResourceString("GraphYmaxLabel"));
		pRangeLbl.add(lblXmin);
		pRangeLbl.add(lblXmax);
		pRangeLbl.add(lblYmin);
		pRangeLbl.add(lblYmax);

		pRangeTxt = new JPanel(new GridLayout(4, 1));
		pRangeTxt.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		txtXmin = new JDoubleField(0.0, 5);
		txtXmax = new JDoubleField(0.0, 5);
		txtYmin = new JDoubleField(0.0, 5);
		txtYmax = new JDoubleField(0.0, 5);
		pRangeTxt.add(txtXmin);
		pRangeTxt.add(txtXmax);
		pRangeTxt.add(txtYmin);
		pRangeTxt.add(txtYmax);

		pRanges.add(pRangeLbl, "West");
		pRanges.add(pRangeTxt, "Center");

		pPresetRanges = new JPanel(new GridLayout(1, 4));
		pPresetRanges.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		btnSetRange1 = new JButton("S1");
		btnSetRange1.setToolTipText("(0,0) -> (1,1)");
		btnSetRange2 = new JButton("S2");
		btnSetRange2.setToolTipText("(-1,1) -> (-1,1)");
		btnSetRange3 = new JButton("S3");
		btnSetRange3.setToolTipText("(-5,5) -> (-5,5)");
		btnSetRange4 = new JButton("S4");
		btnSetRange4.setToolTipText("(-10,10) -> (-10,10)");
		btnSetRange1.setPreferredSize(new Dimension(25, 15));
		btnSetRange2.setPreferredSize(new Dimension(25, 15));
		btnSetRange3.setPreferredSize(new Dimension(25, 15));
		btnSetRange4.setPreferredSize(new Dimension(25, 15));

		pPresetRanges.add(btnSetRange1);
		pPresetRanges.add(btnSetRange2);
		pPresetRanges.add(btnSetRange3);
		pPresetRanges.add(btnSetRange4);

		pScale.add(cbAutoscale, "North");
		pScale.add(pRanges, "Center");
		pScale.add(pPresetRanges, "South");

		pOptions = new JPanel(new BorderLayout());
		pOptions.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		cbLegends = new JCheckBox(JTools.getAppResourceString("GraphLegendsLabel"), true);
		// The refresh-rate field starts from the graphRate application resource string, not from
		// the parent graph.
		txtRefeshRate = new JTextField(JTools.getAppResourceString("graphRate"));
		JLabel jlDelay = new JLabel(JTools.getAppResourceString("graphRateLabel") + "  ");

		pOptions.add(cbLegends, "North");
		pOptions.add(jlDelay, "West");
		pOptions.add(txtRefeshRate, "Center");

		JPanel pLeft = new JPanel(new BorderLayout());
		pLeft.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		pLeft.add(pScale, "North");
		pLeft.add(pOptions, "South");

		JPanel pVars = new JPanel(new BorderLayout());
		pVars.setBorder(BorderFactory.createEmptyBorder(2, 5, 5, 5));
		pSelVarV = new JPanel();
		pSelVarV.setLayout(new BoxLayout(pSelVarV, BoxLayout.PAGE_AXIS));
		pSelVarV.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    // The variable list scrolls inside a preferred size taken from system resources, with the
    // vertical bar always shown; updateAvailableVarsX fills pSelVarV.
    JScrollPane jScrollPane1 = new JScrollPane();
    jScrollPane1.setPreferredSize(JTools.getSysResourceSize("GraphUseAsHorizontal"));
    jScrollPane1.setAlignmentX(0.0F);
    jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    jScrollPane1.getViewport().add(pSelVarV);
    pVars.add(new JLabel(JTools.getAppResourceString("GraphUseAsHorizontalLabel")), "North");
    pVars.add(jScrollPane1, "Center");


		pButtons = new JPanel();
		pButtons.setLayout(new BoxLayout(pButtons, BoxLayout.LINE_AXIS));
		pButtons.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		btnOK = new JButton();
		btnOK.setText(JTools.getAppResourceStringDef("GraphOkLabel", "Ok"));
		btnClose = new JButton();
		btnClose.setText(JTools.getAppResourceStringDef("GraphCloseLabel", "Close"));
		pButtons.add(Box.createHorizontalGlue());
		pButtons.add(btnOK);
		pButtons.add(Box.createRigidArea(new Dimension(10, 0)));
		pButtons.add(btnClose);

		// Scale and options sit on the left, the variable list in the center, and Ok and Close at
		// the bottom, pushed right by the horizontal glue.
		JPanel topMain = new JPanel(new BorderLayout());
		topMain.add(pLeft, "West");
		topMain.add(pButtons, "South");
		topMain.add(pVars, "Center");
		setContentPane(topMain);
	}

	/**
	 * The text fields' action commands and component names equal source strings that doEvent
	 * handles, so their values pass through actionPerformed and focusLost unchanged.
	 */
	private void addComponentListeners()
	{
		btnOK.setActionCommand("ok");
		btnOK.addActionListener(this);
		btnClose.setActionCommand("close");
		btnClose.addActionListener(this);
		cbAutoscale.setActionCommand("autoscale");
		cbAutoscale.addActionListener(this);
		cbLegends.setActionCommand("legends");
		cbLegends.addActionListener(this);
		btnSetRange1.setActionCommand("s1");
		btnSetRange1.addActionListener(this);
		btnSetRange2.setActionCommand("s2");
		btnSetRange2.addActionListener(this);
		btnSetRange3.setActionCommand("s3");
		btnSetRange3.addActionListener(this);
		btnSetRange4.setActionCommand("s4");
		btnSetRange4.addActionListener(this);
		txtXmin.setActionCommand("txtXmin");
		txtXmin.addActionListener(this);
		txtXmax.setActionCommand("txtXmax");
		txtXmax.addActionListener(this);
		txtYmin.setActionCommand("txtYmin");
		txtYmin.addActionListener(this);
		txtYmax.setActionCommand("txtYmax");
		txtYmax.addActionListener(this);
		txtRefeshRate.setActionCommand("refreshrate");
		txtRefeshRate.addActionListener(this);
		txtRefeshRate.setName("refreshrate");
		txtRefeshRate.addFocusListener(this);
		txtXmin.setName("txtXmin");
		txtXmin.addFocusListener(this);
		txtXmax.setName("txtXmax");
		txtXmax.addFocusListener(this);
		txtYmin.setName("txtYmin");
		txtYmin.addFocusListener(this);
		txtYmax.setName("txtYmax");
		txtYmax.addFocusListener(this);
	}

	/**
	 * Detaches the shared listener before the boxes are dropped, then clears both the map and the
	 * panel so the two stay in step.
	 */
	private void emptypSelVar()
	{
		for(JCheckBox ch : hAvailableVarX.values())
			ch.removeActionListener(_jtbapHorVar);
		hAvailableVarX.clear();
		pSelVarV.removeAll();
	}

	/**
	 * Returns true when the keys in vx differ from the boxes held; when they match, it instead
	 * updates each existing box to match usableVarsX and returns false.
	 */
	private boolean isAvailableVarsChanged(Vector<String> vx, Vector<String> usableVarsX)
	{
		// Example: three names against two boxes returns true here at once, and an equal count
		// with one unknown name returns true in the loop below.
		if(vx.size() != hAvailableVarX.size()) return true;
		for(String viewIdVarName : vx)
		{
			if(!hAvailableVarX.containsKey(viewIdVarName)) return true;
		}

		// Broadcasting is off while boxes are reset, so this sync is not sent on as horvar events.
		setVisualToolEvent(false);
		for(String viewIdVarName : hAvailableVarX.keySet())
		{
			JCheckBox ch = hAvailableVarX.get(viewIdVarName);
			ch.setSelected(usableVarsX.contains(viewIdVarName));
		}
		setVisualToolEvent(true);

		return false;
	}

	/**
	 * Update available variables in view.
	 * 
	 * @param usableVarsX
	 *          Vector of view id and variable names.
	 */
	public void updateAvailableVarsX(Vector<String> usableVarsX)
	{
    // The boxes list the parent's default horizontal variables; usableVarsX only decides which of
    // them are ticked.
    Vector<String> vx = parent.getDefaultVarsX();
		if(isAvailableVarsChanged(vx, usableVarsX))
		{
			emptypSelVar();
			// Boxes are created in getSortedViews order; the label shows only the variable part,
			// while the name keeps the full key.
			for(String viewIdVarName : JvView.getSortedViews(vx))
			{
				String varName = JvView.getVarNamePart(viewIdVarName);
				JCheckBox ch = new JCheckBox(varName);
				// The box name is the map key, the full view id plus variable name, because a
				// horvar event looks boxes up by this name.
				ch.setName(viewIdVarName);
				ch.setSelected(usableVarsX.contains(viewIdVarName));
				ch.addActionListener(_jtbapHorVar);
				hAvailableVarX.put(viewIdVarName, ch);
				// When the view has an icon, the box sits beside it in a small panel; otherwise
				// the box is added directly.
				ImageIcon ii = JvView.getVarViewIcon(viewIdVarName);
				if(ii != null)
				{
					JPanel jp = new JPanel(new BorderLayout(0, 0));
					JLabel ip = new JLabel(ii);
					jp.add(ip, "West");
					jp.add(ch, "Center");
					pSelVarV.add(jp);
				}
				else
					pSelVarV.add(ch);
			}
			// Revalidate and repaint lay out and draw the rebuilt list.
			pSelVarV.revalidate();
			pSelVarV.repaint();
		}
	}

	public void doDefaultCloseAction()
	{//no need to close window .. set it to invisible
		// Sending wProClosed hides this window through doEvent, and the broadcast lets receiving
		// windows hide as well.
		sendVisualToolEvent("wProEvent","wProClosed","JvtGraphPro");
	}

	public void setVisible(boolean b)
	{
		// Only showing is broadcast, and hiding stays local. The wProOpen event already shows the
		// window through doEvent before the call below.
		if(b) sendVisualToolEvent("wProEvent","wProOpen","JvtGraphPro");
		super.setVisible(b);
	}

	/**
	 * Modify close menu and button status.
	 * 
	 * @param b
	 *          Closeable status.
	 */
	public void setClosable(boolean b)
	{
		try
		{
			// The argument is used only in the error message; the closable state follows
			// parent.isCloseable().
			super.setClosable(parent.isCloseable());
		}
		catch(Exception coex)
		{
			exMsg("setClosable(" + b + ") Exception !", coex);
		}
	}

	/**
	 * Maps each control command to a wProEvent source. Ok and close carry the data 1, the legend
	 * and autoscale boxes send on or off variants, preset buttons send setPreset with their
	 * number, and range fields send their current text.
	 */
	public void actionPerformed(ActionEvent e)
	{
		String aCmd = e.getActionCommand();
		if("ok".equals(aCmd))
		{
			sendVisualToolEvent("wProEvent",aCmd, "1");
		}
		else if("close".equals(aCmd))
		{
			sendVisualToolEvent("wProEvent",aCmd, "1");
    }
		else if("legends".equals(aCmd))
		{
			sendVisualToolEvent("wProEvent", cbLegends.isSelected() ? "legendson" : "legendsoff", "");
		}
		else if("autoscale".equals(aCmd))
		{
			sendVisualToolEvent("wProEvent",  cbAutoscale.isSelected() ? "autoscaleon" : "autoscaleoff", "");
		}
		else if("s1".equals(aCmd))
		{
			sendVisualToolEvent("wProEvent","setPreset", "1");
		}
		else if("s2".equals(aCmd))
		{
			sendVisualToolEvent("wProEvent","setPreset", "2");
		}
		else if("s3".equals(aCmd))
		{
			sendVisualToolEvent("wProEvent","setPreset", "3");
		}
		else if("s4".equals(aCmd))
		{
			sendVisualToolEvent("wProEvent","setPreset", "4");
		}
		else if("txtXmax".equals(aCmd))
		{
			sendVisualToolEvent("wProEvent",aCmd,txtXmax.getText());
		}
		else if("txtXmin".equals(aCmd))
		{
			sendVisualToolEvent("wProEvent",aCmd,txtXmin.getText());
		}
		else if("txtYmax".equals(aCmd))
		{
			sendVisualToolEvent("wProEvent",aCmd,txtYmax.getText());
		}
		else if("txtYmin".equals(aCmd))
		{
			sendVisualToolEvent("wProEvent",aCmd,txtYmin.getText());
		}
		else if("refreshrate".equals(aCmd))
		{
			// The rate is bounded before sending: 0 becomes 10 and anything above 100 becomes 100,
			// so typing 250 sends 100, and doEvent writes 100 back into the field.
			long refreshrate = JxtTools.longValue(txtRefeshRate.getText());
			if(refreshrate == 0) refreshrate = 10;
			if(refreshrate > 100) refreshrate = 100;
			sendVisualToolEvent("wProEvent","refreshrate",JxtTools.longStr(refreshrate));
		}
	}

	/**
	 * Sends the field's name as the source and its raw text as data, so leaving the refresh-rate
	 * field sends the typed value without the bounding applied on Enter.
	 */
	public void focusLost(FocusEvent f)
	{
		if(f.getSource() instanceof JTextField)
		{
			JTextField tf = (JTextField) f.getSource();
			sendVisualToolEvent("wProEvent", tf.getName(), tf.getText());
		}
	}

	public void focusGained(FocusEvent f)
	{}

	public void enableXY(boolean b)
	{
		txtXmin.setEnabled(b);
		txtXmax.setEnabled(b);
		txtYmin.setEnabled(b);
		txtYmax.setEnabled(b);
	}

	/**
	 * Unticks autoscale and enables the range fields, because a preset is a fixed range; only the
	 * controls change, and the graph gets the range on ok.
	 */
	private void setPreset(int n)
	{
		cbAutoscale.setSelected(false);
		enableXY(true);
		double x1, y1, x2, y2;
		switch(n)
		{
			case 2: {
				x1 = -1;
				y1 = +1;
				x2 = -1;
				y2 = +1;
				break;
			}
			case 3: {
				x1 = -5;
				y1 = +5;
				x2 = -5;
				y2 = +5;
				break;
			}
			case 4: {
				x1 = -10;
				y1 = +10;
				x2 = -10;
				y2 = +10;
				break;
			}
			// Any number other than 2, 3 or 4 falls through to preset 1, which gives the range 0
			// to 1 on both axes.
			default:
			case 1: {
				x1 = 0;
				y1 = +1;
				x2 = 0;
				y2 = +1;
				break;
			}
		}
		// x1 fills Xmin, y1 Xmax, x2 Ymin and y2 Ymax, so preset 3 gives -5 to 5 on both axes.
		txtXmin.setValue(x1);
		txtXmax.setValue(y1);
		txtYmin.setValue(x2);
		txtYmax.setValue(y2);
	}

	/**
	 * Fills the controls from a table of strings under the same keys saveProperties writes; the
	 * range fields are usable only when autoscale is off.
	 */
	public void loadProperties(Hashtable h)
	{
		boolean bA=JxtTools.booleanValue((String) h.get("autoscale"));
		cbAutoscale.setSelected(bA);
		cbLegends.setSelected(JxtTools.booleanValue((String) h.get("legends")));
		txtXmin.setValue(JxtTools.doubleValue((String) h.get("xmin"), "Error in 'xmin'"));
		txtXmax.setValue(JxtTools.doubleValue((String) h.get("xmax"), "Error in 'xmax'"));
		txtYmin.setValue(JxtTools.doubleValue((String) h.get("ymin"), "Error in 'ymin'"));
		txtYmax.setValue(JxtTools.doubleValue((String) h.get("ymax"), "Error in 'ymax'"));
		txtRefeshRate.setText((String) h.get("refreshrate"));
		enableXY(!bA);
	}

	private void saveProperties()
	{
		Hashtable<String, Object> h = new Hashtable<String, Object>();
		// Values are stored as strings, with itemsX added below as a Vector of the keys of ticked
		// boxes in hashtable order.
		h.put("autoscale", JxtTools.booleanStr(cbAutoscale.isSelected()));
		h.put("legends", JxtTools.booleanStr(cbLegends.isSelected()));
		h.put("xmin", JxtTools.doubleStr(txtXmin.getValue()));
		h.put("xmax", JxtTools.doubleStr(txtXmax.getValue()));
		h.put("ymin", JxtTools.doubleStr(txtYmin.getValue()));
		h.put("ymax", JxtTools.doubleStr(txtYmax.getValue()));
		h.put("refreshrate", txtRefeshRate.getText());

		Vector<String> v = new Vector<String>();
		for(String v_name : hAvailableVarX.keySet())
		{
			JCheckBox jc = hAvailableVarX.get(v_name);
			if(jc.isSelected()) v.add(v_name);
		}
		h.put("itemsX", v);

		// Autoscale and zoom are applied to the parent before the table is handed over, and the
		// one autoscale flag is passed for both axes.
		parent.setUseAutoscale(cbAutoscale.isSelected());
		parent.setViewZoom(txtXmin.getValue(), txtXmax.getValue(), cbAutoscale.isSelected(), txtYmin
				.getValue(), txtYmax.getValue(), cbAutoscale.isSelected());
		parent.setProperties(h);
	}


	/**
	 * Every event is broadcast through the parent graph, whose receivers pass it on here, and then
	 * applied locally with doEvent, so this window changes the same way as the receiving ones.
	 */
	public void sendVisualToolEvent(String type, Object source, Object data)
	{
		parent.sendVisualToolEvent(type,source,data);
		// Source is cast to String; every caller in this class passes a string source.
		doEvent((String)source,data);
	}

	/**
	 * Applies one event by its source string and ignores unknown sources. Local actions and
	 * received ones both come through here, so each window reaches the same control state.
	 */
	private void doEvent(String source, Object data)
	{
		if("wProClosed".equals(source))
		{
			vtwHideWindow();
		}
		else if("ok".equals(source))
		{
			// Each window that applies ok saves its own controls into its own parent graph, then
			// hides.
			saveProperties();
			vtwHideWindow();
      return;
    }
		else if("close".equals(source))
		{
      vtwHideWindow();
		  return;
		}
		else if("wProOpen".equals(source))
		{
      // Calls the superclass directly, because this class's setVisible would send wProOpen again
      // and recurse back here without end.
      super.setVisible(true);
      return;
    }
		else if("setPreset".equals(source))
		{
			// The preset number arrives as the strings 1 to 4 sent by actionPerformed.
			setPreset(JxtTools.intValue((String) data));
		}
		else if("refreshrate".equals(source))
		{
			txtRefeshRate.setText((String) data);
			// Refresh rate is the one setting passed to the parent at once rather than on ok.
			parent.setRefreshRate(JxtTools.longValue((String) data));
		}
		else if("legendson".equals(source))
		{
			cbLegends.setSelected(true);
		}
		else if("legendsoff".equals(source))
		{
			cbLegends.setSelected(false);
		}
		else if("autoscaleon".equals(source))
		{
			cbAutoscale.setSelected(true);
			enableXY(false);
		}
		else if("autoscaleoff".equals(source))
		{
			cbAutoscale.setSelected(false);
			enableXY(true);
		}
		else if("horvar".equals(source))
		{
			// Data is the table built by JTBAPHorVar; a name with no box in this window is
			// ignored.
			Hashtable<String, Object> h = (Hashtable) data;
			JCheckBox ch = hAvailableVarX.get((String) h.get("name"));
			if(ch != null) ch.setSelected(JxtTools.booleanValue((String) h.get("selected")));
		}
		else if("txtXmax".equals(source))
		{
			// Range texts are copied as received and reach the parent only on ok.
			txtXmax.setText((String) data);
		}
		else if("txtXmin".equals(source))
		{
			txtXmin.setText((String) data);
		}
		else if("txtYmax".equals(source))
		{
			txtYmax.setText((String) data);
		}
		else if("txtYmin".equals(source))
		{
			txtYmin.setText((String) data);
		}
	}

	/**
	 * Receive a ColabEvent sent from anywhere and act if is a VisualToolEvent.
	 * 
	 * @param e
	 *          The colab event.
	 */
	public void receiveVisualToolEvent(ColabEvent e)
	{
		// Only VisualToolEvent messages are read, and their values map carries typeVT, source and
		// data.
		if(!"VisualToolEvent".equals(e.name)) return;
		// With broadcasting off and doEvent called instead of sendVisualToolEvent, a received
		// event is applied without being sent out again.
		setVisualToolEvent(false);
		String type = (String) e.values.get("typeVT");
		String source = (String) e.values.get("source");
		Object data = e.values.get("data");
		if("wProEvent".equals(type))
		{
			doEvent(source,data);
		}
		setVisualToolEvent(true);
	}

	/**
	 * Set configuration xml data in visual tool.
	 * 
	 * @param xml
	 *          The main tag of xml data.
	 */
	public void xmlSetConfig(XMLElement xml)
	{
		// Broadcasting stays off while loading, so restored settings are not sent as events; tags
		// other than status and viewconfig only raise a warning.
		setVisualToolEvent(false);
		Enumeration e0 = xml.getChildren().elements();
		while(e0.hasMoreElements())
		{
			XMLElement c = (XMLElement) e0.nextElement();
			String tag = c.getName();
			if("status".equals(tag))
				vtwSetStatus(c);
			else if("viewconfig".equals(tag))
				xmlSetViewConfig(c);
			else
				warningMsg("xmlSetConfig() unknown tag '" + tag+"' !");
		}
		setVisualToolEvent(true);
	}

	/**
	 * Reads the viewconfig layout written by getStatus, one control per child tag; autoscale also
	 * enables or disables the range fields.
	 */
	private void xmlSetViewConfig(XMLElement xml)
	{
		Enumeration e0 = xml.getChildren().elements();
		while(e0.hasMoreElements())
		{
			XMLElement c = (XMLElement) e0.nextElement();
			String tag = c.getName();
			if("autoscale".equals(tag))
			{
				boolean b = JxtTools.booleanValue(c.getContent());
				cbAutoscale.setSelected(b);
				enableXY(!b);
			}
			else if("xmin".equals(tag))
				txtXmin.setText(c.getContent());
			else if("xmax".equals(tag))
				txtXmax.setText(c.getContent());
			else if("ymin".equals(tag))
				txtYmin.setText(c.getContent());
			else if("ymax".equals(tag))
				txtYmax.setText(c.getContent());
			else if("refreshrate".equals(tag))
				txtRefeshRate.setText(c.getContent());
			else if("horvars".equals(tag))
			{
				// Each child is a var element with a sel attribute; keys with no box yet are
				// skipped, so updateAvailableVarsX must have built the boxes for a selection to
				// apply.
				Enumeration e1 = c.getChildren().elements();
				while(e1.hasMoreElements())
				{
					XMLElement c1 = (XMLElement) e1.nextElement();
					// the variable name is the content of each <var> element
					if(hAvailableVarX.containsKey(c1.getContent()))
					{
						JCheckBox jc = hAvailableVarX.get(c1.getContent());
						jc.setSelected(JxtTools.booleanValue(c1.getStringAttribute("sel")));
					}
				}
			}
		}
	}

	/**
	 * Start things for visual tool: allows resizing and maximizing, then calls
	 * the parent run() method.
	 * 
	 * @param e
	 *          The environment.
	 * @param config
	 *          The configuration.
	 */
	public void run(Environment e,String config)
	{
  	// The constructor made the window fixed, and running it as a tool re-enables resizing and
  	// maximizing before the superclass starts it.
  	try
      {
        setResizable(true);
        setMaximizable(true);
        super.run(e,config);
      }
      catch(Exception ex)
      {
          exMsg("Exception calling parent run() method !",ex);
      }
	}

	/**
	 * Get the visual tool status in xml format.
	 * 
	 * @return The status string (xml format).
	 */
	public String getStatus()
	{
		// Status comes from vtwGetStatus, and the viewconfig tags match those read by
		// xmlSetViewConfig; variable keys are escaped, while field texts are written as shown.
		StringBuffer s = new StringBuffer(255);
		s.append("<JvtGraphPro>\n");
		s.append("<status>\n");
		s.append(vtwGetStatus("\t"));
		s.append("</status>\n");
		s.append("<viewconfig>\n");
		s.append("<autoscale>" + Boolean.toString(cbAutoscale.isSelected()) + "</autoscale>\n");
		s.append("<xmin>" + txtXmin.getText() + "</xmin>\n");
		s.append("<xmax>" + txtXmax.getText() + "</xmax>\n");
		s.append("<ymin>" + txtYmin.getText() + "</ymin>\n");
		s.append("<ymax>" + txtYmax.getText() + "</ymax>\n");
		s.append("<refreshrate>" + txtRefeshRate.getText() + "</refreshrate>\n");
		s.append("<horvars>");
		// Writes one var element per box in hashtable order, with sel holding true or false.
		for(String v_name : hAvailableVarX.keySet())
		{
			JCheckBox jc = hAvailableVarX.get(v_name);
			s
					.append("<var sel=\"" + Boolean.toString(jc.isSelected()) + "\">" + JTools.xmlEscape(v_name)
							+ "</var>\n");
		}
		s.append("</horvars>");
		s.append("</viewconfig>\n");
		s.append("</JvtGraphPro>\n");
		return s.toString();
	}

	/**
	 * Clean up code: removes the listeners and releases the references held by
	 * this visual tool.
	 */
	public void cleanUp()
	{
		// Detaches every listener this class added, including the shared box listener through
		// emptypSelVar, and drops the held references.
		super.cleanUp();
		emptypSelVar();
		btnOK.removeActionListener(this);
		btnClose.removeActionListener(this);
		cbAutoscale.removeActionListener(this);
		cbLegends.removeActionListener(this);
		btnSetRange1.removeActionListener(this);
		btnSetRange2.removeActionListener(this);
		btnSetRange3.removeActionListener(this);
		btnSetRange4.removeActionListener(this);
		txtRefeshRate.removeActionListener(this);
		txtXmax.removeActionListener(this);
		txtXmin.removeActionListener(this);
		txtYmax.removeActionListener(this);
		txtYmin.removeActionListener(this);
		txtXmax.removeFocusListener(this);
		txtXmin.removeFocusListener(this);
		txtYmax.removeFocusListener(this);
		txtYmin.removeFocusListener(this);
		txtRefeshRate.removeFocusListener(this);
		_jtbapHorVar=null;
    // Once parent is null, no further event can be sent or saved through this window.
    parent=null;
		removeAll();
	}
}
