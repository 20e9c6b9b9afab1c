/*
 * Converts between text and typed values (double, int, long, boolean, Date, Color) and keeps the
 * integer type codes used across the package: T_ codes for single values and V_ codes for vectors.
 * The parsers catch the parse failures they expect, print a message to System.err and return a
 * default (0, false, the current time or black) instead. getTypeName and getTypeID map codes to
 * names and back. toString and valueOf pick the per-type converter from a code, and
 * doubleValue(int, Object) reduces a typed value to a double. Every member is static and no state
 * is shared between calls.
 */
package colab.um.xml.types;

import java.awt.Color;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

/** 
 ***********************************************************************
 Tool functions and definitions for the JxtDocument package
 ***********************************************************************
 */
public class JxtTools {

// Data Types
    public static final int T_DOUBLE = 0;
    public static final int T_INTEGER = 1;
    public static final int T_LONG = 2;
    public static final int T_STRING = 3;
    public static final int T_BOOLEAN = 4;
    public static final int T_DATE = 5;
    public static final int T_COLOR = 6;

    /**
     * Each V_ code is its T_ code plus 10, so every vector code is above 9; JxtVariable.isVector
     * relies on that split.
     */
    public static final int V_DOUBLE = 10;
    public static final int V_INTEGER = 11;
    public static final int V_LONG = 12;
    public static final int V_STRING = 13;
    public static final int V_BOOLEAN = 14;
    public static final int V_DATE = 15;

    public static final int V_COLOR = 16;
    
// -------------------------------------------------------------------
// -------------------------------------------------------------------
// String -> data type Conversion
// -------------------------------------------------------------------
// -------------------------------------------------------------------

    public static double doubleValue(String value, String errMsg) {
        // The 0 survives when parsing fails, so "abc" yields 0.0 after the message; a null value
        // is not caught here, because Double.parseDouble throws NullPointerException for it.
        double d = 0;
        try {
            d = Double.parseDouble(value);
        } catch (NumberFormatException ex) {
            System.err.println(errMsg + " - Not valid double value: '"+ value + "'");
            ex.printStackTrace(System.err);
        }
        return d;
    }

    public static double doubleValue(String value) {
        return doubleValue(value, "");
    }

    public static int intValue(String value, String errMsg) {
        // Out-of-range text also lands in the catch: "2147483648" is one past Integer.MAX_VALUE,
        // so it returns 0 with a message.
        int i = 0;
        try {
            i = Integer.parseInt(value);
        } catch (NumberFormatException ex) {
            System.err.println(errMsg + " - Not valid integer value: '" + value + "'");
            ex.printStackTrace(System.err);
        }
        return i;
    }

    public static int intValue(String value) {
        return intValue(value, "");
    }

    public static long longValue(String value, String errMsg) {
        long i = 0;
        try {
            i = Long.parseLong(value);
        } catch (NumberFormatException ex) {
            System.err.println(errMsg + " - Not valid long value: '" + value + "'");
            ex.printStackTrace(System.err);
        }
        return i;
    }

    public static long longValue(String value) {
        return longValue(value, "");
    }

    public static boolean booleanValue(String value, String errMsg) {
        // Only "true", "1", "false" and "0" (any case) are recognised; anything else, such as
        // "yes" or null, returns false and prints a message.
        boolean v = false;
        if ("true".equalsIgnoreCase(value)) { v = true; }
        else if ("1".equalsIgnoreCase(value)) { v = true; }
        else if ("false".equalsIgnoreCase(value)) { v = false; }
        else if ("0".equalsIgnoreCase(value)) { v = false; }
        else {
            System.err.println(errMsg + " - Not valid boolean value: '" + value + "'");
        }
        return v;
    }

    public static boolean booleanValue(String value) {
        return booleanValue(value, "");
    }

    public static String doubleStr(double d) { return Double.toString(d); }

    public static String intStr(int i) { return Integer.toString(i); }

    public static String booleanStr(boolean b) { return b ? "true" : "false"; }

    public static String longStr(long l) { return Long.toString(l); }
        
    public static Date cnvStrToDate(String value, String errMsg) {
        SimpleDateFormat date_fmtA;
        SimpleDateFormat date_fmtB;
        SimpleDateFormat date_fmtC;
        SimpleDateFormat date_fmtD;
        // Starting from the current time means that text matching none of the four patterns
        // returns "now", not null.
        Date d = new Date();
        
        try {
            // Patterns with a time are tried before their date-only forms because parse(String)
            // accepts a matching prefix and ignores the rest, so a date-only pattern tried first
            // would accept text with a time and silently drop the time part.
            date_fmtA = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            d = date_fmtA.parse(value);
        }
        catch (ParseException exA) {
            try {
                date_fmtB = new SimpleDateFormat("dd/MM/yy HH:mm:ss");
                d = date_fmtB.parse(value);
            }
            catch (ParseException exB) {
                try {
                    date_fmtC = new SimpleDateFormat("dd/MM/yy");
                    d = date_fmtC.parse(value);
                }
                catch (ParseException exC) {
                    try {
                        date_fmtD = new SimpleDateFormat("yyyy-MM-dd");
                        d = date_fmtD.parse(value);
                    }
                    catch (ParseException exD) {
                        System.err.println(  errMsg + " - Not a valid date value: '" + value + "'. Valid date format: dd/MM/yy"
                                             + " [HH:mm:ss] or yyyy-MM-dd [HH:mm:ss]"  );
                    }
                }
            }
        }
        return d;
    }

// -------------------------------------------------------------------
// -------------------------------------------------------------------
// Color <-> String Conversion
// -------------------------------------------------------------------
// -------------------------------------------------------------------

