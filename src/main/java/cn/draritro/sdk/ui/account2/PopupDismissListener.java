/*
 * Resets the account selector's arrow icon to the down drawable whenever the popup closes, so the
 * icon matches the popup state however it was dismissed.
 */
package cn.draritro.sdk.ui.account2;

import android.app.Activity;
import android.widget.PopupWindow;

import cn.draritro.sdk.util.ResourceUtil2;

class PopupDismissListener implements PopupWindow.OnDismissListener {
	final AccountLoginPanel panel;
	final Activity activity;

	PopupDismissListener(AccountLoginPanel panel, Activity activity) {
		this.panel = panel;
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		this.panel.arrowImage.setImageResource(ResourceUtil2.getResId(this.activity, "drawable", "kkk_login_register_arrow_down"));
	}
}
