/*
 * Handles cancel on the unbind confirmation dialog: it dismisses the dialog and, when the view has
 * an activity, goes back, shows the bottom bar and refreshes the account, without sending a code.
 */
package cn.draritro.sdk.ui;

import android.view.View;

class HintCancelListener implements View.OnClickListener{
    final BindPhoneView view;
    HintCancelListener(BindPhoneView view)
    {
        this.view = view;
    }

    @Override
    public void onClick(View v) {

        view.hintDialog.dismiss();
        if(view.accountActivity !=null){
            view.accountActivity.goBack();
            view.accountActivity.showBottomBar();
            view.accountActivity.refreshAccount();
        }
    }
}
