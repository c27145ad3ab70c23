// Stand-in for the 3G (2324) game channel's SDK: sign-in answers with the account named by the system
// property "account" (an error when none is set); pay answers unpaid unless a test called setPaid(true);
// submitted player info is kept in memory.
package com.jiubang.game2324;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Game2324Manager {

    public interface LoginListener {
        void onLogin(int code, String uid, String userName);
    }

    public interface PayListener {
        void onPay(int code, String orderId);
    }

    private static Game2324Manager instance;
    private static boolean paid = false;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String uid;
    private String playerInfo;

    public static synchronized Game2324Manager getInstance() {
        if (instance == null) {
            instance = new Game2324Manager();
        }
        return instance;
    }

    /** Only a test sets the next payments paid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public void login(Activity activity, final LoginListener listener) {
        final String account = System.getProperty("account");
        uid = account == null ? null : "3g" + Math.abs(account.hashCode());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (uid == null) {
                    listener.onLogin(-1, null, null);
                } else {
                    listener.onLogin(0, uid, account);
                }
            }
        });
    }

    public void logout() {
        uid = null;
    }

    public void pay(Activity activity, final String orderId, int amount, String productName,
            final PayListener listener) {
        final int code = uid == null ? -2 : paid ? 0 : -1;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPay(code, orderId);
            }
        });
    }

    public synchronized void submitPlayerInfo(String roleId, String roleName, String roleLevel, String serverName) {
        playerInfo = uid + "|" + roleId + "|" + roleName + "|" + roleLevel + "|" + serverName;
        System.out.println("game3g submitPlayerInfo " + playerInfo);
    }
}
