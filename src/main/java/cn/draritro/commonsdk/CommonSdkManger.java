/*
 * Routes a game's SDK calls to one channel implementation picked from the platform channel id.
 * initCommonSdk must run first: it stores the activity and callback, builds the implementation,
 * sets its debug flag and starts its init. The other calls forward to that instance, and most of
 * them refresh the stored activity first. Charges receive an order id here, and gift codes are
 * redeemed on a background thread through CommonApi.
 */
package cn.draritro.commonsdk;

import android.app.Activity;

import cn.draritro.commonsdk.api.CommonApi;
import cn.draritro.commonsdk.api.CommonSdkCallBack;
import cn.draritro.commonsdk.api.CommonSdkInterface;
import cn.draritro.commonsdk.entry.CommonSdkChargeInfo;
import cn.draritro.commonsdk.entry.CommonSdkExtendData;
import cn.draritro.commonsdk.entry.CommonSdkInitInfo;
import cn.draritro.commonsdk.entry.CommonSdkLoginInfo;
import cn.draritro.commonsdk.impl.Game3gSdk;
import cn.draritro.commonsdk.impl.LoginManager;
import cn.draritro.commonsdk.impl.Sdk4399Impl;
import cn.draritro.commonsdk.impl.KkkSdk;
import cn.draritro.commonsdk.impl.YyhuiSdk;
import cn.draritro.commonsdk.impl.ZlzsSdk;
import cn.draritro.commonsdk.util.LogUtil;
import cn.draritro.commonsdk.util.PhoneInfoUtil;
import cn.draritro.commonsdk.util.ToastUtil;
import cn.draritro.sdk.SdkCenterManger;

import java.util.Random;

/**
 * Picks the channel implementation by the platform channel id and hands every game call to it.
 */
public class CommonSdkManger {

    private static CommonSdkManger instance;

    private Activity activity;
    private CommonSdkCallBack callBack;
    private CommonSdkInterface sdk;

    public static synchronized CommonSdkManger getInstance() {
        if (instance == null) {
            instance = new CommonSdkManger();
        }
        return instance;
    }

    public int getPlatformChanleId(Activity activity) {
        return PhoneInfoUtil.getPlatformChanleId(activity);
    }

    public String getKKKChanleId(Activity activity) {
        return PhoneInfoUtil.getKKKChanleId(activity);
    }

    /**
     * Maps the channel id to an implementation. For example, 33 or 117 gives a LoginManager that
     * keeps the id, and 104 first initialises ZlzsSdk with the application context. An id with no
     * case, such as 7, falls to KkkSdk.
     */
    private CommonSdkInterface createSdk(int channelId) {
        switch (channelId) {
        case 42:
            return new YyhuiSdk();
        case 104:
            ZlzsSdk.initSdk(activity.getApplicationContext());
            return new ZlzsSdk();
        case 4:
            return new Game3gSdk();
        case 33:
        case 117:
            return new LoginManager(channelId);
        case 51:
            return new Sdk4399Impl();
        default:
            // Ids without a channel SDK of their own run on the platform's account SDK.
            return new KkkSdk();
        }
    }

    public void initCommonSdk(Activity activity, CommonSdkInitInfo info, CommonSdkCallBack callBack) {
        // Assigned before createSdk runs, because its 104 branch reads this field to get the
        // application context.
        this.activity = activity;
        this.callBack = callBack;
        int channelId = getPlatformChanleId(activity);
        sdk = createSdk(channelId);
        LogUtil.log("channel " + channelId);
        // Debug is set before init, so the channel's logging, and for KkkSdk the account SDK's
        // debuggable flag, already apply while init runs.
        sdk.setDebug(info.isDebug());
        sdk.init(activity, info, callBack);
    }

    public void showLoginView(Activity activity, CommonSdkLoginInfo info) {
        this.activity = activity;
        sdk.login(activity, info);
    }

    public void showReLogionView(Activity activity, CommonSdkLoginInfo info) {
        this.activity = activity;
        sdk.switchAccount(activity, info);
    }

    public void logOut(Activity activity) {
        // A channel without its own logout answers false, so the game is told here.
        if (!sdk.logout(activity)) {
            callBack.logoutOnFinish("注销成功", 0);
        }
    }

    public boolean hasExitView(Activity activity) {
        return sdk.hasExitView(activity);
    }

    /**
     * The cast holds only when createSdk returned KkkSdk, the default branch; the dialog's outcome
     * reaches the game through KkkSdk.onFinish.
     */
    public void ShowExitView(Activity activity) {
        this.activity = activity;
        ((KkkSdk) sdk).showExitView(activity);
    }

    public void showChargeView(Activity activity, CommonSdkChargeInfo info) {
        this.activity = activity;
        // The order id is the current time in milliseconds followed by a random number from 0 to
        // 9999 with no padding, so a draw of 42 adds two digits and 9999 adds four; any id the
        // game set is replaced.
        info.setOrderId(System.currentTimeMillis() + "" + new Random().nextInt(10000));
        sdk.charge(activity, info);
    }

    public void sendExtendDataRoleCreate(Activity activity, CommonSdkExtendData data) {
        this.activity = activity;
        // Only the KkkSdk channel reports role creation; with any other implementation this call
        // does nothing.
        if (sdk instanceof KkkSdk) {
            ((KkkSdk) sdk).submitRoleCreate(activity, data);
        }
    }

    public void sendExtendData(Activity activity, CommonSdkExtendData data) {
        sdk.submitExtendData(activity, data);
    }

    /**
     * Level updates take the same submitExtendData path as sendExtendData, so a channel receives
     * both in the same form.
     */
    public void sendExtendDataRoleLevelUpdate(Activity activity, CommonSdkExtendData data) {
        sdk.submitExtendData(activity, data);
    }

    public void showFloatView(Activity activity, boolean isEnabled) {
        if (sdk != null) {
            sdk.showFloatView(activity, isEnabled);
        }
    }

    public void postGiftCode(final String code) {
        // The field is copied so the worker thread keeps this activity even if a later call
        // replaces the field while the synchronous request runs.
        final Activity activity = this.activity;
        // The common server exchanges the code; the user sees the answer.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = CommonApi.getInstance(activity).postGiftCode(getCurrentUserId(activity), code);
                ToastUtil.show(activity, result == null ? "礼包码无效或已兑换" : "礼包码兑换成功");
            }
        }).start();
    }

    public String getCurrentUserId(Activity activity) {
        // The activity argument is not read; the id is the account SDK's current uid, whichever
        // channel is active.
        return SdkCenterManger.getInstance().getUid();
    }

    public void DoRelease(Activity activity) {
        if (sdk != null) {
            sdk.releaseResource(activity);
        }
    }
}
