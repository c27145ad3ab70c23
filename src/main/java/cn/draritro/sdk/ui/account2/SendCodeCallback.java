/*
 * Completion for the send-code request. It dismisses the progress dialog, then passes the reply
 * and the panel's get-code button to handleSendCodeResult, which starts the countdown or toasts
 * the failure.
 */
package cn.draritro.sdk.ui.account2;

import android.app.Activity;
import android.app.Dialog;

import cn.draritro.sdk.api.ApiCallback;

final class SendCodeCallback implements ApiCallback {

	SendCodeCallback(PhoneLoginPanel panel, Dialog dialog, Activity activity) {
		this.panel = panel;
		this.dialog = dialog;
		this.activity = activity;
	}
	final PhoneLoginPanel panel;
	final Dialog dialog;
	final Activity activity;

	@Override
	public void onResult(String data) {
		dialog.dismiss();
		// 获取短信验证码成功/失败
		panel.handleSendCodeResult(activity, data, panel.getCodeButton);

	}
}
