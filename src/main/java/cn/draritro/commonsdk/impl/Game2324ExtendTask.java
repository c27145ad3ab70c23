/*
 * Reports a role's data on a worker thread. It sends the seconds elapsed since Game3gSdk's login
 * to SdkReporter with the role data under channel "3g" and sets PhoneInfoUtil.isFirst. It then
 * submits role id, name, level and server name to Game2324Manager.
 */
package cn.draritro.commonsdk.impl;

import android.app.Activity;
import android.os.Looper;

import cn.draritro.commonsdk.api.SdkReporter;
import cn.draritro.commonsdk.entry.CommonSdkExtendData;
import cn.draritro.commonsdk.util.PhoneInfoUtil;

import com.jiubang.game2324.Game2324Manager;

class Game2324ExtendTask implements Runnable {
    final Game3gSdk owner;
    final Activity activity;
    final CommonSdkExtendData extendData;

    Game2324ExtendTask(Game3gSdk owner, Activity activity,
            CommonSdkExtendData extendData) {
        this.owner = owner;
        this.activity = activity;
        this.extendData = extendData;
    }

    @Override
    public void run() {
        // prepare() gives this worker a Looper for the report and submit calls. It is quit before
        // loop(), so the thread ends after them.
        Looper.prepare();
        final long currentTime = System.currentTimeMillis();
        // Integer division truncates to whole seconds: a login 2500 ms earlier gives 2.
        long time = (currentTime - Game3gSdk.loginTime) / 1000; // 登录耗时
        SdkReporter.getInstance(activity).reportRoleData(Game3gSdk.userId, extendData, time + "", "3g");
        PhoneInfoUtil.isFirst = true;
        Game2324Manager.getInstance()
                .submitPlayerInfo(extendData.getRoleId(), extendData.getRoleName(),
                        extendData.getRoleLevel(), extendData.getServceName());
        Looper.myLooper().quit();
        Looper.loop();
    }
}
