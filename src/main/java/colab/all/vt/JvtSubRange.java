/*
 * A collaborative window that cuts an index range out of a table view's values and saves it as a
 * dataset resource. initializeSubRange fixes the view id and fills the variable, start and end
 * lists from the parent table; saveDataset later slices every visible variable of that view with
 * the chosen range and step. Every UI change except Create goes through sendVisualToolEvent, which
 * forwards it to the parent table and then applies it locally through doEvent. Received events
 * reach doEvent through receiveVisualToolEvent. getStatus writes the dialog state as XML and
 * xmlSetConfig reads it back.
 */
package colab.all.vt;

import colab.all.vt.views.JvListRender;
import colab.all.vt.views.JvView;
import colab.store.BasicColabResource;
import colab.store.ColabResourceLocation;
import colab.um.environment.ColabEvent;
import colab.um.environment.Environment;
import colab.um.tools.JTools;
import colab.um.xml.dataset.JxdDataset;
import colab.um.xml.nanoxml.XMLElement;
import colab.um.xml.types.JxtTools;
import colab.um.xml.types.JxtVariable;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * JvtSubRange is a user interface object to create Dataset resources from a Table
 * values{@link colab.all.vt.JvtTable}.
 * 
 */
public class JvtSubRange extends JColabWindow implements ActionListener, FocusListener {

	static final long serialVersionUID = -1791578516794152992L;

	/**
	 * 
	 * UI labels.
	 * 
	 */
	private JLabel jlStart, jlEnd, jlStep, jlName, jlVar;

	/**
	 * 
	 * UI fields.
	 * 
	 */
	private JTextField tfStep, tfName;

	/**
	 * 
	 * UI buttons.
	 * 
	 */
	private JButton btnCreate;

	/**
	 * 
	 * UI combo boxes.
	 * 
	 */
	private JComboBox cbVar, cbStart, cbEnd;

	/**
	 * 
	 * The parent JvtTable{@link colab.all.vt.JvtTable} object.
	 * 
	 */
	private JvtTable parent;

	/**
	 * 
	 * Curent working view id.
	 * 
	 */
	private String mViewId = "";

	/**
	 * 
	 * Stored variables for current view id.
	 * 
	 */
	private Vector<String> mVariables = new Vector<String>();

	/**
	 * 
	 * Start values.
	 * 
	 */
	private Vector<Object> mValuesStart = new Vector<Object>();

	/**
	 * 
	 * End values.
	 * 
	 */
	private Vector<Object> mValuesEnd = new Vector<Object>();

	/**
	 * 
	 * Creates a sub range visualization user interface for given table
	 * resource.
	 * 
	 * @param p
	 *            JvtTable resource to get values.
	 */
	public JvtSubRange(JvtTable p) {
		super();
		// The parent table supplies variables and values, relays events, decides closability and
		// provides the resource manager for saving.
		parent = p;
		initComponents();

		setTitle(JTools.getAppResourceString("TableSubRangeTitle"));
		setSize(JTools.getSysResourceSize("TableSubRange"));

		setResizable(true);
		setMaximizable(true);

		// Event sending is switched on once the window is built; receiveVisualToolEvent and
		// xmlSetConfig switch it off only while they apply state.
		setVisualToolEvent(true);
	}

	/**
	 * 
	 * Add component listeners.
	 * 
	 */
	private void addComponentListeners() {

		cbVar.setActionCommand("cbVar");
		cbVar.addActionListener(this);

		cbStart.setActionCommand("cbStart");
		cbStart.addActionListener(this);

		cbEnd.setActionCommand("cbEnd");
		cbEnd.addActionListener(this);

		tfStep.setActionCommand("tfStep");
		// The component name is set equal to the action command because focusLost uses the name as
		// the event source, and doEvent only recognises "tfStep" and "tfName".
		tfStep.setName("tfStep");
		tfStep.addActionListener(this);
		tfStep.addFocusListener(this);

		tfName.setActionCommand("tfName");
		tfName.setName("tfName");
		tfName.addActionListener(this);
		tfName.addFocusListener(this);

		btnCreate.setActionCommand("jbCreate");
		btnCreate.addActionListener(this);
	}

