/*
 * Receives the result of the appchina login that YyhuiSdk.login opens. On success it stores the
 * user id and open name in the SDK, closes the login activity and reports success to the game on
 * channel "yyhui". Every failure reaches the game through loginOnFinish with code -1.
 */
package cn.draritro.commonsdk.impl;

import android.app.Activity;

import cn.draritro.commonsdk.util.CallbackUtil;
import cn.draritro.commonsdk.util.LogUtil;

import com.appchina.model.ErrorMsg;
import com.appchina.model.LoginErrorMsg;
import com.appchina.usersdk.Account;
import com.appchina.usersdk.CallBackListener;

/**
 * 游易汇登录回调
 * 
 */
class YyhLoginCallback extends CallBackListener {
    
    final YyhuiSdk sdk;

    YyhLoginCallback(YyhuiSdk sdk) {
        this.sdk = sdk;
    }

    // 登陆成功
    @Override
    public void onLoginSuccess(Activity act, Account account) {
        LogUtil.log("userid--" + account.userId + "---开放用户名"
                + account.openName);
        // Concatenating with "" turns the id into a String. Because userId is static, setting it
        // also enables role-data reports from submitExtendData.
        YyhuiSdk.userId = account.userId + "";
        sdk.openName = account.openName;
        LogUtil.log("登陆成功--");

        // act is the activity the login was shown in. The game callback that follows runs with
        // sdk.activity instead.
        act.finish();

        CallbackUtil.notifyLoginSuccess(sdk.activity, YyhuiSdk.userId, sdk.openName, "yyhui",
                sdk.callBack);
    }

    // 登录失败，按错误码回调
    @Override
    public void onLoginError(Activity act, LoginErrorMsg error) {
        // Status codes 100, 201 and 202 have their own message; any other status is a plain
        // login failure.
        if (error.status == 100) {
            sdk.callBack.loginOnFinish(
                    "用户关闭登陆界面",
                    -1);
        } else if (error.status == 201) {
            sdk.callBack.loginOnFinish(
                    "app_id为空",
                    -1);
        } else if (error.status == 202) {
            sdk.callBack.loginOnFinish(
                    " app_key为空 ",
                    -1);
        } else {
            sdk.callBack.loginOnFinish(
                    " 登陆失败 ",
                    -1);
        }
    }

    @Override
    public void onError(Activity act, ErrorMsg error) {
        // Errors outside the login step share the generic failure message.
        sdk.callBack.loginOnFinish(
                " 登陆失败 ",
                -1);
    }

}
