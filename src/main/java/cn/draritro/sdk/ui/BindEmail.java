/*
 * Runs the email bind or unbind request off the UI thread for a BindEmailView and shows the
 * outcome in that view. onPreExecute shows a progress dialog stored on the view, doInBackground
 * picks the bind or unbind API call from the integer flag, and onPostExecute dismisses the dialog
 * and parses the JSON reply. A null reply and unparsable JSON both give the same error toast, and
 * a nonzero code shows the server's msg.
 */
package cn.draritro.sdk.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.view.inputmethod.InputMethodManager;

import cn.draritro.sdk.api.KkkApiClient;
import cn.draritro.sdk.util.DialogHelper;
import cn.draritro.sdk.util.ToastUitl;

import org.json.JSONException;
import org.json.JSONObject;

class BindEmail extends AsyncTask<Integer, Integer, String> {
    final BindEmailView view;
    BindEmail(BindEmailView view)
    {
        super();
        this.view = view;
    }

    @Override
    protected String doInBackground(Integer... params) {
        // Any flag other than 1 or 2 leaves result null, which onPostExecute reports with the
        // error toast.
        String result=null;
        //params[0]为flag，1，绑定邮箱，2解绑邮箱
        if (params[0]==1) {
            result = KkkApiClient.createHttpClient(view.getContext()).bindMail(view.email);
        } else if (params[0]==2){
            result = KkkApiClient.createHttpClient(view.getContext()).unbindMail();
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        // Cleared before any other step, so every exit path below, including the early return on a
        // null reply, lets BindEmailView.onClick accept another tap.
        view.isBindEmailSending =false;
        if(view.loadDialog!=null){
            view.loadDialog.dismiss();
        }
        if (result == null) {
            ToastUitl.ToastMessage(view.getContext(),"绑定出错");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.getInt("code");
            if (code == 0) {
                // Code 0 with an empty or missing msg shows the success dialog; a non-empty msg is
                // shown as a toast.
                if (jsonObject.optString("msg").equals("")) {
                   view.showBindEmailDialogOk(null);
                } else {
                    ToastUitl.ToastMessage(view.getContext(),jsonObject.getString("msg"));
                }
                //隐藏软键盘
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden only on code 0; replies with an error code leave it open.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            } else {
                ToastUitl.ToastMessage(view.getContext(), jsonObject.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUitl.ToastMessage(view.getContext(),"绑定出错");
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        view.loadDialog = DialogHelper.showProgress(view.getContext(), "", false);
        view.loadDialog.show();
    }
}
