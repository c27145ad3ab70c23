/*
 * Registration page that asks for a phone number, an SMS code, a real name and an ID number. The
 * constructor inflates its layout through the base class and binds the views, tagging each
 * clickable one for a shared listener. sendCode validates the phone and requests a code, and
 * RealNamePhoneCallback hands the reply to handleSendCodeResult. submit validates all four fields
 * and the agreement, then calls registerByCodeWithIdentity with RealNameSubmitCallback, sending
 * the inherited codeSign and timeoutSeconds as well.
 */
package cn.draritro.sdk.ui.account2;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.draritro.sdk.api.ApiClient;
import cn.draritro.sdk.util.DialogHelper;
import cn.draritro.sdk.util.ResourceUtil2;

public class RealNameRegisterPage extends LoginPanel {
    private EditText phoneInput;
    private EditText codeInput;
    private EditText nameInput;
    private EditText idNumberInput;
    /**
     * Package-private because RealNamePhoneCallback passes it to handleSendCodeResult.
     */
    TextView getCodeView;
    private CheckBox agreementBox;
    /**
     * Package-private because RealNameSubmitCallback passes it to handleLoginResponse.
     */
    View.OnClickListener clickListener;

    public RealNameRegisterPage(Activity activity, View.OnClickListener onClickListener) {
        super(activity, "kkk_register_real_name_phone");
        this.clickListener = onClickListener;
        bindViews(activity, onClickListener);
    }

    private void bindViews(Activity activity, View.OnClickListener onClickListener) {
        this.phoneInput = (EditText) this.view.findViewById(ResourceUtil2.getResId(activity, "id", "kkk_register_real_name_phone_number"));
        this.codeInput = (EditText) this.view.findViewById(ResourceUtil2.getResId(activity, "id", "kkk_register_real_name_phone_code"));
        this.nameInput = (EditText) this.view.findViewById(ResourceUtil2.getResId(activity, "id", "kkk_register_real_name"));
        this.idNumberInput = (EditText) this.view.findViewById(ResourceUtil2.getResId(activity, "id", "kkk_register_real_name_id_number"));
        // The checkbox id kkk_register_acceptAgreement is the same name the phone-only page looks
        // up, not a per-page id.
        this.agreementBox = (CheckBox) this.view.findViewById(ResourceUtil2.getResId(activity, "id", "kkk_register_acceptAgreement"));
        // In portrait the login control is inflated as a TextView, and
        // otherwise as a Button. Casting it the wrong way would throw ClassCastException.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            TextView loginView = (TextView) this.view.findViewById(ResourceUtil2.getResId(activity, "id", "kkk_register_real_name_phone_login"));
            loginView.setTag(2);
            loginView.setOnClickListener(onClickListener);
        } else {
            Button loginButton = (Button) this.view.findViewById(ResourceUtil2.getResId(activity, "id", "kkk_register_real_name_phone_login"));
            // Both branches give the login control tag 2, the same tag the phone-only page uses
            // for its login link.
            loginButton.setTag(2);
            loginButton.setOnClickListener(onClickListener);
        }
        TextView helpView = (TextView) this.view.findViewById(ResourceUtil2.getResId(activity, "id", "kkk_register_real_name_help"));
        TextView agreementView = (TextView) this.view.findViewById(ResourceUtil2.getResId(activity, "id", "kkk_register_real_name_agreement"));
        this.getCodeView = (TextView) this.view.findViewById(ResourceUtil2.getResId(activity, "id", "kkk_register_real_name_phone_get_code"));
        Button registerButton = (Button) this.view.findViewById(ResourceUtil2.getResId(activity, "id", "kkk_register_real_name_phone_register"));
        helpView.setTag(7);
        helpView.setOnClickListener(onClickListener);
        agreementView.setTag(9);
        agreementView.setOnClickListener(onClickListener);
        this.getCodeView.setTag(12);
        this.getCodeView.setOnClickListener(onClickListener);
        // Tag 18 rather than the phone-only page's 14, so the shared listener can tell this
        // register button from that one.
        registerButton.setTag(18);
        registerButton.setOnClickListener(onClickListener);
    }

    public void submit(final Activity activity) {
        // Checks run in order and stop at the first failure: phone and code first, then name and
        // ID number, then the agreement box.
        if (validatePhoneAndCode(activity, this.phoneInput.getText().toString(), this.codeInput.getText().toString()) && validateIdentity(activity, this.nameInput.getText().toString(), this.idNumberInput.getText().toString()) && checkAgreement(activity, this.agreementBox)) {
            final Dialog progressDialog = DialogHelper.showProgress(activity, "账号注册中", false);
            // The identity fields go in the same request as the phone and code, along with
            // codeSign and timeoutSeconds from the base class.
            ApiClient.getInstance(activity).registerByCodeWithIdentity(this.phoneInput.getText().toString(), this.codeInput.getText().toString(), this.codeSign, this.timeoutSeconds, this.nameInput.getText().toString(), this.idNumberInput.getText().toString(), new RealNameSubmitCallback(this, progressDialog, activity));
        }
    }

    public void sendCode(final Activity activity) {
        if (validatePhone(activity, this.phoneInput.getText().toString())) {
            final Dialog progressDialog = DialogHelper.showProgress(activity, "", false);
            // Passes the same first argument, 2, as the phone-only page; only the callback
            // differs.
            ApiClient.getInstance(activity).sendVerifyCode(2, this.phoneInput.getText().toString(), new RealNamePhoneCallback(this, progressDialog, activity));
        }
    }
}
