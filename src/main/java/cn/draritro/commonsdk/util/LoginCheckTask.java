/*
 * Runs on a background thread: after a 50 ms pause it fetches the login config for the channel,
 * game id and game version. It then posts the result string to the owning LoginUtil's handler,
 * with a what code picked from the login state.
 */
package cn.draritro.commonsdk.util;

import android.app.Activity;
import android.text.TextUtils;

import cn.draritro.commonsdk.api.CommonApi;
import cn.draritro.commonsdk.entry.CommonBackLoginInfo;

class LoginCheckTask implements Runnable {
    final LoginUtil owner;
    final Activity activity;
    final String channel;
    final CommonBackLoginInfo loginInfo;

    LoginCheckTask(LoginUtil owner, Activity activity, String channel, CommonBackLoginInfo loginInfo) {
        this.owner = owner;
        this.activity = activity;
        this.channel = channel;
        this.loginInfo = loginInfo;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        String result = CommonApi.getInstance(this.activity).requestLoginConfig(this.channel, PhoneInfoUtil.getGameId(this.activity), PhoneInfoUtil.getGameVersion(this.activity));
        // what is 0 when loginInfo already has a userId; otherwise it is 2 for the two named
        // channels and 1 for any other channel.
        int what = TextUtils.isEmpty(this.loginInfo.userId) ? (this.channel.equals("yaowanqq") || this.channel.equals("chmsdk")) ? 2 : 1 : 0;
        this.owner.handler.obtainMessage(what, result).sendToTarget();
    }
}
