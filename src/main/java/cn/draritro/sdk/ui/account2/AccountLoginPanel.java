/*
 * Builds the username-and-password login screen. Binding looks up the fields, prefills them from
 * the current user data when there is any, gives each button an integer tag and sends its taps to
 * the shared click listener. Binding then builds a dropdown popup listing accounts read from a
 * properties file on external storage; picking a row fills both fields and closes it, and closing
 * resets the arrow icon. login checks the fields, shows a progress dialog and sends them to the
 * server, and the reply reaches handleLoginResponse through a result handler.
 */
package cn.draritro.sdk.ui.account2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.draritro.sdk.KkkService;
import cn.draritro.sdk.adapter.LoginAccountAdapter;
import cn.draritro.sdk.api.ApiClient;
import cn.draritro.sdk.util.AccountStore;
import cn.draritro.sdk.util.DialogHelper;
import cn.draritro.sdk.util.OnlyAlphabeticalNumberInputType;
import cn.draritro.sdk.util.ResourceUtil2;

import java.io.File;
import java.util.ArrayList;

/**
 * 通过账号密码登录面板
 */
public class AccountLoginPanel extends LoginPanel {

    /**
     * Package-visible so the item click listener can write a saved account into it.
     */
    EditText  usernameInput;

    EditText       passwordInput;
    private RelativeLayout usernameLayout;
    /**
     * Built during construction by showAccountSelector; the item click listener and
     * toggleAccountSelector both close it.
     */
    PopupWindow  accountPopup;
    /**
     * Kept so the login result handler can pass it on to handleLoginResponse.
     */
    View.OnClickListener clickListener;
    /**
     * 选择账号弹窗按钮
     */
    ImageView arrowImage;


    public AccountLoginPanel(Activity activity, View.OnClickListener clickListener) {
        super(activity, "kkk_login_account");
        this.clickListener = clickListener;
        // bindViews runs after the base constructor because it looks up child views in the
        // inherited view.
        bindViews(activity, clickListener);
    }

