/*
 * Click handler that dismisses the manager's hint dialog when one exists. It then hands the
 * activity and the pay info captured at construction back to the manager's goPay.
 */
package cn.draritro.sdk;

import android.app.Activity;
import android.view.View;

import cn.draritro.sdk.entry.KkkPayInfo;

class PayDialogRetryClickListener implements View.OnClickListener {
	final SdkCenterManger manager;
	final Activity activity;
	final KkkPayInfo payInfo;

	PayDialogRetryClickListener(SdkCenterManger manger, Activity activity, KkkPayInfo info) {
		this.manager = manger;
		this.activity = activity;
		this.payInfo = info;
	}

	@Override
	public void onClick(View v) {
		// The dialog is closed before goPay runs, and a null dialog only skips this step.
		if (manager.baseHintDialog != null) {
			manager.baseHintDialog.dismiss();
		}
		manager.goPay(activity, payInfo);
	}
}
