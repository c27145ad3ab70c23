/*
 * Holds what login needs to resume after a deferred init: the progress dialog, the calling
 * activity and the login callback. run starts init on the background thread, and the
 * LoginInitCallback it passes reads these fields back when the result arrives. Init itself uses
 * the manager's stored activity, not the calling one.
 */
package cn.draritro.sdk;

import android.app.Activity;
import android.app.Dialog;

import cn.draritro.sdk.api.LoginCallBack;

class LoginInitRunnable
  implements Runnable
{
  LoginInitRunnable(SdkManager sdkManager, Dialog dialog, Activity activity, LoginCallBack callback)
  {
    this.sdkManager = sdkManager;
    this.dialog = dialog;
    this.activity = activity;
    this.callback = callback;
  }
  
  public void run()
  {
    KkkService.initSdk(true, this.sdkManager.activity, this.sdkManager.fromId, this.sdkManager.gameId, new LoginInitCallback(this));
  }
  
  final Activity activity;
  final LoginCallBack callback;
  final Dialog dialog;
  final SdkManager sdkManager;
}
