/*
 * Callback for the real-name page's send-code request: it closes the progress dialog first, then
 * hands the reply and the page's get-code view to the page's handleSendCodeResult.
 */
package cn.draritro.sdk.ui.account2;

import android.app.Activity;
import android.app.Dialog;

import cn.draritro.sdk.api.ApiCallback;

class RealNamePhoneCallback implements ApiCallback {
   final RealNameRegisterPage page;
   final Dialog progressDialog;
   final Activity activity;

   RealNamePhoneCallback(RealNameRegisterPage page, Dialog progressDialog, Activity activity) {
      this.page = page;
      this.progressDialog = progressDialog;
      this.activity = activity;
   }

   @Override
   public void onResult(String result) {
      progressDialog.dismiss();
      page.handleSendCodeResult(activity, result, page.getCodeView);
   }
}
