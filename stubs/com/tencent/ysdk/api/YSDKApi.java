// Stand-in for Tencent's YSDK (QQ and WeChat sign-in, billing): sign-in answers with the account named by the
// system property "account" (an error when none is set); recharge answers unpaid unless a test called
// setPaid(true). Results reach the listeners as notifications on the main thread.
package com.tencent.ysdk.api;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class YSDKApi {

    public static final int PLATFORM_QQ = 0;
    public static final int PLATFORM_WX = 1;

    public static final int FLAG_SUCCESS = 0;
    public static final int FLAG_LOGIN_FAILED = 1001;
    public static final int FLAG_PAY_UNPAID = 4001;

    public static class UserLoginRet {
        public int flag;
        public String msg;
        public int platform;
        public String open_id;
        public String nick_name;
        public String access_token;
    }

    public static class PayRet {
        public int flag;
        public String msg;
        public String zoneId;
        public String saveValue;
        public String ext;
    }

    public interface UserListener {
        void OnLoginNotify(UserLoginRet ret);
    }

    public interface PayListener {
        void OnPayNotify(PayRet ret);
    }

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static UserListener userListener;
    private static boolean paid = false;
    private static String openId;

    /** Only a test sets the next recharges paid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static void login(int platform) {
        final UserLoginRet ret = new UserLoginRet();
        String account = System.getProperty("account");
        ret.platform = platform;
        if (account == null) {
            ret.flag = FLAG_LOGIN_FAILED;
            ret.msg = "login failed";
            openId = null;
        } else {
            ret.flag = FLAG_SUCCESS;
            ret.msg = "ok";
            ret.open_id = (platform == PLATFORM_QQ ? "qq" : "wx") + Math.abs(account.hashCode());
            ret.nick_name = account;
            ret.access_token = UUID.randomUUID().toString();
            openId = ret.open_id;
        }
        final UserListener listener = userListener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.OnLoginNotify(ret);
            }
        });
    }

    public static void logout() {
        openId = null;
    }

    public static void recharge(String zoneId, String saveValue, String ext, final PayListener listener) {
        final PayRet ret = new PayRet();
        ret.flag = openId != null && paid ? FLAG_SUCCESS : FLAG_PAY_UNPAID;
        ret.msg = ret.flag == FLAG_SUCCESS ? "paid" : "unpaid";
        ret.zoneId = zoneId;
        ret.saveValue = saveValue;
        ret.ext = ext;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.OnPayNotify(ret);
            }
        });
    }
}
