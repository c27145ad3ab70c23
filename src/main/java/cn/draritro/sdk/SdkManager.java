/*
 * Public entry point the game calls for init, login, pay, account switching, logout, the exit
 * dialog, the splash screen and the float ball. init must run first: it stores the activity,
 * fromId and gameId that later calls read, and posts InitRunnable to a new background
 * HandlerThread. Shared session state lives in static KkkService fields, which these methods read
 * and reset. Payment goes to a separate charge widget app: pay builds an explicit Intent, and
 * launchCharge decides whether to start the widget, install the bundled copy or download a newer
 * one.
 */
package cn.draritro.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.draritro.sdk.api.AnimationCallBack;
import cn.draritro.sdk.api.ApiClient;
import cn.draritro.sdk.api.Common3KCallBack;
import cn.draritro.sdk.api.ExitCallBack;
import cn.draritro.sdk.api.InitCallBack;
import cn.draritro.sdk.api.LoginCallBack;
import cn.draritro.sdk.entry.GameConfig;
import cn.draritro.sdk.entry.KkkPayInfo;
import cn.draritro.sdk.entry.KkkinitInfo;
import cn.draritro.sdk.entry.RoleData;
import cn.draritro.sdk.ui.TipsDialog;
import cn.draritro.sdk.ui.UpdateDialog;
import cn.draritro.sdk.ui.floatview.FlyingBallManager;
import cn.draritro.sdk.util.DeviceInfo;
import cn.draritro.sdk.util.DialogHelper;
import cn.draritro.sdk.util.Logger;
import cn.draritro.sdk.util.ResourceUtil2;
import cn.draritro.sdk.util.SdStorage;
import cn.draritro.sdk.util.Utils;

import com.tencent.smtt.sdk.QbSdk;

import java.io.File;
import java.util.Arrays;

public class SdkManager
{
	/**
	 * Set only by init. InitRunnable, LoginInitRunnable, UpdateButtonListener and
	 * installChargeWidget all read it, so init must have run first.
	 */
	Activity activity;
	String fromId;
	String gameId;
	/**
	 * Becomes true only when init sees isLandS, and nothing in this class resets it. It reaches
	 * the charge widget as the commonIsLand extra.
	 */
	private boolean landscape = false;

	/**
	 * When the config enables updates and the widget is installed with a versionCode at or above
	 * the config's, the widget starts. Otherwise the config versionCode decides: above 5 goes to
	 * installChargeWidget, else the bundled asset is installed. Example: installed 7 and config 9
	 * gives upgrade, and 9 > 5 leads to installChargeWidget.
	 */
	private void launchCharge(Activity activity, Intent intent)
	{
		GameConfig gameInfo = KkkService.gameInfo;
		if ((gameInfo != null) && (gameInfo.update != null) && (gameInfo.update.enabled))
		{
			boolean installed = Utils.isPackageInstalled(activity, "cn.kkk5.charge.widget");
			boolean upgrade = false;
			if (installed)
			{
				if (gameInfo.update.versionCode > Utils.AppCode(activity, "cn.kkk5.charge.widget")) {
					upgrade = true;
				}
				if (!upgrade)
				{
					startChargeActivity(activity, intent);
					return;
				}
			}
			if (gameInfo.update.versionCode > 5) {
				installChargeWidget(activity, intent, gameInfo);
			} else {
				Utils.installPackageByAssertFile(this.activity, "kkk_sdk_v4.0_charge.apk");
			}
		}
		else
		{
			// With no update config, a missing widget is installed from the bundled asset and the
			// payment is not started.
			if (!Utils.isPackageInstalled(activity, "cn.kkk5.charge.widget"))
			{
				Utils.installPackageByAssertFile(activity, "kkk_sdk_v4.0_charge.apk");
				return;
			}
			// An installed version below 5 triggers the bundled install, yet the charge activity
			// is still started afterwards.
			if (Utils.AppCode(activity, "cn.kkk5.charge.widget") < 5) {
				Utils.installPackageByAssertFile(activity, "kkk_sdk_v4.0_charge.apk");
			}
			startChargeActivity(activity, intent);
		}
	}

