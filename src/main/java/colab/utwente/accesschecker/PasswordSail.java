/*
 * Checks passwords by asking ColabServices for the user's info and treating any non-null result as
 * a match. It also offers MD5 hashing rendered as lowercase hex text.
 */
package colab.utwente.accesschecker;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import net.sf.sail.webapp.domain.authentication.ColabServices;
import net.sf.sail.webapp.domain.authentication.UserInfo;

public class PasswordSail implements PasswordChecker {

    private ColabServices colabServices;

    private static final char[] hexChars = "0123456789abcdef".toCharArray();


    public PasswordSail() {
    }


    /**
     * Requires setColabServices to have been called first, since colabServices starts out null;
     * any returned UserInfo counts as success.
     */
    public boolean checkPassword(String userName, String configId, String password) {

        UserInfo userInfo = colabServices.getUserInfo(userName, configId, password);
        if (userInfo != null)
            return true;
        return false;
    }

    public String passwordToMD5(String password) {
        MessageDigest md5Encoder;
        try {
            md5Encoder = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException ex) {
            // no MD5 available, fall back to the plain password
            return password;
        }
        md5Encoder.update(password.getBytes());
        return toHexChars(md5Encoder.digest());
    }


    /**
     * Each byte becomes two hex digits, high nibble first, so the result is twice the array
     * length; for example 0x3C gives index 3 then 12, which is "3c".
     */
    public String toHexChars(byte[] bytes) {
        StringBuilder hexValue = new StringBuilder(2 * bytes.length);
        int byteValue;
        for (int i = 0; i < bytes.length; i++) {
            // The mask stops negative bytes from giving a negative index: byte -1 becomes 255, so
            // 255 >> 4 is 15 and 255 & 0x0F is 15, which is "ff".
            byteValue = (int) bytes[i] & 0xFF;

            hexValue.append(hexChars[byteValue >> 4]);
            hexValue.append(hexChars[byteValue & 0x0F]);
        }
        return hexValue.toString();
    }

    public void setColabServices(ColabServices colabServices) {
        this.colabServices = colabServices;
    }
}
