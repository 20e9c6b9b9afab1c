/*
 * Draws list entries the default way and adds an icon looked up by the entry's string value. The
 * name-to-icon table is built once from two parallel vectors.
 */
package colab.um.vt.swing;

import colab.um.tools.JTools;

import java.awt.Component;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;

public class JMyListCellRenderer extends DefaultListCellRenderer {
  
  static final long serialVersionUID = 3529020490132424585L;

  private Hashtable<String, ImageIcon> hImages = new Hashtable<String, ImageIcon>();

  /**
   * vIcons needs at least as many entries as vNames. A repeated name keeps the last icon.
   */
  public JMyListCellRenderer(Vector<String> vNames, Vector<String> vIcons) {

    for (int i=0; i < vNames.size(); i++)
      hImages.put(vNames.elementAt(i), JTools.getSysResourceImageIcon(vIcons.elementAt(i)));

  }

  public Component getListCellRendererComponent(JList list, Object value, 
						int index, boolean isSelected, boolean cellHasFocus) {

    Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

    // A null value or an unknown name gets no icon.
    setIcon(value == null ? null : hImages.get((String)value));

    return c;
  }

}
