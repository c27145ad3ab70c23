/*
 * Forwards each pay outcome to the game through CallbackUtil as a status code: success 0, failure
 * -1, cancel -2, which CallbackUtil turns into the matching desc text. The order id and the
 * failure message only reach the log.
 */
package cn.draritro.commonsdk.impl;

import cn.draritro.commonsdk.util.CallbackUtil;
import cn.draritro.commonsdk.util.LogUtil;

import com.igamecool.sdk.callback.IGSDKPayCallback;

/**
 * 中疆充值回调
 */
class ZlzsPayCallback implements IGSDKPayCallback {

    final ZlzsSdk sdk;

    ZlzsPayCallback(ZlzsSdk sdk) {
        this.sdk = sdk;
    }

    @Override
    public void onSuccess(String orderId) {
        LogUtil.log("支付成功 " + orderId);
        CallbackUtil.notifyChargeResult(sdk.callBack, 0);
    }

    @Override
    public void onFailed(String msg) {
        LogUtil.log("支付失败 " + msg);
        CallbackUtil.notifyChargeResult(sdk.callBack, -1);
    }

    @Override
    public void onCancel() {
        LogUtil.log("取消支付");
        CallbackUtil.notifyChargeResult(sdk.callBack, -2);
    }
}
