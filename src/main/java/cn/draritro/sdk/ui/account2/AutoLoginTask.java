/*
 * Runs the stored-credential login off the main thread and hands the reply to the panel on the
 * main thread; if handleLoginResponse, called with 6 as first argument, returns false, the panel
 * switches to manual account login.
 */
package cn.draritro.sdk.ui.account2;

import android.os.AsyncTask;

import cn.draritro.sdk.KkkService;
import cn.draritro.sdk.api.ApiClient;

class AutoLoginTask extends AsyncTask {
	final AutoLoginPanel owner;

	AutoLoginTask(AutoLoginPanel owner) {
		this.owner = owner;
	}

	protected String requestLogin(Integer... params) {
		// With no user data it returns an empty string without calling the server, and that string
		// is handled like any reply.
		return KkkService.userData == null ? "" : ApiClient.getInstance(this.owner.activity).loginPasswordSync(KkkService.userData.userName, KkkService.userData.password);
	}

	protected void onLoginResult(String loginResult) {
		if (!this.owner.handleLoginResponse(6, this.owner.activity, loginResult, this.owner.clickListener)) {
			this.owner.switchAccount(this.owner.activity);
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return requestLogin((Integer[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onLoginResult((String) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
