/*
 * Implements the common SDK interface for the appchina (yyhui) channel. init opens the appchina
 * splash, whose callback initialises iapppay and reports init. login opens the appchina login
 * activity, whose callback fills userId and openName. charge builds and starts a signed iapppay
 * request, and showFloatView attaches the appchina toolbar, whose listener handles logout and
 * switching. The helper classes read the package-private fields and the statics, so init must run
 * before the other calls.
 */
package cn.draritro.commonsdk.impl;

import android.app.Activity;
import android.text.TextUtils;

import cn.draritro.commonsdk.api.CommonSdkCallBack;
import cn.draritro.commonsdk.api.CommonSdkInterface;
import cn.draritro.commonsdk.entry.CommonSdkChargeInfo;
import cn.draritro.commonsdk.entry.CommonSdkExtendData;
import cn.draritro.commonsdk.entry.CommonSdkInitInfo;
import cn.draritro.commonsdk.entry.CommonSdkLoginInfo;
import cn.draritro.commonsdk.util.LogUtil;
import cn.draritro.commonsdk.util.PhoneInfoUtil;

import com.appchina.usersdk.AccountManager;
import com.appchina.usersdk.YYHToolBar;
import com.iapppay.mpay.ifmgr.IPayResultCallback;
import com.iapppay.mpay.ifmgr.SDKApi;
import com.iapppay.mpay.tools.PayRequest;

public class YyhuiSdk implements CommonSdkInterface {

    /**
     * Holds the Activity the game passed most recently. init, login, charge, switchAccount and the
     * view queries overwrite it, and the callbacks use it when reporting.
     */
    Activity activity;
    private final String channel = "yyhui";
    CommonSdkCallBack callBack;
    String appId;
    /**
     * Set by pay from the charge keys and read by PayResultCallback to check the result signature.
     */
    String signKey;
    String openName;

    /**
     * Defaults to 1 and becomes 0 when init is told the game is landscape. It is only used to
     * build the toolbar.
     */
    private int orientation = 1; // 横竖屏

    /**
     * Static and shared. It stays empty until a login or account-change callback sets it, and
     * submitExtendData skips reporting while it is empty.
     */
    static String userId;
    static long loginTime = 0;

    @Override
    public void init(Activity activity, CommonSdkInitInfo callSDKInfo,
            CommonSdkCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
        // If no app id is found, init reports failure with -1 and no splash opens.
        if (PhoneInfoUtil.getRealAppid(activity) != null) {
            appId = PhoneInfoUtil.getRealAppid(activity) + "";
            if (callSDKInfo.isLandScape()) {
                orientation = 0;
            }
            AccountManager.initSetting(activity);
            // Success is not reported here. SplashCallback calls initOnFinish when the splash
            // ends.
            AccountManager.openYYHSplash(activity, 1, 1500L,
                    new SplashCallback(this));
            LogUtil.log("appid---" + appId);
        } else {
            this.callBack.initOnFinish("初始化失败,缺少参数", -1);
        }

    }

    @Override
    public void login(Activity activity, CommonSdkLoginInfo sdkInfo) {
        this.activity = activity;
        // 登录计时
        loginTime = System.currentTimeMillis();
        PhoneInfoUtil.isFirst = true;
        LogUtil.log("登陆开始--");
        // The outcome arrives in YyhLoginCallback, which sets userId and openName.
        AccountManager.openYYHLoginActivity(activity, 1,
                new YyhLoginCallback(this), true);
    }

    @Override
    public void charge(Activity activity, CommonSdkChargeInfo info) {
        this.activity = activity;
        pay(activity, info);
    }

    protected void pay(Activity activity, CommonSdkChargeInfo info) {
        LogUtil.log("充值开始");
        // keyInfos[0] is the iapppay app id. keyInfos[1] signs the request and, through signKey,
        // checks the result, so the array needs at least two entries.
        String[] keyInfos = PhoneInfoUtil.getChargeKeyId(activity);
        LogUtil.log("----" + keyInfos[0]);
        signKey = keyInfos[1];
        PayRequest payRequest = new PayRequest();
        payRequest.addParam("notifyurl",
                "http://netgame.example/platform_api/yyhui_notify.php");
        payRequest.addParam("appid", keyInfos[0]);
        payRequest.addParam("waresid", info.getProductId());
        payRequest.addParam("exorderno", info.getOrderId());
        payRequest.addParam("price", info.getAmount());
        payRequest.addParam("cpprivateinfo", "123456");
        // The signed parameter string built from the params above is what startPay sends.
        String paramUrl = payRequest.genSignedUrlParamString(keyInfos[1]);
        LogUtil.log("notifyurl--http://netgame.example/platform_api/yyhui_notify.php  appid----"
                + keyInfos[0]
                + "  waresid----"
                + info.getProductId()
                + "  exorderno----"
                + info.getOrderId()
                + "  price----"
                + info.getAmount()
                + "  paramUrl----" + paramUrl);
        // The result comes back through payCallback.
        SDKApi.startPay(activity, paramUrl, payCallback);

    }

    /**
     * Created with the instance and holding it, so PayResultCallback reads whichever signKey the
     * latest pay set.
     */
    IPayResultCallback payCallback = new PayResultCallback(this);

    @Override
    public boolean showPersonView(Activity activity) {
        this.activity = activity;
        return false;
    }

    @Override
    public boolean showForumView(Activity activity) {
        this.activity = activity;
        return false;
    }

    @Override
    public void setDebug(boolean isDebug) {
        if (isDebug) {
            LogUtil.debug = true;
        } else {
            LogUtil.debug = false;
        }

    }

    @Override
    public void releaseResource(Activity activity) {

    }

    @Override
    public void switchAccount(Activity activity, CommonSdkLoginInfo info) {
        // login resets loginTime itself and never reads its login-info argument, so passing null
        // is harmless.
        this.activity = activity;
        // 登录计时
        loginTime = System.currentTimeMillis();
        // 登录
        login(activity, null);
    }

    @Override
    public boolean hasExitView(Activity activity) {
        this.activity = activity;
        return false;
    }

    @Override
    public void showFloatView(Activity activity, boolean isEnabled) {
        LogUtil.log("显示浮动图标");
        // The toolbar is built only when appchina reports a logged-in user and the game enables
        // it. Passing false only skips showing.
        if (AccountManager.isLogin(activity) && isEnabled) {// 登陆成功
            LogUtil.log("显示浮动图标2");

            // AccountChangeListener handles logout and account switches made from the toolbar.
            // getInstance may return null, hence the check.
            YYHToolBar toolBar = YYHToolBar.getInstance(activity,
                    2, 0, orientation, false,
                    new AccountChangeListener(this), true, null, true);

            if (toolBar != null)
                toolBar.show();
        }

    }

    @Override
    public void submitExtendData(Activity activity, CommonSdkExtendData data) {
        // Role data is only reported after a login has set userId. Each call starts a new thread
        // that ends after the report.
        if (!TextUtils.isEmpty(userId)) {
            new Thread(new YyhuiExtendDataTask(this, activity, data)).start();
        }

    }

    @Override
    public boolean logout(Activity activity) {
        return false;
    }

    @Override
    public String getChargeExtra(CommonSdkChargeInfo info, Activity activity) {
        return null;
    }

}
