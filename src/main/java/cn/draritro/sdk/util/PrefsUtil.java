/*
 * Reads and writes typed values in one private SharedPreferences file. A missing key reads as 0,
 * 0L, an empty string or false, so a stored default looks the same as an absent key. Each put
 * commits synchronously on the calling thread and ignores the returned success flag.
 */
package cn.draritro.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK的SharedPreferences读写
 */
public class PrefsUtil {
    private static final String NAME = "kkk_sdk_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }

    public static long getLong(Context context, String key) {
        return prefs(context).getLong(key, 0L);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).commit();
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    /**
     * Takes a boxed Boolean; passing null throws NullPointerException when it is unboxed for
     * putBoolean.
     */
    public static void putBoolean(Context context, String key, Boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }
}
