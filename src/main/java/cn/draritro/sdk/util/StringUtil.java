/*
 * Small string helpers that derive a key and mask emails and account names for display.
 */
package cn.draritro.sdk.util;

/**
 * 字符串工具
 */
public class StringUtil {
    /**
     * 取第 0, 3, 6 ... 位字符, 用作加密密钥
     */
    public static String takeEveryThird(String s) {
        StringBuilder sb = new StringBuilder();
        // Example: "abcdefg" keeps indices 0, 3 and 6, giving "adg".
        for (int i = 0; i < s.length(); i += 3) {
            sb.append(s.charAt(i));
        }
        return sb.toString();
    }

    /**
     * 邮箱只显示用户名首尾字符
     */
    public static String formatEmail(String email) {
        if (email == null || email.indexOf('@') < 1) {
            return email;
        }
        int at = email.indexOf('@');
        return email.charAt(0) + "****" + email.substring(at - 1);
    }

    /**
     * 账号只显示前三位与后两位
     */
    public static String maskAccount(String account) {
        if (account == null || account.length() < 6) {
            return account;
        }
        // Example: "abcdefgh" becomes "abc****gh"; names shorter than six characters come back
        // unchanged.
        return account.substring(0, 3) + "****" + account.substring(account.length() - 2);
    }
}
