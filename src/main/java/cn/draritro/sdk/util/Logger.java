/*
 * Debug logging gated by the writable static DEBUG flag, off by default; messages go through
 * String.valueOf, so a null message prints as null.
 */
package cn.draritro.sdk.util;

import android.util.Log;

/**
 * SDK日志, DEBUG 打开时输出
 */
public class Logger {
    public static boolean DEBUG = false;
    private static final String TAG = "kkksdk";

    public static void d(Object msg) {
        if (DEBUG) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void d(String msg, String tag) {
        if (DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