    /**
     * 创建账号选择弹窗
     */
    private void showAccountSelector(Activity activity) {
        // The path is the external storage root, then a folder named after the package, then
        // kkk_user_info.properties; for package com.example.game the last two parts are
        // com.example.game/kkk_user_info.properties.
        String path = Environment.getExternalStorageDirectory() + File.separator + activity.getPackageName() + File.separator + "kkk_user_info.properties";
        AccountStore store = AccountStore.getInstance(path);
        // The same list instance backs both the adapter and the item click listener, so a clicked
        // position always points at the matching record.
        final ArrayList records = store.getRecords();

        final View convertView = LayoutInflater.from(activity).inflate(ResourceUtil2.getResId(activity, "layout", "kkk_login_select"), null);
        ListView listView = (ListView) convertView.findViewById(ResourceUtil2.getResId(activity, "id", "kkk_login_select_list_view"));
        listView.setAdapter(new LoginAccountAdapter(activity, records));


        listView.setOnItemClickListener(new AccountItemClickListener(this, records));

        // Focusable so it takes touches, and sized to wrap its list.
        accountPopup = new PopupWindow(convertView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        accountPopup.setBackgroundDrawable(activity.getResources().getDrawable(ResourceUtil2.getResId(activity, "drawable", "kkk_login_select_bg")));
        // Resets the arrow icon to point down however the popup closes, including after a row is
        // picked.
        accountPopup.setOnDismissListener(new PopupDismissListener(this, activity));

    }


    private void bindViews(Activity activity, View.OnClickListener clickListener) {
        //账号密码属性
        usernameInput = (EditText) view.findViewById(ResourceUtil2.getResId(activity, "id", "kkk_login_account_username"));
        usernameInput.setTransformationMethod(new OnlyAlphabeticalNumberInputType());
        passwordInput = (EditText) view.findViewById(ResourceUtil2.getResId(activity, "id", "kkk_login_account_password"));
        usernameLayout = (RelativeLayout) view.findViewById(ResourceUtil2.getResId(activity, "id", "kkk_login_account_username_layout"));
        // Both fields stay empty when there is no user data; otherwise a returning user sees the
        // remembered account already filled in.
        if (KkkService.userData != null) {
            usernameInput.setText(KkkService.userData.userName);
            passwordInput.setText(KkkService.userData.password);
        }
        TextView phoneLogin = (TextView) view.findViewById(ResourceUtil2.getResId(activity, "id", "kkk_login_account_phone_login"));
        TextView forgetPassword = (TextView) view.findViewById(ResourceUtil2.getResId(activity, "id", "kkk_login_account_forget_password"));
        Button login = (Button) view.findViewById(ResourceUtil2.getResId(activity, "id", "kkk_login_account_login"));
        Button fastRegister = (Button) view.findViewById(ResourceUtil2.getResId(activity, "id", "kkk_login_account_fast_register"));
        TextView help = (TextView) view.findViewById(ResourceUtil2.getResId(activity, "id", "kkk_login_account_help"));
        arrowImage = (ImageView) view.findViewById(ResourceUtil2.getResId(activity, "id", "kkk_login_account_select"));

        // Each clickable view carries an integer tag; the shared listener reads it to choose the
        // action, so these numbers must match what that listener checks.
        phoneLogin.setTag(2);
        phoneLogin.setOnClickListener(clickListener);
        forgetPassword.setTag(4);
        forgetPassword.setOnClickListener(clickListener);
        login.setTag(5);
        login.setOnClickListener(clickListener);
        //默认使用普通快速注册，开关打开时跳转到安全快速注册界面
        if (KkkService.gameInfo != null && KkkService.gameInfo.getSafeRegister() == 1) {
            fastRegister.setTag(15);
        } else {
            fastRegister.setTag(6);
        }
        fastRegister.setOnClickListener(clickListener);
        help.setTag(7);
        help.setOnClickListener(clickListener);
        arrowImage.setTag(3);
        arrowImage.setOnClickListener(clickListener);

        // Built last, after the fields and the arrow exist, so toggleAccountSelector finds a
        // non-null popup once construction finishes.
        showAccountSelector(activity);
    }

    /**
     * 通过账号密码登录，并验证输入的合法性
     */
    public void login(Activity activity) {
        // Nothing is sent unless validateCredentials returns true for the current field text, with
        // 0 as its first argument.
        boolean isAccountLegal = validateCredentials(0, activity, usernameInput.getText().toString(), passwordInput.getText().toString());
        if (isAccountLegal) {
            // This dialog is handed to the result handler, which dismisses it when the reply
            // arrives.
            final Dialog progressDialog = DialogHelper.showProgress(activity, "账号登录中", false);
            // The reply goes to handleLoginResponse with 0 as its first argument, through the
            // result handler.
            ApiClient.getInstance(activity).loginByPassword(usernameInput.getText().toString(), passwordInput.getText().toString(), new AccountLoginResultHandler(this, progressDialog, activity));
        }
    }

    /**
     * 切换账号选择弹窗的显示状态
     */
    public void toggleAccountSelector(Context context) {
        // Does nothing if the popup was never built.
        if (accountPopup != null) {
            // 如果已经打开，则关闭
            if (accountPopup.isShowing()) {
                // Closing: the arrow is set down here and the dismiss listener sets it down again;
                // opening sets it up and anchors the list below the username row.
                arrowImage.setImageResource(ResourceUtil2.getResId(context, "drawable", "kkk_login_register_arrow_down"));
                accountPopup.dismiss();
            } else {
                arrowImage.setImageResource(ResourceUtil2.getResId(context, "drawable", "kkk_login_register_arrow_up"));
                accountPopup.showAsDropDown(usernameLayout);
            }
        }
    }
}
