/*
 * Sends a payment payload to SdkReporter under LoginManager's channel name. Channel code 33 uses
 * the channel-data report, and every other code uses the common-data report.
 */
package cn.draritro.commonsdk.impl;

import cn.draritro.commonsdk.api.SdkReporter;

import org.json.JSONObject;

class ReportPayTask implements Runnable {
    
    final LoginManager.LoginPayListener loginPayListener;
    final JSONObject payload;

    ReportPayTask(LoginManager.LoginPayListener loginPayListener, JSONObject payload) {
        this.loginPayListener = loginPayListener;
        this.payload = payload;
    }

    @Override
    public void run() {
        if (loginPayListener.loginManager.channelCode == 33) {
            SdkReporter.getInstance(loginPayListener.loginManager.activity).reportChannelData(
                    LoginManager.channelName, payload);
        } else {
            SdkReporter.getInstance(loginPayListener.loginManager.activity).reportCommonData(
                    LoginManager.channelName, payload);
        }

    }

}
