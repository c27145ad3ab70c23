/*
 * Callback for the verification code request: closes the progress dialog, then lets the phone
 * register page handle the raw reply, passing along that page's getCodeView.
 */
package cn.draritro.sdk.ui.account2;

import android.app.Activity;
import android.app.Dialog;

import cn.draritro.sdk.api.ApiCallback;

class PhoneRegisterCodeCallback implements ApiCallback {
	final PhoneRegisterPage owner;
	final Dialog dialog;
	final Activity activity;

	PhoneRegisterCodeCallback(PhoneRegisterPage owner, Dialog dialog, Activity activity) {
		this.owner = owner;
		this.dialog = dialog;
		this.activity = activity;
	}

	@Override
	public void onResult(String result) {
		this.dialog.dismiss();
		this.owner.handleSendCodeResult(this.activity, result, this.owner.getCodeView);
	}
}
