/*
 * Client for the common server, with one instance per process built on the application context.
 * Each call puts its fields in a JSON object and passes it to request, which encrypts it, posts it
 * and returns the decrypted data only when the reply's code is 0. The config, account and QQ login
 * calls then pass that data through loginResult, which stores user_id in CommonBackLoginInfo. The
 * request methods return null on any failure instead of throwing.
 */
package cn.draritro.commonsdk.api;

import android.content.Context;

import cn.draritro.commonsdk.entry.CommonBackLoginInfo;
import cn.draritro.commonsdk.entry.QQuserInfo;
import cn.draritro.commonsdk.util.LogUtil;
import cn.draritro.sdk.api.ApiClient;
import cn.draritro.sdk.util.CipherUtil2;
import cn.draritro.sdk.util.EncodeUtil;
import cn.draritro.sdk.util.StringUtil;

import org.json.JSONObject;

/**
 * 公共服务器客户端: 渠道登录校验, 账号登录, QQ登录, 礼包码, 统计与角色上报. 同步请求, 须在子线程调用.
 */
public class CommonApi extends ApiClient {

    private static final String HOST = "http://commonapi.example/";

    private static CommonApi instance;

    private CommonApi(Context context) {
        super(context);
    }

    public static synchronized CommonApi getInstance(Context context) {
        if (instance == null) {
            instance = new CommonApi(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 发送请求, 成功时返回解密后的数据, 失败返回 null
     */
    String request(String ac, JSONObject params) {
        try {
            // ts is whole seconds, so 1234567 ms gives "1234". The cipher key for p is derived
            // from ts alone, so both must come from this one value.
            String ts = System.currentTimeMillis() / 1000 + "";
            String cts = EncodeUtil.encode(ts);
            String key = StringUtil.takeEveryThird(cts + cts);
            String url = HOST + "?ct=common&ac=" + ac + "&ts=" + ts + "&p="
                    + CipherUtil2.encrypt(params.toString(), key);
            String result = readStreamToString(openPostStream(url, null));
            LogUtil.log("common " + ac + " result = " + result);
            // A reply with no code field counts as -1, and a reply that is not JSON throws into
            // the catch below; both give null.
            if (new JSONObject(result).optInt("code", -1) == 0) {
                return decryptResponse(result);
            }
        } catch (Exception e) {
            LogUtil.log("common " + ac + " failed " + e);
        }
        return null;
    }

    /**
     * 取登录配置; 渠道需要校验时带上会话数据, 服务器返回的 user_id 写入 CommonBackLoginInfo
     */
    public String requestLoginConfig(String channel, String gameId, String gameVersion) {
        CommonBackLoginInfo info = CommonBackLoginInfo.getInstance();
        try {
            JSONObject params = new JSONObject();
            params.put("channel", channel);
            params.put("game_id", gameId);
            params.put("game_version", gameVersion);
            // Sent only once hasCheck has been set in CommonBackLoginInfo.
            if (info.hasCheck) {
                params.put("session", info.getSessionData());
            }
            return loginResult(request("login_config", params));
        } catch (Exception e) {
            return null;
        }
    }

    public String login(String userName, String password) {
        try {
            JSONObject params = new JSONObject();
            params.put("account", userName);
            params.put("password", password);
            return loginResult(request("login", params));
        } catch (Exception e) {
            return null;
        }
    }

    public String saveQqUser(QQuserInfo qqInfo, String token) {
        try {
            JSONObject params = new JSONObject();
            params.put("open_id", qqInfo.openId);
            params.put("nick_name", qqInfo.nickName);
            params.put("token", token);
            // Unlike the login calls, this result skips loginResult, so the stored user id stays
            // as it was.
            return request("save_qq", params);
        } catch (Exception e) {
            return null;
        }
    }

    public String qqLogin(QQuserInfo qqInfo, String channelName, String token) {
        try {
            JSONObject params = new JSONObject();
            params.put("open_id", qqInfo.openId);
            params.put("channel", channelName);
            params.put("token", token);
            return loginResult(request("qq_login", params));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 兑换礼包码, 失败返回 null
     */
    public String postGiftCode(String userId, String code) {
        try {
            JSONObject params = new JSONObject();
            params.put("user_id", userId);
            params.put("code", code);
            return request("gift_code", params);
        } catch (Exception e) {
            return null;
        }
    }

    public String reportStats(String text) {
        try {
            return request("stats", new JSONObject().put("stats", text));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A null input stores null, and data without user_id stores the empty string that optString
     * returns. Data that is not JSON throws before the assignment, which leaves the old id and
     * makes the caller return null.
     */
    private String loginResult(String data) throws Exception {
        CommonBackLoginInfo.getInstance().userId = data == null ? null
                : new JSONObject(data).optString("user_id");
        return data;
    }
}
