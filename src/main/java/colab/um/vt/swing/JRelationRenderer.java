/*
 * Draws relation list entries as formatted text in which the source and target names can carry
 * their own colours. When an icon set is chosen, a relation number is taken from the entry text
 * and used to look up an icon.
 */
package colab.um.vt.swing;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class JRelationRenderer extends DefaultListCellRenderer {
  
  static final long serialVersionUID = 5868799615521275619L;

  private String source = null;
  private String target = null;
  private Color scolor = Color.black;
  private Color tcolor = Color.black;
  /**
   * Zero means no icons. Positive values select the icon set used for the lookup.
   */
  private int iconSet = 0;

  public JRelationRenderer() {
  }

  public JRelationRenderer(int i) {
    this();
    iconSet = i;
  }

  public void setSourceAndTarget(String aSource, String aTarget, 
                                 Color cSource, Color cTarget) {
    source = aSource;
    target = aTarget;
    scolor = cSource;
    tcolor = cTarget;

  }


  public String getSourceVariable() { return source; }

  public String getTargetVariable() { return target; }

  public Color getSourceColor() { return scolor; }

  public Color getTargetColor() { return tcolor; }

  public void setIconSet(int i) {
    iconSet = i;
  }

  public Component getListCellRendererComponent(JList list, Object value, 
						int index, boolean isSelected, boolean cellHasFocus) {

    Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

		// Null entries keep the default rendering.
		if (value == null)
			return c;

    String text = value.toString();

		if (iconSet > 0) {
			String rid = JRelationTools.getRelationNumberStr(text, null);
			// The icon is set only when a relation number is found in the text.
			if (rid != null)
				setIcon(JRelationTools.geRelationIcon(rid, iconSet));
		}
    // The displayed text is rebuilt from the entry, with the stored source and target names and
    // their colours.
    String r = JRelationTools.getFormatedString(text, source, target, scolor, tcolor);
    setText(r);

    return c;
  }

}
