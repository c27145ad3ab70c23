/*
 * Phone-number login screen built on the kkk_login_phone layout. Every button sends its clicks to
 * the one listener passed in, set apart only by the tag on each view. A successful send-code reply
 * stores codeSign and timeoutSeconds in the base class and starts the countdown. The later login
 * sends them with the phone and code, and its reply is handled as type 2.
 */
package cn.draritro.sdk.ui.account2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.draritro.sdk.KkkService;
import cn.draritro.sdk.api.ApiClient;
import cn.draritro.sdk.util.DialogHelper;
import cn.draritro.sdk.util.ResourceUtil2;

public class PhoneLoginPanel extends LoginPanel {
	private EditText phone;
	private EditText phoneCode;
	TextView getCodeButton;
	OnClickListener clickListener;

	public PhoneLoginPanel(Activity activity, OnClickListener clickListener) {

		super(activity, "kkk_login_phone");
		this.clickListener = clickListener;
		bindViews(activity, clickListener);
	}

	/**
	 * If an id is missing from the layout, findViewById returns null and the setTag calls below
	 * throw. The register link is made visible only when phoneRegisterFlag is 1; otherwise it
	 * keeps the layout's visibility.
	 */
	private void bindViews(Context activity, OnClickListener clickListener) {
		phone = (EditText) view.findViewById(ResourceUtil2.getResId(activity, "id","kkk_login_phone_number"));
		phoneCode = (EditText) view.findViewById(ResourceUtil2.getResId(activity, "id","kkk_login_phone_code"));
		TextView phoneRegister = (TextView) view
				.findViewById(ResourceUtil2.getResId(activity, "id","kkk_login_phone_phone_register"));
		if (KkkService.gameInfo != null && KkkService.gameInfo.getPhoneRegisterFlag() == 1) {
			phoneRegister.setVisibility(View.VISIBLE);
		}
		TextView help = (TextView) view.findViewById(ResourceUtil2.getResId(activity, "id","kkk_login_phone_help"));
		getCodeButton = (TextView) view.findViewById(ResourceUtil2.getResId(activity, "id","kkk_login_phone_get_code"));
		Button login = (Button) view.findViewById(ResourceUtil2.getResId(activity, "id","kkk_login_phone_game_login"));
		Button accountLogin = (Button) view.findViewById(ResourceUtil2.getResId(activity, "id","kkk_login_phone_account_login"));

		// registerMode 1 gives the register link tag 16; any other mode, or missing game info,
		// gives tag 8.
		if (KkkService.gameInfo != null && KkkService.gameInfo.getRegisterMode() == 1) {
			phoneRegister.setTag(16);
		} else {
			phoneRegister.setTag(8);
		}
		phoneRegister.setOnClickListener(clickListener);
		help.setTag(7);
		help.setOnClickListener(clickListener);
		getCodeButton.setTag(12);
		getCodeButton.setOnClickListener(clickListener);
		login.setTag(13);
		login.setOnClickListener(clickListener);
		accountLogin.setTag(11);
		accountLogin.setOnClickListener(clickListener);
	}

	/**
	 * Nothing is sent for an empty or malformed number. Otherwise a progress dialog shows until
	 * SendCodeCallback dismisses it, and the code request is sent with type 1.
	 */
	public void requestSmsCode(Activity activity) {
		if (validatePhone(activity, phone.getText().toString())) {
			Dialog dialog = DialogHelper.showProgress(activity, "", false);
			ApiClient.getInstance(activity).sendVerifyCode(1,
					phone.getText().toString(),
					new SendCodeCallback(this, dialog, activity));
		}
	}

	/**
	 * codeSign and timeoutSeconds are still null if no send-code reply has parsed yet; they are
	 * sent as they are.
	 */
	public void loginWithPhoneAndCode(Activity activity) {
		if (validatePhoneAndCode(activity, phone.getText().toString(),phoneCode.getText().toString())) {
			Dialog dialog = DialogHelper
					.showProgress(activity, "账号登录中", false);
			ApiClient
					.getInstance(activity)
					.loginByCodeAsync(
							phone.getText().toString(),
							phoneCode.getText().toString(),
							codeSign,
							timeoutSeconds,
							new PhoneLoginCallback(this, dialog, activity));
		}
	}

}