	private void installChargeWidget(Activity activity, Intent intent, GameConfig gameInfo)
	{
		// Only network type "3" from DeviceInfo takes the download path. Any other type starts the
		// installed widget, or installs the bundled copy if none is installed.
		boolean gPrs = DeviceInfo.getNetworkType(this.activity).equals("3");
		if (gPrs)
		{
			// Example: apkName "charge.apk" and versionName "2.1" give "charge_2.1.apk", so each
			// version has its own file name.
			String filename = gameInfo.update.apkName.replace(".apk", "") + "_" + gameInfo.update.versionName + ".apk";
			File saveDir = null;
			File apkFile = null;
			// Without mounted external storage the file goes in the app cache dir; otherwise it
			// goes in the app-specific external "charge" dir.
			if (!SdStorage.isSdMounted())
			{
				saveDir = this.activity.getCacheDir();
				if (!saveDir.exists()) {
					saveDir.mkdirs();
				}
				apkFile = new File(saveDir, filename);
			}
			else
			{
				saveDir = this.activity.getExternalFilesDir("charge");
				if ((!saveDir.exists()) || (saveDir.isFile())) {
					saveDir.mkdirs();
				}
				apkFile = new File(saveDir, filename);
			}
			// A file already at that path is installed only if it is an APK that passes the
			// package and signature check. Otherwise the update dialog downloads it to the same
			// path.
			if (SdStorage.isApkFile(apkFile) && isChargeWidgetArchive(this.activity, apkFile))
			{
				Utils.installPackage(this.activity, apkFile);
			}
			else
			{
				showUpdateDialog(activity, gameInfo, apkFile);
				return;
			}
		}
		else if (Utils.isPackageInstalled(this.activity, "cn.kkk5.charge.widget"))
		{
			startChargeActivity(activity, intent);
		}
		else
		{
			Utils.installPackageByAssertFile(this.activity, "kkk_sdk_v4.0_charge.apk");
		}
	}

	/**
	 * Returns true only when the archive declares the charge widget package, and either its
	 * signatures equal the installed widget's or no widget is installed. Arrays.equals compares
	 * the Signature arrays element by element, in order.
	 */
	private boolean isChargeWidgetArchive(Activity activity, File apkFile)
	{
		PackageManager pm = activity.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if ((archive == null) || (!"cn.kkk5.charge.widget".equals(archive.packageName))) {
			return false;
		}
		try
		{
			PackageInfo installed = pm.getPackageInfo("cn.kkk5.charge.widget", PackageManager.GET_SIGNATURES);
			return (archive.signatures != null) && Arrays.equals(archive.signatures, installed.signatures);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// Nothing is installed to compare against, so any archive with the right package name
			// is accepted.
			return true;
		}
	}

	/**
	 * The dialog cannot be dismissed by back or an outside touch, so it stays open until the
	 * download button is used.
	 */
	private void showUpdateDialog(Activity activity, GameConfig gameInfo, File apkFile)
	{
		UpdateDialog dialog = new UpdateDialog(activity, "新版本更新:" + gameInfo.update.versionName, gameInfo.update.content);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		dialog.setBtOnclickListener(new UpdateButtonListener(this, dialog, gameInfo, apkFile));
	}

	/**
	 * Adds tips, channel and charge type only when game config is loaded. Without it, the intent
	 * starts with just the payment extras.
	 */
	private void startChargeActivity(Activity activity, Intent intent)
	{
		if (KkkService.gameInfo != null)
		{
			intent.putExtra("tips", KkkService.gameInfo.tips);
			intent.putExtra("charge_chanle", KkkService.gameInfo.channel);
			intent.putExtra("charge_Ctype", KkkService.gameInfo.chargeType);
		}
		activity.startActivity(intent);
	}

	/**
	 * Starts the float ball, heartbeat and polling, and clears sessionActive. It stores the
	 * callback in KkkService for LoginActivity to report through, then opens the login screen.
	 */
	final void startLogin(Activity activity, LoginCallBack callback)
	{
		FlyingBallManager.getInstance().start(activity);
		KkkService.startHeartbeat(activity);
		KkkService.startPolling(activity);
		KkkService.sessionActive = false;
		KkkService.loginCallBack = callback;
		Intent intent = new Intent(activity, LoginActivity.class);
		activity.startActivity(intent);
	}

