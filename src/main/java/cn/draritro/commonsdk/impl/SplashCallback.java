/*
 * Runs when the appchina splash animation ends. It initialises the iapppay payment SDK with the
 * SDK's app id, then tells the game init succeeded with code 0.
 */
package cn.draritro.commonsdk.impl;

import cn.draritro.commonsdk.util.LogUtil;

import com.appchina.usersdk.SplashListener;
import com.iapppay.mpay.ifmgr.SDKApi;

class SplashCallback implements SplashListener {
    
    final YyhuiSdk sdk;

    SplashCallback(YyhuiSdk sdk) {
        this.sdk = sdk;
    }

    @Override
    public void onAnimOver() {
        LogUtil.log("appid---" + sdk.appId);
        SDKApi.init(sdk.activity, 1, sdk.appId);
        sdk.callBack.initOnFinish("初始化成功", 0);
    }

}
