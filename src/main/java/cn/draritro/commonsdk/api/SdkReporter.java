/*
 * Sends role, channel and common reports to the common server through CommonApi.request and adds
 * the game id from PhoneInfoUtil to each one. The reply is ignored and failures are only logged,
 * so callers get no result. reportRoleData also consumes the shared PhoneInfoUtil.isFirst flag
 * that the channel login paths set.
 */
package cn.draritro.commonsdk.api;

import android.content.Context;

import cn.draritro.commonsdk.entry.CommonSdkExtendData;
import cn.draritro.commonsdk.util.PhoneInfoUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 向公共服务器上报角色数据, 渠道数据与公共数据. 同步请求, 须在子线程调用.
 */
public class SdkReporter {

    private static SdkReporter instance;
    private final Context context;

    private SdkReporter(Context context) {
        // Only the application context is kept, so the singleton never holds an activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized SdkReporter getInstance(Context context) {
        if (instance == null) {
            instance = new SdkReporter(context);
        }
        return instance;
    }

    /**
     * 上报角色; 登录后的第一次上报带上登录耗时
     */
    public void reportRoleData(String userId, CommonSdkExtendData data, String loginSeconds, String channel) {
        try {
            JSONObject params = new JSONObject();
            params.put("user_id", userId);
            params.put("channel", channel);
            params.put("game_id", PhoneInfoUtil.getGameId(context));
            params.put("role_id", data.getRoleId());
            params.put("role_name", data.getRoleName());
            params.put("role_level", data.getRoleLevel());
            params.put("server_id", data.getServceId());
            params.put("server_name", data.getServceName());
            params.put("vip_level", data.getVipLevel());
            params.put("user_money", data.getUserMoney());
            params.put("role_ctime", data.getRoleCTime());
            params.put("power", data.getPower());
            params.put("party_name", data.getPartyname());
            // isFirst is set true by the KkkSdk and Game3gSdk login paths and cleared here before
            // the request is sent. Only the first role report after a login carries login_time,
            // even if that request then fails.
            if (PhoneInfoUtil.isFirst) {
                params.put("login_time", loginSeconds);
            }
            PhoneInfoUtil.isFirst = false;
            CommonApi.getInstance(context).request("role", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void reportChannelData(String channelName, JSONObject payload) {
        report("channel_data", channelName, payload);
    }

    public void reportCommonData(String channelName, JSONObject payload) {
        report("common_data", channelName, payload);
    }

    /**
     * channel_data and common_data share this body; only the action name differs.
     */
    private void report(String ac, String channelName, JSONObject payload) {
        try {
            JSONObject params = new JSONObject();
            params.put("channel", channelName);
            params.put("game_id", PhoneInfoUtil.getGameId(context));
            params.put("data", payload);
            CommonApi.getInstance(context).request(ac, params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
