/*
 * Handles the end of a channel login through OperateCenter. On success it stores the returned uid
 * on the host, writes a session JSON object into the shared CommonBackLoginInfo singleton, and
 * marks that object as checked. It then reports success through LoginUtil with the host's
 * callback; on failure it reports failure through the same callback.
 */
package cn.draritro.commonsdk.impl;

import android.app.Activity;

import cn.draritro.commonsdk.entry.CommonBackLoginInfo;
import cn.draritro.commonsdk.util.LogUtil;
import cn.draritro.commonsdk.util.LoginUtil;
import cn.draritro.commonsdk.util.PhoneInfoUtil;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.User;

import org.json.JSONException;
import org.json.JSONObject;

class LoginResultListener implements OperateCenter.OnLoginFinishedListener {
    final Sdk4399Impl host;
    final Activity activity;

    LoginResultListener(Sdk4399Impl host, Activity activity) {
        this.host = host;
        this.activity = activity;
    }

    public void onLoginFinished(boolean success, int resultCode, User user) {
        // The user object is joined into the log text with string concatenation, so a null user is
        // logged as "null".
        String resultMsg = OperateCenter.getResultMsg(resultCode) + ": " + user;
        LogUtil.log(""+resultMsg);
        if (success) {
            // host.uid is set first, so the session JSON and the success report below carry the
            // same uid.
            this.host.uid = user.getUid();
            JSONObject data = new JSONObject();
            try {
                data.put("uid", this.host.uid);
                data.put("state", user.getState());
                data.put("key", PhoneInfoUtil.getAppId(activity));
                data.put("channel", "4399");
                data.put("game_id", PhoneInfoUtil.getGameId(this.host.activity));
                CommonBackLoginInfo.getInstance().setSessionData(data);
                // If any put throws, neither the session data nor hasCheck is set, but success is
                // still reported below.
                CommonBackLoginInfo.getInstance().hasCheck = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The nick is joined to an empty string, so a null nick is passed on as the text
            // "null".
            LoginUtil.onLoginSuccess(this.host.activity, this.host.uid, "" + user.getNick(), "4399", this.host.callback);

        } else {
            // Failure always reports code -1, whatever resultCode was.
            LoginUtil.onLoginFailed(this.host.activity, this.host.callback, -1);
        }
    }
}
