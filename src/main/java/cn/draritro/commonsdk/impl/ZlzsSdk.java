/*
 * Implements the common SDK interface for the zlzs channel on top of IGSDKHelper. init only reads
 * the game id and orientation and reports success, while the static initSdk starts the underlying
 * SDK from a Context. login, charge and switchAccount open IG activities with the landscape flag
 * and pass callbacks created with the instance. token and userName are never assigned in this
 * class; the login handler, buildPayInfo, charge, switchAccount and logout read them.
 */
package cn.draritro.commonsdk.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import cn.draritro.commonsdk.api.CommonSdkCallBack;
import cn.draritro.commonsdk.api.CommonSdkInterface;
import cn.draritro.commonsdk.entry.CommonSdkChargeInfo;
import cn.draritro.commonsdk.entry.CommonSdkExtendData;
import cn.draritro.commonsdk.entry.CommonSdkInitInfo;
import cn.draritro.commonsdk.entry.CommonSdkLoginInfo;
import cn.draritro.commonsdk.util.LogUtil;
import cn.draritro.commonsdk.util.PhoneInfoUtil;

import com.igamecool.sdk.IGLoginActivity;
import com.igamecool.sdk.IGPayActivity;
import com.igamecool.sdk.IGPayInfo;
import com.igamecool.sdk.IGSDKHelper;
import com.igamecool.sdk.callback.IGSDKLoginCallback;
import com.igamecool.sdk.callback.IGSDKPayCallback;

public class ZlzsSdk implements CommonSdkInterface {

    Activity activity;
    private final String channel = "zlzs";
    CommonSdkCallBack callBack;

    /**
     * Static. submitExtendData skips reporting while it is empty.
     */
    static String userId;
    static long loginTime = 0;
    /**
     * Read from PhoneInfoUtil in init and copied into every pay info.
     */
    private int gameId;
    private boolean landscape;// 是否横屏

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates this
     * object, so ZlzsLoginHandler runs its messages there.
     */
    Handler handler = new ZlzsLoginHandler(this);

    /**
     * Sent with pay, switchUser and logout, and stored as session data when a login succeeds.
     */
    String token;
    String userName;
    // 登录回调
    IGSDKLoginCallback loginCallback = new ZlzsLoginCallback(this);

    /**
     * 充值回调
     */
    IGSDKPayCallback payCallback = new ZlzsPayCallback(this);

    /**
     * 账号变化
     */
    IGSDKLoginCallback switchUserCallback = new ZlzsSwitchUserCallback(this);

    @Override
    public void init(Activity activity, CommonSdkInitInfo callSDKInfo,
            CommonSdkCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
        gameId = PhoneInfoUtil.getZLZSKey(activity);
        landscape = callSDKInfo.isLandScape();
        // Success is reported at once, with no SDK call. IGSDKHelper.init runs only in initSdk.
        this.callBack.initOnFinish("初始化成功", 0);

    }

    /**
     * Static and needing only a Context, so it can run before any instance or Activity exists.
     */
    public static void initSdk(Context context) {
        // 中疆sdk初始化
        IGSDKHelper.init(context, false);

    }

    @Override
    public void login(Activity activity, CommonSdkLoginInfo sdkInfo) {
        this.activity = activity;
        // 登录计时
        loginTime = System.currentTimeMillis();
        PhoneInfoUtil.isFirst = true;
        LogUtil.log("登陆开始--");

        Intent intent = new Intent(this.activity, IGLoginActivity.class);
        // IS_LANDSCAPE gives the IG login activity the orientation that init recorded.
        intent.putExtra("IS_LANDSCAPE", landscape);
        IGSDKHelper.login(activity, intent, loginCallback);

    }

    @Override
    public void charge(Activity activity, CommonSdkChargeInfo info) {
        this.activity = activity;
        // 支付
        Intent intent = new Intent(activity, IGPayActivity.class);
        intent.putExtra("IS_LANDSCAPE", landscape);
        // The pay info travels inside the intent under this key.
        intent.putExtra("XIGFTEST_PORE136", buildPayInfo(info));
        // The token from the last login goes along with the order.
        IGSDKHelper.pay(activity, intent, token, payCallback);

    }

    /**
     * 构建支付信息
     */
    private IGPayInfo buildPayInfo(CommonSdkChargeInfo info) {
        IGPayInfo payInfo = new IGPayInfo();
        // 是否定额支付
        if (info.getAmount() == 0) {// 不定额
            payInfo.isFixed = false;

        } else {
            payInfo.isFixed = true;
        }

        // 游戏编号（中疆平台注册时的APPID）
        payInfo.gameId = gameId;
        // 用户名
        payInfo.userName = userName;
        // 用户令牌
        // 用于下单时验证用户合法性
        payInfo.token = token;
        // 商品ID（自定义）
        payInfo.productId = info.getProductId();
        // 商品名称
        payInfo.productName = info.getProductName();
        // 商品价格(以分为单位)
        payInfo.amount = info.getAmount();
        // 商品简介
        payInfo.productDesc = info.getDes();
        // 调用游戏时提供的角色ID
        payInfo.appUserId = info.getRoleId();
        // 交易订单号
        payInfo.appOrderId = info.getOrderId();
        // 角色名字
        payInfo.appUserName = info.getRoleName();
        // CP回调信息,充值成功时，中疆平台返回
        payInfo.appExt1 = info.getCallBackInfo();

        // 兑换回调通知地址
        payInfo.notifyUrl = "http://yisdk.notifyapi.example/zlzs_notify.php";

        return payInfo;
    }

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

    }

    @Override
    public void releaseResource(Activity activity) {

    }

    @Override
    public void switchAccount(Activity activity, CommonSdkLoginInfo info) {
        this.activity = activity;
        // 切换账号
        Intent intent = new Intent(activity, IGLoginActivity.class);
        intent.putExtra("IS_LANDSCAPE", landscape);
        // The current token and switchUserCallback go to the switch, so the account change is
        // reported separately from a normal login.
        IGSDKHelper.switchUser(activity, intent, token, switchUserCallback);

    }

    @Override
    public boolean hasExitView(Activity activity) {
        return false;
    }

    @Override
    public void showFloatView(Activity activity, boolean isEnabled) {
        this.activity = activity;
    }

    @Override
    public void submitExtendData(Activity activity, CommonSdkExtendData data) {
        if (!TextUtils.isEmpty(userId)) {
            // Each call starts a new thread for the report.
            new Thread(new ZlzsExtendDataTask(this, activity, data)).start();
        }

    }

    @Override
    public boolean logout(Activity activity) {
        // （登出）
        IGSDKHelper.logout(activity, token, loginCallback);
        // Always returns true once the logout is handed to IGSDKHelper with loginCallback,
        // whatever its outcome.
        return true;
    }

    @Override
    public String getChargeExtra(CommonSdkChargeInfo info, Activity activity) {
        return null;
    }

}
