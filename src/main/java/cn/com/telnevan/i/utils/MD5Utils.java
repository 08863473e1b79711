/*
 * Hashes the UTF-8 bytes of a string with MD5 and returns the 16-byte digest as 32 lowercase hex
 * characters. Null input, or an unavailable algorithm, gives null.
 */
package cn.com.telnevan.i.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5工具
 */
public class MD5Utils {

    /**
     * 字符串（UTF-8）的MD5，32位小写十六进制
     */
    public static String encodeMD5String(String str) {
        if (str == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Masking turns a signed byte into 0..255. For example, the byte -85 becomes 171,
                // written "ab".
                int v = b & 0xFF;
                // toHexString does not pad, so 5 would print as "5". The leading zero keeps every
                // byte at two characters and the whole result at 32.
                if (v < 0x10) {
                    sb.append('0');
                }
                sb.append(Integer.toHexString(v));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }
}
