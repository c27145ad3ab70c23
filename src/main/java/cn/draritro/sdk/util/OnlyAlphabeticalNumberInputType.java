/*
 * Display transformation for account fields: full-width digits and lowercase letters are shown as
 * their ASCII forms, while the stored text stays unchanged.
 */
package cn.draritro.sdk.util;

import android.text.method.ReplacementTransformationMethod;

/**
 * 账号输入框: 全角字母数字显示为半角
 */
public class OnlyAlphabeticalNumberInputType extends ReplacementTransformationMethod {
    /**
     * Paired with HALF by index, so both must keep the same length and order: index 10 maps ａ to
     * a.
     */
    private static final char[] FULL = "０１２３４５６７８９ａｂｃｄｅｆｇｈｉｊｋｌｍｎｏｐｑｒｓｔｕｖｗｘｙｚ".toCharArray();
    private static final char[] HALF = "0123456789abcdefghijklmnopqrstuvwxyz".toCharArray();

    @Override
    protected char[] getOriginal() {
        return FULL;
    }

    @Override
    protected char[] getReplacement() {
        return HALF;
    }
}
