// Stand-in for the iapppay billing SDK. A payment answers unpaid (1003) unless a test has called
// setPaid(key): then it answers paid (1001) once, the result signed with that key as the platform would.
package com.iapppay.mpay.ifmgr;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.iapppay.mpay.tools.PayRequest;

import java.net.URLDecoder;

import org.json.JSONObject;

public class SDKApi {

    static final int SUCCESS = 1001, FAILED = 1002, CANCEL = 1003;
    private static String appId;
    private static String paidKey;

    public static void init(Activity activity, int orientation, String appId) {
        SDKApi.appId = appId;
    }

    public static void setPaid(String key) {
        paidKey = key;
    }

    public static void startPay(Activity activity, String paramUrl, final IPayResultCallback callback) {
        int code = appId == null ? FAILED : paidKey == null ? CANCEL : SUCCESS;
        String sign = null;
        try {
            if (code == SUCCESS) {
                JSONObject trans = new JSONObject().put("result", 0);
                for (String kv : paramUrl.split("&")) {
                    String[] p = kv.split("=", 2);
                    if (p[0].equals("exorderno") || p[0].equals("price") || p[0].equals("waresid")) {
                        trans.put(p[0], URLDecoder.decode(p[1], "UTF-8"));
                    }
                }
                String transdata = "transdata=" + trans;
                sign = transdata + "&sign=" + PayRequest.sign(transdata, paidKey);
            }
        } catch (Exception e) {
            code = FAILED;
        }
        paidKey = null;
        final int resultCode = code;
        final String signValue = sign;
        new Handler(Looper.getMainLooper()).post(() -> callback.onPayResult(resultCode, signValue,
                resultCode == SUCCESS ? "支付成功" : resultCode == CANCEL ? "未支付" : "未初始化"));
    }
}
