/*
 * Confirm handler for the optional real-name dialog. It sends the listener a synthetic click
 * tagged 20 through simulateLoginClick(2), the same action the required-mode dialog's confirm
 * uses.
 */
package cn.draritro.sdk.ui.account2;

import android.app.Activity;
import android.view.View.OnClickListener;

import cn.draritro.sdk.ui.TipsDialog.TipsActionListener;

final class OptionalRealNameListener implements TipsActionListener {
	final LoginPanel outer;
	final Activity activity;
	final OnClickListener listener;

	OptionalRealNameListener(LoginPanel outer, Activity activity, OnClickListener listener) {
		this.outer = outer;
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public void onConfirm() {
		outer.simulateLoginClick(2, activity,listener);
	}
}
