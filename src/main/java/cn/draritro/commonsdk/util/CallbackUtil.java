/*
 * Every result goes to the game as a JSON string. Login results go to loginOnFinish; charge
 * results go to chargeOnFinish, whose own code is always 0, with the outcome inside the JSON.
 */
package cn.draritro.commonsdk.util;

import android.app.Activity;

import cn.draritro.commonsdk.api.CommonSdkCallBack;

import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the results that the game side parses: login JSON with userId, userName, timestamp and sign;
 * charge JSON with statusCode and desc.
 */
public class CallbackUtil {

    public static void notifyLoginSuccess(Activity activity, String userId, String userName, String channel,
            CommonSdkCallBack callBack) {
        try {
            // Seconds, not milliseconds.
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            JSONObject json = new JSONObject();
            json.put("userId", userId);
            json.put("userName", userName);
            json.put("timestamp", timestamp);
            // Signs channel, user id and timestamp joined by '|', for example the md5 of
            // "ysdk|42|100".
            json.put("sign", md5(channel + "|" + userId + "|" + timestamp));
            LogUtil.log(channel + " 登录成功 " + userId);
            callBack.loginOnFinish(json.toString(), 0);
        } catch (JSONException e) {
            // A JSON failure turns into a login failure with code -1.
            notifyLoginFail(activity, callBack, -1);
        }
    }

    public static void notifyLoginFail(Activity activity, CommonSdkCallBack callBack, int code) {
        callBack.loginOnFinish("登录失败", code);
    }

    public static void notifyChargeResult(CommonSdkCallBack callBack, int statusCode) {
        // 0 is success, -2 is cancel, and every other code is failure.
        String desc = statusCode == 0 ? "支付成功" : statusCode == -2 ? "支付取消" : "支付失败";
        try {
            JSONObject json = new JSONObject();
            json.put("statusCode", statusCode);
            json.put("desc", desc);
            callBack.chargeOnFinish(json.toString(), 0);
        } catch (JSONException e) {
            LogUtil.log(desc);
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                // Masking with 0xff keeps negative bytes from sign-extending, so byte -1 gives
                // "ff". Each byte gives two lowercase hex digits, 32 characters in all.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any digest or encoding error gives an empty sign.
            return "";
        }
    }
}
