/*
 * Puts a fetched image into the ImageView carried in msg.obj, on the handler's thread. For what 1
 * it uses the bitmap sent in the bundle; for what 2 it looks the URL up in the ApiClient cache
 * again. Any other code is ignored.
 */
package cn.draritro.sdk.api;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

/**
 * 图片延时下载的辅助 Handler
 */
class ImageLoadHandler extends Handler {

	final ApiClient api;

	ImageLoadHandler(ApiClient api) {
		this.api = api;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1){
			//网络加载的图片，直接设置显示
			String url = msg.getData().getString("url");
			Bitmap bitmap = msg.getData().getParcelable("bitmap");
			ImageView imageView = (ImageView) msg.obj;
			imageView.setImageBitmap(bitmap);
		}else if (msg.what == 2){
			//从已加载的数据 map 重取取图片并设置显示
			String url = msg.getData().getString("url");
			ImageView imageView = (ImageView) msg.obj;
			if (api.bitmapCache.containsKey(url)){
				imageView.setImageBitmap((Bitmap) api.bitmapCache.get(url));
			}
		}
	}
}
