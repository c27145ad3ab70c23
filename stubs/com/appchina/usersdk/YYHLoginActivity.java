// Stand-in for the YYH (appchina) user SDK's sign-in screen: signs in the account that "yyh.account" names
// and answers the listener given to AccountManager.openYYHLoginActivity.
package com.appchina.usersdk;

import android.app.Activity;
import android.os.Bundle;

import com.appchina.model.ErrorMsg;

public class YYHLoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CallBackListener listener = AccountManager.loginListener;
        AccountManager.current = AccountManager.signIn();
        if (AccountManager.current == null) {
            finish();
            listener.onError(this, new ErrorMsg("no account"));
        } else {
            listener.onLoginSuccess(this, AccountManager.current);
        }
    }
}
