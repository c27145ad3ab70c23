/*
 * Confirms the account-switch dialog: it closes the dialog, broadcasts the change-user action to
 * any registered receiver, and finishes the account activity.
 */
package cn.draritro.sdk.ui.account;

import android.content.Intent;
import android.view.View;

class ChangeAccountListener implements View.OnClickListener {

    final AccountItemListener itemListener;

    ChangeAccountListener(AccountItemListener accountItemListener) {
        this.itemListener = accountItemListener;
    }

    @Override
    public void onClick(View view) {
        // Dismissed first, so the dialog's window is not left attached to a finishing activity.
        itemListener.owner.hintDialog.dismiss();
        Intent intent = new Intent();
        intent.setAction("cn.draritro.change.user");
        itemListener.owner.getContext().sendBroadcast(intent);
        itemListener.owner.activity.finish();
    }
}
