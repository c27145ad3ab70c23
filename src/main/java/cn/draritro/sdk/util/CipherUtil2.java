/*
 * Encrypts text with AES in ECB mode and PKCS5 padding. The key is the MD5 digest of the key's
 * UTF-8 bytes, which is 16 bytes, so AES-128. Ciphertext travels as lowercase hex. Both directions
 * return an empty string on any failure, so a caller cannot tell a failure from an empty result.
 */
package cn.draritro.sdk.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 网络数据加解密: AES, 密钥为 key 的 MD5, 密文为十六进制 (可直接放入URL)
 */
public class CipherUtil2 {
    private static byte[] run(int mode, byte[] data, String key) throws Exception {
        byte[] k = java.security.MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(k, "AES"));
        return cipher.doFinal(data);
    }

    public static String encrypt(String plain, String key) {
        try {
            byte[] b = run(Cipher.ENCRYPT_MODE, plain.getBytes("UTF-8"), key);
            StringBuilder sb = new StringBuilder();
            // Padding rounds up to whole 16-byte blocks: a 5-byte text becomes 16 bytes, which is
            // 32 hex characters.
            for (byte x : b) {
                sb.append(String.format("%02x", x & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String decrypt(String cipher, String key) {
        try {
            // Halving drops an odd trailing hex digit; a non-hex pair throws and falls through to
            // the empty result.
            byte[] b = new byte[cipher.length() / 2];
            for (int i = 0; i < b.length; i++) {
                b[i] = (byte) Integer.parseInt(cipher.substring(2 * i, 2 * i + 2), 16);
            }
            return new String(run(Cipher.DECRYPT_MODE, b, key), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
