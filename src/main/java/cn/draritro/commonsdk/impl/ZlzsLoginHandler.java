/*
 * Delivers the zlzs login outcome to the game on the handler's thread. When the message's obj is
 * the string "ok", it stores the token, channel and game id as session data and reports success
 * with ZlzsSdk's user id and user name. Any other string reports a failure with -1.
 */
package cn.draritro.commonsdk.impl;

import android.os.Handler;
import android.os.Message;

import cn.draritro.commonsdk.entry.CommonBackLoginInfo;
import cn.draritro.commonsdk.util.CallbackUtil;
import cn.draritro.commonsdk.util.PhoneInfoUtil;

import org.json.JSONObject;

class ZlzsLoginHandler extends Handler {
    final ZlzsSdk sdk;

    ZlzsLoginHandler(ZlzsSdk sdk) {
        this.sdk = sdk;
    }

    @Override
    public void handleMessage(Message msg) {
        // obj must be a String; a null or non-String obj throws before any callback is made.
        String result = (String) msg.obj;
        if (result.equals("ok")) {
            JSONObject userInfo = new JSONObject();
            try {
            	userInfo.put("userToken", sdk.token);
                userInfo.put("channel", "zlzs");
                userInfo.put("game_id", PhoneInfoUtil.getGameId(sdk.activity));

                CommonBackLoginInfo.getInstance().hasCheck = true;
                CommonBackLoginInfo.getInstance().setSessionData(userInfo);
            } catch (Exception e) {
            }
            CallbackUtil.notifyLoginSuccess(sdk.activity, ZlzsSdk.userId,
                    sdk.userName, "zlzs", sdk.callBack);

        } else {
            CallbackUtil.notifyLoginFail(sdk.activity, sdk.callBack,
                    -1);
        }
    }

}
