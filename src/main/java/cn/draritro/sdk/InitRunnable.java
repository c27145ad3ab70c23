/*
 * Runs on the background handler thread created by SdkManager.init. It starts KkkService for the
 * manager's activity, then begins initialisation with the manager's fromId and gameId. It passes
 * false as initSdk's first argument, whereas the login path passes true.
 */
package cn.draritro.sdk;

import android.content.Intent;

import cn.draritro.sdk.api.InitCallBack;

class InitRunnable
  implements Runnable
{
  InitRunnable(SdkManager sdkManager, InitCallBack callback)
  {
    this.sdkManager = sdkManager;
    this.callback = callback;
  }
  
  public void run()
  {
    Intent serviceIntent = new Intent(this.sdkManager.activity, KkkService.class);
    this.sdkManager.activity.startService(serviceIntent);
    KkkService.initSdk(false, this.sdkManager.activity, this.sdkManager.fromId, this.sdkManager.gameId, this.callback);
  }
  
  final InitCallBack callback;
  final SdkManager sdkManager;
}
