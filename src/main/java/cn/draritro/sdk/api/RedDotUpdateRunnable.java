package cn.draritro.sdk.api;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.draritro.sdk.util.Logger;

/**
 * 更新检查入口红点的 Runnable
 */
class RedDotUpdateRunnable implements Runnable {

	final ApiClient api;
	final Handler handler;

	RedDotUpdateRunnable(ApiClient api, Handler handler) {

		this.api = api;
		this.handler = handler;
	}

	@Override
	public void run() {
		// A pooled thread may still have the looper of an earlier run. It is quit before loop(),
		// so this thread ends after sending its one message.
		if (Looper.myLooper() == null) Looper.prepare(); 
		//更新提示的 json 文件地址
		String json_url = "http://files.gamesdk.example/sdk/update.json";
		
		Logger.d("red dot update url:"+json_url);
		String result = api.readStreamToString(api.openGetStream(json_url));
		// A failed fetch becomes "", which the receiving handler reads as no update.
		if (TextUtils.isEmpty(result)){
			result="";
		}
		Logger.d("red dot update response result:"+result);

		Message msg = new Message();
		msg.obj = result;
		handler.sendMessage(msg);
		 Looper.myLooper().quit();
		 Looper.loop();
	}

}
