/*
 * Callback for the real-name submit request: it closes the progress dialog, then passes the reply
 * to the page's handleLoginResponse with the value 5, the activity and the page's click listener.
 */
package cn.draritro.sdk.ui.account2;

import android.app.Activity;
import android.app.Dialog;

import cn.draritro.sdk.api.ApiCallback;

class RealNameSubmitCallback implements ApiCallback {
   final RealNameRegisterPage page;
   final Dialog progressDialog;
   final Activity activity;

   RealNameSubmitCallback(RealNameRegisterPage page, Dialog progressDialog, Activity activity) {
      this.page = page;
      this.progressDialog = progressDialog;
      this.activity = activity;
   }

   @Override
   public void onResult(String result) {
	   progressDialog.dismiss();
	   page.handleLoginResponse(5, activity, result, page.clickListener);
   }
}
