/*
 * Confirm handler for the exit confirmation dialog. It reports to the game's ExitCallBack with
 * code 0 and a "quit game" message, leaving the actual exit to the game.
 */
package cn.draritro.sdk;

import cn.draritro.sdk.api.ExitCallBack;
import cn.draritro.sdk.ui.TipsDialog;

class ExitConfirmListener
  implements TipsDialog.TipsActionListener
{
  ExitConfirmListener(SdkManager sdkManager, ExitCallBack callback)
  {
    this.sdkManager = sdkManager;
    this.callback = callback;
  }
  
  public void onConfirm()
  {
    this.callback.onFinish("退出游戏", 0);
  }
  
  final ExitCallBack callback;
  final SdkManager sdkManager;
}
