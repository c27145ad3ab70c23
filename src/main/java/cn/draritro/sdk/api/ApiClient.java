/*
 * Builds and sends the SDK's HTTP requests for init, login, register, verification codes,
 * real-name checks, charge checks and statistics logs, and fetches images. Each request method
 * puts its fields plus the shared device and game fields from addCommonParams into a JSON object,
 * encrypts it with a key derived from the current second, and sends the ciphertext and that second
 * as URL query parameters. Calls either run through requestAsync on TaskExecutor with a handler
 * callback, or block the caller through openGetStream/openPostStream and readStreamToString.
 * initSdk sets the static fromId and gameId that every later request carries. Log replies go to
 * handleResult, which clears the matching local statistics on success.
 */
package cn.draritro.sdk.api;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.draritro.sdk.KkkService;
import cn.draritro.sdk.task.TaskExecutor;
import cn.draritro.sdk.entry.AccountInfo;
import cn.draritro.sdk.entry.SavedAccount;
import cn.draritro.sdk.entry.UserEntry;
import cn.draritro.sdk.util.AccountStore;
import cn.draritro.sdk.util.CipherUtil2;
import cn.draritro.sdk.util.DeviceInfo;
import cn.draritro.sdk.util.EncodeUtil;
import cn.draritro.sdk.util.LogStats;
import cn.draritro.sdk.util.Logger;
import cn.draritro.sdk.util.PrefsUtil;
import cn.draritro.sdk.util.SdStorage;
import cn.draritro.sdk.util.StringUtil;
import cn.draritro.sdk.util.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.NoConnectionReuseStrategy;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK 网络请求客户端
 */
public class ApiClient {

    /**
     * Lazily created singleton; the first Context passed to getInstance is kept for the life of
     * the process.
     */
    private static ApiClient instance;
    protected Context context;
    /**
     * Static, so shared by every request; null until initSdk stores the value, and JSONObject.put
     * drops a key whose value is null.
     */
    protected static String gameId;
    protected static String fromId;
    Map bitmapCache = new HashMap();

    /**
     * Starts true and is passed to LogStats.buildLogSummary; set false once a float-view log
     * upload succeeds.
     */
    private boolean floatViewVisible = true;

    /**
     * Protected so that getInstance can control creation here while subclasses can still call it.
     */
    protected ApiClient(Context context) {
        this.context = context;
    }

    /**
     * Works only when the drawable is a BitmapDrawable; any other Drawable subtype throws
     * ClassCastException.
     */
    private Bitmap toBitmap(Drawable drawable) {
        return ((BitmapDrawable) drawable).getBitmap();
    }

