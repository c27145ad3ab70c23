/*
 * Click handler for WebviewPageActivity's back control; every click delegates to the activity's
 * goBackOrFinish.
 */
package cn.draritro.sdk;

import android.view.View;

class WebviewBackClickListener implements View.OnClickListener {

	final WebviewPageActivity activity;

	WebviewBackClickListener(WebviewPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.goBackOrFinish();
	}
}
