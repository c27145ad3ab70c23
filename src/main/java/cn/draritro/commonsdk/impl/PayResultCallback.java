/*
 * Turns the iapppay payment result for YyhuiSdk into a charge result for the game. A success whose
 * signature checks against the SDK's signKey gives 0, a cancel gives -2, and anything else gives
 * -1.
 */
package cn.draritro.commonsdk.impl;

import cn.draritro.commonsdk.util.CallbackUtil;
import cn.draritro.commonsdk.util.LogUtil;

import com.iapppay.mpay.ifmgr.IPayResultCallback;
import com.iapppay.mpay.tools.PayRequest;

/**
 * 充值回调
 * 
 */
class PayResultCallback implements IPayResultCallback {
    
    final YyhuiSdk sdk;

    PayResultCallback(YyhuiSdk sdk) {
        this.sdk = sdk;
    }

    // 支付成功
    final static int SUCCESS = 1001;

    // 取消支付
    final static int CANCEL = 1003;

    @Override
    public void onPayResult(int resultCode, String signvalue, String resultInfo) {
        // 1001 is success and 1003 a cancel; every other result code is a failure (-1), as is a
        // success without a valid signature.
        if (SUCCESS == resultCode) {
            LogUtil.log("xx", "signValue = " + signvalue);
            if (null == signvalue) {
                LogUtil.log("xx", "signValue is null ");
            }
            LogUtil.log("yyy", signvalue + " ");
            // signKey is set by YyhuiSdk.pay just before startPay, so the check uses the key of
            // the latest charge. The null test runs first, so isLegalSign is never handed null.
            if (signvalue != null && PayRequest.isLegalSign(signvalue, sdk.signKey)) {
                LogUtil.log("支付成功");
                CallbackUtil.notifyChargeResult(sdk.callBack,
                        0);
            } else {
                LogUtil.log("支付成功，但是验证签名失败");
                CallbackUtil.notifyChargeResult(sdk.callBack, -1);
            }
        } else if (CANCEL == resultCode) {
            LogUtil.log("fang", "取消支付");
            CallbackUtil.notifyChargeResult(sdk.callBack, -2);
        } else {
            CallbackUtil.notifyChargeResult(sdk.callBack, -1);
        }
    }

}
