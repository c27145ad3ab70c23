/*
 * Confirm handler for the notice dialog: pressing the confirm button finishes the activity that
 * hosts the login screen, ending the flow.
 */
package cn.draritro.sdk.ui.account2;

import android.app.Activity;

import cn.draritro.sdk.ui.TipsDialog.TipsActionListener;

final class FinishOnConfirmListener implements TipsActionListener {
	final LoginPanel outer;
	final Activity activity;

	FinishOnConfirmListener(LoginPanel outer, Activity activity) {
		this.outer = outer;
		this.activity = activity;
	}

	@Override
	public void onConfirm() {
		activity.finish();
	}
}
