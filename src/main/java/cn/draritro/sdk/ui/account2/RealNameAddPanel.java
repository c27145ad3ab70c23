/*
 * Collects a name and ID number for an already logged-in user and submits them for real-name
 * verification. The commit button carries tag 21 and reports to the shared click listener. The
 * request goes out only when user data is present and validateIdentity accepts the input, and the
 * reply is handled by the verify result handler.
 */
package cn.draritro.sdk.ui.account2;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.draritro.sdk.KkkService;
import cn.draritro.sdk.api.ApiClient;
import cn.draritro.sdk.util.DialogHelper;
import cn.draritro.sdk.util.ResourceUtil2;

public class RealNameAddPanel extends LoginPanel {

	View.OnClickListener clickListener;

	/**
	 * Passed unchanged as the first argument of addRealName, so callers set it before submitting.
	 */
	public int type;

	private EditText nameInput;
	private EditText idNumberInput;

	public RealNameAddPanel(Activity activity, View.OnClickListener clickListener) {
		super(activity, "kkk_real_name_add");
		this.clickListener = clickListener;
		bindViews(activity, clickListener);
	}

	private void bindViews(Activity activity, View.OnClickListener clickListener) {
		nameInput = (EditText) view.findViewById(ResourceUtil2.getResId(activity, "id", "kkk_real_name_add_name"));
		idNumberInput = (EditText) view.findViewById(ResourceUtil2.getResId(activity, "id", "kkk_real_name_add_id_number"));
		Button commit = (Button) view.findViewById(ResourceUtil2.getResId(activity, "id", "kkk_real_name_add_commit"));
		commit.setTag(21);
		commit.setOnClickListener(clickListener);
	}

	/**
	 * 验证用户身份
	 */
	public void submitRealName(Activity activity) {
		/* 验证用户的身份证合法性 */
		if (KkkService.userData != null && validateIdentity(activity, nameInput.getText().toString(), idNumberInput.getText().toString())) {
			final Dialog progressDialog = DialogHelper.showProgress(activity, "实名验证中", false);
			ApiClient.getInstance(activity).addRealName(type, KkkService.userData.userId, nameInput.getText().toString(), idNumberInput.getText().toString(), new RealNameVerifyResultHandler(this, progressDialog, activity));
		}
	}
}
