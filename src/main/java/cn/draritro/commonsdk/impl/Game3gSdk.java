/*
 * Connects the common interface to Game2324Manager for login, logout and payment, and reports the
 * results through CallbackUtil. The user id kept after a successful login gates role data, which
 * goes to a worker task on a new thread. Init reports success at once without contacting the
 * channel. Logout returns false, so CommonSdkManger sends the logout callback.
 */
package cn.draritro.commonsdk.impl;

import android.app.Activity;
import android.text.TextUtils;

import cn.draritro.commonsdk.api.CommonSdkCallBack;
import cn.draritro.commonsdk.api.CommonSdkInterface;
import cn.draritro.commonsdk.entry.CommonSdkChargeInfo;
import cn.draritro.commonsdk.entry.CommonSdkExtendData;
import cn.draritro.commonsdk.entry.CommonSdkInitInfo;
import cn.draritro.commonsdk.entry.CommonSdkLoginInfo;
import cn.draritro.commonsdk.util.CallbackUtil;
import cn.draritro.commonsdk.util.LogUtil;
import cn.draritro.commonsdk.util.PhoneInfoUtil;

import com.jiubang.game2324.Game2324Manager;

/**
 * Channel 4 (game3g): sign-in, pay and role data through the 3G game channel's Game2324Manager.
 */
public class Game3gSdk implements CommonSdkInterface {

    Activity activity;
    private final String channel = "game3g";
    CommonSdkCallBack callBack;

    /**
     * Static, so every instance shares it; a successful login sets it, and logout and
     * switchAccount clear it.
     */
    static String userId;
    /**
     * Static and package-visible; holds the milliseconds at the start of the latest login.
     */
    static long loginTime = 0;

    @Override
    public void init(Activity activity, CommonSdkInitInfo info, CommonSdkCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
        callBack.initOnFinish("初始化成功", 0);
    }

    @Override
    public void login(final Activity activity, CommonSdkLoginInfo info) {
        this.activity = activity;
        // 登录计时
        loginTime = System.currentTimeMillis();
        // Arms the one-time login_time field for SdkReporter's next role report.
        PhoneInfoUtil.isFirst = true;
        Game2324Manager.getInstance().login(activity, new Game2324Manager.LoginListener() {
            @Override
            public void onLogin(int code, String uid, String userName) {
                LogUtil.log("3g login " + code);
                // Only code 0 stores the uid; any other code leaves the previous userId in place
                // and reports failure as -1.
                if (code == 0) {
                    userId = uid;
                    CallbackUtil.notifyLoginSuccess(activity, uid, userName, channel, callBack);
                } else {
                    CallbackUtil.notifyLoginFail(activity, callBack, -1);
                }
            }
        });
    }

    @Override
    public void charge(Activity activity, CommonSdkChargeInfo info) {
        this.activity = activity;
        Game2324Manager.getInstance().pay(activity, info.getOrderId(), info.getAmount(), info.getProductName(),
                new Game2324Manager.PayListener() {
                    @Override
                    public void onPay(int code, String orderId) {
                        LogUtil.log("3g pay " + orderId + " " + code);
                        // Codes pass through only as 0 or -2; any other code, such as 3 or -1, is
                        // reported as -1.
                        CallbackUtil.notifyChargeResult(callBack, code == 0 ? 0 : code == -2 ? -2 : -1);
                    }
                });
    }

    @Override
    public boolean showPersonView(Activity activity) {
        return false;
    }

    @Override
    public boolean showForumView(Activity activity) {
        return false;
    }

    @Override
    public void setDebug(boolean isDebug) {
        LogUtil.debug = isDebug;
    }

    @Override
    public void releaseResource(Activity activity) {
    }

    @Override
    public void switchAccount(Activity activity, CommonSdkLoginInfo info) {
        // Clears the session first. login then restarts the timer and re-arms isFirst, and no
        // logout callback is sent.
        Game2324Manager.getInstance().logout();
        userId = null;
        login(activity, info);
    }

    @Override
    public boolean hasExitView(Activity activity) {
        return false;
    }

    @Override
    public void showFloatView(Activity activity, boolean isEnabled) {
    }

    @Override
    public void submitExtendData(Activity activity, CommonSdkExtendData data) {
        // Reports made before a login, or after a logout, are dropped because userId is empty.
        if (!TextUtils.isEmpty(userId)) {
            new Thread(new Game2324ExtendTask(this, activity, data)).start();
        }
    }

    @Override
    public boolean logout(Activity activity) {
        Game2324Manager.getInstance().logout();
        userId = null;
        return false;
    }

    @Override
    public String getChargeExtra(CommonSdkChargeInfo info, Activity activity) {
        return null;
    }
}
