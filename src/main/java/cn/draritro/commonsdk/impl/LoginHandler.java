/*
 * Handles LoginManager's messages on the thread of the handler's Looper. Message 1 shows the login
 * dialog, and 9000 and 9001 report charge results of 0 and -2 to the game callback.
 */
package cn.draritro.commonsdk.impl;

import android.os.Handler;
import android.os.Message;

import cn.draritro.commonsdk.util.CallbackUtil;
import cn.draritro.commonsdk.util.LogUtil;

class LoginHandler extends Handler
{
    final LoginManager loginManager;

    LoginHandler(LoginManager loginManager) {
        this.loginManager = loginManager;
    }

    @Override
    public void handleMessage(Message msg)
    {
        // The windowShowing test stops repeated message 1 from reopening a dialog that is already
        // up. A null dialog is skipped.
        if (msg.what == 1 && loginManager.loginDialog != null && loginManager.windowShowing == false)
        {
            loginManager.loginDialog.show();
            LogUtil.log("登录窗口弹出");
            loginManager.windowShowing = true;
        }

        if(msg.what==9000)
        {
            CallbackUtil.notifyChargeResult(loginManager.callBack, 0);
        }
        else if (msg.what == 9001) {
            CallbackUtil.notifyChargeResult(loginManager.callBack, -2);
        }
    }
}
