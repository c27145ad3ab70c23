/*
 * Holds SDK-wide static state: game config, callbacks, role and user data, and session flags. It
 * also holds two background timers, and the service instance only stops them and leaves the
 * foreground when destroyed. obtainGameInfo parses cached init data on first use. When its code is
 * 0, it marks the SDK initialized, starts resource downloads, shows any notice and loads the
 * stored user into userData. initSdk starts the server init and may report success at once;
 * startHeartbeat and startPolling each start one daemon timer that runs until the matching stop
 * method.
 */
package cn.draritro.sdk;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;
import android.text.TextUtils;

import cn.draritro.sdk.api.ApiClient;
import cn.draritro.sdk.api.Common3KCallBack;
import cn.draritro.sdk.api.InitCallBack;
import cn.draritro.sdk.api.LoginCallBack;
import cn.draritro.sdk.db.UserDatabase;
import cn.draritro.sdk.download.DownloadTask;
import cn.draritro.sdk.entry.GameConfig;
import cn.draritro.sdk.entry.UserEntry;
import cn.draritro.sdk.entry.NoticeInfo;
import cn.draritro.sdk.entry.RoleData;
import cn.draritro.sdk.entry.SavedAccount;
import cn.draritro.sdk.util.DialogHelper;
import cn.draritro.sdk.util.Logger;
import cn.draritro.sdk.util.SdStorage;

import java.io.File;
import java.util.Timer;

public class KkkService extends Service {
    public static GameConfig gameInfo;
    public static LoginCallBack loginCallBack;
    public static RoleData roleData;
    public static Common3KCallBack commonCallBack;
    /**
     * Static daemon timers, each created at most once; a non-null value means that timer is
     * running, and they outlive any one service instance.
     */
    private static Timer heartbeatTimer;
    private static Timer pollTimer;
    public static boolean initialized = false;
    public static boolean sessionActive = false;
    /**
     * Filled by initUserData from the database or the saved account; AccountActivity finishes at
     * once while it is null.
     */
    public static UserEntry userData = null;

    /**
     * Parses cached init data once; a null or non-zero-code result is kept in gameInfo but returns
     * null, and later calls return that stored value only when its code is 0.
     */
    public static synchronized GameConfig obtainGameInfo(Activity activity) {
        GameConfig result = null;
        // Downloads, the notice and the user load happen only on the call that parses, since later
        // calls take the else branch.
        if (gameInfo == null) {
            gameInfo = GameConfig.parse(SdStorage.readInitData(activity));
            if (gameInfo != null && gameInfo.getCode() == 0) {
                initialized = true;
                downloadResources(activity);
                showNotice(activity, gameInfo.getNotice());
                initUserData(activity);
                result = gameInfo;
            }
        } else if (gameInfo.getCode() == 0) {
            result = gameInfo;
        }

        return result;
    }

    /**
     * Leaves an existing userData untouched. Otherwise it takes the first database row, or falls
     * back to the saved account, copying only the name and password. That fallback is saved to the
     * database, so later calls find it there. With neither source, userData stays null.
     */
    public static void initUserData(Context context) {
        UserDatabase userDatabase = UserDatabase.getInstance(context);
        if (userData == null) {
            UserEntry[] entryInfos = userDatabase.queryUsers();
            if (entryInfos != null && entryInfos.length > 0) {
                userData = entryInfos[0];
            } else {
                SavedAccount cachedAccountInfo = SdStorage.readUserInfo(context);
                if (cachedAccountInfo != null) {
                    userData = new UserEntry();
                    userData.userName = cachedAccountInfo.getUserName();
                    userData.password = cachedAccountInfo.getPassword();
                    userDatabase.saveUser(userData);
                }
            }
        } else {
            Logger.d("init no user");
        }

    }

    protected static void initSdk(boolean waitForResult, Activity activity, String appid, String loginkey, final InitCallBack commonInitResult) {
        // The listener is given waitForResult and the callback. When waitForResult is false, the
        // callback gets code 0 right after the request is sent, without waiting for the server.
        ApiClient.getInstance(activity).initSdk(appid, loginkey, new InitResultListener(waitForResult, activity, commonInitResult));
        if (!waitForResult) {
            commonInitResult.callback(0, "初始化成功");
        }

    }

