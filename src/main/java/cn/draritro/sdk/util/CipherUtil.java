/*
 * Reversible text encoding: the string's bytes are XORed with the key's bytes, repeating the key,
 * then Base64-encoded on one line, and decode undoes both steps.
 */
package cn.draritro.sdk.util;

import android.util.Base64;

/**
 * 本地文件内容编码: 与 key 逐字节异或后 Base64 (单行)
 */
public class CipherUtil {
    private byte[] xor(byte[] b, String key) {
        byte[] k = key.getBytes();
        for (int i = 0; k.length > 0 && i < b.length; i++) {
            // Works in place; for a 3-byte key, byte 4 is XORed with key byte 1.
            b[i] ^= k[i % k.length];
        }
        return b;
    }

    public String encode(String s, String key) {
        return Base64.encodeToString(xor(s.getBytes(), key), Base64.NO_WRAP);
    }

    public String decode(String s, String key) {
        try {
            return new String(xor(Base64.decode(s, Base64.NO_WRAP), key));
        } catch (IllegalArgumentException e) {
            // Malformed Base64 decodes to an empty string instead of throwing.
            return "";
        }
    }
}
