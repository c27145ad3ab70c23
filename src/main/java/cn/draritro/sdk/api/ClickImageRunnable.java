/*
 * Gets a button's pressed-state bitmap off the main thread, reusing the ApiClient cache or else
 * downloading and caching it. It then posts the ImageView to the handler with what 4 for a cache
 * hit, sending only the URL under "clickUrl", or what 3 for a download, sending the bitmap under
 * "clickBitmap".
 */
package cn.draritro.sdk.api;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

/**
 * 下载按钮按下状态图
 */
class ClickImageRunnable implements Runnable {

	final ApiClient api;
	final String url;
	final ImageView view;
	final Handler handler;

	ClickImageRunnable(ApiClient api, String url, ImageView view, Handler handler) {

		this.api = api;
		this.url = url;
		this.view = view;
		this.handler = handler;
	}

	@Override
	public void run() {
		if (Looper.myLooper() == null) Looper.prepare();
		Bitmap bitmap = null;
		Message msg = new Message();
		Bundle b = new Bundle();
		b.putString("clickUrl", url);
		//若 map 中有已加载的图片，直接从 map 中获取
		if (api.bitmapCache!=null&&api.bitmapCache.containsKey(url)){
			bitmap = (Bitmap) api.bitmapCache.get(url);
			msg.what = 4;
		}
		// Also reached when the cache maps the URL to null; the download then replaces that entry
		// and what becomes 3.
		if (bitmap==null){
			bitmap = api.downloadBitmap(url);
			msg.what = 3;
			b.putParcelable("clickBitmap", bitmap);
			api.bitmapCache.put(url, bitmap);
		}
		// A failed download sends no message, so the receiving handler's state is left as it was.
		if (bitmap!=null){
			msg.setData(b);
			msg.obj = view;
			handler.sendMessage(msg);
		}
		Looper.myLooper().quit();
		Looper.loop();
	}

}
