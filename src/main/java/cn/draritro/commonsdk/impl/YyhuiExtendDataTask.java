/*
 * Worker-thread task started by YyhuiSdk.submitExtendData. It sends the role data to SdkReporter
 * with the whole seconds since the last login and channel "yyhui", then sets
 * PhoneInfoUtil.isFirst.
 */
package cn.draritro.commonsdk.impl;

import android.app.Activity;
import android.os.Looper;

import cn.draritro.commonsdk.api.SdkReporter;
import cn.draritro.commonsdk.entry.CommonSdkExtendData;
import cn.draritro.commonsdk.util.PhoneInfoUtil;

class YyhuiExtendDataTask implements Runnable {
    final YyhuiSdk sdk;
    final Activity activity;
    final CommonSdkExtendData extendData;

    YyhuiExtendDataTask(YyhuiSdk sdk, Activity activity,
            CommonSdkExtendData extendData) {
        this.sdk = sdk;
        this.activity = activity;
        this.extendData = extendData;
    }

    @Override
    public void run() {
        // The Looper is prepared for the reporter's Handlers, and quit before loop() so the
        // thread ends after reporting.
        Looper.prepare();
        final long currentTime = System.currentTimeMillis();
        // loginTime is set by login and switchAccount. A report made 90500 ms later gives "90".
        long time = (currentTime - YyhuiSdk.loginTime) / 1000; // 登录耗时
        SdkReporter.getInstance(activity).reportRoleData(YyhuiSdk.userId, extendData,
                time + "", "yyhui");
        PhoneInfoUtil.isFirst = true;
        Looper.myLooper().quit();
        Looper.loop();
    }

}
