/*
 * Adds a horizontal progress bar, full width and 6 pixels tall, as a child of the WebView. A
 * WebChromeClient installed in the constructor drives it from the page-load progress.
 */
package cn.draritro.sdk.ui;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * 顶部带加载进度条的WebView
 */
public class ProgressWebView extends WebView {
    private final ProgressBar progressBar;

    public ProgressWebView(Context context) {
        super(context);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        addView(progressBar, new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 6));
        // 默认的 WebChromeClient 推动进度条; 调用方可再换成自己的
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100, matching the bar's default maximum of 100.
                progressBar.setProgress(newProgress);
            }
        });
    }

    public void setProgressBarVisible(boolean visible) {
        // GONE also frees the bar's layout space, unlike INVISIBLE.
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
