/*
 * When the auto-login helper fires, clears LoginManager's windowShowing flag so the dialog counts
 * as closed, then asks LoginManager to send the login.
 */
package cn.draritro.commonsdk.impl;

import cn.draritro.commonsdk.util.AutoLoginHelper;
import cn.draritro.commonsdk.util.LogUtil;

/**
 * 自动登录回调接口实现
 */
class AutoLoginCallback implements AutoLoginHelper.Callback {
    
    final LoginManager loginManager;

    AutoLoginCallback(LoginManager loginManager) {
        this.loginManager = loginManager;
    }

    @Override
    public void onAutoLogin() {
        loginManager.windowShowing = false;
        LogUtil.log("自动登录发送登录回调");
        loginManager.sendLogin();
    }

}
