/*
 * Callback for plain account registration: closes the progress dialog, then hands the raw server
 * reply to the panel's handleLoginResponse with 1 as first argument and the panel's click
 * listener, the same method login replies reach.
 */
package cn.draritro.sdk.ui.account2;

import android.app.Activity;
import android.app.Dialog;

import cn.draritro.sdk.api.ApiCallback;

/** 
 账号注册结果处理器
*/
class RegisterAccountResultHandler implements ApiCallback {
	final RegisterAccountPanel owner;
	final Dialog dialog;
	final Activity activity;

	RegisterAccountResultHandler(RegisterAccountPanel owner, Dialog dialog, Activity activity) {
		this.owner = owner;
		this.dialog = dialog;
		this.activity = activity;
	}

	@Override
	public void onResult(String result) {
		this.dialog.dismiss();
		this.owner.handleLoginResponse(1, this.activity, result, this.owner.clickListener);
	}
}
