/*
 * Writes debug log lines, by default under the tag "commonsdk", only while the static debug flag
 * is on; the adapters' setDebug turns it on.
 */
package cn.draritro.commonsdk.util;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "commonsdk";

    public static boolean debug = false;

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }
}
