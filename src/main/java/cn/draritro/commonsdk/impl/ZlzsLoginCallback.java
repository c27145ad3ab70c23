/*
 * Turns the login SDK's callbacks into ZlzsSdk state. On success it stores user id, token and
 * name, then posts message 0 with "ok"; on failure it posts message 0 with the error text, so the
 * handler tells them apart only by obj. A logout skips the handler and tells the game directly.
 */
package cn.draritro.commonsdk.impl;

import cn.draritro.commonsdk.util.LogUtil;

import com.igamecool.sdk.callback.IGSDKLoginCallback;

/**
 * 中疆登录回调, 登出也由它回调
 */
class ZlzsLoginCallback implements IGSDKLoginCallback {

    final ZlzsSdk sdk;

    ZlzsLoginCallback(ZlzsSdk sdk) {
        this.sdk = sdk;
    }

    @Override
    public void onSuccess(String userId, String userName, String token) {
        ZlzsSdk.userId = userId;
        sdk.token = token;
        sdk.userName = userName;
        sdk.handler.obtainMessage(0, "ok").sendToTarget();
    }

    @Override
    public void onFailed(String msg) {
        LogUtil.log("登陆失败--" + msg);
        sdk.handler.obtainMessage(0, msg).sendToTarget();
    }

    @Override
    public void onLogout() {
        ZlzsSdk.userId = null;
        sdk.token = null;
        sdk.callBack.logoutOnFinish("注销成功", 0);
    }
}
