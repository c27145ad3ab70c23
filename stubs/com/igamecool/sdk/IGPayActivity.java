// Stand-in for the igamecool (zlzs) SDK's pay screen: checks the order it is given and answers the pay
// callback, unpaid (cancelled) unless a test has set the billing stand-in paid.
package com.igamecool.sdk;

import android.app.Activity;
import android.os.Bundle;

public class IGPayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
        IGPayInfo info = (IGPayInfo) getIntent().getSerializableExtra("XIGFTEST_PORE136");
        if (info == null || !IGSDKHelper.valid(info.token) || (info.isFixed && info.amount <= 0)) {
            IGSDKHelper.payCallback.onFailed("订单错误");
        } else if (IGSDKHelper.paid) {
            IGSDKHelper.paid = false;
            IGSDKHelper.payCallback.onSuccess(info.appOrderId);
        } else {
            IGSDKHelper.payCallback.onCancel();
        }
    }
}
