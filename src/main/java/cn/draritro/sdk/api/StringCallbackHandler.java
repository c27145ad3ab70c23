/*
 * Hands a network result to the caller on the handler's thread by casting msg.obj to String and
 * passing it to the callback; with no callback the message is dropped.
 */
package cn.draritro.sdk.api;

import android.os.Handler;
import android.os.Message;

/**
 * 将网络请求结果回调给调用方的 Handler
 */
class StringCallbackHandler extends Handler {

	final ApiClient api;
	final ApiCallback callback;

	StringCallbackHandler(ApiClient api, ApiCallback callback) {

		this.api = api;
		this.callback = callback;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		if (callback!=null ){
			//返回最终结果
			callback.onResult((String) msg.obj);
		}

	}

}
