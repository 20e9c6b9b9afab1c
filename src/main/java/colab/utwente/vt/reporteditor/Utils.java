/*
 * Static helpers for the report editor: whitespace tokenizing, menu items whose accelerator is
 * written in the label, escaping control characters, and comparing escaped status strings.
 * areEscapedStatusEquivalent cuts each status down to its body with getBodyOfStatus and hands both
 * bodies to compareEscaped, which uses isNewlinePartChar to accept differing newline escapes as
 * equal.
 */
package colab.utwente.vt.reporteditor;

import java.awt.event.InputEvent;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class Utils {

    private Utils() {
    }

    /**
     * Splits on StringTokenizer's default whitespace delimiters, so runs of blanks give no empty
     * tokens; blank input gives an empty array and null input throws.
     */
    public static String[] tokenize(String input) {
        ArrayList tokens = new ArrayList();
        StringTokenizer tokenizer = new StringTokenizer(input);
        while(tokenizer.hasMoreTokens()) {
            tokens.add(tokenizer.nextToken());
        }

        String cmd[] = new String[tokens.size()];
        for(int i=0;i<cmd.length;i++) {
            cmd[i] = (String) tokens.get(i);
        }
        return cmd;
    }

    /**
     * The last character inside the final parentheses is the key and the characters before it are
     * modifier letters c, s, m, a for Ctrl, Shift, Meta and Alt. "Save(cS)" yields the label
     * "Save" with Ctrl+S, while a label without such a group keeps its full text and gets no
     * accelerator.
     */
    public static JMenuItem createAcceleratedMenuItem(String label) {
        String menuLabel = label;
        int acceleratorKey = -1;
        int acceleratorModifier = 0;
        int acceleratorStartPos = label.lastIndexOf('(');
        int acceleratorEndPos = label.lastIndexOf(')');
        // '(' may not be the first character, and a ')' before the last '(' or empty parentheses
        // leave no accelerator.
        if (acceleratorStartPos > 0 && acceleratorEndPos > 0 && acceleratorEndPos - acceleratorStartPos > 1) {
            menuLabel = label.substring(0, acceleratorStartPos);
            // The char value serves as the key code, so 'S' gives 83, the code of the S key.
            acceleratorKey = label.charAt(acceleratorEndPos - 1); // last char
            String accelerator = label.substring(acceleratorStartPos + 1, acceleratorEndPos - 1);

            for(int i=0;i<accelerator.length();i++) {
                char c = accelerator.charAt(i);
                switch(c) {
                    case 'c':
                        acceleratorModifier |= InputEvent.CTRL_MASK;
                        break;
                    case 's':
                        acceleratorModifier |= InputEvent.SHIFT_MASK;
                        break;
                    case 'm':
                        acceleratorModifier |= InputEvent.META_MASK;
                        break;
                    case 'a':
                        acceleratorModifier |= InputEvent.ALT_MASK;
                        break;
                }
            }
        }
        JMenuItem mi = new JMenuItem(menuLabel);
        if (acceleratorKey > 0)
            mi.setAccelerator(KeyStroke.getKeyStroke(acceleratorKey, acceleratorModifier));
        return mi;

    }

    public static String escape(String string) {
        if (string == null) return null;

        StringBuffer buffer = new StringBuffer(string.length());
        for(int i=0; i<string.length(); i++) {
            char c = string.charAt(i);
            // CR LF becomes backslash-n, a lone CR becomes backslash-r and a lone LF becomes
            // backslash-l; other characters below 32 become a backslash followed by the decimal
            // code, so char 7 gives backslash-7.
            if (c=='\r') {
                if ((i+1)<string.length() && string.charAt(i+1)=='\n') {
                    buffer.append("\\n");
                    i++;
                } else {
                    buffer.append("\\r");
                }
            } else if (c=='\n') {
                buffer.append("\\l");
            } else if (c=='\t') {
                buffer.append("\\t");
            } else if (c < 32) {
                buffer.append('\\');
                buffer.append((int)c);
            } else if (c=='\\') {
                buffer.append("\\\\");
            } else {
                buffer.append(c);
            }
        }
        return buffer.toString();
    }

    /**
     * Strings of different length are unequal at once. When both have a backslash at the same
     * position, the following letters are compared as an escape pair and any two of r, l, n count
     * as equal, so backslash-r matches backslash-l but backslash-t does not match backslash-n.
     */
    public static boolean compareEscaped(String status1, String status2) {
        if (status1.length()!=status2.length()) {
            return false;
        }

        int i = 0;
        int length = status1.length();
        boolean equal = true;
        while(i < length && equal) {
            char c1 = status1.charAt(i);
            char c2 = status2.charAt(i);
            i++;

            if (c1 != c2) {
                equal = false;
            } else if (c1=='\\' && i<length) {
                // escaped newline variants (\r, \l, \n) are treated as equal
                char c1b = status1.charAt(i);
                char c2b = status2.charAt(i);
                i++;
                if (c1b!=c2b && !(isNewlinePartChar(c1b) && isNewlinePartChar(c2b))) {
                    equal = false;
                }
            }
        }
        return equal;
    }

    public static boolean isNewlinePartChar(char c) {
        if (c=='r' || c=='l' || c=='n') {
            return true;
        }
        return false;
    }

    /**
     * Equal strings return true at once; otherwise only the text between the first <body> and the
     * last </body> is compared, and a status missing either tag yields an empty body.
     */
    public static boolean areEscapedStatusEquivalent(String status1, String status2) {
        if (status1.equals(status2)) {
            return true;
        }
        String body1 = getBodyOfStatus(status1);
        String body2 = getBodyOfStatus(status2);

        return compareEscaped(body1, body2);
    }

    public static String getBodyOfStatus(String status) {
        int beginBodyTag = status.indexOf("<body>");
        int endBodyTag = status.lastIndexOf("</body>");

        if (beginBodyTag >=0 && endBodyTag >= 0) {
            return status.substring(beginBodyTag+6, endBodyTag);
        }
        return "";
    }

    /**
     * Two spaces per level; a negative level, or one needing more spaces than the literal holds,
     * throws StringIndexOutOfBoundsException.
     */
    public static String getIndent(int indent) {
        return "                                                          ".substring(0, 2 *indent);
    }


}
