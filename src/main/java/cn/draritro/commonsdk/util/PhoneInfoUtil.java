/*
 * Every getter reads one meta-data key through getMetaData, which gives null when the key or the
 * whole meta-data bundle is absent. The integer getters turn null into 0.
 */
package cn.draritro.commonsdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Per-game settings, read from the application's meta-data in the manifest.
 */
public class PhoneInfoUtil {

    /**
     * Shared flag that LoginManager and Sdk4399Impl set to true when a login starts.
     */
    public static boolean isFirst = false;

    public static int getPlatformChanleId(Context context) {
        String id = getMetaData(context, "kkk_platform_channel");
        // An absent key gives 0; a value that is not an integer makes parseInt throw
        // NumberFormatException.
        return id == null ? 0 : Integer.parseInt(id);
    }

    public static String getKKKChanleId(Context context) {
        return getMetaData(context, "kkk_dist_id");
    }

    public static String getGameId(Context context) {
        return getMetaData(context, "kkk_game_id");
    }

    public static String getAppId(Context context) {
        return getMetaData(context, "kkk_app_id");
    }

    public static String getRealAppid(Context context) {
        return getMetaData(context, "yyh_app_id");
    }

    public static String[] getChargeKeyId(Context context) {
        // Two elements, app id then key; either may be null.
        return new String[] { getMetaData(context, "pay_app_id"), getMetaData(context, "pay_key") };
    }

    public static int getZLZSKey(Context context) {
        String key = getMetaData(context, "zlzs_key");
        return key == null ? 0 : Integer.parseInt(key);
    }

    public static String getGameVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives an empty version.
            return "";
        }
    }

    private static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                // String.valueOf also covers values the manifest stores as numbers, so 33 becomes
                // "33".
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Only the log sees a missing package; null follows.
            LogUtil.log("no meta-data " + key);
        }
        return null;
    }
}
