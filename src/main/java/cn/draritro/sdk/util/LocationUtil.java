/*
 * Returns the first non-null last known location among the enabled providers, in the order the
 * system lists them, so it is not necessarily the newest fix.
 */
package cn.draritro.sdk.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * 最近一次已知位置, 无权限或无位置时为null
 */
public class LocationUtil {
    public static Location getLocation(Context context) {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null) {
                    return l;
                }
            }
        } catch (SecurityException e) {
            // Thrown without location permission; it is logged and the method falls through to
            // null.
            Logger.d(e.getMessage());
        }
        return null;
    }
}
