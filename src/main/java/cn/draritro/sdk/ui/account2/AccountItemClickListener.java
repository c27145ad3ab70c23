/*
 * Fills the account panel's username and password fields from the saved account picked in the
 * selector list, then closes the selector popup.
 */
package cn.draritro.sdk.ui.account2;

import android.view.View;
import android.widget.AdapterView;

import cn.draritro.sdk.entry.SavedAccount;

import java.util.ArrayList;

class AccountItemClickListener implements AdapterView.OnItemClickListener {
	final AccountLoginPanel panel;
	final ArrayList accounts;

	AccountItemClickListener(AccountLoginPanel panel, ArrayList accounts) {
		this.panel = panel;
		this.accounts = accounts;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The row position indexes the same list the adapter was built from, so row n maps to
		// record n.
		SavedAccount acc = (SavedAccount) this.accounts.get(position);
		String username = acc.getUserName();
		String password = acc.getPassword();
		this.panel.usernameInput.setText(username);
		this.panel.passwordInput.setText(password);
		this.panel.accountPopup.dismiss();
	}
}