    /**
     * Not synchronized: two threads racing on the first call can each build an instance. Later
     * calls ignore their context argument.
     */
    public static ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient(context);
        }
        return instance;
    }

    /**
     * 处理日志上报的返回结果，成功时清除对应的本地统计
     */
    private void handleResult(int type, String content) {
        // Empty content, which readStreamToString returns on no network or failure, leaves the
        // local statistics in place so they are sent again next time.
        if (!TextUtils.isEmpty(content)) {
            try {
                Logger.d(content, "sendLog");
                JSONObject json = new JSONObject(content);
                // getString throws JSONException when "code" is missing; that is caught below and
                // nothing is reset.
                String code = json.getString("code");

                if ("0".equals(code)) {
                    // type matches the caller: 1 from sendFloatViewLog, 2 from
                    // sendRegisterStepLog, 3 from sendMenuLog.
                    if (type == 1) {
                        LogStats.resetLogs(context);
                        // The next buildLogSummary call then receives false instead of true.
                        floatViewVisible = false;
                    } else if (type == 2) {
                        LogStats.resetRegisterStepLog(context);
                    } else if (type == 3) {
                        LogStats.resetMenuLog(context);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 持久化用户信息
     */
    void persistUserInfo(UserEntry userData) {
        // Writes nothing unless external storage is mounted; in that case the user data is simply
        // not persisted.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            String path = Environment.getExternalStorageDirectory() + File.separator + context.getPackageName() + File.separator + "kkk_user_info.properties";
            // The record holds the account, password and token; the same record is then written to
            // two paths.
            SavedAccount record = new SavedAccount(userData.account, userData.password);
            record.setToken(userData.token);
            AccountStore.getInstance(path).saveRecord(record, context);

            // also save to the shared file
            String shareFile = Environment.getExternalStorageDirectory() + "/Android/data/3kwan/USER.DAT";
            // Second copy at a fixed path under the external storage root, independent of the
            // package name.
            AccountStore.getInstance(shareFile).saveRecord(record, context);
        }
    }

    /**
     * 检查网络连接
     *
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // Counts a connecting network as available, so a later request may still fail while the
        // link comes up.
        if (info != null && info.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * 检测手机网络，获取网络类型
     *
     * @param context
     * @return null为无网络，其它值为网络类型
     */
    public static String getNetworkType(Context context) {
        String netType = null;
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return netType;
        }
        // Prefers the extra info (typically the APN or network name) and falls back to the type
        // name when it is null or empty; null is returned only when there is no active network.
        netType = networkInfo.getExtraInfo();
        if (netType == null || netType.length() <= 0) {
            netType = networkInfo.getTypeName();
        }
        return netType;
    }

    /**
     * 添加悬浮球插件version
     */
    private void addWidgetVersion(HashMap params) {
        boolean findWidgetApk = Utils.isPackageInstalled(context,
                "cn.kkk5.charge.widget");
        // A missing widget package and an unreadable version name both report versionCode "1" and
        // versionName "1.0".
        if (!findWidgetApk) {
            params.put("versionCode", "1"); // 没找到插件，默认version是1
            params.put("versionName", "1.0");
        } else {
            String[] nameAndCode = Utils.getNameCode(context,
                    "cn.kkk5.charge.widget");
            // Utils.getNameCode is read as [name, code]; index 1 is used only when index 0 is
            // non-empty.
            if (nameAndCode == null || TextUtils.isEmpty(nameAndCode[0])) {
                params.put("versionCode", "1");
                params.put("versionName", "1.0");
            } else {
                params.put("versionName", nameAndCode[0]);
                params.put("versionCode", nameAndCode[1]);
            }
        }
    }

    /**
     * 获取设备信息
     *
     * @param name
     * @return
     */
    private String getDeviceValue(String name) {
        String value = null;
        // "device" is looked up first in SD-card storage, so it can survive app data clearing;
        // other names go straight to preferences.
        if (name.equals("device")) {
            value = SdStorage.readUtmaData(context);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        // Preferences act as a cache: a non-empty stored value is returned without querying the
        // device again.
        value = PrefsUtil.getString(context, name);
        if (TextUtils.isEmpty(value)) {
            if (name.equals("imei")) {
                value = DeviceInfo.getDeviceId(context);
            } else if (name.equals("mac")) {
                value = DeviceInfo.getMacAddress(context);
            } else if (name.equals("device")) {
                value = DeviceInfo.getDeviceHash(context);
                // A freshly computed device hash is written to SD storage as well as to
                // preferences below.
                SdStorage.saveUtmaData(context, value);
            } else if (name.equals("screen")) {
                value = DeviceInfo.getScreenSize(context);
            } else if (name.equals("model")) {
                value = DeviceInfo.getModel();
                // A model longer than 20 characters is cut to its first 19: a 25-character model
                // becomes 19 characters, while one of exactly 20 is kept whole.
                if (value != null && value.length() > 20) {
                    value = value.substring(0, 19);
                }
            }
            // Whatever was computed is written back; a name outside the five handled ones leaves
            // value as the empty or null preference value.
            PrefsUtil.putString(context, name, value);
        }
        return value;
    }

    /**
     * 创建Httpclient，无网络时返回null
     */
    private static HttpClient createHttpClient(Context context) {
        HttpClient client = null;
        // getNetworkType returns null only when there is no active network, and callers treat a
        // null client as "no network".
        String network = getNetworkType(context);
        if (network == null) {
            return client;
        }
        // isWapProxy reads the active NetworkInfo without a null check; the getNetworkType test
        // above guarantees one exists.
        if (isWapProxy(context)) {
            HttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, 15000);
            HttpConnectionParams.setSoTimeout(params, 15000);
            HttpConnectionParams.setSocketBufferSize(params, 100 * 1024);
            HttpClientParams.setRedirecting(params, true);

            // WAP-style connections go through this fixed proxy on port 80, with longer 15-second
            // connect and read timeouts and a 100 KiB socket buffer.
            HttpHost proxy = new HttpHost("10.0.0.172", 80);
            params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);

            client = new DefaultHttpClient(params);
        } else {
            // Direct connections use a default client with 10-second connect and read timeouts and
            // no proxy.
            client = new DefaultHttpClient();
            HttpParams params = client.getParams();
            params.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
            params.setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);
        }
        // 每次请求新建一个client, 连接不复用: 流关闭时即关闭连接
        ((DefaultHttpClient) client).setReuseStrategy(new NoConnectionReuseStrategy());
        return client;
    }

    private static boolean isWapProxy(Context context) {
        boolean isDefaultProxy = false;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // The extra info is compared case-insensitively with three fixed names; a null extra info
        // means no proxy.
        String proxyHost = ni.getExtraInfo();
        if (proxyHost != null) {
            isDefaultProxy = "cmwap".equalsIgnoreCase(proxyHost)
                    || "3gwap".equalsIgnoreCase(proxyHost)
                    || "uniwap".equalsIgnoreCase(proxyHost);
        }
        return isDefaultProxy;
    }

    public Bitmap downloadBitmap(String url) {
        // Two attempts, with no delay between them unlike openGetStream and openPostStream.
        int times = 2;

        Bitmap img = null;
        InputStream is;
        HttpClient client = createHttpClient(context);
        HttpGet get = new HttpGet(url);
        // A null client (no network) skips the loop entirely and falls through to the bundled
        // fallback image.
        for (int i = 0; client != null && i < times; i++) {
            try {
                HttpResponse httpResponse = client.execute(get);
                int status = httpResponse.getStatusLine().getStatusCode();
                Logger.d("status == " + status);
                if (status == 200) {
                    HttpEntity httpEntiy = httpResponse.getEntity();
                    is = httpEntiy.getContent();
                    img = BitmapFactory.decodeStream(is);
                    is.close();
                    return img;
                }
                // Consuming a non-200 body releases the connection before the retry.
                if (httpResponse.getEntity() != null) {
                    httpResponse.getEntity().consumeContent();
                }
            } catch (ClientProtocolException e) {
                Logger.d(e.getMessage());
            } catch (IOException e) {
                Logger.d(e.getMessage());
            }
        }

        // Reached after both attempts fail or when the stream decodes to null; the fallback
        // drawable is found by resource name in the host app's package.
        if (img == null) {
            Resources res = context.getResources();
            int resId = res.getIdentifier("kkk_nodata_cat", "drawable", context.getPackageName());
            img = toBitmap(context.getResources().getDrawable(resId));
        }
        return img;
    }

    /**
     * Blocking counterpart of login: same fields and encryption, but sent with openPostStream on
     * the calling thread and returned as the raw response text.
     */
    public String loginForResult(int mode, String account, String passwd, String phone, String code, String sign, String timeout) {
        String result = null;
        try {
            JSONObject params = new JSONObject();
            // Integer division drops milliseconds: 12,345,678 ms gives "12345". The same string
            // goes out as ts so the server can derive the key.
            String time = "" + System.currentTimeMillis() / 1000;
            String ts = EncodeUtil.encode(time);
            // The key comes from the encoded time concatenated with itself, then reduced by
            // StringUtil.takeEveryThird; decryptResponse repeats this on the reply's ts.
            String key = StringUtil.takeEveryThird(ts + ts);
            params.put("mode", mode);
            if (mode == 0) {
                params.put("account", account);
                params.put("password", passwd);
            } else {
                params.put("account", phone);
                params.put("code", code);
                params.put("code_sign", sign);
                params.put("code_timeout", timeout);
            }
            if (KkkService.gameInfo != null) {
                params.put("phone_login_cfg", KkkService.gameInfo.getPhoneLoginCfg());
                params.put("reg_auto_passwd_cfg", KkkService.gameInfo.getRegAutoPasswdCfg());
                params.put("reg_ui_cfg", KkkService.gameInfo.getRegUiCfg());
            }
            addCommonParams(params);
            Logger.d("login params: " + params.names());

            HashMap map = new HashMap();
            map.put("ct", "user");
            map.put("ac", "login");
            // Only the encrypted JSON travels in p; ct and ac select the server action in plain
            // text.
            map.put("p", CipherUtil2.encrypt(params.toString(), key));
            map.put("ts", time);
            String url = buildApiUrl(map);

            Logger.d("login url: " + url);

            // The POST has no body; all data is in the URL. The result is "" when there is no
            // network or both attempts fail, and null only on JSONException.
            InputStream is = openPostStream(url, null);
            result = readStreamToString(is);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns "" for a null stream or any read error, never null.
     */
    protected String readStreamToString(InputStream is) {
        String result = "";
        if (is == null) {
            return result;
        }
        StringBuilder sb = new StringBuilder();
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        try {
            String line = null;
            // readLine strips line terminators, so a multi-line body is joined into one line with
            // no separators.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            result = sb.toString();
        } catch (Exception e) {
            result = "";
        } finally {
            // Closes the reader and then the stream, so callers must not reuse the stream passed
            // in.
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Mode 0 means account and password; the phone and code fields are sent as empty strings but
     * unused in that mode.
     */
    public String loginPasswordSync(String username, String password) {
        return loginForResult(0, username, password, "", "", "", "");
    }

    /**
     * A null map yields the bare base URL; otherwise keys are appended in HashMap iteration order,
     * which is not fixed.
     */
    protected String buildApiUrl(Map extraParams) {
        if (extraParams == null) {
            return "http://sdkapi.example/";
        }
        StringBuffer sb = null;
        String key;
        String value;
        Iterator iter = extraParams.keySet().iterator();
        while (iter.hasNext()) {
            key = (String) iter.next();
            value = (String) extraParams.get(key);
            // Values are cast to String, so every map value must be a String or null; null and
            // empty both become an empty value.
            if (TextUtils.isEmpty(value))
                value = "";
            // The first pair is preceded by "?" and each later pair by "&"; {ct=log, ts=5} gives
            // "?ct=log&ts=5" or "?ts=5&ct=log".
            if (sb == null) {
                sb = new StringBuffer();
                sb.append("?");
            } else {
                sb.append("&");
            }
            sb.append(key);
            sb.append("=");
            sb.append(value);
        }
        return "http://sdkapi.example/" + sb.toString();
    }

    /**
     * Runs on the calling thread and blocks it for the whole GET, including retry sleeps.
     */
    public void sendMenuLog() {
        try {
            JSONObject params = new JSONObject();
            String time = "" + System.currentTimeMillis() / 1000;
            String ts = EncodeUtil.encode(time);
            String key = StringUtil.takeEveryThird(ts + ts);
            // Sends 0 when no user is logged in.
            params.put("user_id", KkkService.userData != null ? KkkService.userData.userId : 0);
            Logger.d("send menu log request", "sendLog");
            String statitics = LogStats.buildMenuLog(context);
            params.put("statistics", statitics);
            // An empty menu statistics string sends nothing.
            if (TextUtils.isEmpty(statitics))
                return;

            addCommonParams(params);

            HashMap map = new HashMap();
            map.put("ct", "log");
            map.put("ac", "menu_log");
            map.put("p", CipherUtil2.encrypt(params.toString(), key));
            map.put("ts", time);
            String url = buildLogUrl(map);

            Logger.d("send menu log url: " + url, "sendLog");

            InputStream is = openGetStream(url);
            String result = readStreamToString(is);
            // On a "0" reply the menu statistics are reset; otherwise they are kept for the next
            // send.
            handleResult(3, result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 充值检查请求
     */
    public void checkCharge(int chargeMoney, int userId, ApiCallback listener) {
        try {
            JSONObject params = new JSONObject();
            String time = "" + System.currentTimeMillis() / 1000;
            String ts = EncodeUtil.encode(time);
            String key = StringUtil.takeEveryThird(ts + ts);
            // The result is delivered asynchronously to listener; a JSONException means no request
            // and no callback.
            params.put("user_id", userId);
            params.put("charge_money", chargeMoney);
            addCommonParams(params);

            HashMap map = new HashMap();
            map.put("ct", "user");
            map.put("ac", "charge_check");
            map.put("p", CipherUtil2.encrypt(params.toString(), key));
            map.put("ts", time);
            String url = buildApiUrl(map);

            Logger.d("charge_check url: " + url);

            requestAsync(url, null, listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void addRealName(int mode, int userId, String realName, String idCard, ApiCallback listener) {
        try {
            JSONObject params = new JSONObject();
            String time = "" + System.currentTimeMillis() / 1000;
            String ts = EncodeUtil.encode(time);
            String key = StringUtil.takeEveryThird(ts + ts);

            params.put("user_id", userId);
            params.put("real_name", realName);
            params.put("id_number", idCard);
            // mode is sent under the key "pos", the same key sendVerifyCode uses.
            params.put("pos", mode);
            addCommonParams(params);

            Logger.d("add real name params: " + params.names());

            HashMap map = new HashMap();
            map.put("ct", "user");
            map.put("ac", "real_name");
            map.put("p", CipherUtil2.encrypt(params.toString(), key));
            map.put("ts", time);
            String url = buildApiUrl(map);

            Logger.d("add real name url: " + url);

            requestAsync(url, null, listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录结果处理
     */
    public void applyLoginResult(int type, String result) {
        // A null result does nothing; otherwise AccountInfo.parse fills every field of a new
        // UserEntry, replacing the previous one entirely.
        if (result != null) {
            AccountInfo userInfo = AccountInfo.parse(result);
            UserEntry info = new UserEntry();
            info.token = userInfo.getToken();
            info.uid = userInfo.getUid();
            info.userId = userInfo.getUserId();
            info.sessionId = userInfo.getSessionId();
            info.phone = userInfo.getPhone();
            info.userName = userInfo.getUserName();
            info.account = userInfo.getAccount();
            info.password = userInfo.getPassword();
            info.realName = userInfo.getRealName();
            info.idNumber = userInfo.getIdNumber();
            info.realNameStatus = userInfo.getAuthState();
            info.isBindPhone = userInfo.getIsBindPhone();
            info.isAdult = userInfo.getIsAdult();
            info.age = userInfo.getAge();
            info.extraData = userInfo.getExtraData();
            info.realNameMode = userInfo.getRealNameMode();
            info.rechargeLimit = userInfo.getRechargeLimit();
            info.rechargeLimitFlag = userInfo.getRechargeLimitFlag();
            info.serviceUrl = userInfo.getServiceUrl();
            // Type 6 flags the entry as a new registration; every other type leaves newRegister at
            // its default.
            if (type == 6) {
                info.newRegister = 1;
            }
            // Published to the static KkkService.userData before the background save, so other
            // code sees the new user at once.
            KkkService.userData = info;
            saveUserInfoAsync(info);
        }
    }

    /**
     * 发送公告日志
     */
    public void sendNoticeLog(int type, String id, int uid) {
        try {
            JSONObject params = new JSONObject();
            String time = "" + System.currentTimeMillis() / 1000;
            String ts = EncodeUtil.encode(time);
            String key = StringUtil.takeEveryThird(ts + ts);
            Logger.d("send notice log request", "sendLog");
            params.put("user_id", uid);
            params.put("notice_id", id);
            params.put("type", type);
            addCommonParams(params);
            Logger.d("send notice log params: " + params.toString(), "sendLog");

            HashMap map = new HashMap();
            map.put("ct", "log");
            map.put("ac", "notice_log");
            map.put("p", CipherUtil2.encrypt(params.toString(), key));
            map.put("ts", time);
            String url = buildLogUrl(map);

            Logger.d("send notice log url: " + url, "sendLog");

            // Fire-and-forget: with a null listener the reply is not handled and the local notice
            // state is not touched.
            requestAsync(url, null, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送验证码
     */
    public void sendVerifyCode(int mode, String phone, ApiCallback listener) {
        try {
            JSONObject params = new JSONObject();
            String time = "" + System.currentTimeMillis() / 1000;
            String ts = EncodeUtil.encode(time);
            String key = StringUtil.takeEveryThird(ts + ts);
            params.put("phone", phone);
            params.put("pos", mode);
            addCommonParams(params);
            Logger.d("send code params: " + params.toString());

            HashMap map = new HashMap();
            // Unlike the user actions there is no "ac" key; ct alone selects sending the code.
            map.put("ct", "send_code");
            map.put("p", CipherUtil2.encrypt(params.toString(), key));
            map.put("ts", time);
            String url = buildApiUrl(map);

            Logger.d("send code url: " + url);

            requestAsync(url, null, listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录请求
     */
    public void login(int mode, String account, String passwd, String phone, String code, String sign, String timeout, ApiCallback listener) {
        try {
            JSONObject params = new JSONObject();
            String time = "" + System.currentTimeMillis() / 1000;
            String ts = EncodeUtil.encode(time);
            String key = StringUtil.takeEveryThird(ts + ts);
            params.put("mode", mode);
            // Mode 0 sends account and password; any other mode sends the phone number as
            // "account" with the code, its sign and its timeout.
            if (mode == 0) {
                params.put("account", account);
                params.put("password", passwd);
            } else {
                params.put("account", phone);
                params.put("code", code);
                params.put("code_sign", sign);
                params.put("code_timeout", timeout);
            }
            if (KkkService.gameInfo != null) {
                params.put("phone_login_cfg", KkkService.gameInfo.getPhoneLoginCfg());
                params.put("reg_auto_passwd_cfg", KkkService.gameInfo.getRegAutoPasswdCfg());
                params.put("reg_ui_cfg", KkkService.gameInfo.getRegUiCfg());
            }
            addCommonParams(params);
            Logger.d("login params: " + params.names());

            HashMap map = new HashMap();
            map.put("ct", "user");
            map.put("ac", "login");
            map.put("p", CipherUtil2.encrypt(params.toString(), key));
            map.put("ts", time);
            String url = buildApiUrl(map);

            Logger.d("login url: " + url);

            requestAsync(url, null, listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册请求
     */
    public void register(int mode, String account, String passwd, String phone, String code, String codeSign, String codeTimeout, boolean authentIndentity, String realName, String idCard, ApiCallback listener) {
        try {
            JSONObject params = new JSONObject();
            String time = "" + System.currentTimeMillis() / 1000;
            String ts = EncodeUtil.encode(time);
            String key = StringUtil.takeEveryThird(ts + ts);
            params.put("mode", mode);
            if (mode == 0) {
                params.put("account", account);
                params.put("password", passwd);
            } else {
                params.put("account", phone);
                params.put("code", code);
                params.put("code_sign", codeSign);
                params.put("code_timeout", codeTimeout);
            }
            // Identity fields are added only when requested; otherwise the realName and idCard
            // arguments are ignored.
            if (authentIndentity) {
                params.put("real_name", realName);
                params.put("id_number", idCard);
            }
            if (KkkService.gameInfo != null) {
                params.put("phone_login_cfg", KkkService.gameInfo.getPhoneLoginCfg());
                params.put("reg_auto_passwd_cfg", KkkService.gameInfo.getRegAutoPasswdCfg());
                params.put("reg_ui_cfg", KkkService.gameInfo.getRegUiCfg());
            }
            addCommonParams(params);
            Logger.d("register params: " + params.names());

            HashMap map = new HashMap();
            map.put("ct", "user");
            map.put("ac", "register");
            map.put("p", CipherUtil2.encrypt(params.toString(), key));
            map.put("ts", time);
            String url = buildApiUrl(map);

            Logger.d("register url: " + url);

            requestAsync(url, null, listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 在后台线程执行查询，结果通过主线程的Handler回调给监听器
     */
    public void checkRedPoints(Context context, RedPointListener listener) {
        // The handler is bound to the main looper, so the listener is called on the UI thread
        // after the background runnable finishes.
        TweetCheckHandler handler = new TweetCheckHandler(this, Looper.getMainLooper(), listener, context);
        TaskExecutor.getInstance().execute(new RedDotUpdateRunnable(this, handler));
    }

    /**
     * 在后台线程保存用户信息
     */
    public void saveUserInfoAsync(UserEntry userInfo) {
        // The save runs on TaskExecutor so that disk writes stay off the calling thread.
        TaskExecutor.getInstance().execute(new EntryDispatchRunnable(this, userInfo));
    }

    /**
     * 下载具体图片，不做状态切换
     */
    public void loadImage(String url, ImageView iv) {
        // An empty URL is ignored; the ImageView is not changed.
        if (TextUtils.isEmpty(url))
            return;
        ImageLoadHandler handler = new ImageLoadHandler(this);
        TaskExecutor.getInstance().execute(new ImageFetchRunnable(this, url, iv, handler));
    }

    /**
     * 下载可作为普通和点击状态切换的图片
     */
    public void loadImageWithFallback(String defaultUrl, String clickUrl, ImageView iv) {
        // Both URLs must be non-empty; otherwise neither image is loaded.
        if (TextUtils.isEmpty(defaultUrl) || TextUtils.isEmpty(clickUrl))
            return;
        StateDrawableHandler handler = new StateDrawableHandler(this);
        // Two separate tasks share one handler, one for the normal image and one for the clicked
        // image.
        TaskExecutor.getInstance().execute(new DefaultImageRunnable(this, defaultUrl, iv, handler));
        TaskExecutor.getInstance().execute(new ClickImageRunnable(this, clickUrl, iv, handler));
    }

    /**
     * SDK初始化请求
     */
    public void initSdk(String from_id, String game_id,
                        ApiCallback listener) {
        // Must run before other requests: addCommonParams reads these statics, and before this
        // call both ids are null and dropped from the JSON.
        ApiClient.fromId = from_id;
        ApiClient.gameId = game_id;
        JSONObject params = new JSONObject();
        String time = "" + System.currentTimeMillis() / 1000;
        String ts = EncodeUtil.encode(time);
        String key = StringUtil.takeEveryThird(ts + ts);
        // No try/catch is needed here because addCommonParams handles its own JSONException.
        addCommonParams(params);
        Logger.d("init params: " + params.toString());

        HashMap map = new HashMap();
        map.put("ct", "init");
        map.put("p", CipherUtil2.encrypt(params.toString(), key));
        map.put("ts", time);
        // The widget version goes into the plain URL map, not into the encrypted payload.
        addWidgetVersion(map);
        String url = buildApiUrl(map);

        Logger.d("init url: " + url);

        requestAsync(url, null, listener);
    }

    /**
     * 账号密码登录请求
     */
    public void loginByPassword(String account, String passwd,
                                ApiCallback listener) {
        // Password login via the asynchronous login with mode 0.
        login(0, account, passwd, "", "", "", "", listener);
    }

    /**
     * 以验证码方式发送注册请求
     */
    public void loginByCode(String phone, String code, String sign, String timeout, ApiCallback listener) {
        // Despite the name, this sends a register request with mode 1 and no identity fields.
        register(1, "", "", phone, code, sign, timeout, false, "", "", listener);
    }

    /**
     * 验证码注册并实名认证
     */
    public void registerByCodeWithIdentity(String phone, String code, String sign, String timeout, String realName, String idCard, ApiCallback listener) {
        // Code registration with identity: mode 1 and authentIndentity set to true.
        register(1, "", "", phone, code, sign, timeout, true, realName, idCard, listener);
    }

    /**
     * 账号密码注册
     */
    public void registerByPassword(String account, String passwd, ApiCallback listener) {
        // Mode 0 register with empty phone fields and no identity data.
        register(0, account, passwd, "", "", "", "", false, "", "", listener);
    }

    /**
     * 账号密码注册并实名认证
     */
    public void registerWithIdentity(String account, String passwd, String realName, String idCard, ApiCallback listener) {
        // Mode 0 register that also sends the real name and ID number.
        register(0, account, passwd, "", "", "", "", true, realName, idCard, listener);
    }

    /**
     * 快速登录发送code、sign到服务器
     */
    public void loginByCodeAsync(String phone, String code, String sign, String timeout, ApiCallback listener) {
        // Asynchronous code login through login with mode 1.
        login(1, "", "", phone, code, sign, timeout, listener);
    }

    /**
     * 为请求添加公共字段
     */
    public void addCommonParams(JSONObject params) {
        try {
            // Each device value comes from getDeviceValue, so the first request may query the
            // device and later ones read the cached preference.
            params.put("from_id", fromId);
            params.put("game_id", gameId);
            params.put("imei", getDeviceValue("imei"));
            params.put("mac", getDeviceValue("mac"));
            params.put("device", getDeviceValue("device"));
            params.put("screen", getDeviceValue("screen"));
            params.put("model", getDeviceValue("model"));
            params.put("platform", "2");
            params.put("system", DeviceInfo.getOsVersion());
            params.put("system_language", Locale.getDefault().getLanguage());
            params.put("net", DeviceInfo.getNetworkType(context));
            params.put("operator", DeviceInfo.getSimOperator(context));
            params.put("location", DeviceInfo.getLocationString(context));
            // Version info of the host app's own package; game_version is "" when it cannot be
            // read.
            String[] game = Utils.getNameCode(context, context.getPackageName());
            params.put("game_version", game == null ? "" : game[0]);
            params.put("version", "4.0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the open body stream of the first 200 response, or null when there is no network or
     * both attempts fail; the caller must close it.
     */
    protected InputStream openGetStream(String url) {
        if (!isNetworkAvailable(context)) {
            Logger.d("没有网络!");
            return null;
        }
        HttpClient client = createHttpClient(context);
        if (client == null) {
            return null;
        }
        InputStream is = null;
        HttpGet get = new HttpGet(url);
        // This header is set on a GET with no body.
        get.setHeader("content-type", "application/json");
        int times = 2;
        // Two attempts with a 2-second sleep after each failure, including the last, so a double
        // failure blocks for at least 4 seconds plus timeouts.
        for (int i = 0; i < times; i++) {
            try {
                HttpResponse httpResponse = client.execute(get);
                int status = httpResponse.getStatusLine().getStatusCode();
                Logger.d("status == " + status);
                if (status == 200) {
                    HttpEntity httpEntiy = httpResponse.getEntity();
                    is = httpEntiy.getContent();
                    return is;
                }
                // The body of a non-200 reply is drained so the connection is released before
                // retrying.
                if (httpResponse.getEntity() != null) {
                    httpResponse.getEntity().consumeContent();
                }
            } catch (ClientProtocolException e) {
                Logger.d(e.getMessage());
            } catch (IOException e) {
                Logger.d(e.getMessage());
            }
            // An interrupt only cuts the sleep short; the loop continues and the interrupt flag is
            // not restored.
            try {
                Thread.sleep(2 * 1000);
            } catch (InterruptedException e) {
            }
        }

        return is;
    }

    /**
     * Same retry and return rules as openGetStream, but as a POST; a null params string sends no
     * body.
     */
    protected InputStream openPostStream(String url, String params) {
        if (!isNetworkAvailable(context)) {
            Logger.d("没有网络!");
            return null;
        }
        InputStream is = null;
        HttpClient client = createHttpClient(context);
        if (client == null) {
            return is;
        }
        HttpPost post = new HttpPost(url);
        // The body, if any, is the platform-default encoding of params.
        post.setHeader("content-type", "text/html");

        try {
            if (params != null) {
                post.setEntity(new ByteArrayEntity(params.getBytes()));
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        int times = 2;
        for (int i = 0; i < times; i++) {
            try {
                HttpResponse httpResponse = client.execute(post);
                int status = httpResponse.getStatusLine().getStatusCode();
                Logger.d("status == " + status);
                if (status == 200) {
                    HttpEntity httpEntiy = httpResponse.getEntity();
                    is = httpEntiy.getContent();
                    return is;
                }
                if (httpResponse.getEntity() != null) {
                    httpResponse.getEntity().consumeContent();
                }
            } catch (ClientProtocolException e) {
                Logger.d(e.getMessage());
            } catch (IOException e) {
                Logger.d(e.getMessage());
            }
            try {
                Thread.sleep(2 * 1000);
            } catch (InterruptedException e) {
            }
        }

        return is;
    }

    /**
     * Same query building as buildApiUrl, but on the log server base URL.
     */
    protected String buildLogUrl(HashMap extraParams) {
        if (extraParams == null) {
            return "http://sdklog.example/";
        }
        StringBuffer sb = null;
        String key;
        String value;
        Iterator iter = extraParams.keySet().iterator();
        while (iter.hasNext()) {
            key = (String) iter.next();
            value = (String) extraParams.get(key);
            if (TextUtils.isEmpty(value))
                value = "";
            if (sb == null) {
                sb = new StringBuffer();
                sb.append("?");
            } else {
                sb.append("&");
            }
            sb.append(key);
            sb.append("=");
            sb.append(value);
        }
        return "http://sdklog.example/" + sb.toString();
    }

    public void sendFloatViewLog() {
        try {
            JSONObject params = new JSONObject();
            String time = "" + System.currentTimeMillis() / 1000;
            String ts = EncodeUtil.encode(time);
            String key = StringUtil.takeEveryThird(ts + ts);
            // user_id is 0 while no user is logged in.
            params.put("user_id", KkkService.userData != null ? KkkService.userData.userId : 0);
            Logger.d("send float view log request", "sendLog");
            // floatViewVisible is true until the first successful upload and false afterwards.
            String statitics = LogStats.buildLogSummary(floatViewVisible, context);
            if (TextUtils.isEmpty(statitics))
                return;
            params.put("statistics", statitics);
            addCommonParams(params);
            Logger.d("send float view log params: " + params.toString(), "sendLog");

            HashMap map = new HashMap();
            map.put("ct", "log");
            map.put("ac", "buoy_log");
            map.put("p", CipherUtil2.encrypt(params.toString(), key));
            map.put("ts", time);
            String url = buildLogUrl(map);

            Logger.d("send float view log url: " + url, "sendLog");

            InputStream is = openGetStream(url);
            String result = readStreamToString(is);
            // Type 1 resets all local log statistics and clears floatViewVisible when the server
            // replies with code "0".
            handleResult(1, result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解密服务器返回的数据
     */
    public String decryptResponse(String response) throws JSONException {
        // Expects {"data":{"d":..., "ts":...}}; a missing field throws JSONException to the
        // caller.
        JSONObject jsonObject = new JSONObject(response);
        JSONObject data = jsonObject.getJSONObject("data");
        String d = data.getString("d");
        String ts = data.getString("ts");
        // The key is derived from the server's ts exactly as the request methods derive theirs, so
        // both sides agree for a given ts.
        String timestamp = EncodeUtil.encode(ts);
        String key = StringUtil.takeEveryThird(timestamp + timestamp);
        d = CipherUtil2.decrypt(d, key);
        // Logs only the length, never the decrypted content; 0 also covers a null result.
        Logger.d("decrypt result: " + (d == null ? 0 : d.length()) + " chars");
        return d;

    }

    public void sendRegisterStepLog() {
        try {
            JSONObject params = new JSONObject();
            String time = "" + System.currentTimeMillis() / 1000;
            String ts = EncodeUtil.encode(time);
            String key = StringUtil.takeEveryThird(ts + ts);
            Logger.d("send login register log request", "sendLog");
            // user_id is always 0 here, unlike the other logs, which send the current user.
            params.put("user_id", 0);
            String statitics = LogStats.buildRegisterStepLog(context);
            if (TextUtils.isEmpty(statitics))
                return;
            params.put("statistics", statitics);
            if (KkkService.gameInfo != null) {
                params.put("phone_login_cfg", KkkService.gameInfo.getPhoneLoginCfg());
                params.put("reg_auto_passwd_cfg", KkkService.gameInfo.getRegAutoPasswdCfg());
                params.put("reg_ui_cfg", KkkService.gameInfo.getRegUiCfg());
            }
            addCommonParams(params);
            Logger.d("send login register log params: " + params.toString(), "sendLog");

            HashMap map = new HashMap();
            map.put("ct", "log");
            map.put("ac", "reg_step_log");
            map.put("p", CipherUtil2.encrypt(params.toString(), key));
            map.put("ts", time);
            String url = buildLogUrl(map);

            Logger.d("send login register log url: " + url, "sendLog");

            InputStream is = openGetStream(url);
            String result = readStreamToString(is);
            handleResult(2, result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 异步发送请求，无网络时直接以空字符串回调
     */
    public void requestAsync(String url, String params, ApiCallback listener) {
        // With no network the listener, if any, receives "" synchronously on the calling thread
        // and no task is queued.
        if (!isNetworkAvailable(context)) {
            if (listener != null) {
                listener.onResult("");
            }
            return;
        }
        // The handler carries the result back to listener, which may be null, as in sendNoticeLog.
        StringCallbackHandler handler = new StringCallbackHandler(this, listener);
        TaskExecutor.getInstance().execute(new RequestRunnable(this, url, params, handler));
    }
}
