/*
 * Posted with a delay by the auto-login panel; when it runs it asks that panel to start auto login
 * for the stored activity.
 */
package cn.draritro.sdk.ui.account2;

import android.app.Activity;

class AutoLoginDelayedRunnable implements Runnable {
	final AutoLoginPanel owner;
	final Activity activity;

	AutoLoginDelayedRunnable(AutoLoginPanel owner, Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public void run() {
		this.owner.startAutoLogin(this.activity);
	}
}
