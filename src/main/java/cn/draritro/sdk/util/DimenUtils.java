/*
 * Converts dp to pixels using the screen density, adding 0.5 before truncating: 5dp at density 1.5
 * gives 7.5 + 0.5 = 8.
 */
package cn.draritro.sdk.util;

import android.content.Context;

public class DimenUtils {
    public static int dip2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, int dp) {
        return dip2px(context, dp);
    }
}
