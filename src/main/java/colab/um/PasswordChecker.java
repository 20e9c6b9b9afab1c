/*
 * Derives a login password from a user name with one of three methods chosen by setMethod; the
 * choice is a static field shared by all callers and is SAME until set. getPassword trims and
 * lowercases the name, enforces the minimum length and checks its characters before dispatching on
 * the method. The hash method appends a non-empty configuration id and turns the String hash code
 * into five characters drawn from a 64-character alphabet.
 */
package colab.um;

/**
 * Creates a password using the logged in name.
 * 
 * The name may contain only Java letters, digits and spaces.
 * The name must contain at least three characters.
 *
 * hash		use default hashCode on name (configuration id must be added, if not empty)
 * reverse	name is reversed
 * same		name is used as password
 * 
 * Note: names are normalized to lowercase
 */
public class PasswordChecker
{
    public static final String HASH = "hash";
    public static final String REVERSE = "reverse";
    public static final String SAME = "same";

    /**
     * Internal codes used only by the switch in getPassword.
     */
    private static final int METHOD_HASH = 10;
    private static final int METHOD_REVERSE = 1;
    private static final int METHOD_SAME = 2;

    private static int method = METHOD_SAME;
    private static final int MIN_NAME_LENGTH = 3;

    /**
     * Matching ignores case; null or any other text throws IllegalArgumentException and leaves the
     * previous method in place.
     */
    public static void setMethod(String methodName) {
        if (HASH.equalsIgnoreCase(methodName))
        {
            method = METHOD_HASH;
        }
        else if (REVERSE.equalsIgnoreCase(methodName))
        {
            method = METHOD_REVERSE;
        }
        else if (SAME.equalsIgnoreCase(methodName))
        {
            method = METHOD_SAME;
        }
        else
        {
            throw new IllegalArgumentException("Unknown password method: " + methodName);
        }
    }
    
    public static String getPassword(String name, String configId) {
        if (name == null)
        {
            throw new IllegalArgumentException("Name may not be null"); // NOI18N
        }
        // Normalising comes before the length check, so "  Al " becomes "al", has length 2 and is
        // rejected.
        name = name.trim().toLowerCase();
        if (name.length() < MIN_NAME_LENGTH)
        {
            throw new IllegalArgumentException("Name must contain at least " + MIN_NAME_LENGTH + " characters"); // NOI18N
        }
        if ( ! isValidName(name))
        {
            throw new IllegalArgumentException("Name contains invalid characters"); // NOI18N
        }
        switch (method)
        {
            case METHOD_HASH:
                // The id is appended after validation, so its characters are never checked; null
                // or empty leaves the name unchanged.
                if (configId != null && configId.length() > 0)
                {
                    name = name + configId;
                }
                return getPasswordHash(name);
            case METHOD_REVERSE:
                return getPasswordReverse(name);
            case METHOD_SAME:
                return getPasswordSame(name);
            default:
                throw new IllegalStateException("Unknown method: " + method);
        }
    }
    
    /**
     * The first character must be one that can start a Java identifier, such as a letter, '_' or
     * '$'; later ones may be identifier parts or spaces. The caller's trim means spaces can only
     * occur inside the name, and its length check makes charAt(0) valid.
     */
    private static boolean isValidName(String name) {
        // first character
        if ( ! Character.isJavaIdentifierStart(name.charAt(0)))
        {
            return false;
        }
        // remaining characters
        for (int i = 1; i < name.length(); i++)
        {
            char c = name.charAt(i);
            if ( ! (Character.isJavaIdentifierPart(c) || (c == ' ')))
            {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Splits the hash into four bytes from low to high; the low three give four characters and the
     * high byte, padded with two zero bytes, gives four more. Keeping five characters keeps the
     * low 24 bits plus the top six bits of the high byte, so the lowest two bits of that byte
     * never affect the result.
     */
    private static String getPasswordHash(String name) {
        int hash = name.hashCode();
        StringBuffer buf = new StringBuffer();
        byte byte0 = (byte) (hash & 0xff);
        byte byte1 = (byte) ((hash >> 8) & 0xff);
        byte byte2 = (byte) ((hash >> 16) & 0xff);
        byte byte3 = (byte) ((hash >> 24) & 0xff);
        byte byte4 = 0;
        encode3Bytes(byte0, byte1, byte2, buf);
        encode3Bytes(byte3, byte4, byte4, buf);
        return buf.substring(0, 5);
    }
    
    /**
     * Builds the name back to front, so "alice" gives "ecila".
     */
    private static String getPasswordReverse(String name) {
        StringBuffer result = new StringBuffer(name.length());
        for (int i = name.length() - 1; i >= 0; i--) {
            result.append(name.charAt(i));
        }
        return result.toString();
    }

    private static String getPasswordSame(String name) {
        return name;
    }
    
    private static final String DIGITS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    /**
     * Packs 24 bits into four 6-bit indices, most significant first, in the manner of Base64. Each
     * mask with 0x3f matters because bytes are sign-extended when widened: a byte of 0xFF becomes
     * int -1, -1 >>> 2 is a huge value, and the mask brings it back to index 63.
     */
    private static void encode3Bytes(byte byte0, byte byte1, byte byte2, StringBuffer buf) {
    
        buf.append(DIGITS.charAt((byte0 >>> 2) & 0x3f));
        buf.append(DIGITS.charAt(((byte0 & 0x03) << 4 | (byte1 & 0xf0) >>> 4) & 0x3f));
        buf.append(DIGITS.charAt(((byte1 & 0x0f) << 2 | (byte2 & 0xc0) >>> 6) & 0x3f));
        buf.append(DIGITS.charAt(byte2 & 0x3f));
    }
}
