/*
 * Chrome client for WebviewPageActivity. It writes page titles into the activity's title view and
 * passes file-chooser requests to the activity's handlers.
 */
package cn.draritro.sdk;

import android.net.Uri;
import android.text.TextUtils;

import cn.draritro.sdk.api.ApiClient;
import cn.draritro.sdk.util.Logger;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

class WebviewChromeClient
  extends WebChromeClient
{
  WebviewChromeClient(WebviewPageActivity activity)
  {
    this.activity = activity;
  }
  
  public void onProgressChanged(WebView view, int newProgress)
  {
    super.onProgressChanged(view, newProgress);
  }
  
  /**
   * When offline, the title shows a "network error" text instead. Otherwise, a title over 10
   * characters is cut to its first 10 plus "...", so a 12-character title becomes 13 characters.
   * An empty title leaves the current text unchanged.
   */
  public void onReceivedTitle(WebView view, String title)
  {
    super.onReceivedTitle(view, title);
    Logger.d("webview title:" + view.getTitle());
    if (!ApiClient.isNetworkAvailable(view.getContext()))
    {
      this.activity.titleView.setText("网络异常");
    }
    else if ((this.activity.titleView != null) && (!TextUtils.isEmpty(view.getTitle())))
    {
      String tempTitle = view.getTitle();
      if (tempTitle.length() > 10) {
        tempTitle = tempTitle.substring(0, 10) + "...";
      }
      this.activity.titleView.setText(tempTitle);
    }
  }
  
  /**
   * Returning true tells the WebView this client handles the request, so the activity must later
   * pass a result, or null, to filePathCallback.
   */
  public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams)
  {
    this.activity.openFileChooserAndroid5(filePathCallback);
    return true;
  }
  
  /**
   * Older single-file chooser hook; it passes uploadMsg to the activity's openFileChooser.
   */
  public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)
  {
    this.activity.openFileChooser(uploadMsg);
  }
  
  final WebviewPageActivity activity;
}
