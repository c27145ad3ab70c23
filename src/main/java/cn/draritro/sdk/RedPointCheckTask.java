/*
 * TimerTask whose each run asks the server through ApiClient whether red-dot badges changed. The
 * answer arrives in a RedPointResultListener.
 */
package cn.draritro.sdk;

import android.content.Context;

import cn.draritro.sdk.api.ApiClient;

import java.util.TimerTask;

class RedPointCheckTask extends TimerTask {
	private Context context;

	public RedPointCheckTask(Context context) {
		this.context = context;
	}

	public void run() {
		ApiClient.getInstance(context).checkRedPoints(context,
				new RedPointResultListener(this));
	}
}
