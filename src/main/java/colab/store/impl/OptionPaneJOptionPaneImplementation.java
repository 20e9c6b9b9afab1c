/*
 * Forwards both calls unchanged to the static JOptionPane methods, so each dialog is modal and
 * blocks the caller.
 */
package colab.store.impl;

import colab.store.OptionPane;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JOptionPane;

/**
 * The {@link OptionPane} that shows the Swing {@link JOptionPane} dialogs.
 */
public class OptionPaneJOptionPaneImplementation implements OptionPane {

	@Override
	public Object showInputDialog(Component parentComponent, Object message, String title, int messageType, Icon icon,
			Object[] selectionValues, Object initialSelectionValue) {
		// Returns the chosen value, or null when the user cancels or closes the dialog.
		return JOptionPane.showInputDialog(parentComponent, message, title, messageType, icon, selectionValues,
				initialSelectionValue);
	}

	@Override
	public void showMessageDialog(Component parentComponent, Object message, String title, int messageType) {
		JOptionPane.showMessageDialog(parentComponent, message, title, messageType);
	}
}
