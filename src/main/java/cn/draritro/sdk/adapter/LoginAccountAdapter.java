/*
 * Adapter for the saved-account picker at login. It shows up to four SavedAccount user names,
 * marks the first one with a fixed suffix, and gives each row a clear button. The package-visible
 * context and list fields are read by LoginAccountDeleteListener, which deletes the record and
 * refreshes this adapter.
 */
package cn.draritro.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.draritro.sdk.entry.SavedAccount;
import cn.draritro.sdk.util.ResourceUtil2;

import java.util.List;

public class LoginAccountAdapter extends BaseAdapter {

	Context context = null;
	List list;

	public LoginAccountAdapter(Context context, List list) {
		super();
		this.context = context;
		this.list = list;
	}

	// at most four accounts are shown
	public int getCount() {
		// A null list gives an empty picker; a list of six accounts gives a count of 4, so only
		// positions 0 to 3 are ever bound.
		if (list == null) {
			return 0;
		} else if (list.size() > 4) {
			return 4;
		} else
			return list.size();
	}

	public Object getItem(int i) {
		return list.get(i);
	}

	public long getItemId(int i) {
		return i;
	}

	public View getView(final int position, View convertView, ViewGroup arg2) {
		AccountViewHolder viewholder = null;
		SavedAccount account = (SavedAccount) list.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(ResourceUtil2.getResId(context, "layout", "kkk_login_select_item"), null);
			viewholder = new AccountViewHolder(this);
			viewholder.clear = (ImageView) convertView.findViewById(ResourceUtil2.getResId(context, "id", "kkk_login_select_account_clear"));
			viewholder.username = (TextView) convertView.findViewById(ResourceUtil2.getResId(context, "id", "kkk_login_select_account_username"));
			convertView.setTag(viewholder);
		} else {
			viewholder = (AccountViewHolder) convertView.getTag();
		}
		// Only position 0 has the fixed suffix text appended to the user name; every other row
		// shows the bare name.
		if (position == 0) {
			viewholder.username.setText(account.getUserName() + " (\u7ecf\u5e38\u767b\u5f55)");
		} else {
			viewholder.username.setText(account.getUserName());
		}
		// The delete listener captures the position at bind time, and a fresh one is set on each
		// bind so that recycled rows act on their current position.
		viewholder.clear.setOnClickListener(new LoginAccountDeleteListener(this, position));
		return convertView;
	}
}
