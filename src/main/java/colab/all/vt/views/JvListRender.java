package colab.all.vt.views;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;

/**
 * Renders "viewId: name" list entries with the view's icon and the name without its view id.
 */
public class JvListRender extends DefaultListCellRenderer {
	static final long serialVersionUID = 1L;

	public JvListRender() {
		super();
	}

	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		// The name is shortened only when an icon was found, as in JvVarCellRender.
		String vname = (String)value;
		ImageIcon vIcon = JvView.getVarViewIcon(vname);
		setIcon(vIcon);
		if (vIcon != null) setText(JvView.getVarNamePart(vname));
		return this;
	}
}
