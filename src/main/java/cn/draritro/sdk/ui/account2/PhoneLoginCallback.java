/*
 * Completion for the phone code login request. It dismisses the progress dialog first, then
 * handles the reply as login type 2, which the result toasts show as 手机登录.
 */
package cn.draritro.sdk.ui.account2;

import android.app.Activity;
import android.app.Dialog;

import cn.draritro.sdk.api.ApiCallback;

final class PhoneLoginCallback implements ApiCallback {
	final PhoneLoginPanel panel;
	final Dialog dialog;
	final Activity activity;

	PhoneLoginCallback(PhoneLoginPanel panel, Dialog dialog, Activity activity) {
		this.panel = panel;
		this.dialog = dialog;
		this.activity = activity;
	}

	@Override
	public void onResult(String data) {
		dialog.dismiss();
		// 手机验证码登录
		panel.handleLoginResponse(2, activity, data, panel.clickListener);
	}
}
