/*
 * Sends the phone bind or unbind request for a BindPhoneView in the background and applies the
 * result. The request carries the view's phoneNumber and code, filled in by its click handler, and
 * codeSign and timeout, filled in by SendCodeRunnable. On code 0 it writes the new phone, or an
 * empty one after unbinding, into KkkService.userData and the session config. It then shows the
 * success dialog, whose callback leaves the screen, and switches the view to the opposite form;
 * errors show a dialog or the server's msg.
 */
package cn.draritro.sdk.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.view.inputmethod.InputMethodManager;

import cn.draritro.sdk.KkkService;
import cn.draritro.sdk.api.KkkApiClient;
import cn.draritro.sdk.util.DialogHelper;
import cn.draritro.sdk.util.ToastUitl;

import org.json.JSONException;
import org.json.JSONObject;

class BindPhone extends AsyncTask<Integer, Integer, String> {
    final BindPhoneView view;

    BindPhone(BindPhoneView view) {
        super();
        this.view = view;
    }

    @Override
    protected String doInBackground(Integer... params) {
        String result = null;
        //params[0]为flag，1，绑定手机，2解绑手机
        if (params[0] == 1) {
            result = KkkApiClient.createHttpClient(view.getContext())
                    .bindPhone(view.phoneNumber, view.code, view.codeSign, view.timeout);
        } else if (params[0] == 2) {
            result = KkkApiClient.createHttpClient(view.getContext())
                    .unbindPhone(view.phoneNumber, view.code, view.codeSign, view.timeout);
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        if(view.loadDialog!=null){
            view.loadDialog.dismiss();
        }
        // Hiding the keyboard is wrapped so that a failure there cannot stop the result handling
        // below.
        try {
            //隐藏软键盘
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result == null) {
            //绑定异常
            showErr();
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.getInt("code");
            if (code == 0) {
                // isBindPhone is read before refreshBindView below flips it, so it still names the
                // operation that just finished.
                if (view.isBindPhone) {
                    //绑定成功
                    if (KkkService.userData != null) {
                        KkkService.userData.phone = view.phoneNumber;
                    }
                    view.accountActivity.sessionConfig.setPhone(view.phoneNumber);
                    view.showBindPhoneOk(new BindPhoneBindCallback(this));
                } else {
                    //解绑成功
                    if (KkkService.userData != null) {
                        KkkService.userData.phone = "";
                    }
                    view.accountActivity.sessionConfig.setPhone("");
                    view.showUnBindPhoneOk(new BindPhoneUnbindCallback(this));
                }
                // Set before the form is switched so that a countdown running in SendCodeRunnable
                // sees it on its next tick, resets its button label and stops.
                view.isRefreshBindView = true;
                view.refreshBindView(!view.isBindPhone);
            } else {
                ToastUitl.ToastMessage(view.getContext(), jsonObject.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showErr();
        }
        // Reached after a parsed reply or a JSON error; a null reply returns earlier.
        view.isBindPhoneSending=false;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        view.loadDialog = DialogHelper.showProgress(view.getContext(), "", false);
        view.loadDialog.show();

    }

    /** The bind or unbind error dialog, for the mode the view is in. */
    private void showErr() {
        if (view.isBindPhone) {
            view.showBindPhoneErr();
        } else {
            view.showUnBindPhoneErr();
        }
    }
}
