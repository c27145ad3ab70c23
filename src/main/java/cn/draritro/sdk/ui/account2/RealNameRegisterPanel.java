/*
 * Registration screen that also asks for a real name and ID number. Binding prefills a random
 * username, plus a random password when the game info switch asks for it, shows the phone-register
 * control only when phone registration is on, and tags each button for the shared click listener.
 * register checks the credentials, then the identity fields, then the agreement box, and stops at
 * the first failure. Only then does it send all four values, with the reply handled through the
 * result handler.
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

import cn.draritro.sdk.KkkService;
import cn.draritro.sdk.api.ApiClient;
import cn.draritro.sdk.util.DialogHelper;
import cn.draritro.sdk.util.OnlyAlphabeticalNumberInputType;
import cn.draritro.sdk.util.ResourceUtil2;
import cn.draritro.sdk.util.Utils;

/**
 * 带实名信息的账号注册界面
 */
public class RealNameRegisterPanel extends LoginPanel {

    /**
     * Kept so the result handler can pass it to handleLoginResponse.
     */
    View.OnClickListener clickListener;
    private EditText usernameInput;
    private EditText passwordInput;
    private EditText realNameInput;
    private EditText idNumberInput;
    private CheckBox agreementCheckBox;

    public RealNameRegisterPanel(Activity activity, View.OnClickListener clickListener) {
        super(activity, "kkk_register_real_name_account");
        this.clickListener = clickListener;
        bindViews(activity, clickListener);
    }

    private void bindViews(Activity activity, View.OnClickListener clickListener) {
        // 账号 密码 实名
        usernameInput = (EditText) view.findViewById(ResourceUtil2.getResId(activity, "id", "kkk_register_real_account_name_username"));
        usernameInput.setTransformationMethod(new OnlyAlphabeticalNumberInputType());
        passwordInput = (EditText) view.findViewById(ResourceUtil2.getResId(activity, "id", "kkk_register_real_name_account_password"));
        realNameInput = (EditText) view.findViewById(ResourceUtil2.getResId(activity, "id", "kkk_register_real_name"));
        idNumberInput = (EditText) view.findViewById(ResourceUtil2.getResId(activity, "id", "kkk_register_real_name_id_number"));
        agreementCheckBox = (CheckBox) view.findViewById(ResourceUtil2.getResId(activity, "id", "kkk_register_acceptAgreement"));

        // 生成随机账号填入
        String username = Utils.getRandomUserNameOrPassword();
        // Each new panel gets a fresh random username.
        usernameInput.setText(username);
        // 开关打开时随机生成密码填入
        if (KkkService.gameInfo != null && KkkService.gameInfo.getRandomPassword() == 1) {
            String password = Utils.getRandomUserNameOrPassword();
            passwordInput.setText(password);
        }

        if (KkkService.gameInfo != null && KkkService.gameInfo.getPhoneRegister() == 1) {
            // The same view id is cast to TextView in portrait and to Button otherwise, so each
            // orientation's layout must use a matching type; Button extends TextView, so the
            // portrait cast would also accept a Button.
            Configuration currentConfig = activity.getResources().getConfiguration();
            if (currentConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                TextView phoneRegister = (TextView) view.findViewById(ResourceUtil2.getResId(activity, "id", "kkk_register_real_name_account_phone_register"));
                phoneRegister.setVisibility(View.VISIBLE);
                // Both branches set the same tag 16 and listener; only the cast differs.
                phoneRegister.setTag(16);
                phoneRegister.setOnClickListener(clickListener);
            } else {
                Button phoneRegister = (Button) view.findViewById(ResourceUtil2.getResId(activity, "id", "kkk_register_real_name_account_phone_register"));
                phoneRegister.setVisibility(View.VISIBLE);
                phoneRegister.setTag(16);
                phoneRegister.setOnClickListener(clickListener);
            }

        }

        TextView help = (TextView) view.findViewById(ResourceUtil2.getResId(activity, "id", "kkk_register_real_name_help"));
        TextView agreement = (TextView) view.findViewById(ResourceUtil2.getResId(activity, "id", "kkk_register_real_name_agreement"));
        Button register = (Button) view.findViewById(ResourceUtil2.getResId(activity, "id", "kkk_register_real_name_account_register"));
        Button login = (Button) view.findViewById(ResourceUtil2.getResId(activity, "id", "kkk_register_real_name_account_login"));

        // Help and agreement use tags 7 and 9, as on the plain register panel, while register uses
        // 17 and login 11.
        help.setTag(7);
        help.setOnClickListener(clickListener);
        agreement.setTag(9);
        agreement.setOnClickListener(clickListener);
        register.setTag(17);
        register.setOnClickListener(clickListener);
        login.setTag(11);
        login.setOnClickListener(clickListener);
    }


    public void register(Activity activity) {

        // The credentials are checked with 4 as first argument; && short-circuits, so the identity
        // and agreement checks are skipped after the first false.
        boolean isAccountLegal = validateCredentials(4, activity, usernameInput.getText().toString(), passwordInput.getText().toString());
        /* 验证用户的身份证合法性 */
        if (isAccountLegal && validateIdentity(activity, realNameInput.getText().toString(), idNumberInput.getText().toString()) && checkAgreement(activity, agreementCheckBox)) {
            // The result handler dismisses this dialog when the reply comes back.
            final Dialog progressDialog = DialogHelper.showProgress(activity, "账号注册中", false);
            // The field text is read again here, giving the same four values that passed the
            // checks.
            ApiClient.getInstance(activity).registerWithIdentity(usernameInput.getText().toString(), passwordInput.getText().toString(), realNameInput.getText().toString(), idNumberInput.getText().toString(), new RealNameRegisterResultHandler(this, progressDialog, activity));
        }
    }
}