	/**
	 * 
	 * Initializes the user interface.
	 * 
	 */
	private void initComponents() {

		// Labels and inputs sit in two five-row grids placed side by side, so each label lines up
		// with the input in the same row; the add order of both grids must match.
		JPanel jpL = new JPanel(new GridLayout(5, 1, 4, 4));
		jlVar = new JLabel(JTools.getAppResourceString("TableSubRangeVariable"));
		jlStart = new JLabel(JTools.getAppResourceString("subrangestartindex"));
		jlEnd = new JLabel(JTools.getAppResourceString("subrangeendindex"));
		jlStep = new JLabel(JTools.getAppResourceString("subrangestep"));
		jlName = new JLabel(JTools.getAppResourceString("subrangename"));
		jpL.add(jlVar);
		jpL.add(jlStart);
		jpL.add(jlEnd);
		jpL.add(jlStep);
		jpL.add(jlName);

		JPanel jpR = new JPanel(new GridLayout(5, 1, 4, 4));
		cbVar = new JComboBox(new DefaultComboBoxModel());
		cbVar.setRenderer(new JvListRender());
		cbStart = new JComboBox(new DefaultComboBoxModel());
		cbEnd = new JComboBox(new DefaultComboBoxModel());
		// A step of 1 keeps every value between start and end.
		tfStep = new JTextField("1");
		tfName = new JTextField("");
		jpR.add(cbVar);
		jpR.add(cbStart);
		jpR.add(cbEnd);
		jpR.add(tfStep);
		jpR.add(tfName);

		btnCreate = new JButton(JTools.getAppResourceString("subrangecreate"));
		// Create stays disabled until setStartEndValues finds at least one value.
		btnCreate.setEnabled(false);

		JPanel topMain = new JPanel(new BorderLayout(5, 5));
		topMain.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		topMain.add(jpL, BorderLayout.WEST);
		topMain.add(jpR, BorderLayout.CENTER);
		topMain.add(btnCreate, BorderLayout.SOUTH);

		setContentPane(topMain);
		addComponentListeners();
	}

	/**
	 * 
	 * Called when the window is closed. Sends a close event, which hides the
	 * window.
	 * 
	 */
	public void doDefaultCloseAction() {
		// Closing is sent as an event, so doEvent hides the window here through vtwHideWindow and
		// the same event reaches the other participants.
		sendVisualToolEvent("wSubRangeEvent", "wSubRangeClose", "JvtSubRange");
	}

	public void setClosable(boolean b) {
		try {
			// The requested flag b is ignored; closability follows the parent table's isCloseable,
			// and a failure is only logged.
			super.setClosable(parent.isCloseable());
		} catch (Exception coex) {
			exMsg("setClosable(" + b + ") Exception !", coex);
		}
	}

	public void setVisible(boolean b) {
		// Only opening is broadcast. The doEvent branch for it calls super.setVisible, so applying
		// the event does not come back into this method.
		if (b)
			sendVisualToolEvent("wSubRangeEvent", "wSubRangeOpen", "JvtSubRange");

		super.setVisible(b);
	}

	/**
	 * 
	 * Manages user interface actions.
	 * 
	 * 
	 * @param e
	 *            ActionEvent generated in the user interface.
	 */
	public void actionPerformed(ActionEvent e) {
		String aCmd = e.getActionCommand();
		// Create runs locally only. Every other action is broadcast, with the combo selections
		// sent as index strings, e.g. "3", and the text fields as their text.
		if ("jbCreate".equals(aCmd))
			saveDataset();
		else if ("cbStart".equals(aCmd))
			sendVisualToolEvent("wSubRangeEvent", aCmd, Integer.toString(cbStart.getSelectedIndex()));
		else if ("cbEnd".equals(aCmd))
			sendVisualToolEvent("wSubRangeEvent", aCmd, Integer.toString(cbEnd.getSelectedIndex()));
		else if ("tfStep".equals(aCmd))
			sendVisualToolEvent("wSubRangeEvent", aCmd, tfStep.getText());
		else if ("tfName".equals(aCmd))
			sendVisualToolEvent("wSubRangeEvent", aCmd, tfName.getText());
		else if ("cbVar".equals(aCmd)) {
			String selname = (String) cbVar.getSelectedItem();
			// An empty variable combo gives a null selection, which is ignored.
			if (selname == null)
				return;
			sendVisualToolEvent("wSubRangeEvent", aCmd, selname);
		} else
			warningMsg("actionPerformed() unknown command : " + aCmd);
	}

