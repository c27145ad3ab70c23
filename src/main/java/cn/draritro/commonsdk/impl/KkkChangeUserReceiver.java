package cn.draritro.commonsdk.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The account centre switched account: the game hears it as a channel-side account change.
 */
class KkkChangeUserReceiver extends BroadcastReceiver {

    final KkkSdk sdk;

    KkkChangeUserReceiver(KkkSdk sdk) {
        this.sdk = sdk;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Depends on KkkSdk.init having set callBack; the receiver is only registered there, after
        // that assignment.
        sdk.callBack.ReloginOnFinish("用户切换账号", 0);
    }
}
