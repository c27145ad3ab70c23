/*
 * Click handler that closes the manager's hint dialog and then starts AccountActivity through
 * startWithExtra with the values 3 and 1 and a null last argument.
 */
package cn.draritro.sdk;

import android.app.Activity;
import android.view.View;

class AccountOneRetryClickListener implements View.OnClickListener {
	final SdkCenterManger manager;
	final Activity activity;

	AccountOneRetryClickListener(SdkCenterManger manger, Activity activity) {
		this.manager = manger;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// When the manager holds no dialog, the dismiss step is skipped and the activity still
		// starts.
		if (manager.baseHintDialog != null) {
			manager.baseHintDialog.dismiss();
		}

		AccountActivity.startWithExtra(activity, 3, 1, null);
	}
}
