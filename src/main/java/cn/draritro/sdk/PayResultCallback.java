/*
 * API callback that logs the raw result string and then passes it to the manager's doPay, together
 * with the activity and pay info it was built with, so the payment can continue.
 */
package cn.draritro.sdk;

import android.app.Activity;

import cn.draritro.sdk.api.ApiCallback;
import cn.draritro.sdk.entry.KkkPayInfo;
import cn.draritro.sdk.util.Logger;

class PayResultCallback implements ApiCallback {
	final SdkCenterManger manager;
	final Activity activity;
	final KkkPayInfo payInfo;

	PayResultCallback(SdkCenterManger manger, Activity activity, KkkPayInfo info) {
		this.manager = manger;
		this.activity = activity;
		this.payInfo = info;
	}

	@Override
	public void onResult(String result) {
		Logger.d("result:" + result);
		manager.doPay(activity, payInfo, result);
	}
}
