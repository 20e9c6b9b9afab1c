/*
 * Renders list items that may carry a name[digit] relation suffix. The name part is looked up in a
 * name-to-color map and, when found, shown alone in that color as HTML. When an icon set is
 * selected, the suffix digit picks the relation icon from JRelationTools.
 */
package colab.um.vt.swing;

import colab.um.xml.types.JxtTools;

import java.awt.Color;
import java.awt.Component;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class JVarListRenderer extends DefaultListCellRenderer
{
    static final long serialVersionUID = -4339259947122644978L;
    private Hashtable<String, Color> hVars = new Hashtable<String,Color>();
    
    private int iconSet = JRelationTools.NO_ICONS;
    
    public JVarListRenderer()
    {
        super();
    }

    public JVarListRenderer(int i)
    {
        this();
        iconSet = i;
    }
    
    /**
     * Entries of v and c pair by index, so c needs at least as many elements as v. Names are
     * stored without their suffix, a repeated name keeps the last color, and Hashtable rejects a
     * null color.
     */
    public void setVariablesAndColors(Vector<String> v,Vector<Color> c)
    {
        hVars.clear();
        for (int i=0;i<v.size();i++)
        {
            String vname = JRelationTools.getRelationVariable(v.elementAt(i));
            hVars.put(vname, c.elementAt(i));
        }
    }
    
    public void setVariablesAndColors(Hashtable<String,Color> h)
    {
        // The given table is kept by reference, so later changes to it show up in rendering.
        hVars = h;
    }
    
    public Color getVariableColor(String vname)
    {
        Color c = hVars.get(vname);
        if (c==null) c=Color.black;
        return(c);
    }
    
    public void setIconSet(int i)
    {
        iconSet = i;
    }
    
    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
        // The default renderer returns itself with text and icon set from value, so the setIcon
        // and setText calls below change the component that is returned.
        Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        if(value!=null)
        {  
            String text = value.toString();
            
            if(iconSet >  JRelationTools.NO_ICONS)
            {
                String rid = JRelationTools.getRelationNumberStr(text,null);
                if(rid !=null)
                    setIcon(JRelationTools.geRelationIcon(rid, iconSet));
            }   
            
            String vname = JRelationTools.getRelationVariable(text);
            Color vcolor = hVars.get(vname);
            String r = text; //Default for null color
            // Without a mapped color the raw text stays visible, suffix included.
            if (vcolor != null)
                r = "<html><font color="+JxtTools.cnvColorToStrHex(vcolor)+">" +
                        vname + "</font></html>";        
            setText(r);
        }
        
        return(c);
    }

}
