// Stand-in for the igamecool (zlzs) SDK's sign-in screen: signs in the account "zlzs.account" names and
// answers the callback given to IGSDKHelper.login or switchUser.
package com.igamecool.sdk;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

public class IGLoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(getIntent().getBooleanExtra("IS_LANDSCAPE", false)
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        finish();
        if (IGSDKHelper.signIn()) {
            IGSDKHelper.loginCallback.onSuccess(IGSDKHelper.userId, IGSDKHelper.userName, IGSDKHelper.token);
        } else {
            IGSDKHelper.loginCallback.onFailed("没有账号登录");
        }
    }
}
