/*
 * Performs a username and password login through CommonApi. The thread that runs it gets its own
 * Looper first and then blocks in Looper.loop() until that looper is quit.
 */
package cn.draritro.commonsdk.util;

import android.app.Activity;
import android.os.Looper;

import cn.draritro.commonsdk.api.CommonApi;

final class LoginLooperTask implements Runnable {
    final Activity activity;
    final String userName;
    final String password;

    LoginLooperTask(Activity activity, String userName, String password) {
        this.activity = activity;
        this.userName = userName;
        this.password = password;
    }

    @Override
    public void run() {
        Looper.prepare();
        CommonApi.getInstance(this.activity).login(this.userName, this.password);
        Looper.loop();
    }
}
