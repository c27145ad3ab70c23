package cn.draritro.commonsdk.impl;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The stored login ("ticket") of the QQ/WeChat channel: with it the next open logs in by itself.
 */
class LoginInfo {
    private static final String PREFS = "kkk_login_channel";

    /** "qq", "wx", or "" when nothing is stored */
    String loginType = "";
    String openId;
    String nickName;
    String token;

    /**
     * Missing keys read as "" for loginType and null for the rest, so a fresh install loads with
     * nothing stored.
     */
    static LoginInfo load(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        LoginInfo info = new LoginInfo();
        info.loginType = sp.getString("loginType", "");
        info.openId = sp.getString("openId", null);
        info.nickName = sp.getString("nickName", null);
        info.token = sp.getString("token", null);
        return info;
    }

    /**
     * commit() writes to disk before returning; a null field is stored as absent.
     */
    void save(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("loginType", loginType)
                .putString("openId", openId).putString("nickName", nickName).putString("token", token).commit();
    }

    /**
     * Wipes every key in this file, so the next load finds loginType "" and no auto-login.
     */
    static void clear(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
