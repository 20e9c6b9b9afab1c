/*
 * Describes one variable of a document: a descriptor id, a JxtTools type code, an optional
 * quantity, unit and range, a visibility flag and a display color. getXML writes these fields as
 * nested elements and loadXML reads the same tag names back, so the two have to change together.
 * Type and color travel as text and are converted through JxtTools.
 */
package colab.um.xml.types;

import colab.um.xml.nanoxml.XMLElement;

import java.awt.Color;
import java.util.Enumeration;

/** 
 ***********************************************************************
 JXT variable description
 ***********************************************************************
 */
public class JxtVariable implements Cloneable {
    
    /**
     * Starts non-null, and getSymbol and setSymbol act on whatever descriptor is current.
     */
    private JxtIntID v_descriptor = new JxtIntID();
    private int v_type = JxtTools.T_DOUBLE;
    private JxtIntID v_quantity = null;
    private JxtIntID v_unit = null;
    private JxtRange v_range = null;
    private boolean v_visible = true;
    private Color v_color = Color.black;
    
    /** Creates a new instance of JxtVariable */
    public JxtVariable() {
        setColor(JxtColorScheme.getNewColor());
    }

    /** Creates a new instance of JxtVariable */
    public JxtVariable(Color c) {
        // Unlike the no-argument constructor, this one does not ask JxtColorScheme for a color.
        setColor(c);
    }

    /** Clone method. */
    public Object clone() {
        // super.clone already copies every field. The descriptor is copied, so setSymbol on the
        // clone leaves the original's symbol alone; quantity, unit and range are shared, and only
        // replaced through the setters. The catch is not reached while the class implements
        // Cloneable.
        JxtVariable var = null;
        try {
            var = (JxtVariable)super.clone();
            var.setDescriptor(new JxtIntID(v_descriptor.getSymbol()));
            var.setType(v_type);
            var.setQuantity(v_quantity);
            var.setUnit(v_unit);
            var.setRange(v_range);
            var.setVisible(v_visible);
            var.setColor(v_color);
        } catch(CloneNotSupportedException ex) {
            System.err.println("JxtVariable clone() exception !");
            ex.printStackTrace();
        }
        return var;
    }

    
    public JxtIntID getDescriptor() { return v_descriptor; }
    
    public int getType() { return v_type; }

    public String getTypeName() { return JxtTools.getTypeName(v_type); }
    
    public JxtIntID getQuantity() { return v_quantity; }
    
    public JxtIntID getUnit() { return v_unit; }

    public JxtRange getRange() { return v_range; }
    
    public boolean getVisible() { return v_visible; }

    public String getSymbol() { return v_descriptor.getSymbol(); }

    public Color getColor() { return v_color; }
    
    public void setDescriptor(JxtIntID i) { v_descriptor = i; }

    public void setType(int t) { v_type = t; }
    
    /**
     * A name getTypeID does not know sets T_DOUBLE.
     */
    public void setType(String t) { v_type = JxtTools.getTypeID(t); }
    
    public void setQuantity(JxtIntID i) { v_quantity = i; }
    
    public void setUnit(JxtIntID i) { v_unit = i; }
    
    public void setRange(JxtRange r) { v_range = r; }
    
    public void setVisible(boolean v) { v_visible = v; }

    /**
     * Only "true" or "1" (any case) make the variable visible; anything else hides it.
     */
    public void setVisible(String s) { v_visible = JxtTools.booleanValue(s); }

    public void setSymbol(String s) { v_descriptor.setSymbol(s); }

    public void setColor(Color c) { v_color = c; }

    /**
     * Null or unparsable text sets black.
     */
    public void setColor(String s) { v_color = JxtTools.cnvStrToColor(s); }

    /** toString method. */
    public String toString() {
        // Quantity, unit, range and color are left out of this text.
        return ( "{v_descriptor=" + v_descriptor +
                 ",v_type=" + v_type +
                 ",v_visible=" + v_visible + "}" );
    }

