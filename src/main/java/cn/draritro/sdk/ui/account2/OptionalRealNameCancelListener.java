/*
 * Cancel handler for the optional real-name dialog. Choosing 下次再说 skips real-name entry and
 * continues with handleLoginSuccess, so the login is still reported and the notice or finish step
 * follows.
 */
package cn.draritro.sdk.ui.account2;

import android.app.Activity;
import android.view.View.OnClickListener;

import cn.draritro.sdk.ui.TipsDialog.TipsCancelListener;

final class OptionalRealNameCancelListener implements TipsCancelListener {
	final LoginPanel outer;
	final Activity activity;
	final OnClickListener listener;

	OptionalRealNameCancelListener(LoginPanel outer, Activity activity, OnClickListener listener) {
		this.outer = outer;
		this.activity = activity;
		this.listener =listener;
	}

	@Override
	public void onCancel() {
		outer.handleLoginSuccess(activity, listener);
		
	}
}
