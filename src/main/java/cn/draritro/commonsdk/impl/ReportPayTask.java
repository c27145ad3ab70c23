package cn.draritro.commonsdk.impl;

import cn.draritro.commonsdk.api.SdkReporter;

import org.json.JSONObject;

class ReportPayTask implements Runnable {
    
    final LoginManager.LoginPoller loginPoller;
    final JSONObject payload;

    ReportPayTask(LoginManager.LoginPoller loginPoller, JSONObject payload) {
        this.loginPoller = loginPoller;
        this.payload = payload;
    }

    @Override
    public void run() {
        // Channel code 33 reports through reportChannelData, and every other code goes through
        // reportCommonData. Both take the same channel name and payload.
        if (loginPoller.loginManager.channelCode == 33) {
            SdkReporter.getInstance(loginPoller.loginManager.activity).reportChannelData(
                    LoginManager.channelName, payload);
        } else {
            SdkReporter.getInstance(loginPoller.loginManager.activity).reportCommonData(
                    LoginManager.channelName, payload);
        }

    }

}
