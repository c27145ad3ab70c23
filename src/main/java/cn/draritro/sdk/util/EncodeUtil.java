/*
 * Computes the MD5 of the UTF-8 bytes as 32 hex characters, or an empty string if hashing fails.
 */
package cn.draritro.sdk.util;

import java.security.MessageDigest;

/**
 * MD5 摘要, 十六进制小写
 */
public class EncodeUtil {
    public static String encode(String s) {
        try {
            byte[] b = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte x : b) {
                // Masking with 0xff stops sign extension, and %02x keeps a leading zero: byte -1
                // becomes ff, byte 5 becomes 05.
                sb.append(String.format("%02x", x & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