	public void focusGained(FocusEvent e) {
	}

	public void focusLost(FocusEvent e) {
		// Broadcasting on focus loss also shares text that was typed without pressing Enter.
		if (e.getSource() instanceof JTextField) {
			JTextField tf = (JTextField) e.getSource();
			sendVisualToolEvent("wSubRangeEvent", tf.getName(), tf.getText());
		}
	}

	/**
	 * 
	 * Clear stored Start/End values.
	 * 
	 */
	private void clearStartEndValues() {

		cbStart.removeAllItems();
		cbEnd.removeAllItems();

		mValuesStart.clear();
		mValuesEnd.clear();
	}

	/**
	 * 
	 * Set Start/End values given a view id variable name.
	 * 
	 * 
	 * @param viewIdVarName
	 *            view id variable name.
	 * 
	 */
	private void setStartEndValues(String viewIdVarName) {

		// Both combos receive the same value list. The range defaults to the whole list: with 10
		// values, start is index 0 and end is index 9. With no values both combos stay empty and
		// Create is disabled.
		clearStartEndValues();

		Vector<Object> values = parent.getViewIdVarValues(viewIdVarName);
		if (values != null) {
			Iterator<Object> vit = values.iterator();
			while (vit.hasNext()) {
				Object value = vit.next();
				cbStart.addItem(value);
				cbEnd.addItem(value);
				mValuesStart.add(value);
				mValuesEnd.add(value);
			}
		}
		if (!mValuesStart.isEmpty()) {
			cbStart.setSelectedIndex(0);
			cbEnd.setSelectedIndex(mValuesEnd.size() - 1);
		}
		btnCreate.setEnabled(!mValuesStart.isEmpty());
	}

	/**
	 * 
	 * Initializes user interface given a view id.
	 * 
	 * 
	 * @param viewId
	 *            view id to obtain the visible variables.
	 * 
	 * @return true if the user interface is initialized.
	 */
	public boolean initializeSubRange(String viewId) {

		String selectedName = "";

		mViewId = viewId;

		// Everything is cleared before the lookup, so a view without visible variables leaves
		// empty lists and returns false.
		mVariables.clear();
		cbVar.removeAllItems();
		clearStartEndValues();

		Hashtable<String, JxtVariable> hVars = parent.getViewVisibleVariables(viewId);
		if (!JTools.hasData(hVars))
			return false;

		String timeVarName = JTools.getAppResourceString("GraphTimeVarName");
		// The preferred variable is the time variable: the resource name lowercased, or "time"
		// when missing, prefixed with the view id. It is matched without regard to case.
		timeVarName = JvView.createViewIdName(viewId, (timeVarName == null) ? "time" : timeVarName.toLowerCase());

		Iterator<String> it = hVars.keySet().iterator();
		while (it.hasNext()) {
			String viewIdVarName = (String) it.next();
			mVariables.add(viewIdVarName);
			cbVar.addItem(viewIdVarName);

			if (timeVarName.equalsIgnoreCase(viewIdVarName))
				selectedName = viewIdVarName;
		}
		if (!JTools.hasValue(selectedName))
			selectedName = (String) cbVar.getSelectedItem();
		else
			cbVar.setSelectedItem(selectedName);

		// This fill is local and is not broadcast.
		setStartEndValues(selectedName);

		return true;
	}

