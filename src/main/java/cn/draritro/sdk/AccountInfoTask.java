/*
 * Loads the signed-in user's profile on a background thread and copies it into the shared session
 * config used by AccountActivity. onPreExecute shows a progress dialog stored on the activity,
 * doInBackground fetches the raw JSON reply through the API client, and onPostExecute closes that
 * dialog and reads the reply. A reply with code 0 fills the profile fields and refreshes the
 * account page's info view; a non-zero code shows the server's message.
 */
package cn.draritro.sdk;

import android.os.AsyncTask;

import cn.draritro.sdk.api.KkkApiClient;
import cn.draritro.sdk.util.DialogHelper;
import cn.draritro.sdk.util.ToastUitl;

import org.json.JSONException;
import org.json.JSONObject;

class AccountInfoTask
  extends AsyncTask<Integer, Integer, String>
{
  AccountInfoTask(AccountActivity activity)
  {
    this.activity = activity;
  }
  
  protected String doInBackground(Integer... params)
  {
    return loadUserInfo(params);
  }
  
  protected String loadUserInfo(Integer... params)
  {
    // This check comes before the network call, so a task cancelled before it starts sends no
    // request and returns null.
    if (isCancelled()) {
      return null;
    }
    return KkkApiClient.createHttpClient(this.activity).getUserInfo();
  }
  
  protected void onPostExecute(String json)
  {
    showUserInfo(json);
  }
  
  protected void onPreExecute()
  {
    super.onPreExecute();
    if (isCancelled()) {
      return;
    }
    this.activity.dialog = DialogHelper.showProgress(this.activity, "", false);
    this.activity.dialog.show();
  }
  
  protected void showUserInfo(String json)
  {
    // The dialog is dismissed before any other check, so the dialog from onPreExecute closes on
    // every path, including cancellation.
    if (this.activity.dialog != null) {
      this.activity.dialog.dismiss();
    }
    if (isCancelled()) {
      return;
    }
    if (json == null)
    {
      ToastUitl.ToastMessage(this.activity, "获取用户信息失败");
    }
    else
    {
      try
      {
        JSONObject userJson = new JSONObject(json);
        if (userJson.getInt("code") != 0)
        {
          ToastUitl.ToastMessage(this.activity, userJson.getString("msg"));
        }
        else
        {
          // parseJsonData extracts the data section from the same raw string, which is then parsed
          // again. getString throws if any of the six keys is missing, and the fields already
          // assigned before that key keep their new values.
          JSONObject jsonData = new JSONObject(KkkApiClient.createHttpClient(this.activity).parseJsonData(json));
          AccountActivity.sessionConfig.birthday = jsonData.getString("birthday");
          AccountActivity.sessionConfig.gender = jsonData.getString("sex");
          AccountActivity.sessionConfig.job = jsonData.getString("occupation");
          AccountActivity.sessionConfig.province = jsonData.getString("province");
          AccountActivity.sessionConfig.city = jsonData.getString("city");
          AccountActivity.sessionConfig.setEmail(jsonData.getString("email"));
          if ((this.activity.accountPage != null) && (this.activity.accountPage.infoView != null) && (this.activity.accountPage.ready)) {
            this.activity.accountPage.infoView.refreshView();
          }
        }
      }
      catch (JSONException e)
      {
        e.printStackTrace();
        ToastUitl.ToastMessage(this.activity, "获取用户信息失败");
      }
      // Runs after a non-zero code, after a successful update and after a parse failure, but not
      // when json was null.
      this.activity.openExtraPage();
    }
  }
  
  final AccountActivity activity;
}