    static void showNotice(final Activity activity, NoticeInfo notice) {
        if (notice != null) {
            // The notice is logged to the server before any dialog is shown.
            ApiClient.getInstance(activity).sendNoticeLog(0, notice.getNoticeId(), 0);
            String imageUrl;
            // Any orientation other than portrait uses the landscape image.
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                imageUrl = notice.getPortraitImage();
            } else {
                imageUrl = notice.getLandscapeImage();
            }

            // A notice with an image uses the ad dialog. Otherwise a text dialog is shown whose
            // button reads view details when a detail URL exists, and "OK, got it" when it does
            // not.
            if (!TextUtils.isEmpty(imageUrl)) {
                DialogHelper.showNoticeAdDialog(activity, imageUrl, notice.getDetailUrl(), notice.getTitle());
            } else {
                boolean isDetail = !TextUtils.isEmpty(notice.getDetailUrl());
                String positiveText = isDetail ? "查看详情" : "好的, 我知道了";
                DialogHelper.showTipsOnlyNoCancel(activity, notice.getTitle(), notice.getContent(), positiveText)
                        .setOnConfirmListener(new NoticeConfirmListener(isDetail, activity, notice));
            }
        }

    }

    /**
     * Menu icons are cached with 1-based indexes (menu 0 uses index 1) and the ad uses index 0,
     * so the files do not collide.
     */
    protected static void downloadResources(Context context) {
        if (gameInfo != null && gameInfo.getMenus() != null) {
            // Cache indexes start at 1: with two menus, i is 1 then 2 and reads menus 0 then 1.
            // Both icons of a menu share its i and differ only by URL.
            for (int i = 1; i <= gameInfo.getMenus().size(); ++i) {
                String url = gameInfo.getMenus().get(i - 1).getIconUrl();
                String pressedUrl = gameInfo.getMenus().get(i - 1).getPressedIconUrl();
                File cacheFile = SdStorage.getCacheFile(i, url);
                // Only missing files are downloaded, each by its own started DownloadTask; a null
                // cache file skips that icon.
                if (cacheFile != null && !cacheFile.exists()) {
                    (new DownloadTask(context, url, cacheFile, 0)).start();
                }

                cacheFile = SdStorage.getCacheFile(i, pressedUrl);
                if (cacheFile != null && !cacheFile.exists()) {
                    (new DownloadTask(context, pressedUrl, cacheFile, 0)).start();
                }
            }
        }

        // gameInfo must be non-null here; obtainGameInfo calls this only after a parse with code
        // 0.
        if (gameInfo.getFloatAd() != null) {
            String adUrl = gameInfo.getFloatAd().getImageUrl();
            File adFile = SdStorage.getCacheFile(0, adUrl);
            if (adFile != null && !adFile.exists()) {
                (new DownloadTask(context, adUrl, adFile, 0)).start();
            }
        }

    }

    /**
     * Runs RedPointCheckTask at once and then every 600000 ms (10 minutes) on a daemon timer; a
     * call while it runs does nothing.
     */
    public static void startHeartbeat(Context context) {
        if (heartbeatTimer == null) {
            RedPointCheckTask checkRedPointTask = new RedPointCheckTask(context);
            heartbeatTimer = new Timer(true);
            heartbeatTimer.schedule(checkRedPointTask, 0L, 600000L);
        }
    }

    /**
     * Runs AccountRefreshTask at once and then every 180000 ms (3 minutes); a call while it runs
     * does nothing.
     */
    public static void startPolling(Context context) {
        if (pollTimer == null) {
            AccountRefreshTask refreshTask = new AccountRefreshTask(context);
            pollTimer = new Timer(true);
            pollTimer.schedule(refreshTask, 0L, 180000L);
        }

    }

    /**
     * Cancelling and clearing the timer lets a later startHeartbeat create a new one.
     */
    public void stopHeartbeat() {
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }

    }

    /**
     * Same as stopHeartbeat, for the polling timer.
     */
    public void stopPolling() {
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // stopForeground(false) leaves any foreground notification in place; both timers are then
        // stopped.
        this.stopForeground(false);
        Logger.d("KKKService onDestroy");
        this.stopHeartbeat();
        this.stopPolling();
        super.onDestroy();
    }
}
