/*
 * Handles the login SDK's callbacks after an account switch, updating the same ZlzsSdk fields as
 * the login callback. A failed switch posts only message 0 with the error text and sends no
 * relogin notice. A logout clears id and token and notifies relogin directly, without the handler.
 */
package cn.draritro.commonsdk.impl;

import cn.draritro.commonsdk.util.LogUtil;

import com.igamecool.sdk.callback.IGSDKLoginCallback;

/**
 * 中疆切换账号回调: 先通知重新登录, 再报告新账号登录
 */
class ZlzsSwitchUserCallback implements IGSDKLoginCallback {

    final ZlzsSdk sdk;

    ZlzsSwitchUserCallback(ZlzsSdk sdk) {
        this.sdk = sdk;
    }

    @Override
    public void onSuccess(String userId, String userName, String token) {
        ZlzsSdk.userId = userId;
        sdk.token = token;
        sdk.userName = userName;
        sdk.callBack.ReloginOnFinish("用户切换账号成功", 0);
        sdk.handler.obtainMessage(0, "ok").sendToTarget();
    }

    @Override
    public void onFailed(String msg) {
        LogUtil.log("切换账号失败--" + msg);
        sdk.handler.obtainMessage(0, msg).sendToTarget();
    }

    @Override
    public void onLogout() {
        ZlzsSdk.userId = null;
        sdk.token = null;
        sdk.callBack.ReloginOnFinish("用户注销账号", 0);
    }
}
