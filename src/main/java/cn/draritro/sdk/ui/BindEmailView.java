/*
 * Shows either a bind form or an unbind form for the account's email, and starts a BindEmail task
 * when its button is tapped. refreshView picks the form by whether the session config holds a
 * non-empty email. The chosen form sets isBindEmail, which onClick reads to choose flag 2 (unbind)
 * or flag 1 (bind, after a format check). isBindEmailSending blocks further taps until
 * BindEmail.onPostExecute clears it, and email carries the address into that task.
 */
package cn.draritro.sdk.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.draritro.sdk.AccountActivity;
import cn.draritro.sdk.util.StringUtil;
import cn.draritro.sdk.util.ToastUitl;
import cn.draritro.sdk.util.Utils;

public class BindEmailView extends BaseAccountView implements View.OnClickListener {
    private boolean isBindEmail;
    private Button bindView;
    private EditText etEmail;
    private TextView hintView;
    boolean isBindEmailSending;
    private int flag=0;
    String email;

    public BindEmailView(Context context) {
        super(context);
        init(context);
    }

    public BindEmailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BindEmailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The layout and view ids are looked up by resource name at run time, so each of these
        // names must exist in the app's resources.
        LayoutInflater.from(getContext()).inflate(getResources().getIdentifier("kkk_bound_mail", "layout", getContext().getPackageName()), this);
        bindView = (Button) findViewById(getResources().getIdentifier("kkk_btn_bind_email", "id", getContext().getPackageName()));
        hintView = (TextView) findViewById(getResources().getIdentifier("kkk_hint", "id", getContext().getPackageName()));
        etEmail = (EditText) findViewById(getResources().getIdentifier("kkk_et_email", "id", getContext().getPackageName()));
        bindView.setOnClickListener(this);

        refreshView();
    }

    private void initBindView() {
        isBindEmail=false;
        isBindEmailSending=false;
        hintView.setText("绑定邮箱可提升账号安全等级\n"+"请输入提示进行验证绑定");

        etEmail.setText("");
        etEmail.setEnabled(true);
        bindView.setText("绑定邮箱");
    }

    private void initUnBindView() {
        isBindEmail=true;
        isBindEmailSending=false;
        hintView.setText("您的账号已绑定邮箱\n解除绑定会降低账户的安全等级");

        // In unbind mode the field shows the formatted stored address and is disabled, so the
        // address cannot be edited before unbinding.
        etEmail.setText(StringUtil.formatEmail(accountActivity.sessionConfig.getEmail())+"");
        etEmail.setEnabled(false);
        bindView.setText("解除绑定");
    }

    private void refreshBindView(boolean isBindView){
        if (isBindView) {
            initBindView();
        } else {
            initUnBindView();
        }
    }

    @Override
    public void onClick(View v) {
        // The sending flag is set before either branch so a second tap during the request is
        // ignored; the invalid-format path clears it again because no task will run to do so.
        if(v==bindView&&!isBindEmailSending){
            isBindEmailSending =true;
            if (isBindEmail) {
                // Unbind takes the stored address, not the formatted text shown in the field.
                email=accountActivity.sessionConfig.getEmail();
                flag=2;
                new BindEmail(this).execute(flag);
            } else {
                email=etEmail.getText().toString();
                if(!Utils.emailValidation(email)){
                    ToastUitl.ToastMessage(getContext(), "邮箱格式不正确");
                    isBindEmailSending =false;
                    return;
                }
                flag=1;
                new BindEmail(this).execute(flag);
            }
        }
    }

    @Override
    public void refreshView() {
        // A missing session config is treated like an account with no email, and the bind form is
        // shown.
        if (accountActivity.sessionConfig != null) {
            if (!TextUtils.isEmpty(accountActivity.sessionConfig.getEmail())) {
                refreshBindView(false);
            } else {
                refreshBindView(true);
            }
        } else {
            refreshBindView(true);
        }
    }
}
