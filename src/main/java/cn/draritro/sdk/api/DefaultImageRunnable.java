/*
 * Gets a button's normal-state bitmap off the main thread, reusing the ApiClient cache or else
 * downloading and caching it. It then posts the ImageView to the handler with what 2 for a cache
 * hit, sending only the URL under "defaultUrl", or what 1 for a download, sending the bitmap under
 * "defaultBitmap".
 */
package cn.draritro.sdk.api;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

/**
 * 下载按钮正常状态图
 */
class DefaultImageRunnable implements Runnable{

	final ApiClient api;
	final String url;
	final ImageView view;
	final Handler handler;

	DefaultImageRunnable(ApiClient api, String url, ImageView view, Handler handler) {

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
		b.putString("defaultUrl", url);
		//若 map 中有已加载的图片，直接从 map 中获取
		if (api.bitmapCache!=null&&api.bitmapCache.containsKey(url)){
			bitmap = (Bitmap) api.bitmapCache.get(url);
			msg.what = 2;
		}
		// Also reached when the cache maps the URL to null; the download then replaces that entry
		// and what becomes 1.
		if (bitmap==null){
			bitmap = api.downloadBitmap(url);
			msg.what = 1;
			b.putParcelable("defaultBitmap", bitmap);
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
