/*
 * Adapts the common SDK interface to YSDK for two channels. init loads the stored login and
 * registers a listener, login posts to loginHandler, and YSDK's answers come back through
 * LoginPayListener. A successful login is saved to preferences, kept in the static loginInfo and
 * passed by sendLogin to LoginUtil, which finishes it with the common server. Payments go through
 * YSDKApi.recharge and end as handler messages 9000 or 9001. init must run before login, charge or
 * a pay notification, since it creates loginHandler and the listener.
 */
package cn.draritro.commonsdk.impl;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import cn.draritro.commonsdk.api.CommonSdkCallBack;
import cn.draritro.commonsdk.api.CommonSdkInterface;
import cn.draritro.commonsdk.entry.CommonBackLoginInfo;
import cn.draritro.commonsdk.entry.CommonSdkChargeInfo;
import cn.draritro.commonsdk.entry.CommonSdkExtendData;
import cn.draritro.commonsdk.entry.CommonSdkInitInfo;
import cn.draritro.commonsdk.entry.CommonSdkLoginInfo;
import cn.draritro.commonsdk.entry.QQuserInfo;
import cn.draritro.commonsdk.util.LogUtil;
import cn.draritro.commonsdk.util.LoginUtil;
import cn.draritro.commonsdk.util.PhoneInfoUtil;
import cn.draritro.commonsdk.util.StatsReporter;

import com.tencent.ysdk.api.YSDKApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Channels 33 (yaowanqq) and 117 (ysdk): QQ or WeChat sign-in through YSDK, chosen in LoginDialog; the
 * login is stored, so the next open logs in by itself. LoginPayListener hears YSDK's login and pay notifications.
 */
public class LoginManager implements CommonSdkInterface {

    volatile boolean windowShowing = false;
    LoginDialog loginDialog;
    Handler loginHandler;
    CommonSdkCallBack callBack;
    /**
     * True when login starts with a stored login type; cleared by clearTicket.
     */
    boolean autoLogin = false;
    String currentLoginType;
    final int channelCode;
    Activity activity;
    LoginPayListener loginPayListener;

    /**
     * Static, so every LoginManager shares it; replaced in init, clearTicket and OnLoginNotify.
     */
    static LoginInfo loginInfo = new LoginInfo();
    static long loginTime = 0;
    /**
     * Set only by sendLogin, from the open id, and cleared by logout. submitExtendData reports
     * nothing while it is empty, and payments report it as user_id.
     */
    static String userId;
    static String channelName;

    public LoginManager(int channelCode) {
        this.channelCode = channelCode;
        // Code 33 gives "yaowanqq" and any other code, such as 117, gives "ysdk". The name is
        // static, so the last instance built sets it for all.
        channelName = channelCode == 33 ? "yaowanqq" : "ysdk";
    }

    @Override
    public void init(Activity activity, CommonSdkInitInfo info, CommonSdkCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
        loginHandler = new LoginHandler(this);
        // Loaded here so that login can tell from loginType whether a stored login exists.
        loginInfo = LoginInfo.load(activity);
        loginPayListener = new LoginPayListener(this);
        // The same listener object also serves as the pay listener in charge.
        YSDKApi.setUserListener(loginPayListener);
        callBack.initOnFinish("初始化成功", 0);
    }

    @Override
    public void login(Activity activity, CommonSdkLoginInfo info) {
        this.activity = activity;
        // 登录计时
        loginTime = System.currentTimeMillis();
        PhoneInfoUtil.isFirst = true;
        // An empty type, as after clearTicket, means there is no stored login.
        autoLogin = !TextUtils.isEmpty(loginInfo.loginType);
        // Built once and reused across logins and account switches.
        if (loginDialog == null) {
            loginDialog = new LoginDialog(this, activity);
        }
        // Message 1 goes to the handler created in init, so init must have run first.
        loginHandler.sendEmptyMessage(1);
    }

    /**
     * Platform 0 picks QQ and any other value picks WeChat; the YSDK answer arrives in
     * OnLoginNotify.
     */
    static void startLogin(LoginManager loginManager, int platform, boolean afterSwitch) {
        LogUtil.log("开始登录 " + (platform == 0 ? "qq" : "wx") + (afterSwitch ? " (切换登录方式)" : ""));
        YSDKApi.login(platform == 0 ? YSDKApi.PLATFORM_QQ : YSDKApi.PLATFORM_WX);
    }

    void setLoginType(String loginType) {
        currentLoginType = loginType;
    }

    /**
     * Drops the login both in memory and in preferences, so the next login call starts with
     * autoLogin false.
     */
    void clearTicket() {
        autoLogin = false;
        loginInfo = new LoginInfo();
        LoginInfo.clear(activity);
    }

