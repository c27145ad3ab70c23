/*
 * Handles confirm on the unbind confirmation dialog: it dismisses the dialog, then sends the code
 * with the flag and number captured when the dialog was opened.
 */
package cn.draritro.sdk.ui;

import android.view.View;

class HintConfirmListener implements View.OnClickListener {
    final BindPhoneView view;
    final int flag;
    final String phoneNumber;

    HintConfirmListener(BindPhoneView view,int flag,String phoneNumber) {
        this.view = view;
        this.flag = flag;
        this.phoneNumber =phoneNumber;
    }

    @Override
    public void onClick(View v) {
        view.hintDialog.dismiss();
        view.sendSMS(flag, phoneNumber);
    }
}