    public boolean isDouble() {
        if (v_type == JxtTools.T_DOUBLE || v_type == JxtTools.V_DOUBLE) return true;
        return false;
    }

    public boolean isInteger() {
        if (v_type == JxtTools.T_INTEGER || v_type == JxtTools.V_INTEGER) return true;
        return false;
    }

    public boolean isLong() {
        if (v_type == JxtTools.T_LONG || v_type == JxtTools.V_LONG) return true;
        return false;
    }

    public boolean isString() {
        if (v_type == JxtTools.T_STRING || v_type == JxtTools.V_STRING) return true;
        return false;
    }

    public boolean isBoolean() {
        if (v_type == JxtTools.T_BOOLEAN || v_type == JxtTools.V_BOOLEAN) return true;
        return false;
    }

    public boolean isDate() {
        if (v_type == JxtTools.T_DATE || v_type == JxtTools.V_DATE) return true;
        return false;
    }

    /**
     * Vector codes count as numeric too; boolean and date do not, even though
     * JxtTools.doubleValue(int, Object) can turn them into numbers.
     */
    public boolean isNumeric() {
        if (isDouble() || isInteger() || isLong()) return true;
        return false;
    }

    public boolean isVector() {
        // With the codes in JxtTools, V_COLOR (16) counts as a vector and T_COLOR (6) does not.
        if (v_type > 9) return true;
        return false;
    }

    /**
     * st is the indent prefix and nested content gets one more tab; descriptor, type, color and
     * visible are always written, while quantity, unit and range appear only when set.
     */
    public String getXML(String st) {
        StringBuffer s = new StringBuffer(128);
        s.append(st + "<descriptor>\n");
        s.append(v_descriptor.getXML(st+"\t"));
        s.append(st + "</descriptor>\n");
        s.append(st + "<type>" + getTypeName() + "</type>\n");
        if (v_quantity != null) {
            s.append(st + "<quantity>\n");
            s.append(v_quantity.getXML(st+"\t"));
            s.append(st + "</quantity>\n");
        }
        if (v_unit != null) {
            s.append(st + "<unit>\n");
            s.append(v_unit.getXML(st+"\t"));
            s.append(st + "</unit>\n");
        }
        if (v_range != null) {
            s.append(st + "<range>\n");
            s.append(v_range.getXML(st+"\t"));
            s.append(st + "</range>\n");
        }

        // The hex form has no comma, so on reading it goes through Color.decode in cnvStrToColor.
        String vc = JxtTools.cnvColorToStrHex(getColor());
        s.append(st + "<color>" + vc + "</color>\n");
        s.append(st + "<visible>" + v_visible + "</visible>\n");
        return s.toString();
    }
    
    /**
     * Unknown tags are skipped, and fields whose tag is absent keep their current values, such as
     * the color picked by the constructor. A repeated tag overwrites the earlier one, and
     * descriptor, quantity, unit and range are replaced by new objects rather than updated in
     * place.
     */
    public void loadXML(XMLElement xml) {
        Enumeration e = xml.getChildren().elements();
        while (e.hasMoreElements()) {
            XMLElement c = (XMLElement)e.nextElement();
            String tag = c.getName();
            
            if ("descriptor".equals(tag)) {
                JxtIntID i = new JxtIntID();
                i.loadXML(c);
                setDescriptor(i);
            }
            else if ("type".equals(tag)) {
                setType(c.getContent());
            }
            else if ("quantity".equals(tag)) {
                JxtIntID i = new JxtIntID();
                i.loadXML(c);
                setQuantity(i);
            }
            else if ("unit".equals(tag)) {
                JxtIntID i = new JxtIntID();
                i.loadXML(c);
                setUnit(i);
            }
            else if ("range".equals(tag)) {
                JxtRange r = new JxtRange();
                r.loadXML(c);
                setRange(r);
            }
            else if ("color".equals(tag)) {
                setColor(c.getContent());
            }
            else if ("visible".equals(tag)) {
                setVisible(c.getContent());
            }
        }
    }

}
