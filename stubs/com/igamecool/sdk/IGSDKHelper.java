// Stand-in for the igamecool (zlzs) SDK: its session (user id, name, token) and the entries that open its
// sign-in and pay screens. Sign-in answers with the account the system property "zlzs.account" names, an
// error when none is set; billing answers unpaid unless a test has called setPaid(true) (once).
package com.igamecool.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.igamecool.sdk.callback.IGSDKLoginCallback;
import com.igamecool.sdk.callback.IGSDKPayCallback;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class IGSDKHelper {

    static boolean inited;
    static boolean paid;
    static String userId, userName, token;
    static IGSDKLoginCallback loginCallback;
    static IGSDKPayCallback payCallback;
    private static final Map<String, String> ids = new ConcurrentHashMap<String, String>();

    public static void init(Context context, boolean debug) {
        inited = true;
    }

    public static void setPaid(boolean paid) {
        IGSDKHelper.paid = paid;
    }

    public static void login(Activity activity, Intent intent, IGSDKLoginCallback callback) {
        if (!inited) {
            callback.onFailed("SDK未初始化");
            return;
        }
        loginCallback = callback;
        activity.startActivity(intent);
    }

    public static void switchUser(Activity activity, Intent intent, String token, IGSDKLoginCallback callback) {
        if (!valid(token)) {
            callback.onFailed("未登录");
            return;
        }
        IGSDKHelper.token = null;
        login(activity, intent, callback);
    }

    public static void logout(Activity activity, String token, IGSDKLoginCallback callback) {
        IGSDKHelper.token = null;
        callback.onLogout();
    }

    public static void pay(Activity activity, Intent intent, String token, IGSDKPayCallback callback) {
        if (!valid(token)) {
            callback.onFailed("未登录");
            return;
        }
        payCallback = callback;
        activity.startActivity(intent);
    }

    static boolean valid(String token) {
        return inited && token != null && token.equals(IGSDKHelper.token);
    }

    /** Signs in the account named by "zlzs.account"; false when none is set. */
    static boolean signIn() {
        String name = System.getProperty("zlzs.account", "");
        if (name.isEmpty()) {
            return false;
        }
        userId = ids.computeIfAbsent(name, k -> String.valueOf(30000 + ids.size()));
        userName = name;
        token = UUID.randomUUID().toString();
        return true;
    }
}
