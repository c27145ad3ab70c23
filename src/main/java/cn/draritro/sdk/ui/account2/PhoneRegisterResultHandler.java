/*
 * Callback for the phone registration request: closes the progress dialog, then passes the raw
 * reply to the page's handleLoginResponse with 3 as first argument and the page's click listener.
 */
package cn.draritro.sdk.ui.account2;

import android.app.Activity;
import android.app.Dialog;

import cn.draritro.sdk.api.ApiCallback;

class PhoneRegisterResultHandler implements ApiCallback {
	final PhoneRegisterPage owner;
	final Dialog dialog;
	final Activity activity;

	PhoneRegisterResultHandler(PhoneRegisterPage owner, Dialog dialog, Activity activity) {
		this.owner = owner;
		this.dialog = dialog;
		this.activity = activity;
	}

	@Override
	public void onResult(String result) {
		this.dialog.dismiss();
		this.owner.handleLoginResponse(3, this.activity, result, this.owner.clickListener);
	}
}
