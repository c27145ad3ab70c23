/*
 * Click handler for the update dialog's button. It swaps the button for the progress bar and
 * downloads the configured update URL into the APK file path that installChargeWidget chose.
 * Progress goes to a DownloadProgressListener, which reads this listener's dialog field to update
 * the bar and to cancel the dialog at 100.
 */
package cn.draritro.sdk;

import android.view.View;

import cn.draritro.sdk.download.DownloadTask;
import cn.draritro.sdk.entry.GameConfig;
import cn.draritro.sdk.ui.UpdateDialog;

import java.io.File;

class UpdateButtonListener
  implements View.OnClickListener
{
  UpdateButtonListener(SdkManager sdkManager, UpdateDialog dialog, GameConfig gameConfig, File apkFile)
  {
    this.sdkManager = sdkManager;
    this.dialog = dialog;
    this.gameConfig = gameConfig;
    this.apkFile = apkFile;
  }
  
  public void onClick(View view)
  {
    this.dialog.button.setVisibility(View.GONE);
    this.dialog.progressBar.setVisibility(View.VISIBLE);
    DownloadTask downloadTask = new DownloadTask(this.sdkManager.activity, this.gameConfig.update.url, this.apkFile, 0);
    downloadTask.setMode(1);
    downloadTask.setTitle("demo游戏快捷支付");
    downloadTask.setCallback(new DownloadProgressListener(this));
    downloadTask.start();
  }
  
  final File apkFile;
  final GameConfig gameConfig;
  final UpdateDialog dialog;
  final SdkManager sdkManager;
}
