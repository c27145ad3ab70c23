// Stand-in for the 4399 SDK's operate center: sign-in answers with the account named by the system property
// "account" (an error when none is set) and a fresh session state, which isValidState checks; recharge
// answers unpaid unless a test called setPaid(true).
package cn.m4399.operate;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class OperateCenter {

    public interface OnLoginFinishedListener {
        void onLoginFinished(boolean success, int resultCode, User user);
    }

    public interface OnRechargeFinishedListener {
        void onRechargeFinished(boolean success, int resultCode, String msg);
    }

    public static final int LOGIN_SUCCESS = 16;
    public static final int LOGIN_FAILED = 17;
    public static final int RECHARGE_SUCCESS = 20;
    public static final int RECHARGE_UNPAID = 21;

    private static OperateCenter instance;
    private static boolean paid = false;
    private static final Map<String, String> states = new HashMap<String, String>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private User user;

    public static synchronized OperateCenter getInstance() {
        if (instance == null) {
            instance = new OperateCenter();
        }
        return instance;
    }

    public static String getResultMsg(int code) {
        switch (code) {
        case LOGIN_SUCCESS:
            return "登录成功";
        case LOGIN_FAILED:
            return "登录失败";
        case RECHARGE_SUCCESS:
            return "充值成功";
        case RECHARGE_UNPAID:
            return "未支付";
        default:
            return "未知结果" + code;
        }
    }

    /** Only a test sets the next recharges paid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /** The session check the game's server makes for a uid and the state its login gave. */
    public static synchronized boolean isValidState(String uid, String state) {
        return state != null && state.equals(states.get(uid));
    }

    public void login(Activity activity, final OnLoginFinishedListener listener) {
        String account = System.getProperty("account");
        if (account == null) {
            user = null;
        } else {
            String uid = "" + Math.abs(account.hashCode());
            String state = UUID.randomUUID().toString();
            synchronized (OperateCenter.class) {
                states.put(uid, state);
            }
            user = new User(uid, account, state);
        }
        final User result = user;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLoginFinished(result != null, result != null ? LOGIN_SUCCESS : LOGIN_FAILED, result);
            }
        });
    }

    public void logout() {
        if (user != null) {
            synchronized (OperateCenter.class) {
                states.remove(user.getUid());
            }
        }
        user = null;
    }

    public void recharge(Activity activity, int money, String orderId, String subject,
            final OnRechargeFinishedListener listener) {
        // No payment is made here, and money, orderId and subject are ignored, unlike the 4399
        // SDK, whose recharge charges that amount for that order; the result depends only on a
        // signed-in user and the flag that setPaid last set.
        final boolean success = user != null && paid;
        handler.post(new Runnable() {
            @Override
            public void run() {
                int code = success ? RECHARGE_SUCCESS : RECHARGE_UNPAID;
                listener.onRechargeFinished(success, code, getResultMsg(code));
            }
        });
    }
}
