/*
 * Lets the user bind a phone number to the account or unbind the stored one, using one layout
 * whose form refreshBindView switches. Tapping a code button checks the number and calls sendSMS;
 * for unbind a confirmation dialog comes first. sendSMS runs SendCodeRunnable on a new thread,
 * which stores codeSign and timeout here and drives the countdown through handler. Tapping the
 * bind button copies the number and code into fields that a BindPhone task then sends. isSendCode
 * blocks new code requests until the runnable finishes or the form is rebuilt.
 */
package cn.draritro.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.draritro.sdk.AccountActivity;
import cn.draritro.sdk.util.DialogHelper;
import cn.draritro.sdk.util.Logger;
import cn.draritro.sdk.util.ToastUitl;
import cn.draritro.sdk.util.Utils;

public class BindPhoneView extends BaseAccountView implements View.OnClickListener {
    /**
     * true 绑定，false 解绑
     */
    boolean isBindPhone;
    private TextView hintView;
    private Button bindView;
    /**
     * Package-visible so BindPhoneHandler can set its label; only one of the two code buttons is
     * visible at a time.
     */
    Button btnGetCode;
    Button btnGetCodeUnbind;
    private EditText etPhoneNumber;
    private EditText etCode;
    int color = 0;
    String phoneNumber;
    String code;
    /**
     * Held so HintConfirmListener and HintCancelListener can dismiss the unbind confirmation
     * dialog.
     */
    BaseHintDialog hintDialog;
    boolean isBindPhoneSending;
    boolean isSendCode;
    /**
     * Set by BindPhone after a successful request and cleared by SendCodeRunnable when it stops
     * its countdown early.
     */
    boolean isRefreshBindView;
    Dialog loadDialog;
    /**
     * Filled from the send-code reply by SendCodeRunnable, then sent with the bind or unbind
     * request.
     */
    String codeSign;
    String timeout;
    /**
     * Created during construction, so its messages run on the thread that builds the view.
     */
    Handler handler = new BindPhoneHandler(this);
    AccountActivity accountActivity;

    /**
     * accountActivity stays null from this constructor; init reads only the static sessionConfig
     * through it, which needs no instance. Only the (Context, AccountActivity) constructor sets it.
     */
    public BindPhoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BindPhoneView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public BindPhoneView(Context context, AccountActivity accountActivity) {
        super(context);
        this.accountActivity = accountActivity;
        init(context);
    }

    private boolean checkPhoneNumber(String phoneNumber) {
        // Empty input is rejected before Utils.phoneValidation runs.
        if (TextUtils.isEmpty(phoneNumber) || !Utils.phoneValidation(phoneNumber)) {
            return false;
        }
        return true;
    }

    private void init(Context context) {
        LayoutInflater.from(getContext()).inflate(getResources().getIdentifier("kkk_bound_phone", "layout", getContext().getPackageName()), this);
        bindView = (Button) findViewById(getResources().getIdentifier("kkk_btn_bind", "id", getContext().getPackageName()));
        btnGetCode = (Button) findViewById(getResources().getIdentifier("kkk_get_code", "id", getContext().getPackageName()));
        btnGetCodeUnbind = (Button) findViewById(getResources().getIdentifier("kkk_get_code_unbind", "id", getContext().getPackageName()));
        etPhoneNumber = (EditText) findViewById(getResources().getIdentifier("kkk_phone_number", "id", getContext().getPackageName()));
        etCode = (EditText) findViewById(getResources().getIdentifier("kkk_et_code", "id", getContext().getPackageName()));
        hintView = (TextView) findViewById(getResources().getIdentifier("kkk_hint", "id", getContext().getPackageName()));
        bindView.setOnClickListener(this);
        btnGetCode.setOnClickListener(this);
        btnGetCodeUnbind.setOnClickListener(this);
        // A stored non-empty phone selects the unbind form; an empty phone or a missing session
        // config selects the bind form.
        if (accountActivity.sessionConfig != null) {
            if (TextUtils.isEmpty(accountActivity.sessionConfig.getPhone())) {
                refreshBindView(true);
            } else {
                refreshBindView(false);
            }
        } else {
            refreshBindView(true);
        }
    }