	public void hideFloatView(Activity activity)
	{
		FlyingBallManager.getInstance().hideBall();
	}

	/**
	 * Replaces the activity's whole content view with the splash layout and starts the logo
	 * animation. The cast requires the logo's drawable to be an AnimationDrawable.
	 */
	public void showSplash(Activity activity, AnimationCallBack callback)
	{
		View content = LayoutInflater.from(activity).inflate(ResourceUtil2.getResourceId(activity, "layout", "kkk_splash"), null);
		activity.setContentView(content);
		ImageView logo = (ImageView)content.findViewById(ResourceUtil2.getResourceId(activity, "id", "kkk_loading_img"));
		AnimationDrawable animDrawable = (AnimationDrawable)logo.getDrawable();
		animDrawable.start();
		// new Handler() binds to the calling thread's Looper, so this must be called on a thread
		// that has one, normally the UI thread.
		Handler handler = new Handler();
		handler.postDelayed(new SplashAnimationRunnable(this, callback, animDrawable), 2000L);
	}

	/**
	 * Confirm maps to code 0 through ExitConfirmListener and cancel maps to code 2 through
	 * ExitCloseListener.
	 */
	public void showExitDialog(Activity activity, ExitCallBack callback)
	{
		TipsDialog dialog = DialogHelper.showTipsOnlyNoClose(activity, "退出游戏提示", "您确认立即退出游戏吗？", "立即退出", "暂不");
		dialog.setOnConfirmListener(new ExitConfirmListener(this, callback));
		dialog.setOnCancelListener(new ExitCloseListener(this, callback));
	}

	/**
	 * Init runs before login only when the SDK is not initialized and obtainGameInfo finds no
	 * config; login then resumes in LoginInitCallback. With a config available, login starts at
	 * once even while initialized is still false.
	 */
	public void login(Activity activity, LoginCallBack callback)
	{
		if (!KkkService.initialized)
		{
			GameConfig config = KkkService.obtainGameInfo(activity);
			if (config == null)
			{
				Dialog dialog = DialogHelper.showProgress(activity, "正在初始化...", false);
				HandlerThread handlerThread = new HandlerThread("demosdk", Process.THREAD_PRIORITY_BACKGROUND);
				handlerThread.start();
				Handler innerHandler = new Handler(handlerThread.getLooper());
				innerHandler.post(new LoginInitRunnable(this, dialog, activity, callback));
			}
			else
			{
				startLogin(activity, callback);
			}
		}
		else
		{
			startLogin(activity, callback);
		}
	}

	/**
	 * For pay-only orders the role id becomes the uid and the role name the user name. Otherwise
	 * both come from the logged-in userData, and stay unset when no user is logged in.
	 */
	public void pay(Activity activity, KkkPayInfo info)
	{
		ComponentName componentName = new ComponentName("cn.kkk5.charge.widget", "cn.draritro.sdk.ChargeAcitivity");
		Intent intent = new Intent();
		intent.setComponent(componentName);
		if (info.getIsOnlyPay()) {
			info.setUid(info.getRoleId());
			intent.putExtra("isOnlyCharge", true);
			intent.putExtra("userName", info.getRoleName());
		} else {
			if (KkkService.userData != null)
			{
				info.setUid(KkkService.userData.uid);
				intent.putExtra("userName", KkkService.userData.userName);
			}
			intent.putExtra("isOnlyCharge", false);
		}
		// The secret is replaced by its decoded form on the passed KkkPayInfo object itself.
		info.setClientSecret(Utils.decode(info.getClientSecret()));
		intent.putExtra("from_id", this.fromId);
		intent.putExtra("game_id", this.gameId);
		intent.putExtra("uid", info.getUid());
		intent.putExtra("area_id", info.getServerId());
		intent.putExtra("area_name", info.getServerName());
		intent.putExtra("role_id", info.getRoleId());
		intent.putExtra("callback_info", info.getCallbackInfo());
		intent.putExtra("notify_url", info.getCallbackURL());
		intent.putExtra("timestamp", info.getTimesTamp());
		intent.putExtra("sign", info.getSin());
		intent.putExtra("fee", info.getAmount());
		intent.putExtra("commonIsLand", this.landscape);
		// Only a zero amount adds pay_type=false; any other amount sends no pay_type extra.
		if (info.getAmount() == 0) {
			intent.putExtra("pay_type", false);
		}
		launchCharge(activity, intent);
	}

