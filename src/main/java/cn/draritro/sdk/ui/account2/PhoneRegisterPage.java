/*
 * Registration page for signing up with a phone number and an SMS code. The constructor loads the
 * panel layout through the base class and binds its views. Each clickable view gets a tag, and all
 * of them share one listener, which tells them apart by that tag. sendCode and submit are called
 * from outside; each validates the input, shows a progress dialog and hands the request to
 * ApiClient with a callback that receives the dialog. submit also sends the inherited codeSign and
 * timeoutSeconds, so it depends on state the base class holds.
 */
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

public class PhoneRegisterPage extends LoginPanel {
	View.OnClickListener clickListener;
    private EditText phoneInput;
    private EditText codeInput;
    /**
     * Package-private, unlike the input fields, so other classes in this package can reach the
     * get-code view.
     */
    TextView getCodeView;
    private CheckBox agreementBox;

    public PhoneRegisterPage(Activity activity, View.OnClickListener onClickListener) {
        super(activity, "kkk_register_phone");
        clickListener = onClickListener;
        bindViews(activity, onClickListener);
    }

    /**
     * Every view is resolved by name through ResourceUtil2, so each id must exist in the
     * kkk_register_phone layout; otherwise findViewById gives null and the setTag call below
     * throws.
     */
    private void bindViews(Activity activity, View.OnClickListener onClickListener) {
        this.phoneInput = (EditText) this.view.findViewById(ResourceUtil2.getResId(activity, "id", "kkk_register_phone_number"));
        this.codeInput = (EditText) this.view.findViewById(ResourceUtil2.getResId(activity, "id", "kkk_register_phone_code"));
        this.agreementBox = (CheckBox) this.view.findViewById(ResourceUtil2.getResId(activity, "id", "kkk_register_acceptAgreement"));
        TextView loginView = (TextView) this.view.findViewById(ResourceUtil2.getResId(activity, "id", "kkk_register_phone_login"));
        TextView helpView = (TextView) this.view.findViewById(ResourceUtil2.getResId(activity, "id", "kkk_register_phone_help"));
        TextView agreementView = (TextView) this.view.findViewById(ResourceUtil2.getResId(activity, "id", "kkk_register_phone_agreement"));
        this.getCodeView = (TextView) this.view.findViewById(ResourceUtil2.getResId(activity, "id", "kkk_register_phone_get_code"));
        Button registerButton = (Button) this.view.findViewById(ResourceUtil2.getResId(activity, "id", "kkk_register_phone_register"));
        // The tag is all the shared listener gets to tell views apart; the real-name page uses 18
        // for its register button where this page uses 14.
        loginView.setTag(2);
        loginView.setOnClickListener(onClickListener);
        helpView.setTag(7);
        helpView.setOnClickListener(onClickListener);
        agreementView.setTag(9);
        agreementView.setOnClickListener(onClickListener);
        this.getCodeView.setTag(12);
        this.getCodeView.setOnClickListener(onClickListener);
        registerButton.setTag(14);
        registerButton.setOnClickListener(onClickListener);
    }

    /**
     * Same send-code flow as the real-name page, but the reply is handled by
     * PhoneRegisterCodeCallback.
     */
    public void sendCode(final Activity activity) {
        // The phone text is read from the field at call time rather than cached, so the number
        // sent is whatever the field holds now.
        if (validatePhone(activity, this.phoneInput.getText().toString())) {
            final Dialog progressDialog = DialogHelper.showProgress(activity, "", false);
            ApiClient.getInstance(activity).sendVerifyCode(2, this.phoneInput.getText().toString(), new PhoneRegisterCodeCallback(this, progressDialog, activity));
        }
    }

    public void submit(final Activity activity) {
        // Checks stop at the first failure because of &&, so the agreement box is only checked
        // once phone and code pass, and no request is sent unless all of them pass.
        if (validatePhoneAndCode(activity, this.phoneInput.getText().toString(), this.codeInput.getText().toString()) && checkAgreement(activity, this.agreementBox)) {
            final Dialog progressDialog = DialogHelper.showProgress(activity, "账号注册中", false);
            // Registration goes through loginByCode, with the inherited codeSign and
            // timeoutSeconds passed along with the typed phone and code.
            ApiClient.getInstance(activity).loginByCode(this.phoneInput.getText().toString(), this.codeInput.getText().toString(), this.codeSign, this.timeoutSeconds, new PhoneRegisterResultHandler(this, progressDialog, activity));
        }
    }
}
