// Stand-in for the common server (commonapi.example) that CommonApi and SdkReporter call: its actions
// (ct=common) join ApiServer's; it keeps channel users, QQ users, exchanged gift codes, role reports and
// stats in memory.
package cn.draritro.stub;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class CommonServer {

    /** "channel:channel uid or token" -> common user id */
    public static final Map<String, String> users = new ConcurrentHashMap<String, String>();
    /** QQ open id -> {nick name, token} */
    public static final Map<String, String[]> qqUsers = new ConcurrentHashMap<String, String[]>();
    /** gift codes exchanged in a game; a code is one that the account centre handed out */
    public static final Set<String> exchanged = ConcurrentHashMap.newKeySet();
    /** every report received, as "ac channel payload" */
    public static final List<String> reports = new CopyOnWriteArrayList<String>();

    static String userId(String channel, String channelUser) {
        return users.computeIfAbsent(channel + ":" + channelUser, k -> String.valueOf(50000 + users.size()));
    }

    static Object report(JSONObject p) {
        String ac = p.optJSONObject("_query").optString("ac");
        p.remove("_query");
        String entry = ac + " " + p.optString("channel") + " " + p;
        reports.add(entry);
        System.out.println("[CommonServer] " + entry);
        return new JSONObject();
    }

    static void register() {
        ApiServer.actions.put("common/login_config", p -> {
            JSONObject s = p.optJSONObject("session");
            String channelUser = s == null ? "" : s.optString("uid", s.optString("userToken"));
            if (s != null && s.optString("channel").equals("4399")
                    && !cn.m4399.operate.OperateCenter.isValidState(channelUser, s.optString("state"))) {
                throw new ApiServer.Fail(1202, "4399会话校验失败");
            }
            return new JSONObject().put("channel", p.optString("channel")).put("game_id", p.optString("game_id"))
                    .put("user_id", channelUser.isEmpty() ? "" : userId(s.optString("channel"), channelUser));
        });
        ApiServer.actions.put("common/login", p -> {
            ApiServer.Account a = ApiServer.accounts.get(p.optString("account"));
            if (a == null || !a.password.equals(p.optString("password"))) {
                throw new ApiServer.Fail(1006, "账号或密码错误");
            }
            return new JSONObject().put("user_id", String.valueOf(a.userId)).put("user_name", a.account);
        });
        ApiServer.actions.put("common/save_qq", p -> {
            qqUsers.put(p.optString("open_id"), new String[]{p.optString("nick_name"), p.optString("token")});
            return new JSONObject();
        });
        ApiServer.actions.put("common/qq_login", p -> {
            String[] qq = qqUsers.get(p.optString("open_id"));
            if (qq == null || !qq[1].equals(p.optString("token"))) {
                throw new ApiServer.Fail(1201, "QQ登录校验失败");
            }
            return new JSONObject().put("user_id", userId(p.optString("channel"), p.optString("open_id"))).put("user_name", qq[0]);
        });
        ApiServer.actions.put("common/gift_code", p -> {
            String code = p.optString("code");
            boolean issued = false;
            for (ApiServer.Account a : ApiServer.accounts.values()) {
                issued |= a.gifts.containsValue(code);
            }
            if (!issued || !exchanged.add(code)) {
                throw new ApiServer.Fail(1301, "礼包码无效或已兑换");
            }
            return new JSONObject().put("code", code);
        });
        for (String ac : new String[]{"role", "channel_data", "common_data", "stats"}) {
            ApiServer.actions.put("common/" + ac, CommonServer::report);
        }
    }
}
