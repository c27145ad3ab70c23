/*
 * Navigation policy for the in-app WebView. tel: links go to a dialler app, other non-http(s)
 * schemes are swallowed, and http(s) URLs are either left for the WebView to load or loaded
 * explicitly here.
 */
package cn.draritro.sdk;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import cn.draritro.sdk.util.Logger;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

class WebviewPageClient
  extends WebViewClient
{
  WebviewPageClient(WebviewPageActivity activity)
  {
    this.activity = activity;
  }
  
  public void onPageFinished(WebView webView, String url)
  {
    super.onPageFinished(webView, url);
    Logger.d("onPageFinished");
  }
  
  public void onPageStarted(WebView webView, String url, Bitmap favicon)
  {
    super.onPageStarted(webView, url, favicon);
    Logger.d("onPageStarted");
  }
  
  /**
   * Returning true means this method handled the URL and the WebView does not load it. Returning
   * false lets the WebView load it itself.
   */
  public boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    WebView.HitTestResult hitTestResult = view.getHitTestResult();
    Logger.d("hitTestResult = " + hitTestResult);
    Logger.d("url = " + url);
    // A tel: link always returns true, whether or not a dialler was found.
    if (url.startsWith("tel:"))
    {
      Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
      try
      {
        this.activity.startActivity(intent);
      }
      catch (ActivityNotFoundException e)
      {
        // No dialler on the device: the link does nothing.
      }
    }
    else
    {
      // Any scheme other than http: or https:, such as a custom app scheme, is consumed and
      // nothing is loaded.
      if ((!url.startsWith("http:")) && (!url.startsWith("https:"))) {
        return true;
      }
      // On the first page of the history, or without a hit-test result, the WebView loads the URL
      // itself.
      if ((!view.canGoBack()) || (hitTestResult == null))
      {
        Logger.d("!view.canGoBack()");
        return false;
      }
      // Navigations with an unknown hit type, or whose hit extra contains "gm.demo.example", are
      // also left to the WebView. Any other link is loaded here through loadUrl and consumed.
      if ((hitTestResult != null) && ((hitTestResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE) || ((hitTestResult.getExtra() != null) && (hitTestResult.getExtra().contains("gm.demo.example"))))) {
        return false;
      }
      view.loadUrl(url);
    }
    return true;
  }
  
  final WebviewPageActivity activity;
}
