package cn.draritro.commonsdk.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.draritro.commonsdk.api.CommonSdkCallBack;
import cn.draritro.commonsdk.entry.CommonBackLoginInfo;
import cn.draritro.commonsdk.entry.QQuserInfo;

/**
 * Finishes a channel login with the common server: LoginCheckTask asks it (a QQ or WeChat user is first
 * saved and signed in by QqLoginTask) and its handler hands the answer to the game.
 */
public class LoginUtil {

    /**
     * Application context, replaced by every new LoginUtil.
     */
    public static Context context;

    final Activity activity;
    final String userName;
    final String channel;
    final CommonSdkCallBack callBack;

    // Message 0: the common server gave a user id; 2: none yet on a channel that waits for it (ignored by
    // the game); 1: none, the login failed.
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.log("login check " + msg.what + " " + msg.obj);
            if (msg.what == 0) {
                CallbackUtil.notifyLoginSuccess(activity, CommonBackLoginInfo.getInstance().userId, userName,
                        channel, callBack);
            } else if (msg.what == 2) {
                callBack.loginOnFinish("" + msg.obj, 2);
            } else {
                CallbackUtil.notifyLoginFail(activity, callBack, -1);
            }
        }
    };

    /**
     * Each login builds its own instance, so its handler answers with that login's user name and
     * callback.
     */
    LoginUtil(Activity activity, String userName, String channel, CommonSdkCallBack callBack) {
        this.activity = activity;
        this.userName = userName;
        this.channel = channel;
        this.callBack = callBack;
        context = activity.getApplicationContext();
    }

    public static void onLoginSuccess(Activity activity, String uid, String nick, String channel,
            CommonSdkCallBack callBack) {
        // uid is only logged; the user id in the answer comes from CommonBackLoginInfo.
        LogUtil.log(channel + " 渠道登录成功 " + uid);
        LoginUtil owner = new LoginUtil(activity, nick, channel, callBack);
        new Thread(new LoginCheckTask(owner, activity, channel, CommonBackLoginInfo.getInstance())).start();
    }

    public static void onLoginFailed(Activity activity, CommonSdkCallBack callBack, int code) {
        CallbackUtil.notifyLoginFail(activity, callBack, code);
    }

    public static void onQqLoginSuccess(Activity activity, QQuserInfo qqInfo, String token, String channel,
            CommonSdkCallBack callBack) {
        LoginUtil owner = new LoginUtil(activity, qqInfo.nickName, channel, callBack);
        // Both threads start at once, with no ordering between them.
        new Thread(new QqLoginTask(qqInfo, token, activity, channel)).start();
        new Thread(new LoginCheckTask(owner, activity, channel, CommonBackLoginInfo.getInstance())).start();
    }
}
