/*
 * Posts a short toast to the main looper, so the call returns at once and the toast appears later,
 * in order with other main-thread work.
 */
package cn.draritro.sdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示信息, 可在任意线程调用
 */
public class ToastUitl {
    public static void ToastMessage(final Context context, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
