/*
 * Empties the registration panel's username field when its clear icon is tapped.
 */
package cn.draritro.sdk.ui.account2;

import android.view.View;

class ClearUsernameListener implements View.OnClickListener {
	final RegisterAccountPanel panel;

	ClearUsernameListener(RegisterAccountPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View view) {
		this.panel.usernameInput.setText("");
	}
}
