/*
 * Keeps the views of one account row, its name text and clear icon, together with the owning
 * adapter.
 */
package cn.draritro.sdk.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class AccountViewHolder {
    ImageView clear;
    TextView username;
    final LoginAccountAdapter adapter;

    AccountViewHolder(LoginAccountAdapter adapter) {
        this.adapter = adapter;
    }
}
