/*
 * Close handler for the notice dialog: closing it finishes the activity that hosts the login
 * screen, ending the login flow there.
 */
package cn.draritro.sdk.ui.account2;

import android.app.Activity;

import cn.draritro.sdk.ui.TipsDialog.TipsCloseListener;

final class FinishOnCloseListener implements TipsCloseListener {
	final LoginPanel outer;
	final Activity activity;

	FinishOnCloseListener(LoginPanel outer, Activity activity) {
		this.outer = outer;
		this.activity = activity;
	}

	@Override
	public void onClose() {
		activity.finish();
	}
}
