/*
 * Renders table cells, and by default header cells, as a variable's icon plus its name part, using
 * the table header's colours and font. When this column is the table's first sort key, the icon
 * combines a sort-direction arrow with the variable icon. When bHeaderRenderer is true, the header
 * border and centring are also applied.
 */
package colab.all.vt.views;

import colab.um.tools.JCompoundIcon;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

public class JvVarCellRender extends DefaultTableCellRenderer {
	static final long serialVersionUID = 169376929695703371L;

	/**
	 * Defaults to header mode; passing false keeps the default cell border and alignment.
	 */
	private boolean bHeaderRenderer = true; 
	
	public JvVarCellRender() {
		super();
	}
	
	public JvVarCellRender(boolean bHeaderRenderer) { 
		super();
		this.bHeaderRenderer = bHeaderRenderer; 
	}
	
	/**
	 * Only the first sort key is checked, so a column that is a secondary key reports UNSORTED.
	 */
	private SortOrder howSorted(JTable table, int col) {
		// Must convert model column
		int realCol = table.convertColumnIndexToModel(col);

		// Get sorter
		RowSorter sorter = table.getRowSorter();

		// Nothing sorted
		if (sorter == null) return SortOrder.UNSORTED;
		if (sorter.getSortKeys().isEmpty()) return SortOrder.UNSORTED;

		// We know that keys contain the list of sort columns
		RowSorter.SortKey s = (RowSorter.SortKey)sorter.getSortKeys().get(0);

		// Bad luck; sorting is on a different column
		if (s.getColumn() != realCol) return SortOrder.UNSORTED;

		// Sorting is on correct column
		return s.getSortOrder();
	}

	/**
	 * The header colours are set before the super call because DefaultTableCellRenderer's
	 * setForeground and setBackground store the unselected colours that the super call then
	 * applies.
	 */
	public Component getTableCellRendererComponent(JTable table, Object value,  
			boolean isSelected, boolean hasFocus, int row, int column) {
		if (table != null) {
			JTableHeader header = table.getTableHeader();
			if (header != null) {
				setForeground(header.getForeground());
				setBackground(header.getBackground());
				setFont(header.getFont());
			}
		}
		Component retValue=super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		// Values must be Strings; for null the super call's text is kept and the icon is cleared,
		// so a reused renderer shows no stale icon.
		String vname = (String)value;
		if (vname == null) {
			setIcon(null);
			return retValue;
		}
		ImageIcon vIcon = JvView.getVarViewIcon(vname);
		SortOrder s = howSorted(table, column);
		if (s == SortOrder.ASCENDING) 
			setIcon(new JCompoundIcon(JvView.getSortAscIcon(), vIcon));
		else if (s == SortOrder.DESCENDING) 
			setIcon(new JCompoundIcon(JvView.getSortDesIcon(), vIcon));
		else
			setIcon(vIcon);
		// The text becomes the name part only when an icon is found; otherwise the full string
		// from the super call stays.
		if (vIcon != null) setText(JvView.getVarNamePart(vname));
		if (bHeaderRenderer) {
			setBorder(UIManager.getBorder("TableHeader.cellBorder"));
			setHorizontalAlignment(JLabel.CENTER);
		}
		return retValue;
	}
}
