package cn.draritro.sdk.ui.account2;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.draritro.sdk.api.ApiClient;
import cn.draritro.sdk.util.DialogHelper;
import cn.draritro.sdk.util.ResourceUtil2;

/**
 * Phone-only registration page. It has no identity fields, and submitting logs in by code, which
 * creates the account.
 */
public class PhoneRegisterPage extends LoginPanel {
	View.OnClickListener clickListener;
    private EditText phoneInput;
    private EditText codeInput;
    TextView getCodeView;
    private CheckBox agreementBox;

    public PhoneRegisterPage(Activity activity, View.OnClickListener onClickListener) {
        super(activity, "kkk_register_phone");
        clickListener = onClickListener;
        bindViews(activity, onClickListener);
    }

    /**
     * Controls share tags with the real-name page. Tag 14 marks this page's register button.
     */
    private void bindViews(Activity activity, View.OnClickListener onClickListener) {
        this.phoneInput = (EditText) this.view.findViewById(ResourceUtil2.getResId(activity, "id", "kkk_register_phone_number"));
        this.codeInput = (EditText) this.view.findViewById(ResourceUtil2.getResId(activity, "id", "kkk_register_phone_code"));
        this.agreementBox = (CheckBox) this.view.findViewById(ResourceUtil2.getResId(activity, "id", "kkk_register_acceptAgreement"));
        TextView textView = (TextView) this.view.findViewById(ResourceUtil2.getResId(activity, "id", "kkk_register_phone_login"));
        TextView textView2 = (TextView) this.view.findViewById(ResourceUtil2.getResId(activity, "id", "kkk_register_phone_help"));
        TextView textView3 = (TextView) this.view.findViewById(ResourceUtil2.getResId(activity, "id", "kkk_register_phone_agreement"));
        this.getCodeView = (TextView) this.view.findViewById(ResourceUtil2.getResId(activity, "id", "kkk_register_phone_get_code"));
        Button button = (Button) this.view.findViewById(ResourceUtil2.getResId(activity, "id", "kkk_register_phone_register"));
        textView.setTag(2);
        textView.setOnClickListener(onClickListener);
        textView2.setTag(7);
        textView2.setOnClickListener(onClickListener);
        textView3.setTag(9);
        textView3.setOnClickListener(onClickListener);
        this.getCodeView.setTag(12);
        this.getCodeView.setOnClickListener(onClickListener);
        button.setTag(14);
        button.setOnClickListener(onClickListener);
    }

    /**
     * Same send-code flow as the real-name page, but the reply is handled by
     * UserLoginResultHandler.
     */
    public void sendCode(final Activity activity) {
        if (validatePhone(activity, this.phoneInput.getText().toString())) {
            final Dialog showProgress = DialogHelper.showProgress(activity, "", false);
            ApiClient.getInstance(activity).sendVerifyCode(2, this.phoneInput.getText().toString(), new UserLoginResultHandler(this, showProgress, activity));
        }
    }

    /**
     * Only the phone, the code and the agreement are checked. The request is loginByCode, not a
     * registration call.
     */
    public void submit(final Activity activity) {
        if (validatePhoneAndCode(activity, this.phoneInput.getText().toString(), this.codeInput.getText().toString()) && checkAgreement(activity, this.agreementBox)) {
            final Dialog showProgress = DialogHelper.showProgress(activity, "账号注册中", false);
            ApiClient.getInstance(activity).loginByCode(this.phoneInput.getText().toString(), this.codeInput.getText().toString(), this.codeSign, this.timeoutSeconds, new SwitchLoginResultHandler(this, showProgress, activity));
        }
    }
}
