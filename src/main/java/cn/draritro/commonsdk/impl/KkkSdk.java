/*
 * Implements the common interface on the platform account SDK, SdkCenterManger, and also listens
 * for that SDK's init, login, exit and real-name results, turning each into a call on the game's
 * CommonSdkCallBack. init must run first: it stores the callback, registers this object with the
 * account SDK and registers one receiver for account switches. Charges and role data are copied
 * into the account SDK's own types.
 */
package cn.draritro.commonsdk.impl;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;

import cn.draritro.commonsdk.api.CommonSdkCallBack;
import cn.draritro.commonsdk.api.CommonSdkInterface;
import cn.draritro.commonsdk.entry.CommonSdkChargeInfo;
import cn.draritro.commonsdk.entry.CommonSdkExtendData;
import cn.draritro.commonsdk.entry.CommonSdkInitInfo;
import cn.draritro.commonsdk.entry.CommonSdkLoginInfo;
import cn.draritro.commonsdk.util.CallbackUtil;
import cn.draritro.commonsdk.util.LogUtil;
import cn.draritro.commonsdk.util.PhoneInfoUtil;
import cn.draritro.sdk.SdkCenterManger;
import cn.draritro.sdk.api.Common3KCallBack;
import cn.draritro.sdk.api.ExitCallBack;
import cn.draritro.sdk.api.InitCallBack;
import cn.draritro.sdk.api.LoginCallBack;
import cn.draritro.sdk.entry.KkkPayInfo;
import cn.draritro.sdk.entry.KkkinitInfo;
import cn.draritro.sdk.entry.RoleData;

/**
 * The platform's own channel: the game's calls go to the account SDK.
 */
public class KkkSdk implements CommonSdkInterface, InitCallBack, LoginCallBack, ExitCallBack, Common3KCallBack {

    Activity activity;
    private final String channel = "m3kw";
    CommonSdkCallBack callBack;
    /**
     * Created once per instance in init and registered on the application context.
     */
    private KkkChangeUserReceiver changeUserReceiver;

    @Override
    public void init(Activity activity, CommonSdkInitInfo info, CommonSdkCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
        SdkCenterManger.getInstance().setCommon3KSdkCallBack(this);
        // The null check stops a second init on the same instance from registering a second
        // receiver.
        if (changeUserReceiver == null) {
            // The account centre's "switch account" broadcasts this action.
            changeUserReceiver = new KkkChangeUserReceiver(this);
            activity.getApplicationContext().registerReceiver(changeUserReceiver,
                    new IntentFilter("cn.draritro.change.user"), Context.RECEIVER_NOT_EXPORTED);
        }
        // The account SDK receives the platform channel id string, the game id and the
        // orientation; its init result arrives in callback(int, String).
        SdkCenterManger.getInstance().init(activity, new KkkinitInfo(PhoneInfoUtil.getKKKChanleId(activity),
                PhoneInfoUtil.getGameId(activity), info.isLandScape()), this);
    }

    @Override
    public void callback(int code, String message) {
        // The account SDK answers 1 for a failed init, which the game would take as success.
        callBack.initOnFinish(message, code == 0 ? 0 : -1);
    }

    @Override
    public void login(Activity activity, CommonSdkLoginInfo info) {
        this.activity = activity;
        // Re-arms the one-time login_time field for the next role report, here and in
        // switchAccount.
        PhoneInfoUtil.isFirst = true;
        SdkCenterManger.getInstance().showloginView(activity, this);
    }

    @Override
    public void switchAccount(Activity activity, CommonSdkLoginInfo info) {
        this.activity = activity;
        PhoneInfoUtil.isFirst = true;
        SdkCenterManger.getInstance().showReloginView(activity, this);
    }

    @Override
    public void callback(int code, String uid, String userName, String token, String msg) {
        // Both the login and relogin views answer here. On failure the SDK's message goes to the
        // log and the game gets -1.
        if (code == 0) {
            CallbackUtil.notifyLoginSuccess(activity, uid, userName, channel, callBack);
        } else {
            LogUtil.log(msg);
            CallbackUtil.notifyLoginFail(activity, callBack, -1);
        }
    }

    @Override
    public void charge(Activity activity, CommonSdkChargeInfo info) {
        this.activity = activity;
        // The order id that CommonSdkManger set is not copied; only the amount, role, server and
        // callback fields reach the account SDK.
        KkkPayInfo payInfo = new KkkPayInfo();
        // The game's amount is in cents, the account SDK's in yuan.
        payInfo.setAmount(info.getAmount() / 100);
        payInfo.setRoleId(info.getRoleId());
        payInfo.setRoleName(info.getRoleName());
        payInfo.setServerId(info.getServerId());
        payInfo.setServerName(info.getServerName());
        payInfo.setCallbackInfo(info.getCallBackInfo());
        payInfo.setCallbackURL(info.getCallbackURL());
        SdkCenterManger.getInstance().showChargeView(activity, payInfo);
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
        SdkCenterManger.getInstance().setDebuggable(isDebug);
    }

    @Override
    public void releaseResource(Activity activity) {
        SdkCenterManger.getInstance().DoRelease(activity);
    }

    @Override
    public boolean hasExitView(Activity activity) {
        // Always true; the dialog opens through showExitView and its outcome returns in onFinish.
        return true;
    }

    public void showExitView(Activity activity) {
        SdkCenterManger.getInstance().showExitView(activity, this);
    }

    /**
     * The exit dialog's result from showExitView, passed to the game unchanged.
     */
    @Override
    public void onFinish(String msg, int code) {
        callBack.exitViewOnFinish(msg, code);
    }

    @Override
    public void showFloatView(Activity activity, boolean isEnabled) {
        SdkCenterManger.getInstance().controlFlowView(activity, isEnabled);
    }

    public void submitRoleCreate(Activity activity, CommonSdkExtendData data) {
        // Role creation goes to the account SDK's create call and is reached only through
        // CommonSdkManger.sendExtendDataRoleCreate.
        SdkCenterManger.getInstance().sendExtendDataRoleCreate(activity, toRoleData(data));
    }

    @Override
    public void submitExtendData(Activity activity, CommonSdkExtendData data) {
        // Every other role report, including level updates, is sent as a role-login report.
        SdkCenterManger.getInstance().submitExtendDataRoleLogin(activity, toRoleData(data));
    }

    /**
     * Copies only the server id and name and the role id, name and level; the VIP, money, power
     * and party fields do not reach the account SDK.
     */
    private static RoleData toRoleData(CommonSdkExtendData data) {
        RoleData roleData = new RoleData();
        roleData.serverId = data.getServceId();
        roleData.serverName = data.getServceName();
        roleData.roleId = data.getRoleId();
        roleData.roleName = data.getRoleName();
        roleData.roleLevel = data.getRoleLevel();
        return roleData;
    }

    @Override
    public boolean logout(Activity activity) {
        // Releases the account SDK, reports the logout itself and returns true, so CommonSdkManger
        // does not send a second callback.
        SdkCenterManger.getInstance().DoRelease(activity);
        callBack.logoutOnFinish("注销成功", 0);
        return true;
    }

    @Override
    public String getChargeExtra(CommonSdkChargeInfo info, Activity activity) {
        return null;
    }

    @Override
    public void realNameOnFinish(int age) {
        callBack.realNameOnFinish(age);
    }
}
