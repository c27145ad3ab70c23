/*
 * Handles a tap on the WeChat login button. It hides the login dialog and settles any pending
 * auto-login. It then starts a YSDK login with platform 1, records "wx" as the login type and
 * warns when WeChat is missing.
 */
package cn.draritro.commonsdk.impl;

import android.app.Activity;
import android.view.View;

import cn.draritro.commonsdk.util.AppUtil;
import cn.draritro.commonsdk.util.LogUtil;
import cn.draritro.commonsdk.util.ToastUtil;

import com.tencent.ysdk.api.YSDKApi;

/**
 * 微信登录按钮点击监听
 */
class WxLoginClickListener implements View.OnClickListener {
    
    final LoginManager loginManager;
    final Activity activity;

    WxLoginClickListener(LoginManager loginManager, Activity activity) {
        this.loginManager = loginManager;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        loginManager.windowShowing= false;
        loginManager.loginDialog.hide();
        // With auto-login pending, a saved WeChat login is finished by the dialog and no new login
        // starts. A saved login of another type is cancelled and its ticket cleared first.
        if (loginManager.autoLogin){//自动登录情况下
            if (LoginManager.loginInfo.loginType.equals("wx")){//微信登录
                loginManager.loginDialog.notifyAutoLogin();
                LogUtil.log("已经授权自动登录，取消wx事件，通知登录");
                return;
            }else {
                loginManager.loginDialog.cancelAutoLogin();//取消
                LogUtil.log("取消自动登录，清除票据");
                loginManager.clearTicket(); //清除票据
            }
        }
        // Switching from another type logs YSDK out and passes true to startLogin. A null current
        // type takes the false path and is not set here.
        if (loginManager.currentLoginType != null && !loginManager.currentLoginType.equals("wx")) {
            YSDKApi.logout();
            loginManager.currentLoginType = "wx";
            LoginManager.startLogin(loginManager, 1,true);
        }else {
            LoginManager.startLogin(loginManager, 1,false);
        }
        loginManager.setLoginType("wx");
        if (!AppUtil.isInstalled(activity, "com.tencent.mm")) {
            ToastUtil.show(activity, "未安装微信");
        }
    }

}
