// Stand-in for the YYH (appchina) user SDK: splash, sign-in and the signed-in account. Sign-in answers
// with the account the system property "yyh.account" names, and with an error when none is set.
package com.appchina.usersdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AccountManager {

    static boolean inited;
    static Account current;
    static CallBackListener loginListener;
    private static final Map<String, Integer> ids = new ConcurrentHashMap<String, Integer>();

    public static void initSetting(Activity activity) {
        inited = true;
    }

    /** Shows the splash for the given time, then tells the listener on the main thread. */
    public static void openYYHSplash(Activity activity, int orientation, final long millis,
            final SplashListener listener) {
        new Thread(() -> {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(listener::onAnimOver);
        }).start();
    }

    /** Opens the sign-in screen (YYHLoginActivity), which answers the listener. */
    public static void openYYHLoginActivity(Activity activity, int orientation, CallBackListener listener,
            boolean autoLogin) {
        loginListener = listener;
        activity.startActivity(new Intent(activity, YYHLoginActivity.class));
    }

    public static boolean isLogin(Activity activity) {
        return current != null;
    }

    /** Signs in the account named by "yyh.account"; null when none is set. */
    static Account signIn() {
        String name = System.getProperty("yyh.account", "");
        if (!inited || name.isEmpty()) {
            return null;
        }
        Account account = new Account();
        account.userId = ids.computeIfAbsent(name, k -> 20000 + ids.size());
        account.openName = name;
        return account;
    }
}
