package cn.draritro.commonsdk.impl;

import android.app.Activity;
import android.os.Looper;

import cn.draritro.commonsdk.api.SdkReporter;
import cn.draritro.commonsdk.entry.CommonSdkExtendData;
import cn.draritro.commonsdk.util.PhoneInfoUtil;

/**
 * 上报登陆耗时
 */
class ReportLoginTimeTask implements Runnable {
    
    final LoginManager loginManager;
    final Activity activity;
    final CommonSdkExtendData extendData;

    ReportLoginTimeTask(LoginManager loginManager, Activity activity,
            CommonSdkExtendData extendData) {
        this.loginManager = loginManager;
        this.activity = activity;
        this.extendData = extendData;
    }

    @Override
    public void run() {
        // This thread needs a Looper because the reporter may create Handlers. It is quit before
        // loop(), so the thread ends after reporting.
        Looper.prepare();
        final long currentTime = System.currentTimeMillis();
        // Elapsed seconds since login, truncated, e.g. a 12,900 ms gap reports "12".
        long time = (currentTime - LoginManager.loginTime) / 1000; // 登录耗时
        SdkReporter.getInstance(activity)
                .reportRoleData(LoginManager.userId, extendData, time + "",
                        LoginManager.channelName);
        PhoneInfoUtil.isFirst = true;
        Looper.myLooper().quit();
        Looper.loop();
    }

}
