// Stand-in for the platform's API server (sdkapi.example, sdklog.example, files.gamesdk.example):
// a loopback HTTP server with in-memory state, speaking the protocol the account SDK's ApiClient
// and KkkApiClient use (query ct/ac/p/ts, p and the reply's data.d ciphered with the SDK's own
// EncodeUtil, StringUtil and CipherUtil2).
package cn.draritro.stub;

import cn.draritro.sdk.util.CipherUtil2;
import cn.draritro.sdk.util.EncodeUtil;
import cn.draritro.sdk.util.StringUtil;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiServer {

    /** A refused request: the reply carries code and msg and no data. */
    public static class Fail extends Exception {
        final int code;

        public Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request kind, keyed "ct/ac" (or "ct" alone); answers a JSONObject or JSONArray payload. */
    public interface Action {
        Object run(JSONObject p) throws Exception;
    }

    public static class Account {
        public int userId;
        public String account, password, phone = "", email = "", realName = "", idNumber = "";
        public String birthday = "", sex = "", occupation = "", province = "", city = "";
        public int rechargeLimit = -1;
        public final List<String[]> devices = new ArrayList<String[]>();
        public final Map<String, String> gifts = new HashMap<String, String>();
    }

    public static final Map<String, Action> actions = new ConcurrentHashMap<String, Action>();
    public static final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
    /** phone -> {code, code_sign, timeout} of the last SMS sent */
    public static final Map<String, String[]> smsCodes = new ConcurrentHashMap<String, String[]>();
    /** every log request received, as "ac user_id statistics|notice_id" */
    public static final List<String> logs = new CopyOnWriteArrayList<String>();
    /** games that have called init, for update.json */
    public static final List<String> games = new CopyOnWriteArrayList<String>();
    /** the init notice; an empty image makes it a text notice */
    public static String noticeTitle = "公告", noticeContent = "欢迎来到游戏", noticeImage = "";
    public static long tweetTime, packageTime;
    /** init's register settings, and the real-name mode (1 forced, 2 optional) a user without a real name logs in with */
    public static int registerMode = 0, safeRegister = 0, realNameMode = 2;

    private static HttpServer server;
    private static int nextUserId = 10000;
    private static final Random random = new Random();

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        // One run at a time owns port 80 on this machine: wait up to ten minutes while another holds it.
        for (int waited = 0; server == null; waited++) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            } catch (Exception e) {
                if (waited == 600) {
                    throw new RuntimeException("ApiServer: cannot listen on 127.0.0.1:80", e);
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ie) {
                    throw new RuntimeException(ie);
                }
            }
        }
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", ApiServer::serve);
        tweetTime = packageTime = System.currentTimeMillis() / 1000;
        registerActions();
        server.start();
        System.out.println("[ApiServer] listening on 127.0.0.1:80");
    }

    static String url(String path) {
        return "http://files.gamesdk.example/" + path;
    }

    private static void serve(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.endsWith("/sdk/update.json")) {
                JSONObject o = new JSONObject();
                for (String g : games) {
                    o.put(g, new JSONObject().put("tweet", tweetTime).put("package", packageTime));
                }
                reply(ex, "application/json", o.toString().getBytes("UTF-8"));
            } else if (path.endsWith(".png")) {
                reply(ex, "image/png", png(path.hashCode()));
            } else {
                reply(ex, "application/json", api(ex.getRequestURI().getRawQuery()).getBytes("UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private static void reply(HttpExchange ex, String type, byte[] body) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    private static byte[] png(int seed) throws Exception {
        BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 32; y++) {
                img.setRGB(x, y, 0x3060c0 ^ (seed & 0x7f7f7f));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static String key(String ts) {
        String e = EncodeUtil.encode(ts);
        return StringUtil.takeEveryThird(e + e);
    }

    /** Decrypts p, runs the action, answers {code,msg,data:{d,ts}} (no data on failure). */
    static String api(String query) throws Exception {
        Map<String, String> q = new HashMap<String, String>();
        for (String kv : query == null ? new String[0] : query.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                q.put(kv.substring(0, i), kv.substring(i + 1));
            }
        }
        String name = q.get("ct") + (q.containsKey("ac") ? "/" + q.get("ac") : "");
        JSONObject answer = new JSONObject();
        Action action = actions.get(name);
        try {
            if (action == null) {
                throw new Fail(404, "未知请求 " + name);
            }
            String plain = CipherUtil2.decrypt(String.valueOf(q.get("p")), key(String.valueOf(q.get("ts"))));
            if (plain.isEmpty()) {
                throw new Fail(400, "参数解密失败");
            }
            JSONObject p = new JSONObject(plain);
            p.put("_query", new JSONObject(q));
            Object data = action.run(p);
            String ts = String.valueOf(System.currentTimeMillis() / 1000);
            answer.put("code", 0).put("msg", "");
            answer.put("data", new JSONObject().put("d", CipherUtil2.encrypt(data.toString(), key(ts))).put("ts", ts));
        } catch (Fail f) {
            answer.put("code", f.code).put("msg", f.getMessage());
        }
        return answer.toString();
    }

    static Account user(JSONObject p) throws Fail {
        int id = p.optInt("user_id");
        for (Account a : accounts.values()) {
            if (a.userId == id) {
                return a;
            }
        }
        throw new Fail(1001, "用户不存在");
    }

    static void checkCode(JSONObject p, String phone) throws Fail {
        String[] sent = smsCodes.get(phone);
        if (sent == null || !sent[0].equals(p.optString("code")) || !sent[1].equals(p.optString("code_sign"))) {
            throw new Fail(1002, "验证码错误");
        }
        smsCodes.remove(phone);
    }

    static JSONObject userPayload(Account a, JSONObject p) throws Exception {
        String[] device = {p.optString("model"), new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date())};
        a.devices.add(0, device);
        int age = age(a.idNumber);
        return new JSONObject().put("token", EncodeUtil.encode(a.account + System.nanoTime()))
                .put("user_id", a.userId).put("uid", String.valueOf(a.userId)).put("session_id", EncodeUtil.encode("s" + System.nanoTime()))
                .put("phone", a.phone).put("user_name", a.account).put("account", a.account).put("password", a.password)
                .put("real_name", a.realName).put("id_number", a.idNumber).put("auth_state", a.realName.isEmpty() ? 0 : 1)
                .put("is_bind_phone", a.phone.isEmpty() ? 0 : 1).put("is_adult", age >= 18 ? 1 : 0).put("extra_data", "")
                .put("real_name_mode", a.realName.isEmpty() ? realNameMode : 0).put("real_name_status", a.realName.isEmpty() ? 0 : 1)
                .put("age", age).put("email", a.email).put("recharge_limit", a.rechargeLimit);
    }

    static int age(String idNumber) {
        if (idNumber.length() != 18) {
            return 0;
        }
        Calendar now = Calendar.getInstance();
        int born = Integer.parseInt(idNumber.substring(6, 14));
        int today = now.get(Calendar.YEAR) * 10000 + (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
        return (today - born) / 10000;
    }

    static Account newAccount(String account, String password) throws Fail {
        if (accounts.containsKey(account)) {
            throw new Fail(1003, "账号已存在");
        }
        Account a = new Account();
        synchronized (ApiServer.class) {
            a.userId = ++nextUserId;
        }
        a.account = account;
        a.password = password;
        accounts.put(account, a);
        return a;
    }

    static Object log(JSONObject p) {
        String ac = p.optJSONObject("_query").optString("ac");
        String entry = ac + " " + p.optInt("user_id") + " " + p.optString("statistics", p.optString("notice_id"));
        logs.add(entry);
        System.out.println("[ApiServer] log " + entry);
        return new JSONObject();
    }

    static JSONObject ok() {
        return new JSONObject();
    }

    private static void registerActions() {
        actions.put("init", p -> {
            if (p.optString("game_id").isEmpty() || p.optString("from_id").isEmpty()) {
                throw new Fail(1000, "游戏参数错误");
            }
            if (!games.contains(p.optString("game_id"))) {
                games.add(p.optString("game_id"));
            }
            String web = "http://files.gamesdk.example/web/";
            JSONArray menus = new JSONArray();
            String[][] m = {{"1", "1", "动态"}, {"2", "4", "礼包"}, {"3", "3", "攻略"}, {"4", "2", "账号"}};
            for (String[] e : m) {
                menus.put(new JSONObject().put("menu_id", e[0]).put("type", e[1]).put("title", e[2])
                        .put("icon", url("img/menu" + e[0] + ".png")).put("icon_pressed", url("img/menu" + e[0] + "_on.png")).put("url", web + "menu" + e[0]));
            }
            return new JSONObject()
                    .put("notice", new JSONObject().put("notice_id", "1").put("title", noticeTitle).put("content", noticeContent)
                            .put("portrait_image", noticeImage).put("landscape_image", noticeImage).put("url", web + "notice").put("open_type", "0"))
                    .put("menus", menus)
                    .put("float_ad", new JSONObject().put("image", url("img/ad.png")).put("url", web + "ad"))
                    .put("help_url", web + "help").put("agreement_url", web + "agreement").put("privacy_url", web + "privacy")
                    .put("phone_login_cfg", "1").put("reg_auto_passwd_cfg", "1").put("reg_ui_cfg", "1")
                    .put("register_mode", registerMode).put("safe_register", safeRegister).put("phone_register", 1).put("phone_register_flag", 1).put("random_password", 1)
                    .put("update", new JSONObject().put("enabled", 0).put("version_code", 1).put("version_name", "1.0").put("apk_name", "charge")
                            .put("content", "").put("url", url("apk/charge.apk")))
                    .put("tips", "").put("channel", p.optString("from_id")).put("charge_type", "0");
        });
        actions.put("send_code", p -> {
            String phone = p.optString("phone");
            if (!phone.matches("1[0-9]{10}")) {
                throw new Fail(1004, "手机号码格式错误");
            }
            String[] sent = {String.format("%06d", random.nextInt(1000000)), EncodeUtil.encode(phone + System.nanoTime()), "300"};
            smsCodes.put(phone, sent);
            System.out.println("[ApiServer] SMS to " + phone + ": code " + sent[0]);
            return new JSONObject().put("code_sign", sent[1]).put("timeout", sent[2]);
        });
        actions.put("user/register", p -> {
            Account a;
            if (p.optInt("mode") == 0) {
                if (!p.optString("account").matches("[A-Za-z0-9]{5,20}") || !p.optString("password").matches("[A-Za-z0-9]{6,20}")) {
                    throw new Fail(1005, "账号或密码格式错误");
                }
                a = newAccount(p.optString("account"), p.optString("password"));
            } else {
                checkCode(p, p.optString("account"));
                a = newAccount(p.optString("account"), EncodeUtil.encode(p.optString("account")).substring(0, 8));
                a.phone = p.optString("account");
            }
            if (p.has("real_name")) {
                a.realName = p.optString("real_name");
                a.idNumber = p.optString("id_number");
            }
            return userPayload(a, p);
        });
        actions.put("user/login", p -> {
            Account a = accounts.get(p.optString("account"));
            if (p.optInt("mode") == 0) {
                if (a == null || !a.password.equals(p.optString("password"))) {
                    throw new Fail(1006, "账号或密码错误");
                }
            } else {
                checkCode(p, p.optString("account"));
                for (Account b : accounts.values()) {
                    if (b.phone.equals(p.optString("account"))) {
                        a = b;
                    }
                }
                if (a == null) {
                    a = newAccount(p.optString("account"), EncodeUtil.encode(p.optString("account")).substring(0, 8));
                    a.phone = p.optString("account");
                }
            }
            return userPayload(a, p);
        });
        actions.put("user/real_name", p -> {
            Account a = user(p);
            if (p.optString("real_name").isEmpty() || age(p.optString("id_number")) <= 0) {
                throw new Fail(1007, "身份信息有误");
            }
            a.realName = p.optString("real_name");
            a.idNumber = p.optString("id_number");
            return new JSONObject().put("real_name_status", "1").put("age", age(a.idNumber));
        });
        actions.put("user/charge_check", p -> {
            Account a = user(p);
            boolean over = a.rechargeLimit >= 0 && p.optInt("charge_money") > a.rechargeLimit * 100;
            return new JSONObject().put("charge_real_name_cfg", a.realName.isEmpty() ? 2 : 0)
                    .put("charge_limit_cfg", new JSONObject().put("type", over ? 1 : 0).put("mode", over ? 2 : 0));
        });
        for (String ac : new String[]{"notice_log", "buoy_log", "reg_step_log", "menu_log"}) {
            actions.put("log/" + ac, ApiServer::log);
        }
        actions.put("user/charge_limit", p -> {
            user(p).rechargeLimit = p.optInt("count");
            return ok();
        });
        actions.put("cfg/charge_limit", p -> new JSONArray().put("100").put("500").put("1000").put("-1"));
        actions.put("gonglue", p -> {
            JSONArray a = new JSONArray();
            for (int i = 1; p.optInt("page") <= 3 && i <= 10; i++) {
                int n = (p.optInt("page") - 1) * 10 + i;
                a.put(new JSONObject().put("title", "攻略" + p.optInt("type") + "-" + n).put("reader", String.valueOf(100 + n))
                        .put("time", "2024-01-" + (10 + i)).put("url", "http://files.gamesdk.example/web/gonglue" + n));
            }
            return a;
        });
        actions.put("user/password", p -> {
            Account a = user(p);
            if (p.optInt("mode") == 0 && !a.password.equals(p.optString("old_password"))) {
                throw new Fail(1101, "原密码错误");
            }
            if (p.optInt("mode") == 1) {
                checkCode(p, a.phone);
            }
            if (p.optInt("mode") != 2) {
                a.password = p.optString("new_password");
            }
            return ok();
        });
        actions.put("user/bind_phone", p -> {
            checkCode(p, p.optString("phone"));
            user(p).phone = p.optString("phone");
            return ok();
        });
        actions.put("user/unbind_phone", p -> {
            checkCode(p, p.optString("phone"));
            user(p).phone = "";
            return ok();
        });
        actions.put("user/bind_mail", p -> {
            user(p).email = p.optString("email");
            return ok();
        });
        actions.put("user/unbind_mail", p -> {
            user(p).email = "";
            return ok();
        });
        actions.put("user/update_info", p -> {
            Account a = user(p);
            a.province = p.optString("province");
            a.city = p.optString("city");
            a.birthday = p.optString("birthday");
            a.sex = p.optString("sex");
            a.occupation = p.optString("occupation");
            return ok();
        });
        actions.put("user/user_info", p -> {
            Account a = user(p);
            return new JSONObject().put("birthday", a.birthday).put("sex", a.sex).put("occupation", a.occupation)
                    .put("province", a.province).put("city", a.city).put("email", a.email);
        });
        actions.put("tweet", p -> {
            JSONArray a = new JSONArray();
            for (int i = 1; p.optInt("page") <= 3 && i <= 5; i++) {
                int n = (p.optInt("page") - 1) * 5 + i;
                a.put(new JSONObject().put("title", "动态" + n).put("date", "2024-02-" + (10 + i)).put("image", url("img/tweet" + n + ".png"))
                        .put("url", "http://files.gamesdk.example/web/tweet" + n).put("items", new JSONArray()));
            }
            return a;
        });
        actions.put("package", p -> {
            JSONArray game = new JSONArray(), other = new JSONArray();
            for (int i = 1; i <= 3; i++) {
                JSONObject g = new JSONObject().put("id", "g" + i).put("name", "礼包" + i).put("content", "金币x" + (100 * i))
                        .put("start_time", "2024-01-01").put("end_time", "2030-12-31").put("remaining", 100).put("state", 1)
                        .put("worth", String.valueOf(10 * i)).put("exchange_content", "在游戏设置中兑换").put("community_url", "").put("url", "");
                (i < 3 ? game : other).put(g);
            }
            return new JSONObject().put("game_gifts", game).put("other_gifts", other);
        });
        actions.put("package/receive", p -> {
            Account a = user(p);
            String id = p.optString("package_id");
            boolean had = a.gifts.containsKey(id);
            if (!had) {
                a.gifts.put(id, EncodeUtil.encode(id + a.userId).substring(0, 12).toUpperCase());
            }
            return new JSONObject().put("status", had ? 1 : 0).put("code", a.gifts.get(id));
        });
        actions.put("cfg/zone", p -> new JSONArray()
                .put(new JSONObject().put("province", "广东").put("city", new JSONArray().put("广州").put("深圳")))
                .put(new JSONObject().put("province", "北京")));
        actions.put("cfg/occupation", p -> new JSONArray().put("学生").put("教师").put("工程师").put("其他"));
        actions.put("user/login_device", p -> {
            JSONArray a = new JSONArray();
            for (String[] d : user(p).devices) {
                a.put(new JSONObject().put("name", d[0]).put("time", d[1]));
            }
            return a;
        });
        CommonServer.register();
    }
}
