/*
 * Gives each row of the equations tree an icon and a label chosen from its node's String user
 * object. The default renderer is called first, so selection, focus and colours come from Swing;
 * then the icon and text are overwritten. The first matching prefix picks the icon and is cut off
 * the label. A string with no known prefix keeps the default icon and is shown in full.
 */
package colab.um.vt;

import colab.um.tools.JTools;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 *
 *  Renderer for the equations list.
 *
 */
class MyRenderer extends DefaultTreeCellRenderer {
    
	static final long serialVersionUID = -1810979974316593608L;
	/**
	 * The icons are loaded once per renderer instance, when it is constructed, not on every row
	 * that is painted.
	 */
	ImageIcon modelIcon = JTools.getSysResourceImageIcon("EditorEquationsModel");
    ImageIcon configIcon = JTools.getSysResourceImageIcon("EditorEquationsConfig");
    ImageIcon stockIcon = JTools.getSysResourceImageIcon("EditorEquationsStock");
    ImageIcon initIcon = JTools.getSysResourceImageIcon("EditorEquationsInit");
    ImageIcon inFlowIcon = JTools.getSysResourceImageIcon("EditorEquationsInFlow");
    ImageIcon outFlowIcon = JTools.getSysResourceImageIcon("EditorEquationsOutFlow");
    ImageIcon inFlowRateIcon = JTools.getSysResourceImageIcon("EditorEquationsInFlowRate");
    ImageIcon outFlowRateIcon = JTools.getSysResourceImageIcon("EditorEquationsOutFlowRate");
    ImageIcon auxIcon = JTools.getSysResourceImageIcon("EditorEquationsAux");
    ImageIcon constIcon = JTools.getSysResourceImageIcon("EditorEquationsConst");
    ImageIcon datasetIcon = JTools.getSysResourceImageIcon("EditorEquationsDataset");
    ImageIcon exprIcon = JTools.getSysResourceImageIcon("EditorEquationsExpr");

    public MyRenderer() {
    }

    @Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf,int row,boolean hasFocus) {
	// This call styles the reused component for the row and sets its text to the node's string
	// form, which setText replaces below.
	super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
	
	// Every node must be a DefaultMutableTreeNode holding a String; any other node or object fails
	// the cast, and a null user object throws at startsWith.
	DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
	String s = (String) node.getUserObject();
	String ns = s;
	// Each substring length equals its prefix length, so "Stock_Name:Water" (11-character prefix)
	// shows as "Water".
	if(s.startsWith("MN:")) {
	    setIcon(modelIcon);
	    ns=s.substring(3);
	} else if(s.startsWith("0:")) {
	    setIcon(configIcon);
	    ns=s.substring(2);
	} else if(s.startsWith("1:")) {
	    setIcon(stockIcon);
	    ns=s.substring(2);
	} else if(s.startsWith("2:")) {
	    setIcon(inFlowRateIcon);
	    ns=s.substring(2);
	} else if(s.startsWith("3:")) {
	    setIcon(auxIcon);
	    ns=s.substring(2);
	} else if(s.startsWith("4:")) {
	    setIcon(constIcon);
	    ns=s.substring(2);
	} else if(s.startsWith("5:")) {
	    setIcon(datasetIcon);
	    ns=s.substring(2);
	} else if(s.startsWith("Model_Config:")) {
	    setIcon(configIcon);
	    ns=s.substring(13);
	} else if(s.startsWith("Stock_Name:")) {
	    setIcon(stockIcon);
	    ns=s.substring(11);
	} else if(s.startsWith("Stock_Init:")) {
	    setIcon(initIcon);
	    ns=s.substring(11);
	} else if(s.startsWith("Stock_Inflow:")) {
	    setIcon(inFlowIcon);
	    ns=s.substring(13);
	} else if(s.startsWith("Stock_Outflow:")) {
	    setIcon(outFlowIcon);
	    ns=s.substring(14);
	} else if(s.startsWith("InFlowRate_Name:")) {
	    setIcon(inFlowRateIcon);
	    ns=s.substring(16);
	} else if(s.startsWith("InFlowRate_Expr:")) {
	    setIcon(exprIcon);
	    ns=s.substring(16);
	} else if(s.startsWith("OutFlowRate_Name:")) {
	    setIcon(outFlowRateIcon);
	    ns=s.substring(17);
	} else if(s.startsWith("OutFlowRate_Expr:")) {
	    setIcon(exprIcon);
	    ns=s.substring(17);
	} else if(s.startsWith("Aux_Name:")) {
	    setIcon(auxIcon);
	    ns=s.substring(9);
	} else if(s.startsWith("Aux_Expr:")) {
	    setIcon(exprIcon);
	    ns=s.substring(9);
	} else if(s.startsWith("Const_Name:")) {
	    setIcon(constIcon);
	    ns=s.substring(11);
	} else if(s.startsWith("Const_Expr:")) {
	    setIcon(exprIcon);
	    ns=s.substring(11);
	}
	
	// On no match, ns still holds the whole string, so the row shows it unchanged.
	setText(ns);
	return this;
    }
}
