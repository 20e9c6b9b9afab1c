/*
 * Keeps a fixed table of seven relation types, loaded once when the class initialises, and gives
 * each type a small, medium and large icon and a label template from the resources. Relation
 * references are strings of the form name[digit]. setRelation builds them, and getRelationVariable
 * and getRelationNumberStr split them back into name and digit. Templates mark source and target
 * with (1) and (2), which getFormatedString fills with colored HTML, and setLabelRelation puts the
 * icon and that text on a JLabel.
 */
package colab.um.vt.swing;

import colab.um.tools.JTools;
import colab.um.xml.types.JxtTools;

import java.awt.Color;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class JRelationTools
{
    /**
     * These select the icon set for geRelationIcon; NO_ICONS, like any value not listed here,
     * yields a null icon.
     */
    public static final int NO_ICONS = 0;
    public static final int SMALL_ICONS = 1;
    public static final int MEDIUM_ICONS = 2;
    public static final int LARGE_ICONS = 3;
    
    /**
     * The four vectors are parallel: index i holds the label template and the three icon sizes of
     * relation type i.
     */
    private static Vector<String> vRelations = new Vector<String>();
    private static Vector<ImageIcon> vIcons = new Vector<ImageIcon>(); //small
    private static Vector<ImageIcon> vIconsA = new Vector<ImageIcon>(); //medium
    private static Vector<ImageIcon> vIconsB = new Vector<ImageIcon>(); //large
    
    static
    {
        // The count of seven is repeated in the bounds checks of geRelationIcon and
        // setLabelRelation, so adding a type means changing all three places.
        for (int i=0;i < 7; i++) //Maybe calculate the number of relation types
        {
            vIcons.add(JTools.getSysResourceImageIcon("ESQrel" + i));
            vIconsA.add(JTools.getSysResourceImageIcon("ESQrel" + i + "a"));
            vIconsB.add(JTools.getSysResourceImageIcon("ESQrel" + i + "b"));
            vRelations.add(JTools.getAppResourceString("EditorSQSpecRel" + i + "Label"));
        }
    }
    
    public static ImageIcon geRelationIcon(int idx,int anIconSet)
    {
        ImageIcon anIcon = null;
        if (idx<0 || idx >=7) return(anIcon);
        switch(anIconSet)
        {
        case SMALL_ICONS:
            anIcon = vIcons.get(idx);
            break;
        case MEDIUM_ICONS:
            anIcon = vIconsA.get(idx);
            break;
        case LARGE_ICONS:
            anIcon = vIconsB.get(idx);
            break;
        default: //NO_ICONS return de default
            break;
        }
        return(anIcon);
    }

    public static ImageIcon geRelationIcon(String sidx,int anIconSet)
    {
        int idx = 0;
        try {
            // A null or non-numeric string leaves idx at 0, so it falls back to the first relation
            // type instead of giving no icon.
            idx = Integer.parseInt(sidx);
        } catch (NumberFormatException nfe) {
        }
        return(geRelationIcon(idx,anIconSet));
    }

    public static Vector<String> getRelationTypes(int start)
    {
        Vector<String> v = new Vector<String>();
        // A start at or past the number of types gives an empty vector.
        for(int i=start;i<vRelations.size();i++) 
                v.add(vRelations.elementAt(i));
        return(v);
    }

    // Replaces the (1) and (2) placeholders with the colored source and target names
    public static String getFormatedString(String text,String aSource,String aTarget,Color cSource,Color cTarget)
    {
        // Any trailing [digit] suffix is stripped from the template first, and replace then
        // substitutes every (1) and (2), so "(1) causes (2)" gets the colored source name in front
        // and the colored target name at the end.
        String r = getRelationVariable(text);
        r = r.replace("(1)", "<font color="+JxtTools.cnvColorToStrHex(cSource)+">" +
                        aSource + "</font>");
        r = r.replace("(2)", "<font color="+JxtTools.cnvColorToStrHex(cTarget)+">" +
                        aTarget + "</font>");
        return(r);
    }

    public static void setLabelRelationText(JLabel aLabel,String aText,String aSource,String aTarget,Color cSource,Color cTarget)
    {
        String s = getFormatedString(aText,aSource, aTarget, cSource, cTarget);
        aLabel.setText(s);
    }
    
    public static void setLabelRelation(JLabel aLabel,int idx,String aSource,String aTarget,Color cSource, Color cTarget,int anIconSet)
    {
        if(idx<0 || idx >=7) return;
        ImageIcon anIcon = geRelationIcon(idx, anIconSet);
        // With NO_ICONS or a missing icon, the label keeps whatever icon it had before.
        if (anIcon !=null)
            aLabel.setIcon(anIcon);
        setLabelRelationText(aLabel,vRelations.elementAt(idx),aSource, aTarget, cSource, cTarget);
    }
    
    
    public static String getRelationNumberStr(String s,String d)
    {
        String r = d;
        if (s == null) return(d);
        int n = s.length();
        // Only strings longer than three characters that end in "]" carry a suffix, and the single
        // character before the bracket is taken, so "x[3]" gives "3" while "x" gives d.
        if (n>3 && s.endsWith("]"))
        {
            r = s.substring(n-2,n-1);
        }
        return(r);
    }
    
    
    public static int getRelationNumber(String s)
    {
        // A string with no suffix yields "-1", which is then converted with the given error
        // message.
        return (JxtTools.intValue(getRelationNumberStr(s,"-1"), "Bad relation type number"));
    }
    
    public static String getRelationVariable(String s)
    {
        if (s==null) return("");
        String r = s;
        int n = s.length();
        if (n>3 && s.endsWith("]"))
        {
            // Drops the last three characters, so "temp[2]" becomes "temp", while null gives the
            // empty string.
            r = s.substring(0,n-3);
        }
        return(r);
    }
    
    public static String setRelation(String s,String rid)
    {
        // The round trip through getRelationVariable and getRelationNumberStr holds for
        // single-digit ids such as the 0 to 6 used here.
        return(s + "[" + rid + "]");
    }

    public static String setRelation(String s,int rid)
    {
        return(s + "[" + rid + "]");
    }
    
}