	public void init(Activity activity, KkkinitInfo kkkinitInfo, InitCallBack initCallBack)
	{
		this.activity = activity;
		this.fromId = kkkinitInfo.getFromId();
		this.gameId = kkkinitInfo.getGameId();
		if (kkkinitInfo.isLandS()) {
			this.landscape = true;
		}
		Logger.d("fromid: " + this.fromId + "gameID: " + this.gameId);
		// The returned client is discarded; only the call's own side effects matter here.
		ApiClient.getInstance(activity);
		// A new background-priority thread is created and InitRunnable is posted to it, so
		// starting the service and the init request stay off the calling thread.
		HandlerThread handlerThread = new HandlerThread("demosdk", Process.THREAD_PRIORITY_BACKGROUND);
		handlerThread.start();
		Handler innerHandler = new Handler(handlerThread.getLooper());
		innerHandler.post(new InitRunnable(this, initCallBack));
	}

	public void createFloatView(int[] w_h) {}

	/**
	 * A null roleData is logged but leaves the previously stored role in place.
	 */
	public void onRoleLogin(Activity activity, RoleData roleData)
	{
		Logger.d("****角色登录统计**");
		Logger.d(String.valueOf(roleData));
		if (roleData != null) {
			KkkService.roleData = roleData;
		}
	}

	public void setFloatViewVisible(Activity activity, boolean visible)
	{
		if (visible) {
			showFloatView(activity, null);
		} else {
			hideFloatView(activity);
		}
	}

	/**
	 * Attaches the ball only while a session is active and user data is present; otherwise nothing
	 * happens.
	 */
	public void showFloatView(Activity activity, int[] w_h)
	{
		if ((KkkService.sessionActive) && (KkkService.userData != null)) {
			FlyingBallManager.getInstance().attach(activity);
		}
	}

	/**
	 * A null argument is ignored, so any callback set earlier stays in effect.
	 */
	public void setCommonCallBack(Common3KCallBack commonCallBack)
	{
		if (commonCallBack != null) {
			KkkService.commonCallBack = commonCallBack;
		}
	}

	/**
	 * Clears the session flag and user data, then stops KkkService. The float ball and the stored
	 * login callback are left as they are.
	 */
	public void logout(Context context)
	{
		KkkService.sessionActive = false;
		KkkService.userData = null;
		context.stopService(new Intent(context, KkkService.class));
	}

	public void setDebug(boolean open)
	{
		if (open) {
			Logger.DEBUG = true;
		} else {
			Logger.DEBUG = false;
		}
	}

	/**
	 * Unlike startLogin, this restarts neither heartbeat nor polling. It hides the ball, clears
	 * the session, reloads user data and opens LoginActivity with type 1.
	 */
	public void switchAccount(Activity activity, LoginCallBack callback)
	{
		setFloatViewVisible(activity, false);
		KkkService.sessionActive = false;
		KkkService.userData = null;
		KkkService.initUserData(activity);
		KkkService.loginCallBack = callback;
		Intent intent = new Intent(activity, LoginActivity.class);
		intent.putExtra("type", 1);
		activity.startActivity(intent);
	}

	public void onRoleCreate(Activity activity, RoleData roleData)
	{
		Logger.d("****角色创建统计**");
		Logger.d(String.valueOf(roleData));
		if (roleData != null) {
			KkkService.roleData = roleData;
		}
	}
	
	/**
	 * 初始化QbSdk
	 */
	public void initX5(Context context) {
		// The TBS listener is registered before initX5Environment is called, so it is in place for
		// events raised during init.
		QbSdk.PreInitCallback cb = new X5PreInitCallback(this);
		QbSdk.setTbsListener(new X5TbsListener(this));
		QbSdk.initX5Environment(context, cb);
	}

}
