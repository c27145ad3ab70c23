/*
 * Handles account events raised by the appchina account center for YyhuiSdk. A logout is reported
 * to the game as a relogin with code 0. An account change writes the new user id and open name
 * into the SDK, reports a relogin, then reports login success on channel "yyhui".
 */
package cn.draritro.commonsdk.impl;

import cn.draritro.commonsdk.util.CallbackUtil;
import cn.draritro.commonsdk.util.LogUtil;

import com.appchina.usersdk.Account;
import com.appchina.usersdk.AccountCenterListener;

class AccountChangeListener implements AccountCenterListener {
    
    final YyhuiSdk sdk;

    AccountChangeListener(YyhuiSdk sdk) {
        this.sdk = sdk;
    }

    @Override
    public void onLogout() {
        LogUtil.log("显示浮动图标23");

        LogUtil.log("用户注销账号");
        sdk.callBack.ReloginOnFinish("用户注销账号", 0);
    }

    @Override
    public void onChangeAccount(Account oldAccount, Account newAccount) {
        // userId is static, so the new id is also what YyhuiSdk.submitExtendData checks before
        // reporting role data.
        YyhuiSdk.userId = newAccount.userId + "";
        sdk.openName = newAccount.openName;
        sdk.callBack.ReloginOnFinish("用户切换账号成功", 0);
        LogUtil.log("切换小号uid  " + YyhuiSdk.userId);
        CallbackUtil.notifyLoginSuccess(sdk.activity, YyhuiSdk.userId, sdk.openName,
                "yyhui", sdk.callBack);
    }

}