	/**
	 * 
	 * Creates a Dataset{@link colab.um.xml.dataset.JxdDataset} from the selected sub range and saves it as a
	 * resource{@link colab.store.BasicColabResource}.
	 * 
	 */
	public void saveDataset() {

		// Variables are read again at save time for the stored view id, so the dataset covers
		// every visible variable, not only the one chosen in cbVar.
		Hashtable<String, JxtVariable> hVars = parent.getViewVisibleVariables(mViewId);
		if (!JTools.hasData(hVars))
			return;

		String dsname = tfName.getText();
		// An empty name shows an error dialog and nothing is saved.
		if ("".equals(dsname)) {
			JOptionPane.showMessageDialog(this, JTools.getAppResourceString("TableSubRangeEnterName"),
					JTools.getAppResourceString("TableSubRangeTitle"), JOptionPane.ERROR_MESSAGE);
			return;
		}

		int start, end, step;
		try {
			// A step that is not an integer shows an error dialog, prints the stack trace and
			// stops.
			step = JxtTools.intValue(tfStep.getText());
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(this, JTools.getAppResourceString("TableSubRangeInvalidIndex"),
					JTools.getAppResourceString("TableSubRangeTitle"), JOptionPane.ERROR_MESSAGE);
			ex.printStackTrace();
			return;
		}
		start = cbStart.getSelectedIndex();
		end = cbEnd.getSelectedIndex();
		// A reversed selection is swapped, so start 8 and end 2 cover indexes 2 to 8.
		if (start > end) {
			int tmp = start;
			start = end;
			end = tmp;
		}
		// A step below 1 ends the method without a message or a save.
		if (step < 1)
			return;

		debugMsg("start = " + Integer.toString(start) + " end = " + Integer.toString(end) + " step = " + Integer.toString(step));

		JxdDataset dsnew = new JxdDataset(dsname);
		dsnew.setType("dataset");
		dsnew.setSymbol(dsname);

		Iterator<String> it = hVars.keySet().iterator();
		while (it.hasNext()) {

			String viewIdVarName = (String) it.next();
			// Dataset variables use the plain name without the view id part.
			String plainVarName = JvView.getVarNamePart(viewIdVarName);

			JxtVariable mVar = (JxtVariable) hVars.get(viewIdVarName);
			if (mVar != null) {

				// setSymbol is applied to the clone, not to the variable object held in the view's
				// table.
				JxtVariable fVar = (JxtVariable) mVar.clone();
				fVar.setSymbol(plainVarName);

				dsnew.addVariable(fVar);

				Vector<Object> values = parent.getViewIdVarValues(viewIdVarName);
				// The end is clamped for this variable only, so a shorter variable does not
				// shorten the others. Worked example: start 1, end 7, step 3 takes indexes 1, 4
				// and 7.
				int i = start;
				// When start already lies past this variable's last index, the loop adds nothing
				// and the variable gets an empty value list.
				int last = Math.min(end, values.size() - 1);
				Vector<Object> data = new Vector<Object>();
				while (i <= last) {
					data.add(values.get(i));
					i += step;
				}
				dsnew.addValues(plainVarName, data);
			}
		}

		// The resource has type "colabDataset", takes the window's room as a string and holds the
		// dataset XML; the parent's resource manager stores it.
		BasicColabResource dataResource = new BasicColabResource(dsname, "colabDataset");
		dataResource.setRoom(getRoom() + "");
		dataResource.setXml(dsnew.getXML("", true));

		parent.getCatchedResourceManager().saveColabResource(dataResource, ColabResourceLocation.FROM_CONFIGURATION, true);
	}

	/**
	 * Sends the event to the other participants through the parent table, then applies it here
	 * through doEvent, so local and remote changes both go through the same code path.
	 */
	public void sendVisualToolEvent(String type, Object source, Object data) {
		parent.sendVisualToolEvent(type, source, data);
		// Source must be a String, because doEvent takes it as one.
		doEvent((String) source, data);
	}

	public void receiveVisualToolEvent(ColabEvent e) {

		// Every event name other than "VisualToolEvent" is ignored.
		if (!"VisualToolEvent".equals(e.name))
			return;
		
		// Sending is switched off around doEvent and switched on again afterwards, also when the
		// type is not "wSubRangeEvent".
		setVisualToolEvent(false);

		String type = (String) e.values.get("typeVT");
		String source = (String) e.values.get("source");
		Object data = e.values.get("data");

		if ("wSubRangeEvent".equals(type)) {
			doEvent(source, data);
		}

		setVisualToolEvent(true);
	}

	/**
	 * 
	 * Process JvtSubRange events.
	 * 
	 * 
	 * @param source
	 *            event identifier source.
	 * 
	 * @param data
	 *            receive data.
	 */
	private void doEvent(String source, Object data) {

		if ("wSubRangeOpen".equals(source)) {
			// The open branch uses super.setVisible to skip this class's setVisible, which would
			// broadcast the open again.
			super.setVisible(true);
		} else if ("wSubRangeClose".equals(source)) {
			vtwHideWindow();
		} else if ("cbStart".equals(source)) {
			// Data is the index string produced by actionPerformed.
			cbStart.setSelectedIndex(JxtTools.intValue((String) data));
		} else if ("cbEnd".equals(source)) {
			cbEnd.setSelectedIndex(JxtTools.intValue((String) data));
		} else if ("tfStep".equals(source)) {
			tfStep.setText((String) data);
		} else if ("tfName".equals(source)) {
			tfName.setText((String) data);
		} else if ("cbVar".endsWith(source)) {
			String selectedName = (String) data;
			cbVar.setSelectedItem(selectedName);
			// Changing the variable refills both ranges and resets them to the full list.
			setStartEndValues(selectedName);
		}
	}

