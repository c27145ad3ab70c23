/*
 * Checks whether a package is installed: getPackageInfo throws NameNotFoundException for an absent
 * package, which becomes false.
 */
package cn.draritro.commonsdk.util;

import android.app.Activity;
import android.content.pm.PackageManager;

public class AppUtil {

    public static boolean isInstalled(Activity activity, String packageName) {
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
