/*
 * Cancel handler for the exit confirmation dialog. It reports to the game's ExitCallBack, with
 * code 2 and a "continue game" message, that play goes on.
 */
package cn.draritro.sdk;

import cn.draritro.sdk.api.ExitCallBack;
import cn.draritro.sdk.ui.TipsDialog;

class ExitCloseListener
  implements TipsDialog.TipsCancelListener
{
  ExitCloseListener(SdkManager sdkManager, ExitCallBack callback)
  {
    this.sdkManager = sdkManager;
    this.callback = callback;
  }
  
  public void onCancel()
  {
    this.callback.onFinish("继续游戏", 2);
  }
  
  final ExitCallBack callback;
  final SdkManager sdkManager;
}
