/*
 * A right-aligned Swing table cell renderer that shows date values as "dd/MM/yy HH:mm:ss", and
 * shows values at exactly midnight as the date part only.
 */
package colab.all.vt.views;

import java.text.SimpleDateFormat;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class JvDateCellRenderer extends DefaultTableCellRenderer
{
  static final long serialVersionUID = -4784534051152474818L;

  SimpleDateFormat formatter;

  public JvDateCellRenderer()
  { setHorizontalAlignment(SwingConstants.RIGHT);
   }

  public void setValue(Object value)
  { if (formatter==null) {
      formatter = new SimpleDateFormat ("dd/MM/yy HH:mm:ss");
     }
    if (value == null)
      setText("");
    else
      try {
        String s = formatter.format(value);
        // Midnight times are shown as date only.
        int    i = s.indexOf(" 00:00:00");
        // If the text contains " 00:00:00", it is cut at that point, leaving only the dd/MM/yy
        // part.
        if (i<0) setText(s);
        else setText(s.substring(0,i));
      }
      catch (Exception ex) {
        // DateFormat.format accepts only a Date or a Number; any other value type lands here and
        // the cell is left blank.
        System.err.println("JvDateCellRenderer->setValue exception: "+ex);
        setText("");
      }
  }
}
