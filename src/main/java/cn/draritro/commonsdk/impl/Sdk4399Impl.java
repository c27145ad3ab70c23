/*
 * Adapts the common SDK interface to the 4399 operate center. login starts the timer and hands a
 * LoginResultListener to the operate center. charge forwards the recharge and maps its result to a
 * charge callback, and submitExtendData reports role data with the seconds since login. logout and
 * switchAccount log out of the operate center and clear uid, which stops role reports until uid is
 * set again.
 */
package cn.draritro.commonsdk.impl;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;

import cn.draritro.commonsdk.api.CommonSdkCallBack;
import cn.draritro.commonsdk.api.CommonSdkInterface;
import cn.draritro.commonsdk.api.SdkReporter;
import cn.draritro.commonsdk.entry.CommonSdkChargeInfo;
import cn.draritro.commonsdk.entry.CommonSdkExtendData;
import cn.draritro.commonsdk.entry.CommonSdkInitInfo;
import cn.draritro.commonsdk.entry.CommonSdkLoginInfo;
import cn.draritro.commonsdk.util.CallbackUtil;
import cn.draritro.commonsdk.util.LogUtil;
import cn.draritro.commonsdk.util.PhoneInfoUtil;

import cn.m4399.operate.OperateCenter;

/**
 * Channel 51 (sdk4399): the 4399 operate center signs in (LoginResultListener has the common server check
 * its session) and takes payments; role data goes to SdkReporter.
 */
public class Sdk4399Impl implements CommonSdkInterface {

    Activity activity;
    CommonSdkCallBack callback;
    /**
     * Cleared on logout and account switch; role data is reported only while it is non-empty.
     */
    String uid;
    /**
     * Set by each login; submitExtendData measures elapsed seconds from it.
     */
    private long loginTime = 0;

    @Override
    public void init(Activity activity, CommonSdkInitInfo info, CommonSdkCallBack callBack) {
        this.activity = activity;
        this.callback = callBack;
        callBack.initOnFinish("初始化成功", 0);
    }

    @Override
    public void login(Activity activity, CommonSdkLoginInfo info) {
        this.activity = activity;
        // 登录计时
        loginTime = System.currentTimeMillis();
        PhoneInfoUtil.isFirst = true;
        OperateCenter.getInstance().login(activity, new LoginResultListener(this, activity));
    }

    @Override
    public void charge(Activity activity, CommonSdkChargeInfo info) {
        this.activity = activity;
        // The 4399 recharge takes whole yuan.
        OperateCenter.getInstance().recharge(activity, info.getAmount() / 100, info.getOrderId(),
                info.getProductName(), new OperateCenter.OnRechargeFinishedListener() {
                    @Override
                    public void onRechargeFinished(boolean success, int resultCode, String msg) {
                        LogUtil.log("4399 recharge " + resultCode + " " + msg);
                        // success maps to 0 and any failure to -1; resultCode and msg only reach
                        // the log.
                        CallbackUtil.notifyChargeResult(callback, success ? 0 : -1);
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
        // Logs out and clears uid before logging in again, so role data is not reported under the
        // old account in between.
        OperateCenter.getInstance().logout();
        uid = null;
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
    public void submitExtendData(final Activity activity, final CommonSdkExtendData data) {
        // No login recorded yet, so nothing is reported.
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                // Long division of milliseconds by 1000, so 12 500 ms gives 12.
                long time = (System.currentTimeMillis() - loginTime) / 1000; // 登录耗时
                SdkReporter.getInstance(activity).reportRoleData(uid, data, time + "", "4399");
                // Resets the shared flag that login also sets.
                PhoneInfoUtil.isFirst = true;
                Looper.myLooper().quit();
                Looper.loop();
            }
        }).start();
    }

    @Override
    public boolean logout(Activity activity) {
        OperateCenter.getInstance().logout();
        uid = null;
        return false;
    }

    @Override
    public String getChargeExtra(CommonSdkChargeInfo info, Activity activity) {
        return null;
    }
}
