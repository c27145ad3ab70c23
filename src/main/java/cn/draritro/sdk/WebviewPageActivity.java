/*
 * Shows the single page given in the "webview_url" extra inside a ProgressWebView built on the
 * Tencent X5 (com.tencent.smtt) web classes. onCreate rejects an empty URL, inflates the layout
 * and wires the back and close buttons, then setupWebView builds the view, exposes a JsBridge to
 * page scripts as "KKKSDK" and loads the page. The two file-chooser entry points store the page's
 * callback and start a system picker. onActivityResult then hands the picked Uri back and clears
 * the stored callback. Back walks the web history before closing the activity.
 */
package cn.draritro.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.draritro.sdk.api.ApiClient;
import cn.draritro.sdk.ui.ProgressWebView;
import cn.draritro.sdk.util.Logger;
import cn.draritro.sdk.util.ResourceUtil2;
import cn.draritro.sdk.util.ToastUitl;

import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebSettings;

public class WebviewPageActivity extends Activity {
	private String url;
	private ProgressWebView webView;
	/**
	 * Callbacks waiting for a picked file, one per request code (1 and 2). Each is set when its
	 * picker starts and cleared after it is answered.
	 */
	public ValueCallback fileCallback;
	public ValueCallback fileCallbackAndroid5;
	TextView titleView;
	
	/**
	 * Used by the back key. While the page has history it goes back one entry, and only then
	 * finishes.
	 */
	final void goBackOrFinish() {
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			this.finish();
		}
	}
	
	/**
	 * Must run after setContentView, because the container is looked up in the inflated layout;
	 * url must already be set.
	 */
	private void setupWebView(Context activity) {
		webView = new ProgressWebView(this);
		webView.setProgressBarVisible(false);
        webView.setVerticalScrollBarEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // 供页面js调用的接口
        webView.addJavascriptInterface(new JsBridge(this), "KKKSDK");
        
		FrameLayout container = (FrameLayout)findViewById(ResourceUtil2.getResId(this, "id", "kkk_webview_container"));
		container.addView(webView);
		

		WebSettings mWebSettings = webView.getSettings();
		
		mWebSettings.setAllowFileAccess(true);
		mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		mWebSettings.setSupportZoom(true);
		mWebSettings.setSaveFormData(true);
		mWebSettings.setSavePassword(true);
		mWebSettings.setBuiltInZoomControls(false);
		mWebSettings.setUseWideViewPort(true);
		mWebSettings.setSupportMultipleWindows(false);
		
		mWebSettings.setAppCacheEnabled(true);
		mWebSettings.setDomStorageEnabled(true);
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setGeolocationEnabled(true);
		mWebSettings.setAppCacheMaxSize(Long.MAX_VALUE);
		mWebSettings.setAppCachePath(getDir("appcache", Context.MODE_PRIVATE).getPath());
		mWebSettings.setDatabasePath(getDir("databases", Context.MODE_PRIVATE).getPath());
		mWebSettings.setGeolocationDatabasePath(getDir("geolocation", Context.MODE_PRIVATE).getPath());
		mWebSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
		
		// 将cookie同步
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().sync();
		// When offline, a fixed message is loaded instead of the URL. The page and chrome clients
		// are attached after this load call.
		if (ApiClient.isNetworkAvailable(this)) {
			webView.loadUrl(url);
		} else {
			webView.loadData("网络异常,请检查重试", "text/html; charset=UTF-8",
                    null);
		}
		
		webView.setWebViewClient(new WebviewPageClient(WebviewPageActivity.this));
		webView.setWebChromeClient(new WebviewChromeClient(WebviewPageActivity.this));
	}
	

	/**
	 * Request code 1; this path answers with a single Uri or null.
	 */
	void openFileChooser(ValueCallback uploadMsg) {
		Logger.d("open FileChooser");
		this.fileCallback = uploadMsg;
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
		i.addCategory(Intent.CATEGORY_OPENABLE);  
		i.setType("*/*");  
		startActivityForResult(
				Intent.createChooser(i, "File Chooser"), 1);
	}
	
	final void openFileChooserAndroid5(ValueCallback filePathCallback) {
		Logger.d("open FileChooser For Android5");
		this.fileCallbackAndroid5 = filePathCallback;
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
		i.addCategory(Intent.CATEGORY_OPENABLE);  
		i.setType("*/*");  
		
		Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
		chooserIntent.putExtra(Intent.EXTRA_INTENT, i);
		chooserIntent.putExtra(Intent.EXTRA_TITLE, "File Chooser");
		// Request code 2; this path answers with a Uri array.
		startActivityForResult(chooserIntent, 2);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		Logger.d("webview onActivityResult");
		// Without a web view, results are ignored and the stored callbacks are kept.
		if (null == webView)
            return;
		 if (requestCode == 1) {
			 Logger.d("onActivityResult FILECHOOSER_RESULTCODE");
			 if (null == this.fileCallback) return;
			 // A cancelled pick or a missing intent gives a null result.
			 Uri result = intent == null || resultCode != RESULT_OK ? null
	                    : intent.getData();

			 fileCallback.onReceiveValue(result);
			 fileCallback = null;
		} else if (requestCode == 2) {
			 Logger.d("onActivityResult FILECHOOSER_RESULTCODE_FOR_ANDROID_5");
			 if (null == this.fileCallbackAndroid5) return;
			 Uri result = intent == null || resultCode != RESULT_OK ? null
					 : intent.getData();
			 
			 // On this path a failed pick is reported as an empty array rather than null.
			 if (result != null) {
				 fileCallbackAndroid5.onReceiveValue(new Uri[]{result});
			 } else {
				 fileCallbackAndroid5.onReceiveValue(new Uri[]{});
			 }
			 fileCallbackAndroid5 = null;
		}
	}
	
	@Override
	public void onBackPressed() {
		goBackOrFinish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		
		url = getIntent().getStringExtra("webview_url");
		// A missing or empty URL shows a toast and finishes before any layout is inflated or the
		// web view is created.
		if(TextUtils.isEmpty(url)){
			ToastUitl.ToastMessage(this, "url为空");
			finish();
			return;
		}

		Logger.d(url);
	     try {
		     // Hardware acceleration is turned on only from API 11; any failure is just logged.
		     if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {  
		            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,  
		                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);  
		       } 
	     } catch (Exception e) {
	    	 e.printStackTrace();
	     }
	    // Android requires window features to be requested before setContentView.
	    requestWindowFeature(Window.FEATURE_NO_TITLE); 
        setContentView(ResourceUtil2.getResId(this, "layout", "kkk_webview_page"));

		Button back = (Button)findViewById(ResourceUtil2.getResId(this, "id", "kkk_webview_back"));
		back.setOnClickListener(new WebviewBackClickListener(this));
		titleView = (TextView) findViewById(ResourceUtil2.getResId(this, "id", "kkk_webview_title"));
		ImageView closeView = (ImageView) findViewById(ResourceUtil2.getResId(this, "id", "kkk_close"));
		closeView.setOnClickListener(new WebviewCloseClickListener(this));
		setupWebView(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The web view exists only if onCreate got past the URL check, hence the null test.
		if(webView != null){
			webView.destroy();
		}
	}
}