    /** Hands the stored login to the common server, which answers the game. */
    void sendLogin() {
        if (loginDialog != null) {
            loginDialog.hide();
        }
        QQuserInfo user = new QQuserInfo();
        user.openId = loginInfo.openId;
        user.nickName = loginInfo.nickName;
        // Setting userId here lets submitExtendData and pay reports run afterwards.
        userId = loginInfo.openId;
        currentLoginType = loginInfo.loginType;
        // The common server signs the same open id in as QqLoginTask does, so its answer does not hang on
        // which of the two requests comes first.
        JSONObject data = new JSONObject();
        try {
            data.put("uid", loginInfo.openId);
            data.put("channel", channelName);
            data.put("game_id", PhoneInfoUtil.getGameId(activity));
            // The session data and hasCheck are put on the shared CommonBackLoginInfo before
            // LoginUtil starts its tasks, which are handed this same instance.
            CommonBackLoginInfo.getInstance().setSessionData(data);
            CommonBackLoginInfo.getInstance().hasCheck = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The fields are joined with '|', for example login|ysdk|qq|<open id>.
        new StatsReporter(activity).report("login", channelName, loginInfo.loginType, loginInfo.openId);
        // Starts QqLoginTask and LoginCheckTask on their own threads; the answer reaches the game
        // through LoginUtil's handler.
        LoginUtil.onQqLoginSuccess(activity, user, loginInfo.token, channelName, callBack);
    }

    @Override
    public void charge(Activity activity, CommonSdkChargeInfo info) {
        this.activity = activity;
        // The division binds before the string concatenation, so the string carries amount / 100.
        // The outcome arrives in OnPayNotify.
        YSDKApi.recharge(info.getServerId(), "" + info.getAmount() / 100, info.getOrderId(), loginPayListener);
    }

    @Override
    public boolean showPersonView(Activity activity) {
        return false;
    }

    @Override
    public boolean showForumView(Activity activity) {
        return false;
    }

    @Override
    public void setDebug(boolean isDebug) {
        LogUtil.debug = isDebug;
    }

    @Override
    public void releaseResource(Activity activity) {
    }

    @Override
    public void switchAccount(Activity activity, CommonSdkLoginInfo info) {
        // logout clears the stored login first, so login then starts with autoLogin false.
        logout(activity);
        login(activity, info);
    }

    @Override
    public boolean hasExitView(Activity activity) {
        return false;
    }

    @Override
    public void showFloatView(Activity activity, boolean isEnabled) {
    }

    @Override
    public void submitExtendData(Activity activity, CommonSdkExtendData data) {
        if (!TextUtils.isEmpty(userId)) {
            new Thread(new ReportLoginTimeTask(this, activity, data)).start();
        }
    }

    @Override
    public boolean logout(Activity activity) {
        YSDKApi.logout();
        clearTicket();
        userId = null;
        return false;
    }

    @Override
    public String getChargeExtra(CommonSdkChargeInfo info, Activity activity) {
        return null;
    }

    /**
     * YSDK's login and pay notifications: a login is stored and sent on, a failed one brings the dialog back;
     * a payment is reported and answered to the game through loginHandler (9000 paid, 9001 not).
     */
    static class LoginPayListener implements YSDKApi.UserListener, YSDKApi.PayListener {
        final LoginManager loginManager;

        LoginPayListener(LoginManager loginManager) {
            this.loginManager = loginManager;
        }

        @Override
        public void OnLoginNotify(YSDKApi.UserLoginRet ret) {
            LogUtil.log("ysdk login " + ret.flag + " " + ret.msg);
            // On any failure nothing is stored, and AutoLoginDelayTask runs on a new thread.
            if (ret.flag != YSDKApi.FLAG_SUCCESS) {
                new Thread(new AutoLoginDelayTask(this)).start();
                return;
            }
            LoginInfo info = new LoginInfo();
            // Any platform other than QQ is stored as "wx".
            info.loginType = ret.platform == YSDKApi.PLATFORM_QQ ? "qq" : "wx";
            info.openId = ret.open_id;
            info.nickName = ret.nick_name;
            info.token = ret.access_token;
            // Saved and made the static loginInfo before sendLogin, which reads its fields from
            // that static.
            info.save(loginManager.activity);
            loginInfo = info;
            loginManager.sendLogin();
        }

        @Override
        public void OnPayNotify(YSDKApi.PayRet ret) {
            LogUtil.log("ysdk pay " + ret.flag + " " + ret.msg);
            // A failed payment only sends 9001; nothing is reported.
            if (ret.flag != YSDKApi.FLAG_SUCCESS) {
                loginManager.loginHandler.sendEmptyMessage(9001);
                return;
            }
            JSONObject payload = new JSONObject();
            try {
                payload.put("user_id", userId);
                // ext becomes the order id. A JSONException leaves the payload with only the
                // fields put so far.
                payload.put("order_id", ret.ext);
                payload.put("server_id", ret.zoneId);
                payload.put("money", ret.saveValue);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            new Thread(new ReportPayTask(this, payload)).start();
            // 9000 is sent right after the report thread starts, without waiting for the report.
            loginManager.loginHandler.sendEmptyMessage(9000);
        }
    }
}