    public static Color cnvStrToColor(String c) {
        // Components left unset stay 0, and a component that fails to parse becomes 0 through
        // intValue; for example "255, 128" gives red 255, green 128, blue 0.
        int r = 0; int g = 0; int b = 0;
        Color dc = Color.black;

        if (c == null) { System.err.println("JxtTools.StrToColor: color is null!"); return dc; }

        // The test is > 0, not >= 0, so text starting with a comma is handed to Color.decode
        // instead of the component split.
        if (c.indexOf(',') > 0) {
            // decode color components
            StringTokenizer cst = new StringTokenizer(c,", ",false);
            
            if (cst.hasMoreTokens()) r = JxtTools.intValue(cst.nextToken(),"error in resource r color '"+c+"'");
            if (cst.hasMoreTokens()) g = JxtTools.intValue(cst.nextToken(),"error in resource g color '"+c+"'");
            if (cst.hasMoreTokens()) b = JxtTools.intValue(cst.nextToken(),"error in resource b color '"+c+"'");
            // Components outside 0 to 255 make the Color constructor throw
            // IllegalArgumentException, which is not caught here.
            dc = new Color(r,g,b);
        }
        else {
            // decodes RGB value in hexadecimal
            try { dc = Color.decode(c); }
            catch (NumberFormatException e) {
            }
        }
        return dc;
    }
    
    public static String cnvDoubleToStr(Object o) {
        // Returns null both for null and for an object of another class; the same holds for the
        // Integer and Long variants below.
        String s = null;
        // test object
        if (o == null) return s;
        if (o instanceof Double) {
            return ((Double)o).toString();
        }
        return s;
    }

    public static String cnvIntegerToStr(Object o) {
        String s = null;
        // test object
        if (o == null) return s;
        if (o instanceof Integer) {
            return ((Integer)o).toString();
        }
        return s;
    }

    public static String cnvLongToStr(Object o) {
        String s = null;
        // test object
        if (o == null) return s;
        if (o instanceof Long) {
            return ((Long)o).toString();
        }
        return s;
    }

    public static String cnvBooleanToStr(Object o) {
        // Unlike the numeric variants, null and non-Boolean objects give "false" rather than null.
        String s = "false";
        // test object
        if (o == null) return s;
        if (o instanceof Boolean) {
            return ((Boolean)o).booleanValue()?"true":"false";
        }
        return s;
    }

    public static String cnvDateToStr(Date d) {
        if (d == null) return null;
        // The pattern is the first one cnvStrToDate tries, so a formatted date reads back with its
        // seconds; milliseconds are lost.
        SimpleDateFormat fmtA = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return fmtA.format(d);
    }

    public static String cnvDateToStr(Date d, String fmt) {
        if (d == null) return null;
        SimpleDateFormat fmtA = new SimpleDateFormat(fmt);
        return fmtA.format(d);
    }

    /** converts color to a string in the format (red,green,blue) */
    public static String cnvColorToStr(Color c) {
        // The "r,g,b" output contains a comma, so cnvStrToColor reads it back through its
        // component branch.
        return (c.getRed() + "," + c.getGreen() + "," + c.getBlue());
    }

    /** converts color to a string in the format (hexadecimal format) */
    public static String cnvColorToStrHex(Color c) {
        // The mask drops alpha, and OR-ing in 0x1000000 forces seven hex digits so that
        // substring(1) always leaves six with leading zeros; for blue, 0x0000ff becomes "10000ff",
        // then "0000ff", returned as "#0000ff".
        String s = Integer.toHexString((c.getRGB() & 0xffffff) | 0x1000000).substring(1);
        return ("#" + s);
    }
    
