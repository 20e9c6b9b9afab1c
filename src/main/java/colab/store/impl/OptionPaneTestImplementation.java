package colab.store.impl;

import colab.store.OptionPane;

import java.awt.Component;

import javax.swing.Icon;

/**
 * This is a test implementation
 * showMessageDialog does nothing, showInputDialog returns the selection value
 * at the configured answer index or null when no answer is set
 * @see OptionPane
 *
 */
public class OptionPaneTestImplementation implements OptionPane {

	/**
	 * -1 means no answer is set, so showInputDialog returns null, as a dialog closed without a
	 * choice would.
	 */
	private int showInputDialogAnswerNr = -1;

	/*
	 * @see colab.store.OptionPane#showInputDialog(java.awt.Component, java.lang.Object, java.lang.String, int, javax.swing.Icon, java.lang.Object[], java.lang.Object)
	 */
	@Override
	public Object showInputDialog(Component parentComponent, Object message, String title, int messageType, Icon icon,
			Object[] selectionValues, Object initialSelectionValue) {
		if (showInputDialogAnswerNr < 0){
			return null;
		}else{
			// The configured index is used directly. If it is past the end of selectionValues,
			// this throws ArrayIndexOutOfBoundsException.
			return selectionValues[showInputDialogAnswerNr];
		}
		
	}

	@Override
	public void showMessageDialog(Component parentComponent, Object message, String title, int messageType) {
		//nothing
	}
	
	public int getShowInputDialogAnswer() {
		return showInputDialogAnswerNr;
	}

	public void setShowInputDialogAnswerNr(int showInputDialogAnswerNr) {
		this.showInputDialogAnswerNr = showInputDialogAnswerNr;
	}
	
	
}
