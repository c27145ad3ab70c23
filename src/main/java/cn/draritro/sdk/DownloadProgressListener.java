/*
 * Download callback that copies a DownloadTask's progress percentage onto the update dialog held
 * by an UpdateButtonListener. It cancels that dialog once progress reaches 100 and the dialog is
 * showing. Download errors are ignored.
 */
package cn.draritro.sdk;

import cn.draritro.sdk.download.DownloadCallback;
import cn.draritro.sdk.download.DownloadTask;

class DownloadProgressListener
  implements DownloadCallback
{
  DownloadProgressListener(UpdateButtonListener clickListener)
  {
    this.clickListener = clickListener;
  }
  
  public void onError(DownloadTask task, int errorCode) {}
  
  public void onProgress(DownloadTask task, long downloaded)
  {
    this.clickListener.dialog.setProgress(task.getProgress());
    if ((task.getProgress() == 100) && (this.clickListener.dialog != null) && (this.clickListener.dialog.isShowing())) {
      this.clickListener.dialog.cancel();
    }
  }
  
  final UpdateButtonListener clickListener;
}