    private void initBindView() {
        // Clearing isSendCode here lets a new code request start right after the form switches,
        // while the old countdown stops through isRefreshBindView.
        isSendCode = false;
        Logger.d("初始化绑定视图");
        isBindPhone = true;
        hintView.setText("绑定手机可提升账户安全等级\n" + "请输入提示进行验证绑定");
        bindView.setText("绑定手机");
        if (accountActivity != null) {
            accountActivity.setTitle("绑定手机");
        }
        etCode.setText("");
        etPhoneNumber.setText("");
        etPhoneNumber.setEnabled(true);
        btnGetCode.setText("获取验证码");
        btnGetCode.setVisibility(View.VISIBLE);
        // Only the bind-mode code button is shown, so onClick's btnGetCode branch sends flag 1.
        btnGetCodeUnbind.setVisibility(View.GONE);
    }

    private void initUnBindView() {
        isSendCode = false;
        Logger.d("初始化解绑视图");
        isBindPhone = false;
        hintView.setText("您的账号已绑定手机\n" + "解除绑定会降低账户的安全等级");
        bindView.setText("解除绑定");
        if (accountActivity != null) {
            accountActivity.setTitle("解绑手机");
        }
        etCode.setText("");
        // The stored phone fills the disabled field, so both the unbind code and the unbind
        // request go to that number.
        etPhoneNumber.setText(accountActivity.sessionConfig.getPhone());
        etPhoneNumber.setEnabled(false);
        btnGetCodeUnbind.setText("获取验证码");
        btnGetCode.setVisibility(View.GONE);
        btnGetCodeUnbind.setVisibility(View.VISIBLE);
    }

    /**
     * @param isBindPhoneView 是绑定操作
     */
    final void refreshBindView(boolean isBindPhoneView) {
        if (isBindPhoneView) {
            initBindView();
        } else {
            initUnBindView();
        }
    }


    private void sendBindPhone(final int flag) {
        Logger.d("点击发送验证码 " + flag);
        // Taps are ignored while a code request or its countdown is running.
        if (!isSendCode) {
            String phoneNumber = etPhoneNumber.getText().toString();
            if (!checkPhoneNumber(phoneNumber)) {
                ToastUitl.ToastMessage(getContext(), "手机号码不正确");
                return;
            }
            //若是解绑手机，先弹出提示框
            if (flag == 2) {
                // For unbind the SMS is sent only from HintConfirmListener; the cancel listener
                // leaves the screen instead.
                hintDialog = showUnBindPhoneHint(accountActivity.sessionConfig.getUnbindPhoneHint(),
                        new HintConfirmListener(this, flag, phoneNumber),
                        new HintCancelListener(this));
            } else {
                sendSMS(flag, phoneNumber);
            }
        }
    }

    final void sendSMS(final int flag, final String phoneNumber) {
        // Set before the thread starts so that taps made while it runs are ignored;
        // SendCodeRunnable clears it in its finally block.
        isSendCode = true;
        loadDialog = DialogHelper.showProgress(getContext(), "", false);
        loadDialog.show();
        //发送
        new Thread(new SendCodeRunnable(this, flag, phoneNumber)).start();
    }

    @Override
    public void onClick(View v) {
        if (v == bindView) {
            // Stored in fields because BindPhone reads them from its background thread.
            phoneNumber = etPhoneNumber.getText().toString();
            code = etCode.getText().toString();
            if (!checkPhoneNumber(phoneNumber)) {
                ToastUitl.ToastMessage(getContext(), "手机号码不正确");
            } else {
                if (TextUtils.isEmpty(code)) {
                    ToastUitl.ToastMessage(getContext(), "验证码不能为空");
                } else {
                    // isBindPhone picks the task flag: 1 binds, 2 unbinds.
                    isBindPhoneSending = true;
                    if (isBindPhone) {
                        new BindPhone(this).execute(1);
                    } else {
                        new BindPhone(this).execute(2);
                    }
                }
            }
        } else if (v == btnGetCode) {
            sendBindPhone(1);
        } else if (v == btnGetCodeUnbind) {
            sendBindPhone(2);
        }
    }
}
