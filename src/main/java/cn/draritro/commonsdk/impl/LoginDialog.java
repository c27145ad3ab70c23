/*
 * Lets the user choose QQ or WeChat login for LoginManager. When LoginManager's autoLogin flag is
 * set, showing the dialog names the stored user and starts AutoLoginHelper, whose callback also
 * goes to LoginManager.
 */
package cn.draritro.commonsdk.impl;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.TextView;

import cn.draritro.commonsdk.util.AutoLoginHelper;

/**
 * The QQ/WeChat choice; with a stored login it counts down to an auto-login.
 */
class LoginDialog extends Dialog {
    /**
     * Passed to AutoLoginHelper.start in show, and only when autoLogin is set.
     */
    static final long AUTO_LOGIN_DELAY = 3000;

    final LoginManager loginManager;
    final AutoLoginHelper autoLoginHelper;
    final TextView tipView;

    LoginDialog(LoginManager loginManager, Activity activity) {
        super(activity);
        this.loginManager = loginManager;
        this.autoLoginHelper = new AutoLoginHelper(new AutoLoginCallback(loginManager));
        // The back key cannot cancel the dialog.
        setCancelable(false);
        setContentView(getId(activity, "layout", "kkk_channel_login"));
        tipView = (TextView) findViewById(getId(activity, "id", "kkk_channel_login_tip"));
        ((Button) findViewById(getId(activity, "id", "kkk_channel_login_qq")))
                .setOnClickListener(new QqLoginClickListener(loginManager, activity));
        ((Button) findViewById(getId(activity, "id", "kkk_channel_login_wx")))
                .setOnClickListener(new WxLoginClickListener(loginManager, activity));
    }

    /**
     * Looks up resources by name in the app's package. getIdentifier returns 0 when a name is
     * missing, so the layout and ids must ship under these exact names.
     */
    private static int getId(Activity activity, String type, String name) {
        return activity.getResources().getIdentifier(name, type, activity.getPackageName());
    }

    @Override
    public void show() {
        super.show();
        // autoLogin is read on each show, so a stored login found later still starts the
        // countdown.
        if (loginManager.autoLogin) {
            tipView.setText(LoginManager.loginInfo.nickName + " 即将自动登录");
            autoLoginHelper.start(AUTO_LOGIN_DELAY);
        } else {
            tipView.setText("请选择登录方式");
        }
    }

    void notifyAutoLogin() {
        autoLoginHelper.notifyAutoLogin();
    }

    void cancelAutoLogin() {
        autoLoginHelper.cancel();
    }
}
