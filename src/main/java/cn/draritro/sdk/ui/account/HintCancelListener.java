/*
 * Cancel button of the account-switch dialog: it only dismisses the dialog and leaves the account
 * page and activity as they were.
 */
package cn.draritro.sdk.ui.account;

import android.view.View;

class HintCancelListener implements View.OnClickListener {

    final AccountItemListener itemListener;

    HintCancelListener(AccountItemListener accountItemListener) {
        this.itemListener = accountItemListener;
    }

    @Override
    public void onClick(View view) {
        itemListener.owner.hintDialog.dismiss();
    }
}
