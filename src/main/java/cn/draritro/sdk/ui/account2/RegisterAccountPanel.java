/*
 * Plain account registration screen. Binding prefills a random username, plus a random password
 * when the game info switch equals 1, and reveals the phone-register link only when phone
 * registration is on. It also adds a clear icon for the username and tags the other controls for
 * the shared click listener. register checks the credentials, then the agreement box, and sends
 * username and password only when both pass, with the reply going through the result handler.
 */
package cn.draritro.sdk.ui.account2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.draritro.sdk.KkkService;
import cn.draritro.sdk.api.ApiClient;
import cn.draritro.sdk.util.DialogHelper;
import cn.draritro.sdk.util.OnlyAlphabeticalNumberInputType;
import cn.draritro.sdk.util.ResourceUtil2;
import cn.draritro.sdk.util.Utils;

/**
 * 账号注册界面
 */
public class RegisterAccountPanel extends LoginPanel {

    View.OnClickListener clickListener;
    /**
     * Package-visible so the clear listener can empty it.
     */
    EditText usernameInput;
    private EditText passwordInput;
    private CheckBox agreementCheckBox;

    public RegisterAccountPanel(Activity activity, View.OnClickListener clickListener) {
        super(activity, "kkk_register_account");
        this.clickListener = clickListener;
        bindViews(activity);
    }

    private void bindViews(Context ctx) {
        // 账号 密码 协议
        usernameInput = (EditText) view.findViewById(ResourceUtil2.getResId(ctx, "id", "kkk_register_account_username"));
        usernameInput.setTransformationMethod(new OnlyAlphabeticalNumberInputType());
        passwordInput = (EditText) view.findViewById(ResourceUtil2.getResId(ctx, "id", "kkk_register_account_password"));
        agreementCheckBox = (CheckBox) view.findViewById(ResourceUtil2.getResId(ctx, "id", "kkk_register_acceptAgreement"));

        // 生成随机账号填入
        String username = Utils.getRandomUserNameOrPassword();
        usernameInput.setText(username);
        // 开关打开时随机生成密码填入
        if (KkkService.gameInfo != null && KkkService.gameInfo.getRandomPassword() == 1) {
            String password = Utils.getRandomUserNameOrPassword();
            passwordInput.setText(password);
        }


        // The phone link is always looked up and tagged, but is made visible here only when the
        // switch equals 1.
        TextView phoneRegister = (TextView) view.findViewById(ResourceUtil2.getResId(ctx, "id", "kkk_register_account_phone_register"));
        if (KkkService.gameInfo != null && KkkService.gameInfo.getPhoneRegister() == 1) {
            phoneRegister.setVisibility(View.VISIBLE);
        }
        TextView help = (TextView) this.view.findViewById(ResourceUtil2.getResId(ctx, "id", "kkk_register_account_help"));
        TextView agreement = (TextView) this.view.findViewById(ResourceUtil2.getResId(ctx, "id", "kkk_register_account_agreement"));
        Button register = (Button) this.view.findViewById(ResourceUtil2.getResId(ctx, "id", "kkk_register_account_register"));
        Button login = (Button) this.view.findViewById(ResourceUtil2.getResId(ctx, "id", "kkk_register_account_login"));

        ImageView clearUsername = (ImageView) this.view.findViewById(ResourceUtil2.getResId(ctx, "id", "kkk_register_account_clear"));
        // Clearing uses its own listener rather than the shared one, so this icon needs no tag.
        clearUsername.setOnClickListener(new ClearUsernameListener(this));

        // 设置点击事件
        phoneRegister.setTag(8);
        phoneRegister.setOnClickListener(clickListener);
        help.setTag(7);
        help.setOnClickListener(clickListener);
        agreement.setTag(9);
        agreement.setOnClickListener(clickListener);
        register.setTag(10);
        register.setOnClickListener(clickListener);
        login.setTag(11);
        login.setOnClickListener(clickListener);
    }

    public void register(Activity activity) {

        // The credentials are checked with 1 as first argument.
        boolean isAccountLegal = validateCredentials(1, activity, usernameInput.getText().toString(), passwordInput.getText().toString());

        // && short-circuits, so the agreement box is checked only after the credentials pass.
        if (isAccountLegal && checkAgreement(activity, agreementCheckBox)) {
            // The result handler dismisses this dialog when the reply arrives.
            final Dialog progressDialog = DialogHelper.showProgress(activity, "账号注册中", false);
            ApiClient.getInstance(activity).registerByPassword(usernameInput.getText().toString(), passwordInput.getText().toString(), new RegisterAccountResultHandler(this, progressDialog, activity));
        }
    }
}
