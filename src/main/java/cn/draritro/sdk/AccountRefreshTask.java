/*
 * TimerTask whose every run sends three logs in a fixed order (float view, register step, then
 * menu) through the ApiClient instance for the stored context.
 */
package cn.draritro.sdk;

import android.content.Context;

import cn.draritro.sdk.api.ApiClient;

import java.util.TimerTask;

class AccountRefreshTask extends TimerTask {
	private Context context;

	public AccountRefreshTask(Context context) {
		this.context = context;
	}

	public void run() {
		ApiClient.getInstance(context).sendFloatViewLog();
		ApiClient.getInstance(context).sendRegisterStepLog();
		ApiClient.getInstance(context).sendMenuLog();
	}
}
