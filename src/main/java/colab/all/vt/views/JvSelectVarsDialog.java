/*
 * Dialog in which the user picks variables from views and can choose one horizontal variable. The
 * caller first passes setConfig the view ids, a map from view id to its full variable names, and
 * the current selection. setItemsSelectX can then fill the horizontal-variable choices. After the
 * dialog closes, the caller reads getReturnStatus, getSelectedVars and getSelectedX. The left list
 * shows only name parts for the view chosen in the combo, while the selection holds full names
 * from JvView.createViewIdName. Every change to the selection passes through setSelectedVars,
 * which keeps only names whose view-id part belongs to a configured view. The buttons report
 * through actionPerformed by command string, and a double-click adds or removes a single item.
 */
package colab.all.vt.views;

import colab.um.tools.JTools;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class JvSelectVarsDialog extends javax.swing.JDialog implements ActionListener {
	static final long serialVersionUID = -4303403395803452266L;
	
    public final static int RET_CANCEL = 0;
    public final static int RET_OK = 1;
    
    private javax.swing.JPanel pViews;
    private javax.swing.JPanel pViewIds;
    private javax.swing.JComboBox cbViewIds;
    private javax.swing.JPanel pViewVars;
    private javax.swing.JList lstViewVars;
    
    private javax.swing.JPanel pDialogCmds;
    private javax.swing.JButton btnOk;
    private javax.swing.JButton btnCancel;
    
    private javax.swing.JPanel pSelectionCmds;
    private javax.swing.JPanel pSelectionBtn;
    private javax.swing.JButton btnAdd;
    private javax.swing.JButton btnAddAll;
    private javax.swing.JButton btnRemove;
    private javax.swing.JButton btnRemoveAll;
    
    private javax.swing.JPanel pSelected;
    private javax.swing.JPanel pSelectedVars;
    private javax.swing.JList lstSelectedVars;
    private javax.swing.JPanel pSelectedX;
    private javax.swing.JComboBox cbVarX;
    
    /**
     * Maps each combo item to its full variable names; setConfig replaces it with the caller's map
     * object rather than filling this one.
     */
    private Hashtable<String, Vector<String>> hViewsVars = new Hashtable<String, Vector<String>>();
    /**
     * Backs the right-hand list and is the vector handed out by getSelectedVars; it is cleared and
     * refilled in place, never replaced.
     */
    private Vector<String> vSelectedVars = new Vector<String>();
    /**
     * View-id parts of the configured views; it filters both the selection and the
     * horizontal-variable choices.
     */
    private Vector<String> vIds = new Vector<String>();
    /**
     * Mirrors the items in cbVarX, so setViewVarX can test whether a name is offered without
     * reading the combo model.
     */
    private Vector<String> vVarX = new Vector<String>();

    /**
     * Starts as cancel, so the dialog reports cancel unless Ok is pressed.
     */
    private int returnStatus = RET_CANCEL;
    
    /**
     * Name of the time variable; setViewVarX looks it up in the shown view to pick the horizontal
     * variable automatically.
     */
    private String nameVarTime = JTools.getAppResourceStringDef("GraphTimeVarName", "time");
    
    /** Creates dialog and auto add the component listeners */
    public JvSelectVarsDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        // Components must exist before listeners are attached to them, hence this order.
        initComponents();
        addComponentListeners();
        setTitle(JTools.getAppResourceStringDef("SVDTitle", "Selection variable dialog"));
        setIconImage(JTools.getSysResourceImageIcon("SVD").getImage());
        setSize(JTools.getSysResourceSize("SVD"));
    }
    
    private void initComponents() {
        pViews = new JPanel(new BorderLayout());
        pViews.setBorder(BorderFactory.createTitledBorder(JTools.getAppResourceStringDef("SVDEnvVars", "Environment variables")));
        pViews.setPreferredSize(new Dimension(150, 100));
        
        pViewIds = new JPanel(new BorderLayout());
        pViewIds.setBorder(BorderFactory.createEmptyBorder(1, 5, 5, 5));
        cbViewIds = new JComboBox();
        cbViewIds.setRenderer(new JvListRender());
        // Runs for both deselect and select events; the deselect briefly loads the old view, and
        // the select that follows loads the new one. The first addItem during setConfig also fires
        // this before the new map is stored, and selectFirstViewId later reloads the list.
        cbViewIds.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				valueChangedView(e);
			}
		});
        pViewIds.add(cbViewIds, java.awt.BorderLayout.CENTER);
        
        pViewVars = new JPanel(new BorderLayout());
        pViewVars.setBorder(BorderFactory.createEmptyBorder(1, 5, 5, 5));
        lstViewVars = new JList();
        pViewVars.add(new JScrollPane(lstViewVars), java.awt.BorderLayout.CENTER);
        
        pViews.add(pViewIds, BorderLayout.NORTH);
        pViews.add(pViewVars, BorderLayout.CENTER);

        ////////////////////////////////////////////////////////////////////////////////////////////////
        pSelectionCmds = new JPanel();
        pSelectionCmds.setBorder(BorderFactory.createEmptyBorder(10, 5, 10, 5));
        pSelectionCmds.setLayout(new BoxLayout(pSelectionCmds, BoxLayout.X_AXIS));
        
        // Four rows hold the four move buttons; the maximum size keeps the column narrow inside
        // the horizontal BoxLayout.
        pSelectionBtn = new JPanel(new GridLayout(4, 1, 10, 10));
        pSelectionBtn.setMaximumSize(new Dimension(30, 120));
        
        btnAdd = new javax.swing.JButton();
        btnAdd.setText(">");
        btnAdd.setToolTipText(JTools.getAppResourceStringDef("SVDAdd", "Add selected"));
        btnAdd.setAlignmentX(0.5f);
        
        btnAddAll = new javax.swing.JButton();
        btnAddAll.setText(">>");
        btnAddAll.setToolTipText(JTools.getAppResourceStringDef("SVDAddAll", "Add all"));
        btnAddAll.setAlignmentX(0.5f);
        
        btnRemove = new javax.swing.JButton();
        btnRemove.setText("<");
        btnRemove.setToolTipText(JTools.getAppResourceStringDef("SVDRemove", "Remove selected"));
        btnRemove.setAlignmentX(0.5f);
        
        btnRemoveAll = new javax.swing.JButton();
        btnRemoveAll.setText("<<");
        btnRemoveAll.setToolTipText(JTools.getAppResourceStringDef("SVDRemoveAll", "Remove all"));
        btnRemoveAll.setAlignmentX(0.5f);
        
        pSelectionBtn.add(btnAdd);
        pSelectionBtn.add(btnAddAll);
        pSelectionBtn.add(btnRemove);
        pSelectionBtn.add(btnRemoveAll);
        pSelectionBtn.setAlignmentY(0.5f);
        pSelectionCmds.add(pSelectionBtn);
        ////////////////////////////////////////////////////////////////////////////////////////////////

        pSelected = new JPanel(new BorderLayout());
        pSelected.setBorder(BorderFactory.createTitledBorder(JTools.getAppResourceStringDef("SVDSelectedVars", "Selected variables")));
        pSelected.setPreferredSize(new Dimension(150, 100));

        pSelectedVars = new JPanel(new BorderLayout());
        pSelectedVars.setBorder(BorderFactory.createEmptyBorder(1, 5, 5, 5));
        lstSelectedVars = new JList();
        lstSelectedVars.setCellRenderer(new JvListRender());
        lstSelectedVars.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        pSelectedVars.add(new JScrollPane(lstSelectedVars), BorderLayout.CENTER);
        
        pSelectedX = new JPanel(new BorderLayout());
        pSelectedX.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 4, 5, 4),
        		BorderFactory.createTitledBorder(JTools.getAppResourceStringDef("SVDDSelectedX", "Horizontal variable"))));
        cbVarX = new JComboBox();
        cbVarX.setBorder(BorderFactory.createEmptyBorder(0, 2, 2, 2));
        cbVarX.setRenderer(new JvListRender());
        pSelectedX.add(cbVarX, BorderLayout.CENTER);
        
        pSelected.add(pSelectedVars, java.awt.BorderLayout.CENTER);
        pSelected.add(pSelectedX, java.awt.BorderLayout.SOUTH);
        
        ///////////////////////////////////////////////////////////////////////////////////////////////////////
        pDialogCmds = new JPanel();
        pDialogCmds.setLayout(new BoxLayout(pDialogCmds, BoxLayout.LINE_AXIS));
        pDialogCmds.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        
        btnOk = new javax.swing.JButton();
        btnOk.setText(JTools.getAppResourceStringDef("PropertiesOkLabel", "Ok"));
        
        btnCancel = new javax.swing.JButton();
        btnCancel.setText(JTools.getAppResourceStringDef("PropertiesCancelLabel", "Cancel"));
        
        pDialogCmds.add(Box.createHorizontalGlue());
        pDialogCmds.add(btnOk);
        pDialogCmds.add(Box.createRigidArea(new Dimension(10, 0)));
        pDialogCmds.add(btnCancel);
        
        ////////////////////////////////////////////////////
        JPanel topMain = new JPanel();
        topMain.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        topMain.setLayout(new BoxLayout(topMain, BoxLayout.X_AXIS));
        topMain.add(pViews);
        topMain.add(pSelectionCmds);
        
        JPanel pRight = new JPanel(new BorderLayout());
        pRight.add(pSelected, BorderLayout.CENTER);
        pRight.add(pDialogCmds, BorderLayout.SOUTH);
        topMain.add(pRight);
        
        setContentPane(topMain);
        // pack computes an initial size, but the constructor then overrides it with the configured
        // size.
        pack(); 
    }

    private void addComponentListeners() {
        lstViewVars.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                JList list = (JList)evt.getSource();
                // locationToIndex gives the nearest cell, or -1 when the list is empty, so only a
                // double-click on a non-empty list acts.
                if (evt.getClickCount() == 2) {
                    int index = list.locationToIndex(evt.getPoint());
                    if (index >= 0) {
                    	Object [] o = new Object[1];
                    	o[0] = list.getModel().getElementAt(index);
                    	// The clicked name part is combined with the view currently chosen in the
                    	// combo.
                    	addToSelected((String)cbViewIds.getSelectedItem(), o);
                    }
                }
            }
        });
        
        lstSelectedVars.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                JList list = (JList)evt.getSource();
                if (evt.getClickCount() == 2) {
                    int index = list.locationToIndex(evt.getPoint());
                    if (index >= 0) {
                    	Object [] o = new Object[1];
                    	o[0] = list.getModel().getElementAt(index);
                    	// Right-list items are already full names, so they are removed exactly as
                    	// shown.
                    	removeSelected(o);
                    }
                }
            }
        });
        
        btnOk.setActionCommand("ok");
        btnOk.addActionListener(this);

        btnCancel.setActionCommand("cancel");
        btnCancel.addActionListener(this);
        
        btnAdd.setActionCommand("add");
        btnAdd.addActionListener(this);
        btnAddAll.setActionCommand("addAll");
        btnAddAll.addActionListener(this);
        
        btnRemove.setActionCommand("remove");
        btnRemove.addActionListener(this);
        btnRemoveAll.setActionCommand("removeAll");
        btnRemoveAll.addActionListener(this);

        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                // Closing the window counts as cancel.
                doClose(RET_CANCEL);
            }
        });
    }

    public int getReturnStatus() {
        return returnStatus;
    }

    /**
     * Because the vector is refilled in place, a caller holding it sees later changes made in this
     * dialog.
     */
    public Vector<String> getSelectedVars() {
    	return vSelectedVars;
    }

    public String getSelectedX() {
    	// Null when the combo has no items.
    	return (String)cbVarX.getSelectedItem();
    }
    
    /**
     * Builds the time variable's full name for the view's id part and selects it only if that view
     * has it and it is offered in cbVarX; otherwise the current choice stays.
     */
    private void setViewVarX(String viewId) {
		Vector<String> viewVars = hViewsVars.get(viewId);
    	if (viewVars != null) {
    		String xtime = JvView.createViewIdName(JvView.getViewIdPart(viewId), nameVarTime);
    		if (viewVars.contains(xtime) && vVarX.contains(xtime)) cbVarX.setSelectedItem(xtime);
    	}
    }
    
    /**
     * A view with no map entry shows an empty list rather than failing.
     */
    private void setViewVars(String viewId) {
    	Vector<String> v = new Vector<String>();
    	Vector<String> viewVars = hViewsVars.get(viewId);
    	if (viewVars != null) {
        	for (String viewIdVarName : viewVars) v.add(JvView.getVarNamePart(viewIdVarName));
    	}
		lstViewVars.setListData(v);
		
		// Set the corresponding time variable view
		setViewVarX(viewId);
    }
    
    /**
     * With an existing selection, picks the first combo item whose text starts with the first
     * selected name's view-id part, so this is a prefix match. If no item matches, the combo and
     * left list are left as they are.
     */
    private void selectFirstViewId(Vector<String> vViewIds, Vector<String> vSelection) {
    	// First check if there are selections in the old list
    	if (vViewIds.isEmpty()) return;
		if (!vSelection.isEmpty()) {
			String varViewId = JvView.getViewIdPart(vSelection.firstElement());
			for (String viewId : vViewIds) {
				if (viewId.startsWith(varViewId)) {
					cbViewIds.setSelectedItem(viewId);
					setViewVars(viewId);
					return;
				}
			}
		} else {
			// With nothing selected, the first view is shown.
			cbViewIds.setSelectedIndex(0);
			setViewVars(vViewIds.firstElement());
		}
    }
    
    /**
     * Clears before reading v, so v must be a separate vector: passing the vector from
     * getSelectedVars would empty it first.
     */
    private void setSelectedVars(Vector<String> v) {
    	vSelectedVars.clear();
    	for (String viewIdVarName : v)
    		if (vIds.contains(JvView.getViewIdPart(viewIdVarName))) vSelectedVars.add(viewIdVarName);
		lstSelectedVars.setListData(vSelectedVars);
    }

    /**
     * vIds must be filled before setSelectedVars filters against it, and the selection must be set
     * before selectFirstViewId reads it. bShowX only hides the horizontal panel; getSelectedX
     * still returns the combo's item.
     */
    public void setConfig(Vector<String> vViewIds, Hashtable<String, Vector<String>> hVisibleVars, Vector<String> vSelection, boolean bShowX) {
    	// set the components of selection
    	vIds.clear();
    	cbViewIds.removeAllItems();
    	for (String viewId : vViewIds) {
    		cbViewIds.addItem(viewId);
    		vIds.add(JvView.getViewIdPart(viewId));
    	}
    	hViewsVars = hVisibleVars;
    	
    	// set the selected variables (view)
    	setSelectedVars(vSelection);
    	
    	// set the selected x-axis
    	pSelectedX.setVisible(bShowX);
    	
    	// select the first element of combo view
    	selectFirstViewId(vViewIds, vSelectedVars);
    }

    /**
     * Depends on setConfig having filled vIds, since only names from configured views are offered.
     * If x is not among them, setSelectedItem on this non-editable combo leaves the choice
     * unchanged. The shown view's time variable, when offered, then overrides x.
     */
    public void setItemsSelectX(Vector<String> v, String x) {
    	vVarX.clear();
    	cbVarX.removeAllItems();
    	for (String vname : JvView.getSortedViews(v))
    		if (vIds.contains(JvView.getViewIdPart(vname))) {
    			cbVarX.addItem(vname);
    			vVarX.add(vname);
    		}
    	cbVarX.setSelectedItem(x);
    	if (cbViewIds.getSelectedIndex() >= 0)
    		setViewVarX((String)cbViewIds.getSelectedItem());
    }
    
    /** Closes the dialog */
    private void doClose(int retStatus) {
        // The status is stored before hiding, so a caller blocked in a modal setVisible reads the
        // right value afterwards.
        returnStatus = retStatus;
        setVisible(false);
        dispose();
    }

    /**
     * Each selected name part is joined to the view-id part of the combo item, and names already
     * present are skipped. The result is then sorted; for example, selection [a] plus a and b
     * gives [a, b].
     */
    private void addToSelected(String viewId, Object [] selectedValues) {
    	if (selectedValues.length > 0) {
    		String newViewId = JvView.getViewIdPart(viewId);
    		Vector<String> newSelectedVars = new Vector<String>();
    		newSelectedVars.addAll(vSelectedVars);
        	for (Object obj : selectedValues) {
        		String viewIdVarName = JvView.createViewIdName(newViewId, (String)obj);
        		if (!newSelectedVars.contains(viewIdVarName)) newSelectedVars.add(viewIdVarName);
        	}
        	setSelectedVars(JTools.sortStringVector(newSelectedVars));
    	}
    }
    
    /**
     * Unlike addToSelected, this takes the map's full names as they are instead of rebuilding them
     * from the view id.
     */
    private void addAllToSelected(String viewId) {
    	Vector<String> viewVars = hViewsVars.get(viewId);
    	if (viewVars != null) {
    		Vector<String> newSelectedVars = new Vector<String>();
    		newSelectedVars.addAll(vSelectedVars);
    		for (String viewIdVarName : viewVars) {
    			if (!newSelectedVars.contains(viewIdVarName)) newSelectedVars.add(viewIdVarName);
    		}
    		setSelectedVars(JTools.sortStringVector(newSelectedVars));
    	}
    }
    
    private void removeSelected(Object [] selectedValues) {
    	if (selectedValues.length > 0) {
    		Vector<String> newSelectedVars = new Vector<String>();
    		newSelectedVars.addAll(vSelectedVars);
    		// Vector.remove drops the first equal entry; duplicates cannot occur because additions
    		// skip existing names.
    		for (Object viewIdVarName : selectedValues) newSelectedVars.remove(viewIdVarName);
    		setSelectedVars(JTools.sortStringVector(newSelectedVars));
    	}
    }
    
    private void removeAllSelected() {
    	setSelectedVars(new Vector<String>());
    }
    
	/**
	 * Commands not listed here are ignored; add and addAll act on whichever view the combo
	 * currently shows.
	 */
	public void actionPerformed(ActionEvent e) {
		String aCmd = e.getActionCommand();
		if ("ok".equals(aCmd)) {
			doClose(RET_OK);
		} else if ("cancel".equals(aCmd)) {
            doClose(RET_CANCEL);
		} else if ("addAll".equals(aCmd)) {
			addAllToSelected((String)cbViewIds.getSelectedItem());
		} else if ("add".equals(aCmd)) {
			// The left list's selected values are name parts, which addToSelected turns into full
			// names.
			addToSelected((String)cbViewIds.getSelectedItem(), lstViewVars.getSelectedValues());
		} else if ("removeAll".equals(aCmd)) {
			removeAllSelected();
		} else if ("remove".equals(aCmd)) {
			removeSelected(lstSelectedVars.getSelectedValues());
		}
	}

	private void valueChangedView(ItemEvent e) {
		String newItem = (String)e.getItem();
		setViewVars(newItem);
	}
}
