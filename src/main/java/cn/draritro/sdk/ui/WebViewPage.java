/*
 * Wraps a ProgressWebView in a LinearLayout and configures it on construction with JavaScript, a
 * UTF-8 default encoding, form-data saving and zoom turned off; loadUrl passes straight to it. The
 * class also exposes public file-chooser request codes and callback fields, and it keeps an
 * activity and a title view that callers set.
 */
package cn.draritro.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.LinearLayout;
import android.widget.TextView;

public class WebViewPage extends LinearLayout {

	public static final int FILECHOOSER_RESULTCODE = 1;
	public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;
	public ValueCallback mUploadMessage;
	public ValueCallback mUploadMessageForAndroid5;
	TextView titleTextView;
	private Activity activity;
	public ProgressWebView webView;

	public WebViewPage(Context context) {

		super(context);
		initUI(context);
	}

	protected void initUI(Context context) {
		webView = new ProgressWebView(context);
		// Requests focus so the page can take key and text input once it is shown.
		webView.requestFocus(View.FOCUS_DOWN);// 请求焦点
		webView.setVerticalScrollBarEnabled(true);// 是否有垂直的滚动条
		webView.getSettings().setSupportZoom(false);// 能否缩放
		webView.getSettings().setSaveFormData(true);// 是否保存表单数据。
		webView.getSettings().setSavePassword(true);// 是否应该保存密码
		webView.getSettings().setDefaultTextEncodingName("UTF-8");// 页面编码
		webView.getSettings().setJavaScriptEnabled(true);// 设置js可用

		LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// With weight 1, the web view takes the space left along the layout's orientation.
		params.weight = 1;
		addView(webView, params);
	}

	public void loadUrl(String url) {
		webView.loadUrl(url);
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setTitleTextView(TextView textView) {
		titleTextView = textView;
	}
}
