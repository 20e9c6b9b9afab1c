/*
 * Shows a read-only tree of a model's equations in a subwindow owned by a JvtEditor. setModel
 * clears the tree or rebuilds it with fillTree, which first collects every name listed as a stock
 * inflow or outflow and then sorts each variable into a group: configuration, stocks, flow rates,
 * auxiliaries, constants or datasets. Auxiliaries and datasets named as flows go under flow rates
 * instead of their own group. After each rebuild all nodes are expanded. Closing by button, Escape
 * or the window frame tells the parent editor before the window closes.
 */
package colab.um.vt;

import colab.all.vt.JColabWindow;
import colab.um.environment.Environment;
import colab.um.tools.JTools;
import colab.um.vt.util.JuEnv;
import colab.um.xml.model.JxmModel;
import colab.um.xml.model.JxmSpec;
import colab.um.xml.model.JxmSpecAux;
import colab.um.xml.model.JxmSpecConst;
import colab.um.xml.model.JxmSpecDataset;
import colab.um.xml.model.JxmSpecStock;
import colab.um.xml.model.JxmSpecTime;
import colab.um.xml.model.JxmVarSpec;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.border.BevelBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class JvtEditorEq extends JColabWindow implements ActionListener {

private JPanel pTreeEq;
private JTree treeEq;
private JPanel buttonPanel;
private JButton btnClose;
/**
 * Owning editor, used only to report that this subwindow closed.
 */
private JvtEditor parent;

static final long serialVersionUID = -5019226214219656993L;


public JvtEditorEq(JvtEditor p) {
/** Creates new JvtEditorEq */
	parent = p;
	// Builds and packs the content first; the resource size set next then replaces the packed
	// size.
	initComponents();

    setTitle(JTools.getAppResourceString("EditorEquationsTitle"));
    setSize(JTools.getSysResourceSize("EditorEquations"));
    setResizable(true);
    setMaximizable(true);
}




private void initComponents() { 

	pTreeEq = new JPanel(new BorderLayout());
	treeEq = new JTree();
	treeEq.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
	treeEq.setCellRenderer(new MyRenderer());
	// Swing's Metal look and feel reads this hint and draws separator lines between top-level
	// nodes.
	treeEq.putClientProperty("JTree.lineStyle","Horizontal");
	treeEq.setShowsRootHandles(false);
	pTreeEq.add(new JScrollPane(treeEq),BorderLayout.CENTER);
	
	buttonPanel = new JPanel();
	buttonPanel.setLayout(new FlowLayout());
	btnClose = new JButton();
	btnClose.setText(JTools.getAppResourceString("EquationsCloseLabel"));
	buttonPanel.add(btnClose);
	btnClose.setActionCommand("close");
    btnClose.addActionListener(this);
    
    JPanel topMain = new JPanel();
    topMain.setLayout(new BorderLayout());
	topMain.add(pTreeEq,BorderLayout.CENTER);
	topMain.add (buttonPanel,BorderLayout.SOUTH);
	setContentPane(topMain);
	pack();
	// Escape anywhere in the focused window sends the "escape" command to actionPerformed, which
	// closes like the button.
	getRootPane().registerKeyboardAction(this,"escape",KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0),JComponent.WHEN_IN_FOCUSED_WINDOW);
}

   
public void doDefaultCloseAction() {
	// The parent is notified before the inherited close runs.
	parent.sendVisualToolEvent("CloseSubwindowEvent","JvtEditorEq","true");
	super.doDefaultCloseAction();
}
	

public void actionPerformed(ActionEvent e) {
String aCmd = e.getActionCommand();

   if ("escape".equals(aCmd))
		doDefaultCloseAction();
   else
   if ("close".equals(aCmd))
		doDefaultCloseAction();
}

  
/** Expand or collapse all nodes of a tree */
private void expandAll (JTree tree, boolean expand) {
TreeNode root = (TreeNode) tree.getModel().getRoot();

    // Traverse tree from root
    expandAll(tree, new TreePath(root), expand);
}


/**
 * Visits children before their parent, so a whole subtree is expanded or collapsed from the leaves
 * up.
 */
private void expandAll(JTree tree, TreePath parent, boolean expand) {
TreeNode node = (TreeNode)parent.getLastPathComponent();
	
	if (node.getChildCount() >= 0) {
		for (Enumeration e=node.children(); e.hasMoreElements(); ) {
			TreeNode n = (TreeNode)e.nextElement();
	        TreePath path = parent.pathByAddingChild(n);
	        expandAll(tree, path, expand);
	    }
	}
	if (expand)
  		tree.expandPath(parent);
 	else
 		tree.collapsePath(parent);
}
  
  
  
/**
 * Two passes: the first lowercases and collects every stock inflow and outflow name so the second
 * pass, in sorted key order, can recognise flow-rate variables without regard to case. Group nodes
 * are created only when their first member appears, so empty groups never reach the tree.
 */
