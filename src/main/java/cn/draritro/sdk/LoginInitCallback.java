/*
 * Init result handler for the login path. It dismisses the progress dialog, then on code 0
 * continues to startLogin with the original activity and login callback. Any other code reports
 * code 1 to the login callback with an "init error, cannot log in" message.
 */
package cn.draritro.sdk;

import cn.draritro.sdk.api.InitCallBack;

class LoginInitCallback
  implements InitCallBack
{
  LoginInitCallback(LoginInitRunnable initTask)
  {
    this.initTask = initTask;
  }
  
  public void callback(int code, String message)
  {
    this.initTask.dialog.dismiss();
    if (code == 0) {
      this.initTask.sdkManager.startLogin(this.initTask.activity, this.initTask.callback);
    } else {
      this.initTask.callback.callback(1, null, null, null, "初始化异常, 无法登陆");
    }
  }
  
  final LoginInitRunnable initTask;
}
