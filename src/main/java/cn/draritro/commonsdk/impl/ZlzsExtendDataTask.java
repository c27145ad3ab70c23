/*
 * Reports one role-data record to SdkReporter under the "zlzs" tag, using ZlzsSdk's static user id
 * and the seconds since its static login time; for example, 90 000 ms gives "90". Both statics are
 * read when the task runs, not when it is built.
 */
package cn.draritro.commonsdk.impl;

import android.app.Activity;

import cn.draritro.commonsdk.api.SdkReporter;
import cn.draritro.commonsdk.entry.CommonSdkExtendData;

class ZlzsExtendDataTask implements Runnable {
    final ZlzsSdk sdk;
    final Activity activity;
    final CommonSdkExtendData extendData;

    ZlzsExtendDataTask(ZlzsSdk sdk, Activity activity, CommonSdkExtendData extendData) {
        this.sdk = sdk;
        this.activity = activity;
        this.extendData = extendData;
    }

    @Override
    public void run() {
        long time = (System.currentTimeMillis() - ZlzsSdk.loginTime) / 1000; // 登录耗时
        SdkReporter.getInstance(activity).reportRoleData(ZlzsSdk.userId, extendData, time + "", "zlzs");
    }
}
