/*
 * Shows a short toast from any thread by posting the work to the activity's UI thread.
 */
package cn.draritro.commonsdk.util;

import android.app.Activity;
import android.widget.Toast;

public class ToastUtil {

    public static void show(final Activity activity, final String text) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
