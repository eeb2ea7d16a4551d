/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lowercase hex characters. Any failure,
 * including null input, is rethrown as an IllegalStateException.
 */
package cn.uc.paysdk.lib.crypto;

import java.security.MessageDigest;

/**
 * <p>MD5摘要。</p>
 */
public class Md5Utils {

    /**
     * @return 小写十六进制的MD5
     */
    public static String md5(String data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // The mask turns the signed byte into 0..255, so each byte gives exactly two
                // digits; for example, -1 becomes 255, which prints as "ff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