    /**
     * Only the six scalar and six vector codes for double through date have names; any other code,
     * T_COLOR and V_COLOR included, gives "unkown".
     */
    public static String getTypeName(int t) {
        // returns data type name
        String s = "unkown";
        switch(t) {
            case T_DOUBLE: s = "double"; break;
            case T_INTEGER: s = "integer"; break;
            case T_LONG: s = "long"; break;
            case T_STRING: s = "string"; break;
            case T_BOOLEAN: s = "boolean"; break;
            case T_DATE: s = "date"; break;
            case V_DOUBLE: s = "vector of double"; break;
            case V_INTEGER: s = "vector of integer"; break;
            case V_LONG: s = "vector of long"; break;
            case V_STRING: s = "vector of string"; break;
            case V_BOOLEAN: s = "vector of boolean"; break;
            case V_DATE: s = "vector of date"; break;
            default: s = "unkown"; break;
        }
        return s;
    }
    
    public static int getTypeID(String typeName) {
        // returns data type id
        int t = JxtTools.T_DOUBLE;
        // Names are matched exactly and case-sensitively; a null or unknown name such as "Double"
        // or "unkown" falls back to T_DOUBLE.
        if ("double".equals(typeName)) t = JxtTools.T_DOUBLE;
        else if ("integer".equals(typeName)) t = JxtTools.T_INTEGER;
        else if ("long".equals(typeName)) t = JxtTools.T_LONG;
        else if ("string".equals(typeName)) t = JxtTools.T_STRING;
        else if ("boolean".equals(typeName)) t = JxtTools.T_BOOLEAN;
        else if ("date".equals(typeName)) t = JxtTools.T_DATE;
        else if ("vector of double".equals(typeName)) t = JxtTools.V_DOUBLE;
        else if ("vector of integer".equals(typeName)) t = JxtTools.V_INTEGER;
        else if ("vector of long".equals(typeName)) t = JxtTools.V_LONG;
        else if ("vector of string".equals(typeName)) t = JxtTools.V_STRING;
        else if ("vector of boolean".equals(typeName)) t = JxtTools.V_BOOLEAN;
        else if ("vector of date".equals(typeName)) t = JxtTools.V_DATE;
        return t;
    }
    
    public static String toString(int type, Object value) {
        String s = "";
        switch(type) {
            case JxtTools.T_DOUBLE:
                s = JxtTools.cnvDoubleToStr(value);
                break;
            case JxtTools.T_INTEGER:
                s = JxtTools.cnvIntegerToStr(value);
                break;
            case JxtTools.T_LONG:
                s = JxtTools.cnvLongToStr(value);
                break;
            case JxtTools.T_STRING:
                // For T_STRING and T_DATE a value of the wrong class throws ClassCastException,
                // while the numeric and boolean converters return null or "false" instead; vector
                // and unknown codes give "".
                s = (String)value;
                break;
            case JxtTools.T_BOOLEAN:
                s = JxtTools.cnvBooleanToStr(value);
                break;
            case JxtTools.T_DATE:
                s = JxtTools.cnvDateToStr((Date)value);
                break;
            default:
                s = "";
        }
        return s;
    }

    public static Object valueOf(int type, String value) {
        Object o;
        // The message carries the type name and the raw text, so any failure printed by the
        // converters below says what was being parsed.
        String errmsg = "JxtTools->valueOf conversion error: type [" + getTypeName(type)
                        + "], string value [" + value + "]";
        switch(type) {
            case JxtTools.T_DOUBLE:
                // Primitive results are autoboxed, so the returned object matches the classes
                // toString and doubleValue(int, Object) expect for the same code; vector and
                // unknown codes return null.
                o = JxtTools.doubleValue(value,errmsg);
                break;
            case JxtTools.T_INTEGER:
                o = JxtTools.intValue(value,errmsg);
                break;
            case JxtTools.T_LONG:
                o = JxtTools.longValue(value,errmsg);
                break;
            case JxtTools.T_STRING:
                o = value;
                break;
            case JxtTools.T_BOOLEAN:
                o = JxtTools.booleanValue(value,errmsg);
                break;
            case JxtTools.T_DATE:
                o = JxtTools.cnvStrToDate(value,errmsg);
                break;
            default:
                o = null;
        }
        return o;
    }
    
    public static double doubleValue(int type, Object value) {
        double d;
        switch(type) {
            case JxtTools.T_DOUBLE:
                // The value must be of the class that matches the code, or the cast throws
                // ClassCastException; a null value throws NullPointerException for every code
                // except T_STRING and the default.
                d = ((Double)value).doubleValue();
                break;
            case JxtTools.T_INTEGER:
                d = ((Integer)value).intValue();
                break;
            case JxtTools.T_LONG:
                // Long values above 2^53 may lose precision when widened to double.
                d = ((Long)value).longValue();
                break;
            case JxtTools.T_STRING:
                d = 0;
                break;
            case JxtTools.T_BOOLEAN:
                // Booleans map to 1 or 0, strings always to 0, and dates to milliseconds since the
                // epoch from getTime.
                d = ((Boolean)value).booleanValue()?1:0;
                break;
            case JxtTools.T_DATE:
                d = ((Date)value).getTime();
                break;
            default:
                d = 0;
        }
        return d;
    }
}