private void fillTree(JxmModel m) {
JxmSpec vs;
JxmVarSpec mv;
DefaultMutableTreeNode top,n,n2,nconfig,nstock,nflowrate,nconst,naux,ndataset;
String f,s;
Hashtable<String,JxmVarSpec> h;
int i;
  	top = new DefaultMutableTreeNode("MN: "+m.getSymbol());
  	nconfig = null;
  	nstock = null;
  	nflowrate = null;
  	naux = null;
  	nconst = null;
  	ndataset = null;

  	Hashtable<String,String> inFlow = new Hashtable<String,String>();
  	Hashtable<String,String> outFlow = new Hashtable<String,String>();
  	// precalc flow
	h = m.getVarSpecs();
	for(JxmVarSpec mvs:h.values()) {
		vs = mvs.getSpec();
	  	if(vs==null) continue;
  		// Only stocks (type 5) name flows; specs that are null were skipped above.
  		if(vs.getType()==5) { // stock
  			JxmSpecStock stock = (JxmSpecStock) vs;
  			Vector<String> v = stock.getInflow();
  			for(i=0;i<v.size();i++) {
  				s = v.elementAt(i).toLowerCase();
  				if(!inFlow.containsKey(s))
  					inFlow.put(s,s);
  			}
  			v = stock.getOutflow();
  			for(i=0;i<v.size();i++) {
  				s = v.elementAt(i).toLowerCase();
  				if(!outFlow.containsKey(s))
  					outFlow.put(s,s);
  			}
  		}
	}
	
	for(String vname:JTools.sortHashtableStringKeys(h)) { 
		mv = h.get(vname);
  	  	vs = mv.getSpec();
  	  	if(vs==null) continue;
  		switch (vs.getType()) {
  		  	case 5: // stock
  		  		if(nstock==null) nstock = new DefaultMutableTreeNode("1:"+JTools.getAppResourceString("EquationsStocksLabel"));
  		  		JxmSpecStock stock = (JxmSpecStock) vs;  
  		  		n = new DefaultMutableTreeNode ("Stock_Name:"+stock.getSymbol());
  		  		nstock.add(n);
  		  		n2 = new DefaultMutableTreeNode ("Stock_Init:"+stock.getInitial());
  		  		n.add(n2);
  		  		Vector<String> v = stock.getInflow();
  		  		// For inflows ["a","b"] the label becomes "Stock_Inflow:+dt*(a+b)"; a single
  		  		// inflow "a" gives "+dt*(a)". Outflows build "-dt*(...)" the same way.
  		  		if(!v.isEmpty()) {
  					f = "+dt*"+(v.isEmpty()?"":"(");
  					for(i=0;i<v.size();i++) {
  						s = v.elementAt(i);
  						f += ((i>0)?"+":"")+s;
  					}
  					f += (v.isEmpty()?"":")");
  					n2 = new DefaultMutableTreeNode ("Stock_Inflow:"+f);
  					n.add(n2);
  				}
  				v = stock.getOutflow();
  				if(!v.isEmpty()) {
  					f = "-dt*"+(v.isEmpty()?"":"(");
  					for(i=0;i<v.size();i++) {
  						s = v.elementAt(i);
  						f += ((i>0)?"+":"")+s;
  					}
  					f += (v.isEmpty()?"":")");
  					n2 = new DefaultMutableTreeNode ("Stock_Outflow:"+f);
  					n.add(n2);
  				}
  			break;
  		  	case 3: // auxiliary
  		  		JxmSpecAux aux = (JxmSpecAux) vs;
  		  		s = aux.getSymbol().toLowerCase();
  		  		// Inflow is tested first, so a name listed both as an inflow and an outflow is
  		  		// shown as an inflow rate.
  		  		if(inFlow.containsKey(s)) {
  		  	  		if(nflowrate==null) nflowrate = new DefaultMutableTreeNode("2:"+JTools.getAppResourceString("EquationsFlowratesLabel"));
  			  		n = new DefaultMutableTreeNode ("InFlowRate_Name:"+aux.getSymbol());
  			  		nflowrate.add(n);
  			  		n2 = new DefaultMutableTreeNode ("InFlowRate_Expr:"+aux.getExpr());
  			  		n.add(n2);
  		  		}
  		  		else
  		  		if(outFlow.containsKey(s)) {
	  		  		if(nflowrate==null) nflowrate = new DefaultMutableTreeNode("2:"+JTools.getAppResourceString("EquationsFlowratesLabel"));
		  			n = new DefaultMutableTreeNode ("OutFlowRate_Name:"+aux.getSymbol());
		  			nflowrate.add(n);
		  			n2 = new DefaultMutableTreeNode ("OutFlowRate_Expr:"+aux.getExpr());
		  			n.add(n2);
  		  		}
  		  		else
  		  		{	
	  		  		if(naux==null) naux = new DefaultMutableTreeNode("3:Auxiliary");
		  			n = new DefaultMutableTreeNode ("Aux_Name:"+aux.getSymbol());
		  			naux.add(n);
		  			n2 = new DefaultMutableTreeNode ("Aux_Expr:"+aux.getExpr());
		  			n.add(n2);
  		  		}
  		  		break;
  		  	case 2: // constant
  		  		if(nconst==null) nconst = new DefaultMutableTreeNode("4:"+JTools.getAppResourceString("EquationsConstantsLabel"));
		  		JxmSpecConst ctn = (JxmSpecConst) vs;  
		  		n = new DefaultMutableTreeNode ("Const_Name:"+ctn.getSymbol());
		  		nconst.add(n);
		  		n2 = new DefaultMutableTreeNode ("Const_Expr:"+ctn.getExpr());
		  		n.add(n2);
  		  		break;
  		  	case 4: // dataset
  		  		JxmSpecDataset ds = (JxmSpecDataset) vs;
  		  		s = ds.getSymbol().toLowerCase();
  		  		// Datasets use the same flow test as auxiliaries, so a dataset named as a flow is
  		  		// listed with the flow rates.
  		  		if(inFlow.containsKey(s)) {
	  		  		if(nflowrate==null) nflowrate = new DefaultMutableTreeNode("2:"+JTools.getAppResourceString("EquationsFlowratesLabel"));
		  			n = new DefaultMutableTreeNode ("InFlowRate_Name:"+ds.getSymbol());
		  			nflowrate.add(n);
		  			n2 = new DefaultMutableTreeNode ("InFlowRate_Expr:"+ds.getExpr());
		  			n.add(n2);
  		  		}
  		  		else
  		  		if(outFlow.containsKey(s)) {
	  		  		if(nflowrate==null) nflowrate = new DefaultMutableTreeNode("2:"+JTools.getAppResourceString("EquationsFlowratesLabel"));
		  			n = new DefaultMutableTreeNode ("OutFlowRate_Name:"+ds.getSymbol());
		  			nflowrate.add(n);
		  			n2 = new DefaultMutableTreeNode ("OutFlowRate_Expr:"+ds.getExpr());
		  			n.add(n2);
  		  		}
  		  		else
  		  		{ 		  			
	  		  		if(ndataset==null) ndataset = new DefaultMutableTreeNode("5:Datasets");
		  			n = new DefaultMutableTreeNode ("Dataset_Name:"+ds.getSymbol());
		  			ndataset.add(n);
		  			n2 = new DefaultMutableTreeNode ("Dataset_Expr:"+ds.getExpr());
		  			n.add(n2);
  		  		}
  		  		break;
  		  	case 1: // simulation time
  		  		// Each time spec adds one line with start, stop, step and method joined into a
  		  		// single label.
  		  		if(nconfig==null) nconfig = new DefaultMutableTreeNode("0:"+JTools.getAppResourceString("EquationsConfigLabel"));
  		  		JxmSpecTime time = (JxmSpecTime) vs;  
  		  		String sTime = 
  		  		"start: "+time.getStart()+", stop: "+time.getStop()+
  		  		", step: "+time.getStep()+", method: "+time.getMethod()+"\n";
  		  		n = new DefaultMutableTreeNode ("Model_Config:"+sTime);
  		  		nconfig.add(n);
  		  		break;
  		  	default:
  		  		// Variables of any other type are reported and left out of the tree.
  		  		errMsg("setModel error: unknown variable type of "+mv.getSymbol());
  		  		break;
  		}
	}
  	// Groups are attached in this fixed order, regardless of the order their members were met.
  	if (nconfig!=null) top.add(nconfig);
  	if (nstock!=null) top.add(nstock);
  	if (nflowrate!=null) top.add(nflowrate);
  	if (naux!=null) top.add(naux);
  	if (nconst!=null) top.add(nconst);
  	if (ndataset!=null) top.add(ndataset);
  	// A fresh model replaces the old one, so any expansion state is lost, which is why everything
  	// is expanded again.
  	TreeModel tm = new DefaultTreeModel(top);
	treeEq.setModel(tm);
  	expandAll(treeEq,true);
}
  





public void setModel(JxmModel m) {
	// A null model removes the tree model, showing an empty tree.
	if (m==null)
		treeEq.setModel(null);
	else
		fillTree(m);
}





public void run (Environment ce,String config) {

	try {
		setResizable(true);
		setMaximizable(true);
		// Resizable and maximizable are set again right before the inherited run, in case it
		// changes them.
		super.run(ce,config);
	}
	catch(Exception ex) {
		exMsg("Exception calling parent run() method !",ex);
	}
	// Unlike JvtCircuitLab, listeners are registered before the tool reports ready, and no
	// phenomenon listener is added.
	JuEnv.envAddToolListenerEvents(getEnvironment(),this);
	JuEnv.envStatusReady(getEnvironment(),this);
}


}
