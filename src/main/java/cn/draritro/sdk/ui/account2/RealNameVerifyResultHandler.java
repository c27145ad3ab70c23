/*
 * Handles the reply to a real-name submission. The reply is decrypted through the panel, and a
 * real_name_status of "1" marks the user verified, copies the age if present, shows a success
 * toast and continues the login. Any other status, or a JSON error, ends in a failure toast.
 */
package cn.draritro.sdk.ui.account2;

import android.app.Activity;
import android.app.Dialog;

import cn.draritro.sdk.KkkService;
import cn.draritro.sdk.api.ApiCallback;
import cn.draritro.sdk.util.Logger;
import cn.draritro.sdk.util.ToastUitl;

import org.json.JSONException;
import org.json.JSONObject;

class RealNameVerifyResultHandler implements ApiCallback {
	final RealNameAddPanel owner;
	final Dialog dialog;
	final Activity activity;

	RealNameVerifyResultHandler(RealNameAddPanel owner, Dialog dialog, Activity activity) {
		this.owner = owner;
		this.dialog = dialog;
		this.activity = activity;
	}

	@Override
	public void onResult(String result) {
		this.dialog.dismiss();
		String realNameStatus;
		String realNameMessage;
		JSONObject resObj;
		try {
			// result is reassigned, so if JSON parsing fails after this line the fallback below
			// reads the decrypted text.
			result = this.owner.decryptData(result);
			resObj = new JSONObject(result);

			realNameStatus = resObj.getString("real_name_status");
			Logger.d("real name status: " + realNameStatus);
			if ("1".equals(realNameStatus)) {
				KkkService.userData.realNameStatus = 1;
				if (resObj.has("age")) {
					KkkService.userData.age = (resObj.getInt("age"));
				}

				ToastUitl.ToastMessage(this.activity, "实名验证成功");
				owner.handleLoginSuccess(this.activity, owner.clickListener);
				return;
			}

		} catch(JSONException e) {
			e.printStackTrace();
		}

		try {
			resObj = new JSONObject(result);
			// The leading comma joins the server message onto the failure toast; without a msg
			// field, realNameMessage stays empty and the toast shows only the failure text.
			realNameMessage = ", " + resObj.getString("msg");
		} catch(JSONException e) {
			e.printStackTrace();
			realNameMessage = "";
		}

		ToastUitl.ToastMessage(this.activity, "实名验证失败" + realNameMessage);
	}
}
