/*
 * Saves the QQ user info and token, then starts a channel QQ login, on a thread that gets its own
 * Looper and then blocks in Looper.loop(). The save goes through LoginUtil.context and the login
 * through the stored activity, so LoginUtil.context must be set before run is called.
 */
package cn.draritro.commonsdk.util;

import android.app.Activity;
import android.os.Looper;

import cn.draritro.commonsdk.api.CommonApi;
import cn.draritro.commonsdk.entry.QQuserInfo;

final class QqLoginTask implements Runnable {
    final QQuserInfo qqInfo;
    final String token;
    final Activity activity;
    final String channelName;

    QqLoginTask(QQuserInfo qqInfo, String token, Activity activity, String channelName) {
        this.qqInfo = qqInfo;
        this.token = token;
        this.activity = activity;
        this.channelName = channelName;
    }

    @Override
    public void run() {
        Looper.prepare();
        CommonApi.getInstance(LoginUtil.context).saveQqUser(this.qqInfo, this.token);
        CommonApi.getInstance(this.activity).qqLogin(this.qqInfo, this.channelName, this.token);
        Looper.loop();
    }
}