	public void xmlSetConfig(XMLElement xml) {

		// The whole configuration is applied with event sending switched off.
		setVisualToolEvent(false);

		Enumeration e0 = xml.getChildren().elements();
		while (e0.hasMoreElements()) {
			XMLElement c = (XMLElement) e0.nextElement();

			String tag = c.getName();

			if ("status".equals(tag)) {

				vtwSetStatus(c);

			} else if ("viewconfig".equals(tag)) {
				xmlSetViewConfig(c);

			} else {
				warningMsg("xmlSetConfig() unknown tag '" + tag + "' !");
			}
		}

		setVisualToolEvent(true);
	}

	private void xmlSetViewConfig(XMLElement xml) {

		Enumeration e = xml.getChildren().elements();
		while (e.hasMoreElements()) {
			XMLElement c = (XMLElement) e.nextElement();

			String tag = c.getName();

			if ("viewid".equals(tag)) {
				// viewid must come before the other tags, because initializeSubRange clears the
				// lists they select in; the window is toggled only when the view has visible
				// variables.
				mViewId = c.getContent();
				if (initializeSubRange(mViewId))
					vtwToggleWindow();
			} else if ("cbStart".equals(tag)) {
				int i = JxtTools.intValue(c.getContent());
				// Indexes beyond the list are skipped: with 5 items, index 5 is ignored.
				if (cbStart.getItemCount() > i)
					cbStart.setSelectedIndex(i);
			} else if ("cbEnd".equals(tag)) {
				int i = JxtTools.intValue(c.getContent());
				if (cbEnd.getItemCount() > i)
					cbEnd.setSelectedIndex(i);
			} else if ("tfStep".equals(tag)) {
				tfStep.setText(c.getContent());
			} else if ("tfName".equals(tag)) {
				tfName.setText(c.getContent());
			} else if ("cbVar".equals(tag) && JTools.hasValue(mViewId)) {
				String selectedName = c.getContent();
				cbVar.setSelectedItem(selectedName);
				setStartEndValues(selectedName);
			}
		}
	}

	public void run(Environment e, String config) {
		try {
			// The window is made resizable and maximizable before the superclass run; any
			// exception is logged.
			setResizable(true);
			setMaximizable(true);
			super.run(e, config);
		} catch (Exception ex) {
			exMsg("Exception calling parent run() method !", ex);
		}
	}

	public String getStatus() {

		StringBuffer s = new StringBuffer(255);

		s.append("<JvtSubRange>\n");

		// status
		s.append("<status>\n");
		s.append(vtwGetStatus("\t"));
		s.append("</status>\n");

		// View settings are written only while the window is shown and a view is set. The combos
		// are stored as indexes, and the text is XML-escaped.
		if (isVisible() && JTools.hasValue(mViewId)) {
			s.append("<viewconfig>\n");
			s.append("<viewid>" + mViewId + "</viewid>\n");
			// With no selection, String.valueOf writes "null".
			s.append("<cbVar>" + JTools.xmlEscape(String.valueOf(cbVar.getSelectedItem())) + "</cbVar>\n");
			s.append("<cbStart>" + JxtTools.intStr(cbStart.getSelectedIndex()) + "</cbStart>\n");
			s.append("<cbEnd>" + JxtTools.intStr(cbEnd.getSelectedIndex()) + "</cbEnd>\n");
			s.append("<tfStep>" + JTools.xmlEscape(tfStep.getText()) + "</tfStep>\n");
			s.append("<tfName>" + JTools.xmlEscape(tfName.getText()) + "</tfName>\n");
			s.append("</viewconfig>\n");
		}

		s.append("</JvtSubRange>\n");

		return s.toString();
	}

	public void cleanUp() {
		// Superclass cleanup runs first; after that the parent reference is dropped and the child
		// components are removed.
		super.cleanUp();
		
		parent = null;
		
		this.removeAll();
	}
}
