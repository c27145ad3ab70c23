/*
 * Click handler for a saved account's clear button. It first removes that account's record from
 * the AccountStore, which is backed by kkk_user_info.properties in a folder named after the
 * package under external storage. It then drops the account from the adapter's list at the same
 * position and calls notifyDataSetChanged so the picker redraws.
 */
package cn.draritro.sdk.adapter;

import android.os.Environment;
import android.view.View;

import cn.draritro.sdk.entry.SavedAccount;
import cn.draritro.sdk.util.AccountStore;

import java.io.File;

class LoginAccountDeleteListener implements View.OnClickListener {
	final LoginAccountAdapter adapter;
	final int position;

	LoginAccountDeleteListener(LoginAccountAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	public void onClick(View v) {
		AccountStore accountstore = AccountStore.getInstance(Environment.getExternalStorageDirectory() + File.separator
				+ adapter.context.getPackageName() + File.separator + "kkk_user_info.properties");
		accountstore.removeRecord((SavedAccount) adapter.list.get(position), adapter.context);
		adapter.list.remove(position);
		adapter.notifyDataSetChanged();
	}
}
