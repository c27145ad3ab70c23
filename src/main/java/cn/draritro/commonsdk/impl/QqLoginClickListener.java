/*
 * Handles a tap on the QQ login button. It hides the login dialog and settles any pending
 * auto-login. It then starts a YSDK login with platform 0, records "qq" as the login type and
 * warns when the QQ app is missing.
 */
package cn.draritro.commonsdk.impl;

import android.app.Activity;
import android.view.View;

import cn.draritro.commonsdk.util.AppUtil;
import cn.draritro.commonsdk.util.LogUtil;
import cn.draritro.commonsdk.util.ToastUtil;

import com.tencent.ysdk.api.YSDKApi;

/**
 * QQ登录按钮点击监听
 */
class QqLoginClickListener implements View.OnClickListener {
    
    final LoginManager loginManager;
    final Activity activity;

    QqLoginClickListener(LoginManager loginManager, Activity activity) {
        this.loginManager = loginManager;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        loginManager.windowShowing = false;
        loginManager.loginDialog.hide();
        // With auto-login pending, a saved QQ login is finished by the dialog and no new login
        // starts. A saved login of another type is cancelled and its ticket cleared before the QQ
        // login.
        if (loginManager.autoLogin){//自动登录情况下
            if (LoginManager.loginInfo.loginType.equals("qq")){//QQ登录
                loginManager.loginDialog.notifyAutoLogin();
                LogUtil.log("已经授权自动登录，取消qq事件，通知登录");
                return;
            }else {
                loginManager.loginDialog.cancelAutoLogin();//取消
                LogUtil.log("取消自动登录，清除票据");
                loginManager.clearTicket(); //清除票据
            }
        }
        // Switching from another type logs YSDK out first and passes true to startLogin. A null
        // current type takes the false path and is not set here.
        if (loginManager.currentLoginType != null && !loginManager.currentLoginType.equals("qq")) {//登录方式不一样
            YSDKApi.logout();//登出，完全退出登录
            loginManager.currentLoginType = "qq";
            LoginManager.startLogin(loginManager, 0,true);
        }else {
            LoginManager.startLogin(loginManager, 0,false);
        }
        loginManager.setLoginType("qq");
        if (!AppUtil.isInstalled(activity, "com.tencent.mobileqq")) {//未安装QQ应用
            ToastUtil.show(activity, "未安装QQ");
        }
    }

}
