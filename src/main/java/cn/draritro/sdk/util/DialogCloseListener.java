/*
 * Closes the notice dialog from its close button, skipping dismiss when already hidden.
 */
package cn.draritro.sdk.util;

import android.view.View;

class DialogCloseListener implements View.OnClickListener {

	final NoticeDialog dialog;

	DialogCloseListener(NoticeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
