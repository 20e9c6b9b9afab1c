/*
 * Shows a modal list chooser and hands back the picked string. showDialog builds the dialog and
 * blocks in setVisible until Set, a double click or Cancel hides it, then reads value and disposes
 * the dialog. value stays null unless the Set action runs, so Cancel and closing the window both
 * yield null.
 */
package colab.all.vt.views;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;

/**
 * Modal dialog to pick one value from a list. Set (or a double click) returns the chosen value,
 * Cancel returns null.
 */
public class JListDialog extends JDialog {
	static final long serialVersionUID = 1L;

	private String value = null;
	private JList list;

	/**
	 * Shows the dialog over frameComp, placed relative to locationComp. longValue (may be null)
	 * sets the list width.
	 */
	public static String showDialog(Component frameComp, Component locationComp, String labelText,
			String title, Object[] possibleValues, String initialValue, String longValue,
			ListCellRenderer renderer) {
		Frame frame = JOptionPane.getFrameForComponent(frameComp);
		JListDialog dialog = new JListDialog(frame, locationComp, labelText, title,
				possibleValues, initialValue, longValue, renderer);
		// The dialog is modal, so this call returns only once one of the actions has hidden it.
		dialog.setVisible(true);
		String chosen = dialog.value;
		dialog.dispose();
		return chosen;
	}

	private JListDialog(Frame frame, Component locationComp, String labelText, String title,
			Object[] data, String initialValue, String longValue, ListCellRenderer renderer) {
		super(frame, title, true);

		JButton cancelButton = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
		cancelButton.addActionListener(e -> setVisible(false));
		final JButton setButton = new JButton(UIManager.getString("OptionPane.okButtonText"));
		setButton.addActionListener(e -> {
			// The selection is cast to String, so the list values must be strings. With nothing
			// selected this stores null.
			value = (String)list.getSelectedValue();
			setVisible(false);
		});
		// Pressing Enter in the dialog triggers Set.
		getRootPane().setDefaultButton(setButton);

		list = new JList(data);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setCellRenderer(renderer);
		// The prototype lets the list size its cells from longValue instead of measuring every
		// entry.
		if (longValue != null) list.setPrototypeCellValue(longValue);
		list.setVisibleRowCount(8);
		list.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// A double click goes through doClick, so it takes exactly the Set path.
				if (e.getClickCount() == 2) setButton.doClick();
			}
		});
		// If initialValue is not among the values, nothing is selected.
		list.setSelectedValue(initialValue, true);

		JScrollPane listScroller = new JScrollPane(list);
		JPanel listPane = new JPanel(new BorderLayout(0, 5));
		listPane.add(new JLabel(labelText), BorderLayout.NORTH);
		listPane.add(listScroller, BorderLayout.CENTER);
		listPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		JPanel buttonPane = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPane.add(cancelButton);
		buttonPane.add(setButton);

		getContentPane().add(listPane, BorderLayout.CENTER);
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		pack();
		// Packing first gives the dialog its size, which setLocationRelativeTo needs to place it.
		setLocationRelativeTo(locationComp);
	}
}
