/*
 * Collects a button's normal and pressed bitmaps from messages with what 1 or 2 and what 3 or 4,
 * in whichever order they arrive. Once both bitmaps are known, it builds a state-list drawable for
 * the ImageView in msg.obj.
 */
package cn.draritro.sdk.api;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import cn.draritro.sdk.util.Utils;

/**
  * 按钮 StateListDrawable 设置辅助 Handler
 */
class StateDrawableHandler extends Handler{

	final ApiClient api;

	StateDrawableHandler(ApiClient api) {
		this.api = api;
	}

	/**
	 * Kept across messages, so after both are set, every later message sets the drawable again on
	 * its own ImageView.
	 */
	Bitmap defaultBitmap;
	Bitmap clickBitmap;
	
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1){
			//网络加载正常状态图
			defaultBitmap = msg.getData().getParcelable("defaultBitmap");
		}else if (msg.what == 2){
			//从已加载的图片中获取正常状态图
			String url = msg.getData().getString("defaultUrl");
			if (api.bitmapCache.containsKey(url)){
				defaultBitmap = (Bitmap) api.bitmapCache.get(url);
			}
		}else if (msg.what == 3){
			//网络加载按下状态图
			clickBitmap = msg.getData().getParcelable("clickBitmap");
		}else if (msg.what == 4){
			//从已加载的图片中获取按下状态图
			String url = msg.getData().getString("clickUrl");
			if (api.bitmapCache.containsKey(url)){
				clickBitmap = (Bitmap) api.bitmapCache.get(url);
			}
		}
		// For example, what 1 alone stores defaultBitmap and stops here; a later what 4 fills
		// clickBitmap from the cache, and that message sets the drawable.
		if (defaultBitmap != null && clickBitmap != null){
			//若两张图片都已经加载完成，再设置当前 ImageView 的 StateListDrawable 图
			ImageView imageView = (ImageView) msg.obj;
			imageView.setImageDrawable(Utils.getStateListDrawable(api.context, defaultBitmap, clickBitmap));
		}
	}
}
