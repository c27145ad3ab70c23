/*
 * Callback for the password login request: closes the progress dialog, then passes the raw server
 * reply to the panel's handleLoginResponse with 0 as first argument and the panel's click
 * listener.
 */
package cn.draritro.sdk.ui.account2;

import android.app.Activity;
import android.app.Dialog;

import cn.draritro.sdk.api.ApiCallback;

class AccountLoginResultHandler implements ApiCallback {
	final AccountLoginPanel owner;
	final Dialog dialog;
	final Activity activity;

	AccountLoginResultHandler(AccountLoginPanel owner, Dialog dialog, Activity activity) {
		this.owner = owner;
		this.dialog = dialog;
		this.activity = activity;
	}

	@Override
	public void onResult(String result) {
		this.dialog.dismiss();
		this.owner.handleLoginResponse(0, this.activity, result, this.owner.clickListener);
	}
}
